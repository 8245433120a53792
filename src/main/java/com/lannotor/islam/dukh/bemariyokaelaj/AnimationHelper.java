/*
 * Builds the four horizontal page-turn slides; each public method passes start and end offsets to
 * one shared helper that fixes the duration.
 */
package com.lannotor.islam.dukh.bemariyokaelaj;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Page-turn animations for the ViewFlipper: each slides the page across its own width.
 */
public class AnimationHelper {
	/**
	 * Milliseconds per slide; in and out slides share it so paired pages move in step.
	 */
	private static final long DURATION = 400;

	public static Animation inFromLeftAnimation() {
		return slide(-1f, 0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0f, 1f);
	}

	public static Animation inFromRightAnimation() {
		return slide(1f, 0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0f, -1f);
	}

	private static Animation slide(float fromX, float toX) {
		// X offsets are fractions of the view's own width, so -1 starts one full width left; Y
		// stays 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		return animation;
	}
}
