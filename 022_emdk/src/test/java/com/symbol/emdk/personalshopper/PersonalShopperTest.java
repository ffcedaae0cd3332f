package com.symbol.emdk.personalshopper;

import android.os.Looper;
import android.os.SystemClock;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKManager.FEATURE_TYPE;
import com.symbol.emdk.emdkservice.EMDKService;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalShopperTest {
    private EMDKService service;
    private EMDKManager manager;
    private Cradle cradle;
    private final CradleLedFlashInfo leds = new CradleLedFlashInfo(500, 250, true);

    @Before
    public void open() {
        ShadowBuild.setModel("MC18N0");
        service = EMDKService.serve();
        EMDKManager.getEMDKManager(RuntimeEnvironment.getApplication(), new EMDKManager.EMDKListener() {
            public void onOpened(EMDKManager emdkManager) {
                manager = emdkManager;
            }

            public void onClosed() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        cradle = ((PersonalShopper) manager.getInstance(FEATURE_TYPE.PERSONALSHOPPER)).cradle;
    }

    static CradleResults refused(ThrowingRunnable call) {
        return assertThrows(CradleException.class, call).getResult();
    }

    @Test
    public void onlyAnMc18HasAPersonalShopper() {
        manager.release(FEATURE_TYPE.PERSONALSHOPPER);
        ShadowBuild.setModel("TC55");
        assertNull(manager.getInstance(FEATURE_TYPE.PERSONALSHOPPER));
    }

    @Test
    public void enableAndDisable() throws Exception {
        cradle.enable();
        assertTrue(cradle.isEnabled());
        assertEquals(CradleResults.ALREADY_ENABLED, refused(cradle::enable));
        cradle.disable();
        assertFalse(service.cradleEnabled);
        assertEquals(CradleResults.ALREADY_DISABLED, refused(cradle::disable));
        assertEquals(CradleResults.NOT_ENABLED, refused(cradle::getCradleInfo));
        assertEquals(CradleResults.NOT_ENABLED, refused(() -> cradle.unlock(1000, leds)));
        assertEquals(CradleResults.NOT_ENABLED, refused(() -> cradle.config.setFastChargingState(true)));
    }

    @Test
    public void cradleInfo() throws Exception {
        service.serialNumber = "S18C0042";
        service.chargingState = true;
        cradle.enable();
        CradleInfo info = cradle.getCradleInfo();
        assertEquals("S18C0042", info.serialNumber);
        assertTrue(info.chargingState);
        assertFalse(info.powerStatus);
    }

    @Test
    public void unlockForAWhile() throws Exception {
        cradle.enable();
        assertEquals(CradleResults.SUCCESS, cradle.unlock(2000, leds));
        assertEquals(SystemClock.uptimeMillis() + 2000, service.unlockedUntil);
        assertArrayEquals(new int[] {500, 250, 1}, service.ledPattern);
        assertEquals(CradleResults.ALREADY_UNLOCKED, refused(() -> cradle.unlock(2000, leds)));
        SystemClock.sleep(2000);
        assertEquals(CradleResults.SUCCESS, cradle.unlock(0, leds));
        assertEquals(CradleResults.INVALID_VALUE, refused(() -> cradle.unlock(-1, leds)));
        assertEquals(CradleResults.INVALID_OBJECT, refused(() -> cradle.unlock(1000, null)));
    }

    @Test
    public void flashLeds() throws Exception {
        cradle.enable();
        assertEquals(CradleResults.SUCCESS, cradle.flashLed(3, new CradleLedFlashInfo(100, 100, false)));
        assertEquals(3, service.ledFlashes);
        assertArrayEquals(new int[] {100, 100, 0}, service.ledPattern);
        assertEquals(CradleResults.INVALID_VALUE, refused(() -> cradle.flashLed(1, new CradleLedFlashInfo(-1, 0, false))));
    }

    @Test
    public void locationAndFastCharging() throws Exception {
        cradle.enable();
        assertEquals(CradleResults.FAILURE, refused(cradle.config::getLocation));
        cradle.config.setLocation(cradle.config.new CradleLocation(2, 5, 7));
        CradleConfig.CradleLocation location = cradle.config.getLocation();
        assertEquals(2, location.wall);
        assertEquals(5, location.row);
        assertEquals(7, location.column);
        assertEquals(CradleResults.INVALID_VALUE, refused(() -> cradle.config.setLocation(null)));
        cradle.config.setFastChargingState(true);
        assertTrue(cradle.config.getFastChargingState());
    }

    @Test
    public void diagnostics() throws Exception {
        Diagnostic diagnostic = ((PersonalShopper) manager.getInstance(FEATURE_TYPE.PERSONALSHOPPER)).diagnostic;
        service.diagnostics.put(3, "87");
        DiagnosticConfig config = new DiagnosticConfig(150, 60);
        assertEquals("87", diagnostic.getDiagnosticData(3, config).value);
        assertEquals(DiagnosticResults.INVALID_VALUE, assertThrows(DiagnosticException.class, () -> diagnostic.getDiagnosticData(4, config)).getResult());
        assertEquals(DiagnosticResults.INVALID_VALUE, assertThrows(DiagnosticException.class, () -> diagnostic.getDiagnosticData(0, config)).getResult());
        assertEquals(DiagnosticResults.INVALID_OBJECT, assertThrows(DiagnosticException.class, () -> diagnostic.getDiagnosticData(3, null)).getResult());
    }

    @Test
    public void releasedModulesAreInvalid() {
        Cradle released = cradle;
        manager.release(FEATURE_TYPE.PERSONALSHOPPER);
        assertEquals(CradleResults.INVALID_OBJECT, refused(released::enable));
        assertNotSame(released, ((PersonalShopper) manager.getInstance(FEATURE_TYPE.PERSONALSHOPPER)).cradle);
    }
}
