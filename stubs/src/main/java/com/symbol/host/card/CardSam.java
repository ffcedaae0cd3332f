/*
 * Stand-in for the MIFARE SAM's card-side commands, which the SAM reader stand-in
 * (com.android.server.SCService) leaves out: DESFire native authentication (INS 0A), MIFARE Plus
 * authentication (A3) with the combined read (33) and write (34) that MAC and encipher under its
 * session keys, and the encipher (ED) and decipher (DD) of the data of enciphered DESFire files under
 * the DESFire session key, or after the MIFARE authentication (1C) of its session stream. It uses its
 * own key entries and computes as DesfireCard and MifarePlusCard do,
 * so that the card's key authenticates and a wrong one is refused (90 1E). install(dir) registers
 * it as the app's "smartcard" service.
 */
package com.symbol.host.card;

import com.android.server.SCService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;

public class CardSam extends SCService {
    private byte[] key, rnd, desfireRndB, session;
    private byte[] mfpKey, rndA, rndB, kEnc, kMac, readHeader = new byte[1], mifareKey, uid, nT, nR;
    private boolean firstAuth;
    private final ByteArrayOutputStream chain = new ByteArrayOutputStream(), enciphering = new ByteArrayOutputStream(),
            deciphering = new ByteArrayOutputStream();
    private int decipherLength;
    private MifarePlusCard.Sl2Stream stream;

    public static CardSam install(File dir) throws IOException {
        return install(new CardSam(), dir);
    }

