// Stand-in for Google Mobile Ads (play-services-ads): the status given when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
