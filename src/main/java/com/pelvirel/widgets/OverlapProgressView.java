/*
 * Provides an overlap adjuster. It inflates a layout holding a progress bar and less/more buttons,
 * binds them by id, and limits the bar to steps 0 through 6. Each button click moves the bar one
 * step and then notifies the registered listener. getOverlapInMeters hands the current step to
 * OverlapHelper for conversion. setEnabled controls whether the two buttons accept clicks.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.path.helpers.OverlapHelper;

public class OverlapProgressView extends LinearLayout {

    @BindView(R.id.progress_pass_overlap)
    ProgressBar mProgressBar;

    @BindView(R.id.btn_more_overlap)
    View txtMoreOverlap;

    @BindView(R.id.btn_less_overlap)
    View txtLessOverlap;

    /**
     * This is optional; when it is null, clicks still move the bar but nobody is notified.
     */
    private OverlapProgressChangedListener mOverlapProgressChangedListener;
    private OverlapHelper mOverlapHelper;
    /**
     * This is the constructor's context, used to obtain the layout inflater.
     */
    private Context mContext;


    public OverlapProgressView(Context context) {
        super(context);
        this.mContext = context;
        loadView(null);
    }
    public OverlapProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        loadView(attrs);
    }
    public OverlapProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        loadView(attrs);
    }
    public OverlapProgressView(Context context, AttributeSet attrs, int defStyleAttr, int ResId) {
        super(context, attrs, defStyleAttr, ResId);
        this.mContext = context;
        loadView(attrs);
    }


    private void loadView(AttributeSet attrs){

        int layoutId = R.layout.adjust_pass_overlap_settings_layout;
        // When the view is created without XML attributes, the default overlap layout is used.
        if (null != attrs){
            // the layout to inflate comes from the first styleable attribute
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.OverlapProgressView, 0, 0);
            // If the attribute is missing this keeps the default layout.
            layoutId = a.getResourceId(0, layoutId);
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root's XML layout params are dropped;
        // match-parent params are applied just below.
        View rootView = inflater.inflate(layoutId, null);
        rootView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        addView(rootView);
        // Binding must follow addView, because ids are looked up among this view's children; the
        // bound fields are null until it runs.
        ButterKnife.bind(this);

        mOverlapHelper = new OverlapHelper();

        // Steps run from 0 to 6. ProgressBar clamps set and increment calls to that range, so
        // pressing more at 6 leaves 6.
        mProgressBar.setMax(6);
    }



    public void setProgressChangedListener (OverlapProgressChangedListener listener) {
        mOverlapProgressChangedListener = listener;
    }

    public int getProgress(){
        return mProgressBar.getProgress();
    }

    public double getOverlapInMeters (){
        // The raw step count is converted, not a fraction of the bar, e.g. step 3 is passed as 3.
        return mOverlapHelper.calculateOverlap(mProgressBar.getProgress());
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    @OnClick(R.id.btn_less_overlap)
    protected void decreaseOverlap() {
        // The listener fires even when the bar is already at 0 and the decrement is clamped away.
        mProgressBar.incrementProgressBy(-1);
        if (null != mOverlapProgressChangedListener) mOverlapProgressChangedListener.OnOverlapProgressChanged();
    }

    @OnClick(R.id.btn_more_overlap)
    protected void increaseOverlap() {
        mProgressBar.incrementProgressBy(1);
        if (null != mOverlapProgressChangedListener) mOverlapProgressChangedListener.OnOverlapProgressChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Clicks are blocked through clickability on the two buttons, not through their own
        // enabled flag.
        txtLessOverlap.setClickable(enabled);
        txtMoreOverlap.setClickable(enabled);
    }

    /**
     * The callback carries no value, so listeners read getProgress or getOverlapInMeters
     * themselves.
     */
    public interface OverlapProgressChangedListener {
        public void OnOverlapProgressChanged();
    }
}
