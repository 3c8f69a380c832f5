/*
 * Turns each page about a vertical edge in proportion to its scroll offset, giving a cube-in page
 * change.
 */
package com.alrilor.lunbo;

import android.view.View;

/**
 * Cube In切换的过渡效果。
 */
public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        // Position 0.5 gives -45°, and 1 gives -90°.
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
