/*
 * Hosts the firmware update wizard in a ViewPager that only the buttons can move. Step fragments
 * report through IFirmwareUpdateListener: they store the chosen driver and firmware names here,
 * read them back, and enable continue through readyForNextStep. The page change listener rewrites
 * the step header on each switch. Continue on the second-to-last page posts StartUpdateEvent
 * instead of advancing, loadFirmwareUpdateStatus later jumps to the last page, and continue there
 * leaves for the dashboard.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.screens.firmware.adapters.FirmwareUpdatePagerAdapter;
import com.pelvirel.listeners.IFirmwareUpdateListener;
import com.pelvirel.screens.dashboard.ProductDashboardActivity;
import com.pelvirel.screens.workordersv1.WorkOrdersActivity;
import com.pelvirel.services.UserService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.widgets.StepperTextView;

import org.greenrobot.eventbus.EventBus;

public class FirmwareUpdateActivity extends AppCompatActivity implements IFirmwareUpdateListener
{
    //<editor-fold desc="Bindings">
    @BindView(R.id.text_back)
    public TextView btnBack;
    @BindView(R.id.button_continue)
    public StepperTextView btnContinue;
    @BindView(R.id.firmware_update_pager)
    public ViewPager mPager;
    @BindView(R.id.txt_current_step)
    public TextView txtCurrentStepIndex;
    @BindView(R.id.txt_current_step_description)
    public TextView txtCurrentStepDescription;
    @BindView(R.id.txt_next_step)
    public TextView txtNextStepIndex;
    @BindView(R.id.txt_next_step_description)
    public TextView txtNextStepDescription;
    @BindView(R.id.toolbar_firmware_update)
    Toolbar toolbar;
    //</editor-fold>

    private EventBus mEventBus;

    /**
     * Created anew by every setupViewPager call, including the restart after a cancel.
     */
    private FirmwareUpdatePagerAdapter mFirmwareUpdatePagerAdapter;
    /**
     * Written by the driver step through the listener methods below and cleared on cancel. The
     * firmware step refetches its list whenever this differs from the driver its list was loaded
     * for.
     */
    private String selectedDriverName;
    private String selectedFirmwareName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setupViewPager();

        mEventBus = ApplicationBus.getEventBus();
    }

    /**
     * Also reused by the cancel dialog to restart the wizard with a fresh adapter.
     */
    private void setupViewPager()
    {
        mFirmwareUpdatePagerAdapter = new FirmwareUpdatePagerAdapter(getSupportFragmentManager());
        // Consuming every touch stops swiping, so pages change only through the buttons and
        // loadFirmwareUpdateStatus.
        mPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // do nothing, disable the touch
                return true;
            }
        });

        mPager.setAdapter(mFirmwareUpdatePagerAdapter);

        // The page listener is added after this, so nothing else fills the header for the first
        // page.
        setPagerInitialState();

        mPager.addOnPageChangeListener(OnFirmwareUpdatePageChangeListener);
    }

    private void setPagerInitialState()
    {
        txtCurrentStepIndex.setText("1");
        txtNextStepIndex.setText("2");
        txtCurrentStepDescription.setText(R.string.select_can_driver);
        txtNextStepDescription.setText(R.string.select_firmware);
        // Continue stays disabled until the first step reports a loaded driver list.
        btnContinue.setEnableAndActivate(false);
    }

    @OnClick(R.id.btn_skip_dashboard)
    public void skipToDashboard(View view)
    {
        sendUserToTheirDashboard();
    }

    /**
     * Supervisors go to the product dashboard and other users go to their work orders; finish
     * drops the wizard from the back stack.
     */
    private void sendUserToTheirDashboard()
    {
        UserService userService = UserServiceFactory.getInstance();

        if (userService.isSupervisor(userService.getLoggedInUser()))
        {
            startActivity(new Intent(this, ProductDashboardActivity.class));
        } else
        {
            startActivity(new Intent(this, WorkOrdersActivity.class));
        }
        finish();
    }

    @OnClick(R.id.button_continue)
    public void moveToNextStep()
    {
        // Disabled first, so the next step must report readiness before continue works again.
        btnContinue.setEnableAndActivate(false);
        // Example with four pages: index 3 leads to the dashboard. Index 2 posts StartUpdateEvent
        // and returns without advancing, which leaves the move to the status page to
        // loadFirmwareUpdateStatus. Indexes 0 and 1 just advance by one.
        if (mPager.getCurrentItem() == mFirmwareUpdatePagerAdapter.getCount() - 1)
        {
            sendUserToTheirDashboard();
        } else if (mPager.getCurrentItem() == mFirmwareUpdatePagerAdapter.getCount() -2)
        {
            mEventBus.post(new StartUpdateEvent());
            return;
        }

        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    @OnClick(R.id.text_back)
    public void moveToPreviousStep()
    {
        // On the first step, back closes the wizard instead.
        if (mPager.getCurrentItem() > 0)
        {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        } else
        {
            finish();
        }
    }

    /**
     * Pages kept alive off screen may report too, and matching currentStepIndex against the shown
     * page stops them from enabling continue for the wrong step.
     */
    @Override
    public void readyForNextStep(boolean ready, int currentStepIndex)
    {
        if (currentStepIndex == mPager.getCurrentItem())
        {
            btnContinue.setEnableAndActivate(ready);
        }
    }

    @Override
    public void setSelectedFirmwareDriverName(String driverName)
    {
        selectedDriverName = driverName;
    }

    @Override
    public String getSelectedFirmwareDriverName()
    {
        return selectedDriverName;
    }

    @Override
    public void setSelectedFirmwareName(String firmwareName)
    {
        selectedFirmwareName = firmwareName;
    }

    @Override
    public void loadFirmwareUpdateStatus()
    {
        // Jumps straight to the last page, the update status step, without going through continue.
        mPager.setCurrentItem(mFirmwareUpdatePagerAdapter.getCount() - 1);
    }

    @Override
    public String getSelectedFirmwareName()
    {
        return selectedFirmwareName;
    }

    private ViewPager.OnPageChangeListener OnFirmwareUpdatePageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Pager positions are 0-based but the header is 1-based, so position 2 shows step 3
            // with 4 as next.
            int currentStepNumber = position + 1;
            txtCurrentStepIndex.setText(String.valueOf(currentStepNumber));
            txtNextStepIndex.setText(String.valueOf(currentStepNumber + 1));

            // Reset on every switch because cases 0 and 3 hide these views; without it they would
            // stay hidden after leaving those pages.
            txtNextStepIndex.setVisibility(View.VISIBLE);
            txtNextStepDescription.setVisibility(View.VISIBLE);

            btnBack.setVisibility(View.VISIBLE);

            switch (position)
            {
                case 0:
                    btnBack.setVisibility(View.GONE);
                    txtCurrentStepDescription.setText(R.string.select_can_driver);
                    txtNextStepDescription.setText(R.string.select_firmware);
                    break;
                case 1:
                    txtCurrentStepDescription.setText(R.string.select_firmware);
                    txtNextStepDescription.setText(R.string.confirm_n_start);
                    break;
                case 2:
                    txtCurrentStepDescription.setText(R.string.confirm_n_start);
                    txtNextStepDescription.setText(R.string.update_status);
                    break;
                case 3:
                    txtCurrentStepDescription.setText(R.string.update_status);
                    // The last step has no next step, so its index and description are hidden.
                    txtNextStepIndex.setVisibility(View.GONE);
                    txtNextStepDescription.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    };

    @OnClick(R.id.btn_cancel)
    public void onCancelClicked()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.firmware_update_cancel_confirmation_dialog_msg));

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);

        alertDialogBuilder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // On the first step cancel acts like back. Otherwise both selections are dropped,
                // the pager gets a new adapter, and the header returns to step 1.
                if (FirmwareUpdateActivity.this.mPager.getCurrentItem() == 0)
                {
                    FirmwareUpdateActivity.this.onBackPressed();
                } else
                {
                    selectedDriverName = null;
                    selectedFirmwareName = null;
                    setupViewPager();
                }
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Carries no data; it is posted on the shared bus when continue is pressed on the confirm
     * step.
     */
    public class StartUpdateEvent
    {

    }
}
