/*
 * Three-step vehicle model picker. It loads top-level brands, grouped by initial letter, into a
 * list with a letter index bar. Opening a brand fetches its series into an expandable list
 * overlay, and expanding a series fetches its models on demand. Picking a model returns a
 * BrandTypeThree of all three levels under the "brand" extra with RESULT_OK and finishes the
 * activity. brandLevel1 and level2Adapter act as tokens, so responses that arrive after the
 * overlay was closed or switched are ignored, and back first closes the overlay.
 */
package com.ellaza.obd.net.android.obd.page.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.base.TitlebarFragment;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandBundle;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandBundle.BrandBean;
import com.ellaza.obd.net.android.obd.page.carinfo.model.BrandTypeThree;
import com.ellaza.obd.net.android.obd.page.carinfo.model.CarBrandViewModel;
import com.ellaza.obd.net.android.obd.page.carinfo.repo.BrandWebsvc;
import com.ellaza.obd.net.android.obd.view.LetterIndexerView;
import com.ellaza.obd.net.android.obd.widget.ProgressDialogIndicator;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @text 选择车型: 一级品牌(字母索引) → 二级车系 → 三级车型, 选中车型后带"brand"返回
 */
public class ChooseCarTypePage extends TitlebarFragment {
	/** 一级品牌查询用的上级id */
	private static final String ROOT_BRAND_ID = "0";

