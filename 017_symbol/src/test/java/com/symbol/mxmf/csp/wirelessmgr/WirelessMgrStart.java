package com.symbol.mxmf.csp.wirelessmgr;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.BluetoothModeChangeService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Start (not a test): the device (-Ddevice=<name>, default TC55, with NFC and GPS) boots with WirelessMgr and the
 * device's Bluetooth mode, settings and add-on services, a client sends the request of -Din=<file> through the
 * framework; prints the answer, whether Bluetooth is allowed and on, and whether WWAN is on.
 */
@RunWith(RobolectricTestRunner.class)
public class WirelessMgrStart {
	@Test
	public void start() throws Exception {
		ShadowBuild.setDevice(System.getProperty("device", "TC55"));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		BluetoothModeChangeService bluetooth = BluetoothModeChangeService.install();
		MxAddonServiceManagerService addon = MxAddonServiceManagerService.install();
		System.out.println(WirelessMgrTest.boot().processXml(new String(Files.readAllBytes(new File(System.getProperty("in")).toPath()))));
		System.out.println("Bluetooth allowed: " + bluetooth.allowed + ", on: " + BluetoothAdapter.getDefaultAdapter().isEnabled() + "; WWAN on: " + addon.wwan);
	}
}
