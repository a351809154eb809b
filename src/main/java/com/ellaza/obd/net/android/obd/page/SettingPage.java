/*
 * A settings list page: an adapter builds one row per entry of a string array, and item clicks
 * dispatch by row position to other pages, a cache clear, an update check or function activation.
 * initData asks CarOta for the OTA function-switch list, and the SDK listener stores the result or
 * clears isShow; the adapter uses both to decide whether row 5 is shown. The update check hands
 * any new version to UpdateHandler, which shows the update dialog only while the page is still
 * reachable through its weak reference.
 */
package com.ellaza.obd.net.android.obd.page;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.obd.CarOta;
import com.ellaza.obd.CarSet;
import com.ellaza.obd.Manager;
import com.ellaza.obd.ObdOtaFunSwitch;
import com.ellaza.obd.ObdSDKResult;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.versionUpdate.AppInfo;
import com.ellaza.obd.net.android.obd.versionUpdate.FileBreakpointLoadManager;
import com.ellaza.obd.net.android.obd.versionUpdate.UpdateDialogUtils;
import com.umeng.social.MobclickAgentEx;

import java.lang.ref.WeakReference;

/**
 * 设置页面
 */
public class SettingPage extends AppPage {

	@ViewInject(value = R.id.lv_settings)
	private ListView lv;

