/*
 * Shows and edits the advanced settings of a work order: selected sites, vehicle operator, work
 * order date, boundary types and application log. Every choice lives in the presenter supplied
 * through setPresenter. The fragment writes the date and asks for other screens through the
 * presenter on clicks, and reads every section back to refresh its views in onResume. View fields
 * are filled by ButterKnife.bind in onCreateView. setPresenter must run before onActivityCreated,
 * which calls the presenter without a null check.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.dialogs.DatePickerDialogFragment;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.spraying.screens.workorderv2.siteselection.SelectedSitesAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Serves both as the contract's base view and as the view that the boundary type adapter calls
 * back through applyBoundaryFilter.
 */
public class CreateWorkOrderAdvancedFragment extends Fragment implements CreateAdvancedWorkOrderContract.BaseView, CreateAdvancedWorkOrderContract.BoundaryTypeSelectionView {

    /**
     * Shown in place of the site list when no site or every active site is selected; its tick icon
     * and background are set in onActivityCreated.
     */
    @BindView(R.id.txtSitesSelected)
    TextView mTxtAllSitesSelected;

    @BindView(R.id.recyclerViewSelectedSites)
    RecyclerView mRecyclerViewSelectedSites;


    @BindView(R.id.txtSelectedOperatorName)
    TextView mTxtSelectedOperatorName;

    @BindView(R.id.txtOperatorDate)
    TextView mTxtOperatorDate;

    @BindView(R.id.recyclerViewBoundaryTypes)
    RecyclerView mRecyclerViewBoundaryTypes;

    @BindView(R.id.txtApplicatorName)
    TextView mTxtApplicatorName;


    @BindView(R.id.layoutApplicationLog)
    View mLayoutApplicationLog;

    /**
     * Set only by setPresenter and the sole store of selections, so this fragment keeps no copy of
     * sites, operator or date.
     */
    CreateAdvancedWorkOrderContract.Presenter mPresenter;

    SelectedSitesAdapter mSelectedSitesAdapter;
    BoundaryTypeSelectionAdapter mBoundaryTypesAdapter;


    public CreateWorkOrderAdvancedFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_workorder_advanced, container, false);
        // Fills every @BindView field and wires the @OnClick methods against this view; until this
        // runs those fields are null.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.green_checkmark);
        drawable.setTint(ContextCompat.getColor(getContext(), R.color.color_green_indicator));
        mTxtAllSitesSelected.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTxtAllSitesSelected.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        initRecyclerView();


        // Defaults the work order date to now and stores it in the presenter as well as the label,
        // so the order has a date even if the picker is never opened.
        Date dateTimeNow = Calendar.getInstance().getTime();
        mTxtOperatorDate.setText(TimeHelper.getFormattedDate(dateTimeNow));
        mPresenter.setWorkOrderDate(dateTimeNow);
    }


    /**
     * Sets up both lists: selected sites as a vertical list with row dividers, and boundary types
     * as a horizontal grid whose adapter calls back into this fragment.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewSelectedSites.setLayoutManager(linearLayoutManager);
        mRecyclerViewSelectedSites.setHasFixedSize(true);

        mSelectedSitesAdapter = new SelectedSitesAdapter(getContext());
        mRecyclerViewSelectedSites.setAdapter(mSelectedSitesAdapter);

        DividerItemDecoration diividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerViewSelectedSites.addItemDecoration(diividerItemDecoration);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false);
        mRecyclerViewBoundaryTypes.setLayoutManager(gridLayoutManager);
        mRecyclerViewBoundaryTypes.setHasFixedSize(true);

        mBoundaryTypesAdapter = new BoundaryTypeSelectionAdapter(getContext(), this);
        mRecyclerViewBoundaryTypes.setAdapter(mBoundaryTypesAdapter);
        // The vertical divider instance created above is added here too, so the boundary type list
        // carries both it and the horizontal divider below.
        mRecyclerViewBoundaryTypes.addItemDecoration(diividerItemDecoration);

        DividerItemDecoration diividerItemDecorationBoundaryTypes = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        mRecyclerViewBoundaryTypes.addItemDecoration(diividerItemDecorationBoundaryTypes);

    }


    @Override
    public void setPresenter(CreateAdvancedWorkOrderContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @OnClick(R.id.layoutSelectSites)
    public void onImgSelectSitesClickedListener() {
        mPresenter.showSiteSelectionFragment();
    }

    @OnClick(R.id.layoutSelectOperator)
    public void onImgSelectOperatorClickedListener() {
        mPresenter.showOperatorSelectionFragment();
    }

    /**
     * Refreshes every section from the presenter each time the fragment resumes, including on
     * return from site or operator selection. An empty selection is first replaced by all active
     * sites, so afterwards the selection is empty only when there are no active sites.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            if (mPresenter.getSelectedSites().size() == 0) {
                mPresenter.setSelectedSites(mPresenter.getAllActiveSites());
            }
            mTxtAllSitesSelected.setVisibility(showAllSiteSelected() ? View.GONE : View.VISIBLE);
            loadSelectedUser();
            loadBoundaryTypes();
            loadSelectedSitesView();
            loadApplicationLog();

        }
    }

    /**
     * With 4 active sites, 4 selected shows only the all-sites label, while 2 selected hides the
     * label and lists those 2 sites.
     */
    private void loadSelectedSitesView() {
        if (showAllSiteSelected()) {
            mRecyclerViewSelectedSites.setVisibility(View.GONE);
            mTxtAllSitesSelected.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewSelectedSites.setVisibility(View.VISIBLE);
            mTxtAllSitesSelected.setVisibility(View.GONE);
            mSelectedSitesAdapter.setData(mPresenter.getSelectedSites());
        }
    }

    /**
     * Leaves the operator name as it was when no operator is selected. The application log row is
     * shown only while the presenter reports the assigned user as current.
     */
    private void loadSelectedUser() {
        OrganizationUsers user = mPresenter.getSelectedVehicleOperator();
        if (user != null) {
            mTxtSelectedOperatorName.setText(user.getFirstName() + " " + user.getLastName());
            mTxtSelectedOperatorName.setVisibility(View.VISIBLE);
        }
        mLayoutApplicationLog.setVisibility(mPresenter.getAssignedUserCurrent() ? View.VISIBLE : View.GONE);
    }

    private void loadBoundaryTypes() {
        mBoundaryTypesAdapter.setData(mPresenter.getAllBoundaryTypes());
        mBoundaryTypesAdapter.setSelectedData(mPresenter.getSelectedBoundaryTypes());
        ((GridLayoutManager) mRecyclerViewBoundaryTypes.getLayoutManager()).setSpanCount(1);
    }

    private boolean hasSelectedSites() {
        return mPresenter != null && mPresenter.getSelectedSites().size() > 0;
    }

    /**
     * True when nothing is selected or the selected count equals the active count; only counts are
     * compared, not which sites they are.
     */
    private boolean showAllSiteSelected() {
        return !hasSelectedSites() || isAllSitesSelected();
    }

    private boolean isAllSitesSelected() {
        return mPresenter != null && mPresenter.getSelectedSites().size() == mPresenter.getAllActiveSites().size();
    }

    @Override
    public void applyBoundaryFilter() {
        mPresenter.filterBoundariesByType();
    }

    /**
     * Opens a date picker whose chosen date replaces both the presenter's work order date and the
     * label.
     */
    @OnClick(R.id.txtOperatorDate)
    public void onOperatorDatePickerClicked() {

        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePickerView, int y, int m, int d) {
                // The new calendar starts at the current moment and set changes only year, month
                // and day, so the time of day at selection is kept. Month is zero-based in both
                // DatePicker and Calendar, so March arrives as 2 and is passed through unchanged.
                Calendar c = new GregorianCalendar();
                c.set(y, m, d);

                mPresenter.setWorkOrderDate(c.getTime());

                mTxtOperatorDate.setText(TimeHelper.getFormattedDate(c.getTime()));
            }
        });
        datePickerDialogFragment.show(getChildFragmentManager(), "");
    }

    @OnClick(R.id.layoutApplicationLog)
    public void onApplicationLogClicked() {
        mPresenter.showApplicationLog();
    }


    /**
     * Only request code 1 with RESULT_OK refreshes the application log label; any other result is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadApplicationLog();
            }
        }
    }

    /**
     * Shows a prompt when no log is set, otherwise the logged-in user's first and last name
     * followed by " -" and the log's license number, for example "First Last -NUMBER". The name
     * comes from the logged-in user, not the selected operator.
     */
    private void loadApplicationLog() {
        if (mPresenter.getApplicationLog() == null) {
            mTxtApplicatorName.setText(R.string.set_application_log);
        } else {
            mTxtApplicatorName.setText(mPresenter.getLoggedInUser().getFirstName() + " " + mPresenter.getLoggedInUser().getLastName() + " -" + mPresenter.getApplicationLog().getLicenseNumber());
        }
    }
}
