/*
 * Stand-in for the maker's SimulScan engine library (com.symbol.emdk.simulscan): opens the engine, keeps its
 * parameters and template, starts and stops a capture, and hands a processed form to the callback. Only the
 * members the scan wedge calls, answering from this class's own state; a test hands a form to a started engine
 * with process().
 */
package com.symbol.emdk.simulscan;

import android.content.Context;

import com.symbol.emdk.simulscan.form.ProcessedForm;
import com.symbol.emdk.simulscan.parameters.Parameter;
import com.symbol.emdk.simulscan.template.MainTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimulScanEngine {
    public enum SimulScanEvent { TEMPLATE_SET, TEMPLATE_CHOSEN, TEMPLATE_RESET, FORM_DECODED, FORM_PROCESSED, ID_TIMEOUT,
        PROC_TIMEOUT, FETCH_TEMPLATE_COMPLETE, OPEN, START, STOP, ERROR, PARAM_CHANGED }

    public interface SimulScanCallback { void onSimulScanEvent(SimulScanEvent event, Object value); }

    /** The engine's parameters (the device's part), by name. */
    public static final Map<String, Parameter> PARAMETERS = new HashMap<String, Parameter>();
    /** The default template files the engine ships (the device's part): file name to content. */
    public static final Map<String, String> DEFAULT_TEMPLATES = new LinkedHashMap<String, String>();
    private static SimulScanEngine sOpen;

    private final SimulScanCallback mCallback;
    public final Map<String, String> values = new HashMap<String, String>();
    private MainTemplate mTemplate;
    private boolean mStarted;

    private SimulScanEngine(SimulScanCallback callback) { mCallback = callback; }

    public static SimulScanEngine open(Context context, SimulScanCallback callback) {
        if (sOpen != null) return null;
        sOpen = new SimulScanEngine(callback);
        callback.onSimulScanEvent(SimulScanEvent.OPEN, null);
        return sOpen;
    }

    /** The engine that is open now, or null. */
    public static SimulScanEngine opened() { return sOpen; }

    public static void copyDefaultTemplates(Context context, File dir) {
        for (Map.Entry<String, String> t : DEFAULT_TEMPLATES.entrySet()) {
            try {
                FileOutputStream out = new FileOutputStream(new File(dir, t.getKey()));
                out.write(t.getValue().getBytes("UTF-8"));
                out.close();
            } catch (Exception e) {
                throw new SimulScanException(1, e.toString());
            }
        }
    }

    public Parameter getParameter(String name) { return PARAMETERS.get(name); }

    public boolean setParameter(String name, String value) {
        if (!PARAMETERS.containsKey(name)) return false;
        values.put(name, value);
        mCallback.onSimulScanEvent(SimulScanEvent.PARAM_CHANGED, name);
        return true;
    }

    public void setTemplate(MainTemplate template) {
        mTemplate = template;
        mCallback.onSimulScanEvent(SimulScanEvent.TEMPLATE_SET, template);
    }

    public MainTemplate getTemplate() { return mTemplate; }

    public void start() {
        if (mTemplate == null) throw new SimulScanException(2, "no template set");
        mStarted = true;
        mCallback.onSimulScanEvent(SimulScanEvent.START, null);
    }

    public void stop() {
        if (!mStarted) return;
        mStarted = false;
        mCallback.onSimulScanEvent(SimulScanEvent.STOP, null);
    }

    public void close() {
        stop();
        if (sOpen == this) sOpen = null;
    }

    /** A form captured while started (the device's part): the callback gets it processed; false when not started. */
    public boolean process(ProcessedForm form) {
        if (!mStarted) return false;
        mCallback.onSimulScanEvent(SimulScanEvent.FORM_PROCESSED, form);
        return true;
    }
}
