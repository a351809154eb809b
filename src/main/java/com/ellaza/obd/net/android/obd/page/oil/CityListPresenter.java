/*
 * Fetches the city list over HTTP and reports it to an ICityListView. getCityList posts to
 * CITY_LIST with a Gson callback typed as List<City>. It drops any city that lacks a name, id,
 * pinyin or letter. It then posts to the presenter's Handler, which hides the view's loading
 * overlay and passes on the filtered list. On failure it likewise hides the overlay and then calls
 * notifyDataFailed.
 */
package com.ellaza.obd.net.android.obd.page.oil;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.ellaza.obd.foundation.mvp.BasePresenter;
import com.ellaza.obd.foundation.net.GsonHttpCallback;
import com.ellaza.obd.foundation.net.HttpResponse;
import com.ellaza.obd.foundation.net.HttpUtil;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.obd.bean.City;
import com.ellaza.obd.net.android.obd.page.oil.contact.ICityListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市列表Presenter
 */
public class CityListPresenter extends BasePresenter<ICityListView> {
    /**
     * Created with the presenter, so it is bound to the looper of the thread that built the
     * presenter. All view callbacks are posted to that thread.
     */
    private Handler handler = new Handler();

    public CityListPresenter(ICityListView view) {
        super(view);
    }

    @Override
    public void clear() {

    }

    public void getCityList() {
        // The anonymous TypeToken subclass keeps the generic List<City> type, which Gson needs to
        // parse the response into City objects.
        Type type = new TypeToken<List<City>>() {
        }.getType();
        HttpUtil.post(URLConfigs.CITY_LIST, null, null, new GsonHttpCallback<List<City>>(type) {
            @Override
            protected void onSuccess(final List<City> cities, HttpResponse httpResponse) {
                if (Log.isLoggable(LogTag.TEMP, 2)) {
                    Log.d(LogTag.TEMP, "获取城市列表成功 -->> ");
                }
                final ArrayList<City> cityList = new ArrayList<>();
                for (City city : cities) {
                    // Each of these four fields is required. A single null skips only that city
                    // and does not fail the whole list.
                    if (city.get_city_name() == null || city.get_id() == null || city.get_city_pinyin() == null || city.get_city_letter() == null) {
                        continue;
                    } else {
                        cityList.add(city);
                    }
                }
                // The view is updated through the handler rather than on the HTTP callback thread,
                // and the overlay is hidden before the new rows are shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().disHud();
                        getView().notifyDataSetChanged(cityList);
                    }
                });
            }

            @Override
            public void onFailure(int httpCode, Exception e, HttpResponse httpResponse) {
                // Failure is handled the same way: it runs on the handler thread, and the overlay
                // is hidden before the error toast is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().disHud();
                        getView().notifyDataFailed();
                    }
                });
            }
        }, null);
    }
}
