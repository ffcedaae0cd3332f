/* Stand-in for the maker's SimulScan engine library: a processed form (its elements, form capture, template and time). */
package com.symbol.emdk.simulscan.form;

import com.symbol.emdk.simulscan.template.MainTemplate;

import java.util.List;

public class ProcessedForm {
    private final MainTemplate mTemplate;
    private final List<ProcessedTemplateElement> mElements;
    private final ProcessedRegion mFormCapture;
    private final long mTimestamp;

    public ProcessedForm(MainTemplate template, List<ProcessedTemplateElement> elements, ProcessedRegion formCapture, long timestamp) {
        mTemplate = template;
        mElements = elements;
        mFormCapture = formCapture;
        mTimestamp = timestamp;
    }

    public List<ProcessedTemplateElement> getProcessedElements() { return mElements; }

    public ProcessedRegion getFormCapture() { return mFormCapture; }

    public MainTemplate getTemplate() { return mTemplate; }

    public long getTimestamp() { return mTimestamp; }
}
