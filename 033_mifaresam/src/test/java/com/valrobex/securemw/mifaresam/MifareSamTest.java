package com.valrobex.securemw.mifaresam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;

import com.android.server.SCService;
import com.valrobex.securemw.mifaresam.MifareSam.LogicalChannelType;
import com.valrobex.securemw.mifaresam.MifareSam.ModeType;
import com.valrobex.securemw.mifaresam.MifareSam.SacProtectionModeType;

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
public class MifareSamTest {
    static final byte[] KEY16 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    static final byte[] KEY24 = Arrays.copyOf(SCService.concat(KEY16, KEY16), 24);

    @Rule
    public TemporaryFolder sys = new TemporaryFolder();
    private SCService sam;
    private MifareSam mifareSam;

    @Before
    public void setUp() throws Exception {
        sam = SCService.install(sys.getRoot());
        mifareSam = new MifareSam(RuntimeEnvironment.getApplication());
    }

    static void assertRefused(int sw2, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("not refused");
        } catch (MifareSamException e) {
            assertEquals(e.message, 0xFF, e.statusWord1);
            assertEquals(e.message, sw2, e.statusWord2);
        }
    }

    MifareSam.SamKey key(int num) {
        MifareSam.SamKey k = mifareSam.new SamKey();
        k.keyNum = (byte) num;
        k.keyVer = 1;
        return k;
    }

    void av1(byte[] authKey, int num) throws Exception {
        mifareSam.av1AuthenticateHost(authKey, false, false, key(num), null);
    }

    void av2(byte[] authKey, int num) throws Exception {
        mifareSam.av2AuthenticateHost(authKey, SacProtectionModeType.PROTECTION_MODE_PLAIN, key(num));
    }

    @Test
    public void connectOnLogicalChannelGivesMode() throws Exception {
        sam.mode = SCService.MODE_AV1;
        assertEquals(ModeType.SAM_MODE_AV1, mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_2));
        assertEquals(2, sam.getLogicalChannel());
        assertRefused(0xFC, () -> mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_2));
    }

    @Test
    public void connectRefused() throws Exception {
        assertRefused(0xFE, () -> mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_INVALID));
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
        assertRefused(0xFF, () -> mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_0));
    }

    @Test
    public void getVersion() throws Exception {
        assertRefused(0xFB, () -> mifareSam.getVersion());
        mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_0);
        MifareSam.VersionInfo version = mifareSam.getVersion();
        assertArrayEquals(Arrays.copyOfRange(sam.samVersion, 14, 21), version.uid);
        assertEquals(sam.samVersion[28], version.yearProd);
        assertEquals(ModeType.SAM_MODE_AV2, version.samMode);
    }

    @Test
    public void getKeyEntry() throws Exception {
        sam.putKey(5, SCService.KEY_AES128, KEY16).extSet = 1;
        assertRefused(0xFB, () -> mifareSam.getKeyEntry((byte) 5));
        mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_0);
        assertArrayEquals(new byte[] {0, 1, 2, 0, 0, 0, 0, 0, 0, (byte) 0xFF, 0x20, 0, 1}, mifareSam.getKeyEntry((byte) 5));
        assertRefused(0xFE, () -> mifareSam.getKeyEntry((byte) -1));
        try {
            mifareSam.getKeyEntry((byte) 6);
            fail();
        } catch (MifareSamException e) {
            assertEquals(0x69, e.statusWord1);
            assertEquals(0x84, e.statusWord2);
        }
    }

    @Test
    public void av1AuthenticateHost() throws Exception {
        sam.mode = SCService.MODE_AV1;
        sam.putKey(0, SCService.KEY_2KTDES_ISO, KEY16);
        sam.putKey(1, SCService.KEY_3KTDES, KEY24).set |= 4; // keep IV
        sam.putKey(2, SCService.KEY_AES128, KEY16);
        mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_1);
        av1(KEY16, 0);
        av1(KEY24, 1);
        av1(KEY16, 2);
        byte[] wrong = KEY16.clone();
        wrong[15] ^= 0x40;
        assertRefused(0xFF, () -> { av1(wrong, 0); return null; });
        assertRefused(0xF7, () -> { av1(KEY24, 0); return null; }); // length of another key type
        sam.keyEntries.get(0).set |= 0x200;
        assertRefused(0xF8, () -> { av1(KEY16, 0); return null; });
        assertRefused(0xFD, () -> { mifareSam.av1AuthenticateHost(KEY16, true, false, key(0), null); return null; });
    }

    @Test
    public void av2AuthenticateHost() throws Exception {
        sam.putKey(0, SCService.KEY_AES128, KEY16);
        sam.putKey(3, SCService.KEY_AES192, KEY24);
        mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_3);
        av2(KEY16, 0);
        av2(KEY24, 3);
        byte[] wrong = KEY16.clone();
        wrong[0] ^= 1;
        assertRefused(0xFF, () -> { av2(wrong, 0); return null; });
        sam.keyEntries.get(3).extSet = 1; // a PICC key
        assertRefused(0xF6, () -> { av2(KEY24, 3); return null; });
        sam.putKey(4, SCService.KEY_2KTDES_ISO, KEY16);
        assertRefused(0xF7, () -> { av2(KEY16, 4); return null; });
        assertRefused(0xFA, () -> { av1(KEY16, 0); return null; });
    }

    @Test
    public void close() throws Exception {
        assertRefused(0xFB, () -> { mifareSam.close(); return null; });
        mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_0);
        mifareSam.close();
        assertRefused(0xFB, () -> mifareSam.getVersion());
        assertEquals(ModeType.SAM_MODE_AV2, mifareSam.connect(LogicalChannelType.LOGICAL_CHANNEL_0));
    }
}
