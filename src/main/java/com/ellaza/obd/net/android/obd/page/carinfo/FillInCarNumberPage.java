/*
 * Lets the user enter or edit a vehicle plate as a one-character province initial plus the rest of
 * the number, then saves it into the vehicle file. The initials come from Manager and fill a grid
 * that opens over the form when the head field or tv_chose is tapped. Picking an initial closes
 * the grid and returns the keyboard to the number field. initData asks CarSet for the current
 * vehicle file, which arrives through the SDK listener and is kept in mObdSetVehicleInfo. The save
 * button validates the plate, writes it into that object and sends it back to CarSet. A success
 * event then goes back to the previous page with the plate under "carCode", while a failure event
 * toasts the SDK's message.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.util.EdittextLowToUpperTransformation;
import com.ellaza.obd.net.android.util.SoftkeyboardUtil;

import java.util.ArrayList;

public class FillInCarNumberPage extends AppPage implements AdapterView.OnItemClickListener ,View.OnClickListener {
   private TitleBar titleBar;
    @ViewInject(R.id.txt_edit_number)
    private EditText txt_edit_number;
    @ViewInject(R.id.txt_edit_number_head)
    private TextView txt_edit_number_head;
    @ViewInject(R.id.province_list)
    private GridView province_list;

    //省份简写列表
    private ArrayList<String> mProvinces = new ArrayList<String>();
    /**
     * Set in onCreate. The grid adapter builds its LayoutInflater from it when it is constructed
     * in initView, so it must be set before the adapter exists.
     */
    private Context mContext;

    /**
     * Container of the initials grid; it is shown while choosing a head and hidden after a pick or
     * a bt_finish tap.
     */
    @ViewInject(R.id.rela_provinces_list)
    private RelativeLayout rela_provinces_list;

    @ViewInject(R.id.bt_finish)
    private Button bt_finish;
    @ViewInject(R.id.bt_save)
    private Button bt_save;
    @ViewInject(R.id.tv_chose)
    private TextView tv_chose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_fill_in_car_number);
        mContext = getContext();
    }

    @Override
    public void initView() {
        titleBar = new TitleBar(this, R.id.title_car_number);
        titleBar.setText(R.string.title_car_number, TitleBar.TitleArea.MID);
        readDatasource_Provinces();
        province_list.setAdapter(new GridViewProvincesAdapter());
        // An incoming plate, if any, is split after its first character: a 7-character value gives
        // a 1-character head and a 6-character rest. Values of 2 characters or fewer are ignored
        // and both fields stay empty.
        if(getArguments() != null){
            final String car_number = getArguments().getString("car_number");
            if(!TextUtils.isEmpty(car_number) && car_number.length() > 2){
                String last_car_number_head = car_number.substring(0,1);
                String last_car_number_content = car_number.substring(1);
                showCarNumber(last_car_number_head,last_car_number_content);
            }
        }

    }

    /**
     * Runs 100 ms later on the edit field's queue rather than at once. The head is shown only if
     * it exactly matches one of the loaded initials; otherwise the head field keeps its current
     * text. The rest is always written, and the cursor is put after its last character.
     */
    private void showCarNumber(final String last_car_number_head,final String last_car_number_content) {
        txt_edit_number.postDelayed(new Runnable() {
            @Override
            public void run() {
                int indexSelected = -1;
                for(int i=0;i<mProvinces.size();i++){
                    if(mProvinces.get(i).equals(last_car_number_head)){
                        indexSelected = i;
                        break;
                    }
                }
                if (indexSelected != -1) {
                    txt_edit_number_head.setText(mProvinces.get(indexSelected));
                }
                txt_edit_number.setText(last_car_number_content);
                txt_edit_number.setSelection(last_car_number_content.length());
            }
        }, 100);
    }

    @Override
    public void setListener() {
        province_list.setOnItemClickListener(this);
        bt_save.setOnClickListener(this);
        tv_chose.setOnClickListener(this);
        bt_finish.setOnClickListener(this);
        txt_edit_number_head.setOnClickListener(this);
        // Results of the CarSet calls arrive here as events; the save path relies on
        // getVehicleFileSucc having filled mObdSetVehicleInfo first.
        sdkListener = new SDKManager.SDKListener(){
            @Override
            public void onEvent(int event, Object o) {
                super.onEvent(event, o);
                switch (event){
                    // vehicle file saved
                    case Manager.Event.setVehicleFileSucc:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "setVehicleFileSucc -->> ");
                        }
                        Bundle mBundle = new Bundle();
                        // head and number hold the values read in the last bt_save click, so the
                        // plate returned is the one just submitted.
                        mBundle.putString("carCode", head+number);
                        PageManager.getInstance().goBack(mBundle);
                        break;
                    // saving the vehicle file failed
                    case Manager.Event.setVehicleFileFailed:
                        if (Log.isLoggable(LogTag.TEMP, 2)) {
                            Log.d(LogTag.TEMP, "setVehicleFileFailed -->> ");
                            Log.d(LogTag.TEMP, "o -->> " + o);
                        }
                        // For a failure, the payload is cast to ObdSDKResult and its msg is shown
                        // to the user.
                        ObdSDKResult mObdSDKResult = (ObdSDKResult) o;
                        StringUtil.toastStringShort(mObdSDKResult.msg);
                        break;
                    // vehicle file received
                    case Manager.Event.getVehicleFileSucc:
                        // Kept for the save button, which edits this same object and sends it
                        // back.
                        mObdSetVehicleInfo = (ObdSetVehicleInfo) o;
                        break;
                }
            }
        };
        SDKManager.getInstance().addSdkListener(sdkListener);
    }

    @Override
    public void initData() {
        // Applies the upper-case transformation to the number field; bt_save also upper-cases the
        // text when reading it.
        EdittextLowToUpperTransformation.setLowerToUpper(txt_edit_number);
        // Asks for the current vehicle file; the answer comes back as getVehicleFileSucc in the
        // listener registered in setListener.
        CarSet.getInstance().GetVehicleFile();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check ignores positions outside the loaded initials. A valid pick sets the
        // head, hides the grid, and moves focus and the keyboard back to the number field.
        if(position >= 0 && position < mProvinces.size()){
            txt_edit_number_head.setText(mProvinces.get(position));
            txt_edit_number.requestFocus();
            rela_provinces_list.setVisibility(View.GONE);
            SoftkeyboardUtil.showSoftkeyboard(getActivity(), txt_edit_number);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SoftkeyboardUtil.showSoftkeyboard(getActivity(), txt_edit_number);
    }

    @Override
    public void onPause() {
        super.onPause();
        SoftkeyboardUtil.hideSoftkeyboard(getActivity(), txt_edit_number);
    }

    /**
     * Vehicle file from getVehicleFileSucc, null until that event arrives. head and number are
     * written on bt_save and read again when setVehicleFileSucc fires.
     */
    ObdSetVehicleInfo mObdSetVehicleInfo;
    private String head;
    private String number;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the head or tv_chose hides the keyboard before showing the grid, so the two
            // do not cover the screen together.
            case R.id.txt_edit_number_head:
            case R.id.tv_chose:
                SoftkeyboardUtil.hideSoftkeyboard(getActivity(),txt_edit_number);
                rela_provinces_list.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_finish:
                rela_provinces_list.setVisibility(View.GONE);
                SoftkeyboardUtil.showSoftkeyboard(getActivity(), txt_edit_number);
                break;
            case R.id.bt_save:

                head =  txt_edit_number_head.getText().toString();
                number = txt_edit_number.getText().toString().toUpperCase();
                // The full plate, head plus the upper-cased number, is checked by Manager. If it
                // passes but no vehicle file has arrived yet, nothing is sent and no message is
                // shown.
                if (Manager.getInstance().verifyCarNumber(head + number)) {
                    if(mObdSetVehicleInfo!=null){
                        mObdSetVehicleInfo.carCode = head + number;
                        CarSet.getInstance().SetVehicleFile(mObdSetVehicleInfo);
                    }
                }else{
                    StringUtil.toastStringShort("请填写正确的车牌号");
                }
                break;
        }
    }

    /**
     * Row cache stored as the row view's tag, so findViewById runs once per inflated row.
     */
    private static class Holder {
        public TextView tv_content;
    }

    /**
     * Rebuilds mProvinces from Manager's initials, one string per char. Clearing first means a
     * second call does not duplicate entries.
     */
    public void readDatasource_Provinces() {
        char[] provincesArray = Manager.getInstance().getCarPlateInitials();
        mProvinces.clear();
        for (int i = 0; i < provincesArray.length; i++) {
            mProvinces.add(String.valueOf(provincesArray[i]));
        }
    }

    /**
     * Grid adapter over mProvinces; item ids are simply the positions.
     */
    public class GridViewProvincesAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(mContext);
        @Override
        public int getCount() {
            return mProvinces.size();
        }

        @Override
        public String getItem(int position) {
            return mProvinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused. New rows are inflated without a parent and get their
            // Holder on first use.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_provinces_list, null);
            }
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                convertView.setTag(holder);
            }
            if (mProvinces != null) {
                holder.tv_content
                        .setText(mProvinces.get(position));
            }
            return convertView;
        }
    }
}
