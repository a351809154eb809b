/*
 * Keeps the view given at construction for the subclass; subclasses release what they hold in
 * clear.
 */
package com.ellaza.obd.foundation.mvp;

/**
 * Presenter base; holds its view.
 */
public abstract class BasePresenter<V extends IMvpView> {
	private V view;

	public BasePresenter(V view) {
		this.view = view;
	}

	public V getView() {
		return view;
	}

	/**
	 * 释放资源
	 */
	public abstract void clear();
}
