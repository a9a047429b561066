/*
 * Backs the application-log screen. It holds one application log taken from a work order and saves
 * it through WorkOrderService. It also reads and rewrites the applicator, chemical and purpose
 * lists kept by SharedPreferencesUtility. Each single-item update loads the stored list, merges
 * the item by its key, and passes the whole list to the list overload that writes it back. Setting
 * a new log saves it at once, on a background scheduler.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.util.Log;

import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.greendao.WorkOrder;
import com.pelvirel.services.WorkOrderService;
import com.pelvirel.spraying.models.ApplicatorInfo;
import com.pelvirel.spraying.models.ChemicalInfo;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ApplicationLogPresenter implements ApplicationLogContract.Presenter {
    private ApplicationLog mApplicationLog;
    private WorkOrder mWorkOrder;
    private WorkOrderService mWorkOrderService;

    /**
     * Leaves every field null, so saveApplicationLog does nothing and getApplicationLog returns
     * null until setApplicationLog supplies a log.
     */
    public ApplicationLogPresenter() {
        //default ctor
    }

    /**
     * Keeps the log reference the work order returns now; a log set on the work order afterwards
     * is not seen here.
     */
    public ApplicationLogPresenter(WorkOrder workOrder, WorkOrderService workOrderService) {
        mWorkOrder = workOrder;
        mApplicationLog = workOrder.getApplicationLog();
        mWorkOrderService = workOrderService;
    }

    @Override
    public void updatePurposeInPreferences(List<String> listOfPurpose) {
        // Each purpose is appended followed by a || separator, and the built text goes to
        // SharedPreferencesUtility.addPurpose; an empty list yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (String purpose: listOfPurpose) {
            builder.append(purpose);
            builder.append("||");
        }
        if (builder.length() > 2) {
           builder.subSequence(0, builder.length()-2);
        }
        SharedPreferencesUtility.addPurpose(builder.toString());
    }

    @Override
    public void updateApplicatorsInPreferences(ApplicatorInfo applicatorInfo) {
        // Merges by certificate number ignoring case: a stored AB12 matches an incoming ab12,
        // takes the incoming name and keeps its own number; only the first match changes. A stored
        // entry with a null certificateNum makes the comparison throw.
        List<ApplicatorInfo> listOfApplicators = getApplicators();
        boolean exists = false;
        for (ApplicatorInfo info:listOfApplicators){
            if(info.certificateNum.equalsIgnoreCase(applicatorInfo.certificateNum)){
                info.name = applicatorInfo.name;
                exists = true;
                break;
            }
        }
        if (!exists)listOfApplicators.add(applicatorInfo);
        updateApplicatorsInPreferences(listOfApplicators);
    }

    @Override
    public void updateApplicatorsInPreferences(List<ApplicatorInfo> allApplicants) {
        SharedPreferencesUtility.updateApplicators(allApplicants);
    }

    @Override
    public List<ApplicatorInfo> getApplicators() {
        return SharedPreferencesUtility.getApplicators();
    }

    @Override
    public void updateChemicalInPreferences(ChemicalInfo chemicalInfo) {
        // Same merge as for applicators, keyed on registration number ignoring case; a match takes
        // the incoming name and manufacturer.
        List<ChemicalInfo> listOfChemicals = getChemicals();
        boolean exists = false;
        for (ChemicalInfo info:listOfChemicals){
            if(info.registrationNumber.equalsIgnoreCase(chemicalInfo.registrationNumber)){
                info.name = chemicalInfo.name;
                info.manufacturer = chemicalInfo.manufacturer;
                exists = true;
                break;
            }
        }
        if (!exists) listOfChemicals.add(chemicalInfo);
        updateChemicalsInPreferences(listOfChemicals);
    }

    @Override
    public void updateChemicalsInPreferences(List<ChemicalInfo> chemicalInfos) {
        SharedPreferencesUtility.updateChemicals(chemicalInfos);
    }

    @Override
    public List<ChemicalInfo> getChemicals() {
        return SharedPreferencesUtility.getChemicals();
    }

    @Override
    public void saveApplicationLog() {
        if(mWorkOrderService != null) {
            // Runs on the io scheduler and returns before the save ends; doOnError logs a failure
            // and the empty onError keeps it from being rethrown, so callers get no result.
            mWorkOrderService.saveApplicationLog(mApplicationLog, mWorkOrder)
                    .subscribeOn(Schedulers.io())
                    .doOnError(error-> Log.e("ApplicationLogPresenter", "Error saving application log" + error.getLocalizedMessage()))
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Already logged in doOnError.
                        }

                        @Override
                        public void onNext(Object o) {
                        }
                    });
        }
    }

    @Override
    public void setApplicationLog(ApplicationLog applicationLog) {
        // Every assignment is saved straight away; with no service, only the field changes.
        mApplicationLog = applicationLog;
        saveApplicationLog();
    }

    @Override
    public ApplicationLog getApplicationLog() {
        return mApplicationLog;
    }
}
