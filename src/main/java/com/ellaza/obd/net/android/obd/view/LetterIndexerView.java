/*
 * Vertical strip of index letters, with arrLetters split into equal-height cells. Touching or
 * dragging highlights the letter under the finger, shows it in the optional overlay TextView and
 * reports it to the listener. Lifting or cancelling hides the overlay but keeps the highlight.
 * Callers can also highlight a letter directly through setChosenPosition.
 */
package com.ellaza.obd.net.android.obd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 竖排的A-Z字母索引, 触摸时回调字母并在浮层TextView中显示
 */
public class LetterIndexerView extends View {

	public String[] arrLetters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/** 选中的字母下标, -1为无 */
	private int chosenPosition = -1;
	private TextView textViewDialog;
	private OnLetterClickedListener onLetterClickedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterIndexerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 触摸时显示当前字母的浮层
	 */
	public void initTextView(TextView textView) {
		textViewDialog = textView;
	}

	public void setOnLetterClickedListener(OnLetterClickedListener listener) {
		onLetterClickedListener = listener;
	}

	/** 高亮某个字母 */
	public void setChosenPosition(int position) {
		chosenPosition = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (arrLetters.length == 0) {
			return;
		}
		float cellH = getHeight() / (float) arrLetters.length;
		// The text size fits both the cell height and the view width, whichever is tighter.
		paint.setTextSize(Math.min(cellH * 0.8f, getWidth() * 0.7f));
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < arrLetters.length; i++) {
			paint.setColor(i == chosenPosition ? 0xff3db4f2 : 0xff666666);
			paint.setFakeBoldText(i == chosenPosition);
			canvas.drawText(arrLetters[i], getWidth() / 2f, cellH * (i + 0.5f) - textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (textViewDialog != null) {
				textViewDialog.setVisibility(View.GONE);
			}
			return true;
		}
		// Maps the touch height to a cell: 26 letters over 520 pixels make 20-pixel cells, so y =
		// 45 gives 2.25, truncated to 2, which is C. The cast truncates toward zero, so a touch
		// less than one cell above the top still maps to the first letter.
		int position = (int) (event.getY() / getHeight() * arrLetters.length);
		// Dragging within the same letter does not repeat the callback, but a new ACTION_DOWN
		// reports the letter again even if it is already chosen.
		if (position >= 0 && position < arrLetters.length
				&& (position != chosenPosition || action == MotionEvent.ACTION_DOWN)) {
			setChosenPosition(position);
			String letter = arrLetters[position];
			if (textViewDialog != null) {
				textViewDialog.setText(letter);
				textViewDialog.setVisibility(View.VISIBLE);
			}
			if (onLetterClickedListener != null) {
				onLetterClickedListener.onLetterClicked(letter);
			}
		}
		return true;
	}

	/**
	 * 触摸到字母
	 */
	public interface OnLetterClickedListener {
		void onLetterClicked(String strLetter);
	}
}
