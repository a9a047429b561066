/*
 * Finds the site screen's views in the given root and stores fifteen of them on the activity. Ten
 * clickable views are connected to activity methods: edit, delete the selection, obstacles, basic
 * info, new path, new boundary, smart guide, the two section toggles and the map type. The two
 * section headers and the map type button have no activity field, so this binding's own view
 * fields are unbind's only way to reach their listeners. Construction needs the activity's layout
 * already set.
 */
package com.pelvirel.screens.sites;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the site screen's views and click handlers; each clickable view is kept so unbind can
 * remove its listener.
 */
public class ManageSiteActivity_ViewBinding implements Unbinder {
  private ManageSiteActivity target;

  /**
   * One field per view given a listener below; each is set as the view is found and cleared in
   * unbind.
   */
  private View viewBtnEdit;

  private View viewBtnDelete;

  private View viewBtnObstacle;

  private View viewBasicInfo;

  private View viewBtnNewPath;

  private View viewBtnNewBoundary;

  private View viewBtnNewSmartPath;

  private View viewHeaderSitePaths;

  private View viewHeaderSiteBoundaries;

  private View viewImgBtnMapType;

  @UiThread
  public ManageSiteActivity_ViewBinding(ManageSiteActivity target) {
    // The decor view is the search root, so views anywhere in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManageSiteActivity_ViewBinding(final ManageSiteActivity target, View source) {
    this.target = target;

    View view;
    // btn_edit's click calls onEditBoundaryClicked, and the view is stored as edit with no type
    // check, so any widget can carry that id.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'edit' and method 'onEditBoundaryClicked'");
    target.edit = view;
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditBoundaryClicked();
      }
    });
    // deleteSelection takes no argument, so the binding passes nothing about what is selected;
    // that is left to the activity's own state.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'delete' and method 'deleteSelection'");
    target.delete = view;
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_obstacle, "field 'obstacle' and method 'loadObstacles'");
    target.obstacle = view;
    viewBtnObstacle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadObstacles();
      }
    });
    // The note, path and boundary chevrons are only bound, not given listeners; each must be an
    // ImageView or the lookup throws.
    target.mImgNoteChevron = Utils.findRequiredViewAsType(source, R.id.imgNoteChevron, "field 'mImgNoteChevron'", ImageView.class);
    target.mImgPathChevron = Utils.findRequiredViewAsType(source, R.id.imgPathChevron, "field 'mImgPathChevron'", ImageView.class);
    target.mImgBoundaryChevron = Utils.findRequiredViewAsType(source, R.id.imgBoundaryChevron, "field 'mImgBoundaryChevron'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // view_basic_info is both a click target and, through castView, the activity's basicInfo
    // ViewGroup, so it must be a container in the layout, not a single widget.
    view = Utils.findRequiredView(source, R.id.view_basic_info, "field 'basicInfo' and method 'basicInfoClick'");
    target.basicInfo = Utils.castView(view, R.id.view_basic_info, "field 'basicInfo'", ViewGroup.class);
    viewBasicInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.basicInfoClick();
      }
    });
    // boundaries and paths must both be ListViews in the layout, and mTxtBoundaries a TextView, or
    // the type check throws.
    target.boundaries = Utils.findRequiredViewAsType(source, R.id.list_site_boundaries, "field 'boundaries'", ListView.class);
    target.paths = Utils.findRequiredViewAsType(source, R.id.list_site_paths, "field 'paths'", ListView.class);
    target.mTxtBoundaries = Utils.findRequiredViewAsType(source, R.id.txt_site_boundaries, "field 'mTxtBoundaries'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_new_path, "field 'mBtnNewPath' and method 'addPath'");
    target.mBtnNewPath = view;
    viewBtnNewPath = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_new_boundary, "field 'mBtnNewBoundary' and method 'addBoundary'");
    target.mBtnNewBoundary = view;
    viewBtnNewBoundary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBoundary();
      }
    });
    // The activity's smartGuide and this binding's viewBtnNewSmartPath both refer to the
    // btn_new_smart_path view, whose click calls newSmartGuide.
    view = Utils.findRequiredView(source, R.id.btn_new_smart_path, "field 'smartGuide' and method 'newSmartGuide'");
    target.smartGuide = view;
    viewBtnNewSmartPath = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newSmartGuide();
      }
    });
    target.mSitesMenu = Utils.findRequiredViewAsType(source, R.id.mSitesMenu, "field 'mSitesMenu'", ViewGroup.class);
    // The section headers toggle the lists below them.
    view = Utils.findRequiredView(source, R.id.header_site_paths, "method 'togglePaths'");
    viewHeaderSitePaths = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePaths();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_site_boundaries, "method 'toggleBoundaries'");
    viewHeaderSiteBoundaries = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBoundaries();
      }
    });
    // imgBtnMapType is looked up only for its click, yet a missing id still makes binding throw.
    view = Utils.findRequiredView(source, R.id.imgBtnMapType, "method 'changeMapType'");
    viewImgBtnMapType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageSiteActivity target = this.target;
    // Nulling target first makes a repeated unbind throw here, not partway through with a
    // NullPointerException on an already cleared view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.delete = null;
    target.obstacle = null;
    target.mImgNoteChevron = null;
    target.mImgPathChevron = null;
    target.mImgBoundaryChevron = null;
    target.toolbar = null;
    target.basicInfo = null;
    target.boundaries = null;
    target.paths = null;
    target.mTxtBoundaries = null;
    target.mBtnNewPath = null;
    target.mBtnNewBoundary = null;
    target.smartGuide = null;
    target.mSitesMenu = null;

    // Removing the ten listeners ends the views' references to the activity, which each anonymous
    // listener holds through the captured target.
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewBtnObstacle.setOnClickListener(null);
    viewBtnObstacle = null;
    viewBasicInfo.setOnClickListener(null);
    viewBasicInfo = null;
    viewBtnNewPath.setOnClickListener(null);
    viewBtnNewPath = null;
    viewBtnNewBoundary.setOnClickListener(null);
    viewBtnNewBoundary = null;
    viewBtnNewSmartPath.setOnClickListener(null);
    viewBtnNewSmartPath = null;
    viewHeaderSitePaths.setOnClickListener(null);
    viewHeaderSitePaths = null;
    viewHeaderSiteBoundaries.setOnClickListener(null);
    viewHeaderSiteBoundaries = null;
    viewImgBtnMapType.setOnClickListener(null);
    viewImgBtnMapType = null;
  }
}
