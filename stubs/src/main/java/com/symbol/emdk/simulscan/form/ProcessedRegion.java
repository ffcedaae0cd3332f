/* Stand-in for the maker's SimulScan engine library: a processed region (mode barcode, ocr, omr or picture) with its data or image. */
package com.symbol.emdk.simulscan.form;

import android.graphics.YuvImage;

import java.util.Map;

public class ProcessedRegion extends ProcessedTemplateElement {
    private String mMode;
    private Map<String, String> mParameters;
    private Object mData;
    private YuvImage mImage;

    public String getProcessingMode() { return mMode; }

    public Map<String, String> getParameters() { return mParameters; }

    public Object getData() { return mData; }

    public YuvImage getImage() { return mImage; }

    public static class Builder {
        private final ProcessedRegion r = new ProcessedRegion();

        public Builder setName(String name) { r.mName = name; return this; }

        public Builder setNumber(int number) { r.mNumber = number; return this; }

        public Builder setProcessingMode(String mode) { r.mMode = mode; return this; }

        public Builder setParameters(Map<String, String> parameters) { r.mParameters = parameters; return this; }

        public Builder setData(Object data) { r.mData = data; return this; }

        public Builder setImage(YuvImage image) { r.mImage = image; return this; }

        public ProcessedRegion build() { return r; }
    }
}
