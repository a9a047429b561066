/*
 * Binds the three hint views into a HintHolderView. The constructor looks up each id in the source
 * view, and Utils.findRequiredViewAsType fails when one is missing or of another type. unbind
 * clears those fields and the target, so a second call throws.
 */
package com.pelvirel.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class HintHolderView_ViewBinding implements Unbinder {
    private HintHolderView target;

    @UiThread
    public HintHolderView_ViewBinding(HintHolderView target, View source) {
        this.target = target;

        target.mTxtHintText = Utils.findRequiredViewAsType(source, R.id.txtHintText, "field 'mTxtHintText'", TextView.class);
        target.mBtnHintNext = Utils.findRequiredViewAsType(source, R.id.btnHintNext, "field 'mBtnHintNext'", Button.class);
        target.mBtnHintCancel = Utils.findRequiredViewAsType(source, R.id.btnHintCancel, "field 'mBtnHintCancel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HintHolderView target = this.target;
        // target is null only after an earlier unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtHintText = null;
        target.mBtnHintNext = null;
        target.mBtnHintCancel = null;
    }
}