	/**
	 * Inflated once and reused, so later onCreateView calls return the same tree without reloading
	 * brands.
	 */
	private View rootView;
	private ListView lv_brand_level1;
	private LetterIndexerView letterIndexerView;
	private View ll_brand_level2;
	private ExpandableListView elv_brand_level2;
	private ProgressDialogIndicator progress;
	/**
	 * Main-thread handler used only to post failure toasts; its queue is cleared in onDestroy.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 一级品牌行及每行的首字母 */
	private List<CarBrandViewModel> brandRows = new ArrayList<CarBrandViewModel>();
	/**
	 * Parallel to brandRows: each entry is the initial letter of that row's bundle. Bundles A (two
	 * brands) and B (one brand) give [A, A, B].
	 */
	private List<String> rowLetters = new ArrayList<String>();
	private BrandLevel1Adapter level1Adapter;
	/** 选中的一级品牌, 二级列表打开时不为null */
	private BrandBean brandLevel1;
	/**
	 * Non-null only while a series list is showing; its identity tells a level-3 response whether
	 * it still belongs to the current list.
	 */
	private BrandLevel2Adapter level2Adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.page_choose_car_type, null);
			lv_brand_level1 = (ListView) rootView.findViewById(R.id.lv_brand_level1);
			letterIndexerView = (LetterIndexerView) rootView.findViewById(R.id.letter_indexer);
			ll_brand_level2 = rootView.findViewById(R.id.ll_brand_level2);
			elv_brand_level2 = (ExpandableListView) rootView.findViewById(R.id.elv_brand_level2);
			letterIndexerView.initTextView((TextView) rootView.findViewById(R.id.tv_letter_dialog));
			getTitlebar().setTitle(R.string.title_choose_car_type);
			progress = new ProgressDialogIndicator(getActivity());
			level1Adapter = new BrandLevel1Adapter();
			lv_brand_level1.setAdapter(level1Adapter);
			setListener();
			loadBrandLevel1();
		}
		return rootView;
	}

	private void setListener() {
		letterIndexerView.setOnLetterClickedListener(new LetterIndexerView.OnLetterClickedListener() {
			@Override
			public void onLetterClicked(String strLetter) {
				// indexOf finds the first row with that letter, which is where its header shows. A
				// letter with no rows gives -1 and is ignored.
				int position = rowLetters.indexOf(strLetter);
				if (position >= 0) {
					lv_brand_level1.setSelection(position);
				}
			}
		});
		lv_brand_level1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the click position indexes brandRows directly.
				openBrandLevel2(brandRows.get(position).getBrandModel());
			}
		});
		// 展开车系时才取它的车型
		elv_brand_level2.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Only series whose models are not yet bound trigger a request.
				if (!level2Adapter.hasBindGroupData(groupPosition)) {
					loadBrandLevel3(groupPosition);
				}
			}
		});
		elv_brand_level2.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				BrandBean level2 = level2Adapter.getGroup(groupPosition);
				BrandBean level3 = level2Adapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent();
				// The result carries the chosen brand, series and model. brandLevel1 is non-null
				// here, because children exist only while the series list is open.
				intent.putExtra("brand", new BrandTypeThree(brandLevel1, level2, level3));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				return true;
			}
		});
	}

	private void loadBrandLevel1() {
		BrandWebsvc.getBranch(BrandWebsvc.LEVEL1, ROOT_BRAND_ID, progress,
				new GsonHttpCallback<List<BrandBundle>>(new TypeToken<List<BrandBundle>>() {
				}.getType()) {
					@Override
					protected void onSuccess(List<BrandBundle> brandList, HttpResponse hR) {
						// Cleared first so a response replaces the rows instead of adding to them.
						brandRows.clear();
						rowLetters.clear();
						for (BrandBundle bundle : brandList) {
							for (BrandBean bean : bundle.brands) {
								CarBrandViewModel row = new CarBrandViewModel(bean._brand_name, bean._pinyin,
										bean._image_url);
								row.setBrandModel(bean);
								brandRows.add(row);
								rowLetters.add(bundle.initialLetter);
							}
						}
						// The index bar's letters are replaced as a whole, and the bar is redrawn
						// to show them.
						letterIndexerView.arrLetters = BrandWebsvc.makeBrandSections(brandList).toArray(new String[0]);
						letterIndexerView.invalidate();
						level1Adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int httpCode, Exception e, HttpResponse hR) {
						super.onFailure(httpCode, e, hR);
						showFailure();
					}
				});
	}

	/**
	 * 打开一级品牌下的车系列表
	 */
	private void openBrandLevel2(final BrandBean level1) {
		// Set before the request so the response can check that this brand is still the selected
		// one.
		brandLevel1 = level1;
		ll_brand_level2.setVisibility(View.VISIBLE);
		// Clears any previous brand's series while the new ones load.
		elv_brand_level2.setAdapter((BrandLevel2Adapter) null);
		BrandWebsvc.getBranch(BrandWebsvc.LEVEL2, level1._id, progress,
				new GsonHttpCallback<List<BrandBean>>(new TypeToken<List<BrandBean>>() {
				}.getType()) {
					@Override
					protected void onSuccess(List<BrandBean> brandList, HttpResponse hR) {
						// 期间已关闭或换了品牌
						if (brandLevel1 != level1) {
							return;
						}
						level2Adapter = new BrandLevel2Adapter(getActivity(), brandList);
						elv_brand_level2.setAdapter(level2Adapter);
					}

					@Override
					public void onFailure(int httpCode, Exception e, HttpResponse hR) {
						super.onFailure(httpCode, e, hR);
						showFailure();
					}
				});
	}

	private void loadBrandLevel3(final int groupPosition) {
		// Captured so the response can tell whether the list it was meant for is still showing.
		final BrandLevel2Adapter adapter = level2Adapter;
		BrandWebsvc.getBranch(BrandWebsvc.LEVEL3, adapter.getGroup(groupPosition)._id, progress,
				new GsonHttpCallback<List<BrandBean>>(new TypeToken<List<BrandBean>>() {
				}.getType()) {
					@Override
					protected void onSuccess(List<BrandBean> brandList, HttpResponse hR) {
						// A response for a closed or replaced list is dropped.
						if (adapter == level2Adapter) {
							adapter.bindBrandLevel3(groupPosition, brandList);
						}
					}

					@Override
					public void onFailure(int httpCode, Exception e, HttpResponse hR) {
						super.onFailure(httpCode, e, hR);
						showFailure();
					}
				});
	}

	private void showFailure() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The fragment may have left its activity by the time the post runs; in that case
				// no toast is shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.text_get_brand_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 关闭车系列表
	 *
	 * @return 车系列表原来是打开的
	 */
	private boolean closeBrandLevel2() {
		// If the list is already closed or was never built, this returns false so the back press
		// is not consumed here.
		if (ll_brand_level2 == null || ll_brand_level2.getVisibility() != View.VISIBLE) {
			return false;
		}
		ll_brand_level2.setVisibility(View.GONE);
		// Clearing brandLevel1 and level2Adapter makes any level 2 or 3 response still in flight
		// discard itself.
		brandLevel1 = null;
		if (level2Adapter != null) {
			level2Adapter.clearData();
			level2Adapter = null;
		}
		elv_brand_level2.setAdapter((BrandLevel2Adapter) null);
		return true;
	}

	/**
	 * 返回键(按下后松开)和标题栏的返回都经TitlebarActivity.onBackPressed到这里
	 */
	@Override
	public boolean onFragmentPressedBack() {
		// Returns true only when the series list was open and has now been closed.
		return closeBrandLevel2();
	}

	@Override
	public void onDestroy() {
		if (progress != null) {
			progress.release();
			progress = null;
		}
		// Drops pending failure toasts so none run after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class BrandLevel1Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brandRows.size();
		}

		@Override
		public CarBrandViewModel getItem(int position) {
			return brandRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_brand, parent, false);
			}
			TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_brand_letter);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
			// 每个字母的第一行显示字母
			String letter = rowLetters.get(position);
			// With rowLetters [A, A, B], rows 0 and 2 show their letter header and row 1 hides it,
			// because it repeats row 0's letter.
			if (position == 0 || !TextUtils.equals(letter, rowLetters.get(position - 1))) {
				tv_letter.setVisibility(View.VISIBLE);
				tv_letter.setText(letter);
			} else {
				tv_letter.setVisibility(View.GONE);
			}
			tv_name.setText(getItem(position).getName());
			return convertView;
		}
	}
}
