/*
 * Connects the activity's view fields and click handlers to the views of its current layout, and
 * clears them again. The one-argument constructor searches the window's decor view. The
 * two-argument one looks up each id under the given root, casts it to the field's type, and stores
 * it straight into the activity's package-visible fields. Five buttons get listeners that call the
 * matching activity method, and those button views are kept so unbind can later remove the
 * listeners. unbind works once per binding: it nulls the activity's fields and the listeners, and
 * a second call throws.
 */
package com.pelvirel.autosteer.screens.vehicleinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvirel.R;
import com.pelvirel.autosteer.widgets.cards.AlarmsCard;
import com.pelvirel.autosteer.widgets.cards.CorrectionStatusCard;
import com.pelvirel.autosteer.widgets.cards.GPSCard;
import com.pelvirel.autosteer.widgets.cards.GnssStatusCard;
import com.pelvirel.autosteer.widgets.cards.InternetStatusCard;
import com.pelvirel.autosteer.widgets.cards.SteeringStatusCard;

public class VehicleInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private VehicleInformationActivity target;

  /**
   * Button views kept only so unbind can detach their click listeners.
   */
  private View viewVehicleCalibration;
  private View viewChangeVehicle;
  private View viewFirmwareUpdate;
  private View viewPowerOff;
  private View viewReboot;

  @UiThread
  public VehicleInformationActivity_ViewBinding(VehicleInformationActivity target) {
    // The decor view is the search root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleInformationActivity_ViewBinding(final VehicleInformationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing or of another type;
    // the description string is only for that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_main, "field 'drawer'", DrawerLayout.class);
    target.vehicleName = Utils.findRequiredViewAsType(source, R.id.txt_vehicle_name, "field 'vehicleName'", TextView.class);
    target.vehicleSerialNumber = Utils.findRequiredViewAsType(source, R.id.txt_vehicle_serial_number, "field 'vehicleSerialNumber'", TextView.class);
    target.softwareVersion = Utils.findRequiredViewAsType(source, R.id.txt_software_version, "field 'softwareVersion'", TextView.class);
    // The calibration button is both a field and a click target, so it is found once, cast
    // separately and then given its listener.
    view = Utils.findRequiredView(source, R.id.btn_vehicle_calibration, "field 'mBtnVehicleCalibration' and method 'onVehicleCalibrationBtnClicked'");
    target.mBtnVehicleCalibration = Utils.castView(view, R.id.btn_vehicle_calibration, "field 'mBtnVehicleCalibration'", Button.class);
    viewVehicleCalibration = view;
    // The debouncing listener drops a repeated click that arrives before the previous one has been
    // handled, so a double tap opens the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVehicleCalibrationBtnClicked();
      }
    });
    target.gpsCard = Utils.findRequiredViewAsType(source, R.id.gpsCard, "field 'gpsCard'", GPSCard.class);
    target.gnssStatusCard = Utils.findRequiredViewAsType(source, R.id.gnssCard, "field 'gnssStatusCard'", GnssStatusCard.class);
    target.alarmsCard = Utils.findRequiredViewAsType(source, R.id.alarmsCard, "field 'alarmsCard'", AlarmsCard.class);
    target.internetStatusCard = Utils.findRequiredViewAsType(source, R.id.internetStatusCard, "field 'internetStatusCard'", InternetStatusCard.class);
    target.ntripStatusCard = Utils.findRequiredViewAsType(source, R.id.ntripStatusCard, "field 'ntripStatusCard'", CorrectionStatusCard.class);
    target.steeringStatusCard = Utils.findRequiredViewAsType(source, R.id.steeringStatusCard, "field 'steeringStatusCard'", SteeringStatusCard.class);
    target.mTxtFirmwareUpdateAvaialble = Utils.findRequiredViewAsType(source, R.id.txtFirmwareUpdateAvailable, "field 'mTxtFirmwareUpdateAvaialble'", TextView.class);
    // These two fields are declared as plain View, so no cast is needed.
    target.mImgFirmwareUpdateAvailable = Utils.findRequiredView(source, R.id.imgFirmwareUpdateAvailable, "field 'mImgFirmwareUpdateAvailable'");
    target.mBtnFirmwareUpdateLayout = Utils.findRequiredView(source, R.id.btnFirmwareUpdateLayout, "field 'mBtnFirmwareUpdateLayout'");
    target.mImgRemoteAccess = Utils.findRequiredViewAsType(source, R.id.imgRemoteAccess, "field 'mImgRemoteAccess'", ImageView.class);
    // Click-only buttons have no activity field; only the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_change_vehicle, "method 'changeVehicle'");
    viewChangeVehicle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeVehicle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_firmware_update, "method 'onFirmwareUpdateBtnClicked'");
    viewFirmwareUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFirmwareUpdateBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_power_off, "method 'powerOff'");
    viewPowerOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.powerOff();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reboot, "method 'reboot'");
    viewReboot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reboot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleInformationActivity target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to this layout's views.
    target.toolbar = null;
    target.drawer = null;
    target.vehicleName = null;
    target.vehicleSerialNumber = null;
    target.softwareVersion = null;
    target.mBtnVehicleCalibration = null;
    target.gpsCard = null;
    target.gnssStatusCard = null;
    target.alarmsCard = null;
    target.internetStatusCard = null;
    target.ntripStatusCard = null;
    target.steeringStatusCard = null;
    target.mTxtFirmwareUpdateAvaialble = null;
    target.mImgFirmwareUpdateAvailable = null;
    target.mBtnFirmwareUpdateLayout = null;
    target.mImgRemoteAccess = null;

    // Listeners are removed from the kept button views so they no longer call into the activity.
    viewVehicleCalibration.setOnClickListener(null);
    viewVehicleCalibration = null;
    viewChangeVehicle.setOnClickListener(null);
    viewChangeVehicle = null;
    viewFirmwareUpdate.setOnClickListener(null);
    viewFirmwareUpdate = null;
    viewPowerOff.setOnClickListener(null);
    viewPowerOff = null;
    viewReboot.setOnClickListener(null);
    viewReboot = null;
  }
}
