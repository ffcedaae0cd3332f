/*
 * Abstract base for profile plugins. Each one holds the id of its profile, its own plugin id and a
 * Context. Subclasses that take data must override input and setOutput, because the base versions
 * throw RuntimeException, while enable and disable do nothing unless overridden.
 */
package com.zalvidor.emdk.datawedge;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public abstract class DWPlugin {
    public static final String DATA_STRING_TAG = "com.zalvidor.emdk.datawedge.data_string";

    public static final String SOURCE_TAG = "com.zalvidor.emdk.datawedge.source";

    protected Integer mProfileID; // keep reference to profile id

    protected Context mContext;

    protected String mPluginID; // name of the plugin

    /**
     * Declared for subclasses; the base class never assigns or reads it.
     */
    protected List<DWPlugin> mNextPluginList; // list of plugins to output to

    public DWPlugin(Integer profileID, String pluginId, Context context){
        mProfileID = profileID;
        mPluginID = pluginId;
        mContext = context;
    }
    
    public void input(Bundle data){
        throw new RuntimeException();
    }

    public void setOutput(DWPlugin next){
        throw new RuntimeException();
    }

    public void enable(){ }

    public void disable(){ }

    public String getPluginId() {
        return mPluginID;
    }

}
