/*
 * Turns each page about a vertical edge at mid height in proportion to its offset, opposite in
 * sign to cube-in.
 */
package com.alrilor.lunbo;

import android.view.View;

/**
 * Cube Out切换的过渡效果。
 */
public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Position -0.5 gives -45° about the right edge.
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
