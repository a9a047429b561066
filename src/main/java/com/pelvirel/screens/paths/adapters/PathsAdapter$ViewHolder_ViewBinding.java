/*
 * Fills the four view fields of a PathsAdapter row holder from that row's inflated view and nulls
 * them on unbind; no click listeners are set, so the fields are all there is to clear.
 */
package com.pelvirel.screens.paths.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds ViewHolder fields to the views in one item_path row.
 */
public class PathsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PathsAdapter.ViewHolder target;

  @UiThread
  public PathsAdapter$ViewHolder_ViewBinding(PathsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup checks the view's class, so an id that names a different widget type throws
    // while binding instead of at first use.
    target.product = Utils.findRequiredViewAsType(source, R.id.img_path_product, "field 'product'", ImageView.class);
    target.pathName = Utils.findRequiredViewAsType(source, R.id.txt_path_name, "field 'pathName'", TextView.class);
    target.pathType = Utils.findRequiredViewAsType(source, R.id.txt_path_type, "field 'pathType'", TextView.class);
    target.pathConfiguration = Utils.findRequiredViewAsType(source, R.id.txt_path_configuration, "field 'pathConfiguration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PathsAdapter.ViewHolder target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.product = null;
    target.pathName = null;
    target.pathType = null;
    target.pathConfiguration = null;
  }
}
