/*
 * Exercises the trip screens under Robolectric with native graphics: the newest trip on TripPage,
 * the day-by-day TripListActivity with its KCalendar pop-up, and TripDetailActivity. Trip days are
 * taken from the app itself: tripDays parses TripPage's start time and counts back, so the tests
 * hold on any run date, and month crossings are handled by moving the calendar. Calendar cells are
 * located by geometry in cell and marked days found by pixel colour in marks, so both depend on
 * how KCalendar lays out and draws. Started activities are only recorded, and each is built from
 * its intent by hand.
 */
package com.ellaza.obd.net.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellaza.map.ColorfulPolylineOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.obd.ObdSetVehicleInfo;
import com.ellaza.obd.net.android.framework.common.URLConfigs;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.page.common.LoginPage;
import com.ellaza.obd.net.android.obd.page.common.MainPage;
import com.ellaza.obd.net.android.obd.page.tripDetail.ScoreExplainActivity;
import com.ellaza.obd.net.android.obd.page.tripDetail.TripDetailActivity;
import com.ellaza.obd.net.android.obd.page.tripDetail.TripListActivity;
import com.ellaza.obd.net.android.obd.view.KCalendar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Newest trip, trip list by day with calendar, trip detail (trips from stubs/host/obd-device.json). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripJobsTest extends AppTest {

	/**
	 * Formats days in the yyyyMMdd form that the list title shows, so assertDay can compare them
	 * as text.
	 */
	private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

	/** Demo entry of the login page; TripPage (tab 0) asks for the newest trip. */
	private void demo() {
		page(LoginPage.class);
		// The simulation entry shows a fixed demo trip without signing in; idle(2000) lets it
		// load.
		click(R.id.tv_go_simulation);
		page(MainPage.class);
		idle(2000);
	}

	/** A new user with a car (and, with an sn, a bound device) signs in. */
	private void signIn(String phone, String sn) {
		ObdSetVehicleInfo car = new ObdSetVehicleInfo();
		// The plate and the VIN end in the phone's digits, so each phone number gives a distinct
		// car. For an 11-digit phone, the VIN gets 6 digits after its 11 fixed characters, which
		// makes 17.
		car.carCode = "京A" + phone.substring(6);
		car.vin = "LFV2A21K8G3" + phone.substring(5);
		signIn(phone, "123456", car, sn);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String dataItem(int id) {
		// Each data item's first child holds the value text.
		return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
	}

	private static String rowText(ListView lv, int row, int id) {
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	private View tripTitle(int id) {
		return activity.findViewById(R.id.title_trip).findViewById(id);
	}

	private Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue, so each call consumes one
		// start; if nothing was started, the class check throws.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The newest trip's day as TripPage shows it and the three days before; the first three have trips. */
	private Calendar[] tripDays() throws ParseException {
		Calendar[] days = new Calendar[4];
		for (int i = 0; i < 4; i++) {
			days[i] = Calendar.getInstance();
			// The time text is a six-character label plus a newline, so substring(7) starts at the
			// date. parse reads only yyyy-MM-dd and ignores the time after it.
			days[i].setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text(activity, R.id.tv_trip_time).substring(7)));
			// Day i lies i days before the newest trip's day, so d[1] to d[3] may fall in the
			// previous month.
			days[i].add(Calendar.DAY_OF_MONTH, -i);
		}
		return days;
	}

	private static String ymd(Calendar c) {
		return YMD.format(c.getTime());
	}

	/** The list's rows (score each) and totals: mileage, fuel cost, average score. */
	private void assertDay(Activity list, String day, String[] totals, String... scores) {
		assertEquals(day, text(list, R.id.tv_title));
		ListView lv = list.findViewById(R.id.lv_trip_list);
		String[] shown = new String[lv.getChildCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = rowText(lv, i, R.id.tv_trip_score);
		}
		assertArrayEquals(scores, shown);
		assertArrayEquals(totals, new String[] { text(list, R.id.tv_total_mileage), text(list, R.id.tv_total_oilcost),
				text(list, R.id.tv_avg_score) });
	}

	/** Centre of a day's cell: KCalendar draws a weekday row, then the weeks from Sunday. */
	private static float[] cell(KCalendar cal, int day) {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(cal.getCalendarYear(), cal.getCalendarMonth() - 1, 1);
		// The day's index in the grid is the weekday offset of the 1st from Sunday plus day - 1.
		// Example: for a month starting on a Wednesday (DAY_OF_WEEK 4), day 10 gives 3 + 9 = 12,
		// which is column 5 of grid row 1.
		int i = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		float w = cal.getWidth() / 7f, h = cal.getHeight() / 7f;
		// Seven rows of height: a weekday header and up to six weeks, hence +1.5 in y. For index
		// 12 the centre is (5.5w, 2.5h). The third value is a radius of 0.4 times the smaller
		// side.
		return new float[] { w * (i % 7 + 0.5f), h * (i / 7 + 1.5f), Math.min(w, h) * 0.4f };
	}

	/** The days of the shown month drawn on a filled mark. */
	private static Set<Integer> marks(KCalendar cal) {
		Bitmap b = Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888);
		cal.draw(new Canvas(b));
		Set<Integer> days = new HashSet<Integer>();
		for (int day = 1; day <= 31; day++) {
			float[] c = cell(cal, day);
			// Samples three quarters of the radius below the centre, inside the mark but off the
			// day number, and only that exact opaque colour counts. The height check skips cells
			// that fall below the bitmap, such as day 31 of a month that ends earlier.
			if (c[1] < b.getHeight() && b.getPixel((int) c[0], (int) (c[1] + c[2] * 0.75f)) == 0xff3db4f2) {
				days.add(day);
			}
		}
		return days;
	}

	/** Clicks previous or next month in the calendar pop-up. */
	private void popClick(KCalendar cal, int id) {
		((View) cal.getParent()).findViewById(id).performClick();
		// Lets the month change and redraw before the caller reads the calendar.
		idle(500);
	}

	private void tap(KCalendar cal, int day) {
		float[] c = cell(cal, day);
		// A single ACTION_UP at the cell centre selects the day; idle(500) lets the list reload.
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c[0], c[1], 0));
		idle(500);
	}

	/**
	 * TripListActivity from TripPage's time, showing the newest trip's day. The list opens on the last trip day of this
	 * month: a newest trip of the month before (on the 1st, before its hour) is picked in the calendar.
	 */
	private Activity openTripList(Calendar newest) {
		activity.findViewById(R.id.tv_trip_time).performClick();
		Activity list = Robolectric.buildActivity(TripListActivity.class, started(activity, TripListActivity.class))
				.setup().get();
		idle(1000);
		// When the newest trip falls outside the current month, the list has opened on a day of
		// this month. The calendar is moved back to the trip's month and its day is tapped.
		if (newest.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			tap(showMonth(openCalendar(list), newest), newest.get(Calendar.DAY_OF_MONTH));
		}
		return list;
	}

	/** Moves the open calendar to the month of the day with its previous and next month buttons. */
	private KCalendar showMonth(KCalendar cal, Calendar day) {
		// Months are counted as year * 12 + zero-based month, so December and the following
		// January are consecutive numbers. KCalendar's month is one-based, hence the - 1 in the
		// loops.
		int month = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
		// Each click moves one month; the loops stop once the shown month equals the target.
		while (cal.getCalendarYear() * 12 + cal.getCalendarMonth() - 1 > month) {
			popClick(cal, R.id.tvPreMonth);
		}
		while (cal.getCalendarYear() * 12 + cal.getCalendarMonth() - 1 < month) {
			popClick(cal, R.id.tvNextMonth);
		}
		return cal;
	}

	/** The days of the month of those days that fall in the calendar's shown month. */
	private static Set<Integer> shownDays(KCalendar cal, Calendar... days) {
		Set<Integer> shown = new HashSet<Integer>();
		for (Calendar day : days) {
			// Calendar.MONTH is zero-based and KCalendar's month is one-based, hence the + 1.
			if (day.get(Calendar.YEAR) == cal.getCalendarYear() && day.get(Calendar.MONTH) + 1 == cal.getCalendarMonth()) {
				shown.add(day.get(Calendar.DAY_OF_MONTH));
			}
		}
		return shown;
	}

	private KCalendar openCalendar(Activity list) {
		list.findViewById(R.id.tv_title).performClick();
		idle(500);
		// Takes the application's latest pop-up, which must be showing before its calendar is
		// returned.
		PopupWindow pop = shadowOf(list.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView().findViewById(R.id.calendar);
	}

	private static String shared() {
		// Joins the title and target URL of the first BaseShareContent among the share media; null
		// if there is none.
		for (UMediaObject m : UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia()) {
			if (m instanceof BaseShareContent) {
				return ((BaseShareContent) m).getTitle() + " " + ((BaseShareContent) m).getTargetUrl();
			}
		}
		return null;
	}

	@Test
	public void newestTripShowsScoreTotalsSpeedBandsAndTrack() {
		demo();
		assertEquals("86", text(activity, R.id.tv_trip_score));
		assertEquals(Arrays.asList("14.86", "9.3", "9.8", "37"), Arrays.asList(dataItem(R.id.dv_mileage),
				dataItem(R.id.dv_oil), dataItem(R.id.dv_cost), dataItem(R.id.dv_time)));
		// A label, a newline, the date and a time at minute 05; the hour varies with the run.
		assertTrue(text(activity, R.id.tv_trip_time).matches("行程开始时间\n\\d{4}-\\d\\d-\\d\\d \\d\\d:05"));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_trip_null).getVisibility());
		assertEquals("详情", ((TextView) tripTitle(R.id.titlebar_right_text)).getText().toString());
		// speed bands: the idle entry is left out, the last band reads >120km/h
		ListView bands = activity.findViewById(R.id.lv_trip_color);
		// Five bands remain once the idle entry is dropped.
		assertEquals(5, bands.getChildCount());
		assertEquals("0-30km/h", rowText(bands, 0, R.id.tv_item_trip_speed));
		assertEquals(">120km/h", rowText(bands, 4, R.id.tv_item_trip_speed));
		// the track on the map: one colour per 30 km/h of each sample's speed, start and end marks
		MapRenderer map = MapController.getInstance().getMapView().getMapRenderer();
		ColorfulPolylineOverlay line = (ColorfulPolylineOverlay) map.getOverlays().get(0);
		assertEquals(6, line.getPoints().length);
		// Points are stored as degrees times 1e5, so dividing by 1e5 gives degrees, checked to
		// within 1e-4.
		assertEquals(116.3105, line.getPoints()[0].x / 1e5, 1e-4);
		assertEquals(39.9042, line.getPoints()[5].y / 1e5, 1e-4);
		// One palette index per point, six in all; for example, 2 selects the third palette
		// colour.
		assertArrayEquals(new byte[] { 0, 1, 2, 1, 0, 0 }, line.getColorParam().colorIndices);
		assertEquals(Color.parseColor("#E53935"), line.getColorParam().palette[0]);
		assertEquals(2, map.getAnnotations().size());
		// refresh loads the trip again and draws a new track
		tripTitle(R.id.titlebar_left).performClick();
		idle(500);
		// A different overlay object shows the refresh drew a new track rather than keeping the
		// old one.
		assertNotSame(line, map.getOverlays().get(0));
		// the trip list is closed to the demo
		activity.findViewById(R.id.tv_trip_time).performClick();
		// The demo refuses the trip list with a toast and starts no activity.
		assertEquals(activity.getString(R.string.simulation_state), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noTripShowsItsMessage() {
		// With no device bound there is no trip: the refresh shows the empty layout and the score
		// reads "--".
		signIn("13800001202", null);
		tripTitle(R.id.titlebar_left).performClick();
		idle(100);
		assertEquals("本次行程无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_trip_null).getVisibility());
		assertEquals("--", text(activity, R.id.tv_trip_score));
	}

	@Test
	public void tripListShowsDaysMovesBetweenTripDaysAndMonthsAndOpensATrip() throws Exception {
		signIn("13800001203", "8361203");
		idle(2000);
		assertEquals("86", text(activity, R.id.tv_trip_score)); // newest trip after event 152
		Calendar[] d = tripDays();
		Activity list = openTripList(d[0]);
		assertDay(list, ymd(d[0]), new String[] { "30.1", "18.9", "90" }, "93", "86");
		// the title's arrows move between the trip days of the calendar's month
		if (d[1].get(Calendar.MONTH) != d[0].get(Calendar.MONTH)) {
			// The arrows only move within the calendar's shown month, so if the day before lies in
			// the previous month, the calendar is moved there first.
			showMonth(openCalendar(list), d[1]);
		}
		// The left arrow goes to the earlier trip day.
		list.findViewById(R.id.btn_title_left).performClick();
		idle(500);
		assertDay(list, ymd(d[1]), new String[] { "18.4", "12.6", "74" }, "74");
		if (d[1].get(Calendar.MONTH) != d[0].get(Calendar.MONTH)) {
			showMonth(openCalendar(list), d[0]);
		}
		list.findViewById(R.id.btn_title_right).performClick();
		idle(500);
		assertDay(list, ymd(d[0]), new String[] { "30.1", "18.9", "90" }, "93", "86");

		KCalendar cal = openCalendar(list);
		// The marks must be exactly the trip days in the shown month; d[3] has no trip and is
		// never marked.
		assertEquals(shownDays(cal, d[0], d[1], d[2]), marks(cal));
		showMonth(cal, d[2]);
		assertEquals(shownDays(cal, d[0], d[1], d[2]), marks(cal));
		Calendar prev = (Calendar) d[2].clone();
		prev.add(Calendar.MONTH, -1);
		// The month before d[2]'s has no trips: its title is year 年 month 月 and no day is marked.
		popClick(cal, R.id.tvPreMonth);
		assertEquals(prev.get(Calendar.YEAR) + "年" + (prev.get(Calendar.MONTH) + 1) + "月",
				((TextView) ((View) cal.getParent()).findViewById(R.id.tvCalMonth)).getText().toString());
		assertTrue(marks(cal).isEmpty());
		popClick(cal, R.id.tvNextMonth);
		assertEquals(shownDays(cal, d[0], d[1], d[2]), marks(cal));
		// Tapping a day closes the pop-up and lists that day's trips.
		tap(cal, d[2].get(Calendar.DAY_OF_MONTH));
		assertFalse(shadowOf(list.getApplication()).getLatestPopupWindow().isShowing());
		assertDay(list, ymd(d[2]), new String[] { "18.1", "11.2", "90" }, "90");

		ListView lv = list.findViewById(R.id.lv_trip_list);
		// The first row of d[2]'s list starts TripDetailActivity with that trip's stub id.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("a3c5e1f0-0000-4000-8000-000000000001",
				started(list, TripDetailActivity.class).getStringExtra("TripId"));
	}

	@Test
	public void tripListDayWithoutTripsAndEndsOfTheMonth() throws Exception {
		signIn("13800001204", "8361204");
		idle(2000);
		Calendar[] d = tripDays();
		Activity list = openTripList(d[0]);
		// No trip day follows the newest one in its month, so the right arrow only shows a toast
		// and the title stays the same.
		list.findViewById(R.id.btn_title_right).performClick();
		assertEquals("本月已无行程", ShadowToast.getTextOfLatestToast());
		assertEquals(ymd(d[0]), text(list, R.id.tv_title));
		// d[3] has no trips: zero totals, no rows and the empty text shown.
		tap(showMonth(openCalendar(list), d[3]), d[3].get(Calendar.DAY_OF_MONTH));
		assertDay(list, ymd(d[3]), new String[] { "0", "0", "0" });
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_trip).getVisibility());
		// After the calendar goes back a month, the left arrow finds no trip day and shows the
		// no-trips toast.
		popClick(openCalendar(list), R.id.tvPreMonth);
		list.findViewById(R.id.btn_title_left).performClick();
		assertEquals("本月无行程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tripDetailLoadsTheTripSharesItsScoreAndOpensTheScoreExplanation() {
		demo();
		tripTitle(R.id.titlebar_right_text).performClick();
		Intent intent = started(activity, TripDetailActivity.class);
		// The demo trip's id, which the detail URL carries.
		String id = "11111111-1111-1111-1111-111111111111";
		assertEquals(id, intent.getStringExtra("TripId"));
		Activity detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
		WebView web = detail.findViewById(R.id.my_webview);
		String url = URLConfigs.WEB_TRIP_DETAIL + "?tripId=" + id;
		assertTrue(url.startsWith(System.getProperty("obd.server")));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		TextView share = detail.findViewById(R.id.titlebar_right_text);
		assertEquals(View.GONE, share.getVisibility());
		web.getWebViewClient().onPageFinished(web, url);
		// Finishing the page load is what reveals the share button.
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// With no score passed through the bridge, the share title is the fixed text, followed by
		// the page URL.
		assertEquals("我驾驶了一段行程,小伙伴们快来围观吧！ " + url, shared());
		// a link of the page opens the score explanation
		web.getWebViewClient().shouldOverrideUrlLoading(web, "mapbar://embeddedWeb/browser?url=x&title=y");
		Activity explain = Robolectric.buildActivity(ScoreExplainActivity.class,
				started(detail, ScoreExplainActivity.class)).setup().get();
		// The explanation page is the activity's first fragment, and its root view is the web
		// view.
		WebView page = (WebView) ((android.support.v4.app.FragmentActivity) explain).getSupportFragmentManager()
				.getFragments().get(0).getView();
		assertEquals(URLConfigs.WEB_TRIP_SCORE_EXPLAIN, shadowOf(page).getLastLoadedUrl());
	}
}
