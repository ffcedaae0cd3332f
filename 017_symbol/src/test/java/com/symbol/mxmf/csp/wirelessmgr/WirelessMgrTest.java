package com.symbol.mxmf.csp.wirelessmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.nfc.NfcAdapter;

import com.symbol.host.ServiceHost;
import com.symbol.mxmf.IMxFrameworkService2;
import com.symbol.mxmf.csp.cspmgr.FrameworkHost;
import com.symbol.osx.mxaddonservice.MxAddonServiceManagerService;
import com.symbol.osx.proxyframework.BluetoothModeChangeService;
import com.symbol.osx.proxyframework.SettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** WirelessMgr's jobs from a client of the MX framework (WirelessMgr is a built-in CSP). */
@RunWith(RobolectricTestRunner.class)
public class WirelessMgrTest {
	static final String PKG = "com.symbol.mxmf.csp.wirelessmgr";

	IMxFrameworkService2 mx;
	BluetoothModeChangeService bluetooth;
	MxAddonServiceManagerService addon;

	static String doc(String attributes, String body) {
		return "<wap-provisioningdoc><characteristic type=\"WirelessMgr\"" + attributes + ">" + body + "</characteristic></wap-provisioningdoc>";
	}

	static String parm(String name, String value) {
		return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	static String query(String name) {
		return "<parm-query name=\"" + name + "\"/>";
	}

	/** The device boots with its Bluetooth mode, settings and add-on services and WirelessMgr; a client binds the framework. */
	static IMxFrameworkService2 boot() {
		SettingsService.install();
		FrameworkHost.start(PKG, MxWirelessMgrCSPService.class);
		return FrameworkHost.client();
	}

	@Before
	public void setUp() {
		bluetooth = BluetoothModeChangeService.install();
		addon = MxAddonServiceManagerService.install();
		mx = boot();
	}

	String ask(String body) throws Exception {
		return mx.processXml(doc("", body));
	}

	String answer(String name, String value) {
		return doc(" version=\"4.4\"", parm(name, value));
	}

	@Test
	public void answersItsVersion() throws Exception {
		assertEquals(answer("Version", "4.4"), ask(query("Version")));
	}

	@Test
	public void bluetoothIsAllowedAndDisallowed() throws Exception {
		BluetoothAdapter.getDefaultAdapter().enable();
		assertEquals(answer("Bluetooth", "2"), ask(parm("Bluetooth", "2")));
		assertFalse(bluetooth.allowed);
		assertEquals(answer("Bluetooth", "2"), ask(query("Bluetooth")));
		assertEquals(answer("BluetoothState", "2"), ask(query("BluetoothState")));
		ask(parm("Bluetooth", "1"));
		assertEquals(answer("Bluetooth", "1"), ask(query("Bluetooth")));
	}

	@Test
	public void bluetoothRadioIsTurnedOnAndOffOnlyWhileAllowed() throws Exception {
		ask(parm("BluetoothState", "1"));
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(answer("BluetoothState", "1"), ask(query("BluetoothState")));
		ask(parm("BluetoothState", "2"));
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		bluetooth.allowed = false;
		String refused = ask(parm("BluetoothState", "1"));
		assertTrue(refused, refused.contains("<parm-error name=\"BluetoothState\" value=\"1\" desc=\"Failed to Turn On. Bluetooth is disabled by admin\"/>"));
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void nfcIsTurnedOnAndOff() throws Exception {
		assertEquals(answer("NFCState", "NFC not supported by device"), ask(query("NFCState")));
		assertTrue(ask(parm("NFCState", "1")).contains("desc=\"NFC is not supported by device\""));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		assertEquals(answer("NFCState", "1"), ask(parm("NFCState", "1")));
		assertTrue(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()).isEnabled());
		assertEquals(answer("NFCState", "1"), ask(query("NFCState")));
		ask(parm("NFCState", "2"));
		assertEquals(answer("NFCState", "2"), ask(query("NFCState")));
	}

	@Test
	public void gpsIsTurnedOnAndOff() throws Exception {
		assertEquals(answer("GPSState", "GPS not supported by device"), ask(query("GPSState")));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		ask(parm("GPSState", "2"));
		assertFalse(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER));
		assertEquals(answer("GPSState", "2"), ask(query("GPSState")));
		ask(parm("GPSState", "1"));
		assertEquals(answer("GPSState", "1"), ask(query("GPSState")));
	}

	@Test
	public void wwanIsTurnedOnAndOffOnTc55AndTc75Only() throws Exception {
		assertEquals(answer("WWANState", "WWAN not supported by device"), ask(query("WWANState")));
		assertTrue(ask(parm("WWANState", "2")).contains("desc=\"WWAN not supported for this device\""));
		ShadowBuild.setDevice("TC55");
		ask(parm("WWANState", "2"));
		assertFalse(addon.wwan);
		assertEquals(answer("WWANState", "2"), ask(query("WWANState")));
		ask(parm("WWANState", "1"));
		assertEquals(answer("WWANState", "1"), ask(query("WWANState")));
	}

	@Test
	public void requestsTheCspRefuses() throws Exception {
		assertTrue(ask(parm("Bluetooth", "7")).contains("<parm-error name=\"Bluetooth\" value=\"7\" desc=\"Not supported\"/>"));
		assertTrue(ask(parm("Wifi", "1")).contains("<parm-error name=\"Wifi\" value=\"1\" desc=\"Param type is not supported\"/>"));
		assertTrue(ask(parm("Bluetooth", "")).contains("desc=\"Param value is null\""));
		assertTrue(ask(query("Wifi")).contains("desc=\"Param query is not supported\""));
		assertTrue(mx.processXml(doc(" version=\"5.0\"", query("Version"))).contains("desc=\"The DSD version is higher than current supported DSD 4.4\""));
		for (String caller : new String[] {"com.other.app", "com.symbol.MXMF"}) {
			ServiceHost.callerIs(caller);
			String answer = FrameworkHost.bind(ServiceHost.component(PKG, MxWirelessMgrCSPService.class.getName())).processXml(doc("", query("Version")));
			assertTrue(answer, answer.contains("desc=\"Caller is Unauthorized\""));
		}
	}
}
