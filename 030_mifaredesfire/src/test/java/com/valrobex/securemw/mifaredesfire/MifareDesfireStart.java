package com.valrobex.securemw.mifaredesfire;

import com.android.server.SCService;
import com.symbol.host.card.CardSam;
import com.symbol.host.card.DesfireCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Example: writes the bytes of -Din=<file> to a data file of a DESFire card, reads them back and prints the card's answers;
 * then authenticates with application key 1 through the SAM (a wrong SAM key first) and does the same with an enciphered file.
 */
@RunWith(RobolectricTestRunner.class)
public class MifareDesfireStart {
    @Test
    public void start() throws Exception {
        byte[] in = Files.readAllBytes(Paths.get(System.getProperty("in")));
        byte[] key = "0123456789abcdef".getBytes();
        CardSam sam = CardSam.install(Files.createTempDirectory("sam").toFile());
        sam.putKey(5, SCService.KEY_2KTDES_DESFIRE4, "fedcba9876543210".getBytes());
        sam.putKey(6, SCService.KEY_2KTDES_DESFIRE4, key);
        DesfireCard card = new DesfireCard(new byte[] {4, 1, 2, 3, 4, 5, 6});
        DesfireCard.App app = card.addApp(1, 2, 3, 2);
        app.keys[1] = key;
        app.files.put(1, DesfireCard.dataFile(0xEEEE, new byte[in.length]));
        DesfireCard.File enciphered = DesfireCard.dataFile(0x1E11, new byte[in.length]);
        enciphered.comm = 3;
        enciphered.isoFid = new byte[] {0x10, 0x02};
        app.files.put(2, enciphered);
        MifareDesfire desfire = new MifareDesfire(RuntimeEnvironment.getApplication());
        desfire.connect(card.tag());
        System.out.println("version " + MifareDesfire.getLibraryVersion() + ", card UID "
                + Arrays.toString(desfire.getCardVersion().uid) + ", free memory " + desfire.getFreeMemory());
        System.out.println("applications " + Arrays.toString(desfire.getApplicationIDs()));
        desfire.selectApplication(0x010203);
        System.out.println("ISO file ids (status first) " + Arrays.toString(desfire.getFileIDs(MifareDesfire.FileIDType.FILE_ID_TYPE_ISO7816)));
        desfire.writeDataFile((byte) 1, MifareDesfire.FileCommSettingsType.COMM_PLAIN, 0, in);
        System.out.println("read back: " + new String(desfire.readDataFile((byte) 1,
                MifareDesfire.FileCommSettingsType.COMM_PLAIN, 0, in.length)));
        MifareDesfire.SamKey samKey = desfire.new SamKey();
        for (samKey.mKeyNum = 5; samKey.mKeyNum <= 6; samKey.mKeyNum++) {
            try {
                desfire.authenticate(MifareDesfire.AuthenticateType.AUTH_NATIVE, 1, samKey, null);
                System.out.println("authentication with SAM key " + samKey.mKeyNum + ": done");
            } catch (MifareDesfireException e) {
                System.out.println("authentication with SAM key " + samKey.mKeyNum + ": " + e.msg);
            }
        }
        desfire.writeDataFile((byte) 2, MifareDesfire.FileCommSettingsType.COMM_ENCIPHERED, 0, in);
        System.out.println("enciphered file read back: " + new String(desfire.readDataFile((byte) 2,
                MifareDesfire.FileCommSettingsType.COMM_ENCIPHERED, 0, in.length)));
        desfire.close();
    }
}
