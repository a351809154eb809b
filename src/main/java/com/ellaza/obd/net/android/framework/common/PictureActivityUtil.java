/*
 * Starts the avatar intents from MainActivity and turns the result into a round bitmap. The camera
 * path writes to one fixed file, which doCropCameraPhoto reads back after result 168 arrives. The
 * gallery path takes the picked image's URI from the result data of 169. Both paths then go
 * through doCrop, whose 170 result carries the bitmap. getRoundedCornerBitmap can then be applied
 * to that bitmap.
 */
package com.ellaza.obd.net.android.framework.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.provider.MediaStore;

import com.ellaza.obd.net.android.MainActivity;

import java.io.File;

/**
 * 头像: 拍照 (168), 相册 (169), 裁剪 (170)。这些Intent从MainActivity启动，由MainActivity把结果交给当前页面。
 */
public class PictureActivityUtil {
	public static final int CAMERA_WITH_DATA = 168;
	public static final int PHOTO_PICKED_WITH_DATA = 169;
	public static final int PHOTO_CROPPED = 170;
	/** 裁剪后的尺寸 */
	private static final int CROP_SIZE = 150;

	/**
	 * 拍照；相机把照片写入一个固定的文件。
	 */
	public static void doTakePhoto() {
		// The same file is used again by doCropCameraPhoto, so both calls must resolve to one
		// path.
		File file = getCameraFile();
		// The camera app writes into this directory, so it has to exist before the intent starts.
		FileUtils.makeSureDir(file.getParentFile());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		MainActivity.getInstance().startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * 从相册选择
	 */
	public static void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		MainActivity.getInstance().startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 裁剪拍照的图片；data可为null，照片在相机的文件中。
	 */
	public static void doCropCameraPhoto(Intent data) {
		// The data intent is not read, because the photo is taken from the fixed camera file.
		doCrop(Uri.fromFile(getCameraFile()));
	}

	/**
	 * 裁剪相册选择的图片
	 */
	public static void doCropPhoto(Intent data) {
		// The picked image's content URI comes from the gallery result.
		doCrop(data.getData());
	}

	/**
	 * The crop result carries the picture as the Bitmap extra "data".
	 */
	private static void doCrop(Uri uri) {
		// The crop result comes back to MainActivity under PHOTO_CROPPED.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1:1 and an output of CROP_SIZE by CROP_SIZE give a square picture.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		MainActivity.getInstance().startActivityForResult(intent, PHOTO_CROPPED);
	}

	/**
	 * 圆形头像：取bitmap中心的正方形，裁成圆形。
	 * @param recycle 之后是否回收bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean recycle) {
		// The square side is the shorter edge, so for a 200x100 bitmap size is 100.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque disc is drawn first, and SRC_IN then keeps only the bitmap pixels that fall
		// inside it.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A negative offset centres the longer edge: for 200x100 this draws at x -50, y 0.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		if (recycle) {
			bitmap.recycle();
		}
		return output;
	}

	private static File getCameraFile() {
		// The file lives under external storage when it is mounted, otherwise under the app's
		// files directory.
		return new File(SDCardUtil.getSdCardPath(MainActivity.getInstance()) + "/mapbar/obd_gsm", "head_camera.jpg");
	}
}
