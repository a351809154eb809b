/*
 * A page that either creates a new safe area (a circular fence) around a location or shows a
 * stored one, chosen in initView by ConditionController's area type. In create mode the radio
 * group in setListener sets the map circle, zoom, label and the radius field, and the right title
 * button sends a fence built from them through CarCnd.SetFencePosition. The SDK listener then
 * chains the replies: a set success triggers GetFencePosition, the fetch result either updates the
 * other fences or goes back, and an update success finishes the page. In the stored-area mode the
 * page only displays the fence, with no controls for changing or saving it.
 */
package com.ellaza.obd.net.android.obd.page;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.ConditionController;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.umeng.social.MobclickAgentEx;

import java.util.ArrayList;

/**
 * 安全区域设置
 */
public class SafeareaPage extends AppPage {

	/**
	 * Shows the address of the new area or the name of the stored fence; it is set once in
	 * initView.
	 */
	@ViewInject(R.id.tv_safe_title_address)
	private TextView tvAddress;
	
	/**
	 * Radius label; initView sets it once, and in create mode each radio choice sets it again.
	 */
	@ViewInject(R.id.tv_safe_title_r)
	private TextView tvAreaR;
		
	@ViewInject(R.id.layout_area_range)
	private LinearLayout layoutRange;//设置安全区域半径的布局文件
		
	/**
	 * Its listener is attached in setListener whichever mode initView picked.
	 */
	@ViewInject(R.id.rg_area_range)
	private RadioGroup rgRange;
	
	private TitleBar titleBar;
	
