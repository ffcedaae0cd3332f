package com.symbol.gll.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Response class that hold all the added feature as {@link Feature}
 *
 */
public class QueryFeatureResponse {

    private List<Feature> mListFeature;

    /**
     * Create a response with an empty list of features
     *
     */
    public QueryFeatureResponse() {
        mListFeature = new ArrayList<Feature>();
    }

    /**
     * Get the list of features
     *
     * @return feature list as a list of {@link Feature}s
     */
    public List<Feature> getListFeature() {
        return mListFeature;
    }

    /**
     * Check if any feature exists in the list
     *
     * @return {@code true} if any feature exists or {@code false} otherwise
     */
    public boolean isLicenseExists() {
        boolean isExist = false;
        if(!mListFeature.isEmpty()) {
            isExist = true;
        }
        return isExist;
    }
}
