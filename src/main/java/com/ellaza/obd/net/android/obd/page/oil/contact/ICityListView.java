/*
 * Callbacks a city list view implements to receive loaded cities, learn of a failed load, and run
 * disHud.
 */
package com.ellaza.obd.net.android.obd.page.oil.contact;

import com.ellaza.obd.foundation.mvp.IMvpView;
import com.ellaza.obd.net.android.obd.bean.City;

import java.util.List;

public interface ICityListView extends IMvpView {
    void notifyDataSetChanged(List<City> list);
    void notifyDataFailed();
    void disHud();


}
