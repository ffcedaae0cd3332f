/* Stand-in for the maker's SimulScan engine library: an element of a processed form (a region or a group). */
package com.symbol.emdk.simulscan.form;

public abstract class ProcessedTemplateElement {
    String mName;
    int mNumber;

    public String getName() { return mName; }

    public int getElementNumber() { return mNumber; }
}
