package com.valrobex.securemw.mifaresam;

import com.android.server.SCService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Properties;

/**
 * Example: the stand-in SAM takes mode (AV1/AV2), keyType (SAM key type number) and samKey (hex,
 * key entry 0) from the file -Din=<file>; MifareSam connects, prints the SAM's version and key
 * entry 0 and authenticates the host with hostKey (hex).
 */
@RunWith(RobolectricTestRunner.class)
public class MifareSamStart {
    @Rule
    public TemporaryFolder sys = new TemporaryFolder();

    static byte[] hex(String s) {
        byte[] b = new BigInteger("1" + s.trim(), 16).toByteArray();
        return Arrays.copyOfRange(b, 1, b.length);
    }

    static String hex(byte[] b) {
        return String.format("%0" + 2 * b.length + "X", new BigInteger(1, b));
    }

    @Test
    public void start() throws Exception {
        Properties in = new Properties();
        try (FileReader reader = new FileReader(System.getProperty("in"))) {
            in.load(reader);
        }
        SCService sam = SCService.install(sys.getRoot());
        sam.mode = "AV1".equals(in.getProperty("mode")) ? SCService.MODE_AV1 : SCService.MODE_AV2;
        sam.putKey(0, Integer.parseInt(in.getProperty("keyType")), hex(in.getProperty("samKey")));
        MifareSam mifareSam = new MifareSam(RuntimeEnvironment.getApplication());
        try {
            System.out.println("library " + MifareSam.getLibraryVersion() + ", mode " + mifareSam.connect(MifareSam.LogicalChannelType.LOGICAL_CHANNEL_0));
            MifareSam.VersionInfo version = mifareSam.getVersion();
            System.out.println("uid " + hex(version.uid) + ", batch " + hex(version.batchNo));
            System.out.println("key entry 0: " + hex(mifareSam.getKeyEntry((byte) 0)));
            MifareSam.SamKey key = mifareSam.new SamKey();
            if (version.samMode == MifareSam.ModeType.SAM_MODE_AV1) {
                mifareSam.av1AuthenticateHost(hex(in.getProperty("hostKey")), false, false, key, null);
            } else {
                mifareSam.av2AuthenticateHost(hex(in.getProperty("hostKey")), MifareSam.SacProtectionModeType.PROTECTION_MODE_PLAIN, key);
            }
            System.out.println("host authenticated");
            mifareSam.close();
        } catch (MifareSamException e) {
            System.out.println("MifareSamException " + Integer.toHexString(e.statusWord1) + " " + Integer.toHexString(e.statusWord2) + ": " + e.message);
        }
    }
}
