/*
 * Implements IMvpView's two alerts as short toasts, with the resource-id form resolving its string
 * and delegating to the text form.
 */
package com.ellaza.obd.foundation.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ellaza.obd.foundation.mvp.IMvpView;

/**
 * 所有Fragment的基类，提供IMvpView的提示
 */
public class BaseFragment extends Fragment implements IMvpView {

	@Override
	public void alert(int messageResId) {
		// getContext is null once the fragment is detached, so alerts that arrive then are dropped
		// instead of throwing.
		if (getContext() != null) {
			alert(getContext().getString(messageResId));
		}
	}

	@Override
	public void alert(String message) {
		if (getContext() != null) {
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
