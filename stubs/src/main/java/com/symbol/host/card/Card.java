/*
 * Stand-in for a contactless card in the reader's field (the device's NFC controller and the card
 * itself): a card answers each command frame from its own state. tag() gives the Tag that the NFC
 * stack would hand the app; ShadowCardIsoDep and ShadowCardNfcA route that tag's frames here.
 */
package com.symbol.host.card;

import android.nfc.Tag;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class Card {
    private static final Map<Tag, Card> FIELD = new WeakHashMap<>();

    public final byte[] uid;

    protected Card(byte[] uid) {
        this.uid = uid;
    }

    /** Answers one command frame. */
    public abstract byte[] answer(byte[] command);

    /** The card's tag with one technology (TagTechnology.ISO_DEP 3, NFC_A 1) and its extras. */
    public Tag tag(int tech, Bundle extras) {
        Tag tag = Tag.createMockTag(uid, new int[] {tech}, new Bundle[] {extras}, 1);
        FIELD.put(tag, this);
        return tag;
    }

    static Card of(Tag tag) {
        return FIELD.get(tag);
    }

    protected static byte[] frame(int status, byte[] data) {
        byte[] f = new byte[1 + data.length];
        f[0] = (byte) status;
        System.arraycopy(data, 0, f, 1, data.length);
        return f;
    }

    protected static byte[] range(byte[] b, int from, int to) {
        return Arrays.copyOfRange(b, from, to);
    }

    /** An unsigned little-endian number of n bytes at off. */
    protected static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[off + i] & 0xFF);
        }
        return v;
    }

    protected static byte[] le(int v, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (v >> 8 * i);
        }
        return b;
    }
}
