/*
 * Shows the signed-in user's avatar and phone number with a four-entry menu, and lets the user
 * replace the avatar from the camera or the gallery. In simulation mode the menu is hidden, an
 * exit button is shown instead, and no avatar is fetched. Outside that mode, initView asks
 * UserCenter for the photo, and the getPhotoSucc event decodes, rounds and shows the bitmap. A new
 * avatar goes from camera or gallery to crop and then to onActivityResult, which uploads it and
 * caches the rounded copy in UserCenterController, where onResume reads it back. The photo field
 * and the controller cache are kept pointing at the same bitmap.
 */
package com.ellaza.obd.net.android.obd.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.obd.UserInfo;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.PictureActivityUtil;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.control.SDKManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.controller.UserCenterController;
import com.ellaza.obd.net.android.obd.page.MyCarPage;
import com.ellaza.obd.net.android.obd.page.SettingPage;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.message.MessageActivity;
import com.ellaza.obd.net.android.obd.page.message.RemindActivity;
import com.umeng.social.MobclickAgentEx;

import java.io.IOException;

public class UserCenterPage extends AppPage {

	@ViewInject(R.id.iv_mine_head)
	private ImageView ivHead;
	@ViewInject(R.id.tv_mine_phone)
	private TextView tvPhone;
	@ViewInject(R.id.lv_mine_settings)
	private ListView lvGotos;
	@ViewInject(R.id.ll_choose_photo_dialog)
	private LinearLayout ll_choose_photo_dialog;
	@ViewInject(R.id.btn_mine_cancel)
	private Button btnCancel;
	@ViewInject(R.id.btn_mine_camera)
	private Button btnCamera;
	@ViewInject(R.id.btn_mine_pick_picture)
	private Button btnPicture;
	@ViewInject(R.id.bt_login_out)
	private Button bt_login_out;

