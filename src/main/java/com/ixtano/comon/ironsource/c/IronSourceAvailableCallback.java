package com.ixtano.comon.ironsource.c;

/**
 * Tells whether an ad of the asked tag is ready, also when that changes later.
 */
public interface IronSourceAvailableCallback {

    void onAvailable(boolean available);
}
