/*
 * Stand-in for a MIFARE Plus card: 256 blocks of 16 bytes in 32-block-aligned sectors of 4, its
 * AES sector keys (key block 0x4000 + 2 * sector, + 1 for key B) and MIFARE keys A and B, and the
 * authenticated sector. At security level 3 (over IsoDep) it answers the AES authentication (first
 * 0x70/0x72, following 0x76/0x72, reset 0x78) and the read, write and value commands with their
 * MACs and enciphering under the session keys; at level 2 (over NfcA) the MIFARE authentication
 * (0x60/0x61) and then read (0x38), write (0xA8) and value frames (decrement 0xC0, increment 0xC1 and
 * restore 0xC2 into the transfer buffer, transfer 0xB0) enciphered with the session's stream, and the
 * following AES authentication (0x76/0x72) as at level 3.
 * Its computations match CardSam's, so the SAM's key authenticates and a wrong key is refused.
 */
package com.symbol.host.card;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import com.android.server.SCService;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class MifarePlusCard extends Card {
    public static final int OK = 0x90, AUTH_ERROR = 0x06, MAC_ERROR = 0x08, BLOCK_ERROR = 0x09,
            COMMAND_ERROR = 0x0B, FORMAT_ERROR = 0x0C, VALUE_ERROR = 0x0F;

    public final byte[][] blocks = new byte[256][16];
    /** AES keys by key block number. */
    public final Map<Integer, byte[]> aesKeys = new HashMap<>();
    /** MIFARE keys A then B (12 bytes) by sector. */
    public final Map<Integer, byte[]> mifareKeys = new HashMap<>();
    public final int level;

    private final SecureRandom random = new SecureRandom();
    private int sector = -1, authBlock;
    private byte[] rndB, kEnc, kMac, transfer;
    private boolean firstAuth;
    private Sl2Stream stream;
    private byte[] nonce;
    /** The block that the next level-2 frame writes, with the block count or (pendingOp) the increment or decrement it ends. */
    private int writeBlock = -1, writeCount, pendingOp;

    public MifarePlusCard(byte[] uid, int level) {
        super(uid);
        this.level = level;
    }

    public Tag tag() {
        if (level == 3) {
            return tag(3, new Bundle());
        }
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] {4, 0});
        return tag(1, nfcA);
    }

    @Override
    public byte[] answer(byte[] c) {
        try {
            return level == 3 ? sl3(c) : sl2(c);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (ArrayIndexOutOfBoundsException e) {
            return status(FORMAT_ERROR);
        }
    }

    private byte[] sl3(byte[] c) throws GeneralSecurityException {
        int ins = c[0] & 0xFF;
        if (ins == 0x70 || ins == 0x76) {
            authBlock = le(c, 1, 2);
            byte[] key = aesKeys.get(authBlock);
            if (key == null || ins == 0x76 && sector < 0) {
                sector = -1;
                return status(key == null ? BLOCK_ERROR : AUTH_ERROR);
            }
            firstAuth = ins == 0x70;
            rndB = random(16);
            return frame(OK, aes(Cipher.ENCRYPT_MODE, key, rndB));
        }
        if (ins == 0x72) {
            byte[] key = aesKeys.get(authBlock);
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, range(c, 1, 33));
            sector = -1;
            if (rndB == null || !Arrays.equals(range(plain, 16, 32), SCService.rotate(rndB, 1))) {
                return status(AUTH_ERROR);
            }
            byte[] rndA = range(plain, 0, 16);
            byte[][] k = sessionKeys(key, rndA, rndB);
            kEnc = k[0];
            kMac = k[1];
            sector = (authBlock - 0x4000) / 2;
            rndB = null;
            byte[] rotated = SCService.rotate(rndA, 1);
            return frame(OK, aes(Cipher.ENCRYPT_MODE, key, firstAuth
                    ? concat(random(4), rotated, new byte[12]) : rotated));
        }
        if (ins == 0x78) {
            sector = -1;
            return status(OK);
        }
        if (sector < 0) {
            return status(AUTH_ERROR);
        }
        if (ins >= 0x30 && ins <= 0x37) {
            int block = le(c, 1, 2), count = c[3] & 0xFF;
            if ((ins & 4) == 0 && !Arrays.equals(range(c, 4, 12), mac(range(c, 0, 4)))) {
                return status(MAC_ERROR);
            }
            if (!inSector(block, count)) {
                return status(BLOCK_ERROR);
            }
            byte[] data = new byte[16 * count];
            for (int i = 0; i < count; i++) {
                System.arraycopy(blocks[block + i], 0, data, 16 * i, 16);
            }
            return reply(ins, (ins & 2) != 0 ? data : aes(Cipher.ENCRYPT_MODE, kEnc, data));
        }
        int head = ins == 0xB6 || ins == 0xB7 || ins == 0xB8 || ins == 0xB9 ? 5 : 3;
        byte[] body = range(c, head, c.length - 8);
        if (!Arrays.equals(range(c, c.length - 8, c.length), mac(range(c, 0, c.length - 8)))) {
            return status(MAC_ERROR);
        }
        int block = le(c, 1, 2);
        if (!inSector(block, 1) || head == 5 && !inSector(le(c, 3, 2), 1)) {
            return status(BLOCK_ERROR);
        }
        if (ins >= 0xA0 && ins <= 0xA3) {
            byte[] data = (ins & 2) != 0 ? body : aes(Cipher.DECRYPT_MODE, kEnc, body);
            if (!inSector(block, data.length / 16)) {
                return status(BLOCK_ERROR);
            }
            for (int i = 0; i < data.length / 16; i++) {
                blocks[block + i] = range(data, 16 * i, 16 * i + 16);
            }
            return reply(ins, new byte[0]);
        }
        int amount = body.length == 0 ? 0 : le(aes(Cipher.DECRYPT_MODE, kEnc, body), 0, 4);
        int status = value(ins & 0xFE, block, amount, head == 5 ? le(c, 3, 2) : block);
        return status == OK ? reply(ins, new byte[0]) : status(status);
    }

    /** A value command (level 3's code, bit 0 clear) on block: loads the transfer buffer or writes it to block to as a value block; answers the status. */
    private int value(int op, int block, int amount, int to) {
        Integer value = value(blocks[block]);
        if (value == null && op != 0xB4 || op == 0xB4 && transfer == null) {
            return VALUE_ERROR;
        }
        switch (op) {
            case 0xB0:
            case 0xB6:
                transfer = le(value + amount, 4);
                break;
            case 0xB2:
            case 0xB8:
                transfer = le(value - amount, 4);
                break;
            case 0xC2:
                transfer = le(value, 4);
                break;
            case 0xB4:
                break;
            default:
                return COMMAND_ERROR;
        }
        if (op == 0xB4 || op == 0xB6 || op == 0xB8) {
            blocks[to] = valueBlock(transfer, (byte) to);
            transfer = null;
        }
        return OK;
    }

    private boolean inSector(int block, int count) {
        return count > 0 && block / 4 == sector && (block + count - 1) / 4 == sector;
    }

    /** 90, the data, and a MAC over both when the command asks for one (bit 0). */
    private byte[] reply(int ins, byte[] data) throws GeneralSecurityException {
        byte[] r = frame(OK, data);
        return (ins & 1) != 0 ? concat(r, mac(r)) : r;
    }

    /** The value of a value block (value, inverse, value, LSB first), or null. */
    public static Integer value(byte[] b) {
        byte[] v = valueBlock(range(b, 0, 4), b[12]);
        return Arrays.equals(v, b) ? le(b, 0, 4) : null;
    }

    private static byte[] valueBlock(byte[] v, byte address) {
        byte[] b = new byte[16];
        for (int i = 0; i < 4; i++) {
            b[i] = v[i];
            b[4 + i] = (byte) ~v[i];
            b[8 + i] = v[i];
        }
        b[12] = address;
        b[13] = (byte) ~address;
        b[14] = address;
        b[15] = (byte) ~address;
        return b;
    }

    /** The session keys: ek(RndA[0..8] | RndB[0..8]) for enciphering, ek(RndB[0..8] | RndA[0..8]) for MACs. */
    static byte[][] sessionKeys(byte[] key, byte[] rndA, byte[] rndB) throws GeneralSecurityException {
        return new byte[][] {aes(Cipher.ENCRYPT_MODE, key, concat(range(rndA, 0, 8), range(rndB, 0, 8))),
                aes(Cipher.ENCRYPT_MODE, key, concat(range(rndB, 0, 8), range(rndA, 0, 8)))};
    }

    private byte[] mac(byte[] data) throws GeneralSecurityException {
        return mac(kMac, data);
    }

    static byte[] mac(byte[] key, byte[] data) throws GeneralSecurityException {
        return range(SCService.cmac(SCService.KEY_AES128, key, data), 0, 8);
    }

    /** AES-CBC, zero IV, the data zero-padded to whole blocks. */
    static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        return SCService.cipher(mode, SCService.KEY_AES128, key, new byte[16],
                Arrays.copyOf(data, (data.length + 15) / 16 * 16));
    }

    /** At level 2 a frame is plain (an authentication) unless the session's stream deciphers it to a frame the card awaits. */
    private byte[] sl2(byte[] c) throws GeneralSecurityException {
        int ins = c[0] & 0xFF;
        boolean enciphered = stream != null && (writeBlock >= 0 || command(stream.peek(c)));
        if (!enciphered && c.length == 2 && (ins == 0x60 || ins == 0x61)) {
            sector = (c[1] & 0xFF) / 4;
            authBlock = ins;
            nonce = random(4);
            stream = null;
            return frame(OK, nonce);
        }
        if (nonce != null) {
            byte[] keys = mifareKeys.get(sector);
            byte[] key = keys == null ? new byte[6] : range(keys, authBlock == 0x60 ? 0 : 6, authBlock == 0x60 ? 6 : 12);
            byte[] nR = range(c, 0, 4), n = nonce, uid4 = range(uid, uid.length - 4, uid.length);
            nonce = null;
            if (!Arrays.equals(range(c, 4, 8), Sl2Stream.proof(key, uid4, n, nR, 'R'))) {
                return status(AUTH_ERROR);
            }
            stream = new Sl2Stream(key, n, nR);
            return frame(OK, Sl2Stream.proof(key, uid4, n, nR, 'T'));
        }
        if (!enciphered && (ins == 0x76 && c.length == 3 || ins == 0x72 && c.length == 33)) {
            return sl3(c);
        }
        if (stream == null) {
            return status(AUTH_ERROR);
        }
        byte[] p = stream.apply(c);
        if (writeBlock >= 0) {
            int block = writeBlock;
            writeBlock = -1;
            if (pendingOp != 0) {
                value(pendingOp, block, le(p, 0, 4), block);
                pendingOp = 0;
                return status(OK);
            }
            for (int i = 0; i < writeCount; i++) {
                blocks[block + i] = range(p, 16 * i, 16 * i + 16);
            }
            return frame(OK, stream.apply(new byte[] {0x0A}));
        }
        int op = p[0] & 0xFF, block = p[1] & 0xFF;
        boolean ok = command(p);
        if (ok && op == 0x38) {
            int count = p[2] & 0xFF;
            byte[] data = new byte[16 * count];
            for (int i = 0; i < count; i++) {
                System.arraycopy(blocks[block + i], 0, data, 16 * i, 16);
            }
            return frame(OK, stream.apply(data));
        }
        if (ok && op == 0xA8) {
            writeBlock = block;
            writeCount = p[2] & 0xFF;
        } else if (ok && (op == 0xC0 || op == 0xC1)) {
            ok = value(blocks[block]) != null;
            if (ok) {
                writeBlock = block;
                pendingOp = op == 0xC1 ? 0xB0 : 0xB2;
            }
        } else if (ok) {
            ok = value(op == 0xB0 ? 0xB4 : 0xC2, block, 0, block) == OK;
        }
        return frame(OK, stream.apply(new byte[] {(byte) (ok ? 0x0A : 0x04)}));
    }

    /** Whether a deciphered level-2 frame is a command on the authenticated sector: read or write (block, count) or a value command (block). */
    private boolean command(byte[] p) {
        int op = p[0] & 0xFF;
        return p.length == 3 && (op == 0x38 || op == 0xA8) && inSector(p[1] & 0xFF, p[2] & 0xFF)
                || p.length == 2 && (op == 0xC0 || op == 0xC1 || op == 0xC2 || op == 0xB0) && inSector(p[1] & 0xFF, 1);
    }

    private byte[] status(int status) {
        return new byte[] {(byte) status};
    }

    private byte[] random(int n) {
        byte[] r = new byte[n];
        random.nextBytes(r);
        return r;
    }

    static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            all = SCService.concat(all, p);
        }
        return all;
    }

    /**
     * Stands for the MIFARE session cipher: a key stream (AES-CTR under a key drawn from the
     * sector key and both nonces) that both sides run through in the order the bytes pass.
     */
    static class Sl2Stream {
        private final javax.crypto.spec.SecretKeySpec key;
        private int used;

        Sl2Stream(byte[] key, byte[] nT, byte[] nR) throws GeneralSecurityException {
            this.key = new javax.crypto.spec.SecretKeySpec(range(hash(key, nT, nR, new byte[] {'S'}), 0, 16), "AES");
        }

        byte[] apply(byte[] data) throws GeneralSecurityException {
            byte[] r = peek(data);
            used += data.length;
            return r;
        }

        /** The data run through the stream where it stands (from the counter block it is in), which stays there. */
        byte[] peek(byte[] data) throws GeneralSecurityException {
            Cipher ctr = Cipher.getInstance("AES/CTR/NoPadding");
            ctr.init(Cipher.ENCRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(java.nio.ByteBuffer.allocate(16).putInt(12, used / 16).array()));
            int skip = used % 16;
            return range(ctr.doFinal(concat(new byte[skip], data)), skip, skip + data.length);
        }

        /** The 4-byte answer of the reader (R) or the card (T) that proves it holds the key. */
        static byte[] proof(byte[] key, byte[] uid, byte[] nT, byte[] nR, char who) throws GeneralSecurityException {
            return range(hash(key, uid, nT, nR, new byte[] {(byte) who}), 0, 4);
        }

        private static byte[] hash(byte[]... parts) throws GeneralSecurityException {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            for (byte[] p : parts) {
                d.update(p);
            }
            return d.digest();
        }
    }
}
