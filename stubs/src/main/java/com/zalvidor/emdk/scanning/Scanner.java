/*
 * Stand-in for the device's scanner API (com.zalvidor.emdk.scanning.Scanner): the scanners attached to the
 * device, their parameters, scan states and decodes. Only the members the scan wedge calls, answering from
 * this class's own state; a test attaches scanners with attach() and hands a scanning one a decode.
 */
package com.zalvidor.emdk.scanning;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Scanner {
    public enum ScanStatus { SCAN_STATUS_IDLE, SCAN_STATUS_ENABLED, SCAN_STATUS_SCANNING, SCAN_STATUS_TRIGGERED, SCAN_STATUS_TRIGGEREDSCANNING }
    public enum ScannerConnection { SCANNER_CONNECTED, SCANNER_DISCONNECTED }
    public enum TagOperation { TAG_OPERATION_OR, TAG_OPERATION_AND }

    public interface DecodeCallback { void onDecode(List<ScanResult> scanResults); }

    public interface ScanEventCallback {
        void onScanEvent(Scanner scanner, ScanStatus status);
        void onConnectionChange(Scanner scanner, ScannerConnection connection, ScannerInfo info, int scannerIndex);
    }

    public static class ScannerExceptions extends Exception {
        private final int mError;
        public ScannerExceptions(int error, String message) { super(message); mError = error; }
        public int getError() { return mError; }
    }

    public static class ScannerInfo {
        public enum ScannerType { SCANNER_INTERNAL, SCANNER_BLUETOOTH_SSI }
        public enum ScannerClass { SCANNER_CLASS_IMAGER, SCANNER_CLASS_LASER, SCANNER_CLASS_CAMERA }
        public String friendlyName;
        public String type;
        public ScannerType scannerType = ScannerType.SCANNER_INTERNAL;
        public ScannerClass scannerClass = ScannerClass.SCANNER_CLASS_IMAGER;
        public boolean defaultScanner;
        public boolean isScannerConnected = true;
        public String firmwareVersion = "";

        public ScannerInfo(String friendlyName, boolean defaultScanner) {
            this.friendlyName = friendlyName;
            this.defaultScanner = defaultScanner;
        }
    }

    public static class ScannerVersion {
        public String ScanningFrameWorkVersion = "1.0";
        public String DecoderLibVersion = "1.0";
        public HashMap<String, HashMap<String, String>> Scanners = new HashMap<String, HashMap<String, String>>();
    }

    /** A scanner's parameters: values by id, each with a name, tags and optional supported values. */
    public static class Parameters {
        private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<String, Object>();
        private final HashMap<String, String> mNames = new HashMap<String, String>();
        private final HashMap<String, List<String>> mTags = new HashMap<String, List<String>>();
        private final HashMap<String, SupportedValue> mSupported = new HashMap<String, SupportedValue>();

        /** Declares a parameter (the device's own table); value is an Integer, Boolean or String. */
        public Parameters add(String id, String name, Object value, SupportedValue sv, String... tags) {
            mValues.put(id, value);
            mNames.put(id, name);
            mTags.put(id, java.util.Arrays.asList(tags));
            if (sv != null) mSupported.put(id, sv);
            return this;
        }

        Parameters copy() {
            Parameters p = new Parameters();
            p.mValues.putAll(mValues);
            p.mNames.putAll(mNames);
            p.mTags.putAll(mTags);
            p.mSupported.putAll(mSupported);
            return p;
        }

        public boolean isParameterSupported(String id) { return mValues.containsKey(id); }

        public Object getValue(String id) throws ScannerExceptions { return value(id); }

        public String getValueAsString(String id) throws ScannerExceptions { return String.valueOf(value(id)); }

        public String getParameterName(String id) throws ScannerExceptions { value(id); return mNames.get(id); }

        public SupportedValue getSupportedValues(String id) throws ScannerExceptions { value(id); return mSupported.get(id); }

        /** Sets a value given as text, converted to the parameter's type; a value it doesn't take throws. */
        public void setValueAsString(String id, String text) throws ScannerExceptions {
            Object old = value(id);
            Object v;
            try {
                if (old instanceof Integer) v = Integer.valueOf(text.trim());
                else if (old instanceof Boolean) {
                    if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) throw new IllegalArgumentException(text);
                    v = Boolean.valueOf(text);
                } else v = text;
            } catch (RuntimeException e) {
                throw new ScannerExceptions(2, "invalid value " + text + " for " + id);
            }
            SupportedValue sv = mSupported.get(id);
            if (sv != null && !sv.accepts(v)) throw new ScannerExceptions(2, "unsupported value " + text + " for " + id);
            mValues.put(id, v);
        }

        public List<String> getSupportedParameters(String tag) {
            return getSupportedParameters(new String[] { tag }, TagOperation.TAG_OPERATION_OR);
        }

        public List<String> getSupportedParameters(String[] tags, TagOperation op) {
            List<String> ids = new ArrayList<String>();
            for (String id : mValues.keySet()) {
                List<String> has = mTags.get(id);
                boolean match = op == TagOperation.TAG_OPERATION_AND;
                for (String t : tags) {
                    if (op == TagOperation.TAG_OPERATION_AND) match &= has.contains(t);
                    else match |= has.contains(t);
                }
                if (match) ids.add(id);
            }
            return ids;
        }

        private Object value(String id) throws ScannerExceptions {
            if (!mValues.containsKey(id)) throw new ScannerExceptions(1, "parameter not supported: " + id);
            return mValues.get(id);
        }
    }

    private static final List<Scanner> sScanners = new ArrayList<Scanner>();
    private static final LinkedHashMap<ScanEventCallback, Scanner> sCallbacks = new LinkedHashMap<ScanEventCallback, Scanner>();

    public final int mScannerIndex;
    private final ScannerInfo mInfo;
    private final Parameters mDefaults;
    private Parameters mCurrent;
    private ScanStatus mStatus = ScanStatus.SCAN_STATUS_IDLE;
    private DecodeCallback mDecodeCallback;
    private boolean mOpen;

    private Scanner(int index, ScannerInfo info, Parameters defaults) {
        mScannerIndex = index;
        mInfo = info;
        mDefaults = defaults;
        mCurrent = defaults.copy();
    }

    /** Attaches a scanner to the device (the device's part); returns its index. */
    public static synchronized int attach(ScannerInfo info, Parameters defaults) {
        sScanners.add(new Scanner(sScanners.size(), info, defaults));
        return sScanners.size() - 1;
    }

    /** Detaches every scanner and forgets the callbacks (a device with no scanner). */
    public static synchronized void detachAll() {
        sScanners.clear();
        sCallbacks.clear();
    }

    /** The attached scanner at this index, as the device holds it (opened or not). */
    public static synchronized Scanner device(int index) { return sScanners.get(index); }

    public static synchronized int getNumberOfScanners() { return sScanners.size(); }

    public static synchronized ScannerInfo getScannerInfo(int index) throws ScannerExceptions {
        return scanner(index).mInfo;
    }

    public static synchronized Scanner open(Context context, int index) throws ScannerExceptions {
        Scanner s = scanner(index);
        s.mOpen = true;
        return s;
    }

    public static ScannerVersion getScannerVersion() { return getScannerVersion(null); }

    public static synchronized ScannerVersion getScannerVersion(Context context) {
        ScannerVersion v = new ScannerVersion();
        for (Scanner s : sScanners) {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("firmware_version", s.mInfo.firmwareVersion);
            v.Scanners.put(s.mInfo.friendlyName, m);
        }
        return v;
    }

    /** Registers for one scanner's events, or every scanner's when scanner is null. */
    public static synchronized void registerScanEventCallback(ScanEventCallback cb, Scanner scanner) { sCallbacks.put(cb, scanner); }

    public static synchronized void unRegisterScanEventCallback(ScanEventCallback cb) { sCallbacks.remove(cb); }

    public ScannerInfo getCurrentScannerInfo() { return mInfo; }

    public Parameters getDefaultParameters() { return mDefaults.copy(); }

    public Parameters getCurrentParameters() { return mCurrent.copy(); }

    public void setParameters(Parameters p) throws ScannerExceptions {
        check();
        mCurrent = p.copy();
    }

    public ScanStatus getScanStatus() { return mStatus; }

    public void enable() throws ScannerExceptions {
        check();
        if (mStatus == ScanStatus.SCAN_STATUS_IDLE) status(ScanStatus.SCAN_STATUS_ENABLED);
    }

    public void disable() {
        if (mStatus != ScanStatus.SCAN_STATUS_IDLE) status(ScanStatus.SCAN_STATUS_IDLE);
    }

    public void startScanning(DecodeCallback cb) throws ScannerExceptions {
        check();
        if (mStatus != ScanStatus.SCAN_STATUS_ENABLED) throw new ScannerExceptions(3, "scanner not enabled");
        mDecodeCallback = cb;
        status(ScanStatus.SCAN_STATUS_SCANNING);
    }

    public void stopScanning() {
        if (mStatus == ScanStatus.SCAN_STATUS_SCANNING) status(ScanStatus.SCAN_STATUS_ENABLED);
    }

    public void release() {
        disable();
        mOpen = false;
    }

    /** A label read while scanning (the device's part): the decode callback gets it and the scan ends. */
    public boolean decode(ScanResult... results) {
        if (mStatus != ScanStatus.SCAN_STATUS_SCANNING) return false;
        status(ScanStatus.SCAN_STATUS_ENABLED);
        mDecodeCallback.onDecode(java.util.Arrays.asList(results));
        return true;
    }

    private void check() throws ScannerExceptions {
        if (!mOpen) throw new ScannerExceptions(4, "scanner not open");
    }

    private void status(ScanStatus status) {
        mStatus = status;
        List<ScanEventCallback> targets = new ArrayList<ScanEventCallback>();
        synchronized (Scanner.class) {
            for (java.util.Map.Entry<ScanEventCallback, Scanner> e : sCallbacks.entrySet()) {
                if (e.getValue() == null || e.getValue() == this) targets.add(e.getKey());
            }
        }
        for (ScanEventCallback cb : targets) cb.onScanEvent(this, status);
    }

    private static Scanner scanner(int index) throws ScannerExceptions {
        if (index < 0 || index >= sScanners.size()) throw new ScannerExceptions(1, "no scanner " + index);
        return sScanners.get(index);
    }
}
