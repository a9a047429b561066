/*
 * Lists GNSS board configurations as pairs of a numeric id and a display label, and sorts an id
 * into antenna and correction-service groups. Each predicate compares the given int with the first
 * element of its listed pairs, unboxing the Integer. It returns false for any id not in its list,
 * including ids outside 1 to 23. The groups are not exclusive: one id can satisfy several
 * predicates.
 */
package com.pelvirel.autosteer.helpers;

import android.util.Pair;

public class GnssBoard {

    //region Fields

    public static final int IMU_TYPE_DEFAULT = 0;
    /**
     * IMU type codes; only 0 and 1 are defined.
     */
    public static final int IMU_TYPE_ALIGN = 1;

    /**
     * Ids run from 1 to 23 without gaps. The second element is the display label and does not
     * always echo the constant name; OEM7_PPP, for instance, is labelled SINGLE ANTENNA TSC.
     */
    public static final Pair<Integer, String> OEM_628 = new Pair<>(1, "OEM-628");
    public static final Pair<Integer, String> OEM_628_PPP = new Pair<>(2, "OEM-628-PPP");
    public static final Pair<Integer, String> OEM_628_SBAS = new Pair<>(3, "OEM-628-SBAS");
    public static final Pair<Integer, String> OEM_628_NTRIP = new Pair<>(4, "OEM-628-NTRIP");
    public static final Pair<Integer, String> OEM_615 = new Pair<>(5, "OEM-615");
    public static final Pair<Integer, String> OEM_615_SBAS = new Pair<>(6, "OEM-615-SBAS");
    public static final Pair<Integer, String> OEM_617 = new Pair<>(7, "OEM-617");
    public static final Pair<Integer, String> OEM_617_NTRIP = new Pair<>(8, "OEM-617-NTRIP");
    public static final Pair<Integer, String> SIMULATOR = new Pair<>(9, "Simulator");
    public static final Pair<Integer, String> OEM7 = new Pair<>(10, "OEM7");
    public static final Pair<Integer, String> OEM7_PPP = new Pair<>(11, "SINGLE ANTENNA TSC");
    public static final Pair<Integer, String> OEM7_NTRIP = new Pair<>(12, "SINGLE ANTENNA RTK");
    public static final Pair<Integer, String> OEM7_RTK = new Pair<>(13, "OEM7 RTK");
    public static final Pair<Integer, String> OEM_628_RTK = new Pair<>(14, "OEM 628 RTK");
    public static final Pair<Integer, String> OEM_629_XP = new Pair<>(15, "OEM 629 XP");
    public static final Pair<Integer, String> MAX7 = new Pair<>(16, "MAX 7");
    public static final Pair<Integer, String> EXTERNAL_RMC = new Pair<>(17, "External RMC");
    public static final Pair<Integer, String> EXTERNAL_GGA = new Pair<>(18, "External GGA");
    public static final Pair<Integer, String> OEM7_PPP_BASIC = new Pair<>(19, "OEM7 PPP Basic");
    public static final Pair<Integer, String> OEM_628_PP_BASIC = new Pair<>(20, "OEM 628 PP basic");
    public static final Pair<Integer, String> OEM7_DUAL_ANTENNA_NTRIP = new Pair<>(21, "DUAL ANTENNA RTK");
    public static final Pair<Integer, String> OEM7_DUAL_ANTENNA_PPP = new Pair<>(22, "DUAL ANTENNA TSC");
    public static final Pair<Integer, String> OEM7_DUAL_ANTENNA_PPP_BASIC = new Pair<>(23, "OEM7 dual antenna PPP basic");

    //endregion

    //region Public Methods

    public static boolean isGnssConfigDualAntenna(final int gnssBoardType) {
        // True for ids 4, 21, 22 and 23. Ids 4 and 21 are also in the NTRIP group, and 22 and 23
        // in the TerraStar group.
        return (gnssBoardType == OEM_628_NTRIP.first ||
                gnssBoardType == OEM7_DUAL_ANTENNA_NTRIP.first ||
                gnssBoardType == OEM7_DUAL_ANTENNA_PPP.first ||
                gnssBoardType == OEM7_DUAL_ANTENNA_PPP_BASIC.first);
    }

    public static boolean isGnssConfigNtrip(final int gnssBoardType) {
        // True for ids 8, 4, 21 and 12, so id 21 answers true both here and in
        // isGnssConfigDualAntenna.
        return (gnssBoardType == OEM_617_NTRIP.first ||
                gnssBoardType == OEM_628_NTRIP.first ||
                gnssBoardType == OEM7_DUAL_ANTENNA_NTRIP.first ||
                gnssBoardType == OEM7_NTRIP.first);
    }

    public static boolean isGnssConfigTerraStar(final int gnssBoardType) {
        // True for ids 11, 22 and 23. Other ids whose constants carry PPP in their names, such as
        // 2 or 19, return false.
        return (gnssBoardType == OEM7_PPP.first ||
                gnssBoardType == OEM7_DUAL_ANTENNA_PPP.first ||
                gnssBoardType == OEM7_DUAL_ANTENNA_PPP_BASIC.first);
    }

    public static boolean isGnssConfigSingleAntenna(final int gnssBoardType) {
        // True only for ids 11 and 12. Ids such as 10 or 13 return false even though the
        // dual-antenna check also rejects them.
        return (gnssBoardType == OEM7_PPP.first ||
                gnssBoardType == OEM7_NTRIP.first);
    }

    //endregion
}
