/*
 * A stepper for a look-ahead value kept in a ProgressBar with a maximum of 20, where each step is
 * 0.1. ProgressBar clamps its progress, so the value runs from 0.0 to 2.0. Each constructor
 * inflates the layout and binds the views through loadView. The less and more buttons move one
 * step, and each step reports progress / 10 to the listener and shows a toast.
 */
package com.pelvirel.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.spraying.screens.playback.info.PlaybackSprayerSettingsFragment;
import com.pelvirel.utilities.ToastHelper;

public class LookAheadProgressView extends LinearLayout {

    @BindView(R.id.progress_pass_overlap)
    ProgressBar mProgressBar;
    @BindView(R.id.btn_more_lookahead)
    View txtMoreLookAhead;
    @BindView(R.id.btn_less_lookahead)
    View txtLessLookAhead;
    private Context mContext;
    private PlaybackSprayerSettingsFragment.LookAheadChangedListener onLookAheadChangedListener;

    public LookAheadProgressView(Context context) {
        super(context);
        mContext = context;
        loadView(null);
    }

    public LookAheadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        loadView(attrs);
    }

    public LookAheadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        loadView(attrs);
    }

    @TargetApi(21)
    public LookAheadProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        loadView(attrs);
    }

    private void loadView(AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a root, so MATCH_PARENT params are set by hand before it
        // is added.
        View layout = layoutInflater.inflate(R.layout.adjust_lookahead_settings_layout, null);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(layout);
        // Binding runs after addView, so the ids are found among this view's new children.
        ButterKnife.bind(this);
        mProgressBar.setMax(20);
    }

    public int getProgress(){
        return mProgressBar.getProgress();
    }

    public void setProgress(double progress) {
        // The value is scaled by 10 and truncated, so 0.75 gives 7. A value of 2.5 gives 25, which
        // the bar clamps to 20.
        this.mProgressBar.setProgress((int) (progress*10));
    }

    @OnClick(R.id.btn_less_lookahead)
    protected void decreaseLookAhead() {
        // At 0 the bar stays at 0, yet the listener is still told the current value.
        this.mProgressBar.incrementProgressBy(-1);
        updateLookAhead();
    }

    private void updateLookAhead() {
        if (onLookAheadChangedListener != null) {
            // The listener gets progress / 10, for example 7 becomes 0.7.
            onLookAheadChangedListener.onLookAheadChanged((double)mProgressBar.getProgress()*1/10);
            // The toast shows the raw step count, 7 rather than 0.7, and appears only when a
            // listener is set.
            ToastHelper.showToastMessageLong(getResources().getString(R.string.look_ahead) + ": " + mProgressBar.getProgress());
        }
    }

    @OnClick(R.id.btn_more_lookahead)
    protected void increaseLookAhead() {
        this.mProgressBar.incrementProgressBy(1);
        updateLookAhead();
    }

    /**
     * The buttons are set clickable or not along with the view itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtLessLookAhead.setClickable(enabled);
        txtMoreLookAhead.setClickable(enabled);
    }

    public void setOnLookAheadChangedListener(PlaybackSprayerSettingsFragment.LookAheadChangedListener onLookAheadChangedListener) {
        this.onLookAheadChangedListener = onLookAheadChangedListener;
    }
}
