/*
 * Declares what the application-log presenter offers: access to and saving of the current
 * ApplicationLog, and reading and storing of applicator, chemical and purpose lists in
 * preferences.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import com.pelvirel.greendao.ApplicationLog;
import com.pelvirel.spraying.models.ApplicatorInfo;
import com.pelvirel.spraying.models.ChemicalInfo;

import java.util.List;

public interface ApplicationLogContract {

    interface Presenter {
        void setApplicationLog(ApplicationLog applicationLog);

        ApplicationLog getApplicationLog();

        void saveApplicationLog();

        List<ApplicatorInfo> getApplicators();

        void updateApplicatorsInPreferences(ApplicatorInfo applicatorInfo);

        void updateApplicatorsInPreferences(List<ApplicatorInfo> applicators);

        List<ChemicalInfo> getChemicals();

        /**
         * The chemical dialog uses the single-record form after a save and the list form after
         * deleting from its drop-down.
         */
        void updateChemicalInPreferences(ChemicalInfo chemicalInfo);

        void updateChemicalsInPreferences(List<ChemicalInfo> chemicals);

        void updatePurposeInPreferences(List<String> purposes);
    }
}
