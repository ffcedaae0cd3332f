/* Stand-in for the maker's SimulScan engine library: a group of processed regions. */
package com.symbol.emdk.simulscan.form;

import java.util.List;

public class ProcessedGroup extends ProcessedTemplateElement {
    private final List<ProcessedRegion> mRegions;

    public ProcessedGroup(String name, int number, List<ProcessedRegion> regions) {
        mName = name;
        mNumber = number;
        mRegions = regions;
    }

    public List<ProcessedRegion> getGroupRegions() { return mRegions; }
}
