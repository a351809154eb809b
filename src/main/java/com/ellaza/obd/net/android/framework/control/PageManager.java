/*
 * Keeps the stack of AppPage instances and shows the top one in one container of the activity.
 * Every public operation first moves itself onto the main thread through postToMain, so the list
 * is only changed there. init must be called before pages can be shown, because until then
 * fragmentManager is null and show only logs. Pages come in through goPage and leave through
 * goBack, finishPage and finishAll, and each of these ends by showing the new top page, if there
 * is one.
 */
package com.ellaza.obd.net.android.framework.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;

import java.util.ArrayList;

/**
 * 页面管理：MainActivity中AppPage的页面栈，页面以其类来区分
 */
public class PageManager {

	/**
	 * The holder class is initialised on first use, so the single instance is created lazily.
	 */
	public static class ManagerHolder {
		public static final PageManager pageManager = new PageManager();
	}

	public static PageManager getInstance() {
		return ManagerHolder.pageManager;
	}

	/**
	 * Page instances, the shown one last. Only the top one is in the FragmentManager; the others
	 * are kept and added again on goBack.
	 */
	private final ArrayList<AppPage> pages = new ArrayList<AppPage>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private FragmentManager fragmentManager;
	private int containerId;

	private PageManager() {
	}

	/**
	 * Binds the manager to the activity's FragmentManager and page container; the previous stack
	 * is dropped.
	 */
	public void init(FragmentActivity activity, int containerId) {
		this.fragmentManager = activity.getSupportFragmentManager();
		this.containerId = containerId;
		pages.clear();
	}

	public void goPage(Class<? extends AppPage> clazz) {
		goPage(clazz, null);
	}

	public void goPage(final Class<? extends AppPage> clazz, final Bundle bundle) {
		// Called from another thread, the method posts itself again and returns, and then runs on
		// the main thread.
		if (postToMain(new Runnable() {
			@Override
			public void run() {
				goPage(clazz, bundle);
			}
		})) {
			return;
		}
		AppPage page;
		try {
			// Each page needs a public no-argument constructor; if it cannot be created, the call
			// fails with a RuntimeException.
			page = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create page " + clazz.getName(), e);
		}
		// FillInCarNumberPage reads its arguments, the other pages their data.
		page.setData(bundle);
		page.setArguments(bundle);
		// The new page becomes the top and replaces the previous one in the container, while the
		// previous one stays in the list.
		pages.add(page);
		show(page);
	}

	public void goBack() {
		goBack((Bundle) null);
	}

	/**
	 * Closes the current page and shows the one below, handing it the bundle as its data.
	 */
	public void goBack(final Bundle bundle) {
		if (postToMain(new Runnable() {
			@Override
			public void run() {
				goBack(bundle);
			}
		})) {
			return;
		}
		// The last page is never closed here, so with one page or none the call does nothing.
		if (pages.size() < 2) {
			return;
		}
		pages.remove(pages.size() - 1);
		AppPage top = getCurrentPage();
		// Only the page shown again gets the bundle; a null bundle is passed on as it is.
		top.setData(bundle);
		show(top);
	}

	/**
	 * Closes pages until one of this class is on top; without one, that page is opened afresh.
	 */
	public void goBack(final Class<? extends AppPage> clazz) {
		if (postToMain(new Runnable() {
			@Override
			public void run() {
				goBack(clazz);
			}
		})) {
			return;
		}
		int index = pages.size() - 1;
		// The search runs from the top and uses isInstance, so a subclass of the class also counts
		// as a match.
		while (index >= 0 && !clazz.isInstance(pages.get(index))) {
			index--;
		}
		if (index < 0) {
			// With no match, the whole stack is cleared and a fresh page of the class is opened.
			finishAll();
			goPage(clazz);
			return;
		}
		// When the match is already on top, nothing is shown again.
		if (index == pages.size() - 1) {
			return;
		}
		while (pages.size() > index + 1) {
			pages.remove(pages.size() - 1);
		}
		show(getCurrentPage());
	}

	/**
	 * Closes every page of this class, wherever it is in the stack. A class that is not there is
	 * ignored.
	 */
	public void finishPage(final Class<? extends AppPage> clazz) {
		if (postToMain(new Runnable() {
			@Override
			public void run() {
				finishPage(clazz);
			}
		})) {
			return;
		}
		// The old top is remembered so that the container only changes when the top page is
		// actually removed.
		AppPage top = getCurrentPage();
		for (int i = pages.size() - 1; i >= 0; i--) {
			// Unlike goBack(Class), only the exact class matches here, not its subclasses.
			if (pages.get(i).getClass() == clazz) {
				pages.remove(i);
			}
		}
		AppPage newTop = getCurrentPage();
		if (top != null && newTop != top) {
			if (newTop != null) {
				show(newTop);
			} else if (fragmentManager != null) {
				// With the stack now empty, the old top is removed, because no page will replace
				// it.
				fragmentManager.beginTransaction().remove(top).commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Closes all pages, and with them MainPage's tab fragments, which sit in the same
	 * FragmentManager.
	 */
	public void finishAll() {
		if (postToMain(new Runnable() {
			@Override
			public void run() {
				finishAll();
			}
		})) {
			return;
		}
		pages.clear();
		if (fragmentManager == null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Every fragment in the manager is removed, not only the pages; null entries are skipped.
		for (Fragment fragment : fragmentManager.getFragments()) {
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Class name of the shown page, or null when there is none.
	 */
	public String getCurrentPageName() {
		AppPage page = getCurrentPage();
		return page == null ? null : page.getClass().getName();
	}

	public AppPage getCurrentPage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	public int getPageCount() {
		return pages.size();
	}

	private void show(AppPage page) {
		if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
			Log.d(LogTag.FRAMEWORK, "show page -->> " + page.getClass().getSimpleName());
		}
		if (fragmentManager == null) {
			return;
		}
		// replace takes out whatever is in the container, and the class name becomes the
		// fragment's tag.
		fragmentManager.beginTransaction()
				.replace(containerId, page, page.getClass().getName())
				.commitAllowingStateLoss();
	}

	/**
	 * Posts the call to the main looper when made from another thread, and tells whether it did.
	 */
	private boolean postToMain(Runnable runnable) {
		// Returns false on the main thread, so the caller goes on to do the work itself.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		handler.post(runnable);
		return true;
	}
}
