/*
 * Hosts the app's settings screen, which turns an overlay service on and off and keeps the chosen
 * options in shared preferences. onCreate seeds defaults on first run, restores the two switches
 * and the style label, wires the click listeners, then starts analytics, billing and ads in that
 * order. Switch changes and overlay-permission results save the active flag and start or stop
 * ServiceNotch. Billing results update isPro, which decides whether ads load or the banner is
 * hidden. Other rows open email, store, web or social links.
 */
package com.solmemex.util.notch;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.suke.widget.SwitchButton;
import com.solmemex.util.notch.lib.helper.AdsHelper;
import com.solmemex.util.notch.lib.helper.PermissionHelper;
import com.solmemex.util.notch.lib.service.ServiceNotch;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

import static com.solmemex.util.notch.lib.utility.PreferenceUtility.readBooleanFromSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.readIntFromSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveBooleanInSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveIntInSharedPreferences;
import static com.solmemex.util.notch.lib.utility.Utilities.isPackageExists;

public class ActivityMain extends AppCompatActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {

    private static final String TAG = "ActivityMain";

    /**
     * Preference keys; the active and autostart keys back the two switches, the style key holds an
     * index into R.array.array_notch_style, and the premium key caches the purchase state between
     * launches.
     */
    private static final String KEY_PREF_FIRST_TIME = "COM_TFYS_UTIL_NOTCH.PREF.KEY.firsttime";
    private static final String KEY_PREF_ACTIVE = "COM_TFYS_UTIL_NOTCH.PREF.active";
    private static final String KEY_PREF_AUTOSTART = "COM_TFYS_UTIL_NOTCH.PREF.autostart";
    private static final String KEY_PREF_NOTCH_STYLE = "COM_TFYS_UTIL_NOTCH.PREF.notchstyle";
    private static final String KEY_PREF_PREMIUM = "COM_TFYS_UTIL_NOTCH.PREF.premium";

    // Request code for the overlay permission settings screen
    private static final int RESULT_OVERLAY_ENABLED = 99;

    private SwitchButton switchActivate;
    private SwitchButton switchAutoStart;
    private TextView textNotchStyle;
    private RelativeLayout wrapperPermission;
    private RelativeLayout wrapperStyle;
    private RelativeLayout wrapperBuyPremium;
    private RelativeLayout wrapperRateApp;
    private RelativeLayout wrapperLikeUs;
    private RelativeLayout wrapperOtherApps;
    private RelativeLayout wrapperPrivacyPolicy;
    private RelativeLayout wrapperEmailUs;
    private RelativeLayout wrapperExit;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press never exits.
     */
    private long appExit;

    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd adInterstitial;
    private ActivityCheckout mCheckout;
    /**
     * Cached premium state, read from preferences in isFirstRun and overwritten once the billing
     * inventory loads.
     */
    private boolean isPro;

