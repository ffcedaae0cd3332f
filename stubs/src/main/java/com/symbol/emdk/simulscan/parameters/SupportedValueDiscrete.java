/* Stand-in for the maker's SimulScan engine library: an engine parameter's listed values with their names. */
package com.symbol.emdk.simulscan.parameters;

import java.util.ArrayList;
import java.util.List;

public class SupportedValueDiscrete extends SupportedValue {
    private final List<Integer> mValues;
    private final List<String> mNames;

    public SupportedValueDiscrete(List<Integer> values, List<String> friendlyNames) {
        mValues = values;
        mNames = friendlyNames;
    }

    public List<Integer> getList() { return new ArrayList<Integer>(mValues); }

    public List<String> getFriendlyNames() { return new ArrayList<String>(mNames); }
}
