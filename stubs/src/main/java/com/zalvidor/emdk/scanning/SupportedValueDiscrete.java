/* Stand-in for the device's scanner API: a parameter's listed values (Integers, or Strings for a text parameter) with their names. */
package com.zalvidor.emdk.scanning;

import java.util.ArrayList;
import java.util.Arrays;

public class SupportedValueDiscrete extends SupportedValue {
    private final ArrayList<Object> mValues;
    private final ArrayList<String> mNames;

    public SupportedValueDiscrete(Object[] values, String[] friendlyNames) {
        super(SupportedValueType.DISCRETE);
        mValues = new ArrayList<Object>(Arrays.asList(values));
        mNames = new ArrayList<String>(Arrays.asList(friendlyNames));
    }

    /** The values of an integer parameter. */
    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getList() { return (ArrayList<Integer>) (ArrayList<?>) new ArrayList<Object>(mValues); }

    public ArrayList<String> getStringizedList() {
        ArrayList<String> l = new ArrayList<String>();
        for (Object v : mValues) l.add(String.valueOf(v));
        return l;
    }

    public ArrayList<String> getFriendlyNames() { return new ArrayList<String>(mNames); }

    @Override
    boolean accepts(Object value) {
        for (Object v : mValues) {
            if (String.valueOf(v).equalsIgnoreCase(String.valueOf(value))) return true;
        }
        return false;
    }
}
