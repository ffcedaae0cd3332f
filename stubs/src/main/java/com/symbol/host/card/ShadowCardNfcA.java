/*
 * Stand-in for the NFC stack's NfcA link to a card (Robolectric has no NfcA shadow): the link
 * state (as Robolectric keeps it for every tag technology), its timeout, and each frame handed to
 * the Card whose tag the NfcA was made from.
 */
package com.symbol.host.card;

import android.nfc.tech.NfcA;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;

@Implements(NfcA.class)
public class ShadowCardNfcA extends ShadowBasicTagTechnology {
    @RealObject
    private NfcA realNfcA;
    private int timeout = 618;

    @Implementation
    protected int getTimeout() {
        return timeout;
    }

    @Implementation
    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        if (!isConnected()) {
            throw new IOException("Not connected");
        }
        return Card.of(realNfcA.getTag()).answer(data);
    }
}
