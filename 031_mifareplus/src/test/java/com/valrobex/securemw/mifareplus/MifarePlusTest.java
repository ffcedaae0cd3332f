package com.valrobex.securemw.mifareplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.server.SCService;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.DesfireCard;
import com.symbol.host.card.MifarePlusCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MifarePlusTest {
    static final byte[] KEY = "MIFARE Plus key!".getBytes();

    @Rule
    public TemporaryFolder sys = new TemporaryFolder();
    private SCService sam;
    private MifarePlusCard card;
    private MifarePlus mfp;

    private void connect() throws Exception {
        sam = CardSam.install(sys.getRoot());
        sam.putKey(3, SCService.KEY_AES128, KEY);
        card = new MifarePlusCard(new byte[] {4, 1, 2, 3, 4, 5, 6}, 3);
        card.aesKeys.put(0x4002, KEY);
        card.aesKeys.put(0x4004, KEY);
        mfp = new MifarePlus(RuntimeEnvironment.getApplication());
        mfp.connect(card.tag());
    }

    private MifarePlus.SamKey samKey(int num) {
        MifarePlus.SamKey key = mfp.new SamKey();
        key.mKeyNum = (byte) num;
        return key;
    }

    @Test
    public void authenticateThenWriteAndReadBlocks() throws Exception {
        connect();
        assertCode(0x06, () -> mfp.read(false, false, false, (short) 4, (short) 1));
        assertEquals(12, mfp.firstAuthentication((short) 0x4002, samKey(3), null, new byte[6]).length);
        byte[] data = "two blocks of sixteen bytes each".getBytes();
        mfp.write(true, true, (short) 4, data);
        assertArrayEquals(data, mfp.read(true, true, true, (short) 4, (short) 2));
        mfp.write(false, false, (short) 6, "plain".getBytes());
        assertArrayEquals(Arrays.copyOf("plain".getBytes(), 16), mfp.read(false, false, false, (short) 6, (short) 1));
        assertArrayEquals(Arrays.copyOf(data, 16), mfp.read(false, true, true, (short) 4, (short) 1));
        assertCode(0x09, () -> mfp.read(true, true, true, (short) 7, (short) 2));
        mfp.followingAuthentication((short) 0x4004, samKey(3), null);
        mfp.write(true, false, (short) 8, data);
        assertCode(0x09, () -> mfp.read(false, false, false, (short) 4, (short) 1));
        mfp.resetAuthentication();
        assertCode(0x06, () -> mfp.read(false, false, false, (short) 8, (short) 1));
        mfp.close();
        assertCode(0xF3, () -> mfp.mSamMifarePlus.authenticatePICCPart1(samKey(3), new byte[16], MifareSam.AuthenticateType.FIRST_AUTHENTICATION));
    }

    @Test
    public void wrongKeyIsRefused() throws Exception {
        connect();
        sam.putKey(4, SCService.KEY_AES128, "some other key!!".getBytes());
        assertCode(0x06, () -> mfp.firstAuthentication((short) 0x4002, samKey(4), null, null));
        assertCode(0xF3, () -> mfp.firstAuthentication((short) 0x4002, samKey(9), null, null));
    }

    @Test
    public void valueBlocks() throws Exception {
        connect();
        mfp.firstAuthentication((short) 0x4002, samKey(3), null, null);
        mfp.writeValue(true, true, (short) 4, 100);
        assertTrue(mfp.isValueBlock(true, (short) 4));
        assertFalse(mfp.isValueBlock(false, (short) 6));
        assertCode(0x0F, () -> { mfp.increment(true, (short) 6, 1); return null; });
        mfp.increment(true, (short) 4, 20);
        mfp.transfer(true, (short) 4);
        assertEquals(120, mfp.readValue(true, true, true, (short) 4));
        mfp.decrement(false, (short) 4, 50);
        mfp.transfer(false, (short) 4);
        mfp.restore(true, (short) 4);
        mfp.transfer(true, (short) 5);
        assertEquals(70, mfp.readValue(false, false, false, (short) 5));
        mfp.incrementTransfer(true, (short) 5, (short) 6, 5);
        mfp.decrementTransfer(false, (short) 4, (short) 7, 10);
        assertEquals(75, mfp.readValue(true, false, true, (short) 6));
        assertEquals(60, mfp.readValue(false, true, false, (short) 7));
    }

    static void assertCode(int code, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("no MifarePlusException " + code);
        } catch (MifarePlusException e) {
            assertEquals(e.msg, code, e.errorCode);
        }
    }

    @Test
    public void connectionAndInputRules() throws Exception {
        CardSam.install(sys.getRoot());
        MifarePlus mfp = new MifarePlus(RuntimeEnvironment.getApplication());
        MifarePlus.SamKey key = mfp.new SamKey();
        assertCode(0xFE, () -> { mfp.connect(null); return null; });
        assertCode(0xF0, () -> mfp.read(false, false, false, (short) 1, (short) 1));
        mfp.connect(new DesfireCard(new byte[] {4, 1, 2, 3, 4, 5, 6}).tag());
        assertCode(0xF1, () -> { mfp.connect(new DesfireCard(new byte[4]).tag()); return null; });
        assertCode(250, () -> mfp.firstAuthentication((short) 0x4000, key, new byte[0], null));
        assertCode(0x0A, () -> mfp.firstAuthentication((short) 0x5000, key, null, null));
        assertCode(0xFE, () -> mfp.firstAuthentication((short) 0x4000, null, null, null));
        assertCode(0xFE, () -> mfp.read(false, false, false, (short) 1, (short) 217));
        assertCode(0x0F, () -> { mfp.write(false, false, (short) 4, new byte[49]); return null; });
        assertCode(0xFE, () -> { mfp.increment(false, (short) 4, -1); return null; });
        mfp.close();
        assertCode(0xF0, () -> { mfp.close(); return null; });
    }
}
