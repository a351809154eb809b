/*
 * Shows the user's stored cars as swipeable cards, each with its violation count, fine total and
 * score total, and under the cards the violation list of the card in view, with a row of dots
 * marking the current card. onResume reloads the cars from CarStorageManager, fills the lower list
 * with the first car's stored violations and fetches them from the server when none are stored.
 * Turning a card swaps the list the same way. Network answers are saved to storage and applied to
 * views through runOnui. Both adapters, the dot drawable and the response callbacks share allCars
 * and carViolationsInfoArrayList.
 */
package com.ellaza.obd.net.android.obd.page.violation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.AsyncTaskEx;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserIdAndType;
import com.ellaza.obd.net.android.OBDApplication;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.OBDHttpHandler;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.common.UtilTools;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.sp.PreferencesConfig;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.Constants;
import com.ellaza.obd.net.android.obd.bean.CarInfoBean;
import com.ellaza.obd.net.android.obd.bean.CarViolationsBean;
import com.ellaza.obd.net.android.obd.bean.CarViolationsInfo;
import com.ellaza.obd.net.android.obd.view.TitleBarView;
import com.ellaza.obd.net.android.obd.violation.CarStorageManager;
import com.ellaza.obd.net.android.obd.violation.ViolationFileHelper;
import com.umeng.social.MobclickAgentEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolationInfoPage extends TitlebarFragment {
	private Context                                mContext;

	private TitleBarView                           titlebar;
	private ListView                               listView;
	private ViewPager                              viewPager;
	private View                                   dotView;
	private TextView                               view_bg;

	public final int                               connectTimeOut = 60;
	/**
	 * Reloaded from storage on every resume. A card's pager position is its index here, and the
	 * cards, the dots and the add-car limit all read this list.
	 */
	private ArrayList<CarInfoBean>                 allCars;
	/**
	 * The rows the lower ListView shows. It is either pointed at a car's stored list or cleared
	 * and refilled in place by a network answer. The adapter reads the field on every call, so
	 * after either change only notifyDataSetChanged is needed.
	 */
	private List<CarViolationsInfo>                carViolationsInfoArrayList;
	private ViolationInfoBaseAdapter               infoListAdapter;
	private ViolationInfoViewpagerAdapter          infoViewpagerAdapter;
	private TitleBar    titleBar;

	/**
	 * Set on each page selection. The dots do not use it; they read the pager's current item
	 * directly.
	 */
	private int                                    currentPagePosition;
	private DotDrawable                            dotDrawable;
	private String                                 userId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_violation_info, null);
		initView(view);
		return view;
	}

	// 初始化布局
	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.listView_violation);
		view_bg = (TextView) view.findViewById(R.id.tv_violation_noInfo);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager_violation);
		dotView = view.findViewById(R.id.view_dot_violation);

		// Saved before any adapter or drawable is built, because the DotDrawable field
		// initializers, the list rows and the toasts all use this context.
		mContext = getContext();

		infoListAdapter = new ViolationInfoBaseAdapter();
		infoViewpagerAdapter = new ViolationInfoViewpagerAdapter();
		viewPager.setOnPageChangeListener(new ViolationInfoPageChangeListener());

		// Read once per view creation and sent as "userid" with every violation request.
		UserIdAndType currentIdAndType = UserCenter.getInstance().getCurrentIdAndType();
		userId = currentIdAndType.userId;
		if (Log.isLoggable(LogTag.TEMP, 2)) {
			Log.d(LogTag.TEMP, "userId -->> userId");
		}
	}

	/**
	 * @category 生命周期
	 */
	public void onStart() {
		super.onStart();
		// The title bar is fetched and its add button shown on every start, because onPause hides
		// that button when the page goes to the background.
		titlebar = getTitlebar();

		titlebar.setTitle(R.string.title_violation);

		titlebar.showRightImageButton(R.drawable.btn_violation_add_car, addCar);
	};

	/**
	 * @category 生命周期
	 */
	public void onPause() {
		super.onPause();
		titlebar.setRightImageVisibility(false);
	}
	
	/**
	 * The most cars allowed. With 10 stored cars the add button shows a toast; with 9 it still
	 * opens ViolationAddCarPage.
	 */
	private static final int TOTAL_CAR = 10;
	private View.OnClickListener addCar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int carSize = allCars.size();
			if(carSize >= TOTAL_CAR){
				Toast.makeText(mContext, R.string.tip_violationAdd_totalCar, Toast.LENGTH_LONG).show();
			}else{
				getTitlebarActivity().showFragment(new ViolationAddCarPage(), true);
			}
		}
	};

	/**
	 * 设置违章信息
	 */
	private void setViolationInfo() {

		// Reloaded on every resume, so a car added or edited on ViolationAddCarPage appears on
		// return. The first car is read right below, so the page needs at least one stored car.
		allCars = CarStorageManager.getInstance().getAllCarList();

		// With nothing stored for the first car, the list starts as a new empty list and the
		// request fills it later. The network callback clears and refills this same object.
		if (CarStorageManager.getInstance().getViolation(allCars.get(0)) == null) {
			carViolationsInfoArrayList = new ArrayList<CarViolationsInfo>();
			refreshCarViolationFromNet(allCars.get(0));
		} else {
			carViolationsInfoArrayList = CarStorageManager.getInstance().getViolation(allCars.get(0)).getCarviolations();
			listView.setVisibility(carViolationsInfoArrayList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
			view_bg.setVisibility(carViolationsInfoArrayList.isEmpty() ? View.VISIBLE : View.GONE);
		}

		// The lower list is chosen for the first car, which matches the pager's first card.
		viewPager.setAdapter(infoViewpagerAdapter);
		listView.setAdapter(infoListAdapter);
		// A new drawable is made on each resume. The view is sized to hold one dot slot per car.
		dotDrawable = new DotDrawable();
		dotView.setBackgroundDrawable(dotDrawable);
		// Each slot is the gap plus a small dot's diameter, 3dp + 6dp. At a density of 2 with 3
		// cars this is (6 + 12) * 3 + 3 = 57px wide. The height is the large dot's diameter, 10dp
		// = 20px.
		dotView.getLayoutParams().width = (int) ((dotDrawable.dotDistance + (dotDrawable.radius * 2)) * allCars.size()) + 3;
		dotView.getLayoutParams().height = (int) (dotDrawable.bigRadius * 2);
	}

	/**
	 * 重新加载页面
	 * @param car
	 */
	private void refreshCarData(CarInfoBean car) {
		// Called from onPageSelected. It reads only storage and goes to the network only when this
		// car has nothing stored.
		CarViolationsBean carViolationsBean = CarStorageManager.getInstance().getViolation(car);
		if (carViolationsBean == null) {
			// While the request runs, the list is hidden and the no-violation notice is shown. The
			// network callback shows the list again if violations come back.
			listView.setVisibility(View.INVISIBLE);
			view_bg.setVisibility(View.VISIBLE);
			refreshCarViolationFromNet(car);
		} else {
			carViolationsInfoArrayList = carViolationsBean.getCarviolations();
			// 如果大于0,显示列表并隐藏无违章提示
			if (carViolationsInfoArrayList.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				view_bg.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.INVISIBLE);
				view_bg.setVisibility(View.VISIBLE);
			}
			// The adapter reads the field that was just reassigned, so this notify alone redraws
			// the rows for the new car.
			infoListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @category 生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		setViolationInfo();
		
	}

	/**
	 * 从服务器刷新违章信息
	 */
	private void refreshCarViolationFromNet(final CarInfoBean carInfoBean) {
		HttpHandler httpHandler = new OBDHttpHandler(mContext);
		httpHandler.setRequest(URLConfigs.VIOLATION_SAVE_URL, HttpHandler.HttpRequestType.POST);
		httpHandler.addParameter("token", UserCenter.getInstance().getCurrentUserToken());
		httpHandler.addParameter("product", Constants.APP_MARK);
		httpHandler.addParameter("userid", userId);
		// The city name and city code come from the car's city authority record.
		httpHandler.addParameter("city", carInfoBean.getCityAuthorityBean().getCityName());
		httpHandler.addParameter("citypinyin", carInfoBean.getCityAuthorityBean().getCityCode());
		httpHandler.addParameter("pushid", PreferencesConfig.AIXINTUI_TOKEN.get());
		httpHandler.addParameter("push_tf", "0");
		httpHandler.addParameter("hphm", carInfoBean.getCarLicenceNum());
		
		// The class number and engine number are sent only when the car's city authority flags say
		// that city needs them.
		if(carInfoBean.getCityAuthorityBean().isClass_()){
			httpHandler.addParameter("classno", carInfoBean.getClassno());
		}
		if(carInfoBean.getCityAuthorityBean().isEngine()){
			httpHandler.addParameter("engineno", carInfoBean.getEngineno());
		}
		

		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int httpCode, String responseMessage, byte[] bytes) {
				if (Log.isLoggable(LogTag.TEMP, 2)) {
					Log.d(LogTag.TEMP, "httpCode -->> " + httpCode);
				}
				// Only 202 and 503 skip the body. Every other HTTP code, including error codes, is
				// parsed as a JSON answer.
				switch (httpCode) {
				case 202:
					runOnui(new Runnable() {
						public void run() {
							LayoutUtils.disHud();
							StringUtil.toastStringLong(R.string.text_violation_netTimeOut);
						}
					});
					break;
				case 503:// 网络不可用
					runOnui(new Runnable() {
						@Override
						public void run() {
							LayoutUtils.disHud();
							StringUtil.toastStringLong(R.string.event_network_is_unavialable);
						}
					});
					break;
				default:
					try {
						// The body is decoded as UTF-8. An encoding failure is only printed; the
						// HUD below is still dismissed.
						JSONObject responseJson = new JSONObject(new String(bytes, "UTF-8"));
						String message = responseJson.has("message") ? responseJson.getString("message") : "";
						// Only status is required. A missing message becomes "" and a missing
						// count becomes 0, and a missing status goes to the JSONException handler,
						// which tells the user.
						int status = responseJson.getInt("status");
						int count = responseJson.has("count") ? responseJson.getInt("count") : 0;
						// Status 0 stores and shows the result. Statuses 1001, 1002 and 1004 are
						// only logged, 1003 shows the not-logged-in tip, and any other status
						// shows the server's message.
						switch (status) {
						case 0:// success
							final CarViolationsBean carViolationsBean = ViolationFileHelper.jsonToViolationsFromNet(responseJson);
							// The result is stored through CarStorageManager, so later page
							// switches read it from storage without a request.
							CarStorageManager.getInstance().saveViolations(carInfoBean, carViolationsBean);
							runOnui(new Runnable() {

								@Override
								public void run() {
									LayoutUtils.disHud();
									// The card is updated whichever card is in view, so a card
									// turned away from still shows fresh totals.
									updateCarInfo(carInfoBean.getCarLicenceNum(),carViolationsBean);
									// The list below the cards is the shown car's: the answer for
									// a car the user has turned from changes its card alone.
									if (allCars.indexOf(carInfoBean) != viewPager.getCurrentItem()) {
										return;
									}
									// The list is cleared and refilled in place, on the UI thread,
									// because both the adapter and other code read this field.
									carViolationsInfoArrayList.clear();
									carViolationsInfoArrayList.addAll(carViolationsBean.getCarviolations());
									infoListAdapter.notifyDataSetChanged();
									// Which view is shown follows the server's count field, not
									// the list size. A count of 0 shows the notice and toasts the
									// server message.
									if (count == 0) {
										listView.setVisibility(View.INVISIBLE);
										view_bg.setVisibility(View.VISIBLE);
										Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
									} else {
										listView.setVisibility(View.VISIBLE);
										view_bg.setVisibility(View.GONE);
									}
								}
							});
							break;
						case 1001:
							if (Log.isLoggable(LogTag.TEMP, 2)) {
								Log.d(LogTag.TEMP, " message-->> " + message);
							}
							break;
						case 1002:
							if (Log.isLoggable(LogTag.TEMP, 2)) {
								Log.d(LogTag.TEMP, " message-->> " + message);
							}
							break;
						case 1003:// 用户未登陆
							if (Log.isLoggable(LogTag.TEMP, 2)) {
								Log.d(LogTag.TEMP, " message-->> " + message);
							}
							StringUtil.toastStringLong(R.string.tip_notLogin);
							break;
						case 1004:
							if (Log.isLoggable(LogTag.TEMP, 2)) {
								Log.d(LogTag.TEMP, " message-->> " + message);
							}
							break;
						default:
							StringUtil.toastStringLong(message);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						StringUtil.toastStringLong(R.string.text_violation_dataError);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// After every parsed answer the HUD is dismissed again, including when the
					// status is not 0 and after a JSON error.
					runOnui(new Runnable() {
						@Override
						public void run() {
							LayoutUtils.disHud();
						}
					});
					break;
				}
			}
		});

		// A new handler is created for every call. The loading HUD is shown just before the
		// request starts and is dismissed on the UI thread by every answer.
		if (httpHandler.getStatus() != AsyncTaskEx.Status.FINISHED) {
			// The HUD is shown right before the request starts, and each of the three answer
			// branches above dismisses it.
			LayoutUtils.showHud(getActivity(), mContext.getResources().getString(R.string.text_loading));
			httpHandler.execute();
		}
	}

	/**
	 * Response callbacks touch views only through this, which posts the work to the activity's UI
	 * thread; once the user has left the page (no activity) the work is dropped.
	 */
	public void runOnui(Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * 更新车辆信息
	 * @param carNum
	 * @param carViolationsBean
	 */
	private void updateCarInfo(String carNum, CarViolationsBean carViolationsBean) {
		// Finds the queried car's card through the Integer tag set in instantiateItem (its index in
		// allCars). A card the pager holds no longer is built again from storage.
		int position = 0;
		// A linear search by licence number that stops at the first match. For cars [A, B, C] and
		// carNum B, the position is 1. When no car matches, the position ends at allCars.size()
		// and no card has that tag.
		while (position < allCars.size() && !allCars.get(position).getCarLicenceNum().equals(carNum)) {
			position++;
		}
		// The tag is the Integer set in instantiateItem, and the int is boxed so that
		// findViewWithTag's equals comparison can match it.
		View view = viewPager.findViewWithTag(position);
		if (view == null) {
			return;
		}
		TextView tv_carNum = (TextView) view.findViewById(R.id.tv_item_viewPager_carNum);
		TextView tv_violationNum = (TextView) view.findViewById(R.id.tv_item_viewPager_violationNum);
		TextView tv_totalMoney = (TextView) view.findViewById(R.id.tv_item_viewPager_totalMoney);
		TextView tv_totalScore = (TextView) view.findViewById(R.id.tv_item_viewPager_totalSore);

		// A null licence number leaves the card's title as it is and still updates the three
		// totals.
		if (carNum != null) {
			tv_carNum.setText(carNum);
		}
		if (carViolationsBean == null) {
			tv_violationNum.setText("0");
			tv_totalMoney.setText("0");
			tv_totalScore.setText("0");
		} else {
			tv_violationNum.setText(carViolationsBean.getCarviolations().size() + "");
			tv_totalMoney.setText(carViolationsBean.getAllMoney() + "");
			tv_totalScore.setText(carViolationsBean.getAllScore() + "");
		}
	}

	private class ViolationInfoPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The pager position indexes allCars directly, because each card was built from
			// allCars.get(position).
			CarInfoBean car = allCars.get(position);
			refreshCarData(car);
			// The dots are redrawn from viewPager.getCurrentItem, which already holds the new
			// position when this listener runs.
			dotDrawable.invalidateSelf();
			currentPagePosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * ViewPager的适配器
	 */
	private class ViolationInfoViewpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return allCars.size();
		}

		public String getItemAtPosition() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Receives the object that instantiateItem returned, which is the card View.
			return allCars.indexOf(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each card's View serves as its own key object.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(mContext, R.layout.item_violationinfo_viewpager, null);
			TextView tv_carNum = (TextView) view.findViewById(R.id.tv_item_viewPager_carNum);
			TextView tv_violationNum = (TextView) view.findViewById(R.id.tv_item_viewPager_violationNum);
			TextView tv_totalMoney = (TextView) view.findViewById(R.id.tv_item_viewPager_totalMoney);
			TextView tv_totalScore = (TextView) view.findViewById(R.id.tv_item_viewPager_totalSore);
			Button btn_refresh = (Button) view.findViewById(R.id.btn_item_viewPager_refresh);
			View iv_editCar = view.findViewById(R.id.iv_item_viewpager_editCar);
			// This tag is the index updateCarInfo searches for when a network answer arrives for
			// this car.
			view.setTag(position);
			// 将数据装进布局
			final CarInfoBean carInfoBean = allCars.get(position);
			tv_carNum.setText(carInfoBean.getCarLicenceNum());
			// The totals come from storage at the moment the card is built. Later network answers
			// update them through updateCarInfo.
			CarViolationsBean carViolationsBean = CarStorageManager.getInstance().getViolation(carInfoBean);
			if (carViolationsBean == null) {
				tv_violationNum.setText("0");
				tv_totalMoney.setText("0");
				tv_totalScore.setText("0");
			} else {
				tv_violationNum.setText(carViolationsBean.getCarviolations().size() + "");
				tv_totalMoney.setText(carViolationsBean.getAllMoney() + "");
				tv_totalScore.setText(carViolationsBean.getAllScore() + "");
			}
			btn_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fetches for this card's car. The answer always updates this card, and it
					// also updates the lower list when this card is still the current one.
					refreshCarViolationFromNet(carInfoBean);
					MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "刷新");
				}
			});

			iv_editCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The edit icon opens the same ViolationAddCarPage as the title-bar add
					// button, but with this car passed under the key "carInfoBean".
					bundle.putSerializable("carInfoBean", carInfoBean);
					getTitlebarActivity().showFragment(new ViolationAddCarPage(), true, bundle, false);
					MobclickAgentEx.onEvent(getContext(), "IllegalQueryPage", "编辑");
				}
			});

			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// The card is removed from the pager's container, the reverse of addView in
			// instantiateItem.
			container.removeView(view);
		}
	}

	/**
	 * 关于下方违章情况的BaseAdapter
	 */
	private class ViolationInfoBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is read from the shared field, so it follows whichever car's list is
			// current.
			return carViolationsInfoArrayList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				// Rows are inflated once and reused. The Holder keeps their text views so that
				// findViewById is not repeated on reuse.
				convertView = View.inflate(OBDApplication.getInstance().getApplicationContext(), R.layout.item_violation_infopage, null);
				holder = new Holder();
				holder.tv_dateYear = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_dateYear);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_arer);
				holder.tv_action = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_action);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_money);
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_item_vioInfo_score);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_dateYear.setText(carViolationsInfoArrayList.get(position).getDatetime());
			// The area and the action are each placed into a resource format string. The date,
			// money and score are set as they come.
			holder.tv_area.setText(mContext.getResources().getString(R.string.text_violation_location, carViolationsInfoArrayList.get(position).getArea()));
			holder.tv_action.setText(mContext.getResources().getString(R.string.text_violation_reason, carViolationsInfoArrayList.get(position).getAction()));
			holder.tv_money.setText(carViolationsInfoArrayList.get(position).getMoney());
			holder.tv_score.setText(carViolationsInfoArrayList.get(position).getScore());
			return convertView;
		}

		class Holder {
			TextView tv_dateHour, tv_dateYear, tv_area, tv_action, tv_score, tv_money;
		}
	}

	private class DotDrawable extends Drawable {
		/**
		 * Pixel sizes are computed once from dp when the drawable is created: 3dp for a small
		 * dot's radius, 5dp for the current dot's radius and 3dp for the gap between dots.
		 */
		float radius = UtilTools.dip2px(mContext, 3);
		float bigRadius = UtilTools.dip2px(mContext, 5);
		float dotDistance = UtilTools.dip2px(mContext, 3);
		Paint paint = new Paint();
		private int dotX;

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			// PixelFormat.UNKNOWN is returned because the dots cover only part of the bounds and
			// are drawn in translucent colours.
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void draw(Canvas canvas) {
			paint.setAntiAlias(true);
			paint.setColor(Color.parseColor("#4cffffff"));
			// The highlight comes from the pager itself, so it matches the card on screen whenever
			// the view is redrawn.
			int currentItem = viewPager.getCurrentItem();
			dotX = UtilTools.dip2px(mContext, 5);
			int dotY = UtilTools.dip2px(mContext, 5);
			// Dots are spaced by one slot each. At a density of 2 with 3 cars and card 1 current,
			// the centres sit at x = 10, 28 and 46px and y = 10px. The middle dot is white with
			// radius 10px, and the others are translucent white with radius 6px.
			for (int i = 0; i < allCars.size(); i++) {
				if (i == currentItem) {
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawCircle(dotX, dotY, bigRadius, paint);
					// The paint is set back to translucent so that the dots after the current one
					// are drawn dim.
					paint.setColor(Color.parseColor("#4cffffff"));
				} else {
					canvas.drawCircle(dotX, dotY, radius, paint);
				}
				dotX += (dotDistance + (radius * 2));
			}
		}

		/**
		 * Returns the x just past the last dot of the latest draw, which is 5dp plus one 9dp slot
		 * per car. It returns 0 before the first draw.
		 */
		public int getDrawableSize() {
			return dotX;
		}
	}
}
