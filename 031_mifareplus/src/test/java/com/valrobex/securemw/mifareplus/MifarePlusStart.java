package com.valrobex.securemw.mifareplus;

import com.android.server.SCService;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.MifarePlusCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Example: authenticates sector 1 of a MIFARE Plus card, writes the bytes of -Din=<file> (up to 48) enciphered to block 4, reads them back and keeps a value in block 7. */
@RunWith(RobolectricTestRunner.class)
public class MifarePlusStart {
    @Test
    public void start() throws Exception {
        byte[] in = Files.readAllBytes(Paths.get(System.getProperty("in")));
        byte[] key = "MIFARE Plus key!".getBytes();
        CardSam.install(Files.createTempDirectory("sam").toFile()).putKey(3, SCService.KEY_AES128, key);
        MifarePlusCard card = new MifarePlusCard(new byte[] {4, 1, 2, 3, 4, 5, 6}, 3);
        card.aesKeys.put(0x4002, key);
        MifarePlus mfp = new MifarePlus(RuntimeEnvironment.getApplication());
        mfp.connect(card.tag());
        MifarePlus.SamKey samKey = mfp.new SamKey();
        samKey.mKeyNum = 3;
        mfp.firstAuthentication((short) 0x4002, samKey, null, null);
        mfp.write(true, true, (short) 4, in);
        System.out.println("read back: " + new String(mfp.read(true, true, true, (short) 4, (short) ((in.length + 15) / 16))).trim());
        mfp.writeValue(true, true, (short) 7, 100);
        mfp.increment(true, (short) 7, 5);
        mfp.transfer(true, (short) 7);
        System.out.println("value block 7: " + mfp.readValue(true, true, true, (short) 7));
        mfp.close();
    }
}
