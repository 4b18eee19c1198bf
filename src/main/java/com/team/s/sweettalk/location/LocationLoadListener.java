package com.team.s.sweettalk.location;

/**
 * Told once a first location fix arrives (true) or that no location provider is on (false).
 */
public interface LocationLoadListener {
    void onLoad(boolean gpsOn);
}
