/*
 * Lists the car's safe-area fences and lets the user add, open, enable or delete them. All SDK
 * calls go through CarCnd and are answered asynchronously as events to the SDKListener registered
 * in setListener. That listener stores the fetched array in ConditionController, rebuilds the
 * adapter and hides the progress hud. Rows and the add button open SafeareaPage after setting
 * ConditionController's area type and index. The toggle allows at most one fence to be open at a
 * time. The isUpdFencPosition flag decides whether each successful update triggers a fresh fetch.
 */
package com.ellaza.obd.net.android.obd.page;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.CarCnd;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdCndConditionInfo;
import com.ellaza.obd.ObdCndFencePosition;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.Global;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.MToggleButton;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.ConditionController;
import com.umeng.social.MobclickAgentEx;

import java.util.ArrayList;

public class SafePositionsPage extends AppPage {

	private ArrayList<ObdCndFencePosition> positions;
	private LocalAdapter adapter;
	private TitleBar titleBar;
	@ViewInject(R.id.lv_positions)
	private ListView	lvPositions;
	
	/**
	 * When true, each updFencPositionSucc event refetches the list. It is cleared on a resume that
	 * carries data and set again by every toggle update.
	 */
	private	 boolean	isUpdFencPosition = true;
	/**
	 * Row of the pending delete, removed from ConditionController's list when delFencPositionSucc
	 * arrives.
	 */
	private	 int	index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_safe_positions);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Bundle bundle = getData();
		// Only a resume that carries data reloads here. It disables refetch on update and reloads
		// after a 1000 ms delay posted on the list view.
		if(bundle!=null){
			LayoutUtils.disHud();
			isUpdFencPosition = false;
			lvPositions.postDelayed(new Runnable() {
				@Override
				public void run() {
					initData();
					
				}
			}, 1000);

		}
	}

	@Override
	public void initData() {
		LayoutUtils.showHud(MainActivity.getInstance(), "加载中");
		// The result arrives later as a getFencPosition event, and the listener hides the hud.
		CarCnd.getInstance().GetFencePosition("g02");
		
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this,R.id.title_safe_positions);
		titleBar.setText("安全区域",TitleBar.TitleArea.MID);
		titleBar.setImage(R.drawable.ic_add_position, TitleBar.TitleArea.RIGHT);
	}
	/**
	 * A new adapter is built on every successful fetch and takes ConditionController's list at
	 * construction.
	 */
	public void initLv(){
		 
		adapter = new LocalAdapter();
		lvPositions.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		titleBar.setListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// In the mode where GetSwitchModel is true, adding is refused with the
				// simulation_state toast.
				if(!Manager.getInstance().GetSwitchModel()){
					
				ObdCndConditionInfo  conditionInfo = ConditionController.getInstance().getConditionInfo();
				// Adding needs condition info with non-zero x and y. Area type 0 marks a new area,
				// while a row click uses type 1 with the check index.
				if(conditionInfo!=null&&conditionInfo.x!=0&&conditionInfo.y!=0){
					MobclickAgentEx.onEvent(getContext(), "SafeAreaList", "新增按钮");
					ConditionController.getInstance().setAreaType(0);
					PageManager.getInstance().goPage(SafeareaPage.class);
				}else{
					StringUtil.toastStringShort("没有车况信息");
				}
				
			}else{
				StringUtil.toastStringShort(R.string.simulation_state);
			}
			}
		}, TitleBar.TitleArea.RIGHT);
		
		lvPositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConditionController.getInstance().setCheckIndex(position);
				ConditionController.getInstance().setAreaType(1);
				PageManager.getInstance().goPage(SafeareaPage.class);
				
			}
		});
		
		lvPositions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Deletion is confirmed in a popup. The row leaves the list only on the
				// delFencPositionSucc event, using the position saved in index. Returning true
				// consumes the long press, so the item click does not also fire.
				LayoutUtils.showPopWindow("删除区域", "您确定删除该区域吗？", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							ObdCndFencePosition po = ConditionController.getInstance().getPositions().get(position);
							CarCnd.getInstance().DelFencePosition(po.fenceId);
							LayoutUtils.showHud(MainActivity.getInstance(), "删除中...");
							index = position;
							LayoutUtils.getPopupWindow().dismiss();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
				
				return true;
			}
		});
		
		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int what, Object o) {
				super.onEvent(what, o);
				switch (what) {
				case Manager.Event.getFencPositionSucc:
					ObdCndFencePosition[] fencePositions = (ObdCndFencePosition[]) o;
					
					Log.e("SafePositionsPage", "数量:"+fencePositions.length);
					for (ObdCndFencePosition obdCndFencePosition : fencePositions) {
						Log.e("SafePositionsPage", obdCndFencePosition.open+"");
					}
					ConditionController.getInstance().setPositions(fencePositions);
					initLv();
					LayoutUtils.disHud();
					break;
				case Manager.Event.getFencPositionFailed:
					LayoutUtils.disHud();
					break;	
				// Each of the several updates one toggle can send triggers its own refetch while
				// the flag is true.
				case Manager.Event.updFencPositionSucc:
					if(isUpdFencPosition){
						CarCnd.getInstance().GetFencePosition("g02");
					}
					
					break;
				case Manager.Event.getFencPositionNoData:
					ObdSDKResult result = (ObdSDKResult) o;
					StringUtil.toastStringShort(result.msg);
					LayoutUtils.disHud();
					break;
				case Manager.Event.updFencPositionFailed:
					StringUtil.toastStringLong("更新失败");
					LayoutUtils.disHud();
					break;
				case Manager.Event.delFencPositionSucc:
					ConditionController.getInstance().getPositions().remove(index);
					adapter.notifyDataSetChanged();
					LayoutUtils.disHud();
					StringUtil.toastStringShort("删除成功");
					break;
				case Manager.Event.delFencPositionFailed:
					StringUtil.toastStringLong("删除失败");
					LayoutUtils.disHud();
					break;	
				default:
					break;
				}
			}
		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}
	
	/**
	 * Maps the six supported radii in metres to labels, so 1000 gives the 1 km label. Any other
	 * value returns null.
	 */
	private String getRadiusText(int radius){
		String str=null;
		switch (radius) {
		case 100:
			str="周边100米范围";
			break;
		case 1000:
			str="周边1公里范围";
			break;
		case 2000:
			str="周边2公里范围";
			break;
		case 10000:
			str="周边10公里范围";
			break;
		case 50000:
			str="周边50公里范围";
			break;
		case 100000:
			str="周边100公里范围";
			break;
		default:
			break;
		}
		return str;
	}
	private	 int mPosition;
	private class LocalAdapter extends BaseAdapter{
        private ArrayList<ObdCndFencePosition> positions;
		public LocalAdapter() {
			positions = ConditionController.getInstance().getPositions();
		}
		@Override
		public int getCount() {
			// A list that is not yet fetched counts as empty.
			return positions==null?0:positions.size();
		}

		@Override
		public Object getItem(int position) {
			return positions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final	ViewHolder	viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(Global.getAppContext(), R.layout.item_condition_position, null);
				viewHolder.iv =  (ImageView) convertView.findViewById(R.id.iv_item_position);
				viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_positions_address);
				viewHolder.tvR = (TextView) convertView.findViewById(R.id.tv_item_positions_r);
				viewHolder.toggleButton = (MToggleButton) convertView.findViewById(R.id.tb_item_positions);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvAddress.setText(positions.get(position).name);
			viewHolder.tvR.setText(getRadiusText(positions.get(position).radius));
			// A fence shows as on only when open equals 1.
			viewHolder.toggleButton.setChecked(positions.get(position).open==1);
			viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPosition = position;
					LayoutUtils.showHud(MainActivity.getInstance(), "设置");
					// Keeps at most one fence open. If the button reads unchecked, every open
					// fence is set to 0 and updated, then this one is set to 1 and updated.
					// Otherwise every open fence is only closed. For example, with row 2 open and
					// row 0 tapped while unchecked, the code makes two UpdFencePosition calls: row
					// 2 to 0, then row 0 to 1.
					int size = positions.size();
					if(!viewHolder.toggleButton.isChecked()){
						for(int i=0;i<size;i++){
							if(positions.get(i).open==1){
								positions.get(i).open=0;
								isUpdFencPosition = true;
								CarCnd.getInstance().UpdFencePosition(positions.get(i));
								
							}
							
						}
						positions.get(position).open = 1;
						isUpdFencPosition = true;
						CarCnd.getInstance().UpdFencePosition(positions.get(position));
					}else{
						for(int i=0;i<size;i++){
							if(positions.get(i).open==1){
								positions.get(i).open=0;
								isUpdFencPosition = true;
								CarCnd.getInstance().UpdFencePosition(positions.get(i));
								
							}
							
						}
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv;
			TextView tvAddress;
			TextView tvR;
			MToggleButton toggleButton;
		}
		
	}
	
}
