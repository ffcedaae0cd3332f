/*
 * Stand-in for the device's SAM reader service, the hidden system service "smartcard" (a TDA8029
 * reader with a MIFARE SAM in its slot), which these machines lack. It answers android.os.ISCService
 * from its own state, and its SAM answers get version (INS 60), get key entry (64) and authenticate
 * host (A4: AV1 three passes, AV2 four passes in plain mode), computing with its own keys, so that
 * the right key authenticates and a wrong one is refused (90 1E).
 *
 * In a test (the device as it runs: NFC on, SAM present):
 *   SCService sam = SCService.install(folder); // getSystemService("smartcard") of the app returns it;
 *                                              // device files in folder (system property sam.dir)
 *   sam.putKey(0, SCService.KEY_AES128, key);  // key entry 0: versions 0, 1, 2 hold key
 *   sam.mode = SCService.MODE_AV1;             // the SAM's mode (AV2 by default)
 *   sam.sysfs("00", "MIFAREAV2");              // rewrites the device files sam_presence, sam_type
 *   sam.fault = 0xC0;                          // the reader fails each exchange with this status
 * More SAM commands: subclass, override command() and call super for the others; install(service,
 * folder) registers the subclass; cipher() and cmac() do the SAM's cryptography.
 */
package com.android.server;

