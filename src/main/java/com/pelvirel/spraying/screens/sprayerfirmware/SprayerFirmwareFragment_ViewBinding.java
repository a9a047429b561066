/*
 * Binds each annotated view field of SprayerFirmwareFragment to the view with the matching id
 * under the given root. It also routes clicks on the download view to onDownloadClicked. unbind
 * reverses this: it clears the target, nulls every bound field and detaches the click listener. An
 * instance can be unbound only once.
 */
package com.pelvirel.spraying.screens.sprayerfirmware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SprayerFirmwareFragment_ViewBinding implements Unbinder {
  private SprayerFirmwareFragment target;

  /**
   * Holds the download view so unbind can still detach its listener after the target's field has
   * been nulled.
   */
  private View view2131296968;

  @UiThread
  public SprayerFirmwareFragment_ViewBinding(final SprayerFirmwareFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail with an exception naming the field when the id is absent from the
    // layout. The AsType variants also check the view's class.
    target.layoutLoading = Utils.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
    target.layoutFirmwareInfo = Utils.findRequiredView(source, R.id.layoutFirmwareInfo, "field 'layoutFirmwareInfo'");
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.txtCurrentVersion = Utils.findRequiredViewAsType(source, R.id.txtCurrentVersion, "field 'txtCurrentVersion'", TextView.class);
    target.txtNewVersion = Utils.findRequiredViewAsType(source, R.id.txtNewVersion, "field 'txtNewVersion'", TextView.class);
    // This view backs both a field and a click method, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.txtDownload, "field 'txtDownload' and method 'onDownloadClicked'");
    target.txtDownload = Utils.castView(view, R.id.txtDownload, "field 'txtDownload'", TextView.class);
    view2131296968 = view;
    // The debouncing listener drops rapid repeated taps, so a double tap does not start a download
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDownloadClicked();
      }
    });
    target.txtUpdateStatus = Utils.findRequiredViewAsType(source, R.id.txtUpdateStatus, "field 'txtUpdateStatus'", TextView.class);
    target.txtDownloadAnimation = Utils.findRequiredViewAsType(source, R.id.txtDownloadAnimator, "field 'txtDownloadAnimation'", TextView.class);
    target.progressUpdate = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressUpdate'", ProgressBar.class);
    target.txtProgressPercentage = Utils.findRequiredViewAsType(source, R.id.txtProgressPercentage, "field 'txtProgressPercentage'", TextView.class);
    target.progressLayout = Utils.findRequiredView(source, R.id.progressLayout, "field 'progressLayout'");
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SprayerFirmwareFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLoading = null;
    target.layoutFirmwareInfo = null;
    target.txtError = null;
    target.txtCurrentVersion = null;
    target.txtNewVersion = null;
    target.txtDownload = null;
    target.txtUpdateStatus = null;
    target.txtDownloadAnimation = null;
    target.progressUpdate = null;
    target.txtProgressPercentage = null;
    target.progressLayout = null;
    target.imgIcon = null;

    // The anonymous listener holds the fragment, so detaching it stops the view from keeping the
    // fragment reachable.
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
  }
}
