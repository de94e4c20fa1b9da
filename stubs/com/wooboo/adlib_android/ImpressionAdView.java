/*
 * Stand-in for the Wooboo ad library's ImpressionAdView: the ad service cannot be had here, so
 * show() adds one plain banner view marked AD to the given parent and close() removes it again.
 * No ad is fetched or counted.
 */
package com.wooboo.adlib_android;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class ImpressionAdView {

	private static TextView adView;

	public static void show(Context context, String appId, ViewGroup parent, int x, int y,
			int bgColor, boolean testMode, int refreshSeconds) {
		adView = new TextView(context);
		adView.setText("AD");
		adView.setBackgroundColor(bgColor);
		adView.setTextColor(Color.BLACK);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		parent.addView(adView, params);
	}

	public static void close() {
		if (adView != null && adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		adView = null;
	}
}
