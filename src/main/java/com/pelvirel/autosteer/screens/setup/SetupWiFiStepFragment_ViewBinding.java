/*
 * Binds a SetupWiFiStepFragment to its layout. The constructor looks up each required view in the
 * source view, stores it in the matching fragment field, and gives the get-kit-by-serial button a
 * click listener that calls the fragment's onActionBtnGetKitInfoClicked. unbind undoes all of
 * this: it clears every field and the listener and drops the target reference. A binding can
 * therefore be unbound only once; a second call throws.
 */
package com.pelvirel.autosteer.screens.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

public class SetupWiFiStepFragment_ViewBinding implements Unbinder {
  private SetupWiFiStepFragment target;

  /**
   * Held separately so that unbind can still reach the button to remove its listener after the
   * fragment's own field has been nulled.
   */
  private View btnActionGetKitBySerialView;

  @UiThread
  public SetupWiFiStepFragment_ViewBinding(final SetupWiFiStepFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing from the layout or the
    // view has the wrong type, and the description string names the field in that error.
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.textWifiSetupError, "field 'mErrorTextView'", TextView.class);
    target.mAddNewTextView = Utils.findRequiredView(source, R.id.btnAddNewWifi, "field 'mAddNewTextView'");
    target.mConnectingView = Utils.findRequiredView(source, R.id.wifiConnecting, "field 'mConnectingView'");
    target.mWifiSetUpView = Utils.findRequiredView(source, R.id.wifiSetUpView, "field 'mWifiSetUpView'");
    target.mProgressWifiStatus = Utils.findRequiredViewAsType(source, R.id.progress_wifi_state, "field 'mProgressWifiStatus'", ProgressBar.class);
    target.mImageWifiState = Utils.findRequiredViewAsType(source, R.id.img_connecting_status, "field 'mImageWifiState'", ImageView.class);
    target.mTxtWifiStatus = Utils.findRequiredViewAsType(source, R.id.txt_wifi_status, "field 'mTxtWifiStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnActionGetKitBySerial, "field 'mBtnActionGetKitBySerial' and method 'onActionBtnGetKitInfoClicked'");
    target.mBtnActionGetKitBySerial = view;
    btnActionGetKitBySerialView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onActionBtnGetKitInfoClicked();
      }
    });
    target.mListViewSmartGuideNetworks = Utils.findRequiredViewAsType(source, R.id.listViewSmartGuideNetworks, "field 'mListViewSmartGuideNetworks'", ListView.class);
    target.mEmptyViewSmartGuideNetworks = Utils.findRequiredView(source, R.id.emptyViewSmartGuideNetworks, "field 'mEmptyViewSmartGuideNetworks'");
    target.mListViewExternalNetworks = Utils.findRequiredViewAsType(source, R.id.listViewExternalNetworks, "field 'mListViewExternalNetworks'", ListView.class);
    target.mEmptyViewExternalNetworks = Utils.findRequiredView(source, R.id.emptyViewExternalNetworks, "field 'mEmptyViewExternalNetworks'");
    target.mProgressScanning = Utils.findRequiredViewAsType(source, R.id.progressScanning, "field 'mProgressScanning'", ProgressBar.class);
    target.txtLabelSmartGuideNetworks = Utils.findRequiredView(source, R.id.txtLabelSmartGuideNetworks, "field 'txtLabelSmartGuideNetworks'");
    target.txtLabelExternalNetworks = Utils.findRequiredView(source, R.id.txtLabelExternalNetworks, "field 'txtLabelExternalNetworks'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupWiFiStepFragment target = this.target;
    // A null target means unbind already ran for this binding, so a repeat call is reported rather
    // than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind call hit the guard above.
    this.target = null;

    target.mErrorTextView = null;
    target.mAddNewTextView = null;
    target.mConnectingView = null;
    target.mWifiSetUpView = null;
    target.mProgressWifiStatus = null;
    target.mImageWifiState = null;
    target.mTxtWifiStatus = null;
    target.mBtnActionGetKitBySerial = null;
    target.mListViewSmartGuideNetworks = null;
    target.mEmptyViewSmartGuideNetworks = null;
    target.mListViewExternalNetworks = null;
    target.mEmptyViewExternalNetworks = null;
    target.mProgressScanning = null;
    target.txtLabelSmartGuideNetworks = null;
    target.txtLabelExternalNetworks = null;

    // The anonymous listener captures the fragment, so leaving it on the button would keep the
    // fragment reachable through the view.
    btnActionGetKitBySerialView.setOnClickListener(null);
    btnActionGetKitBySerialView = null;
  }
}
