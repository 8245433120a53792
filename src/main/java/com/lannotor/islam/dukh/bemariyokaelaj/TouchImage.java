package com.lannotor.islam.dukh.bemariyokaelaj;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * A page image in the flipper. A horizontal swipe turns the page as the buttons do: a swipe to the
 * right brings the next page in from the left, as the back view does; a swipe to the left goes back.
 */
public class TouchImage extends ImageView {
	TextView pageNo;
	NurseryRhymesActivity activity;

	public TouchImage(Context context, ViewFlipper vFlipper, TextView pageNo, int index, NurseryRhymesActivity activity) {
		super(context);
		this.pageNo = pageNo;
		this.activity = activity;
	}

	public void moveNext() {
		turnTo(NurseryRhymesActivity.index + 1);
	}

	public void moveBack() {
		turnTo(NurseryRhymesActivity.index - 1);
	}

	private void turnTo(int page) {
		NurseryRhymesActivity.index = page;
		pageNo.setText("Page " + page);
		activity.buttonClickSound();
		activity.addFliperChild(page);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.oldX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			activity.newX = event.getX();
			// The buttons' listeners keep the page limits.
			if (activity.newX > activity.oldX)
				activity.back.performClick();
			else if (activity.newX < activity.oldX)
				activity.next.performClick();
			break;
		}
		return true;
	}
}
