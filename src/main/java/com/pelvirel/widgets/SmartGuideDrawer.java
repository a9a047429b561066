/*
 * Builds a navigation drawer that inflates its menu into itself, binds the header and menu items,
 * and at creation fills the header from the logged-in user. Most menu items replace the current
 * task with the chosen screen and finish the hosting activity. Support opens on top instead, and
 * log out ends the session and goes to the login screen. Whenever the drawer becomes visible, it
 * re-checks whether a newer app version exists and shows or hides the indicator. Navigation and
 * logout cast the context to Activity, so the drawer must live in one.
 */
package com.pelvirel.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.autosteer.screens.vehicleinfo.VehicleInformationActivity;
import com.pelvirel.greendao.User;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.screens.login.LoginActivity;
import com.pelvirel.screens.settings.SettingsActivity;
import com.pelvirel.screens.sites.SitesActivity;
import com.pelvirel.screens.support.SupportActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.AppUtils;

/**
 * A navigation drawer view used for SmartPath
 */
public class SmartGuideDrawer extends DrawerLayout {

  private static final String TAG          = "SmartGuideDrawer";

  /**
   * This is set only outside edit mode, so in the layout editor it stays null.
   */
  UserService                          mUserService;
  Context                              mContext;

  @BindView (R.id.txt_drawer_name)               TextView                              userName;
  @BindView (R.id.txt_drawer_company_and_title)  TextView                              companyAndTitle;
  @BindView (R.id.imgNewVersionIndicator)        View                                  imgNewVersionIndicator;

  public SmartGuideDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Load view
    LayoutInflater.from(context).inflate(R.layout.drawer_smart_path, this, true);
    ButterKnife.bind(this);

    mContext = context;

    // In the layout editor, the user service is skipped and the header keeps its inflated text.
    if (!isInEditMode()) {
      // Get data
      mUserService = UserServiceFactory.getInstance();

      configureUser();
    }
  }

  void configureUser () {
    // When nobody is logged in, the method does nothing and the header stays as inflated.
    if (mUserService.isLoggedIn()) {
      User user = mUserService.getLoggedInUser();
      // The name is split across two lines: first name, a newline, then last name.
      userName.setText(String.format("%s\n%s", user.getFirstName(), user.getLastName()));
      // Roles are checked in order: supervisor first, then dealer, else operator. A user who
      // counts as both supervisor and dealer therefore shows the supervisor label after the
      // organization name and a comma.
      companyAndTitle.setText(
              String.format("%s, %s", user.getOrganization().getName(), mUserService.isSupervisor(user) ? mContext.getString(R.string.supervisor) : mUserService.isDealer() ? mContext.getString(R.string.dealer) : mContext.getString(R.string.operator)));
    }
  }

  @OnClick (R.id.txt_nav_dashboard)
  void dashboardClick() {
    startActivityFromMenu(ProductDashboardActivity.class);
  }

  @OnClick (R.id.txt_nav_sites)
  void sitesClick() {
    startActivityFromMenu(SitesActivity.class);
  }

  @OnClick (R.id.txt_nav_support)
  void supportClick () {
    // Unlike the other items, no task flags are used and nothing is finished, so back returns to
    // the current screen.
    getContext().startActivity(new Intent(getContext(), SupportActivity.class));
    closeDrawers();
  }

  @OnClick (R.id.txt_nav_workorders)
  void workOrdersClicked() {
    startActivityFromMenu(WorkOrdersActivity.class);
  }

  @OnClick(R.id.txt_nav_vehicle_info)
  void vehicleInfoClicked () {
    startActivityFromMenu(VehicleInformationActivity.class);
  }

  @OnClick(R.id.txt_nav_settings)
  void settingsClicked () {
    startActivityFromMenu(SettingsActivity.class);
  }

  private void startActivityFromMenu(Class activityClass) {
    Intent intent = new Intent(getContext(), activityClass);
    // NEW_TASK together with CLEAR_TASK discards the existing task, so the chosen screen becomes
    // its only activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
            Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // The following casts need an Activity context, or they throw ClassCastException.
    // overridePendingTransition(0, 0) suppresses the switch animation before the current activity
    // finishes.
    getContext().startActivity(intent);
    ((Activity)getContext()).overridePendingTransition(0, 0);
    ((Activity)getContext()).finish();
    closeDrawers();
  }

  @OnClick (R.id.txt_nav_log_out)
  void logoutClick() {
    doLogout();
  }

  /**
   * Returns false only when an exception is thrown; a logout that reports failure is logged and
   * still returns true.
   */
  private boolean doLogout() {
    try {
      UserService userService = UserServiceFactory.getInstance();

      //Try to log out the user.
      if (userService.logout()) {
        //Suspend the automatic refresh token behavior temporarily
        userService.cancelRefreshTokenAlarm(getContext());
        Log.i(TAG, "Refresh token alarm suspended");

        //Logout has been successful, keep handling in this activity.
        Log.i(TAG, "Finalizing username logout, redirecting to login");

        //Redirect to the login screen.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // The login screen starts without task flags, and only the current activity is finished
        // afterwards.
        getContext().startActivity(intent);
        ((Activity)getContext()).finish();
      } else {
        Log.i(TAG, "User logout was not successful");
      }
    } catch (Exception e) {
      // Any exception thrown by the service or by the context cast ends up here.
      Log.w(TAG, "Unexpected error during logout", e);
      return false;
    }
    return true;
  }

  @Override protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    // The check runs on each change to VISIBLE, so the indicator follows the latest result; other
    // visibility values leave it unchanged.
    if (visibility == VISIBLE) {
      imgNewVersionIndicator.setVisibility(AppUtils.isNewVersionAvailable(getContext()) ? VISIBLE : GONE);
    }
  }
}
