/*
 * Runs the launch screen and decides whether the app goes straight to MainActivity or first shows
 * an interstitial ad. initData binds the billing service when the rate dialog is not due; once
 * connected, checkAdsRemoved reads a stored "is_ads_removed" flag and, if it is not set,
 * checkPurchases queries owned in-app purchases and checks their signatures against licenseKey.
 * When ads were bought, MainActivity opens at once; otherwise startCountdownAndLoadAd starts a
 * five-second SplashTimer while an interstitial loads, and the ad and timer callbacks cancel or
 * detach each other. The static interstitialAd, reached through Companion, and the isInterrupted
 * and showAdOnResume flags carry a step that could not run while the window was hidden over to
 * onResume.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.GraffitiApplication;
import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity;
import app.ads.AdsPreferences;
import app.ads.InterstitialAds;
import com.dalradex.creative.graffiti.maker.plate.logo.design.dialog.DialogHelper;
import app.dialog.exit.RatePreferences;
import app.widget.PrefsHelper;
import com.dalradex.creative.graffiti.maker.plate.logo.design.utils.ServiceIntentFactory;
import com.dalradex.notification.NotificationBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public final class SplashscreenActivity extends BaseActivity implements BillingProcessor.IBillingHandler {
    /**
     * Shared by the activity, its timer and the ad callbacks; startCountdownAndLoadAd assigns it
     * and onDestroy clears it.
     */
    public static InterstitialAd interstitialAd;
    public static final Companion Companion = new Companion();
    /**
     * Set when an ad or timer callback fires while the window is not shown, or on pause with an ad
     * pending; onResume goes past the loaded-ad check only when this is true.
     */
    public boolean isInterrupted;
    /**
     * Set when the timer ends or the ad fails while the window is hidden; onResume clears it
     * before it navigates, so the deferred step runs once.
     */
    public boolean showAdOnResume;
    public SplashTimer timer;
    /**
     * Cached from DialogHelper in initData; when false, billing is never bound and onResume shows
     * the rate dialog instead of running any ad logic.
     */
    public boolean rateNotShown;
    /**
     * Null until onServiceConnected; checkPurchases is reached only from that callback, after this
     * is assigned.
     */
    public IInAppBillingService billingService;
    public BillingProcessor mBillingProcessor;
    /**
     * Filled in initData from resources; used with BillingProcessor.isPurchased when the raw
     * purchase list is empty.
     */
    public String productKey = "";
    /**
     * Base64 X.509 RSA public key, filled in initData; isSignatureValid returns false while it is
     * empty.
     */
    public String licenseKey = "";
    /**
     * Connecting starts the ads-removed check. A disconnect drops the binder and falls back to the
     * countdown-and-ad path, so the splash still moves on.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            checkAdsRemoved();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            startCountdownAndLoadAd();
        }
    };

    /**
     * Order matters: licenseKey must be read before the BillingProcessor is built and before any
     * signature check, since both use it. Billing is bound only when rateNotShown is true;
     * otherwise the rate dialog is shown and no navigation is started from here.
     */
    @Override
    public void initData() {
        // Clears the stored rate-shown flag on every launch, before DialogHelper is asked below
        // whether the rate dialog is due.
        new RatePreferences(this).setRateShown(false);

        String string = getString(R.string.ads_product_key);
        this.productKey = string;

        String string2 = getString(R.string.licenseKey);
        this.licenseKey = string2;

        BillingProcessor billingProcessor = new BillingProcessor(this, this.licenseKey, this);
        this.mBillingProcessor = billingProcessor;
        // The IBillingHandler callbacks in this class are empty, so purchase state is read later
        // through listOwnedProducts and isPurchased rather than pushed from here.
        billingProcessor.initialize();
        this.rateNotShown = DialogHelper.instance.isRateNotShown(this);
        if (this.rateNotShown) {
            bindBillingService();
        } else {
            DialogHelper.instance.showRate(this);
        }
        // Schedules the app's background notification
        try {
            // Repeating notification set for hour 0, minute 10, second 10 that opens MainActivity;
            // any exception from scheduling is swallowed so the splash continues.
            NotificationBuilder notificationBuilder = NotificationBuilder.companion.getInstance(this)
                    .setHour(0)
                    .setMinute(10)
                    .setSecond(10)
                    .setRepeating(true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.app_name) + "Running In Background").setTargetActivity(MainActivity.class).schedule();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The no-title feature must be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the splash draw past the screen insets.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the rate dialog is due, resuming only shows it again; none of the ad or navigation
        // logic runs.
        if (this.rateNotShown) {
            // An ad that has already loaded is shown on every resume, before the deferred-step
            // checks below.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
            // Without a deferred step from a hidden callback there is nothing more to do; the
            // countdown or ad callbacks still drive navigation.
            if (!this.isInterrupted) {
                return;
            }
            if (this.showAdOnResume) {
                this.showAdOnResume = false;
                // Three outcomes: AdsPreferences true with app ads disabled opens MainActivity at
                // once, true with ads enabled waits for the ad to load, and false opens
                // MainActivity at once.
                if (AdsPreferences.isAdsRemoved(getContext())) {
                    if (!GraffitiApplication.companion.getInstance().isAdsEnabled()) {
                        startActivity(new Intent(getContext(), MainActivity.class));
                        finish();
                    } else {
                        // Navigation waits for the ad's load callback; the failure and close
                        // callbacks only call super.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                SplashscreenActivity.Companion.getInterstitialAd().setAdListener(null);
                                SplashscreenActivity.Companion.setInterstitialAd(null);
                                SplashscreenActivity.Companion.getInterstitialAd().show();
                                SplashscreenActivity.this.startActivity(new Intent(SplashscreenActivity.this.getContext(),
                                        MainActivity.class));
                                SplashscreenActivity.this.finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(getContext(), MainActivity.class));
                    finish();
                }
            }
        } else {
            DialogHelper.instance.showRate(this);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initViews() {
    }

    public final void bindBillingService() {
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service when it binds; a
            // thrown exception is only logged.
            bindService(ServiceIntentFactory.getServiceIntent(), this.serviceConnection, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Looks for the remove-ads product among the owned in-app purchases
    public final void checkPurchases(boolean adsRemoved) {
        try {
            IInAppBillingService iInAppBillingService = this.billingService;
            // Billing API version 3, this package, "inapp" items and a null continuation token, so
            // only the first page of purchases is examined.
            Bundle purchases = iInAppBillingService.getPurchases(3, getPackageName(), "inapp", null);
            // Code 0 is success; any other code goes to the countdown without changing the stored
            // flag.
            if (purchases.getInt("RESPONSE_CODE") == 0) {
                // The item, data and signature lists are parallel: index i in each one describes
                // the same purchase.
                ArrayList<String> stringArrayList = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> stringArrayList2 = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> stringArrayList3 = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String string = purchases.getString("INAPP_CONTINUATION_TOKEN");
                if (stringArrayList2.size() > 0) {
                    int size = stringArrayList2.size();
                    int i = 0;
                    // Stops at the first purchase whose product id equals ads_product_key and
                    // whose signature verifies. Example with two purchases where only index 1
                    // matches: i=0 sets adsRemoved false, i=1 sets it true and breaks.
                    while (true) {
                        if (i >= size) {
                            break;
                        }
                        String str = stringArrayList2.get(i);
                        String str2 = stringArrayList3.get(i);
                        if (TextUtils.equals(stringArrayList.get(i), getString(R.string.ads_product_key))
                                && isSignatureValid(str, str2)) {
                            adsRemoved = true;
                            break;
                        } else {
                            i++;
                            adsRemoved = false;
                        }
                    }
                    // The result is stored either way, so on the next launch checkAdsRemoved can
                    // skip billing when it is true.
                    if (adsRemoved) {
                        PrefsHelper.putBoolean2(this, "is_ads_removed", true);
                        openMainActivity();
                        return;
                    }
                    PrefsHelper.putBoolean2(this, "is_ads_removed", false);
                    startCountdownAndLoadAd();
                    return;
                } else if (this.mBillingProcessor != null) {
                    ArrayList arrayList = new ArrayList();
                    List<String> ownedProducts = this.mBillingProcessor.listOwnedProducts();
                    arrayList.addAll(ownedProducts);
                    arrayList.clear();
                    List<String> ownedSubscriptions = this.mBillingProcessor.listOwnedSubscriptions();
                    arrayList.addAll(ownedSubscriptions);
                    if (this.mBillingProcessor.isPurchased(this.productKey)) {
                        PrefsHelper.putBoolean2(this, "is_ads_removed", true);
                        openMainActivity();
                        return;
                    }
                    PrefsHelper.putBoolean2(this, "is_ads_removed", false);
                    startCountdownAndLoadAd();
                    return;
                } else {
                    PrefsHelper.putBoolean2(this, "is_ads_removed", false);
                    startCountdownAndLoadAd();
                    return;
                }
            } else {
                startCountdownAndLoadAd();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            startCountdownAndLoadAd();
        }
    }

    /**
     * Returns true only when the signature verifies as SHA1withRSA over the UTF-8 bytes of the
     * purchase data with the key decoded from licenseKey. Empty inputs, a bad key or any other
     * exception give false.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(this.licenseKey)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(this.licenseKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    public final void checkAdsRemoved() {
        String str = "is_ads_removed";
        PrefsHelper.hasKey(getApplicationContext(), str);
        if (true) {
            // A stored true skips the billing query and opens MainActivity; otherwise the
            // purchases are queried.
            if (!PrefsHelper.getBoolean2(getApplicationContext(), str)) {
                checkPurchases(false);
            } else {
                openMainActivity();
            }
        } else {
            checkPurchases(false);
        }
    }

    public final SplashTimer getTimer() {
        return this.timer;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process, not only this activity.
        System.exit(0);
        finishAffinity();
    }

    /**
     * finish removes the splash from the back stack, so Back in MainActivity does not return here.
     */
    public final void openMainActivity() {
        startActivity(new Intent(getContext(), MainActivity.class));
        finish();
    }

    public final void startCountdownAndLoadAd() {
        // 5000 ms total with 2500 ms ticks; onTick is empty, so only onFinish matters, five
        // seconds after the start unless an ad callback cancels the timer first.
        this.timer = new SplashTimer(5000L, 2500L);
        this.timer.start();
        // Each call replaces the shared ad, so later callbacks and Companion refer to this newest
        // instance.
        interstitialAd = InterstitialAds.Companion.getInstance().loadInterstitial(this, new InterstitialAds.InterstitialListener() {
            @Override
            public void onAdLoaded() {
                if (SplashscreenActivity.this.getTimer() != null) {
                    SplashscreenActivity.this.getTimer().cancel();
                }
                // The ad is shown only while the window is visible; otherwise the flag lets the
                // next onResume show the loaded ad.
                if (SplashscreenActivity.this.getWindow().getDecorView().getRootView().isShown()) {
                    SplashscreenActivity.Companion.getInterstitialAd().show();
                } else {
                    SplashscreenActivity.this.isInterrupted = true;
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the ad is the usual route into MainActivity after an ad was shown.
                SplashscreenActivity.this.openMainActivity();
            }

            @Override
            public void onAdFailedToLoad() {
                // A failed load cancels the countdown and navigates now if visible, or leaves the
                // navigation to onResume.
                SplashscreenActivity.this.isInterrupted = true;
                if (SplashscreenActivity.this.getTimer() != null) {
                    SplashscreenActivity.this.getTimer().cancel();
                }
                if (SplashscreenActivity.this.getWindow().getDecorView().getRootView().isShown()) {
                    SplashscreenActivity.this.openMainActivity();
                } else {
                    SplashscreenActivity.this.showAdOnResume = true;
                }
            }
        });
    }

    /**
     * Cancels the timer and detaches the ad listener before opening MainActivity.
     */
    public final void cancelTimerAndOpenMain() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        startActivity(new Intent(getContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown is not restarted on resume; the flags set here and in the callbacks decide
        // what onResume does instead.
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (interstitialAd != null) {
            this.isInterrupted = true;
        }
    }

    /**
     * The static ad holds its listener and so this activity; both are let go once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
        interstitialAd = null;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Inner (non-static) class so onFinish can reach the activity's window and flags.
     */
    public final class SplashTimer extends CountDownTimer {
        public SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Detaching the listener first keeps a late ad callback from acting after the timer
            // has decided.
            if (SplashscreenActivity.Companion.getInterstitialAd() != null) {
                SplashscreenActivity.Companion.getInterstitialAd().setAdListener(null);
            }
            // Visible: open MainActivity now. Hidden: set both flags so onResume opens it.
            if (SplashscreenActivity.this.getWindow().getDecorView().getRootView().isShown()) {
                SplashscreenActivity.this.cancelTimerAndOpenMain();
            } else {
                SplashscreenActivity.this.isInterrupted = true;
                SplashscreenActivity.this.showAdOnResume = true;
            }
        }
    }

    @Override
    public Activity getActivity() {
        // Returns this activity itself.
        return this;
    }

    /**
     * Static access to the shared interstitial; the field is static, and onDestroy clears it.
     */
    public static final class Companion {
        public Companion() {
        }

        public final InterstitialAd getInterstitialAd() {
            return SplashscreenActivity.interstitialAd;
        }

        public final void setInterstitialAd(InterstitialAd interstitialAd) {
            SplashscreenActivity.interstitialAd = interstitialAd;
        }
    }
}
