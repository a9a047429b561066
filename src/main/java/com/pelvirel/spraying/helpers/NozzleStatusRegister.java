package com.pelvirel.spraying.helpers;

import android.util.Log;

import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.controllers.IRateControl;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Class to hold all the nozzles on and off status and call the controller's
 * nozzle status change method when all nozzles have 'voted' and reported their status.
 */

@SuppressWarnings("WeakerAccess")
public class NozzleStatusRegister {

    /**
     * One OR-able mask per board, summed as nozzles report.
     */
    public static int[] sMASKS;

    //Service to enable / disable relays on the physical spraying hardware.
    public static SprayerHardwareService sprayerHardwareService;


    /**
     * Counts the number of nozzles who have 'voted' and changed their individual bit.
     */
    public static int sMASKS_VOTE_COUNT = 0;


    public static int sNumberOfNozzles;
    public static int sNumberOfBoards;


    public static int sNumberofNozzlesOn;

    public static boolean sUpdateInProgress = false;

    /**
     * Get a reference to the Rate Control Object on Startup
     */
    public static IRateControl sRateController;



    static ReentrantLock lock = new ReentrantLock();


    public static void initialize(final SprayingConfiguration sprayingConfiguration, IRateControl rateController) {

        sNumberOfNozzles = sprayingConfiguration.getNumberOfNozzles();

        sNumberOfBoards = SprayerHardwareService.getNumberOfBoards(sNumberOfNozzles);

        Log.e("NOZZLEREGISTER","NUMBER OF BOARDS " + sNumberOfBoards);
        Log.e("NOZZLEREGISTER","NUMBER OF NOZZLES " + sNumberOfNozzles);

        //One mask per board.
        sMASKS = new int[sNumberOfBoards];
        sMASKS_VOTE_COUNT = 0;
        sUpdateInProgress = false;

        sRateController = rateController;

        if(sRateController != null && sRateController.getEnabledNozzles() != null){

            // Overrides the configured count, so a round completes after one vote per enabled
            // nozzle.
            sNumberOfNozzles = sRateController.getEnabledNozzles().size();

            Log.e("NOZZLEREGISTER","NUMBER OF ENABLED NOZZLES " + sNumberOfNozzles);
        }

    }


    public static void registerStatus(final int boardPosition,final int pinPosition,final int mask){

        //if multiple threads come in on different nozzles, but forcing 1 thread at a time through this
        // entire method. Otherwise, we get concurrency problems.
        lock.lock();
        sUpdateInProgress = true;
        try {

            if(mask > 0){
                sNumberofNozzlesOn++;
            }

            //lookup starts at 1, so subtract 1.
            sMASKS[boardPosition-1] = sMASKS[boardPosition-1] + mask;

            sMASKS_VOTE_COUNT++;


            // Fires only on an exact match; if more votes arrive than sNumberOfNozzles, the count
            // passes it and the round never completes.
            if (sMASKS_VOTE_COUNT == sNumberOfNozzles) {

                // A copy is handed on because sMASKS is replaced with a fresh array right after.
                int[] temp = new int[sNumberOfBoards];

                for(int i=0; i< sNumberOfBoards; i++){
                    temp[i] = sMASKS[i];
                }

                // sRateController must be non-null by the time a round completes.
                sRateController.processNozzleStatusChange(temp, sNumberofNozzlesOn);

                sMASKS_VOTE_COUNT = 0;
                sNumberofNozzlesOn = 0;
                sMASKS = new int[sNumberOfBoards];

                sUpdateInProgress = false;
            }
        }finally {
            lock.unlock();
        }
    }
}
