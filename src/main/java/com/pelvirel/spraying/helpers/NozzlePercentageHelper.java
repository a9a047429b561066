/*
 * Converts between the localized nozzle coverage options and the integer percentages that select a
 * boundary check, and finds an option's list index.
 */
package com.pelvirel.spraying.helpers;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;

public class NozzlePercentageHelper {

    /**
     * Resolved at class initialization, so the application context must exist before first use.
     */
    public static final String ANY = ApplicationBus.getContext().getString(R.string.nozzle_any);
    public static final String TWENTY_FIVE = ApplicationBus.getContext().getString(R.string.nozzle_25);
    public static final String FIFTY = ApplicationBus.getContext().getString(R.string.nozzle_50);
    public static final String SEVENTY_FIVE = ApplicationBus.getContext().getString(R.string.nozzle_75);
    public static final String ALL = ApplicationBus.getContext().getString(R.string.nozzle_all);

    /**
     * Order any, 25, 50, 75, all gives indices 0 to 4 for getPosition.
     */
    public static String[] mNozzlePercentage = new String[]{ANY, TWENTY_FIVE, FIFTY, SEVENTY_FIVE, ALL};

    public static int getPercentageFromText(final String text){

        if(TWENTY_FIVE.equals(text)){
            return 25;
        } else if(FIFTY.equals(text)){
            return 50;
        } else if(SEVENTY_FIVE.equals(text)){
            return 75;
        } else if (ALL.equals(text)){
            return 100;
        } else {
            // Covers the any option and unmatched or null text; 1 falls to the factory's default
            // any-part check.
            return 1;
        }
    }


    public static String getTextFromPercentage(final int percentage){

        if(percentage == 25){
            return TWENTY_FIVE;
        } else if(percentage == 50){
            return FIFTY;
        } else if(percentage == 75){
            return SEVENTY_FIVE;
        } else if (percentage == 100){
            return ALL;
        } else {
            return ANY;
        }
    }

    /**
     * Example: 75 maps to SEVENTY_FIVE at index 3; 10 maps to ANY at index 0.
     */
    public static int getPosition(final int percentage){
        String value = getTextFromPercentage(percentage);
        for(int i=0; i<mNozzlePercentage.length; i++){
            if(mNozzlePercentage[i].equals(value)){
                return i;
            }
        }
        return 0;
    }

}
