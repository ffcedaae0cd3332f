package com.valrobex.securemw.mifaredesfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.server.SCService;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.DesfireCard;
import com.valrobex.securemw.mifaredesfire.MifareDesfire.FileCommSettingsType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MifareDesfireTest {
    static final byte[] KEY = "0123456789abcdef".getBytes();
    static final FileCommSettingsType PLAIN = FileCommSettingsType.COMM_PLAIN;

    @Rule
    public TemporaryFolder sys = new TemporaryFolder();
    private CardSam sam;
    private DesfireCard card;
    private DesfireCard.App app;
    private MifareDesfire desfire;
    /** Whether the card's EEPROM fails while it sends the further frames of an answer. */
    private boolean eepromFails;

    @Before
    public void setUp() throws Exception {
        sam = CardSam.install(sys.getRoot());
        sam.putKey(5, SCService.KEY_2KTDES_DESFIRE4, KEY);
        card = new DesfireCard(new byte[] {4, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66}) {
            @Override
            public byte[] answer(byte[] c) {
                return eepromFails && (c[0] & 0xFF) == MORE ? new byte[] {(byte) 0xEE} : super.answer(c);
            }
        };
        app = card.addApp(1, 2, 3, 2);
        app.keys[1] = KEY;
        app.keyVersions[1] = 7;
        app.dfName = "PAY".getBytes();
        app.files.put(1, DesfireCard.dataFile(0xEEEE, new byte[80]));
        app.files.put(2, DesfireCard.valueFile(0xEEEE, 0, 1000, 100));
        app.files.put(3, DesfireCard.recordFile(false, 0xEEEE, 4, 3));
        app.files.put(4, DesfireCard.dataFile(0x1E11, "secret".getBytes()));
        desfire = new MifareDesfire(RuntimeEnvironment.getApplication());
        desfire.connect(card.tag());
    }

    static void assertError(String message, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no MifareDesfireException: " + message);
        } catch (MifareDesfireException e) {
            assertEquals(message, e.msg);
        }
    }

    @Test
    public void connectAndClose() throws Exception {
        desfire.close();
        assertError("Tag connect failed", () -> { desfire.close(); return null; });
        assertError("Tag connect failed", desfire::getFreeMemory);
        assertError("Parameter error", () -> { desfire.connect(null); return null; });
    }

    @Test
    public void cardInformation() throws Exception {
        MifareDesfire.CardVersionInfo version = desfire.getCardVersion();
        assertArrayEquals(card.uid, version.uid);
        assertEquals(0x18, version.hwStorageSize);
        assertEquals(0x14, version.yearProd);
        assertArrayEquals(new byte[] {1, 2, 3}, desfire.getApplicationIDs());
        assertEquals(0x2000 - 80 - 4 - 12 - 6, desfire.getFreeMemory());
        MifareDesfire.DFNames[] names = desfire.getDFNames();
        assertEquals(0x030201, names[0].appID);
        assertArrayEquals("PAY".getBytes(), names[0].isoDFName);
    }

    @Test
    public void applicationKeys() throws Exception {
        assertError("Application not found", () -> { desfire.selectApplication(0x090909); return null; });
        desfire.selectApplication(0x010203);
        app.keySettings = 0x24;
        MifareDesfire.KeySettings settings = desfire.getKeySettings();
        assertEquals(2, settings.appkeySettings.numOfKey);
        assertEquals(2, settings.masterkeySettings.changeKeyAccessRights);
        assertTrue(settings.masterkeySettings.freeCreateDelete);
        assertFalse(settings.masterkeySettings.freeDirList);
        assertFalse(settings.masterkeySettings.masterKeyChangeable);
        assertEquals(7, desfire.getKeyVersion((byte) 1));
        assertError("No such key", () -> desfire.getKeyVersion((byte) 2));
        assertError("Permission denied", desfire::getApplicationIDs);
    }

    @Test
    public void authenticateThroughSam() throws Exception {
        desfire.selectApplication(0x010203);
        assertError("Permission denied", () -> desfire.readDataFile((byte) 4, PLAIN, 0, 6));
        desfire.authenticate(MifareDesfire.AuthenticateType.AUTH_NATIVE, 1, samKey(5), null);
        assertArrayEquals("secret".getBytes(), desfire.readDataFile((byte) 4, PLAIN, 0, 6));
        sam.putKey(6, SCService.KEY_2KTDES_DESFIRE4, "fedcba9876543210".getBytes());
        assertError("Authentication error", () -> {
            desfire.authenticate(MifareDesfire.AuthenticateType.AUTH_NATIVE, 1, samKey(6), null); return null; });
        desfire.authenticate(MifareDesfire.AuthenticateType.AUTH_NATIVE, 1, samKey(5), null);
    }

    @Test
    public void writeAndReadEnciphered() throws Exception {
        DesfireCard.File file = DesfireCard.dataFile(0x1E11, new byte[400]);
        file.comm = 3;
        app.files.put(5, file);
        DesfireCard.File records = DesfireCard.recordFile(false, 0x1E11, 20, 4);
        records.comm = 3;
        app.files.put(6, records);
        desfire.selectApplication(0x010203);
        byte[] data = "a text longer than a frame and than a SAM part goes enciphered to the card and comes back deciphered. ".repeat(3).getBytes();
        assertError("Error from SAM", () -> { desfire.writeDataFile((byte) 5, FileCommSettingsType.COMM_ENCIPHERED, 8, data); return null; });
        assertError("Error from SAM", () -> { desfire.writeRecord((byte) 6, FileCommSettingsType.COMM_ENCIPHERED, 0, 20, Arrays.copyOf(data, 20)); return null; });
        desfire.authenticate(MifareDesfire.AuthenticateType.AUTH_NATIVE, 1, samKey(5), null);
        desfire.writeDataFile((byte) 5, FileCommSettingsType.COMM_ENCIPHERED, 8, data);
        assertArrayEquals(data, Arrays.copyOfRange(file.data, 8, 8 + data.length));
        assertArrayEquals(data, desfire.readDataFile((byte) 5, FileCommSettingsType.COMM_ENCIPHERED, 8, data.length));
        assertArrayEquals(Arrays.copyOf(data, 20), desfire.readDataFile((byte) 5, FileCommSettingsType.COMM_ENCIPHERED, 8, 20));
        for (int i = 0; i < 4; i++) {
            desfire.writeRecord((byte) 6, FileCommSettingsType.COMM_ENCIPHERED, 0, 20, Arrays.copyOfRange(data, 20 * i, 20 * i + 20));
            desfire.commitTransaction();
        }
        assertArrayEquals(Arrays.copyOfRange(data, 60, 80), desfire.readRecord((byte) 6, FileCommSettingsType.COMM_ENCIPHERED, 0, 1));
        assertArrayEquals(Arrays.copyOf(data, 80), desfire.readRecord((byte) 6, FileCommSettingsType.COMM_ENCIPHERED, 0, 4));
    }

    private MifareDesfire.SamKey samKey(int num) {
        MifareDesfire.SamKey key = desfire.new SamKey();
        key.mKeyNum = (byte) num;
        return key;
    }

    @Test
    public void filesAndSettings() throws Exception {
        desfire.selectApplication(0x010203);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4}, desfire.getFileIDs(MifareDesfire.FileIDType.FILE_ID_TYPE_NATIVE));
        app.files.get(1).isoFid = new byte[] {1, (byte) 0xE1};
        app.files.get(3).isoFid = new byte[] {3, (byte) 0xE1};
        assertArrayEquals(new byte[] {0, 1, (byte) 0xE1, 3, (byte) 0xE1}, desfire.getFileIDs(MifareDesfire.FileIDType.FILE_ID_TYPE_ISO7816));
        assertEquals(80, desfire.getFileSettings((byte) 1).typeSpecificSettings.dataFileSettings);
        assertEquals(1000, desfire.getFileSettings((byte) 2).typeSpecificSettings.valueFileSettings.upperLimit);
        assertEquals(3, desfire.getFileSettings((byte) 3).typeSpecificSettings.recordfilesettings.maxNumOfRecords);
        DesfireCard.File backup = DesfireCard.dataFile(0xEEEE, new byte[32]);
        backup.type = 1;
        app.files.put(5, backup);
        assertEquals(32, desfire.getFileSettings((byte) 5).typeSpecificSettings.dataFileSettings);
        assertError("File not found", () -> desfire.getFileSettings((byte) 9));
        for (int fid = 2; fid < 32; fid++) {
            app.files.putIfAbsent(fid, DesfireCard.dataFile(0xEEEE, new byte[1]));
            app.files.get(fid).isoFid = new byte[] {(byte) fid, (byte) 0xE1};
        }
        byte[] isoIds = desfire.getFileIDs(MifareDesfire.FileIDType.FILE_ID_TYPE_ISO7816);
        assertEquals(63, isoIds.length);
        assertEquals(31, isoIds[61]);
    }

    @Test
    public void writeAndReadData() throws Exception {
        desfire.selectApplication(0x010203);
        byte[] data = new byte[70];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        desfire.writeDataFile((byte) 1, PLAIN, 5, data);
        assertArrayEquals(data, desfire.readDataFile((byte) 1, PLAIN, 5, 70));
        assertError("Boundary error", () -> desfire.readDataFile((byte) 1, PLAIN, 40, 50));
    }

    @Test
    public void valueFileTransactions() throws Exception {
        desfire.selectApplication(0x010203);
        desfire.credit(MifareDesfire.CreditType.CREDIT_TYPE_STANDARD, (byte) 2, PLAIN, 50);
        desfire.debit((byte) 2, PLAIN, 30);
        assertEquals(100, desfire.getValue((byte) 2));
        desfire.commitTransaction();
        assertEquals(120, desfire.getValue((byte) 2));
        desfire.debit((byte) 2, PLAIN, 20);
        desfire.abortTransaction();
        assertEquals(120, desfire.getValue((byte) 2));
        assertError("Boundary error", () -> { desfire.debit((byte) 2, PLAIN, 121); return null; });
    }

    @Test
    public void recordFileTransactions() throws Exception {
        desfire.selectApplication(0x010203);
        desfire.writeRecord((byte) 3, PLAIN, 0, 4, new byte[] {1, 2, 3, 4});
        desfire.commitTransaction();
        desfire.writeRecord((byte) 3, PLAIN, 1, 2, new byte[] {9, 9});
        desfire.commitTransaction();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 0, 9, 9, 0}, desfire.readRecord((byte) 3, PLAIN, 0, 2));
        desfire.clearRecord((byte) 3);
        desfire.commitTransaction();
        assertError("Boundary error", () -> desfire.readRecord((byte) 3, PLAIN, 0, 1));

        app.files.put(6, DesfireCard.recordFile(false, 0xEEEE, 20, 4));
        for (int i = 0; i < 4; i++) {
            desfire.writeRecord((byte) 6, PLAIN, 0, 20, new byte[20]);
            desfire.commitTransaction();
        }
        eepromFails = true;
        assertError("EEPROM error", () -> desfire.readRecord((byte) 6, PLAIN, 0, 4));
    }
}