	/**
	 * Bitmap currently shown in ivHead; onResume compares it by reference with the controller's
	 * cached head to decide whether to redraw.
	 */
	private Bitmap photo;
	private UserCenter userCenter;
	/**
	 * Null when UserCenter has no local info, in which case tvPhone keeps its layout text.
	 */
	private UserInfo userInfo;
	private TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_mine);
	}

	@Override
	public void initView() {
		// 模拟时候相关按钮不显示
		if(Manager.getInstance().GetSwitchModel()){
			lvGotos.setVisibility(View.GONE);
			bt_login_out.setVisibility(View.VISIBLE);
		}
		lvGotos.setAdapter(new LocalAdapter());
		titleBar = new TitleBar(this, R.id.title_mine);
		titleBar.setVisibility(View.GONE, TitleBar.TitleArea.LEFT);
		titleBar.setText(R.string.title_mine, TitleBar.TitleArea.MID);

		// 非模拟状态时才去拿头像数据
		if(!Manager.getInstance().GetSwitchModel()){
			userCenter = UserCenter.getInstance();
			// Its return value is not used; the avatar is applied only when the getPhotoSucc event
			// reaches the listener set in setListener.
			userCenter.getPhoto();
			userInfo = userCenter.getLocalInfo();
			if (userInfo != null) {
				tvPhone.setText(userInfo.getPhone());
			}
		}
	}

	@Override
	public void setListener() {
		// 打开对话框
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 模拟时候不可修改头像
				MobclickAgentEx.onEvent(getContext(), "UserCenter", "头像按钮");
				// In simulation mode the chooser overlay is never shown.
				if (Manager.getInstance().GetSwitchModel()) {
					StringUtil.toastStringLong(R.string.simulation_state);
				}else{
					ll_choose_photo_dialog.setVisibility(View.VISIBLE);
				}
				
			}
		});
		// 设置列表
		lvGotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions follow the order of the ids array in LocalAdapter: message, reminder,
				// car, settings. Reordering one needs the other changed too.
				switch (position) {
				case 0:
					MobclickAgentEx.onEvent(getContext(), "UserCenter", "消息项");
					Intent intent_message = new Intent(getContext(), MessageActivity.class);
					startActivity(intent_message);
					break;
				case 1:
					MobclickAgentEx.onEvent(getContext(), "UserCenter", "提醒项");
					Intent intent_remind = new Intent(getContext(), RemindActivity.class);
					startActivity(intent_remind);
					break;
				case 2:
					MobclickAgentEx.onEvent(getContext(), "UserCenter", "车辆项");
					PageManager.getInstance().goPage(MyCarPage.class);
					break;
				case 3:
					MobclickAgentEx.onEvent(getContext(), "UserCenter", "设置项");
					PageManager.getInstance().goPage(SettingPage.class);
					break;
				}
			}
		});
		// 隐藏对话框
		ll_choose_photo_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_choose_photo_dialog.setVisibility(View.GONE);
			}
		});
		// 照相重新获取照片
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen image comes back through onActivityResult; the overlay is closed
				// right away without waiting for it.
				PictureActivityUtil.doTakePhoto();
				ll_choose_photo_dialog.setVisibility(View.GONE);
			}
		});
		// 相册重新获取照片
		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PictureActivityUtil.doPickPhotoFromGallery();
				ll_choose_photo_dialog.setVisibility(View.GONE);
			}
		});
		// 取消设置头像对话框
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_choose_photo_dialog.setVisibility(View.GONE);
			}
		});
		// 退出模拟体验
		bt_login_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginOut();
			}
		});

		sdkListener = new SDKManager.SDKListener() {
			@Override
			public void onEvent(int event, Object data) {
				super.onEvent(event, data);
				switch (event) {
				case Manager.Event.getPhotoSucc:
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, " -->> 获取头像成功: ");
					}
					// The event data must be the raw encoded image bytes.
					byte[] photoByte = (byte[]) data;
					photo = BitmapFactory.decodeByteArray(photoByte, 0, photoByte.length);
					// decodeByteArray returns null for bytes it cannot decode, and then the
					// current avatar is left in place.
					if (photo != null) {
						photo = PictureActivityUtil.getRoundedCornerBitmap(photo, false);
						// Caching the same object lets onResume find an equal reference and skip
						// redrawing.
						UserCenterController.getInstance().setBitmapHead(photo);
						ivHead.setImageBitmap(photo);
					}
					break;
				case Manager.Event.getPhotoFailed:
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, " -->> 获取头像失败: ");
					}
					// Failure data is a UserCenterError whose additionalMessage is shown directly.
					UserCenterError userCenterError = (UserCenterError) data;
					StringUtil.toastStringShort(userCenterError.additionalMessage);
					break;
				case Manager.Event.getPhotoNotSet:
					if (Log.isLoggable(LogTag.TEMP, 1)) {
						Log.v(LogTag.TEMP, " -->> 未设置头像: ");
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
	public void initData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击对话框出现时可以直接销毁对话框
		if (keyCode == KeyEvent.KEYCODE_BACK && ll_choose_photo_dialog.isShown()) {
			ll_choose_photo_dialog.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The controller's cached head may have changed while this page was away. Comparing
		// references reloads ivHead only when the object differs, and a null cache clears the
		// image.
		Bitmap bitmapHead = UserCenterController.getInstance().getBitmapHead();
		if (bitmapHead != photo) {
			photo = bitmapHead;
			if (ivHead != null) {
				ivHead.setImageBitmap(photo);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The gallery and camera codes hand their result to separate crop calls and change nothing here.
			case PictureActivityUtil.PHOTO_PICKED_WITH_DATA:
				PictureActivityUtil.doCropPhoto(data);
				break;
			case PictureActivityUtil.CAMERA_WITH_DATA:
				PictureActivityUtil.doCropCameraPhoto(data);
				break;
			case PictureActivityUtil.PHOTO_CROPPED:
				// The crop result is read from the intent's "data" extra as a Bitmap.
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo != null) {
					try {
						// setPhoto receives the unrounded bitmap. On an IOException the user is told
						// and the avatar is left as it was.
						UserCenter.getInstance().setPhoto(photo);
					} catch (IOException e) {
						e.printStackTrace();
						StringUtil.toastStringShort(R.string.event_setuserphoto_fail);
						break;
					}
					// Rounding happens only after setPhoto succeeds, so the uploaded image stays
					// unrounded while the cached and shown copy is rounded.
					photo = PictureActivityUtil.getRoundedCornerBitmap(photo, false);
					UserCenterController.getInstance().setBitmapHead(photo);
					ivHead.setImageBitmap(photo);
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 点击退出
	 */
	private void loginOut() {
		// Only a confirm listener is passed; the steps below run just when it is clicked.
		LayoutUtils.showPopWindow("退出模拟体验","确定退出吗?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutUtils.getPopupWindow().dismiss();
				//点击确定返回登录页
				PageManager.getInstance().finishAll();
				PageManager.getInstance().goPage(LoginPage.class);
				MapController.getInstance().clearAll();
				StringUtil.toastStringShort("退出成功");
			}
		});
		
	}
	/**
	 * 我的页面设置的适配器
	 */
	private class LocalAdapter extends BaseAdapter {

		// 四个选项对应的图标和名称
		private int[] ids = { R.drawable.ic_mine_message, R.drawable.ic_mine_alarm, R.drawable.ic_mine_car, R.drawable.ic_mine_setting };
		/**
		 * Read when the adapter is built in initView. The string array needs at least as many
		 * entries as ids, since getCount uses ids.length and getView indexes both arrays.
		 */
		private String[] names = getContext().getResources().getStringArray(R.array.mine_gotos);

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the click handler switches on position and does not use
			// this value.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused; the ViewHolder tag saves the findViewById
			// lookups on later binds.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.item_mine_list, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_item_mine);
				holder.ic = (ImageView) convertView.findViewById(R.id.iv_item_mine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ic.setImageResource(ids[position]);
			holder.name.setText(names[position]);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			ImageView ic;
		}
		

	}
}
