/*
 * Lets the user pick a vehicle operator for a work order from users held by the presenter. Once
 * the activity exists, the list is filled from the local store and a network fetch is started if
 * there is at most one entry; the sync row starts the same fetch, and when it completes the list
 * is reloaded from the local store. Before each display, the presenter's selected operator is
 * replaced by the entry with the same cloud ID in the new list, or cleared. Choosing a row stores
 * it in the presenter and goes back. setPresenter must be called before onActivityCreated.
 */
package com.pelvirel.spraying.screens.workorderv2.operatorselection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvirel.R;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.spraying.screens.workorderv2.CreateAdvancedWorkOrderContract;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OperatorSelectionFragment extends Fragment implements CreateAdvancedWorkOrderContract.OperatorSelectionView {
    private static final String TAG = "OperatorSelectionFrag";
    /**
     * Supplied through setPresenter, and used for local and network operator data and the current
     * selection.
     */
    CreateAdvancedWorkOrderContract.Presenter mPresenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recyclerViewOperators)
    RecyclerView mRecyclerViewOperators;
    @BindView(R.id.progressSync)
    ProgressBar mProgressSync;
    @BindView(R.id.txtSync)
    TextView mTxtSync;

    OperatorSelectionAdapter operatorSelectionAdapter;

    /**
     * Collects every network fetch so onDestroy can cancel any that are still running.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Holds the latest fetch so a new one is not started while it is still active.
     */
    private Subscription subscriptionGetOperatorsFromApi;

    public OperatorSelectionFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_select_operator, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before loadOperators runs, because loading reads its item count
        // and fills it.
        initRecyclerView();
        loadOperators();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewOperators.setLayoutManager(linearLayoutManager);
        mRecyclerViewOperators.setHasFixedSize(true);
        operatorSelectionAdapter = new OperatorSelectionAdapter(getContext(), new OperatorSelectionAdapter.OnOperatorSelectedListener() {
            @Override
            public void onOperatorSelected(OrganizationUsers operator) {
                // The selection is stored before navigating back, so the previous screen can read
                // it from the presenter.
                mPresenter.setSelectedOperator(operator);
                getActivity().onBackPressed();
            }
        });
        mRecyclerViewOperators.setAdapter(operatorSelectionAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerViewOperators.addItemDecoration(dividerItemDecoration);
    }

    private void loadOperators() {
        showOperatorsList(mPresenter.getOperatorsFromDb());

        // A count of zero or one covers an empty store, which showOperatorsList replaces with the
        // current user alone, so a fetch is started to look for more users.
        if(operatorSelectionAdapter.getItemCount()<=1)
        getOperatorsFromApi();

    }

    @OnClick(R.id.layoutSync)
    public void onLayoutSyncClicked() {
        getOperatorsFromApi();
    }

    private void getOperatorsFromApi() {
        // Ignores repeat taps or calls while a fetch is still running.
        if (subscriptionGetOperatorsFromApi != null && !subscriptionGetOperatorsFromApi.isUnsubscribed()) {
            return;
        }

        showLoadingOperators(true);

        // The request runs on the IO scheduler and its callbacks run on the main thread, because
        // they update views. The first handler deals with failure and the second with completion.
        subscriptionGetOperatorsFromApi =
                mPresenter.getOperatorsFromApi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showLoadingOperators(false);
                                Log.e(TAG, "unable to fetch operators -" + throwable.getLocalizedMessage());
                                Toast.makeText(getContext(), "Unable to fetch operators. Try again later", Toast.LENGTH_LONG).show();
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                                showLoadingOperators(false);
                                // The fetch itself does not fill the list; it is redrawn by
                                // reading the local store again.
                                showOperatorsList(mPresenter.getOperatorsFromDb());
                            }
                        });

        // Added so that onDestroy also cancels a fetch that is still running.
        mCompositeSubscription.add(subscriptionGetOperatorsFromApi);
    }

    private void showLoadingOperators(boolean isSyncing) {
        mTxtSync.setText(isSyncing ? R.string.syncing : R.string.sync);
        mProgressSync.setVisibility(isSyncing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(CreateAdvancedWorkOrderContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @OnClick(R.id.imgActionClose)
    public void onCloseButtonClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void showOperatorsList(List<OrganizationUsers> organizationUsersList) {

        // Runs before the isAdded check, so the presenter's selection is remapped even when
        // nothing is drawn.
        resetSelectedVehicleOperatorIfNeeded(organizationUsersList);

        // Skips the update when the fragment is not attached, for example when a fetch finishes
        // after the user has left.
        if (isAdded()) {
            if (organizationUsersList.size() == 0) {
                organizationUsersList = new ArrayList<>();
                // An empty result is shown as a single-entry list containing the current user.
                organizationUsersList.add(mPresenter.getCurrentUserAsOrgUser());

                //Immediately get from api to check if there are new users
                getOperatorsFromApi();
            }

            // The presenter's selection is read again here because
            // resetSelectedVehicleOperatorIfNeeded may have cleared or replaced it.
            operatorSelectionAdapter.setData(organizationUsersList, mPresenter.getSelectedVehicleOperator());
        }
    }

    /**
     * Clears the presenter's selection and then sets it to the entry with the same cloud ID. If
     * there is no match it stays null, and if several entries share that ID the last one wins.
     */
    private void resetSelectedVehicleOperatorIfNeeded(List<OrganizationUsers> organizationUsersList) {
        OrganizationUsers selectedOrganizationUser = mPresenter.getSelectedVehicleOperator();

        if (selectedOrganizationUser != null) {
            mPresenter.setSelectedOperator(null);
            for(OrganizationUsers operator : organizationUsersList) {
                if(operator.getCloudId().equals(selectedOrganizationUser.getCloudId())) {
                    Log.e("selected found",operator.getFirstName()+" "+operator.getLastName());
                    mPresenter.setSelectedOperator(operator);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every fetch that is still running, so no callback touches this fragment's views
        // after it is destroyed.
        mCompositeSubscription.unsubscribe();
    }
}
