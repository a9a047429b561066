/*
 * Runs a multi-step wizard that builds and saves a guidance path over one boundary. Step fragments
 * in a ViewPager report back through the listener methods: readiness, product type, configuration,
 * cleanup passes, overlap and obstacle options. Each report updates fields that the last step
 * reads. On the last page, Continue first sends a heading or a point list to PathPlannerService.
 * When pathPlanReady yields a SmartGuide, mReadyForPlanSave switches the same button to Finish,
 * and pressing it confirms and runs SaveSmartGuideTask. onSuccess then shows a toast and closes
 * the activity.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.common.reflect.TypeToken;
import com.pelvirel.R;
import com.pelvirel.autosteer.interfaces.IStepProgressListener;
import com.pelvirel.autosteer.screens.newsmartguide.adapters.NewSmartGuideViewPagerAdapter;
import com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions.SmartGuideRowHeadingOptionsFragment;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.greendao.OrganizationVehicleConfiguration;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.ObstacleHelper;
import com.pelvirel.listeners.IPathPlannerUpdatesListener;
import com.pelvirel.path.helpers.PathPlanHelper;
import com.pelvirel.path.models.PathHeading;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.models.RowDetails;
import com.pelvirel.path.models.SmartGuide;
import com.pelvirel.path.models.SmartGuideDetails;
import com.pelvirel.path.services.PathPlannerService;
import com.pelvirel.services.BoundaryServiceFactory;
import com.pelvirel.services.SiteServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.tasks.v2.ProgressTask;
import com.pelvirel.tasks.v2.SaveSmartGuideTask;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.ToastHelper;
import com.pelvirel.widgets.NewPathHeader;
import com.pelvirel.wrapper.CommunicatorWrapper;
import com.pelvirel.wrapper.ICommunicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewSmartGuideActivity extends AppCompatActivity
        implements NewSmartGuideBaseFragment.ISmartGuidePageListener,
        ChooseProductFragment.OnSmartProductSelectedListener,
        IStepProgressListener,
        IPathPlannerUpdatesListener, SmartGuideParametersFragment.ParameterChangeListener,
        SmartGuideRowHeadingOptionsFragment.HeadingSelectionListener, ProgressTask.Callback {

    private static final String TAG = "NewSmartGuideActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.button_continue)
    TextView continueBtn;
    @BindView(R.id.text_back)
    TextView mTxtBack;
    @BindView(R.id.view_new_path_header)
    NewPathHeader header;
    /**
     * The fragment on the visible page, assigned only in setCurrentPage. planRows and
     * pathPlanReady call into it, so it stays null until a page selection has run.
     */
    NewSmartGuideBaseFragment mSmartGuideBaseFragment;
    @BindView(R.id.mSmartGuideViewPager)
    ViewPager mSmartGuideViewPager;
    private NewSmartGuideViewPagerAdapter mSmartGuideViewPagerAdapter;
    private long mSiteId;
    private long mBoundaryId;
    private String mBoundaryFile;
    private ProductType mSelectedProductType;
    private boolean mIsOptimizedSelected;
    private int mNumOfCleanUpPasses;
    private double mOverlap;
    private boolean mIsObstaclesEnabled;
    private boolean mIsStopAtObstacles;
    /**
     * True only after pathPlanReady produced a SmartGuide. Continue on the last page then saves
     * instead of planning again. setEnableContinueBtn(false) clears it.
     */
    private boolean mReadyForPlanSave;
    /**
     * After planRows, at most one of mPathHeading and mDrivenOrDrawnPoints is non-null. savePath
     * stores the heading when it is set and otherwise the points.
     */
    private PathHeading mPathHeading;
    private ArrayList<LatLng> mDrivenOrDrawnPoints;
    private PathPlannerService mPathPlannerService;
    private ProgressDialog mPathPlanningProgressDialog;
    private ICommunicator mCommunicator;
    private OrganizationVehicleConfiguration mSelectedVehicleConfiguration;
    private SprayingConfiguration mSelectedSprayerConfiguration;
    private SmartGuide mSmartGuide;
    private String mPathName;
    /**
     * Parsed once in initData and used only for the boundary size check before planning.
     */
    private List<LatLng> mBoundaryPoints;

    /**
     * Builds the launch intent; the extra keys must match the ones initData reads. The boundary
     * file string is later opened as a File for the planner.
     */
    public static Intent intent(Context context, long siteId, long boundaryId,
                                String boundaryFile) {
        Intent intent = new Intent(context, NewSmartGuideActivity.class);
        intent.putExtra("BOUNDARY_ID", boundaryId);
        intent.putExtra("SITE_ID", siteId);
        intent.putExtra("BOUNDARY_FILE", boundaryFile);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_smart_path_1);
        // Binding has to come first, because configureToolbar and initViewPager use the toolbar,
        // header and pager fields that binding fills.
        ButterKnife.bind(this);
        configureToolbar();
        initData();
        initViewPager();
        initViews();
    }

    private void initData() {
        // Both ids fall back to -1 when the extra is absent; the boundary file falls back to null.
        mSiteId = getIntent().getExtras().getLong("SITE_ID", -1);
        mBoundaryId = getIntent().getExtras().getLong("BOUNDARY_ID", -1);
        mBoundaryFile = getIntent().getExtras().getString("BOUNDARY_FILE", null);
        mCommunicator = CommunicatorWrapper.getInstance();
        mPathPlannerService = new PathPlannerService(this, mCommunicator, VehicleConfigurationServiceFactory.getInstance());
        final Boundary boundary = BoundaryServiceFactory.getInstance().getBoundary(mBoundaryId);
        CustomGsonParser parser = new CustomGsonParser();
        // The TypeToken keeps the generic List<LatLng> type for the parser, since a plain List
        // class would lose the element type.
        mBoundaryPoints = (List<LatLng>) parser.parseJsonList(boundary.getPointDataJson(), new TypeToken<List<LatLng>>() {
        }.getType());
    }

    private void configureToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.new_smart_path);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        header.setStepperTabLayout(R.layout.layout_new_smart_path_header);
    }

    private void initViews() {
        // The dialog runs on a 0 to 100 scale, and a null number format hides the "n/100" text.
        // The generate methods show it, updatePathProgress moves it, and pathPlanReady or
        // updatePathStatus dismiss it.
        mPathPlanningProgressDialog = new ProgressDialog(this);
        mPathPlanningProgressDialog.setMax(100);
        mPathPlanningProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPathPlanningProgressDialog.setMessage(getString(R.string.planning_path));
        mPathPlanningProgressDialog.setProgressNumberFormat(null);
    }

    private void initViewPager() {
        mSmartGuideViewPagerAdapter = new NewSmartGuideViewPagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages on each side alive, so step fragments keep their input. Offscreen
        // fragments can still report through onReadyForNextStep.
        mSmartGuideViewPager.setOffscreenPageLimit(4);
        mSmartGuideViewPager.setAdapter(mSmartGuideViewPagerAdapter);
        mSmartGuideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setCurrentPage(int position) {
        AppUtils.hideSoftKeyboard(this);
        header.setCurrentStep(position);
        // Continue stays disabled on each new page until that page's fragment reports readiness.
        // Disabling it also drops any plan that was ready to save.
        setEnableContinueBtn(false);
        mTxtBack.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Get currently visible fragment in ViewPager
        String tag = "android:switcher:" + R.id.mSmartGuideViewPager + ":" + position;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && (fragment instanceof NewSmartGuideBaseFragment)) {
            if (fragment instanceof SmartGuideConfigurationFragment) {
                SmartGuideConfigurationFragment configurationFragment = (SmartGuideConfigurationFragment) fragment;
                // Gives the configuration page the product type chosen on an earlier step, so it
                // can rebuild its options when that choice has changed.
                configurationFragment.reloadFragmentIfNeeded(mSelectedProductType);
            }
            mSmartGuideBaseFragment = (NewSmartGuideBaseFragment) fragment;
            mSmartGuideBaseFragment.onCurrentItemVisible();
        }
    }

    @Override
    public void onReadyForNextStep(boolean readyForNextStep, int stepIndex) {

        // Ignores readiness from pages that are alive but not shown. Otherwise an offscreen
        // fragment could enable Continue for the wrong step.
        if (mSmartGuideViewPager.getCurrentItem() == stepIndex)
            setEnableContinueBtn(readyForNextStep);
    }

    @Override
    public void onReadyForNextStep(boolean readyForNextStep) {
    }

    @Override
    public long getBoundaryId() {
        return mBoundaryId;
    }

    @Override
    public long getSiteId() {
        return mSiteId;
    }

    @Override
    public void onSmartProductSelected(ProductType productType) {
        mSelectedProductType = productType;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow steps back through the wizard in the same way the back button does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Only the first page leaves the activity. On any other page the fragment's canGoBack
        // decides, and when it returns false nothing happens.
        if (mSmartGuideViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
            return;
        }

        String tag = "android:switcher:" + R.id.mSmartGuideViewPager + ":" + mSmartGuideViewPager.getCurrentItem();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && (fragment instanceof NewSmartGuideBaseFragment)) {
            if (((NewSmartGuideBaseFragment) fragment).canGoBack())
                mSmartGuideViewPager.setCurrentItem(mSmartGuideViewPager.getCurrentItem() - 1);
        }

    }

    @OnClick(R.id.button_continue)
    public void onContinueButtonClicked() {
        AppUtils.hideSoftKeyboard(this);
        // With an adapter count of 4, positions 0 to 2 advance one page and position 3 is the
        // final step.
        if (mSmartGuideViewPager.getCurrentItem() < mSmartGuideViewPager.getAdapter().getCount() - 1) {
            mSmartGuideViewPager.setCurrentItem(mSmartGuideViewPager.getCurrentItem() + 1);
        } else
            //final step : generate path
        {
            // The first press on the last page plans rows. Once a plan exists, the next press
            // saves it.
            if (mReadyForPlanSave) {
                //save
                showSaveConfirmation();
            } else {
                //fetch parameters and send for path plan calculation.
                planRows();
            }
        }
    }

    private void showSaveConfirmation() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.confirm_save)).setMessage(getString(R.string.do_you_want_to_save_this_smartguide))
                .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        savePath();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void savePath() {
        SmartGuideDetails details = new SmartGuideDetails();
        CustomGsonParser parser = new CustomGsonParser();

        // With a heading, the save keeps the angle and point A. Otherwise it keeps the driven or
        // drawn points.
        if (mPathHeading != null) {
            details.headingInRadians = mPathHeading.headingInRadians;
            details.startingLatitude = mPathHeading.pointA.latitude;
            details.startingLongitude = mPathHeading.pointA.longitude;
        } else {
            details.mDrivenOrDrawnPoints = mDrivenOrDrawnPoints;
        }
        details.numberCleanupPasses = mNumOfCleanUpPasses;
        details.overlapInMeters = mOverlap;
        details.optimized = mIsOptimizedSelected;
        details.includeObstacles = mIsObstaclesEnabled;
        details.stopAtObstacles = mIsStopAtObstacles;

        // The plan is saved as the JSON serialization of the SmartGuide returned by the visible
        // fragment.
        String planGeoJson = parser.getJsonFromObject(mSmartGuide);

        final Boundary boundary = BoundaryServiceFactory.getInstance().getBoundary(mBoundaryId);
        Site site = SiteServiceFactory.getInstance().getSite(mSiteId);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.saving_path));
        progressDialog.setMessage(getString(R.string.saving));
        progressDialog.setIndeterminate(true);
        // The name field is looked up through the activity's whole view hierarchy, which includes
        // the pager's fragment views.
        EditText pathNameText = (EditText) findViewById(R.id.edit_path_name);
        mPathName = pathNameText.getText().toString().trim();

        Log.e(TAG, mSelectedProductType + "::" + ((mSelectedSprayerConfiguration != null) ? mSelectedSprayerConfiguration.getDescription() : "") + ", " + (mSelectedVehicleConfiguration != null ? mSelectedVehicleConfiguration.getOrgVehicleDescription() : ""));
        // The activity is passed as the task callback, so onSuccess shows the toast and closes the
        // screen.
        new SaveSmartGuideTask(mSelectedProductType, boundary, getSelectedConfiguration(), planGeoJson, details, mPathName, site, this, progressDialog).execute();
    }

    private Object getSelectedConfiguration() {
        // SMART_APPLY uses the sprayer configuration and every other product type uses the vehicle
        // configuration. The result is null when setDataFromProgressListener saw neither kind.
        return mSelectedProductType == ProductType.SMART_APPLY ? mSelectedSprayerConfiguration : mSelectedVehicleConfiguration;
    }

    /**
     * fetch selected parameters and plan path
     */
    private void planRows() {
        // The fragment returns either a PathHeading or an ArrayList of points. Any other result
        // passes the size check but starts no planning.
        Object pointsOrHeading = mSmartGuideBaseFragment.getPathPlanInfo();
        // Both fields are reset so an earlier run's mode cannot leak into savePath.
        mPathHeading = null;
        mDrivenOrDrawnPoints = null;
        // The size check runs before any planning. On failure it shows a toast and leaves the
        // button state as it is.
        boolean safeBoundary = checkIfBoundaryBigEnoughForImplement();
        if (!safeBoundary) return;
        if (pointsOrHeading instanceof PathHeading) {
            mPathHeading = (PathHeading) pointsOrHeading;
            generatePath(mPathHeading);
        } else if (pointsOrHeading instanceof ArrayList) {
            mDrivenOrDrawnPoints = (ArrayList<LatLng>) pointsOrHeading;
            generateOptimizedPath(mDrivenOrDrawnPoints);
        }
    }

    private void generatePath(PathHeading pathHeading) {
        mPathPlanningProgressDialog.setProgress(0);
        mPathPlanningProgressDialog.show();
        String[] obstacles = getObstaclesFiles();
        //calculate path
        mPathPlannerService.planPathWithHeading(new File(mBoundaryFile), obstacles, pathHeading.pointA, pathHeading.headingInRadians, mNumOfCleanUpPasses, mOverlap, mIsStopAtObstacles);

    }

    private void generateOptimizedPath(ArrayList<LatLng> mSelectedPoints) {
        mPathPlanningProgressDialog.setProgress(0);
        mPathPlanningProgressDialog.show();
        //calculate optimized path
        String[] obstacles = getObstaclesFiles();
        mPathPlannerService.planPathFromPoints(new File(mBoundaryFile), obstacles, mSelectedPoints, mNumOfCleanUpPasses, mOverlap, mIsStopAtObstacles);
    }

    private String[] getObstaclesFiles() {
        String[] obstacles;
        // When obstacles are disabled, the planner gets an empty array, not null.
        if (mIsObstaclesEnabled) {
            obstacles = ObstacleHelper.getObstaclesFiles(mBoundaryId);
        } else {
            obstacles = new String[0];
        }
        return obstacles;
    }


    @OnClick(R.id.text_back)
    public void onBackButtonClicked() {
        onBackPressed();
    }


    @Override
    public void setNumberOfCleanupPasses(int passes) {
        mNumOfCleanUpPasses = passes;
    }

    @Override
    public void setOverlap(double overlap) {
        mOverlap = overlap;
    }


    @Override
    public void onOptimizedPathListener(boolean optimized) {
        mIsOptimizedSelected = optimized;
        // On the parameters step, the optimized toggle directly enables or disables Continue.
        setEnableContinueBtn(mIsOptimizedSelected);
    }

    @Override
    public void onObstaclesListener(boolean enabled, boolean stopAtObstacles, boolean addObstacles) {
        mIsObstaclesEnabled = enabled;
        mIsStopAtObstacles = stopAtObstacles;
    }


    @Override
    public boolean resetPathPlanIfNeeded() {

        // Returns true only when a ready plan was discarded. The button goes back to Create or
        // Continue and is enabled by the optimized flag; in every other case it returns false.
        if (mReadyForPlanSave) {
            mReadyForPlanSave = false;
            setEnableContinueBtn(mIsOptimizedSelected);
            return true;
        }

        return mReadyForPlanSave;

    }

    private void setEnableContinueBtn(boolean enable) {
        continueBtn.setEnabled(enable);
        continueBtn.setActivated(enable);
        // Disabling clears the ready flag, so any step change or failure drops a pending plan. For
        // example, with 4 pages on page 3 and not ready, the text becomes Create.
        if (!enable) mReadyForPlanSave = false;
        if (mReadyForPlanSave)
            continueBtn.setText(R.string.finish);
        else if (mSmartGuideViewPager.getCurrentItem() == mSmartGuideViewPager.getAdapter().getCount() - 1)
            continueBtn.setText(R.string.create);
        else continueBtn.setText(R.string.txt_continue);

    }

    @Override
    public void setDataFromProgressListener(Object object) {
        // Both fields are cleared first, so only the configuration just received is kept. An
        // object of another type leaves both null.
        mSelectedVehicleConfiguration = null;
        mSelectedSprayerConfiguration = null;
        if (object instanceof OrganizationVehicleConfiguration) {
            mSelectedVehicleConfiguration = (OrganizationVehicleConfiguration) object;
            Log.e("sprayer selected", "" + mSelectedVehicleConfiguration.getOrgVehicleDescription());
        } else if (object instanceof SprayingConfiguration) {
            mSelectedSprayerConfiguration = (SprayingConfiguration) object;
            Log.e("sprayer selected", "" + mSelectedSprayerConfiguration.getDescription());
        }
    }

    @Override
    public void pathPlanReady(Map<String, RowDetails> rows) {
        mPathPlanningProgressDialog.dismiss();
        // The fragment draws the rows and returns the SmartGuide. A null result closes the dialog
        // but leaves Continue as it was.
        mSmartGuide = mSmartGuideBaseFragment.updateMapWithRows(rows);
        if (mSmartGuide != null) {
            setReadyForPlanSave(true);
        }

    }


    @Override
    public void updatePathProgress(double progress) {
        // Progress is truncated to an int on the dialog's 0 to 100 scale.
        mPathPlanningProgressDialog.setProgress((int) progress);
    }

    /**
     * Any status value is treated as a planning failure; the code never reads the number.
     */
    @Override
    public void updatePathStatus(int status) {
        mPathPlanningProgressDialog.dismiss();
        new AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
                .setMessage("" + getString(R.string.planning_failed))
                .setNeutralButton(getString(R.string.text_ok), null)
                .show();
        // Re-enables Continue from the optimized flag so the user can plan again.
        setEnableContinueBtn(mIsOptimizedSelected);
    }

    @Override
    public void planSaved() {
    }

    @Override
    public void handlePlanSaveError(String error) {
    }

    private void setReadyForPlanSave(boolean readyForPlanSave) {
        // The flag is set before setEnableContinueBtn so that the button's text becomes Finish.
        mReadyForPlanSave = readyForPlanSave;
        setEnableContinueBtn(mReadyForPlanSave);
    }

    @OnClick(R.id.btn_cancel)
    void cancel() {
        // Asks for confirmation before abandoning the wizard. Cancel keeps the user on the current
        // step.
        new AlertDialog.Builder(this).setMessage(getString(R.string.quit_creating_path_dialog_message))
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dismissView();
                    }
                })
                .show();
    }

    void dismissView() {
        finish();
        // Plays a slide-out animation for the closing activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public void onSuccess() {
        // mPathName was set in savePath just before the task started.
        ToastHelper.showToastMessageShort(getString(R.string.path) + " " + mPathName + " " + getString(R.string.has_been_successfully_saved));
        dismissView();
    }

    private boolean checkIfBoundaryBigEnoughForImplement() {
        EditText pathNameText = (EditText) findViewById(R.id.edit_path_name);
        // Reads the path name again here only so the warning toast can show it.
        mPathName = pathNameText.getText().toString().trim();
        // The check uses the parsed boundary points, the configuration for the chosen product type
        // and the cleanup pass count.
        boolean result = new PathPlanHelper().isBoundaryBigEnoughForImplement(mBoundaryPoints, getSelectedConfiguration(), mNumOfCleanUpPasses);
        if (!result) {
            Toast.makeText(this, getString(R.string.path) + " " + mPathName + " " + getString(R.string.not_safe), Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
