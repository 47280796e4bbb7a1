/*
 * Enumerates data-client constants and exposes the names of some of them as fixed string lists.
 */
package com.dortavik.athena.utility.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum DataClient {
    DORTAVIK,
    DORTAVIK_PILOT,
    DORTAVIK_ZOOM,
    DORTAVIK_ZOOM_CAPTAIN,
    DORTAVIK_MARKET,
    PILOT_FLEET,
    FREIGHT,
    MANUAL_PILOT;

    /**
     * Holds only the name "DORTAVIK", as a string rather than an enum value; the list cannot be
     * modified.
     */
    public static final List<String> PRIME_VEHICLE_DATA_CLIENTS = Collections.singletonList(DataClient.DORTAVIK.toString());
    /**
     * Contains the names DORTAVIK_PILOT and MANUAL_PILOT, in that order; modifications are
     * rejected.
     */
    public static final List<String> PRIME_PILOT_DATA_CLIENTS = Collections.unmodifiableList(Arrays.asList(DataClient.DORTAVIK_PILOT.toString(), MANUAL_PILOT.toString()));
}
