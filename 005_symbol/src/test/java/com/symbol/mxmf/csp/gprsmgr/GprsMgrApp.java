package com.symbol.mxmf.csp.gprsmgr;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import com.symbol.host.ServiceHost;
import com.symbol.host.telephony.CarriersProvider;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.apnmngr.ApnMngrService;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part for the GprsMgr app. This folder holds two apps and Robolectric runs one application (PowerKeyMgr's
 * manifest); on the device GprsMgr is an app of its own, so, as Android gives each app, its services run in a context
 * of their own: its package (installed with its manifest's version) and its assets, from the pack of src/main/gprsmgr
 * (gprsmgr.ap_, beside the module's resources.ap_). boot() starts the device with the telephony provider (operator 310260):
 * GprsMgr is a system app (FrameworkHost), its GPRSMngrCSPService and ApnMngrService are created in that context and
 * answer bindService, and GprsMgr registers itself when the framework asks.
 */
final class GprsMgrApp {
	static final String PKG = "com.symbol.mxmf.csp.gprsmgr";

	private GprsMgrApp() {
	}

	/** The device boots as above; answers the framework as a client binds it. */
	static IMxFrameworkService2 boot() throws Exception {
		CarriersProvider.install();
		Application app = RuntimeEnvironment.getApplication();
		Properties config = new Properties();
		config.load(GprsMgrApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		String apk = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "gprsmgr.ap_").getPath();
		PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk, 0);
		shadowOf(app.getPackageManager()).installPackage(info);
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk);
		Context context = new ContextWrapper(app) {
			public String getPackageName() {
				return info.packageName;
			}

			public AssetManager getAssets() {
				return assets;
			}

			public Context getApplicationContext() {
				return this;
			}
		};
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
		FrameworkHost.start();
		FrameworkHost.serve(PKG, null);
		serve(ApnMngrService.class, context);
		GPRSMngrCSPService gprs = serve(GPRSMngrCSPService.class, context);
		IMxFrameworkService2 mx = FrameworkHost.client();
		runStartedService(gprs);
		return mx;
	}

	private static <T extends Service> T serve(Class<T> cls, Context context) {
		T service = ReflectionHelpers.callConstructor(cls);
		service.attach(context, null, cls.getName(), null, RuntimeEnvironment.getApplication(), null);
		service.onCreate();
		Intent intent = ServiceHost.component(PKG, cls.getName());
		ServiceHost.serve(service.onBind(intent), intent.getComponent(), intent);
		return service;
	}

	/** The system starts the service that StartGPRSMngrCSPService asked for when the framework broadcast. */
	private static void runStartedService(GPRSMngrCSPService service) {
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (intent.getComponent() != null && GPRSMngrCSPService.class.getName().equals(intent.getComponent().getClassName())) {
				service.onStartCommand(intent, 0, 1);
			}
		}
	}
}
