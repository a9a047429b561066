/*
 * Defines the interfaces that link the advanced work order screen. The activity acts as MainView.
 * One Presenter holds the site, boundary type, operator, date and grouping choices and saves work
 * orders through Rx types. The remaining interfaces are the views of the fragments and of the
 * adapter that the presenter drives. Fragments that implement BaseView get the shared presenter
 * through setPresenter before the activity commits them.
 */
package com.pelvirel.spraying.screens.workorderv2;

import android.support.annotation.StringRes;

import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.greendao.BoundaryType;
import com.pelvirel.greendao.OrganizationUsers;
import com.pelvirel.greendao.Site;
import com.pelvirel.greendao.User;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.spraying.models.AdvWorkOrderDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Completable;
import rx.Observable;

public interface CreateAdvancedWorkOrderContract {

    /**
     * The presenter calls these methods to change the controls fragment, redraw the map, show or
     * hide progress, open the application log and finish the screen.
     */
    interface MainView {
        void showSiteSelectionFragment();

        void updateMap();

        void showProgress(@StringRes int stringRes);

        void hideProgress();

        void navigateToWorkOrders();

        void showOperatorSelectionFragment();

        void showApplicationLog();
    }

    /**
     * Implemented by AdvancedWorkOrderPresenter, which the activity builds with its service
     * factory instances.
     */
    interface Presenter {
        void subscribe();

        void showSiteSelectionFragment();

        void unSubscribe();

        List<Site> getAllActiveSites();

        List<Site> getSelectedSitesWithDefaults();

        ArrayList<Site> getSelectedSites();

        void setSelectedSites(List<Site> sites);

        void showBoundariesForSelectedSites();

        void showBoundariesOnSite(Site site);

        void filterBoundariesByType();

        List<BoundaryType> getAllBoundaryTypes();

        /**
         * The activity treats an empty result as no type chosen and refuses to open the summary.
         */
        List<BoundaryType> getSelectedBoundaryTypes();

        void hideBoundariesForSite(Site site);

        void updateMap();

        boolean getChkGroupWorkOrderToSingle();

        void setChkGroupWorkOrderToSingle(boolean isChecked);

        User getLoggedInUser();

        List<OrganizationUsers> getOperatorsFromDb();

        /**
         * A Completable only signals completion or an error and carries no values.
         */
        Completable getOperatorsFromApi();

        void showOperatorSelectionFragment();

        void setSelectedOperator(OrganizationUsers operator);
        OrganizationUsers getSelectedVehicleOperator();

        void setWorkOrderDate(Date d);
        Date getWorkOrderDate();

        String getWorkOrderTotalArea();
        String getWorkOrderNoSprayArea();

        void setWorkOrderSummaryItems(Map<WorkOrder, AdvWorkOrderDetails> workOrderList);

        Map<WorkOrder, AdvWorkOrderDetails> getWorkOrdersToCreate();

        /**
         * Both save methods emit WorkOrder items through an Observable rather than returning a
         * list.
         */
        Observable<WorkOrder> saveWorkOrderList();
        Observable<WorkOrder> saveGroupedWorkOrder();

        Observable<Map<WorkOrder, AdvWorkOrderDetails>> getCreateWorkOrderList();

        OrganizationUsers getCurrentUserAsOrgUser();

        ApplicationLog getApplicationLog();

        void showApplicationLog();

        void navigateToWorkOrders();

        boolean getAssignedUserCurrent();
    }

    interface BaseView {
        /**
         * The activity calls this on each new fragment before its transaction commits.
         */
        void setPresenter(Presenter presenter);

    }

    interface SiteSelectionView extends BaseView {
        void onSiteSelected(Site site);

        void onSiteRemoved(Site site);

        void updateMap();
    }

    interface OperatorSelectionView extends BaseView {

        void showOperatorsList(List<OrganizationUsers> list);
    }

    /**
     * This is not a BaseView: the adapter calls applyBoundaryFilter once after every tap.
     */
    interface BoundaryTypeSelectionView {
        void applyBoundaryFilter();
    }
}
