/*
 * Paints a car status picture as the background of a child view. An inner Drawable draws a base
 * car bitmap and then stacks overlay bitmaps chosen from the fields of the current CarStatusData.
 * setData stores the data and invalidates the drawable, which redraws through the view it is
 * attached to. The drawable reads the outer data, context and base bitmap directly, and writes
 * doorsDetail before testing its bits.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.obd.CarStatusData;
import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.log.Log;
import com.ellaza.obd.net.android.framework.log.LogTag;

public class CarStateView{

	private Context mContext;
	private CarStatusData data;
	private View view;
	private StateDrawable drawable;
	private Bitmap bmCar;
	public CarStateView(View view, int resId, Context context) {
		mContext = context;
		// resId must name a view under the given view; otherwise this is null and the
		// setBackgroundDrawable call below throws.
		this.view =  view.findViewById(resId);
		drawable = new StateDrawable();
		bmCar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_normal);
		// As a background, the drawable gets the view as its callback and the view's size as its
		// bounds, so invalidateSelf() leads to a redraw and getBounds() in draw() matches the
		// view.
		this.view.setBackgroundDrawable(drawable);
	}
	
	public void setData(CarStatusData data) {
		this.data = data;
		invalidate();
	}
	
	public void invalidate() {
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}
	
	private class StateDrawable extends Drawable {

		Paint paint = new Paint();
		private Rect bounds;
		@Override
		public void draw(Canvas canvas) {
			bounds = getBounds();
			// A null source rect scales the whole bitmap into bounds; each overlay below is drawn
			// the same way over this base, in code order.
			canvas.drawBitmap(bmCar, null, bounds, paint);
			if (data != null) {
				Bitmap b = null;
				if (Log.isLoggable(LogTag.TEMP, 2)) {
					Log.d(LogTag.TEMP, " 中控锁状态-->> " + data.lock);
					Log.d(LogTag.TEMP, " 中控锁状态（-1(不支持),0（无效数据）,1（落锁）,2（解锁））-->> ");
				}
				// Lights, sunroof and windows each add their overlay only for the value 1 or 2;
				// any other value, including -1 and 0, leaves that layer out.
				switch (data.lights) {
				//灯光
				case 1:
				case 2:
					b = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.state_light);
					canvas.drawBitmap(b, null, bounds, paint);
					break;
				default:
					break;
				}
				
				switch (data.sunroof) {
				case 1:
				case 2:
					b = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.state_sunroof);
					canvas.drawBitmap(b, null, bounds, paint);
					break;
				default:
					break;
				}
				
				switch (data.windows) {
				case 1:
				case 2:
					b = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.state_window);
					canvas.drawBitmap(b, null, bounds, paint);
					break;
				default:
					break;
				}
				
				// The only case is default, so the lock, trunk and door layers run for every doors
				// value.
				switch (data.doors) {
				default:
					// As the log text above lists, 1 draws the locked overlay and 2 the unlocked
					// one; -1 and 0 draw nothing.
					switch (data.lock) {
					case -1:
					case 0:
					// 中控锁
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.d(LogTag.TEMP, " 不支持中控锁-->> ");
						}
						break;
					case 1:
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.d(LogTag.TEMP, " 中控锁落锁-->> ");
						}
						b = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.state_locked);
						canvas.drawBitmap(b, null, bounds, paint);
						break;
					case 2:
						if (Log.isLoggable(LogTag.TEMP, 2)) {
							Log.d(LogTag.TEMP, " 中控锁解锁-->> ");
						}
						b = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.state_nonlock);
						canvas.drawBitmap(b, null, bounds, paint);
						break;
					default:
						break;
					}
					
					switch (data.trunk) {
					case 1:
						b = BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.state_trunk);
						canvas.drawBitmap(b, null, bounds, paint);
						break;
					default:
						break;
					}

					doorsDetail = data.doorsdetail;
					// Each door needs both bits of its pair set: 13 and 12 for left front, 9 and 8
					// for right front, 5 and 4 for left back, and 1 and 0 for right back. For
					// doorsdetail 0x3000 only the left-front door is drawn; 0x1000 alone draws no
					// door.
					if (bitTest(doorsDetail, 13) && bitTest(doorsDetail, 12)) {
						Bitmap bmDoorLF =
								BitmapFactory.decodeResource(mContext.getResources(),
										R.drawable.state_door_lf);
						canvas.drawBitmap(bmDoorLF, null, bounds, paint);
					}
					if (bitTest(doorsDetail, 9) && bitTest(doorsDetail, 8)) {
						Bitmap bmDoorRF =
								BitmapFactory.decodeResource(mContext.getResources(),
										R.drawable.state_door_rf);
						canvas.drawBitmap(bmDoorRF, null, bounds, paint);
					}
					if (bitTest(doorsDetail, 5) && bitTest(doorsDetail, 4)) {
						Bitmap bmDoorLB =
								BitmapFactory.decodeResource(mContext.getResources(),
										R.drawable.state_door_lb);
						canvas.drawBitmap(bmDoorLB, null, bounds, paint);
					}
					if (bitTest(doorsDetail, 1) && bitTest(doorsDetail, 0)) {
						Bitmap bmDoorRB =
								BitmapFactory.decodeResource(mContext.getResources(),
										R.drawable.state_door_rb);
						canvas.drawBitmap(bmDoorRB, null, bounds, paint);
					}
					break;
				}
			}
		}

		@Override
		public int getOpacity() {
			return 0;
		}
		@Override
		public void setColorFilter(ColorFilter cf) {
		}
		@Override
		public void setAlpha(int alpha) {
		}

	}
	
	private long doorsDetail;
	/**
	 * The mask is an int, so bit must stay within 0..30.
	 */
	private boolean bitTest(long target, int bit) {
		int flag;
		// Builds an int mask and checks that all its bits are set in target, for example target
		// 0x3000 and bit 13: the mask is 0x2000, and 0x3000 & 0x2000 == 0x2000, so the result is
		// true.
		flag = 1 << bit;
		return (target & flag) == flag;
	}

}
