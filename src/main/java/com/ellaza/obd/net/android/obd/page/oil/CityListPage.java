/*
 * City picker page. initData shows a loading overlay, asks CityListPresenter to fetch the cities,
 * and attaches the adapter to the still empty cityList. The presenter always calls disHud, then
 * calls either notifyDataSetChanged, which refills cityList in place, or notifyDataFailed. The
 * adapter groups rows by each city's letter and shows a header on the first row of each group. The
 * letter index bar and the scroll listener each map between list position and letter, in opposite
 * directions. Tapping a city saves its name and id through CityListData and goes back with the
 * name in a bundle.
 */
package com.ellaza.obd.net.android.obd.page.oil;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ellaza.obd.net.android.MainActivity;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.common.LayoutUtils;
import com.ellaza.obd.net.android.framework.common.StringUtil;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.TitleBar;
import com.ellaza.obd.net.android.obd.bean.City;
import com.ellaza.obd.net.android.obd.page.oil.contact.ICityListView;
import com.ellaza.obd.net.android.obd.page.oil.data.CityListData;
import com.ellaza.obd.net.android.obd.view.LetterIndexerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市列表page
 */
public class CityListPage extends AppPage implements ICityListView, AdapterView.OnItemClickListener {
    @ViewInject(R.id.list_citvlist)
    private ListView list_citvlist;
    private CityListAdapter mCityListAdapter;
    private CityListPresenter cityListPresenter;
    private TitleBar titleBar;
    /**
     * Shared by the page and the adapter. It is refilled in place, so the adapter always reads the
     * current contents.
     */
    private List<City> cityList = new ArrayList<City>();
    @ViewInject(R.id.textView_dialog)
    private TextView textView_dialog;
    @ViewInject(R.id.letterIndexerView)
    private LetterIndexerView letterIndexerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_city_list);
    }

    @Override
    public void initView() {
        titleBar = new TitleBar(this, R.id.title_city_list);
        titleBar.setText(getContext().getResources().getString(R.string.title_city_list), TitleBar.TitleArea.MID);
        letterIndexerView.initTextView(textView_dialog);
    }

    @Override
    public void setListener() {
        list_citvlist.setOnItemClickListener(this);

        letterIndexerView.setOnLetterClickedListener(new LetterIndexerView.OnLetterClickedListener() {
            @Override
            public void onLetterClicked(String strLetter) {
                // A section index is a character code. Example: tapping "B" passes 66, and the
                // adapter returns the first row whose city letter starts with B; that row is then
                // selected.
                int position = mCityListAdapter.getPositionForSection(strLetter.charAt(0));
                list_citvlist.setSelection(position);
            }
        });

        list_citvlist.setOnScrollListener(new AbsListView.OnScrollListener() {

            // The latest first visible row, recorded by onScroll so the idle handler can map it to
            // a letter.
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the top row's section is turned back into a letter,
                    // and the matching entry of arrLetters is highlighted. If the letter is not in
                    // arrLetters, the highlight does not change.
                    int section = mCityListAdapter.getSectionForPosition(firstVisibleItem);
                    char strLetter = (char) section;
                    for (int i = 0; i < letterIndexerView.arrLetters.length; i++) {
                        if (String.valueOf(strLetter).equals(letterIndexerView.arrLetters[i])) {
                            letterIndexerView.setChosenPosition(i);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void initData() {
        LayoutUtils.showHud(MainActivity.getInstance(), "正在加载城市");

        cityListPresenter = new CityListPresenter(this);
        cityListPresenter.getCityList();

        // The adapter starts on the empty cityList; the presenter's callback fills it later
        // through notifyDataSetChanged.
        mCityListAdapter = new CityListAdapter();
        list_citvlist.setAdapter(mCityListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = cityList.get(position).get_city_name();
        String cityID = cityList.get(position).get_id();
        // Stores the chosen name and id with null for the oil number. Only the name goes back in
        // the bundle.
        CityListData.saveCityName_IdAndOilNumber(cityName, cityID, null);

        Bundle bundle = new Bundle();
        bundle.putString("cityName", cityName);
        PageManager.getInstance().goBack(bundle);
    }

    @Override
    public void disHud() {
        LayoutUtils.disHud();
    }

    @Override
    public void notifyDataSetChanged(List<City> cities) {
        // The contents are replaced instead of the list object, because the adapter reads cityList
        // directly.
        cityList.clear();
        cityList.addAll(cities);
        mCityListAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataFailed() {
        StringUtil.toastStringShort("获取城市列表失败");
    }

    /**
     * 进行填充数据
     */
    private class CityListAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            Holder holder;
            // A recycled row brings its Holder in the tag. A new row is inflated and gets a Holder
            // built from its two text views.
            if (convertView != null) {
                view = convertView;
                holder = (Holder) view.getTag();
            } else {
                view = View.inflate(getContext(), R.layout.item_citylist, null);

                holder = (Holder) view.getTag();
                if (holder == null) {
                    holder = new Holder();
                    holder.textView_item_firstLetter = (TextView) view.findViewById(R.id.textView_item_firstletter);
                    holder.tv_city = (TextView) view.findViewById(R.id.tv_city);
                    view.setTag(holder);
                }
            }

            holder.tv_city.setText(cityList.get(position).get_city_name());

            int section = getSectionForPosition(position);
            // A row shows its letter header only when it is the first row of its section. Example:
            // with letters A, A, B in rows 0 to 2, row 1 maps back to row 0 and hides the header,
            // while row 2 maps to itself and shows B.
            if (position == getPositionForSection(section)) {
                holder.textView_item_firstLetter.setVisibility(View.VISIBLE);
                holder.textView_item_firstLetter.setText(String.valueOf(cityList.get(position).get_city_letter()));
            } else {
                holder.textView_item_firstLetter.setVisibility(View.GONE);
            }

            return view;
        }

        private class Holder {
          public   TextView tv_city;
            public TextView textView_item_firstLetter;//开头大写字母
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * 获取section的位置
         *
         * @param sectionIndex
         * @return
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            // Scans linearly from the top and returns the first row whose letter's first char
            // equals the index, or -1 when no row matches.
            for (int i = 0; i < getCount(); i++) {
                int firstChar = String.valueOf(cityList.get(i).get_city_letter()).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 获取position所属的section
         *
         * @param position
         * @return
         */
        @Override
        public int getSectionForPosition(int position) {
            // The section is the character code of the first char of the city letter, so "C" gives
            // 67.
            return String.valueOf(cityList.get(position).get_city_letter()).charAt(0);
        }
    }
}
