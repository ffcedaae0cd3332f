package com.android.scstackapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;

import com.android.scstackapi.Smartcard.SmartCardProtocolType;
import com.android.server.SCService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SmartcardTest {
    @Rule
    public TemporaryFolder sys = new TemporaryFolder();
    private SCService sam;
    private Smartcard card;

    @Before
    public void setUp() throws Exception {
        sam = SCService.install(sys.getRoot());
        card = new Smartcard(RuntimeEnvironment.getApplication());
    }

    static void assertCode(int code, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no SmartcardException " + code);
        } catch (SmartcardException e) {
            assertEquals(e.msg, code, e.errorCode);
        }
    }

    @Test
    public void connectOpensSessionOnce() throws Exception {
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        assertCode(14, () -> { card.connect(SmartCardProtocolType.SC_PROTOCOL_T1); return null; });
    }

    @Test
    public void connectRefusedWhenNfcOffOrSamAbsent() throws Exception {
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        assertCode(255, () -> { card.connect(SmartCardProtocolType.SC_PROTOCOL_T1); return null; });
        card.close(); // a refused connect still counts as open
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        sam.sysfs("1", "MIFAREAV2"); // only "01" means present
        assertCode(192, () -> { card.connect(SmartCardProtocolType.SC_PROTOCOL_T1); return null; });
        card.close();
        sys.delete(); // no device files: device not found, reported as SAM not present
        assertCode(2, () -> card.checkSmartCardPresence());
        assertCode(192, () -> { card.connect(SmartCardProtocolType.SC_PROTOCOL_T1); return null; });
    }

    @Test
    public void querySam() throws Exception {
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        assertTrue(card.checkSmartCardPresence());
        assertEquals(Smartcard.SmartCardType.SC_MIFARE_SAM.getSmartCardType(), card.getSmartCardType());
        sam.sysfs("01", "felicasam");
        assertEquals(Smartcard.SmartCardType.SC_FELICA_SAM.getSmartCardType(), card.getSmartCardType());
        sam.sysfs("01", "MIFARE");
        assertEquals(Smartcard.SmartCardType.SC_UNKNOWN.getSmartCardType(), card.getSmartCardType());
        assertArrayEquals(sam.readerVersion, card.getSmartCardVersion());
        Smartcard.SmartCardParams params = card.getSmartCardParams();
        assertEquals(sam.fd, params.getFD());
        assertEquals(sam.clock, params.getClockRate());
        assertEquals(sam.protocol, params.getProtocolType());
    }

    @Test
    public void queryRefusedOnReaderFaultOrWithoutSession() throws Exception {
        assertCode(TdaErrorCode.CONNECTION_NOT_ESTABLISHED, () -> card.getSmartCardVersion());
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        sam.fault = TdaErrorCode.TDA8029_DEVICE_NOT_FOUND;
        assertCode(TdaErrorCode.TDA8029_DEVICE_NOT_FOUND, () -> card.getSmartCardVersion());
        sam.fault = TdaErrorCode.TDA8209_CARD_ABSENT;
        assertCode(TdaErrorCode.TDA8209_CARD_ABSENT, () -> card.getSmartCardParams());
    }

    @Test
    public void selectAndReadLogicalChannel() throws Exception {
        assertCode(TdaErrorCode.CONNECTION_NOT_ESTABLISHED, () -> { card.selectSmartCardLogicalChannel((byte) 1); return null; });
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        assertCode(TdaErrorCode.FAIL, () -> card.getSmartCardLogicalChannel()); // none assigned yet
        assertCode(TdaErrorCode.FAIL, () -> { card.selectSmartCardLogicalChannel((byte) 4); return null; });
        card.selectSmartCardLogicalChannel((byte) 2);
        assertEquals(2, card.getSmartCardLogicalChannel());
    }

    @Test
    public void transceiveApdu() throws Exception {
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        byte[] response = card.transceive(new byte[] {(byte) 0x80, 0x60, 0, 0, 0}, (short) 0, false);
        assertEquals(31 + 2, response.length);
        assertEquals((byte) 0xA2, response[30]);
        assertEquals((byte) 0x90, response[31]);
    }

    @Test
    public void transceiveMapsReaderStatus() throws Exception {
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        assertCode(TdaErrorCode.FAIL, () -> card.transceive(null, (short) 0, false));
        assertCode(TdaErrorCode.TDA8029_TOO_SHORT_APDU, () -> card.transceive(new byte[] {0x00}, (short) 0, false));
        sam.fault = TdaErrorCode.TDA8029_CARD_MUTE_NOW;
        assertCode(TdaErrorCode.TDA8029_CARD_MUTE_NOW, () -> card.transceive(new byte[] {(byte) 0x80, 0x60, 0, 0, 0}, (short) 0, false));
    }

    @Test
    public void closeEndsSession() throws Exception {
        assertCode(TdaErrorCode.CONNECTION_NOT_ESTABLISHED, () -> { card.close(); return null; });
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
        card.close();
        assertCode(TdaErrorCode.CONNECTION_NOT_ESTABLISHED, () -> card.transceive(new byte[4], (short) 0, false));
        card.connect(SmartCardProtocolType.SC_PROTOCOL_T1);
    }
}
