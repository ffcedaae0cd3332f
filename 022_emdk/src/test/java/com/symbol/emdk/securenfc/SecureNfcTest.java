package com.symbol.emdk.securenfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;

import com.android.server.SCService;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKManager.FEATURE_TYPE;
import com.symbol.emdk.emdkservice.EMDKService;
import com.symbol.emdk.securenfc.MifareDesfire.FileCommMode;
import com.symbol.emdk.securenfc.MifareSam.SamMode;
import com.symbol.emdk.securenfc.SecureNfcManager.SamType;
import com.symbol.emdk.securenfc.SecureNfcManager.TagTechType;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.DesfireCard;
import com.symbol.host.card.MifarePlusCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecureNfcTest {
    static final byte[] KEY16 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    @Rule
    public TemporaryFolder sys = new TemporaryFolder();
    SCService reader;
    SecureNfcManager secureNfc;
    SecureNfcMiddleware middleware;

    @Before
    public void open() throws Exception {
        reader = CardSam.install(sys.getRoot());
        EMDKService service = EMDKService.serve();
        service.secureNfc = middleware = new SecureNfcMiddleware(RuntimeEnvironment.getApplication());
        EMDKManager[] manager = new EMDKManager[1];
        EMDKManager.getEMDKManager(RuntimeEnvironment.getApplication(), new EMDKManager.EMDKListener() {
            public void onOpened(EMDKManager emdkManager) {
                manager[0] = emdkManager;
            }

            public void onClosed() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        secureNfc = (SecureNfcManager) manager[0].getInstance(FEATURE_TYPE.SECURENFC);
    }

    static SamKey samKey(int num, int ver) {
        SamKey key = new SamKey();
        key.keyNum = (byte) num;
        key.keyVer = (byte) ver;
        return key;
    }

    Tag inField(Tag tag) {
        middleware.field.add(tag);
        return tag;
    }

    @Test
    public void tagTechnology() throws Exception {
        assertEquals(TagTechType.MIFARE_DESFIRE, secureNfc.getTagTechType(inField(new DesfireCard(new byte[7]).tag())));
        assertEquals(TagTechType.MIFARE_PLUS_SL3, secureNfc.getTagTechType(inField(new MifarePlusCard(new byte[4], 3).tag())));
        assertEquals(TagTechType.MIFARE_PLUS_SL2, secureNfc.getTagTechType(new MifarePlusCard(new byte[] {8, 1, 2, 3}, 2).tag()));
        assertTrue(secureNfc.getTagTechInstance(TagTechType.MIFARE_DESFIRE) instanceof MifareDesfire);
        assertNull(secureNfc.getTagTechInstance(TagTechType.FELICA));
    }

    @Test
    public void availableSam() throws Exception {
        assertEquals(SamType.MIFARE, secureNfc.getAvailableSam());
        reader.sysfs("01", "FELICASAM");
        assertEquals(SamType.FELICA, secureNfc.getAvailableSam());
        reader.sysfs("00", "MIFAREAV2");
        assertEquals(SamType.NONE, secureNfc.getAvailableSam());
        assertNull(secureNfc.getSamInstance(SamType.FELICA));
    }

    @Test
    public void samConnectInfoAuthenticateClose() throws Exception {
        reader.putKey(0, SCService.KEY_AES128, KEY16);
        MifareSam sam = (MifareSam) secureNfc.getSamInstance(SamType.MIFARE);
        assertEquals(SamMode.AV2, sam.connect());
        MifareSam.SamInfo info = sam.getSamInfo();
        assertEquals(SamMode.AV2, info.samMode);
        assertEquals("04223344556677", info.manufacturerInfo.uid);
        assertEquals("0102030405", info.manufacturerInfo.batchNo);
        assertEquals("0101", info.hardwareInfo.type);
        assertEquals(0x1A, info.hardwareInfo.storageSize);
        sam.authenticateSam(KEY16, samKey(0, 1), null);
        byte[] wrong = Arrays.copyOf(KEY16, 16);
        wrong[0] ^= 1;
        assertEquals(MifareSamResults.FAILURE, assertThrows(MifareSamException.class, () -> sam.authenticateSam(wrong, samKey(0, 1), null)).getResult());
        assertEquals(MifareSamResults.INVALID_VALUE, assertThrows(MifareSamException.class, () -> sam.authenticateSam(KEY16, null, null)).getResult());
        sam.close();
        assertEquals(MifareSamResults.FAILURE, assertThrows(MifareSamException.class, sam::close).getResult());
    }

    @Test
    public void av1SamAuthenticatesWithItsAdditionalData() throws Exception {
        reader.mode = SCService.MODE_AV1;
        reader.putKey(2, SCService.KEY_2KTDES_ISO, KEY16);
        MifareSam sam = (MifareSam) secureNfc.getSamInstance(SamType.MIFARE);
        assertEquals(SamMode.AV1, sam.connect());
        MifareSam.AdditionalAuthData auth = sam.new AdditionalAuthData();
        auth.av1Mode = auth.new AV1Mode();
        sam.authenticateSam(KEY16, samKey(2, 0), auth);
        assertEquals(MifareSamResults.INVALID_VALUE, assertThrows(MifareSamException.class, () -> sam.authenticateSam(KEY16, samKey(-1, 0), auth)).getResult());
    }

    @Test
    public void passThruApdus() throws Exception {
        PassThruApduProcessor passThru = secureNfc.getPassThruApduInstance();
        assertEquals(PassThruApduResults.NOT_ENABLED, assertThrows(PassThruApduException.class, () -> passThru.process(new byte[] {(byte) 0x80, 0x60, 0, 0, 0}, (short) 0, false)).getResult());
        passThru.enable(PassThruApduProcessor.ProtocolType.T1);
        assertEquals("TDA8029 V1.0", passThru.getVersion(PassThruApduProcessor.VersionType.SMART_CARD));
        assertEquals(com.android.scstackapi.Smartcard.getLibraryVersion(), passThru.getVersion(PassThruApduProcessor.VersionType.SMART_CARD_STACK));
        byte[] version = passThru.process(new byte[] {(byte) 0x80, 0x60, 0, 0, 0}, (short) 0x21, false);
        assertArrayEquals(new byte[] {(byte) SCService.MODE_AV2, (byte) 0x90, 0}, Arrays.copyOfRange(version, version.length - 3, version.length));
        assertEquals(PassThruApduResults.TOO_SHORT_APDU, assertThrows(PassThruApduException.class, () -> passThru.process(new byte[] {0}, (short) 0, false)).getResult());
        passThru.disable();
        assertEquals(PassThruApduResults.NOT_ENABLED, assertThrows(PassThruApduException.class, passThru::disable).getResult());
        assertEquals(PassThruApduResults.UNDEFINED, PassThruApduResults.getResult(0x55));
        assertEquals(0xFFFF, PassThruApduResults.UNDEFINED.getValue());
        assertEquals(0xFFFF, MifareDesfireResults.getResult(0x55).getValue());
        assertEquals(0xFFFF, MifarePlusSL3Results.getResult(0x55).getValue());
    }

    @Test
    public void passThruNeedsNfcAndASam() throws Exception {
        PassThruApduProcessor passThru = secureNfc.getPassThruApduInstance();
        reader.sysfs("00", "MIFAREAV2");
        assertEquals(PassThruApduResults.SAM_NOT_AVAILABLE, assertThrows(PassThruApduException.class, () -> passThru.enable(PassThruApduProcessor.ProtocolType.T1)).getResult());
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        assertEquals(PassThruApduResults.NFC_DISABLED, assertThrows(PassThruApduException.class, () -> passThru.enable(PassThruApduProcessor.ProtocolType.T0)).getResult());
    }

    @Test
    public void desfireTagOperations() throws Exception {
        reader.putKey(5, SCService.KEY_2KTDES_DESFIRE4, KEY16);
        DesfireCard card = new DesfireCard(new byte[] {4, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66});
        DesfireCard.App app = card.addApp(1, 2, 3, 2);
        app.keys[1] = KEY16;
        app.files.put(1, DesfireCard.dataFile(0x1E11, new byte[8]));
        app.files.put(2, DesfireCard.valueFile(0xEEEE, 0, 1000, 100));
        app.files.put(3, DesfireCard.recordFile(false, 0xEEEE, 4, 3));
        MifareDesfire desfire = (MifareDesfire) secureNfc.getTagTechInstance(TagTechType.MIFARE_DESFIRE);
        desfire.enable(inField(card.tag()));
        assertTrue(desfire.isEnabled());
        assertEquals("04112233445566", desfire.getCardVersion().manufacturerInfo.uid);
        assertArrayEquals(new int[] {0x010203}, desfire.getApplicationIDs());
        desfire.selectApplication(0x010203);
        assertEquals(2, desfire.getKeySettings().appkeySettings.numOfKey);
        assertArrayEquals(new int[] {0, 1, 2, 3}, desfire.getFileIDs(MifareDesfire.FileIDType.NATIVE));
        MifareDesfire.FileSettings settings = desfire.getFileSettings((byte) 2);
        assertEquals(MifareDesfire.FileType.VALUE, settings.fileType);
        assertEquals(1000, settings.typeSpecificSettings.valueFileSettings.upperLimit);
        desfire.authenticate(MifareDesfire.AuthenticateType.NATIVE, 1, samKey(5, 0), null);
        desfire.writeData((byte) 1, FileCommMode.PLAIN, 2, "secret".getBytes());
        assertArrayEquals("secret".getBytes(), desfire.readData((byte) 1, FileCommMode.PLAIN, 2, 6));
        desfire.credit(MifareDesfire.CreditType.STANDARD, (byte) 2, FileCommMode.PLAIN, 50);
        desfire.writeRecord((byte) 3, FileCommMode.PLAIN, 0, 4, "abcd".getBytes());
        desfire.commitTransaction();
        assertEquals(150, desfire.getValue((byte) 2));
        assertArrayEquals("abcd".getBytes(), desfire.readRecord((byte) 3, FileCommMode.PLAIN, 0, 1));
        desfire.debit((byte) 2, FileCommMode.PLAIN, 30);
        desfire.abortTransaction();
        assertEquals(150, desfire.getValue((byte) 2));
        desfire.disable();
        assertFalse(desfire.isEnabled());
    }

    static MifareDesfireResults desfireRefused(ThrowingRunnable call) {
        return assertThrows(MifareDesfireExpection.class, call).getResult();
    }

    @Test
    public void desfireRefusals() throws Exception {
        reader.putKey(6, SCService.KEY_2KTDES_DESFIRE4, "fedcba9876543210".getBytes());
        DesfireCard card = new DesfireCard(new byte[7]);
        card.addApp(1, 2, 3, 2).keys[1] = KEY16;
        MifareDesfire desfire = (MifareDesfire) secureNfc.getTagTechInstance(TagTechType.MIFARE_DESFIRE);
        assertEquals(MifareDesfireResults.NOT_ENABLED, desfireRefused(desfire::getFreeMemory));
        assertEquals(MifareDesfireResults.INVALID_VALUE, desfireRefused(() -> desfire.enable(null)));
        desfire.enable(inField(card.tag()));
        assertEquals(MifareDesfireResults.ALREADY_ENABLED, desfireRefused(() -> desfire.enable(card.tag())));
        assertEquals(MifareDesfireResults.APP_NOT_FOUND, desfireRefused(() -> desfire.selectApplication(0x090909)));
        desfire.selectApplication(0x010203);
        assertEquals(MifareDesfireResults.AUTHENTICATION_ERROR, desfireRefused(() -> desfire.authenticate(MifareDesfire.AuthenticateType.NATIVE, 1, samKey(6, 0), null)));
        assertEquals(MifareDesfireResults.FILE_NOT_FOUND, desfireRefused(() -> desfire.getFileSettings((byte) 9)));
    }

    @Test
    public void plusSl3Operations() throws Exception {
        reader.putKey(3, SCService.KEY_AES128, KEY16);
        MifarePlusCard card = new MifarePlusCard(new byte[] {4, 1, 2, 3, 4, 5, 6}, 3);
        card.aesKeys.put(0x4002, KEY16);
        MifarePlusSL3 plus = (MifarePlusSL3) secureNfc.getTagTechInstance(TagTechType.MIFARE_PLUS_SL3);
        assertEquals(MifarePlusSL3Results.NOT_ENABLED, assertThrows(MifarePlusSL3Exception.class, plus::resetAuthentication).getResult());
        plus.enable(inField(card.tag()));
        assertTrue(plus.isEnabled());
        assertEquals(12, plus.firstAuthentication((short) 0x4002, samKey(3, 0), null, new byte[6]).length);
        byte[] block = "sixteen bytes!!!".getBytes();
        plus.writeBlock(true, true, (short) 4, block);
        assertArrayEquals(block, plus.readBlock(true, true, true, (short) 4, (short) 1));
        plus.writeValue(true, true, (short) 5, 100);
        assertTrue(plus.isValueBlock(true, (short) 5));
        plus.increment(true, (short) 5, 20);
        plus.transfer(true, (short) 5);
        assertEquals(120, plus.readValue(true, true, true, (short) 5));
        plus.decrementTransfer(false, (short) 5, (short) 6, 20);
        assertEquals(100, plus.readValue(false, false, false, (short) 6));
        plus.resetAuthentication();
        assertEquals(MifarePlusSL3Results.AUTHENTICATION_ERROR, assertThrows(MifarePlusSL3Exception.class, () -> plus.readBlock(false, false, false, (short) 4, (short) 1)).getResult());
        plus.disable();
        assertFalse(plus.isEnabled());
    }
}
