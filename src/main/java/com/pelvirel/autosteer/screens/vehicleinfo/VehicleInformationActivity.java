/*
 * Shows the connected vehicle's name, serial number, software versions and a set of status cards,
 * and offers calibration, firmware update, vehicle change, reboot, power-off and factory-reset
 * actions. It reaches the vehicle only through the application event bus: it posts request
 * messages and gets answers in @Subscribe handlers. Several of these handlers run on background
 * threads and hop to the UI thread before touching views. onResume registers on the bus, picks the
 * layout from the connection state, starts a 20-second status poll and a keep-alive, and sends the
 * first requests. onPause stops the keep-alive, unregisters, disposes the cards and cancels the
 * poll, so polling and bus delivery are live only between those two calls.
 */
package com.pelvirel.autosteer.screens.vehicleinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.FirmwareIndexDriversEvent;
import com.pelvirel.autosteer.eventbus.FirmwareVersionEvent;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleRequestConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleStartKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.VehicleStopKeepAliveEvent;
import com.pelvirel.autosteer.screens.calibration.CalibrationMainActivity;
import com.pelvirel.autosteer.screens.firmware.FirmwareUpdateActivity;
import com.pelvirel.autosteer.screens.setup.SetupActivity;
import com.pelvirel.autosteer.services.FirmwareUpdateService;
import com.pelvirel.autosteer.services.FirmwareUpdateServiceFactory;
import com.pelvirel.autosteer.services.VehicleCommunicationService;
import com.pelvirel.autosteer.ti7.messages.FactoryResetMessage;
import com.pelvirel.autosteer.ti7.messages.GetSystemParamValue;
import com.pelvirel.autosteer.ti7.messages.InternetConnectionStatusMessage;
import com.pelvirel.autosteer.ti7.messages.PowerOffMessage;
import com.pelvirel.autosteer.ti7.messages.RebootMessage;
import com.pelvirel.autosteer.ti7.messages.RemoteAccessGetControllingMessage;
import com.pelvirel.autosteer.ti7.messages.SystemParamType;
import com.pelvirel.autosteer.ti7.models.RemoteAccessControlStatus;
import com.pelvirel.autosteer.ti7.models.RemoteAccessStatusSignal;
import com.pelvirel.autosteer.widgets.cards.AlarmsCard;
import com.pelvirel.autosteer.widgets.cards.CorrectionStatusCard;
import com.pelvirel.autosteer.widgets.cards.GPSCard;
import com.pelvirel.autosteer.widgets.cards.GnssStatusCard;
import com.pelvirel.autosteer.widgets.cards.InternetStatusCard;
import com.pelvirel.autosteer.widgets.cards.SteeringStatusCard;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.widgets.CustomSnackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleInformationActivity extends AppCompatActivity {

  private static final String TAG = "VehicleInformation";

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.drawer_main)
  DrawerLayout drawer;

  @BindView(R.id.txt_vehicle_name)
  TextView vehicleName;

  @BindView(R.id.txt_vehicle_serial_number)
  TextView vehicleSerialNumber;

  @BindView(R.id.txt_software_version)
  TextView softwareVersion;

  @BindView(R.id.btn_vehicle_calibration)
  Button mBtnVehicleCalibration;

  @BindView(R.id.gpsCard)
  GPSCard gpsCard;

  @BindView(R.id.gnssCard)
  GnssStatusCard gnssStatusCard;

  @BindView(R.id.alarmsCard)
  AlarmsCard alarmsCard;

  @BindView(R.id.ntripStatusCard)
  CorrectionStatusCard ntripStatusCard;

  @BindView(R.id.steeringStatusCard)
  SteeringStatusCard steeringStatusCard;

  @BindView(R.id.internetStatusCard)
  InternetStatusCard internetStatusCard;

  @BindView(R.id.txtFirmwareUpdateAvailable)
  TextView mTxtFirmwareUpdateAvaialble;

  @BindView(R.id.imgFirmwareUpdateAvailable)
  View mImgFirmwareUpdateAvailable;

  @BindView(R.id.btnFirmwareUpdateLayout)
  View mBtnFirmwareUpdateLayout;

  @BindView(R.id.imgRemoteAccess)
  ImageView mImgRemoteAccess;

  protected EventBus mEventBus;

  /**
   * Last known connection state: reset in onResume from the vehicle controller, then updated by
   * VehicleConnectionEvent, and read by onBackPressed to choose between normal back navigation and
   * jumping to the dashboard.
   */
  boolean mConnected = false;

  private UserService mUserService;
  private VehicleConfigurationService mVehicleService;
  /**
   * Main-thread handler that drives the repeating status poll through mStatusRunnable.
   */
  protected Handler mStatusHandler;
  /**
   * One instance, created in init, is reposted on every poll instead of building a new message
   * each time.
   */
  InternetConnectionStatusMessage connectionStatusMessage;

  private FirmwareUpdateService mFirmwareUpdateService;
  /**
   * Volatile because it is written on an EventBus async thread and read inside a Runnable on the
   * UI thread; the firmware-version handler reuses its software version.
   */
  private volatile VehicleRequestConnectionEvent mVehicleRequestConnectionEvent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vehicle_information);
    ButterKnife.bind(this);
    // init runs here so mUserService, the handler and the status message exist before onStart and
    // onResume use them.
    init();
    mFirmwareUpdateService = FirmwareUpdateServiceFactory.getInstance();
  }

  private void init() {
    mUserService = UserServiceFactory.getInstance();
    mVehicleService = VehicleConfigurationServiceFactory.getInstance();
    mStatusHandler = new Handler();
    connectionStatusMessage = new InternetConnectionStatusMessage();
  }

  @Override
  protected void onStart() {
    super.onStart();

    //configure the toolbar only if the user is logged in
    if (mUserService.isLoggedIn()) {
      configureToolbar();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // init event bus
    mEventBus = ApplicationBus.getEventBus();
    // Registering delivers any sticky-posted events of the subscribed types at once, so the screen
    // fills in without waiting for new ones.
    mEventBus.register(this);

    //check vehicle connection status
    mConnected = false;
    // Without a controller the screen is treated as disconnected.
    if (VehicleCommunicationService.sVehicleController != null) {
      mConnected = VehicleCommunicationService.sVehicleController.isConnected();
    }

    setDisplay(mConnected);

    // A delay of 0 queues the first poll for the next pass of the main loop; getConnectionStatus
    // then re-arms itself until onPause removes it.
    mStatusHandler.postDelayed(mStatusRunnable, 0);

    //Get firmware version
    mEventBus.post(new GetSystemParamValue(SystemParamType.FW_VERSION));

    mFirmwareUpdateService.getDriversListWithUpdates();

    loadCardData();

    checkIfRemotelyControlled();
    // The keep-alive started here is stopped first thing in onPause.
    startVehicleKeepAliveEvent();
  }

  private void loadCardData() {
    gpsCard.showChangeGnssConfigMenu();

    ntripStatusCard.loadCorrectionInfo();

    internetStatusCard.startTrackingSimCardInfo();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {


    // Only supervisors and dealers get the menu with the factory-reset item; the method returns
    // true whether or not anything was inflated.
    if (mUserService.isSupervisor() || mUserService.isDealer()) {
      getMenuInflater().inflate(R.menu.menu_vehicle_information, menu);
    }


    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case R.id.menu_factory_reset:

        // The reset message is posted only after the user confirms, and the reboot snackbar
        // follows it; cancel closes the dialog with no action.
        new AlertDialog.Builder(this).setMessage(getString(R.string.factory_reset_confirmation))
          .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              mEventBus.post(new FactoryResetMessage());
              showRebootMessage();
            }
          }).setNegativeButton(R.string.cancel, null).create().show();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void showRebootMessage() {
    CustomSnackbar.addStyle(this, Snackbar.make(drawer, R.string.factory_reset_reboot_message, Snackbar.LENGTH_LONG)).show();
  }

  void setVehicleName() {
    // With no active configuration the placeholder text is shown; otherwise manufacturer name and
    // model number are joined with one space, so manufacturer "A" and model "B" give "A B".
    if (mVehicleService.getActiveVehicleConfiguration() == null) {
      vehicleName.setText(R.string.not_available);
    } else {
      final String name = mVehicleService.getActiveVehicleConfiguration().getOrgVehicleManufacturerName()
        + " " + mVehicleService.getActiveVehicleConfiguration().getOrgVehicleModelNumber();
      // runOnUiThread lets the method be called from any thread; on the UI thread the update runs
      // at once.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          vehicleName.setText(name);
        }
      });
    }
  }

  /**
   * Called from onStart for logged-in users and again from setDisplay after every re-inflation,
   * because the new layout brings a fresh toolbar and drawer.
   */
  void configureToolbar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.vehicle_information_title);
    // The two zeros are the open and close content-description string resources.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(VehicleInformationActivity.this, drawer,
      toolbar, 0, 0);
    drawer.addDrawerListener(toggle);

    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // syncState puts the toggle icon in line with whether the drawer is open right now.
    toggle.syncState();
  }

  @Override
  protected void onPause() {
    super.onPause();
    stopVehicleKeepAliveEvent();
    mEventBus.unregister(this);

    // dispose is called on all six cards; loadCardData restarts the three it handles on the next
    // onResume.
    gpsCard.dispose();
    gnssStatusCard.dispose();
    alarmsCard.dispose();
    internetStatusCard.dispose();
    ntripStatusCard.dispose();
    steeringStatusCard.dispose();
    // Cancels the pending poll so getConnectionStatus stops re-arming itself while the screen is
    // paused.
    mStatusHandler.removeCallbacks(mStatusRunnable);
  }

  @Override
  public void onBackPressed() {
    // When disconnected, back opens the dashboard and finishes this screen instead of returning to
    // the previous one.
    if (mConnected) {
      super.onBackPressed();
    } else {
      showDashboard();
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(GpsEvent event) {
    gpsCard.onEvent(event);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(VehicleConnectionEvent event) {
    // A connection change swaps the whole layout through setDisplay.
    mConnected = event.connected;
    setDisplay(mConnected);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
  public void onEvent(final SerialNumberEvent event) {
    VehicleInformationActivity.this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Async handler, so the view update is moved to the UI thread; a null serial number shows
        // the unavailable text after the label.
        vehicleSerialNumber.setText(String.format(getString(R.string.serial_number) + " : %s", event.serialNumber == null ? getString(R.string.unvailable) : event.serialNumber));
      }
    });
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
  public void onEvent(final VehicleRequestConnectionEvent event) {
    // Stored before the UI update so a later FirmwareVersionEvent can reuse its software version.
    mVehicleRequestConnectionEvent = event;
    VehicleInformationActivity.this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The software version and the steering software version fill the two placeholders of the
        // format string in that order.
        softwareVersion.setText(String.format(getString(R.string.software_steering_version),
          event.softwareVersion, event.steeringSoftwareVersion));
      }
    });
  }


  /**
   * Uses the software version from the last VehicleRequestConnectionEvent; if none has arrived
   * yet, the unavailable text is shown in its place.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
  public void onEvent(final FirmwareVersionEvent event) {
    VehicleInformationActivity.this.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Read once into a local so the null check and the use see the same event, even if an
        // async handler replaces it meanwhile.
        final VehicleRequestConnectionEvent connectionEvent = mVehicleRequestConnectionEvent;
        softwareVersion.setText(String.format(getString(R.string.software_steering_version),
          connectionEvent == null ? getString(R.string.unvailable) : connectionEvent.softwareVersion, event.version));
      }
    });
  }

  /**
   * Connected: re-inflates the main layout and rebinds, then redoes toolbar, vehicle name and role
   * buttons. Not connected: replaces the content with the no-vehicle layout, whose two buttons are
   * wired by hand.
   */
  void setDisplay(boolean connected) {
    if (!connected) {
      showNoVehicleConnected();
    } else {
      setContentView(R.layout.activity_vehicle_information);
      // Rebinding is needed after setContentView so every @BindView field points at the new views,
      // not the ones from the previous inflation.
      ButterKnife.bind(this);
      configureToolbar();
      setVehicleName();
      checkUserRoleForMenuButtons();
    }
  }

  private void showNoVehicleConnected() {
    setContentView(R.layout.layout_no_vehicle_connected);
    findViewById(R.id.btn_connect_vehicle).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openVehicleSetup();
      }
    });
    findViewById(R.id.btn_return_to_dashboard).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDashboard();
      }
    });
  }

  void showDashboard() {
    startActivity(new Intent(this, ProductDashboardActivity.class));
    //open the dashboard without a transition animation and close this screen
    VehicleInformationActivity.this.overridePendingTransition(0, 0);
    finish();
  }

  void openVehicleSetup() {
    startActivity(new Intent(this, SetupActivity.class));
  }

  @OnClick(R.id.btn_change_vehicle)
  void changeVehicle() {
    openVehicleSetup();
  }

  /**
   * Check the currently logged in user
   * the following buttons should only be visible if the user is an advanced operator or supervisor
   */
  protected void checkUserRoleForMenuButtons() {
    // Only ever sets VISIBLE, so for other roles the visibility given by the layout stays as it
    // is.
    if (mUserService.isAdvancedOperator(mUserService.getLoggedInUser()) || mUserService.isSupervisor()) {
      mBtnVehicleCalibration.setVisibility(View.VISIBLE);
      mBtnFirmwareUpdateLayout.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.btn_vehicle_calibration)
  public void onVehicleCalibrationBtnClicked() {
    startActivity(new Intent(this, CalibrationMainActivity.class));
  }

  @OnClick(R.id.btn_firmware_update)
  public void onFirmwareUpdateBtnClicked() {
    startActivity(new Intent(this, FirmwareUpdateActivity.class));
  }

  @OnClick(R.id.btn_power_off)
  void powerOff() {
    // Power-off is posted only after confirmation; cancel does nothing.
    new AlertDialog.Builder(this).setMessage(getString(R.string.power_off_confirmation))
      .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mEventBus.post(new PowerOffMessage());
        }
      }).setNegativeButton(R.string.cancel, null).show();


  }

  @OnClick(R.id.btn_reboot)
  void reboot() {
    // The dialog is kept in the reboot field; each click builds a new one and replaces the
    // previous reference.
    reboot = new AlertDialog.Builder(this).setMessage(getString(R.string.reboot_confirmation))
      .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mEventBus.post(new RebootMessage());
        }
      }).setNegativeButton(R.string.cancel, null).create();

    reboot.show();
  }

  AlertDialog reboot;

  /**
   * Posts the internet-status request and a temperature query, then re-arms itself 20000 ms later,
   * so the poll repeats every 20 seconds from onResume until onPause removes mStatusRunnable.
   */
  void getConnectionStatus() {

    mEventBus.post(connectionStatusMessage);
    mEventBus.post(new GetSystemParamValue(SystemParamType.TEMPERATURE));


    mStatusHandler.postDelayed(mStatusRunnable, 20000);
  }

  /**
   * A single Runnable instance so the same object can be posted to mStatusHandler and later
   * removed from it.
   */
  private Runnable mStatusRunnable = new Runnable() {

    @Override
    public void run() {
      getConnectionStatus();
    }
  };

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(FirmwareIndexDriversEvent event) {

    String[] tempFirmwareList = event.response.firmwareDrivers;
    // A driver list with at least one entry, for example length 2, shows the update badge and
    // text; null or empty hides both.
    if (tempFirmwareList != null && tempFirmwareList.length > 0) {
      mImgFirmwareUpdateAvailable.setVisibility(View.VISIBLE);
      mTxtFirmwareUpdateAvaialble.setVisibility(View.VISIBLE);
    } else {
      mImgFirmwareUpdateAvailable.setVisibility(View.GONE);
      mTxtFirmwareUpdateAvaialble.setVisibility(View.GONE);
    }

  }



  /**
   * Not sticky, so only signals posted while registered arrive; mIsControlling true shows the
   * remote-access icon and false hides it.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(final RemoteAccessStatusSignal event) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mImgRemoteAccess.setVisibility(event.mIsControlling ? View.VISIBLE : View.GONE);
      }
    });
  }

  /**
   * Same visibility rule as the status signal, applied to the control-status message.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(final RemoteAccessControlStatus event) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mImgRemoteAccess.setVisibility(event.mIsControlling ? View.VISIBLE : View.GONE);
      }
    });
  }

  private void checkIfRemotelyControlled() {
    mEventBus.post(new RemoteAccessGetControllingMessage());
  }

  protected void startVehicleKeepAliveEvent() {
    mEventBus.post(new VehicleStartKeepAliveEvent());
  }

  protected void stopVehicleKeepAliveEvent() {
    mEventBus.post(new VehicleStopKeepAliveEvent());
  }
}
