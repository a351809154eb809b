/*
 * Wraps the device camera as a lazily created singleton for barcode scanning: openDriver opens it
 * onto a surface, startPreview and stopPreview toggle the preview, and requestPreviewFrame and
 * requestAutoFocus arm one-shot callbacks that answer through a caller's Handler. Pending requests
 * are remembered so startPreview re-arms them, and each callback clears its handler when it fires,
 * so one request yields at most one message.
 */
package com.ellaza.obd.net.android.obd.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.ellaza.obd.net.android.framework.common.Global;

import java.io.IOException;

/**
 * 扫描用的摄像头: 包装android.hardware.Camera, 负责预览、取帧和自动对焦
 */
public class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	/**
	 * True between startPreview and stopPreview or closeDriver; frame and focus requests reach the
	 * camera only while it is set.
	 */
	private boolean previewing;
	/** 屏幕分辨率(竖屏时高大于宽) */
	private Point screenResolution;
	/** 摄像头预览尺寸(横向) */
	private Point previewResolution;
	private Rect framingRect;
	/**
	 * Kept even while the preview is off so startPreview can issue it later; cleared once a frame
	 * is delivered.
	 */
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Later calls are ignored, so the first Context is kept for the life of the process.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	/**
	 * 没有调用过init时用应用的Context初始化
	 */
	public static CameraManager get() {
		if (cameraManager == null) {
			init(Global.getAppContext());
		}
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 打开摄像头并把预览输出到holder
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() returns null when there is no back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("没有可用的摄像头");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			previewResolution = new Point(size.width, size.height);
			// 竖屏时预览画面要转90度
			if (isPortrait()) {
				camera.setDisplayOrientation(90);
			}
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	/**
	 * 开始预览, 摄像头重开后补上未完成的取帧和对焦请求
	 */
	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			if (previewHandler != null) {
				requestPreviewFrame(previewHandler, previewMessage);
			}
			if (autoFocusHandler != null) {
				requestAutoFocus(autoFocusHandler, autoFocusMessage);
			}
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The stored previewHandler survives, so the next startPreview re-arms the frame
			// request.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 预览区改变时重新设置预览输出
	 */
	public void surfaceChanged(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		// The preview is stopped while the display surface is swapped and then restarted, which
		// also re-arms any pending requests.
		stopPreview();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		startPreview();
	}

	/**
	 * 取一帧预览数据, 以handler的message发出: arg1宽, arg2高, obj为YUV数据
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		previewHandler = handler;
		previewMessage = message;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 自动对焦, 完成后稍等再以handler的message通知
	 */
	public void requestAutoFocus(Handler handler, int message) {
		autoFocusHandler = handler;
		autoFocusMessage = message;
		if (camera != null && previewing) {
			try {
				// autoFocus throws RuntimeException on failure; clearing autoFocusHandler then
				// ends the focus loop.
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦的摄像头
				autoFocusHandler = null;
			}
		}
	}

	/**
	 * 屏幕上扫描框的位置
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			// On a 1080x1920 screen, size is 810, left is 135 and top is (1920-810)/3 = 370,
			// giving the rectangle (135, 370, 945, 1180).
			int size = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - size) / 2;
			int top = (screenResolution.y - size) / 3;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * 扫描框在预览帧中的位置, 预览帧按屏幕方向(竖屏已转正)计算
	 */
	public Rect getFramingRectInPreview() {
		Rect rect = new Rect(getFramingRect());
		if (previewResolution == null) {
			return rect;
		}
		boolean portrait = isPortrait();
		// Portrait frames are rotated before decoding, so a 1280x720 preview counts as 720 wide
		// and 1280 high.
		int previewW = portrait ? previewResolution.y : previewResolution.x;
		int previewH = portrait ? previewResolution.x : previewResolution.y;
		// Multiplying before dividing keeps integer precision: left 135 becomes 135*720/1080 = 90.
		rect.left = rect.left * previewW / screenResolution.x;
		rect.right = rect.right * previewW / screenResolution.x;
		rect.top = rect.top * previewH / screenResolution.y;
		rect.bottom = rect.bottom * previewH / screenResolution.y;
		return rect;
	}

	/** 竖屏时预览帧需要转90度 */
	public boolean isPortrait() {
		// A square screen counts as landscape, so no rotation is applied.
		return screenResolution.x < screenResolution.y;
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			// Cleared first, so each request delivers at most one frame.
			previewHandler = null;
			if (handler != null && previewResolution != null) {
				handler.obtainMessage(previewMessage, previewResolution.x, previewResolution.y, data)
						.sendToTarget();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			Handler handler = autoFocusHandler;
			autoFocusHandler = null;
			if (handler != null) {
				// The delay spaces focus cycles about 1.5 seconds apart when the handler
				// re-requests focus on this message.
				handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
			}
		}
	};
}
