// Stand-in for play-services-base's Api (needs Google Play services): names an API for GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api<O> {
}
