/*
 * Pairs a station type with a string id, where the type maps to and from an integer encoding.
 */
package com.synerix.model;

public final class StationIdentityData {
    public static enum StationType {
        kStationTypeNone(0),
        kStationTypeTruck(1);

        private final int encoded;

        StationType(int encoded) {
            this.encoded = encoded;
        }

        /**
         * Scans every constant in turn; 0 gives kStationTypeNone, 1 gives kStationTypeTruck, and
         * any other value, such as 2, throws IllegalArgumentException.
         */
        public static StationType fromEncoded(int encodedValue) {
            for (StationType type : StationType.values()) {
                if (type.encoded == encodedValue) {
                    return type;
                }
            }
            throw new IllegalArgumentException("No such encoded value " + encodedValue);
        }
    }

    public static final StationIdentityData VACANT = new StationIdentityData(StationType.kStationTypeNone, "");

    private final StationType type;
    private final String id;

    public StationIdentityData(StationType type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Single-argument form sets the id to an empty string rather than null.
     */
    public StationIdentityData(StationType type) {
        this.type = type;
        this.id = "";
    }

    public StationType getType() { return type; }
}
