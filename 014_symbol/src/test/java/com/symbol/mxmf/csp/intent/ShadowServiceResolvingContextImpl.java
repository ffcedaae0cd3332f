package com.symbol.mxmf.csp.intent;

import android.content.ComponentName;
import android.content.Intent;

import com.symbol.host.ShadowLegacyContextImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part for startService, which Robolectric records and always answers with a component: a
 * service intent that no installed service resolves starts nothing and answers null, as on Android.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceResolvingContextImpl extends ShadowLegacyContextImpl {
	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0) == null ? null : super.startService(service);
	}
}
