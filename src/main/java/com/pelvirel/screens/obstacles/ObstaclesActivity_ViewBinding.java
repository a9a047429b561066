/*
 * Looks up the obstacles screen's toolbar, list, empty-state view and two buttons in the given
 * root. It stores four of them on the activity and routes the buttons' clicks to the activity's
 * delete and record methods. The clicked views are also kept in this binding, so unbind, which may
 * run only once, can detach their listeners after nulling the activity's fields.
 */
package com.pelvirel.screens.obstacles;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the obstacles screen's views and its record and delete buttons.
 */
public class ObstaclesActivity_ViewBinding implements Unbinder {
  private ObstaclesActivity target;

  private View viewBtnDeleteObstacle;

  private View viewBtnRecordObstacle;

  @UiThread
  public ObstaclesActivity_ViewBinding(ObstaclesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObstaclesActivity_ViewBinding(final ObstaclesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.obstaclesList = Utils.findRequiredViewAsType(source, R.id.list_obstacles, "field 'obstaclesList'", ListView.class);
    // Each findRequired call throws when the id is absent from the layout, so a layout change
    // fails at bind time rather than at first use.
    target.txtNoObstacles = Utils.findRequiredView(source, R.id.txt_no_obstacles, "field 'txtNoObstacles'");
    view = Utils.findRequiredView(source, R.id.btn_delete_obstacle, "field 'btnDeleteObstacle' and method 'deleteSelectedObstacle'");
    target.btnDeleteObstacle = view;
    viewBtnDeleteObstacle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelectedObstacle();
      }
    });
    // The record button has no activity field; viewBtnRecordObstacle is the only reference unbind
    // has to it.
    view = Utils.findRequiredView(source, R.id.btn_record_obstacle, "method 'recordObstacle'");
    viewBtnRecordObstacle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordObstacle();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ObstaclesActivity target = this.target;
    // A second call throws here rather than failing on the view fields already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.obstaclesList = null;
    target.txtNoObstacles = null;
    target.btnDeleteObstacle = null;

    viewBtnDeleteObstacle.setOnClickListener(null);
    viewBtnDeleteObstacle = null;
    viewBtnRecordObstacle.setOnClickListener(null);
    viewBtnRecordObstacle = null;
  }
}
