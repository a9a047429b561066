/*
 * Builds the playback toolbar. It inflates the button layout, binds seven buttons and their
 * container, and pairs each button with a hint string resource. The pairs and the container are
 * handed to a SmartHintView. showHint, hideHint, canGoBack and isHintVisible all forward to that
 * hint view. It is built only after binding, so the map holds real views rather than nulls.
 */
package com.pelvirel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;

import java.util.HashMap;

public class PlaybackMenuView extends LinearLayout {

  @BindView(R.id.btn_work_order_steering)
  View mBtnSteeringInfo;

  @BindView(R.id.btn_work_order_notes)
  View mBtnNotes;

  @BindView(R.id.btn_work_order_finish)
  View mBtnFinishWorkOrder;

  @BindView(R.id.btn_work_order_rows)
  View mBtnRows;

  @BindView(R.id.btn_work_order_cleanuprows)
  View mBtnCleanupRows;

  @BindView(R.id.btn_play_work_order)
  View mBtnPlay;

  @BindView(R.id.btn_work_order_stop)
  View mBtnStop;

  @BindView(R.id.layoutPlaybackMenu)
  ViewGroup mLayoutPlaybackMenu;

  /**
   * Keys are the button views themselves; View does not override equals, so lookups match by
   * identity.
   */
  HashMap <View,Integer> mHintMessagesMap;
  SmartHintView mSmartHintView;
  /**
   * This is the constructor's context, used for inflation and for the hint view.
   */
  private Context mContext;

  public PlaybackMenuView (Context context){
    super(context);
    this.mContext = context;
    initView();
  }

  public PlaybackMenuView (Context context, AttributeSet attrs){
    super(context, attrs);
    this.mContext = context;
    initView();
  }

  public PlaybackMenuView (Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs, defStyleAttr);
    this.mContext = context;
    initView();
  }

  public PlaybackMenuView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
    super(context, attrs, defStyleAttr, defStyleRes);
    this.mContext = context;
    initView();
  }

  private void initView () {
    LayoutInflater inflater =  (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, the XML root's layout params are ignored, so addView gives it
    // this LinearLayout's defaults.
    View view = inflater.inflate(R.layout.layout_playback_menu, null);
    addView(view);

    // This must run after addView, since the ids are searched among this view's children.
    ButterKnife.bind(this);

    mHintMessagesMap = new HashMap <>();
    mHintMessagesMap.put(mBtnSteeringInfo, R.string.playback_steering_info_btn_hint);
    mHintMessagesMap.put(mBtnNotes, R.string.playback_notes_hint);
    mHintMessagesMap.put(mBtnFinishWorkOrder, R.string.playback_finish_btn_hint);
    mHintMessagesMap.put(mBtnRows, R.string.playback_rows_btn_hint);
    mHintMessagesMap.put(mBtnCleanupRows, R.string.playback_cleanup_btn_hint);
    mHintMessagesMap.put(mBtnPlay, R.string.playback_play_btn_hint);
    mHintMessagesMap.put(mBtnStop, R.string.playback_stop_btn_hint);
    // The hint view is created last because it needs the bound container and the completely filled
    // map.
    mSmartHintView = new SmartHintView(mContext, mLayoutPlaybackMenu, mHintMessagesMap);
  }

  public void showHint () {
    mSmartHintView.startHintSequence();
  }

  public void hideHint () {
    mSmartHintView.dismissHint();
  }

  /**
   * Calling dismissHint is a side effect: a back press first tries to close the hint, and going
   * back is allowed only when there is no hint view or dismissHint returns false.
   */
  public boolean canGoBack(){
    return  null == mSmartHintView || !mSmartHintView.dismissHint();
  }

  /**
   * Returns false when no hint view exists.
   */
  public boolean isHintVisible () {
    return null != mSmartHintView && mSmartHintView.isHintShown();
  }

  public SmartHintView getSmartHintView(){
    return mSmartHintView;
  }
}