	/**
	 * Starts at 1000 to match the 1 km label and setZoomRange(1) shown for a new area. Only the
	 * radio group changes it, and the save button reads it at click time.
	 */
	private int radius = 1000;//默认半径1000米
	/**
	 * Filled only in the stored-area mode; the index from getCheckIndex must lie inside it, or get
	 * throws.
	 */
	private ArrayList<ObdCndFencePosition> positions;
	/**
	 * Rebuilt on each save click, so it always holds the fence most recently sent.
	 */
	private ObdCndFencePosition position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_safearea);
	}

	@Override
	public void initView() {
		
		titleBar = new TitleBar(this, R.id.title_safearea);
		titleBar.setText(Global.getAppContext().getString(R.string.title_safearea), TitleBar.TitleArea.MID);
		
		//首页点击响应 设置安全区域
		if(ConditionController.getInstance().getAreaType() == 0) {
			
			MapController.getInstance().showAnnotation();
			MapController.getInstance().showCircleOverlay();
			MapController.getInstance().setZoomRange(1);
			
			final ObdCndConditionInfo conditionInfo= ConditionController.getInstance().getConditionInfo();
			// With no condition info, neither the address nor the save button is set up, so this
			// page cannot send a fence.
			if(conditionInfo != null) {
				tvAddress.setText(conditionInfo.address);
				tvAreaR.setText("周边1公里范围");
				titleBar.setText("完成", TitleBar.TitleArea.RIGHT);
				titleBar.setListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the switch model reports true, saving only shows the
						// simulation-state toast and no fence is sent.
						if(Manager.getInstance().GetSwitchModel()) {
							StringUtil.toastStringLong(R.string.simulation_state);
						} else {
							MobclickAgentEx.onEvent(getContext(),
									"SafeArea",
									"保存按钮");
							// The location is stored as "x,y", e.g. x=116.3 and y=39.9 give
							// "116.3,39.9", the same form the stored-area branch splits on a
							// comma; "g02" is also the argument later given to GetFencePosition.
							position = new ObdCndFencePosition(radius, "", 
									conditionInfo.x + "," + conditionInfo.y, "g02", conditionInfo.address, 1);
							CarCnd.getInstance().SetFencePosition(position);
							// The hud stays up until the failure event, or until a fetch result
							// with one fence or none, dismisses it.
							LayoutUtils.showHud(MainActivity.getInstance(),"添加中");
							//调用SDK接口添加安全区域
						}
					}
				}, TitleBar.TitleArea.RIGHT);
			}
		} else {//安全区域列表  编辑安全区域
			// Stored-area mode: the fence shown is the one at ConditionController's checked index.
			int index = ConditionController.getInstance().getCheckIndex();
			positions = ConditionController.getInstance().getPositions();
			tvAddress.setText(positions.get(index).name);
			// getRadiusText returns null for any radius outside its six values, and that null is
			// what the label receives.
			String str=getRadiusText(positions.get(index).radius);
			tvAreaR.setText(str);
			//判断半径信息,显示不同的半径
			int range=MapController.getInstance().getAreaRadiusRange(positions.get(index).radius);
			// The "lon,lat" string must contain a comma and two numbers; without a comma lonLat[1]
			// throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
			// NumberFormatException.
			String[] lonLat =  positions.get(index).lonLat.split(",");
			// Both coordinates go through nmeaToEngine before the map uses them, with longitude as
			// x and latitude as y.
			Point point=new Point(MapController.getInstance().nmeaToEngine(Double.parseDouble(lonLat[0])), 
					MapController.getInstance().nmeaToEngine(Double.parseDouble(lonLat[1])));
			MapController.getInstance().showAnnotation(point);
			if(Log.isLoggable(LogTag.TEMP, 5)) {
				Log.e(LogTag.TEMP, " range-->> "+positions.get(index).lonLat);
			}
			MapController.getInstance().showCircleOverlay(range,point);
			// Hiding the range selector and the right title button leaves the stored fence on view
			// with nothing to change or save.
			layoutRange.setVisibility(View.GONE);
			titleBar.hideRight();
		}
	}

	/**
	 * Maps a radius in metres to its label, e.g. 2000 gives "周边2公里范围"; a value not among the six
	 * cases, such as 500, returns null.
	 */
	private String getRadiusText(int i) {
		String res=null;
		switch (i) {
		case 100:
			res="周边100米范围";
			break;
		case 1000:
			res="周边1公里范围";
			break;
		case 2000:
			res="周边2公里范围";
			break;
		case 10000:
			res="周边10公里范围";
			break;
		case 50000:
			res="周边50公里范围";
			break;
		case 100000:
			res="周边100公里范围";
			break;
		default:
			break;
		}
		return res;
	}

	@Override
	public void initData() {

	}

	@Override
	public void setListener() {
		
		rgRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				MobclickAgentEx.onEvent(getContext(),
						"SafeArea",
						"半径设置按钮");
				// Case k uses RADII[k], ZOOM_LEVELS[k] and setZoomRange(k) together. The label must
				// match RADII[k], because radius is the value the save button stores.
				switch (checkedId) {
				case R.id.rb_area_range1://100 米
					MapController.getInstance().setCircleOverlay(MapController.getInstance().getRadii()[0]);
					MapController.getInstance().setZoomLevel(MapController.getInstance().getZoomLevels()[0]);
					tvAreaR.setText("周边100米范围");
					radius = MapController.getInstance().RADII[0];
					MapController.getInstance().setZoomRange(0);
					break;
				case R.id.rb_area_range2://1公里
					MapController.getInstance().setCircleOverlay(MapController.getInstance().getRadii()[1]);
					MapController.getInstance().setZoomLevel(MapController.getInstance().getZoomLevels()[1]);
					tvAreaR.setText("周边1公里范围");
					radius = MapController.getInstance().RADII[1];
					MapController.getInstance().setZoomRange(1);
					break;
				case R.id.rb_area_range3://2公里
					MapController.getInstance().setCircleOverlay(MapController.getInstance().getRadii()[2]);
					MapController.getInstance().setZoomLevel(MapController.getInstance().getZoomLevels()[2]);
					tvAreaR.setText("周边2公里范围");
					radius = MapController.getInstance().RADII[2];
					MapController.getInstance().setZoomRange(2);
					break;
				case R.id.rb_area_range4://10公里
					MapController.getInstance().setCircleOverlay(MapController.getInstance().getRadii()[3]);
					MapController.getInstance().setZoomLevel(MapController.getInstance().getZoomLevels()[3]);
					tvAreaR.setText("周边10公里范围");
					radius = MapController.getInstance().RADII[3];
					MapController.getInstance().setZoomRange(3);
					break;
				case R.id.rb_area_range5://50公里
					MapController.getInstance().setCircleOverlay(MapController.getInstance().getRadii()[4]);
					MapController.getInstance().setZoomLevel(MapController.getInstance().getZoomLevels()[4]);
					tvAreaR.setText("周边50公里范围");
					radius = MapController.getInstance().RADII[4];
					MapController.getInstance().setZoomRange(4);
					break;
				case R.id.rb_area_range6://100公里
					MapController.getInstance().setCircleOverlay(MapController.getInstance().getRadii()[5]);
					MapController.getInstance().setZoomLevel(MapController.getInstance().getZoomLevels()[5]);
					tvAreaR.setText("周边100公里范围");
					radius = MapController.getInstance().RADII[5];
					MapController.getInstance().setZoomRange(5);
					break;
				// An unknown id changes nothing, so radius keeps its last value.
				default:
					break;
				}
			}
		});
		// Both flags below belong to this listener instance, so they persist across events for the
		// life of the page.
		sdkListener = new SDKManager.SDKListener() {
			boolean leaveAfterUpdate=false;
			boolean mayGoBack=true;
			@Override
			public void onEvent(int event, Object ext) {
				super.onEvent(event, ext);
				switch (event) {
				// On failure the hud is dismissed and the SDK's message is shown, leaving the page
				// open so the user can save again.
				case Manager.Event.setFencPositionFailed://设置失败
					LayoutUtils.disHud();
					ObdSDKResult obdSDKResult = (ObdSDKResult) ext;
					StringUtil.toastStringShort(obdSDKResult.msg);
					break;
				case Manager.Event.getFencPositionSucc://getFencePositionSucc  获取成功
					ObdCndFencePosition[] fs = (ObdCndFencePosition[]) ext;
					// Event 302 carries the fence array. With more than one entry, each fence from
					// index 1 onward gets open set to 0 and is sent back through UpdFencePosition,
					// while index 0 is left as it is; leaveAfterUpdate then lets the next 307 leave the page.
					// With one entry or none, the hud is dismissed and the page goes back instead.
					if(fs != null && fs.length > 1){
						for (int i = 1; i < fs.length; i++) {
							if(fs[i].open == 1)
								fs[i].open = 0;
							CarCnd.getInstance().UpdFencePosition(fs[i]);
							leaveAfterUpdate=true;
						}
					}else{
						// mayGoBack starts true and is cleared here, so repeated 302 events go back at
						// most once.
						if(mayGoBack){
							LayoutUtils.disHud();
							mayGoBack=false;
							PageManager.getInstance().goBack(new Bundle());
						}
					}
					break;
				// A successful save is followed by a fetch with the same "g02" argument, whose
				// reply arrives as the fetch-success case above.
				case Manager.Event.setFencPositionSucc:
					CarCnd.getInstance().GetFencePosition("g02");
					break;
				case Manager.Event.updFencPositionSucc://修改 安全区域成功
					// Only a 307 that follows updates issued from the 302 branch leaves the page,
					// and leaveAfterUpdate is reset so it leaves once.
					if(leaveAfterUpdate){
						PageManager.getInstance().goBack(new Bundle());
						leaveAfterUpdate=false;
					}
					break;
				default:
					break;
				}
			}

			
		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The annotation and circle drawn by initView are cleared only when the switch model
		// reports false.
		if(Manager.getInstance().GetSwitchModel()==false){
			MapController.getInstance().clearArea();
		}
	}
	
}
