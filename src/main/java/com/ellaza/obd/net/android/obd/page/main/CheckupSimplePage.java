/*
 * Requests the latest checkup result from the OBD SDK and shows the score, time, car model and a
 * list of scored items. Each resume creates a new CarChecker and asks for the newest check info.
 * The answer arrives through the SDK listener registered in setListener: success or update events
 * store checkInfo and show the report, while failure or no-record events show the empty view. The
 * right title bar button switches between share and refresh, depending on which view is showing.
 * Because the ListView sits inside a ScrollView, its height is set from the summed heights of its
 * items.
 */
package com.ellaza.obd.net.android.obd.page.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.obd.CarChecker;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdCheckInfo;
import com.ellaza.obd.ObdCheckListItem;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.Configs;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.TimeUtils;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.umeng.social.UMengSocialComponent;

/**
 * <p>
 * 体检页面
 * </p>
 */
public class CheckupSimplePage extends AppPage {

    /** 请求体检数据的次数 */
    private static int checkDataRequestCount = 0;
    public static final int CHECK_ERROR = 0;
    public static final int CHECK_SUCCESS = 1;
    @ViewInject(R.id.lv_exam)
    private ListView lv;                    // 体检ListView
    @ViewInject(R.id.exam_score)
    private TextView tvExamScore;            // 体检得分
    @ViewInject(R.id.exam_time)
    private TextView tvExamTime;            // 体检时间
    @ViewInject(R.id.exam_car_type)
    private TextView tvCarType;             // 体检车型
    @ViewInject(R.id.scrollView_exam)
    private ScrollView scrollView_exam;        // 可滑动的shareView
    @ViewInject(R.id.ll_exam_null)
    private View vNull;                        // 无体检的view

    /**
     * Built in initView; showView depends on it to swap the right button.
     */
    private TitleBar titleBar;              // 头部

    private Context mContext;

    /**
     * Set only by the listener's success and update events; showView(true) reads it, so that path
     * must run only after one of those events.
     */
    private ObdCheckInfo checkInfo;            // 存储体检数据对象
    private ObdSDKResult obdSDKResult;        // 项目接口返回的数据对象

