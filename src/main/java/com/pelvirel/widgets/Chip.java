/*
 * A selectable chip view that builds its children lazily. Whichever of onSizeChanged or
 * onAttachedToWindow runs first calls buildView, and isCreated stops a second build. buildView
 * sets the chip_bg background, adds a check icon and a text view, and makes each click flip the
 * selection. The chip's text lives in chipText until the text view exists. isSelected mirrors the
 * View's selected state, and the icon and text take on that state through duplicate-parent-state.
 */
package com.pelvirel.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirel.R;

public class Chip extends RelativeLayout {
    private ImageView selectIcon;
    /**
     * Kept equal to the View's selected flag by setSelected, whether the change comes from a click
     * or from outside.
     */
    private boolean isSelected;
    /**
     * Set at the start of buildView, so each chip builds its children only once.
     */
    private boolean isCreated;
    /**
     * Fixed ids let the icon position itself relative to the text through RelativeLayout rules.
     */
    public static final int CHIP_TEXT_ID = 364824;
    public static final int CHIP_IMAGE_ID = 9504024;
    /**
     * When false, clicks leave the selection unchanged, but setSelected still works.
     */
    private boolean isSelectable = true;
    private String chipText;
    private TextView chipTextView;

    public Chip(@NonNull Context context) {
        super(context);
    }

    public Chip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Chip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public Chip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    /**
     * Before the chip is built this only stores the text, and initTextView copies it later.
     * Afterwards the text view is updated directly.
     */
    public void setChipText(String chipText) {
        this.chipText = chipText;
        if (chipTextView != null)
            chipTextView.setText(chipText);
        requestLayout();
    }

    public String getChipText() {
        return this.chipText;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both this callback and onAttachedToWindow can trigger the build, and the flag makes the
        // first one win.
        if (!isCreated)
            buildView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isCreated)
            buildView();
    }

    private void buildView() {
        // The flag is set before any child is added.
        isCreated = true;
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chip_bg));
        initSelectIcon();
        initTextView();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectChip(view);
            }
        });
    }

    /**
     * The icon is placed RIGHT_OF the view with CHIP_TEXT_ID, so it sits after the text once both
     * are added.
     */
    private void initSelectIcon() {
        //Initiate image
        selectIcon = new ImageView(getContext());
        LayoutParams rl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addRule(RelativeLayout.RIGHT_OF, CHIP_TEXT_ID);
        int padding = (int) getResources().getDimension(R.dimen.padding_small);
        rl.setMargins(padding, 0, padding, 0);
        selectIcon.setLayoutParams(rl);
        selectIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        selectIcon.setId(CHIP_IMAGE_ID);
        selectIcon.setImageResource(R.drawable.ic_check_circle);
        // The check icon is tinted with the progress_bar_disable_color resource.
        selectIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.progress_bar_disable_color));
        // The icon takes on the chip's pressed and selected state, so its drawable can react to
        // selection.
        selectIcon.setDuplicateParentStateEnabled(true);
        addView(selectIcon);
    }

    private void initTextView() {
        // When the chip is not attached at this moment, no text view is created or added.
        if (!ViewCompat.isAttachedToWindow(this))
            return;
        // An existing text view is reused and only gets new layout params.
        if (chipTextView == null) {
            chipTextView = new TextView(getContext());
            chipTextView.setTextColor(getResources().getColorStateList(R.color.chip_text_color));
            chipTextView.setDuplicateParentStateEnabled(true);
        }
        LayoutParams rl = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        int pl = (int) getResources().getDimension(R.dimen.padding_normal);
        int pls = (int) getResources().getDimension(R.dimen.padding_small);
        // The 12 values are raw pixels for the top and bottom margins, unlike the left margin,
        // which comes from a dimension.
        rl.setMargins(pl, 12, 0, 12);
        chipTextView.setLayoutParams(rl);
        // Text set after the chip is built is pushed by setChipText directly.
        chipTextView.setText(chipText);
        chipTextView.setId(CHIP_TEXT_ID);

        addView(chipTextView);
    }

    /**
     * The View argument is not used. Each accepted click flips the state, for example from false
     * to true and back on the next click.
     */
    private void selectChip(View view) {
        if (!isSelectable)
            return;
        isSelected = !isSelected;
        onSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        isSelected = selected;
    }

    private void onSelected() {
        setSelected(isSelected);
    }

    public boolean isChipSelected(){
        return isSelected;
    }
}