import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.ISCService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public class SCService implements ISCService {
    public static final int MODE_AV1 = 0xA1, MODE_AV2 = 0xA2;
    public static final int KEY_2KTDES_DESFIRE4 = 0, KEY_2KTDES_ISO = 1, KEY_MIFARE = 2, KEY_3KTDES = 3,
            KEY_AES128 = 4, KEY_AES192 = 5, KEY_2KTDES_ISO_CRC32 = 6;

    /** A key entry: SET (bits 3-5 key type, 2 keep IV, 9 key disabled), AV2's extended SET (bits 0-2 key class, 0 host key), versions and their keys. */
    public static class KeyEntry {
        public int set;
        public int extSet;
        public int[] versions;
        public byte[][] keys;

        public int type() {
            return (set >> 3) & 7;
        }

        byte[] bytes(int mode) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int v : versions) {
                out.write(v);
            }
            out.write(new byte[6], 0, 6); // DF AID, DF key number, change key number and version
            out.write(0xFF); // no key usage counter
            out.write(set);
            out.write(set >> 8);
            if (mode == MODE_AV2) {
                out.write(extSet);
            }
            return out.toByteArray();
        }
    }

    public final Map<Integer, KeyEntry> keyEntries = new HashMap<>();
    public int mode = MODE_AV2;
    /** GetVersion's data before the mode byte: hardware and software (7 + 7), UID (7), batch (5), production day, month, year, global crypto settings. */
    public byte[] samVersion = {4, 1, 1, 3, 0, 0x1A, (byte) 0x81, 4, 1, 1, 3, 0, 0x1A, (byte) 0x81,
            4, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 1, 2, 3, 4, 5, 1, 6, 0x14, 0};
    public byte[] readerVersion = "TDA8029 V1.0".getBytes();
    /** Card parameters: FD (Fi/Di), clock rate in Hz, protocol (1 = T=1). */
    public int fd = 0x11, clock = 3686400, protocol = 1;
    /** A reader status (TdaErrorCode) with which every ioctl and transceive fails; 0 for none. */
    public int fault;
    public File dir;

    private int status;
    private byte channel = -1;
    private final SecureRandom random = new SecureRandom();
    private int step;
    private KeyEntry authEntry;
    private byte[] authKey, rnd, rnd2, sessionKey, iv;
    private int hostMode;

    /** Registers a new reader as the app's system service "smartcard", turns NFC on, and lays out the device files in dir. */
    public static SCService install(File dir) throws IOException {
        return install(new SCService(), dir);
    }

    public static <T extends SCService> T install(T service, File dir) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("smartcard", service);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        service.dir = dir;
        System.setProperty("sam.dir", dir.getPath());
        service.sysfs("01", "MIFAREAV2");
        return service;
    }

    /** Writes the SAM driver's device files: sam_presence ("01" when present) and sam_type. */
    public void sysfs(String presence, String type) throws IOException {
        Files.write(new File(dir, "sam_presence").toPath(), presence.getBytes());
        Files.write(new File(dir, "sam_type").toPath(), type.getBytes());
    }

    /** Key entry keyNum with key in each version (0, 1, 2; 0, 1 for 24-byte keys), a host key of keyType. */
    public KeyEntry putKey(int keyNum, int keyType, byte[] key) {
        KeyEntry e = new KeyEntry();
        e.set = keyType << 3;
        e.versions = key.length == 24 ? new int[] {0, 1} : new int[] {0, 1, 2};
        e.keys = new byte[e.versions.length][];
        Arrays.fill(e.keys, key);
        keyEntries.put(keyNum, e);
        return e;
    }

    @Override
    public byte[] ioctl(byte[] data, int ioctlCode, int arg) {
        status = fault;
        if (fault != 0) {
            return null;
        }
        if (ioctlCode == 0x03) {
            return readerVersion.clone();
        }
        return ioctlCode == 0x07 ? ByteBuffer.allocate(12).putInt(fd).putInt(clock).putInt(protocol).array() : null;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setLogicalChannel(byte logicalChannel) {
        channel = logicalChannel;
    }

    @Override
    public byte getLogicalChannel() {
        return channel;
    }

    @Override
    public byte[] transceive(byte[] cApdu, short expectedResponseLength, int userFormattedFrame) {
        status = fault != 0 ? fault : cApdu.length < 4 ? 0x21 : 0; // 0x21: APDU too short
        return status != 0 ? null : command(cApdu);
    }

    /** Answers one SAM command (CLA INS P1 P2 [Lc data] [Le]) with its data and status word. */
    protected byte[] command(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        if (ins != 0xA4) {
            step = 0;
        }
        try {
            switch (ins) {
                case 0x60:
                    return answer(concat(samVersion, new byte[] {(byte) mode}), 0x9000);
                case 0x64:
                    KeyEntry e = keyEntries.get(apdu[2] & 0xFF);
                    return e == null ? answer(null, 0x6984) : answer(e.bytes(mode), 0x9000);
                case 0xA4:
                    return mode == MODE_AV1 ? av1AuthenticateHost(data) : av2AuthenticateHost(data);
                default:
                    return answer(null, 0x6D00);
            }
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Part 1: key number and version, answers ek(RndB); part 2: ek(RndA | RndB'), answers ek(RndA'). */
    private byte[] av1AuthenticateHost(byte[] data) throws GeneralSecurityException {
        if (step == 0 || data.length == 2) {
            step = 0;
            int sw = selectKey(data, false);
            if (sw != 0) {
                return answer(null, sw);
            }
            int type = authEntry.type();
            rnd = random(type == KEY_3KTDES || aes(type) ? 16 : 8);
            iv = new byte[block(type)];
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, type, authKey, iv, rnd);
            keepIv(encrypted);
            step = 1;
            return answer(encrypted, 0x90AF);
        }
        step = 0;
        int n = rnd.length;
        if (data.length != 2 * n) {
            return answer(null, 0x6A80);
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, authEntry.type(), authKey, iv, data);
        keepIv(data);
        if (!Arrays.equals(Arrays.copyOfRange(plain, n, 2 * n), rotate(rnd, 1))) {
            return answer(null, 0x901E);
        }
        return answer(cipher(Cipher.ENCRYPT_MODE, authEntry.type(), authKey, iv, rotate(Arrays.copyOf(plain, n), 1)), 0x9000);
    }

    /** Part 1: key number, version, host mode, answers Rnd2; part 2: MAC and Rnd1, answers MAC and ek(RndB); part 3: ek(RndA | RndB''), answers ek(RndA''). */
    private byte[] av2AuthenticateHost(byte[] data) throws GeneralSecurityException {
        if (step == 0 || data.length == 3) {
            step = 0;
            int sw = data.length != 3 ? 0x6A80 : selectKey(data, true);
            if (sw != 0) {
                return answer(null, sw);
            }
            hostMode = data[2];
            rnd2 = random(12);
            step = 2;
            return answer(rnd2, 0x90AF);
        }
        int type = authEntry.type();
        if (step == 2) {
            step = 0;
            if (data.length != 20) {
                return answer(null, 0x6A80);
            }
            byte[] rnd1 = Arrays.copyOfRange(data, 8, 20);
            if (!Arrays.equals(Arrays.copyOf(data, 8), truncatedMac(rnd2))) {
                return answer(null, 0x901E);
            }
            byte[] sv = sessionVector(rnd1, rnd2, 7, type == KEY_AES128 ? 0x91 : 0x93);
            sessionKey = cipher(Cipher.ENCRYPT_MODE, type, authKey, new byte[16], sv);
            if (type == KEY_AES192) {
                byte[] b = cipher(Cipher.ENCRYPT_MODE, type, authKey, new byte[16], sessionVector(rnd1, rnd2, 6, 0x94));
                sessionKey = concat(sessionKey, Arrays.copyOfRange(b, 8, 16));
                for (int i = 0; i < 8; i++) {
                    sessionKey[8 + i] ^= b[i];
                }
            }
            rnd = random(16);
            step = 3;
            return answer(concat(truncatedMac(rnd1), cipher(Cipher.ENCRYPT_MODE, type, sessionKey, new byte[16], rnd)), 0x90AF);
        }
        step = 0;
        if (data.length != 32) {
            return answer(null, 0x6A80);
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, type, sessionKey, new byte[16], data);
        if (!Arrays.equals(Arrays.copyOfRange(plain, 16, 32), rotate(rnd, 2))) {
            return answer(null, 0x901E);
        }
        return answer(cipher(Cipher.ENCRYPT_MODE, type, sessionKey, new byte[16], rotate(Arrays.copyOf(plain, 16), 2)), 0x9000);
    }

    /** Picks the key entry and version that data[0], data[1] name; 0, or the status word that refuses them. */
    private int selectKey(byte[] data, boolean av2) {
        authEntry = data.length < 2 ? null : keyEntries.get(data[0] & 0xFF);
        if (authEntry == null) {
            return 0x6984;
        }
        authKey = null;
        for (int i = 0; i < authEntry.versions.length; i++) {
            if (authEntry.versions[i] == (data[1] & 0xFF)) {
                authKey = authEntry.keys[i];
            }
        }
        int type = authEntry.type();
        if (authKey == null) {
            return 0x6A82;
        }
        boolean refused = (authEntry.set & 0x200) != 0 || type == KEY_MIFARE || type > KEY_2KTDES_ISO_CRC32
                || av2 && (!aes(type) || data[0] != 0 && (authEntry.extSet & 7) != 0);
        return refused ? 0x6985 : 0;
    }

    private void keepIv(byte[] last) {
        if ((authEntry.set & 4) != 0) {
            iv = Arrays.copyOfRange(last, last.length - iv.length, last.length);
        }
    }

    /** CMAC over rnd | host mode | zero padding, its odd bytes kept. */
    private byte[] truncatedMac(byte[] rnd) throws GeneralSecurityException {
        byte[] input = Arrays.copyOf(rnd, 16);
        input[12] = (byte) hostMode;
        byte[] mac = cmac(authEntry.type(), authKey, input);
        byte[] truncated = new byte[mac.length / 2];
        for (int i = 0; i < truncated.length; i++) {
            truncated[i] = mac[2 * i + 1];
        }
        return truncated;
    }

    /** Rnd1[o..o+4] | Rnd2[o..o+4] | Rnd1[7-o..11-o] XOR Rnd2[7-o..11-o] | constant. */
    private static byte[] sessionVector(byte[] rnd1, byte[] rnd2, int o, int constant) {
        byte[] sv = new byte[16];
        for (int i = 0; i < 5; i++) {
            sv[i] = rnd1[o + i];
            sv[5 + i] = rnd2[o + i];
            sv[10 + i] = (byte) (rnd1[7 - o + i] ^ rnd2[7 - o + i]);
        }
        sv[15] = (byte) constant;
        return sv;
    }

    public static boolean aes(int keyType) {
        return keyType == KEY_AES128 || keyType == KEY_AES192;
    }

    public static int block(int keyType) {
        return aes(keyType) ? 16 : 8;
    }

    /** CBC without padding under a key of a SAM key type: AES, or DESede (a 16-byte key as K1 K2 K1). */
    public static byte[] cipher(int opmode, int keyType, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        boolean aes = aes(keyType);
        if (!aes && key.length == 16) {
            key = concat(key, Arrays.copyOf(key, 8));
        }
        Cipher cipher = Cipher.getInstance(aes ? "AES/CBC/NoPadding" : "DESede/CBC/NoPadding");
        cipher.init(opmode, new SecretKeySpec(key, aes ? "AES" : "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** CMAC (NIST SP 800-38B) under a key of a SAM key type. */
    public static byte[] cmac(int keyType, byte[] key, byte[] data) throws GeneralSecurityException {
        int n = block(keyType);
        byte[] k1 = shiftLeft(cipher(Cipher.ENCRYPT_MODE, keyType, key, new byte[n], new byte[n]));
        int length = Math.max(n, (data.length + n - 1) / n * n);
        byte[] m = Arrays.copyOf(data, length);
        byte[] k = k1;
        if (data.length != length) {
            m[data.length] = (byte) 0x80;
            k = shiftLeft(k1);
        }
        for (int i = 0; i < n; i++) {
            m[length - n + i] ^= k[i];
        }
        return Arrays.copyOfRange(cipher(Cipher.ENCRYPT_MODE, keyType, key, new byte[n], m), length - n, length);
    }

    private static byte[] shiftLeft(byte[] l) {
        byte[] d = new byte[l.length];
        for (int i = 0; i < l.length; i++) {
            d[i] = (byte) (l[i] << 1 | (i + 1 < l.length ? (l[i + 1] & 0xFF) >> 7 : 0));
        }
        if (l[0] < 0) {
            d[l.length - 1] ^= l.length == 16 ? 0x87 : 0x1B;
        }
        return d;
    }

    public static byte[] rotate(byte[] b, int left) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[(i + left) % b.length];
        }
        return r;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    private byte[] random(int n) {
        byte[] r = new byte[n];
        random.nextBytes(r);
        return r;
    }

    /** data followed by the status word. */
    protected static byte[] answer(byte[] data, int sw) {
        return concat(data == null ? new byte[0] : data, new byte[] {(byte) (sw >> 8), (byte) sw});
    }
}
