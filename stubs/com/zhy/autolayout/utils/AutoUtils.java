// Stand-in for the AutoLayout library: scales a view's sizes from the design size in the manifest's
// meta-data "design_width" / "design_height" to the screen (widths and horizontal margins/padding
// by screenWidth / design_width, heights and vertical ones by screenHeight / design_height).
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {

	public static void autoSize(View view) {
		Context context = view.getContext();
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		int designWidth = meta.getInt("design_width");
		int designHeight = meta.getInt("design_height");
		int screenWidth = screen.widthPixels;
		int screenHeight = screen.heightPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = params.width * screenWidth / designWidth;
			}
			if (params.height > 0) {
				params.height = params.height * screenHeight / designHeight;
			}
			// Margins here, and padding below, are scaled too, unlike the library's autoSize,
			// which scales only width and height and leaves these to autoMargin and autoPadding.
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.leftMargin = margins.leftMargin * screenWidth / designWidth;
				margins.rightMargin = margins.rightMargin * screenWidth / designWidth;
				margins.topMargin = margins.topMargin * screenHeight / designHeight;
				margins.bottomMargin = margins.bottomMargin * screenHeight / designHeight;
			}
			view.setLayoutParams(params);
		}
		view.setPadding(view.getPaddingLeft() * screenWidth / designWidth,
				view.getPaddingTop() * screenHeight / designHeight,
				view.getPaddingRight() * screenWidth / designWidth,
				view.getPaddingBottom() * screenHeight / designHeight);
	}
}
