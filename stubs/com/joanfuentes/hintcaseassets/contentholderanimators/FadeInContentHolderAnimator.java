// Stand-in for HintCase assets' FadeInContentHolderAnimator: fades a hint's block in.
package com.joanfuentes.hintcaseassets.contentholderanimators;

import android.view.View;

public class FadeInContentHolderAnimator {
    private static final long DURATION_MILLIS = 300;

    public void animate(View block) {
        block.setAlpha(0f);
        block.animate().alpha(1f).setDuration(DURATION_MILLIS);
    }
}
