/* Stand-in for the device's scanner API: the values a scanner parameter takes. */
package com.zalvidor.emdk.scanning;

public abstract class SupportedValue {
    public enum SupportedValueType { DISCRETE, RANGE }

    public final SupportedValueType _SVType;

    protected SupportedValue(SupportedValueType type) { _SVType = type; }

    abstract boolean accepts(Object value);
}
