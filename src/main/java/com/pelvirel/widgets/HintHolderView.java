/*
 * Supplies the content view for a HintCase hint: the text, an optional text style, next and cancel
 * buttons, and a gravity. Builder writes straight into one HintHolderView, and build returns that
 * same instance, so Builder calls made after build still change it. Each call to getView inflates
 * hint_container_layout, binds the three views through ButterKnife, and applies the stored
 * settings.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcaseassets.hintcontentholders.HintContentHolder;
import com.pelvirel.R;

public class HintHolderView extends HintContentHolder {
    private CharSequence mContentText;
    private boolean mEnableButtons;
    /**
     * A value of 0 or less leaves the layout's own gravity in place.
     */
    private int mContentViewGravity;
    private View.OnClickListener nextButtonClickListener;
    private View.OnClickListener cancelButtonClickListener;

    @BindView(R.id.txtHintText)
    TextView mTxtHintText;

    @BindView(R.id.btnHintNext)
    Button mBtnHintNext;

    @BindView(R.id.btnHintCancel)
    Button mBtnHintCancel;
    /**
     * A value of 0 or less means no TextAppearanceSpan is applied.
     */
    private int textStyleId;

    @Override
    public View getView(Context context, HintCase hintCase,
                        ViewGroup parentViewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.hint_container_layout,
                parentViewGroup, false);
        // Binding must come before the fields below are used, because it fills them from this
        // content view.
        ButterKnife.bind(this, contentView);

        SpannableString content = new SpannableString(mContentText);
        if (textStyleId > 0)
            content.setSpan(new TextAppearanceSpan(context, textStyleId), 0, content.length(), 0);
        mTxtHintText.setText(content);
        if (nextButtonClickListener != null)
            mBtnHintNext.setOnClickListener(nextButtonClickListener);
        if (cancelButtonClickListener != null)
            mBtnHintCancel.setOnClickListener(cancelButtonClickListener);
        // Both buttons are shown or hidden together by the single mEnableButtons flag.
        mBtnHintNext.setVisibility((mEnableButtons) ? View.VISIBLE : View.GONE);
        mBtnHintCancel.setVisibility((mEnableButtons) ? View.VISIBLE : View.GONE);
        if (mContentViewGravity > 0) {
            ((LinearLayout) contentView).setGravity(mContentViewGravity);
        }

        return contentView;
    }

    public static class Builder {
        private HintHolderView blockInfo;
        private Context context;


        public Builder(Context context) {
            this.context = context;
            this.blockInfo = new HintHolderView();
        }

        public com.pelvirel.widgets.HintHolderView.Builder setContentText(
                CharSequence contentText) {
            blockInfo.mContentText = contentText;
            return this;
        }

        public com.pelvirel.widgets.HintHolderView.Builder setContentText(int idStringRes) {
            // The string resource is resolved at once through the builder's context.
            blockInfo.mContentText = context.getString(idStringRes);
            return this;
        }

        public Builder setContentStyle(int textStyleResId) {
            blockInfo.textStyleId = textStyleResId;
            return this;
        }

        public com.pelvirel.widgets.HintHolderView.Builder enableButtons(boolean enableButtons) {
            blockInfo.mEnableButtons = enableButtons;
            return this;
        }

        public com.pelvirel.widgets.HintHolderView.Builder setContentViewGravity(
                int contentViewGravity) {
            blockInfo.mContentViewGravity = contentViewGravity;
            return this;
        }


        /**
         * A non-null listener also turns both buttons on. A null listener turns them off but keeps
         * any listener set before. Whichever of this and enableButtons runs last decides the flag.
         */
        public Builder setNextButtonClickListener(View.OnClickListener nextButtonClickListener) {
            if (nextButtonClickListener != null) {
                blockInfo.nextButtonClickListener = nextButtonClickListener;
                blockInfo.mEnableButtons = true;
            } else {
                blockInfo.mEnableButtons = false;
            }
            return this;
        }

        public Builder setCancelButtonClickListener(View.OnClickListener cancelButtonClickListener) {
            // This does not change mEnableButtons, so the cancel button shows only if next or
            // enableButtons turned buttons on.
            blockInfo.cancelButtonClickListener = cancelButtonClickListener;
            return this;
        }

        public HintHolderView build() {
            return blockInfo;
        }
    }
}
