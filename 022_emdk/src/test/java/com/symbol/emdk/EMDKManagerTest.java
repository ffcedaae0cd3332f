package com.symbol.emdk;

import android.content.Context;
import android.os.Looper;

import com.symbol.emdk.EMDKManager.FEATURE_TYPE;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.emdkservice.EMDKService;
import com.symbol.emdk.emdkservice.IEMDKService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EMDKManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EMDKService service;
    private EMDKManager manager;

    private final EMDKManager.EMDKListener listener = new EMDKManager.EMDKListener() {
        public void onOpened(EMDKManager emdkManager) {
            manager = emdkManager;
        }

        public void onClosed() {
            manager = null;
        }
    };

    @Before
    public void open() {
        service = EMDKService.serve();
        assertEquals(EMDKResults.STATUS_CODE.SUCCESS, EMDKManager.getEMDKManager(context, listener).statusCode);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String asset() throws Exception {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("EMDKConfig.xml")))) {
            return reader.lines().collect(Collectors.joining());
        }
    }

    @Test
    public void opensTheSdkThroughTheListener() {
        assertNotNull(manager);
    }

    @Test
    public void nullArgumentsGiveNullPointer() {
        assertEquals(EMDKResults.STATUS_CODE.NULL_POINTER, EMDKManager.getEMDKManager(null, listener).statusCode);
        assertEquals(EMDKResults.STATUS_CODE.NULL_POINTER, EMDKManager.getEMDKManager(context, null).statusCode);
    }

    @Test
    public void anUnbindableServiceIsADependencyFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IEMDKService.DESCRIPTOR);
        EMDKResults results = EMDKManager.getEMDKManager(context, listener);
        assertEquals(EMDKResults.STATUS_CODE.FAILURE, results.statusCode);
        assertEquals(EMDKResults.EXTENDED_STATUS_CODE.DEPENDACY_COMPONENT_FAILURE, results.extendedStatusCode);
    }

    @Test
    public void featureManagersAreKeptUntilReleased() {
        EMDKBase barcode = manager.getInstance(FEATURE_TYPE.BARCODE);
        assertTrue(barcode instanceof BarcodeManager);
        assertSame(barcode, manager.getInstance(FEATURE_TYPE.BARCODE));
        for (FEATURE_TYPE type : new FEATURE_TYPE[] {FEATURE_TYPE.PROFILE, FEATURE_TYPE.VERSION, FEATURE_TYPE.PAYMENT,
                FEATURE_TYPE.SCANANDPAIR, FEATURE_TYPE.SIMULSCAN}) {
            assertNotNull(type.name(), manager.getInstance(type));
        }
        assertNull(manager.getInstance(FEATURE_TYPE.PERSONALSHOPPER));
        manager.release(FEATURE_TYPE.BARCODE);
        assertNotSame(barcode, manager.getInstance(FEATURE_TYPE.BARCODE));
        manager.release();
        assertNull(service.profileXml());
    }

    @Test
    public void profileServiceLivesWhileProfileOrVersionManagerDoes() throws Exception {
        manager.getInstance(FEATURE_TYPE.PROFILE);
        assertEquals(asset(), service.profileXml());
        manager.getInstance(FEATURE_TYPE.VERSION);
        manager.release(FEATURE_TYPE.PROFILE);
        assertEquals(asset(), service.profileXml());
        manager.release(FEATURE_TYPE.VERSION);
        assertNull(service.profileXml());
    }

    @Test
    public void parsesANamedProfile() throws Exception {
        ProfileManager profileManager = (ProfileManager) manager.getInstance(FEATURE_TYPE.PROFILE);
        ProfileConfig config = new ProfileConfig();
        assertEquals(EMDKResults.STATUS_CODE.SUCCESS, profileManager.getProfileConfig("Scan", asset(), config).statusCode);
        ProfileConfig.DataCapture.Barcode barcode = config.dataCapture.barcode;
        assertEquals("2026-12-01 10:00:00", config.modifiedDate);
        assertEquals(ProfileConfig.DEVICETYPES.INTERNAL_IMAGER1, barcode.scannerSelection);
        assertEquals(ProfileConfig.ENABLED_STATE.TRUE, barcode.decoders.ean13);
        assertEquals(ProfileConfig.ENABLED_STATE.FALSE, barcode.decoders.qrcode);
        assertEquals(4, barcode.decoderParams.code128.length1);
        assertEquals(ProfileConfig.SECURITY_LEVEL.LEVEL_2, barcode.decoderParams.code128.security_level);
        assertEquals(500, barcode.readerParams.same_barcode_timeout);
        assertEquals(300, barcode.readerParams.different_barcode_timeout);
        assertEquals(ProfileConfig.AIM_TYPE.CONTINUOUS_READ, barcode.readerParams.aim_type);
        assertEquals(ProfileConfig.ILLUMINATION_MODE.ON, barcode.readerParams.illumination_mode);
        assertEquals(ProfileConfig.SUPPLEMENTAL_MODE.S_378_379, barcode.upcEanParams.supplemental_mode);
        assertEquals(ProfileConfig.CODE_ID_TYPE.AIM, barcode.scanParams.code_id_type);
        assertEquals(ProfileConfig.ENABLED_STATE.FALSE, config.dataCapture.msr.msr_input_enabled);
        ProfileConfig.DataCapture.DataDelivery delivery = config.dataCapture.dataDelivery;
        assertEquals(ProfileConfig.ACTION_KEY_CHAR.CARRIAGERETURN, delivery.keystroke.keystroke_action_char);
        assertEquals("[", delivery.keystroke.basicDataFormatting.bdf_prefix);
        assertNull(delivery.intent.basicDataFormatting.bdf_prefix);
        assertEquals("com.example.SCAN", delivery.intent.action);
        assertEquals(ProfileConfig.INTENT_DELIVERY.BROADCAST_INTENT, delivery.intent.delivery);
    }

    @Test
    public void unknownValuesFallBackAndUnknownProfilesFail() throws Exception {
        ProfileManager profileManager = (ProfileManager) manager.getInstance(FEATURE_TYPE.PROFILE);
        ProfileConfig config = new ProfileConfig();
        config.dataCapture.barcode.decoders.ean13 = ProfileConfig.ENABLED_STATE.TRUE;
        assertEquals(EMDKResults.STATUS_CODE.SUCCESS, profileManager.getProfileConfig("Odd", asset(), config).statusCode);
        ProfileConfig.DataCapture.Barcode barcode = config.dataCapture.barcode;
        assertEquals(ProfileConfig.ENABLED_STATE.TRUE, barcode.decoders.ean13);
        assertEquals(ProfileConfig.DEVICETYPES.AUTO, barcode.scannerSelection);
        assertEquals(0, barcode.readerParams.beam_timer);
        assertEquals(ProfileConfig.AIM_TYPE.DEFAULT, barcode.readerParams.aim_type);
        assertEquals(ProfileConfig.ACTION_KEY_CHAR.DEFAULT, config.dataCapture.dataDelivery.keystroke.keystroke_action_char);
        assertEquals(EMDKResults.STATUS_CODE.FAILURE, profileManager.getProfileConfig("scan", asset(), config).statusCode);
        assertEquals(EMDKResults.STATUS_CODE.FAILURE, profileManager.getProfileConfig("Scan", "<wap-provisioningdoc>", config).statusCode);
        assertEquals(EMDKResults.STATUS_CODE.FAILURE, profileManager.getProfileConfig("Scan", asset(), null).statusCode);
    }

    @Test
    public void aLengthThatIsNoNumberFailsTheParse() throws Exception {
        ProfileManager profileManager = (ProfileManager) manager.getInstance(FEATURE_TYPE.PROFILE);
        String xml = asset().replace("\"decoder_code128_length1\" value=\"4\"", "\"decoder_code128_length1\" value=\"\"");
        assertEquals(EMDKResults.STATUS_CODE.FAILURE, profileManager.getProfileConfig("Scan", xml, new ProfileConfig()).statusCode);
    }
}