    private CarChecker checker;                // 体检obd
    private ObdCheckListItem[] checkinfoList;// 体检列表数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_examination);
        mContext = this.getContext();

    }

    @Override
    public void initView() {
        // 头布局
        titleBar = new TitleBar(this, R.id.title_examination);
        titleBar.setText(R.string.main_text_examination, TitleBar.TitleArea.MID);
        titleBar.setVisibility(View.GONE, TitleBar.TitleArea.LEFT);
    }

    /** 初始化Checker */
    private void initChecker() {
        // A new checker is made on every resume and replaces the previous one before the request
        // is sent.
        checker = new CarChecker();
        getCheckData();
    }

    private void showView(boolean flag) {

        if (flag) {
            scrollView_exam.setVisibility(View.VISIBLE);
            vNull.setVisibility(View.GONE);

            // For example, model "Sedan" with a count of 3 shows "您的爱车：Sedan..3".
            tvCarType.setText("您的爱车：" + checkInfo.carModelInfo + ".." + checkDataRequestCount);
            tvExamScore.setText("" + checkInfo.checkScore);
            if (Log.isLoggable(LogTag.OBD, 2)) {// 体检时间戳
                Log.d(LogTag.OBD, " -->> 体检时间戳: " + checkInfo.checkTime);
                Log.d(LogTag.OBD, " -->> 体检时间: "
                        + TimeUtils.getDateTimeNoSeconds(checkInfo.checkTime));
            }

            tvExamTime.setText(TimeUtils.getDateTimeNoSeconds(checkInfo
                    .checkTime));
            checkinfoList = checkInfo.checkinfoList;
            // A fresh adapter reads the checkinfoList field; setListViewHeight must come after
            // setAdapter, because it measures through the adapter.
            lv.setAdapter(new ExamAdapter());
            setListViewHeight(lv);
            // Returns the scroll view to the top whenever new results are shown.
            scrollView_exam.smoothScrollTo(0, 0);// 滑回顶部

            // With data present, the right button shares the report.
            titleBar.setImage(R.drawable.ic_share, TitleBar.TitleArea.RIGHT);
            // 设置监听
            titleBar.setListener(shareListener, TitleBar.TitleArea.RIGHT);

        } else {
            // 体检无数据
            scrollView_exam.setVisibility(View.GONE);
            vNull.setVisibility(View.VISIBLE);

            // With no data, the right button requests the data again.
            titleBar.setImage(R.drawable.ic_refresh, TitleBar.TitleArea.RIGHT);
            // 设置监听
            titleBar.setListener(refreshListener, TitleBar.TitleArea.RIGHT);
        }
    }

    @Override
    public void setListener() {
        // 监听体检结果
        sdkListener = new SDKManager.SDKListener() {
            @Override
            public void onEvent(int event, Object data) {
                super.onEvent(event, data);
                if (Log.isLoggable(LogTag.OBD, 2)) {// 输出事件响应码
                    Log.d(LogTag.OBD, " -->> event: " + event);
                    Log.d(LogTag.OBD, " -->> ThreadID: "
                            + Thread.currentThread().getId());
                }
                switch (event) {
                case Manager.Event.getNewestCheckInfoSucc:
                // A first result and an updated result are handled the same way: both replace
                // checkInfo and redraw.
                case Manager.Event.getNewestCheckInfoUpdated:
                    checkInfo = (ObdCheckInfo) data;
                    checkinfoList = checkInfo.checkinfoList;
                    showView(true);
                    break;
                case Manager.Event.getNewestCheckInfoFailed:
                    obdSDKResult = (ObdSDKResult) data;
                    // The SDK message is shown only when it is not empty; the empty view is shown
                    // either way.
                    if (!TextUtils.isEmpty(obdSDKResult.msg)) {
                        StringUtil.toastStringShort(obdSDKResult.msg);
                    }
                    showView(false);
                    break;
                case Manager.Event.getNewestCheckInfoNoRecord:
                    StringUtil.toastStringShort("本次体检无数据");
                    showView(false);
                    break;
                default:
                    break;
                }
            };
        };
        // Results are delivered only while this listener is registered.
        SDKManager.getInstance().addSdkListener(sdkListener);
    }

    @Override
    public void initData() {
    }
    
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshData();
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 跳转到友盟分享窗口
            UMengSocialComponent.getInstance(mContext).shareUMeng(
                    Configs.SHARE_PATH_EXAM, MainActivity.getInstance());
            LayoutUtils.disHud();
        }
    };
    
    /** 分享按钮键监听 */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The report is first captured from scrollView_exam to SHARE_PATH_EXAM, and the share
            // window is then opened with that same path.
            share();
        }
    };
    /** 分享 */
    private void share() {
        // 截图
        LayoutUtils.shotBitmap(scrollView_exam, Configs.SHARE_PATH_EXAM);
        // 跳转到友盟分享窗口
        UMengSocialComponent.getInstance(mContext).shareUMeng(
                Configs.SHARE_PATH_EXAM, MainActivity.getInstance());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches the report again, so returning to the page always refreshes it.
        initChecker();
    }

    /** 重新获取数据 */
    private void refreshData() {
        if (Log.isLoggable(LogTag.OBD, 2)) {
            Log.d(LogTag.OBD, " -->> 刷新");
        }
        getCheckData();
    }

    /**
     * 获取体检数据
     */
    private void getCheckData() {
        // checkDataRequestCount is static, so the count is shared by all instances and survives
        // page recreation. It is also appended to the car model text.
        checkDataRequestCount++;
        // The request runs asynchronously; its outcome arrives as an SDK event in the listener
        // from setListener.
        checker.GetNewestCheckInfo();
    }
    
    /**
     * 方法描述：按所有子项的高度设置ListView的高度
     * @param listView
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no items, the height is left as it is.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated afresh and measured with unspecified size (measure(0, 0)), so
            // it reports its natural height.
            View view = adapter.getView(i, null, listView);
            view.measure(0, 0);
            totalHeight = totalHeight + view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 60px with a 2px divider give 180 + 2 × 2 = 184px; there is one
        // divider fewer than there are rows.
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));

        listView.setLayoutParams(params);
    }
    
    private class ExamAdapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return checkinfoList.length;
        }

        @Override
        public ObdCheckListItem getItem(int position) {
            return checkinfoList[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given; otherwise a new row is inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_examination, null);

            }

              // getHolder caches the holder in the row's tag, so the view lookups happen once per
              // row view.
              holder = getHolder(convertView);
            holder.tvCode.setText(getItem(position).title);
            holder.tvScore.setText("" + getItem(position).value);
            // The item's colour string must be in a form Color.parseColor accepts, such as
            // "#RRGGBB".
            holder.tvScore.setTextColor(Color.parseColor(getItem(position).colour));
            holder.tvAdvice.setText(getItem(position).refe);

            // The listener is set again on every bind, so a recycled row opens the explanation for
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows the item's explanation in a tip window with a single OK button.
                    LayoutUtils.showPopWindow("提示", getItem(position).explain, "知道了", null, LayoutUtils.TipsType.ONLY_OK, null);
                }
            });
            return convertView;
        }

        private ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class ViewHolder {
            private TextView tvCode;    
            private TextView tvAdvice;    
            private TextView tvScore;    

            public ViewHolder(View view) {
                tvCode = (TextView) view.findViewById(R.id.tv_num_fault_code);
                tvAdvice = (TextView) view.findViewById(R.id.tv_advice);
                tvScore = (TextView) view.findViewById(R.id.tv_score);
            }
        }

    }

}
