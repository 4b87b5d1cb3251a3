package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: names a service a GoogleApiClient can use, with
 * options of type O.
 */
public final class Api<O> {
}
