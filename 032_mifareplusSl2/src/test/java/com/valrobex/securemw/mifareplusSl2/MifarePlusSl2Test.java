package com.valrobex.securemw.mifareplusSl2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.android.server.SCService;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.MifarePlusCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MifarePlusSl2Test {
    static final byte[] KEYS = {1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 16};

    @Rule
    public TemporaryFolder sys = new TemporaryFolder();
    private SCService sam;
    private MifarePlusSl2 sl2;

    @Before
    public void setUp() throws Exception {
        sam = CardSam.install(sys.getRoot());
        sam.putKey(7, SCService.KEY_MIFARE, KEYS);
        sl2 = new MifarePlusSl2(RuntimeEnvironment.getApplication());
    }

    private MifarePlusCard card(byte[] uid) {
        MifarePlusCard card = new MifarePlusCard(uid, 2);
        card.mifareKeys.put(1, KEYS);
        return card;
    }

    private MifarePlusSl2.SamKey samKey(int num) {
        MifarePlusSl2.SamKey key = sl2.new SamKey();
        key.mKeyNum = (byte) num;
        return key;
    }

    static void assertCode(int code, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no MifarePlusSl2Exception " + code);
        } catch (MifarePlusSl2Exception e) {
            assertEquals(e.msg, code, e.errorCode);
        }
    }

    @Test
    public void authenticateThenWriteAndReadBlocks() throws Exception {
        sl2.connect(card(new byte[] {4, 1, 2, 3, 4, 5, 6}).tag());
        sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey(7), null);
        byte[] data = "two blocks of sixteen bytes each".getBytes();
        sl2.write((short) 5, data, (byte) 2);
        assertArrayEquals(data, sl2.read((short) 5, (byte) 2));
        sl2.close();
        assertCode(0xF0, () -> sl2.read((short) 5, (byte) 1));
    }

    @Test
    public void keyBOfAFourByteUid() throws Exception {
        MifarePlusCard card = card(new byte[] {1, 2, 3, 4});
        card.blocks[6] = "sixteen bytes ok".getBytes();
        sl2.connect(card.tag());
        sl2.mifareAuthentication((short) 6, MifareSam.KeyType.MFP_KEY_B, samKey(7), null);
        assertArrayEquals(card.blocks[6], sl2.read((short) 6, (byte) 1));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        sam.putKey(8, SCService.KEY_MIFARE, new byte[12]);
        sl2.connect(card(new byte[] {1, 2, 3, 4}).tag());
        assertCode(0x06, () -> { sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey(8), null); return null; });
        assertCode(0xF3, () -> { sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey(9), null); return null; });
    }

    @Test
    public void valueBlockAtLevel2() throws Exception {
        sl2.connect(card(new byte[] {1, 2, 3, 4}).tag());
        sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey(7), null);
        sl2.writeValue((short) 5, 100, (byte) 1);
        sl2.increment((short) 5, 20);
        sl2.transfer((short) 5);
        sl2.decrement((short) 5, 50);
        sl2.transfer((short) 6);
        assertEquals(70, sl2.readValue((short) 6));
        sl2.restore((short) 5);
        sl2.transfer((short) 6);
        assertEquals(120, sl2.readValue((short) 6));
    }

    @Test
    public void followingAesAuthentication() throws Exception {
        byte[] aesKey = "sector 1 AES key".getBytes();
        sam.putKey(9, SCService.KEY_AES128, aesKey);
        sam.putKey(10, SCService.KEY_AES128, new byte[16]);
        MifarePlusCard card = card(new byte[] {1, 2, 3, 4});
        card.aesKeys.put(0x4002, aesKey);
        sl2.connect(card.tag());
        sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey(7), null);
        sl2.followingAuthentication((short) 0x4002, samKey(9), null);
        assertCode(0x06, () -> { sl2.followingAuthentication((short) 0x4002, samKey(10), null); return null; });
    }

    @Test
    public void connectionAndInputRules() throws Exception {
        MifarePlusSl2.SamKey key = samKey(7);
        assertCode(0xFE, () -> { sl2.connect(null); return null; });
        sl2.connect(card(new byte[] {1, 2, 3, 4}).tag());
        assertCode(0xF1, () -> { sl2.connect(card(new byte[4]).tag()); return null; });
        assertCode(0xFA, () -> { sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, key, new byte[0]); return null; });
        assertCode(0x0B, () -> sl2.read((short) 0x5000, (byte) 1));
        assertCode(0xFE, () -> { sl2.followingAuthentication((short) 0x4000, null, null); return null; });
        key.mKeyNum = (byte) 0x80;
        assertCode(0xFE, () -> { sl2.followingAuthentication((short) 0x4000, key, null); return null; });
        assertCode(0xFE, () -> sl2.read((short) 4, (byte) 5));
    }
}
