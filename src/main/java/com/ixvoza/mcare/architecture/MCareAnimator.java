/*
 * Static helpers that switch a screen between a loading view and a content view, with property
 * animations where the API level allows and plain visibility changes otherwise. showLoading swaps
 * the views at once, showErrorView hides the content and fades out the loading view, and
 * showContent cross-fades the two with a vertical slide sized through dpToPx. The animated paths
 * restore the loading view's alpha and translation when they end, so later calls start from a
 * visible, unshifted view.
 */
package com.ixvoza.mcare.architecture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

public class MCareAnimator {

	/**
	 * Works the same on every API level; GONE means the content takes no layout space.
	 */
	public static void showLoading(View loadingView, View contentView) {
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public static void showErrorView(View loadingView, View contentView) {
		// Property animators only exist from API 11, so older devices simply hide both views.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
		}
		else {
			contentView.setVisibility(View.GONE);
			AnimatorSet as = new AnimatorSet();
			// Fades from the current alpha to 0 over 200 ms.
			ObjectAnimator loadingAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 0f);
			as.play(loadingAnimator);
			as.setDuration(200);
			as.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					loadingView.setVisibility(View.GONE);
					// Restores full opacity so a later showLoading shows the view again.
					loadingView.setAlpha(1f);
				}
			});
			as.start();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showContent(final View loadingView, final View contentView) {
		// If the content is already shown, nothing animates and only the loading view is hidden.
		if(contentView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){

			loadingView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}
		else {
			int dpAnimationOffset = 40;

			AnimatorSet as = new AnimatorSet();
			ObjectAnimator contentAlphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0f,1f);
			// The content starts 40 dp below its place and rises to 0 while fading in; the loading
			// view rises 40 dp while fading out.
			ObjectAnimator contentTransactionAnimator = ObjectAnimator.ofFloat(contentView, "translationY",dpToPx(loadingView.getContext(),dpAnimationOffset),0);
			ObjectAnimator loadingAlphaAnimator = ObjectAnimator.ofFloat(loadingView, "alpha", 1f,0f);
			ObjectAnimator loadingTransactionAnimator = ObjectAnimator.ofFloat(loadingView, "translationY",0,-dpToPx(loadingView.getContext(),dpAnimationOffset));

			as.playTogether(contentAlphaAnimator,contentTransactionAnimator,loadingAlphaAnimator, loadingTransactionAnimator);
			as.setDuration(600);
			as.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					contentView.setTranslationY(0);
					loadingView.setTranslationY(0);
					contentView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Resets alpha and translations so both views can be reused by the next call.
					loadingView.setVisibility(View.GONE);
					loadingView.setAlpha(1f);
					contentView.setTranslationY(0);
					loadingView.setTranslationY(0);
				}
			});
			as.start();
		}
	}

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 40 dp at density 1.33 gives
		// 53.2 + 0.5 = 53.7, which becomes 53.
		int px = (int) (dp * metrics.density + 0.5);
		return px;
	}
}
