/*
 * Drives the account settings screen: a list whose rows come from a string array, an avatar picker
 * panel and a logout button. Row 0 carries the avatar image and opens the picker panel, row 1
 * shows the stored phone number, and row 2 opens the password page. Choosing camera or gallery
 * hands off to PictureActivityUtil, and the results come back through onActivityResult. There,
 * camera and gallery images are sent to cropping, and the cropped bitmap is uploaded, rounded,
 * cached in UserCenterController and shown. The avatar ImageView iv is created by the adapter and
 * shared with onActivityResult, which writes to it after a crop.
 */
package com.ellaza.obd.net.android.obd.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserInfo;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.PictureActivityUtil;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.controller.UserCenterController;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.umeng.social.MobclickAgentEx;

import java.io.IOException;

/**
 * 账户管理界面
 */

public class AccountPage extends AppPage implements View.OnClickListener {
	@ViewInject(R.id.lv_account)
	private ListView lvAccount;

	@ViewInject(R.id.btn_mine_camera)
	private Button btnCamera;
	@ViewInject(R.id.btn_mine_pick_picture)
	private Button btnPicture;
	@ViewInject(R.id.btn_mine_cancel)
	private Button btnCancel;
	@ViewInject(R.id.bt_login_out)
	private Button bt_login_out;
	/**
	 * Overlay holding the camera, gallery and cancel buttons; any of the three buttons, or a tap
	 * on the panel itself, hides it.
	 */
	@ViewInject(R.id.ll_choose_photo_dialog)
	private LinearLayout ll_choose_photo_dialog;
	private TitleBar titleBar;	
	/**
	 * Built once by the adapter for row 0 and reused by onActivityResult to show a new photo; null
	 * until that row has been drawn.
	 */
	ImageView iv;
	/**
	 * Last cropped bitmap, replaced by its rounded copy after a successful upload.
	 */
	Bitmap photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_account);
	}

	@Override
	public void initView() {
		titleBar = new TitleBar(this, R.id.title_account);
		titleBar.setText(getContext().getResources().getString(R.string.car_setting_account), TitleBar.TitleArea.MID);
		lvAccount.setAdapter(new LocalAdapter());
	}

	@Override
	public void setListener() {
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		bt_login_out.setOnClickListener(this);
		/*
		 * 账户管理列表的点击监听器并设置相对应的布局
		 */
		lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow the order of R.array.setting_account; a tap on row 1 or any
				// later row does nothing.
				switch (position) {
				case 0:
					// 弹出拍照选择框
					ll_choose_photo_dialog.setVisibility(View.VISIBLE);
					break;
				case 2:
					// 修改密码
					MobclickAgentEx.onEvent(getContext(), "AccountSettingsPage", "修改密码项");
					PageManager.getInstance().goPage(ModifyPasswordPage.class);
					break;
				default:
					break;
				}
			}
		});

		/**
		 * 拍照和相片对话框监听器
		 */
		ll_choose_photo_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the panel outside its buttons closes it, the same as cancel.
				ll_choose_photo_dialog.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void initData() {
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Log.isLoggable(LogTag.OBD, 1)) {
			Log.v(LogTag.TEMP, " -->> onActivityResult: ");
			Log.v(LogTag.TEMP, " -->> data: " + data);
		}
		// Cancelled or failed activities are ignored. The photo flow takes two round trips: a
		// camera or gallery result starts cropping, and the crop result arrives here again as
		// PHOTO_CROPPED.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PictureActivityUtil.CAMERA_WITH_DATA: {
				// 照相
				PictureActivityUtil.doCropCameraPhoto(data);
				break;
			}
			case PictureActivityUtil.PHOTO_PICKED_WITH_DATA: {
				// 从相册获取图片
				PictureActivityUtil.doCropPhoto(data);
				break;
			}
			case PictureActivityUtil.PHOTO_CROPPED: {
				// 裁剪后的图片
				photo = data.getParcelableExtra("data");
				if (photo != null) {
					// The unrounded bitmap is uploaded. If the upload throws, the user is told and
					// the local avatar is left as it was.
					try {
						UserCenter uc = UserCenter.getInstance();
						uc.setPhoto(photo);
					} catch (IOException e) {
						e.printStackTrace();
						StringUtil.toastStringShort(R.string.event_setuserphoto_fail);
						break;
					}
					// Rounding happens only after the upload succeeds, so the rounded copy is what
					// gets cached and displayed while the server receives the unrounded one.
					photo = PictureActivityUtil.getRoundedCornerBitmap(photo, false);
					// 保存到内存中
					UserCenterController.getInstance().setBitmapHead(photo);
					iv.setImageBitmap(photo);
					
				}
				break;
			}
			}
		}

	}

	/**
	 * 账户设置列表的适配器
	 */
	private class LocalAdapter extends BaseAdapter {
		/**
		 * Row labels; their count fixes the number of rows, and their order must match the
		 * positions handled in the click listener and in getView.
		 */
		private String[] names = getContext().getResources().getStringArray(R.array.setting_account);
		private ViewHolder holder;

		public LocalAdapter() {
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are not backed by data objects, so the position itself serves as the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup viewGroup) {
			// ViewHolder优化布局
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = View.inflate(getContext(), R.layout.item_mine_list, null);
				holder.name = (TextView) contentView.findViewById(R.id.tv_item_mine);
				holder.phone = (TextView) contentView.findViewById(R.id.tv_item_phone);
				holder.ic = (ImageView) contentView.findViewById(R.id.iv_item_mine);
				holder.arrows = (ImageView) contentView.findViewById(R.id.iv_item_goto);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Every row, new or recycled, hides the left icon.
			holder.ic.setVisibility(View.GONE);
			holder.name.setText(names[position]);
			// 显示头像
			if (position == 0) {
				holder.phone.setVisibility(View.GONE);
				// 显示icon头像,设置显示的位置
				if (iv == null) {
					iv = new ImageView(getContext());
					int dim = getContext().getResources().getDimensionPixelSize(R.dimen.setting_head_size);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dim, dim);
					// Margins are in pixels, so the 30 px gap does not scale with screen density.
					lp.setMargins(0, 0, 30, 0);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_item_goto);
					((RelativeLayout) contentView).addView(iv, lp);
					
					UserCenterController uc = UserCenterController.getInstance();
					iv.setImageBitmap(uc.getBitmapHead());
				}

			} else if (1 == position) {
				holder.arrows.setVisibility(View.GONE);
				// Row 1 hides the arrow because the phone number is display only; the number is
				// read from the local user info each time the row is drawn.
				UserInfo info = UserCenter.getInstance().getLocalInfo();
				holder.phone.setText(String.valueOf(info.getPhone()));
				holder.phone.setVisibility(View.VISIBLE);
			}

			return contentView;
		}

		class ViewHolder {
			ImageView ic;
			TextView name;
			TextView phone;
			ImageView arrows;
		}
	}

	/**
	 * 按钮监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login_out:
			MobclickAgentEx.onEvent(getContext(), "AccountSettingsPage", "退出登录项");
			LayoutUtils.showPopWindow("退出登录", "确定退出登录吗?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only when logout returns true is the page stack cleared and the login page
					// opened, followed by clearing map data and notifying the application. On
					// false the dialog closes and the user stays on this page.
					if (UserCenter.getInstance().logout()) {					
						LayoutUtils.getPopupWindow().dismiss();
						PageManager.getInstance().finishAll();
						PageManager.getInstance().goPage(LoginPage.class);
						MapController.getInstance().clearAll();
						StringUtil.toastStringShort("登出成功");
						OBDApplication.getInstance().onLogout();
					} else {
						LayoutUtils.getPopupWindow().dismiss();
						StringUtil.toastStringShort("登出失败");
					}
				}
			});
			break;
		case R.id.btn_mine_camera: {
			// The panel is hidden after each choice; the picture result arrives later in
			// onActivityResult.
			PictureActivityUtil.doTakePhoto();
			ll_choose_photo_dialog.setVisibility(View.GONE);
			break;
		}
		case R.id.btn_mine_pick_picture:
			PictureActivityUtil.doPickPhotoFromGallery();
			ll_choose_photo_dialog.setVisibility(View.GONE);
			break;
		case R.id.btn_mine_cancel:
			ll_choose_photo_dialog.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
