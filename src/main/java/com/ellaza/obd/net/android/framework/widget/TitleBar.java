/*
 * Binds the title bar views in a page and sets their text, images, clicks and visibility. The
 * constructor inflates or finds the views. By default the left button calls PageManager.goBack.
 * The right side shows either the text or the image, never both: showRight hides both and then
 * shows the one just set, and it records that one in right for setVisibility.
 */
package com.ellaza.obd.net.android.framework.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.net.android.R;
import com.ellaza.obd.net.android.framework.control.PageManager;
import com.ellaza.obd.net.android.framework.model.AppPage;

/**
 * 页面标题栏：左侧返回，中间标题，右侧文字或图片按钮
 */
public class TitleBar {

	public enum TitleArea {
		LEFT, MID, RIGHT
	}

	private ImageView left;
	private TextView title;
	private TextView rightText;
	private ImageView rightImage;
	/**
	 * The right view last given text or an image; setVisibility(RIGHT) acts on it.
	 */
	private View right;

	/**
	 * @param containerId the page's title container; an empty one gets the title layout inflated
	 *                    into it, otherwise it must hold the title layout already
	 */
	public TitleBar(AppPage page, int containerId) {
		// The page's content view must already exist when the title bar is built.
		View container = page.getContentView().findViewById(containerId);
		if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() == 0) {
			// The layout is inflated only into an empty container, so a container that already
			// holds the title views is reused.
			LayoutInflater.from(container.getContext()).inflate(R.layout.layout_title_bar, (ViewGroup) container, true);
		}
		left = (ImageView) container.findViewById(R.id.titlebar_left);
		title = (TextView) container.findViewById(R.id.titlebar_title);
		rightText = (TextView) container.findViewById(R.id.titlebar_right_text);
		rightImage = (ImageView) container.findViewById(R.id.titlebar_right_image);
		// Until text or an image is set, setVisibility(RIGHT) acts on the text view.
		right = rightText;
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default left action closes the current page; setListener(LEFT) replaces it.
				PageManager.getInstance().goBack();
			}
		});
	}

	public void setText(int resId, TitleArea area) {
		setText(title.getContext().getString(resId), area);
	}

	public void setText(String text, TitleArea area) {
		switch (area) {
		case MID:
			title.setText(text);
			break;
		case RIGHT:
			rightText.setText(text);
			showRight(rightText);
			break;
		// LEFT has no text, so it is ignored.
		default:
			break;
		}
	}

	public void setImage(int resId, TitleArea area) {
		switch (area) {
		case LEFT:
			left.setImageResource(resId);
			break;
		case RIGHT:
			rightImage.setImageResource(resId);
			showRight(rightImage);
			break;
		// MID has no image, so it is ignored.
		default:
			break;
		}
	}

	public void setListener(View.OnClickListener listener, TitleArea area) {
		switch (area) {
		case LEFT:
			left.setOnClickListener(listener);
			break;
		case MID:
			title.setOnClickListener(listener);
			break;
		case RIGHT:
			// Both right views get the listener, so the click works whichever one is shown.
			rightText.setOnClickListener(listener);
			rightImage.setOnClickListener(listener);
			break;
		}
	}

	public void setVisibility(int visibility, TitleArea area) {
		switch (area) {
		case LEFT:
			left.setVisibility(visibility);
			break;
		case MID:
			title.setVisibility(visibility);
			break;
		case RIGHT:
			right.setVisibility(visibility);
			break;
		}
	}

	/**
	 * 隐藏右侧的文字和图片
	 */
	public void hideRight() {
		rightText.setVisibility(View.GONE);
		rightImage.setVisibility(View.GONE);
	}

	private void showRight(View view) {
		hideRight();
		view.setVisibility(View.VISIBLE);
		right = view;
	}
}
