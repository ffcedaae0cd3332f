/*
 * Stand-in for a MIFARE DESFire card (native command set over IsoDep): its memory, applications with their
 * keys and files (standard data, value, linear and cyclic record files, with their ISO file ids), the
 * selected application, native authentication under the application's keys (3DES, as the SAM stand-in
 * computes it), the data of enciphered files (communication mode 3) under the session key of that
 * authentication, and transactions: value and record changes stand until commit and go on abort.
 */
package com.symbol.host.card;

import android.nfc.Tag;
import android.os.Bundle;

import com.android.server.SCService;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class DesfireCard extends Card {
    public static final int OK = 0x00, MORE = 0xAF, NO_SUCH_KEY = 0x40, LENGTH = 0x7E, DENIED = 0x9D,
            PARAMETER = 0x9E, NO_APP = 0xA0, AUTH = 0xAE, BOUNDARY = 0xBE, NO_FILE = 0xF0, ILLEGAL = 0x1C,
            INTEGRITY = 0x1E;

    public static class File {
        public int type, comm, access;
        /** The ISO file id (2 bytes as the card lists them), or null. */
        public byte[] isoFid;
        public byte[] data;
        public int lower, upper, value, recordSize, maxRecords;
        public boolean limitedCredit;
        public final List<byte[]> records = new ArrayList<>();
        boolean pending;
        int pendingValue;
        List<byte[]> pendingRecords;
    }

    public static class App {
        public final byte[] aid;
        public byte[] isoFid = new byte[2], dfName = new byte[0];
        public int keySettings = 0x0F;
        public byte[][] keys;
        public byte[] keyVersions;
        public final Map<Integer, File> files = new LinkedHashMap<>();

        App(byte[] aid, int keyCount) {
            this.aid = aid;
            keys = new byte[keyCount][];
            for (int i = 0; i < keyCount; i++) {
                keys[i] = new byte[16];
            }
            keyVersions = new byte[keyCount];
        }
    }

    public final byte[] hardware = {4, 1, 1, 1, 0, 0x18, 5}, software = {4, 1, 1, 1, 4, 0x18, 5};
    public final byte[] batch = {1, 2, 3, 4, 5};
    public int week = 0x10, year = 0x14, memory = 0x2000;
    private final App picc = new App(new byte[3], 1);
    public final Map<String, App> apps = new LinkedHashMap<>();

    private App selected = picc;
    private int authenticatedKeyNo = -1;
    private byte[] rndB, session;
    private int authKeyNo;
    private boolean authPending;
    /** Frames still to send on AF, or the write that further AF frames continue. */
    private final List<byte[]> out = new ArrayList<>();
    private File writing;
    private ByteArrayOutputStream written;
    private int writeOffset, writeLength;
    private boolean writingRecord;

    public DesfireCard(byte[] uid) {
        super(uid);
    }

    public Tag tag() {
        return tag(3, new Bundle());
    }

    public App addApp(int aid0, int aid1, int aid2, int keyCount) {
        App app = new App(new byte[] {(byte) aid0, (byte) aid1, (byte) aid2}, keyCount);
        apps.put(Arrays.toString(app.aid), app);
        return app;
    }

    public static File dataFile(int access, byte[] data) {
        File f = file(0, access);
        f.data = data;
        return f;
    }

    public static File valueFile(int access, int lower, int upper, int value) {
        File f = file(2, access);
        f.lower = lower;
        f.upper = upper;
        f.value = value;
        return f;
    }

    public static File recordFile(boolean cyclic, int access, int recordSize, int maxRecords) {
        File f = file(cyclic ? 4 : 3, access);
        f.recordSize = recordSize;
        f.maxRecords = maxRecords;
        return f;
    }

    private static File file(int type, int access) {
        File f = new File();
        f.type = type;
        f.access = access;
        return f;
    }

    @Override
    public byte[] answer(byte[] c) {
        int ins = c[0] & 0xFF;
        try {
            if (ins == MORE && authPending) {
                authPending = false;
                return authenticate2(c);
            }
            authPending = false;
            if (ins == MORE) {
                return more(range(c, 1, c.length));
            }
            out.clear();
            writing = null;
            switch (ins) {
                case 0x60:
                    out.add(frame(MORE, software));
                    out.add(frame(OK, concat(uid, batch, new byte[] {(byte) week, (byte) year})));
                    return frame(MORE, hardware);
                case 0x6A:
                    if (selected != picc) {
                        return frame(DENIED, new byte[0]);
                    }
                    ByteArrayOutputStream ids = new ByteArrayOutputStream();
                    for (App a : apps.values()) {
                        ids.write(a.aid, 0, 3);
                    }
                    return frame(OK, ids.toByteArray());
                case 0x6E:
                    int free = memory;
                    for (App a : apps.values()) {
                        for (File f : a.files.values()) {
                            free -= f.type == 2 ? 4 : f.type > 2 ? f.recordSize * f.maxRecords : f.data.length;
                        }
                    }
                    return frame(OK, le(free, 3));
                case 0x6D:
                    List<App> list = new ArrayList<>(apps.values());
                    for (int i = 0; i < list.size(); i++) {
                        App a = list.get(i);
                        out.add(frame(i == list.size() - 1 ? OK : MORE, concat(a.aid, a.isoFid, a.dfName)));
                    }
                    return out.isEmpty() ? frame(OK, new byte[0]) : out.remove(0);
                case 0x5A:
                    App app = Arrays.equals(range(c, 1, 4), picc.aid) ? picc : apps.get(Arrays.toString(range(c, 1, 4)));
                    if (app == null) {
                        return frame(NO_APP, new byte[0]);
                    }
                    abort();
                    selected = app;
                    authenticatedKeyNo = -1;
                    return frame(OK, new byte[0]);
                case 0x45:
                    return frame(OK, new byte[] {(byte) selected.keySettings, (byte) selected.keys.length});
                case 0x64:
                    return (c[1] & 0xFF) >= selected.keys.length ? frame(NO_SUCH_KEY, new byte[0])
                            : frame(OK, new byte[] {selected.keyVersions[c[1] & 0xFF]});
                case 0x0A:
                    return authenticate(c);
                case 0x6F:
                    ByteArrayOutputStream fids = new ByteArrayOutputStream();
                    for (int fid : selected.files.keySet()) {
                        fids.write(fid);
                    }
                    return frame(OK, fids.toByteArray());
                case 0x61:
                    ByteArrayOutputStream isoFids = new ByteArrayOutputStream();
                    for (File f : selected.files.values()) {
                        if (f.isoFid != null) {
                            isoFids.write(f.isoFid, 0, 2);
                        }
                    }
                    return chunks(file(0, 0), isoFids.toByteArray());
                case 0xC7:
                    commit();
                    return frame(OK, new byte[0]);
                case 0xA7:
                    abort();
                    return frame(OK, new byte[0]);
                default:
                    return fileCommand(ins, c);
            }
        } catch (GeneralSecurityException | ArrayIndexOutOfBoundsException e) {
            return frame(LENGTH, new byte[0]);
        }
    }

    private byte[] fileCommand(int ins, byte[] c) throws GeneralSecurityException {
        File f = c.length > 1 ? selected.files.get(c[1] & 0xFF) : null;
        if (f == null) {
            return frame(ins == 0xF5 || ins == 0xBD || ins == 0x3D || ins == 0x6C || ins == 0x0C || ins == 0xDC
                    || ins == 0x1C || ins == 0xBB || ins == 0x3B || ins == 0xEB ? NO_FILE : ILLEGAL, new byte[0]);
        }
        boolean value = f.type == 2, record = f.type >= 3;
        switch (ins) {
            case 0xF5:
                byte[] head = {(byte) f.type, (byte) f.comm, (byte) f.access, (byte) (f.access >> 8)};
                if (value) {
                    return frame(OK, concat(head, le(f.lower, 4), le(f.upper, 4), le(f.value, 4),
                            new byte[] {(byte) (f.limitedCredit ? 1 : 0)}));
                }
                return frame(OK, record ? concat(head, le(f.recordSize, 3), le(f.maxRecords, 3), le(f.records.size(), 3))
                        : concat(head, le(f.data.length, 3)));
            case 0xBD:
                if (value || record) {
                    return frame(ILLEGAL, new byte[0]);
                }
                if (!may(f, 12)) {
                    return frame(DENIED, new byte[0]);
                }
                int off = le(c, 2, 3), len = le(c, 5, 3);
                len = len == 0 ? f.data.length - off : len;
                if (off + len > f.data.length) {
                    return frame(BOUNDARY, new byte[0]);
                }
                return chunks(f, range(f.data, off, off + len));
            case 0x3D:
            case 0x3B:
                if ((ins == 0x3D) == (value || record) || ins == 0x3B && !record) {
                    return frame(ILLEGAL, new byte[0]);
                }
                if (!may(f, 8)) {
                    return frame(DENIED, new byte[0]);
                }
                writing = f;
                writingRecord = ins == 0x3B;
                writeOffset = le(c, 2, 3);
                writeLength = le(c, 5, 3);
                written = new ByteArrayOutputStream();
                return more(range(c, 8, c.length));
            case 0x6C:
                if (!value) {
                    return frame(ILLEGAL, new byte[0]);
                }
                return may(f, 12) ? frame(OK, le(f.value, 4)) : frame(DENIED, new byte[0]);
            case 0x0C:
            case 0x1C:
            case 0xDC:
                if (!value) {
                    return frame(ILLEGAL, new byte[0]);
                }
                if (!may(f, ins == 0xDC ? 12 : 0)) {
                    return frame(DENIED, new byte[0]);
                }
                int amount = le(c, 2, 4);
                int base = f.pending ? f.pendingValue : f.value;
                int result = ins == 0xDC ? base - amount : base + amount;
                if (amount < 0 || result > f.upper || result < f.lower) {
                    return frame(BOUNDARY, new byte[0]);
                }
                f.pendingValue = result;
                f.pending = true;
                return frame(OK, new byte[0]);
            case 0xBB:
                if (!record) {
                    return frame(ILLEGAL, new byte[0]);
                }
                if (!may(f, 12)) {
                    return frame(DENIED, new byte[0]);
                }
                int n = f.records.size(), skip = le(c, 2, 3), count = le(c, 5, 3);
                count = count == 0 ? n - skip : count;
                if (skip + count > n || count <= 0) {
                    return frame(BOUNDARY, new byte[0]);
                }
                ByteArrayOutputStream rec = new ByteArrayOutputStream();
                for (int i = n - skip - count; i < n - skip; i++) {
                    rec.write(f.records.get(i), 0, f.recordSize);
                }
                return chunks(f, rec.toByteArray());
            case 0xEB:
                if (!record) {
                    return frame(ILLEGAL, new byte[0]);
                }
                if (!may(f, 0)) {
                    return frame(DENIED, new byte[0]);
                }
                f.pendingRecords = new ArrayList<>();
                f.pending = true;
                return frame(OK, new byte[0]);
            default:
                return frame(ILLEGAL, new byte[0]);
        }
    }

    /** Whether the current authentication grants the access right at bit shift (12 read, 8 write, 4 read-write, 0 change) or read-write. */
    private boolean may(File f, int shift) {
        int key = f.access >> shift & 0xF, rw = f.access >> 4 & 0xF;
        return key == 0xE || rw == 0xE || authenticatedKeyNo >= 0 && (key == authenticatedKeyNo || rw == authenticatedKeyNo);
    }

    /** Continues an answer in frames or a write with the data of an AF frame (enciphered in mode 3: the data, CRC and padding). */
    private byte[] more(byte[] data) throws GeneralSecurityException {
        if (writing == null) {
            return out.isEmpty() ? frame(ILLEGAL, new byte[0]) : out.remove(0);
        }
        written.write(data, 0, data.length);
        boolean enciphered = enciphered(writing);
        int length = enciphered ? (writeLength + 9) / 8 * 8 : writeLength;
        if (written.size() < length) {
            return frame(MORE, new byte[0]);
        }
        File f = writing;
        writing = null;
        byte[] bytes = range(written.toByteArray(), 0, length);
        if (enciphered && (bytes = decipher(session, bytes, writeLength)) == null) {
            return frame(INTEGRITY, new byte[0]);
        }
        if (!writingRecord) {
            if (writeOffset + writeLength > f.data.length) {
                return frame(BOUNDARY, new byte[0]);
            }
            System.arraycopy(bytes, 0, f.data, writeOffset, writeLength);
            return frame(OK, new byte[0]);
        }
        if (writeOffset + writeLength > f.recordSize) {
            return frame(BOUNDARY, new byte[0]);
        }
        if (f.pendingRecords == null) {
            if (f.type == 3 && f.records.size() == f.maxRecords) {
                return frame(BOUNDARY, new byte[0]);
            }
            f.pendingRecords = new ArrayList<>(f.records);
            f.pendingRecords.add(new byte[f.recordSize]);
            f.pending = true;
        }
        System.arraycopy(bytes, 0, f.pendingRecords.get(f.pendingRecords.size() - 1), writeOffset, writeLength);
        return frame(OK, new byte[0]);
    }

    private byte[] chunks(File f, byte[] data) throws GeneralSecurityException {
        if (enciphered(f)) {
            data = encipher(session, data);
        }
        for (int off = 59; off < data.length; off += 59) {
            out.add(frame(off + 59 >= data.length ? OK : MORE, range(data, off, Math.min(data.length, off + 59))));
        }
        return frame(data.length > 59 ? MORE : OK, range(data, 0, Math.min(59, data.length)));
    }

    private void commit() {
        for (File f : selected.files.values()) {
            if (f.pending && f.type == 2) {
                f.value = f.pendingValue;
            } else if (f.pending) {
                f.records.clear();
                f.records.addAll(f.pendingRecords.subList(Math.max(0, f.pendingRecords.size() - f.maxRecords),
                        f.pendingRecords.size()));
            }
            f.pending = false;
            f.pendingRecords = null;
        }
    }

    private void abort() {
        for (File f : selected.files.values()) {
            f.pending = false;
            f.pendingRecords = null;
        }
    }

    /** Native authentication: AF ek(RndB); then ek(RndA | RndB rotated) in, 00 ek(RndA rotated) out. */
    private byte[] authenticate(byte[] c) throws GeneralSecurityException {
        authenticatedKeyNo = -1;
        authKeyNo = c[1] & 0xFF;
        if (authKeyNo >= selected.keys.length) {
            return frame(NO_SUCH_KEY, new byte[0]);
        }
        rndB = new byte[8];
        new SecureRandom().nextBytes(rndB);
        authPending = true;
        return frame(MORE, crypt(Cipher.ENCRYPT_MODE, rndB));
    }

    /** The second authentication frame, which answer() gets as AF + 16 bytes. */
    private byte[] authenticate2(byte[] c) throws GeneralSecurityException {
        byte[] plain = crypt(Cipher.DECRYPT_MODE, range(c, 1, c.length));
        if (!Arrays.equals(range(plain, 8, 16), SCService.rotate(rndB, 1))) {
            return frame(AUTH, new byte[0]);
        }
        authenticatedKeyNo = authKeyNo;
        session = sessionKey(range(plain, 0, 8), rndB);
        return frame(OK, crypt(Cipher.ENCRYPT_MODE, SCService.rotate(range(plain, 0, 8), 1)));
    }

    private byte[] crypt(int mode, byte[] data) throws GeneralSecurityException {
        return SCService.cipher(mode, SCService.KEY_2KTDES_DESFIRE4, selected.keys[authKeyNo], new byte[8], data);
    }

    /** Whether a file's data goes enciphered: communication mode 3 under an authentication. */
    private boolean enciphered(File f) {
        return f.comm == 3 && authenticatedKeyNo >= 0;
    }

    /** The session key of a native authentication: RndA[0..4] | RndB[0..4] | RndA[4..8] | RndB[4..8]. */
    static byte[] sessionKey(byte[] rndA, byte[] rndB) {
        return concat(range(rndA, 0, 4), range(rndB, 0, 4), range(rndA, 4, 8), range(rndB, 4, 8));
    }

    /** Data | its CRC (LSB first) | zeros to whole 8-byte blocks, enciphered under the session key (CBC from a zero IV). */
    static byte[] encipher(byte[] session, byte[] data) throws GeneralSecurityException {
        byte[] plain = Arrays.copyOf(concat(data, le(crc(data), 2)), (data.length + 9) / 8 * 8);
        return SCService.cipher(Cipher.ENCRYPT_MODE, SCService.KEY_2KTDES_DESFIRE4, session, new byte[8], plain);
    }

    /** The first n bytes of what encipher gave, or null when their CRC does not follow them. */
    static byte[] decipher(byte[] session, byte[] data, int n) throws GeneralSecurityException {
        byte[] plain = SCService.cipher(Cipher.DECRYPT_MODE, SCService.KEY_2KTDES_DESFIRE4, session, new byte[8], data);
        return n + 2 <= plain.length && le(plain, n, 2) == crc(range(plain, 0, n)) ? range(plain, 0, n) : null;
    }

    /** CRC-16 of ISO/IEC 14443-3 type A (reflected polynomial 0x8408, initial 0x6363). */
    private static int crc(byte[] data) {
        int crc = 0x6363;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x8408 : crc >>> 1;
            }
        }
        return crc;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            b.write(p, 0, p.length);
        }
        return b.toByteArray();
    }
}
