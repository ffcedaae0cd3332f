package com.valrobex.securemw.mifaredesfire;

import com.symbol.host.card.CardSam;
import com.symbol.host.card.DesfireCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Example: writes the bytes of -Din=<file> to a data file of a DESFire card, reads them back and prints the card's answers. */
@RunWith(RobolectricTestRunner.class)
public class MifareDesfireStart {
    @Test
    public void start() throws Exception {
        byte[] in = Files.readAllBytes(Paths.get(System.getProperty("in")));
        CardSam.install(Files.createTempDirectory("sam").toFile());
        DesfireCard card = new DesfireCard(new byte[] {4, 1, 2, 3, 4, 5, 6});
        card.addApp(1, 2, 3, 1).files.put(1, DesfireCard.dataFile(0xEEEE, new byte[in.length]));
        MifareDesfire desfire = new MifareDesfire(RuntimeEnvironment.getApplication());
        desfire.connect(card.tag());
        System.out.println("version " + MifareDesfire.getLibraryVersion() + ", card UID "
                + Arrays.toString(desfire.getCardVersion().uid) + ", free memory " + desfire.getFreeMemory());
        System.out.println("applications " + Arrays.toString(desfire.getApplicationIDs()));
        desfire.selectApplication(0x010203);
        desfire.writeDataFile((byte) 1, MifareDesfire.FileCommSettingsType.COMM_PLAIN, 0, in);
        System.out.println("read back: " + new String(desfire.readDataFile((byte) 1,
                MifareDesfire.FileCommSettingsType.COMM_PLAIN, 0, in.length)));
        desfire.close();
    }
}
