/*
 * Application subclass that stores itself in a static field on creation, reachable through the
 * companion's getInstance, and holds a JsonHolder app state that other code sets and reads;
 * whether ads are on is delegated to AdsFlags.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.activity;

import androidx.multidex.MultiDexApplication;

import app.ads.AdsFlags;
import app.widget.JsonHolder;

import java.io.File;

public class GraffitiApplication extends MultiDexApplication {
    public static GraffitiApplication instance;
    public static final Companion companion = new Companion();
    public JsonHolder appState = null;

    public boolean isAdsEnabled() {
        return AdsFlags.INSTANCE.isEnabled();
    }

    public JsonHolder getAppState() {
        return this.appState;
    }

    public void setAppState(JsonHolder jsonHolder) {
        this.appState = jsonHolder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Any exception from marking the files directory is swallowed so that startup is not
        // interrupted.
        try {
            new File(getFilesDir().getAbsolutePath() + "/").deleteOnExit();
        } catch (Exception e) {
        }
    }

    public static final class Companion {
        public GraffitiApplication getInstance() {
            return GraffitiApplication.instance;
        }
    }
}
