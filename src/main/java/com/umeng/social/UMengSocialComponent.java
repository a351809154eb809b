/*
 * Wraps one shared social service from the share SDK and registers WEIXIN and WEIXIN_CIRCLE
 * handlers with it, then builds a share panel per call. Callers get the instance through
 * getInstance, which fixes the handlers at first construction. Each shareUMeng call then sets the
 * per-platform content on the controller and opens the panel on the given activity. The long
 * overload does the work and the short text overload delegates to it. With bCustomWX set, it swaps
 * the stock WEIXIN entry for a custom platform whose click is handed back through
 * CustomShareListener.
 */
package com.umeng.social;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UMengSocialComponent {

	/**
	 * The app id and secret are passed unchanged to every UMWXHandler built in this class, both in
	 * addWXPlatform and in resetWXPlatform.
	 */
	public final static String WEIXIN_MAPBAR_APP_ID = "YOUR_WEIXIN_APP_ID";
	public final static String WEIXIN_MAPBAR_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

	private final UMSocialService mController;
	/**
	 * Held statically, so one instance and its controller outlive any single activity once
	 * getInstance has been called.
	 */
	private static UMengSocialComponent mUMengSocialComponent;
	private Context mContext;
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	public interface CustomShareListener {
		void shareWeChat();
	}

	/**
	 * The first call constructs and registers the handlers; later calls only replace mContext. The
	 * existing handlers keep the context they were built with until resetWXPlatform builds a new
	 * one.
	 */
	public static UMengSocialComponent getInstance(Context context) {
		if (mUMengSocialComponent == null) {
			mUMengSocialComponent = new UMengSocialComponent(context);
		} else {
			mUMengSocialComponent.mContext = context;
		}
		return mUMengSocialComponent;
	}

	public UMengSocialComponent(Context context) {
		// The same descriptor string is passed to sendAnalytic in customWXShare, so both refer to
		// the same service.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mContext = context;
		configPlatforms();
	}

	private void configPlatforms() {
		addWXPlatform();
	}

	private void addWXPlatform() {
		String appId = WEIXIN_MAPBAR_APP_ID;
		String appSecret = WEIXIN_MAPBAR_APP_SECRET;
		wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();

		// A second handler is needed for the circle target; setToCircle(true) must come before
		// addToSocialSDK so it registers as WEIXIN_CIRCLE, not as another WEIXIN.
		wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * Only wxHandler is rebuilt, from the current mContext; wxCircleHandler stays as first
	 * registered.
	 */
	private void resetWXPlatform() {
		String appId = WEIXIN_MAPBAR_APP_ID;
		String appSecret = WEIXIN_MAPBAR_APP_SECRET;
		this.wxHandler = new UMWXHandler(mContext, appId, appSecret);
		this.wxHandler.addToSocialSDK();
	}

	private void addSMS() {
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	public void shareUMeng(String title, String content, String targetUrl,
			String imgUrl, Activity activity) {
		// Defaults to the stock WEIXIN entry: no custom platform, null listener and resId -1.
		shareUMeng(title, content, targetUrl, imgUrl, activity, false, null, -1);
	}

	public void shareUMeng(String imgUrl, Activity activity) {
		UMImage urlImage = new UMImage(activity, imgUrl);
		mController.setShareMedia(urlImage);
		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		mController.openShare(activity, false);
	}

	public void shareUMeng(String title, String content, String targetUrl,
			String imgUrl, Activity activity, boolean bCustomWX,
			CustomShareListener listener, int resId) {
		UMImage urlImage = new UMImage(activity, imgUrl);
		// The custom branch drops the stock WEIXIN entry and adds a custom one drawn with resId;
		// the other branch re-registers the stock handler so it comes back after an earlier custom
		// share.
		if (bCustomWX) {
			mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
			customWXShare(activity, listener, urlImage, resId, content);
		} else {
			resetWXPlatform();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
		}

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// Sina and SMS get one joined text; e.g. title "A", content "B", url "u" gives "A\nB\nu".
		String mcontent = title + "\n" + content + "\n" + targetUrl;
		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(mcontent);
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(targetUrl);
		if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
			sinaContent.setShareImage(urlImage);
		}
		mController.setShareMedia(sinaContent);

		// 短信
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(mcontent);
		if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
			sms.setShareImage(urlImage);
		}
		mController.setShareMedia(sms);

		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		mController.openShare(activity, false);
	}

	private void customWXShare(final Activity activity,
			final CustomShareListener listener, final UMImage urlImage,
			int resId, final String shareContent) {
		CustomPlatform wechatPlatform = new CustomPlatform(
				"weixin", "微信", resId);
		// The click first notifies the listener when one is given, then reports the share with
		// SHARE_MEDIA.WEIXIN as platform, so a custom click is counted as a WEIXIN share.
		wechatPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
			@Override
			public void onClick(Context context, SocializeEntity entity,
					SocializeListeners.SnsPostListener postListener) {
				if (listener != null)
					listener.shareWeChat();
				SocializeUtils.sendAnalytic(
						activity.getBaseContext(),
						"com.umeng.share",
						shareContent,
						urlImage,
						SHARE_MEDIA.WEIXIN.toString());
			}
		};
		mController.getConfig().addCustomPlatform(wechatPlatform);
	}

	/**
	 * The listener is registered on the shared controller, so it hears posts from every later
	 * shareUMeng call on this instance.
	 */
	public void setListener(SocializeListeners.SnsPostListener snsPostListener) {
		mController.registerListener(snsPostListener);
	}
}
