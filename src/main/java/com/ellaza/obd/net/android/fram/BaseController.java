/*
 * Binds a model onto a view; default unBind does nothing.
 */
package com.ellaza.obd.net.android.fram;

import android.view.View;

public abstract class BaseController<V extends View, M> {
	public abstract void bind(V view, M model);

	public void unBind() {

	};
}
