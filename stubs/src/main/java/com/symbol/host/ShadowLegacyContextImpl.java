/*
 * Stand-in for the platform's rule on implicit service intents: Android refuses them only for apps
 * that target API 21 or later, while Robolectric refuses them always. Name this shadow in a module's
 * robolectric.properties (shadows=com.symbol.host.ShadowLegacyContextImpl) where the app's manifest
 * targets an older API and its code binds services by action.
 */
package com.symbol.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
