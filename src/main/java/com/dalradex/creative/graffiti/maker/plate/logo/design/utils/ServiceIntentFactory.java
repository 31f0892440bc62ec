package com.dalradex.creative.graffiti.maker.plate.logo.design.utils;

import android.content.Intent;

/**
 * Builds the intent that binds the Play Store's in-app billing service.
 */
public final class ServiceIntentFactory {
    public static Intent getServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package is required, because Android 5 and later refuse to bind a service
        // with an implicit intent.
        intent.setPackage("com.android.vending");
        return intent;
    }
}
