/*
 * Drives one scan session. The constructor starts a decode thread and the camera preview, then
 * starts two request loops through CameraManager. Preview frames go to the decode-thread handler,
 * which runs zxing on the viewfinder area and reports back to this main-thread handler. A failure
 * asks for the next frame, while a success stops the decode thread and passes the Result and a
 * thumbnail to SNscanningPage.handleDecode. Focus messages re-request autofocus while state is
 * PREVIEW.
 */
package com.ellaza.obd.net.android.obd.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ellaza.obd.net.android.obd.camera.CameraManager;
import com.ellaza.obd.net.android.obd.page.SNscanningPage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描页的消息处理: 在工作线程用zxing解码预览帧, 结果在主线程交给SNscanningPage
 */
public class CaptureActivityHandler extends Handler {

	/**
	 * DECODE and QUIT go to decodeHandler; the other codes come back to this handler.
	 */
	private static final int DECODE = 1;
	private static final int QUIT = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int AUTO_FOCUS = 5;
	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, DONE
	}

	private final SNscanningPage page;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	/**
	 * @param decodeFormats 要识别的格式, null为全部
	 * @param characterSet 字符集, 可为null
	 */
	public CaptureActivityHandler(SNscanningPage page, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		// Bound to the main looper, so results reach the page on the UI thread whichever thread
		// builds this handler.
		super(Looper.getMainLooper());
		this.page = page;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// An empty format list is treated like null, leaving the reader to try all formats.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == QUIT) {
					// Ends the decode thread's loop; this is sent only once, on success.
					getLooper().quit();
				}
			}
		};
		state = State.PREVIEW;
		// The preview must start before the requests, because CameraManager passes them to the
		// camera only while previewing.
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		page.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// 预览时一直循环对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// DONE stops the autofocus loop at its next message.
			state = State.DONE;
			decodeHandler.sendEmptyMessage(QUIT);
			Bitmap barcode = message.getData().getParcelable(BARCODE_BITMAP);
			page.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// 没识别出来, 再取一帧
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 在工作线程解码一帧YUV预览数据, 只取扫描框内的部分
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		if (CameraManager.get().isPortrait()) {
			// 竖屏: 亮度数据顺时针转90度
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Rect rect = CameraManager.get().getFramingRectInPreview();
		// intersect clips the viewfinder to the frame; if they do not overlap, the whole frame is
		// decoded.
		if (!rect.intersect(0, 0, width, height)) {
			rect.set(0, 0, width, height);
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				rect.left, rect.top, rect.width(), rect.height(), false);
		Result rawResult = null;
		try {
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 这一帧没有码
		} finally {
			// Reset after every attempt so no reader state carries into the next frame.
			reader.reset();
		}
		if (rawResult != null) {
			Message message = obtainMessage(DECODE_SUCCEEDED, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail is the decoded crop as a bitmap, sent in the message bundle.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), 0,
					source.getThumbnailWidth(), source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			// Posted to this main-thread handler, which asks for another frame.
			sendEmptyMessage(DECODE_FAILED);
		}
	}
}
