/*
 * Base page transformer that keeps each page fixed in place and shows only pages that are partly
 * on screen, then hands off to the subclass's onTransform.
 */
package com.alrilor.lunbo;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页过渡效果的基类
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		// Offsetting by -width*position cancels the pager's own scroll, e.g. width 1080 at
		// position 0.5 gives -540, so the subclass animates pages that stay put.
		view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
		// Pages at -1 or beyond and at 1 or beyond are fully off screen, so they are hidden.
		view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
		onTransform(view, position);
	}

	protected boolean isPagingEnabled() {
		return false;
	}
}
