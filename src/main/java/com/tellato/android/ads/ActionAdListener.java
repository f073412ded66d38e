/*
 * A single no-argument callback whose one method runs the waiting action.
 */
package com.tellato.android.ads;

/**
 * The action to run once an interstitial is done, or straight away when no ad is shown. It has a
 * single method, so callers may pass a lambda.
 */
@FunctionalInterface
public interface ActionAdListener {

    void startAction();
}
