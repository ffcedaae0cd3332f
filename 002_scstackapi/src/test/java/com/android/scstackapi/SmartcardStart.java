package com.android.scstackapi;

import com.android.server.SCService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Example: opens a SAM session on the stand-in reader, prints what the SAM reports, sends each APDU
 * of the file -Din=<file> (hex, one per line) and prints the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartcardStart {
    @Rule
    public TemporaryFolder sys = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        SCService.install(sys.getRoot());
        Smartcard card = new Smartcard(RuntimeEnvironment.getApplication());
        try {
            card.connect(Smartcard.SmartCardProtocolType.SC_PROTOCOL_T1);
            System.out.println("presence " + card.checkSmartCardPresence() + ", type " + card.getSmartCardType()
                    + ", version " + new String(card.getSmartCardVersion()) + ", library " + Smartcard.getLibraryVersion());
            Smartcard.SmartCardParams params = card.getSmartCardParams();
            System.out.println("FD " + params.getFD() + ", clock " + params.getClockRate() + ", protocol " + params.getProtocolType());
            card.selectSmartCardLogicalChannel((byte) 0);
            System.out.println("logical channel " + card.getSmartCardLogicalChannel());
            for (String line : Files.readAllLines(Paths.get(System.getProperty("in")))) {
                String hex = line.replaceAll("\\s", "");
                if (!hex.isEmpty()) {
                    byte[] apdu = new BigInteger("1" + hex, 16).toByteArray();
                    byte[] response = card.transceive(java.util.Arrays.copyOfRange(apdu, 1, apdu.length), (short) 0, false);
                    System.out.println(hex + " -> " + (response == null ? "null" : String.format("%0" + 2 * response.length + "X", new BigInteger(1, response))));
                }
            }
            card.close();
        } catch (SmartcardException e) {
            System.out.println("SmartcardException " + e.errorCode + ": " + e.msg);
        }
    }
}
