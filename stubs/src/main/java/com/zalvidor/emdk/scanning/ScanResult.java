/* Stand-in for the device's scanner API: one decoded label (data, label type, raw packets). */
package com.zalvidor.emdk.scanning;

import java.util.ArrayList;

public class ScanResult {
    private final String mData;
    private final String mLabelType;

    public ScanResult(String data, String labelType) {
        mData = data;
        mLabelType = labelType;
    }

    public String getLabelType() { return mLabelType; }

    public ArrayList<byte[]> getDecodePackets() {
        ArrayList<byte[]> packets = new ArrayList<byte[]>();
        packets.add(mData.getBytes());
        return packets;
    }

    @Override
    public String toString() { return mData; }
}
