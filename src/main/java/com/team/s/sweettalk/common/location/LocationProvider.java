package com.team.s.sweettalk.common.location;

import android.location.Location;

/**
 * Gives the device's current location, or throws NoLocationException while there is no fix.
 */
public interface LocationProvider {
    Location getLocation() throws NoLocationException;
}
