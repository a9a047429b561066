package com.pelvirel.spraying.helpers;

import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.controllers.IRateControl;
import com.pelvirel.spraying.models.Nozzle;
import com.pelvirel.spraying.models.Relay;
import com.pelvirel.spraying.services.SprayerHardwareService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles initializing the nozzles.
 */
@SuppressWarnings("DefaultFileTemplate")
public class NozzleInitializer {

    /**
     * Pin stride per board: pins 1 to 16 are board 0, 17 to 32 board 1, and so on.
     */
    public static final int PINS_PER_BOARD = 16;
    // used to split nozzles over boards.
    public static final int RELAY_PINS_PER_BOARD = 13;





    /**
     * Return the nozzles on this sprayer with each nozzles relay pin and mask set.
     *
     * @param sprayingConfiguration determines the nozzles with their masks
     * @return the corresponding list of nozzles
     */
    public static List<Nozzle> initializeNozzles(final SprayingConfiguration sprayingConfiguration,
                                                 final IRateControl rateController) {

        // Safe to call before the null check because this helper returns false for null.
        boolean checkboomconfig = checkIfHasBoomConfiguration(sprayingConfiguration);

        if(sprayingConfiguration == null) {
            return new ArrayList<>();
        }

        int numberOfBoards = SprayerHardwareService.getNumberOfBoards(sprayingConfiguration.getNumberOfNozzles());

        List<Nozzle> nozzles = new ArrayList<>(sprayingConfiguration.getNumberOfNozzles());
        int nozzleNumberAddedToBoom = 0;
        for (int nozzleIndex = 0;
             nozzleIndex < sprayingConfiguration.getNumberOfNozzles(); nozzleIndex++) {

            final int pinPosition = getPinPositionFromNozzlePosition(nozzleIndex);

            final int maskValue = getMaskValue(pinPosition);

            BoomConfiguration boomConfiguration = null;
            if(checkboomconfig){
                //Find the configuration for the nozzle from its current nozzle number
                boomConfiguration = findBoomConfigurationForNozzle(nozzleNumberAddedToBoom,sprayingConfiguration.getBoomConfigurations());
            }

            // The nozzle number starts at 0 and always equals the loop index.
            final Nozzle nozzle = new Nozzle(new Relay(pinPosition,maskValue),nozzleNumberAddedToBoom,boomConfiguration);

            if(sprayingConfiguration.getUseRateControl()){

                // Rate pins are placed after every board's relay pins. Example: 20 nozzles on 2
                // boards puts pin 1's rate pin at 33.
                nozzle.getRelay().setRatePinPosition(pinPosition + PINS_PER_BOARD * numberOfBoards);
            }

            nozzles.add(nozzle);

            nozzleNumberAddedToBoom++;
        }

        //Once finished creating nozzles -> initialize status register
        NozzleStatusRegister.initialize(sprayingConfiguration,rateController);

        return nozzles;

    }

    public static int getMaskValue(final int pinPosition) {
        // Maps pin 1 to bit 0 of its board. Example: pin 19 gives (18 % 16) = 2, so the mask is 4.
        // Pin 0 would give a negative exponent and a mask of 0.
        return (int) Math.pow(2, (pinPosition - 1) % PINS_PER_BOARD);
    }

    public static int getMaxMaskValue(final int pinPosition) {

        int maxValue = 0;
        // Sums the masks of the first min(pinPosition, 13) pins. Example: 3 gives 1 + 2 + 4 = 7;
        // 13 or more gives 8191.
        for (int index = 0; index < pinPosition && index < RELAY_PINS_PER_BOARD; index++) {
            maxValue += getMaskValue(index + 1);
        }
        return maxValue;
    }


    /**
     * Determine the pin position (relay test number on the board) given the nozzle number.
     *
     * @return a number corresponding to the nozzles relay test number
     */
    public static int getPinPositionFromNozzlePosition(final int nozzlePosition) {
        // Example: nozzle 0 gives pin 1, nozzle 12 gives pin 13, nozzle 13 gives pin 17 (board 1,
        // first pin).
        return (nozzlePosition / RELAY_PINS_PER_BOARD) * PINS_PER_BOARD + (nozzlePosition % RELAY_PINS_PER_BOARD) + 1;
    }

    /**
     * Ensure the list is valid and contains at least 1 configuration
     * @param sprayingConfiguration the current sprayer configuration for this operator
     * @return true if there is a valid list of at lest 1 configuration
     */
    private static boolean checkIfHasBoomConfiguration(SprayingConfiguration sprayingConfiguration) {

        if(sprayingConfiguration == null) {
            return false;
        }

        // A null or non-positive id is treated as having no boom configuration.
        if ((sprayingConfiguration.getId() == null) || (sprayingConfiguration.getId() <= 0)) {
            return false;
        }

        return (!sprayingConfiguration.getBoomConfigurations().isEmpty());
    }

    /**
     * Find the configuration object that corresponds to this nozzle
     * @param nozzleCount the current nozzle being added to the list
     * @param boomConfigurationList the list of all sections on the boom
     * @return the BoomConfiguration that this nozzle belongs to
     */
    public static BoomConfiguration findBoomConfigurationForNozzle(final int nozzleCount, final List<BoomConfiguration> boomConfigurationList) {

        int count = 0;
        // Sections are walked in list order, so each nozzle belongs to the first section whose
        // running total passes its index. Null is returned when the sections hold fewer nozzles
        // than are being added.
        for (BoomConfiguration boomConfiguration : boomConfigurationList) {
            count += boomConfiguration.getNumberOfNozzles();
            if (nozzleCount < count) {
                return boomConfiguration;
            }
        }
        return null;
    }
}
