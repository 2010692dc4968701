package com.cd.GovermentApp;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host patch for Robolectric on SDK 35: ActivityThread asks this class whether an embedded
 * activity (LocalActivityManager) is an SDK-sandbox one, which needs a package-manager call
 * Robolectric lacks. No app activity is, so the answer is always no.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
