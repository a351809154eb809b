/*
 * Exposes the Android View that an implementing object shows.
 */
package com.ellaza.obd.net.android.fram;

import android.view.View;

public interface BaseView {
	public View getView();
}