    public AdsHelper adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requests a translucent status bar before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);

        // Must run before the switches are restored so first-run defaults exist when they are
        // read.
        isFirstRun();

        switchActivate = findViewById(R.id.switch_activate_lockscreen);
        switchActivate.setOnCheckedChangeListener(this);
        boolean isActive = readBooleanFromSharedPreferences(ActivityMain.this, KEY_PREF_ACTIVE, false);
        // setChecked fires onCheckedChanged because the listener is attached first, so a stored
        // true tries to start the service right away.
        switchActivate.setChecked(isActive);

        switchAutoStart = findViewById(R.id.switch_auto_start);
        switchAutoStart.setOnCheckedChangeListener(this);
        boolean isAutoStart = readBooleanFromSharedPreferences(ActivityMain.this, KEY_PREF_AUTOSTART, false);
        switchAutoStart.setChecked(isAutoStart);

        textNotchStyle = findViewById(R.id.text_notch_style);
        final String[] notchStyles = getResources().getStringArray(R.array.array_notch_style);
        // The stored index is used directly as an array position; default 0 picks the first style.
        final int notchStyleIndex = readIntFromSharedPreferences(getApplicationContext(), KEY_PREF_NOTCH_STYLE, 0);
        textNotchStyle.setText(notchStyles[notchStyleIndex]);

        wrapperPermission = findViewById(R.id.wrapper_permission);
        wrapperPermission.setOnClickListener(this);
        wrapperStyle = findViewById(R.id.wrapper_style);
        wrapperStyle.setOnClickListener(this);
        wrapperBuyPremium = findViewById(R.id.wrapper_buy_premium);
        wrapperBuyPremium.setOnClickListener(this);
        wrapperRateApp = findViewById(R.id.wrapper_rate_app);
        wrapperRateApp.setOnClickListener(this);
        wrapperLikeUs = findViewById(R.id.wrapper_like_us);
        wrapperLikeUs.setOnClickListener(this);
        wrapperOtherApps = findViewById(R.id.wrapper_other_apps);
        wrapperOtherApps.setOnClickListener(this);
        wrapperPrivacyPolicy = findViewById(R.id.wrapper_privacy_policy);
        wrapperPrivacyPolicy.setOnClickListener(this);
        wrapperEmailUs = findViewById(R.id.wrapper_email_us);
        wrapperEmailUs.setOnClickListener(this);
        wrapperExit = findViewById(R.id.wrapper_exit);
        wrapperExit.setOnClickListener(this);

        // setupIAB runs before loadAds so isPro already holds the cached value; the inventory
        // callback later calls loadAds again with the fresh value.
        setFbAnalytics();
        setupIAB();
        loadAds();
    }

    /**
     * On first launch, writes false or 0 for every setting and clears the first-run flag, so later
     * launches skip the reset; in all cases it then loads isPro.
     */
    private void isFirstRun() {
        boolean firstRun = readBooleanFromSharedPreferences(ActivityMain.this.getApplicationContext(), KEY_PREF_FIRST_TIME);
        if (firstRun) {
            saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_FIRST_TIME, false);
            saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_ACTIVE, false);
            saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_AUTOSTART, false);
            saveIntInSharedPreferences(ActivityMain.this, KEY_PREF_NOTCH_STYLE, 0);
            saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_PREMIUM, false);
        }
        isPro = readBooleanFromSharedPreferences(ActivityMain.this.getApplicationContext(), KEY_PREF_PREMIUM, false);
    }

    private void setFbAnalytics() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: sessions shorter than 5 seconds are not counted and
        // a session ends after 1000000 ms (about 16.7 minutes) of inactivity.
        mFirebaseAnalytics.setMinimumSessionDuration(5000);
        mFirebaseAnalytics.setSessionTimeoutDuration(1000000);
    }

    private void loadAds() {
        // Non-premium users get a banner and a preloaded interstitial, which showFullScreenAd uses
        // later; premium users only have the banner view hidden.
        if (!isPro) {
            MobileAds.initialize(ActivityMain.this, getString(R.string.ad_unit_id_app));
            adsHelper = new AdsHelper(ActivityMain.this);
            if (adsHelper != null) {
                adsHelper.loadBannerAd(R.id.adview_setting_banner);
                adInterstitial = adsHelper.loadInterstitialAd(getString(R.string.ad_unit_id_interstitial), false);
            }
        } else {
            findViewById(R.id.adview_setting_banner).setVisibility(View.GONE);
        }
    }

    /**
     * start() must come before the purchase flow and inventory request; the flow's results arrive
     * through onActivityResult, and onDestroy stops the checkout.
     */
    private void setupIAB() {
        mCheckout = Checkout.forActivity(this, MainApplication.getInstance().getBilling());
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());
        mCheckout.loadInventory(Inventory.Request.create().loadAllPurchases(), new InventoryCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wrapper_buy_premium: {
                // The purchase waits until billing is connected; its outcome goes to the
                // PurchaseListener set up in setupIAB.
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests requests) {
                        requests.purchase(ProductTypes.IN_APP, "com.solmemex.util.notch.pro", null, mCheckout.getPurchaseFlow());
                    }
                });
                break;
            }
            case R.id.wrapper_email_us: {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.dev_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.app_complete_action)));
                break;
            }
            case R.id.wrapper_exit: {
                finish();
                break;
            }
            case R.id.wrapper_like_us: {
                String facebookUrl = getResources().getString(R.string.join_facebook_url);
                String facebookUrlScheme = getResources().getString(R.string.join_facebook_uri);
                // The returned list is read by position: its first entry is compared with 1 and
                // its second with 3002850 to choose among the three links below.
                ArrayList<Integer> appInstalledFlag = isPackageExists(ActivityMain.this, "com.facebook.katana", true);

                if (appInstalledFlag.get(0) == 1) {
                    if (appInstalledFlag.get(1) >= 3002850) { //newer versions of fb app
                        Uri uri = Uri.parse(getString(R.string.join_facebook_uri_new) + facebookUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
                    } else { //older versions of fb app
                        Uri uri = Uri.parse(facebookUrlScheme);
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
                    }
                } else { //normal web url
                    startActivity(new Intent(Intent.ACTION_VIEW).
                            setData(Uri.parse(facebookUrl)));
                }
                break;
            }
            case R.id.wrapper_other_apps: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.view_other_apps_uri))));
                break;
            }
            case R.id.wrapper_permission: {
                // Only opens the system overlay settings when the permission is missing; otherwise
                // a toast is shown.
                if (PermissionHelper.isOverlayDrawGranted(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "Permission is already granted!", Toast.LENGTH_LONG).show();
                } else {
                    getDrawOverlayPermission();
                }
                break;
            }
            case R.id.wrapper_privacy_policy: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.view_privacy_policy_url))));
                break;
            }
            case R.id.wrapper_rate_app: {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_market_uri) + getPackageName())));
                break;
            }
            case R.id.wrapper_style: {
                final String[] notchStyles = getResources().getStringArray(R.array.array_notch_style);
                new MaterialDialog.Builder(this)
                        .title(R.string.dialog_title_notch_style)
                        .iconRes(R.drawable.dialog_status_info)
                        .autoDismiss(true)
                        .items(R.array.array_notch_style)
                        .itemsCallbackSingleChoice(readIntFromSharedPreferences(getApplicationContext(), KEY_PREF_NOTCH_STYLE, 0), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                saveIntInSharedPreferences(getApplicationContext(), KEY_PREF_NOTCH_STYLE, which);
                                textNotchStyle.setText(notchStyles[which].toUpperCase());
                                // The running service is restarted so it picks up the new style;
                                // nothing starts if the activate switch is off.
                                if (switchActivate.isChecked()) {
                                    stopService();
                                    startService();
                                }
                                // Returning true accepts the choice, and autoDismiss then closes
                                // the dialog.
                                return true;
                            }
                        })
                        .show();
                break;
            }
        }
    }

    public void startService() {
        // Skips the start when the service is already listed as running, so repeated calls from
        // the switch and permission result do not start it twice.
        if (!isMyServiceRunning(ServiceNotch.class)) {
            // On Android O and above the service is started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(ActivityMain.this, ServiceNotch.class));
            } else {
                startService(new Intent(ActivityMain.this, ServiceNotch.class));
            }
        }
    }

    /**
     * Does nothing if the service is not running; otherwise it stops it, calls
     * ServiceNotch.removeView, and shows the interstitial if one has loaded, so an ad appears only
     * on an actual stop.
     */
    public void stopService() {
        if (isMyServiceRunning(ServiceNotch.class)) {
            stopService(new Intent(ActivityMain.this, ServiceNotch.class));
            ServiceNotch.removeView();
            showFullScreenAd();
        }
    }

    /**
     * Opens the overlay permission page for this package; the reply returns to onActivityResult
     * under RESULT_OVERLAY_ENABLED, and devices without that page get an error toast.
     */
    public void getDrawOverlayPermission() {
        try {
            startActivityForResult(
                    new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())
                    ),
                    RESULT_OVERLAY_ENABLED
            );
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_overlay), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the checkout first so purchase replies reach the purchase
        // flow, whatever the request code.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_OVERLAY_ENABLED) {
            // Turns the switch on when permission is now granted; its listener stores the active
            // flag and starts the service.
            if (PermissionHelper.isOverlayDrawGranted(getApplicationContext())) {
                switchActivate.setChecked(true);
                startService();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only when the second press comes within 2000 ms: a press at 10000 stores it, one
        // at 11500 exits because 12000 > 11500, but one at 12500 shows the toast again and
        // restarts the window.
        if (appExit + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(this, getString(R.string.app_exit_click), Toast.LENGTH_SHORT).show();
            appExit = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        mCheckout.stop();
        super.onDestroy();
    }

    /**
     * Shows nothing when ads were never loaded (premium users) or the interstitial is not ready
     * yet.
     */
    public void showFullScreenAd() {
        if (adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show();
        }
    }

    /**
     * Matches by fully qualified class name across the running services the system reports.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.switch_activate_lockscreen: {
                if (isChecked) {
                    // Turning the switch on saves active=true only when overlay permission is
                    // present; without it the switch is reverted and the stored flag stays false.
                    if (PermissionHelper.isOverlayDrawGranted(getApplicationContext())) {
                        saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_ACTIVE, true);
                        startService();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please grant permission.", Toast.LENGTH_SHORT).show();
                        final Handler handler = new Handler();
                        // The revert is posted instead of run inline so it happens after this
                        // listener call returns; it triggers this listener again with false, which
                        // saves false and calls stopService once more.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switchActivate.setChecked(false);
                            }
                        });
                        saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_ACTIVE, false);
                        stopService();
                    }
                } else {
                    saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_ACTIVE, false);
                    stopService();
                }
                break;
            }
            case R.id.switch_auto_start: {
                // Auto-start only stores the flag; nothing in this file reads it beyond restoring
                // the switch.
                saveBooleanInSharedPreferences(ActivityMain.this, KEY_PREF_AUTOSTART, isChecked);
                break;
            }
        }
    }

    /**
     * Applies the purchase state from the loaded inventory to isPro and preferences, then reruns
     * loadAds so ads appear or the banner is hidden to match.
     */
    private class InventoryCallback implements Inventory.Callback {
        @Override
        public void onLoaded(@Nonnull Inventory.Products products) {
            final Inventory.Product product = products.get(ProductTypes.IN_APP);
            // When in-app billing is unsupported, it returns early, so isPro and the stored flag
            // keep their previous values and loadAds is not called again.
            if (!product.supported) {
                Log.i(TAG, "In-app purchase not supported");
                return;
            }
            if (product.isPurchased("com.solmemex.util.notch.pro")) {
                Log.i(TAG, "In-app purchased already. Updating settings");
                isPro = true;
                saveBooleanInSharedPreferences(getApplicationContext(), KEY_PREF_PREMIUM, isPro);
            } else {
                Log.i(TAG, "In-app not purchased");
                isPro = false;
                saveBooleanInSharedPreferences(getApplicationContext(), KEY_PREF_PREMIUM, isPro);
            }
            loadAds();
        }
    }

    /**
     * Handles the purchase flow's outcome; a success only logs and thanks the user, and isPro
     * changes only when the inventory callback runs again.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            super.onSuccess(purchase);
            Log.i(TAG, "In-app purchase success");
            Toast.makeText(getApplicationContext(), "Thanks for the coffee.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(int response, @Nonnull Exception e) {
            super.onError(response, e);
            Log.e(TAG, "In-app purchase error");
        }
    }
}
