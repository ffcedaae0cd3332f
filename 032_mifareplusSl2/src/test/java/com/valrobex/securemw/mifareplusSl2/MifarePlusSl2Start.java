package com.valrobex.securemw.mifareplusSl2;

import com.android.server.SCService;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.MifarePlusCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example: authenticates sector 1 of a MIFARE Plus card at level 2 with key A, writes the bytes of -Din=<file> (up to 48)
 * to block 4 and reads them back; then in sector 2 keeps values in blocks 8-10 and authenticates with its AES key.
 */
@RunWith(RobolectricTestRunner.class)
public class MifarePlusSl2Start {
    @Test
    public void start() throws Exception {
        byte[] in = Files.readAllBytes(Paths.get(System.getProperty("in")));
        byte[] keys = {1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 16};
        byte[] aesKey = "sector 2 AES key".getBytes();
        CardSam sam = CardSam.install(Files.createTempDirectory("sam").toFile());
        sam.putKey(7, SCService.KEY_MIFARE, keys);
        sam.putKey(8, SCService.KEY_AES128, aesKey);
        sam.putKey(9, SCService.KEY_AES128, new byte[16]);
        MifarePlusCard card = new MifarePlusCard(new byte[] {4, 1, 2, 3, 4, 5, 6}, 2);
        card.mifareKeys.put(1, keys);
        card.mifareKeys.put(2, keys);
        card.aesKeys.put(0x4004, aesKey);
        MifarePlusSl2 sl2 = new MifarePlusSl2(RuntimeEnvironment.getApplication());
        sl2.connect(card.tag());
        MifarePlusSl2.SamKey samKey = sl2.new SamKey();
        samKey.mKeyNum = 7;
        sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey, null);
        byte blocks = (byte) ((in.length + 15) / 16);
        sl2.write((short) 4, in, blocks);
        System.out.println("read back: " + new String(sl2.read((short) 4, blocks)).trim());
        sl2.mifareAuthentication((short) 8, MifareSam.KeyType.MFP_KEY_A, samKey, null);
        sl2.writeValue((short) 8, 100, (byte) 1);
        sl2.increment((short) 8, 5);
        sl2.transfer((short) 8);
        sl2.decrement((short) 8, 2);
        sl2.transfer((short) 9);
        sl2.restore((short) 8);
        sl2.transfer((short) 10);
        System.out.println("value blocks 8, 9, 10 (100 incremented by 5, decremented by 2, restored): "
                + sl2.readValue((short) 8) + ", " + sl2.readValue((short) 9) + ", " + sl2.readValue((short) 10));
        for (int key = 8; key <= 9; key++) {
            samKey.mKeyNum = (byte) key;
            try {
                sl2.followingAuthentication((short) 0x4004, samKey, null);
                System.out.println("AES authentication of sector 2 with SAM key " + key + ": done");
            } catch (MifarePlusSl2Exception e) {
                System.out.println("AES authentication of sector 2 with SAM key " + key + ": " + e.msg);
            }
        }
        sl2.close();
    }
}