    @Override
    protected byte[] command(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        try {
            switch (ins) {
                case 0x0A:
                    return desfireAuthenticate(data);
                case 0xA3:
                    return mfpAuthenticate(apdu[2], data);
                case 0x33:
                    return combinedRead(apdu[2], apdu[3], data);
                case 0x34:
                    return combinedWrite(apdu[2], data);
                case 0x1C:
                    return mifareAuthenticate(apdu);
                case 0xED:
                case 0xDD:
                    return stream == null ? desfireCipher(ins, apdu[2], data)
                            : answer(stream.apply(ins == 0xED ? data : Arrays.copyOfRange(data, 1, data.length)), 0x9000);
                default:
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        rnd = null;
        return super.command(apdu);
    }

    /** Part 1 (starts afresh): key number, version, ek(RndB): answers ek(RndA | RndB rotated); part 2: ek(RndA rotated), keeps the session key. */
    private byte[] desfireAuthenticate(byte[] data) throws GeneralSecurityException {
        if (data.length % 8 == 2) {
            session = null;
            key = key(data[0], data[1]);
            if (key == null) {
                return answer(null, 0x6A82);
            }
            desfireRndB = crypt(Cipher.DECRYPT_MODE, Arrays.copyOfRange(data, 2, data.length));
            rnd = new byte[desfireRndB.length];
            new SecureRandom().nextBytes(rnd);
            return answer(crypt(Cipher.ENCRYPT_MODE, concat(rnd, rotate(desfireRndB, 1))), 0x90AF);
        }
        byte[] rndA = crypt(Cipher.DECRYPT_MODE, data);
        boolean ok = Arrays.equals(rndA, rotate(rnd, 1));
        if (ok) {
            session = DesfireCard.sessionKey(rnd, desfireRndB);
            stream = null;
            enciphering.reset();
            deciphering.reset();
        }
        rnd = null;
        return answer(null, ok ? 0x9000 : 0x901E);
    }

    /**
     * ED: data of an enciphered file (P1 AF: more follows, 00: the last part), answers it enciphered with CRC and padding;
     * DD: length (3 bytes) and enciphered data, then further parts without the length while the data and CRC need more
     * (answered 90 AF), answers the data of each part.
     */
    private byte[] desfireCipher(int ins, byte p1, byte[] data) throws GeneralSecurityException {
        if (session == null) {
            return answer(null, 0x6985);
        }
        if (ins == 0xDD) {
            if (deciphering.size() == 0) {
                decipherLength = Card.le(data, 0, 3);
                data = Arrays.copyOfRange(data, 3, data.length);
            }
            deciphering.write(data, 0, data.length);
            byte[] all = deciphering.toByteArray();
            int from = Math.min(all.length - data.length, decipherLength);
            if (all.length < (decipherLength + 2 + 7) / 8 * 8) {
                byte[] plain = cipher(Cipher.DECRYPT_MODE, KEY_2KTDES_DESFIRE4, session, new byte[8], all);
                return answer(Arrays.copyOfRange(plain, from, Math.min(all.length, decipherLength)), 0x90AF);
            }
            deciphering.reset();
            byte[] plain = DesfireCard.decipher(session, all, decipherLength);
            return plain == null ? answer(null, 0x901E) : answer(Arrays.copyOfRange(plain, from, plain.length), 0x9000);
        }
        enciphering.write(data, 0, data.length);
        byte[] all = enciphering.toByteArray();
        boolean more = p1 == (byte) 0xAF;
        byte[] c = more ? cipher(Cipher.ENCRYPT_MODE, KEY_2KTDES_DESFIRE4, session, new byte[8], all) : DesfireCard.encipher(session, all);
        if (!more) {
            enciphering.reset();
        }
        return answer(Arrays.copyOfRange(c, all.length - data.length, c.length), more ? 0x90AF : 0x9000);
    }

    /** Part 1 (P1 0C first, 0E following): key, version, ek(RndB), answers ek(RndA | RndB rotated); part 2: the card's answer. */
    private byte[] mfpAuthenticate(byte p1, byte[] data) throws GeneralSecurityException {
        if (p1 != 0) {
            mfpKey = key(data[0], data[1]);
            if (mfpKey == null) {
                return answer(null, 0x6A82);
            }
            firstAuth = p1 == 0x0C;
            rndB = MifarePlusCard.aes(Cipher.DECRYPT_MODE, mfpKey, Arrays.copyOfRange(data, 2, data.length));
            rndA = new byte[16];
            new SecureRandom().nextBytes(rndA);
            return answer(MifarePlusCard.aes(Cipher.ENCRYPT_MODE, mfpKey, concat(rndA, rotate(rndB, 1))), 0x90AF);
        }
        byte[] plain = MifarePlusCard.aes(Cipher.DECRYPT_MODE, mfpKey, data);
        int at = firstAuth ? 4 : 0;
        if (rndA == null || !Arrays.equals(Arrays.copyOfRange(plain, at, at + 16), rotate(rndA, 1))) {
            return answer(null, 0x901E);
        }
        byte[][] k = MifarePlusCard.sessionKeys(mfpKey, rndA, rndB);
        kEnc = k[0];
        kMac = k[1];
        rndA = null;
        return answer(firstAuth ? Arrays.copyOfRange(plain, 20, 32) : null, 0x9000);
    }

    /** P1 0: a read command, answers its MAC; 1 (after a command) or 2: the card's answer in parts (P2 AF until the last), answers its data. */
    private byte[] combinedRead(byte mode, byte p2, byte[] data) throws GeneralSecurityException {
        if (kMac == null) {
            return answer(null, 0x6985);
        }
        if (mode == 0) {
            readHeader = data;
            return answer(MifarePlusCard.mac(kMac, data), 0x9000);
        }
        chain.write(data, 0, data.length);
        if (p2 != 0) {
            return answer(null, 0x90AF);
        }
        byte[] r = chain.toByteArray();
        chain.reset();
        boolean mac = mode == 1 ? (readHeader[0] & 1) != 0 : (r.length - 1) % 16 == 8;
        int end = r.length - (mac ? 8 : 0);
        if (mac && !Arrays.equals(Arrays.copyOfRange(r, end, r.length), MifarePlusCard.mac(kMac, Arrays.copyOf(r, end)))) {
            return answer(null, 0x901E);
        }
        byte[] payload = Arrays.copyOfRange(r, 1, end);
        boolean plain = mode == 1 && (readHeader[0] & 2) != 0;
        return answer(plain ? payload : MifarePlusCard.aes(Cipher.DECRYPT_MODE, kEnc, payload), 0x9000);
    }

    /** P1 0: a write or value command, answers its data (enciphered unless plain) and MAC; 1: the card's answer, checks its MAC. */
    private byte[] combinedWrite(byte mode, byte[] data) throws GeneralSecurityException {
        if (kMac == null) {
            return answer(null, 0x6985);
        }
        if (mode != 0) {
            boolean ok = data.length != 9 || Arrays.equals(Arrays.copyOfRange(data, 1, 9),
                    MifarePlusCard.mac(kMac, Arrays.copyOf(data, 1)));
            return answer(null, ok ? 0x9000 : 0x901E);
        }
        int ins = data[0] & 0xFF;
        int head = ins >= 0xB6 && ins <= 0xB9 ? 5 : 3;
        byte[] body = Arrays.copyOfRange(data, head, data.length);
        if (body.length > 0 && (ins > 0xA3 || (ins & 2) == 0)) {
            body = MifarePlusCard.aes(Cipher.ENCRYPT_MODE, kEnc, body);
        }
        return answer(concat(body, MifarePlusCard.mac(kMac, concat(Arrays.copyOf(data, head), body))), 0x9000);
    }

    /** Part 1: UID, key number, version, type (0A key A, 0B key B), the card's 90 and nonce: answers the reader's nonce and proof; part 2: the card's 90 and proof. */
    private byte[] mifareAuthenticate(byte[] apdu) throws GeneralSecurityException {
        if (apdu.length > 12) {
            byte[] keys = key(apdu[9], apdu[10]);
            if (keys == null || keys.length != 12) {
                return answer(null, 0x6A82);
            }
            mifareKey = apdu[11] == 0x0A ? Arrays.copyOf(keys, 6) : Arrays.copyOfRange(keys, 6, 12);
            uid = Arrays.copyOfRange(apdu, 5, 9);
            nT = Arrays.copyOfRange(apdu, 13, 17);
            nR = new byte[4];
            new SecureRandom().nextBytes(nR);
            stream = null;
            session = null;
            return answer(concat(nR, MifarePlusCard.Sl2Stream.proof(mifareKey, uid, nT, nR, 'R')), 0x90AF);
        }
        boolean ok = nT != null && Arrays.equals(Arrays.copyOfRange(apdu, 6, 10),
                MifarePlusCard.Sl2Stream.proof(mifareKey, uid, nT, nR, 'T'));
        stream = ok ? new MifarePlusCard.Sl2Stream(mifareKey, nT, nR) : null;
        nT = null;
        return answer(null, ok ? 0x9000 : 0x901E);
    }

    /** The key of a key entry's version, or null. */
    protected byte[] key(byte keyNum, byte version) {
        KeyEntry e = keyEntries.get(keyNum & 0xFF);
        for (int i = 0; e != null && i < e.versions.length; i++) {
            if (e.versions[i] == (version & 0xFF)) {
                return e.keys[i];
            }
        }
        return null;
    }

    private byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
        return cipher(mode, KEY_2KTDES_DESFIRE4, key, new byte[8], data);
    }
}
