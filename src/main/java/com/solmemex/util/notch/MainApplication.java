/*
 * Application subclass that sets up crash reporting when the process starts and exposes itself and
 * one Billing object to activities.
 */
package com.solmemex.util.notch;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.solovyev.android.checkout.Billing;

public class MainApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MainApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Built once per process with its field, and shared by every activity checkout through
     * getBilling.
     */
    private final Billing mBilling = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "YOUR_PLAY_BILLING_PUBLIC_KEY";
        }
    });

    public Billing getBilling() {
        return mBilling;
    }
}
