/*
 * Stand-in for the NFC stack's IsoDep link to a card: Robolectric's IsoDep shadow with its
 * transceive handed to the Card whose tag the IsoDep was made from (name it in the module's
 * robolectric.properties: shadows=com.symbol.host.card.ShadowCardIsoDep).
 */
package com.symbol.host.card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {
    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        super.__constructor__(tag);
        this.tag = tag;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        Card card = Card.of(tag);
        return card == null ? super.transceive(data) : card.answer(data);
    }
}
