/*
 * Looks up each view of the sprayer settings screen in the given root, stores it in the fragment's
 * fields, and attaches handlers that call back into the fragment. Every view that gets a listener
 * is also kept in a field here, because unbind must remove those listeners after nulling the
 * fragment's fields, so the views stop calling a fragment whose bindings are gone. Any missing
 * required view throws during construction.
 */
package com.pelvirel.spraying.screens.bluetooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;

/**
 * Binds the views of BluetoothSprayerSettingsFragment and its click, long click and switch
 * handlers, and clears them again in unbind. The long click on the device name and the software
 * update click are declared by number in the fragment (relayDeviceName and relaySoftwareUpdate,
 * pinned in values/public.xml).
 */
public class BluetoothSprayerSettingsFragment_ViewBinding implements Unbinder {
  private BluetoothSprayerSettingsFragment target;

  /**
   * Holds the long-click view so unbind can remove its listener; the field name carries the raw id
   * used to find it.
   */
  private View view2131297011;

  private View view2131297073;

  /**
   * These keep views that also fill fragment fields, only so unbind can detach their listeners.
   */
  private View switchAutoConnectBluetoothView;

  private View btnDisconnectBTRelayView;

  private View txtRenameView;

  @UiThread
  public BluetoothSprayerSettingsFragment_ViewBinding(final BluetoothSprayerSettingsFragment target,
      View source) {
    // Stored first, because unbind both reads it and uses it to detect a second call.
    this.target = target;

    View view;
    // The required lookup throws if the id is missing; the text names the field and the handler,
    // so the message says which binding failed.
    view = Utils.findRequiredView(source, R.id.switchAutoConnectBluetooth, "field 'mSwitchAutoConnectBluetooth' and method 'onAutoConnectSwitchCheckChanged'");
    target.mSwitchAutoConnectBluetooth = Utils.castView(view, R.id.switchAutoConnectBluetooth, "field 'mSwitchAutoConnectBluetooth'", SwitchCompat.class);
    switchAutoConnectBluetoothView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes on the switch and its new checked state, whether the change comes from a user
        // toggle or from a setChecked call in code.
        target.onAutoConnectSwitchCheckChanged(p0, p1);
      }
    });
    // Views without handlers are only stored in the fragment, and unbind nulls them.
    target.mListviewBluetooths = Utils.findRequiredViewAsType(source, R.id.listviewBluetooths, "field 'mListviewBluetooths'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btnDisconnectBTRelay, "field 'mBtnDisconnectBTRelay' and method 'onDisconnectBTRelayClicked'");
    target.mBtnDisconnectBTRelay = Utils.castView(view, R.id.btnDisconnectBTRelay, "field 'mBtnDisconnectBTRelay'", Button.class);
    btnDisconnectBTRelayView = view;
    // Debounced: a tap arriving too soon after the previous one is dropped, so
    // onDisconnectBTRelayClicked runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectBTRelayClicked();
      }
    });
    target.mContentRelayFrame = Utils.findRequiredView(source, R.id.contentRelayFrame, "field 'mContentRelayFrame'");
    target.mBtnTestBTRelay = Utils.findRequiredViewAsType(source, R.id.btnTestBTRelay, "field 'mBtnTestBTRelay'", Button.class);
    target.mLayoutSprayerConnected = Utils.findRequiredView(source, R.id.layoutSprayerConnected, "field 'mLayoutSprayerConnected'");
    target.mEmptyListView = Utils.findRequiredView(source, R.id.emptyViewList, "field 'mEmptyListView'");
    target.mTxtLastConnectedBluetoothDevice = Utils.findRequiredViewAsType(source, R.id.txtLastConnectedBluetoothDevice, "field 'mTxtLastConnectedBluetoothDevice'", TextView.class);
    target.mTxtSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.txtSoftwareVersion, "field 'mTxtSoftwareVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtRename, "field 'txtBtnRename' and method 'onRenameClicked'");
    target.txtBtnRename = Utils.castView(view, R.id.txtRename, "field 'txtBtnRename'", TextView.class);
    txtRenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenameClicked();
      }
    });
    target.mTxtSprayerConfigDescription = Utils.findRequiredViewAsType(source, R.id.txtSprayerConfigDescription, "field 'mTxtSprayerConfigDescription'", TextView.class);
    target.mTxtNozzlesMismatchWarning = Utils.findRequiredViewAsType(source, R.id.txtNozzlesMismatchWarning, "field 'mTxtNozzlesMismatchWarning'", TextView.class);
    // Looked up by raw number, so if the layout has no view with that id, the constructor throws
    // here like for any other required view.
    view = Utils.findRequiredView(source, 2131297011, "method 'renameDevice'");
    view2131297011 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returns the fragment's result: true consumes the long click so no normal click follows
        // it, while false lets one through.
        return target.renameDevice();
      }
    });
    view = Utils.findRequiredView(source, 2131297073, "method 'onCheckForSoftwareUpdateClicked'");
    view2131297073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckForSoftwareUpdateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothSprayerSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled first; then each listened view loses its listener and its
    // reference here.
    target.mSwitchAutoConnectBluetooth = null;
    target.mListviewBluetooths = null;
    target.mBtnDisconnectBTRelay = null;
    target.mContentRelayFrame = null;
    target.mBtnTestBTRelay = null;
    target.mLayoutSprayerConnected = null;
    target.mEmptyListView = null;
    target.mTxtLastConnectedBluetoothDevice = null;
    target.mTxtSoftwareVersion = null;
    target.txtBtnRename = null;
    target.mTxtSprayerConfigDescription = null;
    target.mTxtNozzlesMismatchWarning = null;

    ((CompoundButton) switchAutoConnectBluetoothView).setOnCheckedChangeListener(null);
    switchAutoConnectBluetoothView = null;
    btnDisconnectBTRelayView.setOnClickListener(null);
    btnDisconnectBTRelayView = null;
    txtRenameView.setOnClickListener(null);
    txtRenameView = null;
    view2131297011.setOnLongClickListener(null);
    view2131297011 = null;
    view2131297073.setOnClickListener(null);
    view2131297073 = null;
  }
}
