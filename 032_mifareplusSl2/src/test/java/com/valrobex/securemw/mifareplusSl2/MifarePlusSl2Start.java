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

/** Example: authenticates sector 1 of a MIFARE Plus card at level 2 with key A, writes the bytes of -Din=<file> (up to 48) to block 4 and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class MifarePlusSl2Start {
    @Test
    public void start() throws Exception {
        byte[] in = Files.readAllBytes(Paths.get(System.getProperty("in")));
        byte[] keys = {1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 16};
        CardSam.install(Files.createTempDirectory("sam").toFile()).putKey(7, SCService.KEY_MIFARE, keys);
        MifarePlusCard card = new MifarePlusCard(new byte[] {4, 1, 2, 3, 4, 5, 6}, 2);
        card.mifareKeys.put(1, keys);
        MifarePlusSl2 sl2 = new MifarePlusSl2(RuntimeEnvironment.getApplication());
        sl2.connect(card.tag());
        MifarePlusSl2.SamKey samKey = sl2.new SamKey();
        samKey.mKeyNum = 7;
        sl2.mifareAuthentication((short) 4, MifareSam.KeyType.MFP_KEY_A, samKey, null);
        byte blocks = (byte) ((in.length + 15) / 16);
        sl2.write((short) 4, in, blocks);
        System.out.println("read back: " + new String(sl2.read((short) 4, blocks)).trim());
        sl2.close();
    }
}
