/*
 * Connects SplashActivity's splash_layout field to the RelativeLayout with id splashBackground,
 * looking it up in the view tree. The one-argument constructor searches the window's decor view.
 * unbind clears both the field and the stored target.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.talking_baby2.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        target.splash_layout = Utils.findRequiredViewAsType(source, R.id.splashBackground, "field 'splash_layout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splash_layout = null;
    }
}