	private LocalAdapter localAdapter;
	private TitleBar titleBar;
	private ObdSDKResult obdSDKResult;
	/**
	 * Starts true and is cleared by the switch-list failure event; together with obdOtaFunSwitches
	 * it decides whether row 5 is visible.
	 */
	private boolean isShow = true;
	/**
	 * Created anew on each update click; UpdateHandler passes it on to the update dialog.
	 */
	private FileBreakpointLoadManager fileBreakpointLoadManager;
	/**
	 * Stays null until the switch-list success event arrives.
	 */
	private ObdOtaFunSwitch[] obdOtaFunSwitches ;
	/**
	 * Created during field initialisation, so the handler uses the looper of the thread that
	 * constructs the page.
	 */
	private UpdateHandler updateHandler = new UpdateHandler(this);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_setting);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_setting);
		titleBar.setText(R.string.title_setting, TitleBar.TitleArea.MID);
		localAdapter = new LocalAdapter();
		lv.setAdapter(localAdapter);
	}

	@Override
	public void initData() {
		// The request is asynchronous; its result comes back as an event to the listener
		// registered in setListener.
		CarOta.getInstance().getSpecialCarOtaFunSwitchList();
	} 

	@Override
	public void setListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow the order of R.array.setting_gotos, so reordering that array
				// means changing these cases too.
				switch (position) {
				case 0://账号设置
					MobclickAgentEx.onEvent(getContext(),
							"SetupPage",
							"账户设置项");
					PageManager.getInstance().goPage(AccountPage.class);
					break;
				case 1://通知提醒
					MobclickAgentEx.onEvent(getContext(),
							"SetupPage",
							"通知提醒项");
					PageManager.getInstance().goPage(RemindOnoffPage.class);
					break;
				case 2://清除缓存
					MobclickAgentEx.onEvent(getContext(),
							"SetupPage",
							"清除缓存项");
					// The outcome arrives later as a clear-cache success or failure event, which
					// shows the toast.
					CarSet.getInstance().ClearAllLocalCache();
					break;
				case 3://关于
					PageManager.getInstance().goPage(AppAboutPage.class);
					break;
				case 4://软件更新
					Toast.makeText(getContext(), "正在检测新版本...", Toast.LENGTH_SHORT).show();
					fileBreakpointLoadManager = new FileBreakpointLoadManager(getContext());
					fileBreakpointLoadManager.checkAppVersion(new FileBreakpointLoadManager.OnCheckAppVersionListener(){
						@Override
						public void prepareUpdate(final AppInfo appInfo) {
							// The result is handed to updateHandler, so the dialog is built on the
							// thread whose looper the handler was created with.
							Message msg=Message.obtain();
							msg.obj= appInfo;
							updateHandler.sendMessage(msg); 
						}

						@Override
						public void noNewVersions() {
							Toast.makeText(getContext(), "暂无更新", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void error() {
							Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
						}
					
					});
					break;
				case 5://功能激活
					PageManager.getInstance().goPage(
							FunctionalActivationPage.class);
					break;
				default:
					break;
				}

			}
		});

		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object ext) {
				super.onEvent(event, ext);
				switch (event) {
				case Manager.Event.getSpecialCarOtaFunSwitchSucc:// 获取是否有应用内升级成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " getSpecialCarOtaFunSwitchSucc-->> ");
						Log.d(LogTag.TEMP, " o-->> " + ext);
					}
					// Storing the array and then calling notifyDataSetChanged makes every row bind
					// again, so row 5 appears once the array is non-empty.
					obdOtaFunSwitches = (ObdOtaFunSwitch[]) ext;
					for(int i=0;i<obdOtaFunSwitches.length;i++){
						
					}
					localAdapter.notifyDataSetChanged();
					break;
				case Manager.Event.getSpecialCarOtaFunSwitchFailed:// 获取是否有应用内升级失败
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " getSpecialCarOtaFunSwitchFailed-->> ");
						Log.d(LogTag.TEMP, " o-->> " + ext);
					}
					obdSDKResult = (ObdSDKResult) ext;
					// The list is not refreshed here; the cleared flag takes effect the next time
					// rows are bound.
					isShow = false;
					break;
				case Manager.Event.clearAllLocalCacheSucc:// 清除所有缓存调用成功
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " clearAllLocalCacheSucc-->> ");
					}
					StringUtil.toastStringShort("清除成功!");
					break;
				case Manager.Event.clearAllLocalCacheFailed:// 清除所有缓存调用失败
					if (Log.isLoggable(LogTag.TEMP, 2)) {
						Log.d(LogTag.TEMP, " clearAllLocalCacheFailed-->> ");
						Log.d(LogTag.TEMP, " o-->> " + ext);
					}
					obdSDKResult = (ObdSDKResult) ext;
					StringUtil.toastStringShort(obdSDKResult.msg);
					break;
				default:
					break;
				}
			}
		};
		SDKManager.getInstance().addSdkListener(sdkListener);
	}

	/**
	 * Each row is one string from R.array.setting_gotos; getItem and getItemId both return the
	 * position itself.
	 */
	private class LocalAdapter extends BaseAdapter {
		private String[] names;

		public LocalAdapter() {
			names = getContext().getResources().getStringArray(R.array.setting_gotos);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is supplied; a recycled one carries
			// its holder in the tag.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = View.inflate(getContext(), R.layout.item_mine_list, null);
				holder.name = (TextView) contentView.findViewById(R.id.tv_item_mine);
				holder.ic = (ImageView) contentView.findViewById(R.id.iv_item_mine);
				holder.rela_item = (RelativeLayout) contentView.findViewById(R.id.rela_item);
				contentView.setTag(holder);
			} else
				holder = (ViewHolder) contentView.getTag();

			// The icon is hidden on every row.
			holder.ic.setVisibility(View.GONE);
			holder.name.setText(names[position]);

			// For example, isShow true with a one-element switch array shows all rows; isShow true
			// with a null or empty array, or isShow false, hides row 5. Every branch sets
			// visibility, because a recycled view keeps the state of the row it last showed.
			if (isShow) {
				if(obdOtaFunSwitches!=null&&obdOtaFunSwitches.length>0){
					holder.rela_item.setVisibility(View.VISIBLE);
				}else if (position == 5) {
					holder.rela_item.setVisibility(View.GONE);
				} else {
					holder.rela_item.setVisibility(View.VISIBLE);
				}
			} else {
				if (position == 5) {
					holder.rela_item.setVisibility(View.GONE);
				} else {
					holder.rela_item.setVisibility(View.VISIBLE);
				}

			}
			return contentView;
		}

		class ViewHolder {
			TextView name;
			ImageView ic;
			RelativeLayout rela_item;
		}
	}
	/**
	 * Static and holding only a weak reference, so a pending message does not keep a closed page
	 * alive.
	 */
	private static class UpdateHandler extends Handler {
		WeakReference<SettingPage> pageReference = null;
		public UpdateHandler(SettingPage settingPage) {
			pageReference = new WeakReference<SettingPage>(settingPage);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AppInfo appInfo = (AppInfo) msg.obj;
			SettingPage settingPage = pageReference.get();
			// If the page has already been collected, the message is dropped and no dialog is
			// shown.
			if (settingPage != null) {
				// A fresh dialog is built for each message from the page's current context and
				// download manager.
				Dialog updateDialog = UpdateDialogUtils.getUpdateDialog(
						settingPage.getContext(),
						appInfo,
						settingPage.fileBreakpointLoadManager);
				if(!updateDialog.isShowing()){
					updateDialog.show();
				}
			}
		}
	}
}
