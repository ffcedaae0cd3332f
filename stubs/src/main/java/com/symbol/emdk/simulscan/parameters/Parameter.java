/* Stand-in for the maker's SimulScan engine library: an engine parameter with its default and supported values. */
package com.symbol.emdk.simulscan.parameters;

public class Parameter {
    private final String mDefault;
    private final SupportedValue mSupported;

    public Parameter(String defaultValue, SupportedValue supported) {
        mDefault = defaultValue;
        mSupported = supported;
    }

    public String getDefaultValue() { return mDefault; }

    public SupportedValue getSupportedValues() { return mSupported; }
}
