/* Stand-in for the device's scanner API: a parameter's integer range with its step. */
package com.zalvidor.emdk.scanning;

public class SupportedValueRange extends SupportedValue {
    private final int mLo, mHi, mStep;

    public SupportedValueRange(int lo, int hi, int step) {
        super(SupportedValueType.RANGE);
        mLo = lo;
        mHi = hi;
        mStep = step;
    }

    public int getLo() { return mLo; }

    public int getHi() { return mHi; }

    public int getStep() { return mStep; }

    @Override
    boolean accepts(Object value) {
        int v = (Integer) value;
        return v >= mLo && v <= mHi;
    }
}
