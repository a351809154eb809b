/*
 * Runs a camera barcode scan whose decoded text is returned to the previous page. initData
 * registers this page as the preview surface's callback, so the camera is opened only in
 * surfaceCreated, once the surface exists. Decoding is handled by the CaptureActivityHandler
 * created there, which reports back through handleDecode. On a non-empty result the page beeps and
 * vibrates, closes the camera and goes back with the text. The map view is hidden while the
 * preview surface exists and shown again when it is destroyed.
 */
package com.ellaza.obd.net.android.obd.page;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.inject.annotation.ViewInject;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;
import com.ellaza.obd.net.android.framework.model.AppPage;
import com.ellaza.obd.net.android.framework.widget.ViewfinderView;
import com.ellaza.obd.net.android.obd.camera.CameraManager;
import com.ellaza.obd.net.android.obd.controller.MapController;
import com.ellaza.obd.net.android.obd.decoding.CaptureActivityHandler;

import java.io.IOException;
import java.util.Vector;

public class SNscanningPage extends AppPage implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;

	@ViewInject(R.id.viewfinder_view)
	private ViewfinderView viewfinderView;
	@ViewInject(R.id.preview_view)
	private SurfaceView surfaceView;
	/**
	 * Reset to null in initData and passed unchanged to CaptureActivityHandler when it is first
	 * created.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * False when the ringer is not in normal mode; it gates both creating the player and playing
	 * it.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Milliseconds, as Vibrator.vibrate(long) expects.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_scan_device_page);
		// Cached for the audio and vibrator services and the raw beep resource.
		mContext = getContext();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		if (Log.isLoggable(LogTag.OBD, 2)) {
			Log.d(LogTag.OBD, "init -->> ");
		}
		// The camera cannot open before the surface exists, so opening is deferred to the
		// callbacks registered here.
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are needed for camera preview on older Android releases; newer ones
		// ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// In silent or vibrate mode the flag is cleared before initBeepSound, so no player is
		// created.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The camera is released before leaving, because surfaceDestroyed may not run first.
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
			PageManager.getInstance().goBack();
			return true;
		} else {
		return super.onKeyDown(keyCode, event);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			 // On failure the handler stays null, so getHandler returns null and no decoding
			 // starts.
			 if (Log.isLoggable(LogTag.OBD, 5)) {
				Log.e(LogTag.OBD, "initCamera error-->>  "+e.getMessage());
			}
			e.printStackTrace();
			return;
		}
		// The handler is created once and kept across surface re-creation; without an open camera
		// it is not built.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The beep and vibration happen before the empty check, so an empty result still signals
		// but keeps the page open.
		playBeepSoundAndVibrate();
		String resultString = rawResult.getText();
		if (resultString.equals("")) {
			return;
		} else {
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
			Bundle mBundle=new Bundle();
			if (Log.isLoggable(LogTag.TEMP, 2)) {
				Log.d(LogTag.TEMP, "resultString -->> "+resultString);
			}

			// The decoded text goes back through PageManager.goBack under the key "resultString".
			mBundle.putString("resultString", resultString);
			PageManager.getInstance().goBack(mBundle);
		}
	}

	private void playBeepSoundAndVibrate() {
		// The player is null when beeping was off at setup or loading the sound failed.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void setListener() {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (Log.isLoggable(LogTag.OBD, 2)) {
			Log.d(LogTag.OBD, "surfaceCreated -->> ");
		}
		MapController.InstanceHolder.mapController.getMapView().setVisibility(View.GONE);
		initCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (Log.isLoggable(LogTag.OBD, 2)) {
			Log.d(LogTag.OBD, "surfaceChanged -->> "+holder);
		}
		CameraManager.get().surfaceChanged(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
		MapController.InstanceHolder.mapController.getMapView().setVisibility(View.VISIBLE);

	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Builds the player only once and only when beeping is on. It loads the raw beep at
	 * BEEP_VOLUME on both channels and prepares it synchronously. An IOException leaves the player
	 * null, so playBeepSoundAndVibrate skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = mContext.getResources()
					.openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The player has its own reference to the data, so the descriptor can be closed
				// right after setDataSource.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

}
