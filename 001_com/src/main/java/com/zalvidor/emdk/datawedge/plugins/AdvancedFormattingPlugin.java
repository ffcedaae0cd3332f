/*
 * Reformats scanned barcode data for each downstream plugin using rules stored in a database, then
 * forwards the result in one or more pieces. setOutput creates one AdvanceFormatter per output.
 * input calls loadConfig on each formatter and, when formatting is enabled, calls process, which
 * picks the first rule whose criteria match and runs that rule's actions. The criteria are source
 * device, symbology, text at a position and data length. The actions walk a cursor through the
 * scanned text, append pieces of it or fixed strings to the output, and switch on modifiers that
 * ADFModifier applies to every later piece sent. A delay action splits the output: process returns
 * the first chunk, and input keeps calling getNext, which resumes from the shared cursor and
 * action index until it returns null.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.zalvidor.emdk.datawedge.DWPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Owns the four database adapters that the inner classes share; each load opens and closes the
 * adapter it uses, so the adapters stay closed between loads.
 */
public class AdvancedFormattingPlugin extends DWPlugin {

    /**
     * Holds the state for one output: the loaded rules and, while one scan is processed, the data,
     * cursor, action index and active modifiers that process sets up and getNext advances. Because
     * this state carries over between calls, process must run before getNext, and one scan must be
     * finished before the next starts.
     */
    private class AdvanceFormatter {

        /**
         * A rule is its database id, its match criteria and its ordered action list; mActions
         * stays null when the rule has no action rows.
         */
        private class ADFRule {
            int mId = 0;
            ADFCriteria mCriteria = null;
            List<ADFAction> mActions = null;

            /**
             * Reads the rule's actions in the order the cursor returns them (columns id, type,
             * index), and for each action its parameter rows as key/value pairs in columns 0 and
             * 1; a repeated key keeps the last value. The parameter cursor is closed per action
             * and the action cursor after the loop. The adapter is closed after the try, so it is
             * closed even when a read throws, though the list may then hold only the actions read
             * so far.
             */
            public void loadActions() {
                try {
                    actionsDbAdapter.open();
                    Cursor actionCursor = actionsDbAdapter
                            .fetchAllActionsByRule(mId);

                    // No rows leaves mActions null rather than empty, and process then outputs
                    // nothing for a scan matched by this rule.
                    if (actionCursor != null && actionCursor.getCount() > 0) {

                        mActions = new ArrayList<ADFAction>();

                        actionCursor.moveToFirst();

                        while (!actionCursor.isAfterLast()) {
                            ADFAction action = new ADFAction();

                            action.mId = actionCursor.getInt(0);
                            action.mType = actionCursor.getInt(1);
                            action.mIndex = actionCursor.getInt(2);

                            Cursor paramCursor = actionsDbAdapter
                                    .fetchAllActionsParamByAction(action.mId);

                            if (paramCursor != null
                                    && paramCursor.getCount() > 0) {

                                action.mParams = new HashMap<String, String>();
                                paramCursor.moveToFirst();

                                while (!paramCursor.isAfterLast()) {
                                    action.mParams.put(
                                            paramCursor.getString(0),
                                            paramCursor.getString(1));
                                    paramCursor.moveToNext();
                                }

                            }

                            mActions.add(action);

                            if (paramCursor != null) {
                                paramCursor.close();
                            }

                            actionCursor.moveToNext();
                        }

                    }

                    if (actionCursor != null) {
                        actionCursor.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                actionsDbAdapter.close();
            }
        }

        /**
         * All three tests must pass for a rule to match, and each one treats an unset value (no
         * devices, a null or empty string, a length of 0) as accepting anything.
         */
        private class ADFCriteria {
            List<ADFDevice> mDevices = null;
            String mStringAtStr;
            int mStringAtPos;
            int mDataLength;

            public boolean check(String deviceId, String codec, String data) {
                return (checkDevice(deviceId, codec)
                        && checkStringAtCriteria(data) && checkStringLengthCriteria(data
                        .length()));
            }

            /**
             * The stored device ids carry a prefix the incoming id lacks, so a source of "scanner"
             * is compared as "plugin_input_scanner", ignoring case. The first device entry with
             * that id decides the result through its symbology test; a source missing from a
             * non-empty list fails.
             */
            private boolean checkDevice(String deviceId, String codec) {

                if (deviceId == null || mDevices == null
                        || mDevices.size() == 0) {
                    return true;
                }

                String newdeviceID = "plugin_input_" + deviceId;

                for (ADFDevice device : mDevices) {
                    if (device.mDeviceId.equalsIgnoreCase(newdeviceID)) {
                        return checkSymbologyCriteria(device, codec);
                    }
                }

                return false;
            }

            /**
             * Passes when there is no codec, when the device allows every decoder, or when
             * mDecoders is null because no decoder rows were found. Otherwise the codec must equal
             * "LABEL-TYPE-" plus an enabled decoder, ignoring case: decoder "EAN13" matches codec
             * "label-type-ean13". A device whose decoder rows are all disabled has an empty list
             * and fails every codec.
             */
            private boolean checkSymbologyCriteria(ADFDevice device, String codec) {
                if (codec == null || device.mDecoders == null || device.mEnableAll) {
                    return true;
                }

                for (String decoder: device.mDecoders) {
                    if (codec.equalsIgnoreCase("LABEL-TYPE-" + decoder)) {
                        return true;
                    }
                }
                
                return false;
            }
            
            /**
             * Requires mStringAtStr to appear at index mStringAtPos, compared case-sensitively.
             */
            private boolean checkStringAtCriteria(String data) {

                int dataLen = 0;
                if (data != null) {
                    dataLen = data.length();
                }

                int strAtLen = 0;
                if (mStringAtStr != null) {
                    strAtLen = mStringAtStr.length();
                }

                if (strAtLen == 0) {
                    return true;
                }

                if (dataLen <= 0) {
                    return false;
                }

                // Checks that the last needed index fits before calling substring. Example: "AB"
                // at position 2 with data "XXABC" gives 2 + 2 - 1 = 3, below length 5, and
                // substring(2, 4) is "AB", so it passes; with data "XXA" the index 3 is not below
                // 3, so it fails without throwing.
                if (dataLen < strAtLen || mStringAtPos + strAtLen - 1 >= dataLen) {
                    return false;
                }

                if (data.substring(mStringAtPos, (mStringAtPos + strAtLen))
                        .compareTo(mStringAtStr) == 0) {
                    return true;
                }

                return false;
            }

            /**
             * A required length of 0 accepts any length; any other value must match exactly.
             */
            private boolean checkStringLengthCriteria(int dataLen) {

                if (mDataLength == 0) {
                    return true;
                }

                if (dataLen == mDataLength) {
                    return true;
                }

                return false;
            }

            /**
             * Rebuilds the device list from the rows for this rule, keeping only enabled devices.
             * A device that allows any decoder keeps mEnableAll true and mDecoders null; otherwise
             * its enabled decoder ids are loaded. The list starts empty rather than null, so a
             * rule with no enabled devices accepts any source.
             */
            public void loadDeviceCriteria(ADFRule rule) {

                rule.mCriteria.mDevices = new ArrayList<ADFDevice>();

                try {

                    criteriaDbAdapter.open();

                    Cursor deviceCursor = criteriaDbAdapter
                            .getAllDeviceByRule(rule.mId);

                    if (deviceCursor != null && deviceCursor.getCount() > 0) {
                        deviceCursor.moveToFirst();

                        while (!deviceCursor.isAfterLast()) {
                            // column 1: device enabled
                            if (deviceCursor.getInt(1) != 0) {
                                ADFDevice device = new ADFDevice();
                                // column 0: device id
                                device.mDeviceId = deviceCursor.getString(0);
                                // column 2: any decoder allowed
                                if (deviceCursor.getInt(2) == 0) {
                                    device.mEnableAll = false;
                                    Cursor decoderCursor = criteriaDbAdapter
                                            .getAllDecodersByDevice(rule.mId,
                                                    device.mDeviceId);
                                    // With no decoder rows, mDecoders stays null, which the
                                    // symbology test treats as accepting every codec.
                                    if (decoderCursor != null
                                            && decoderCursor.getCount() > 0) {
                                        device.mDecoders = new ArrayList<String>();
                                        decoderCursor.moveToFirst();
                                        while (!decoderCursor.isAfterLast()) {
                                            // column 1: decoder enabled, column 0: decoder id
                                            if (decoderCursor.getInt(1) != 0) {
                                                device.mDecoders
                                                        .add(decoderCursor
                                                                .getString(0));
                                            }

                                            decoderCursor.moveToNext();
                                        }
                                    }

                                    if (decoderCursor != null) {
                                        decoderCursor.close();
                                    }

                                }

                                rule.mCriteria.mDevices.add(device);
                            }

                            deviceCursor.moveToNext();
                        }
                    }

                    if (deviceCursor != null) {
                        deviceCursor.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                criteriaDbAdapter.close();
            }
        }

        /**
         * mEnableAll defaults to true, so a device is unrestricted unless the loader finds its
         * any-decoder flag cleared.
         */
        private class ADFDevice {
            String mDeviceId;
            List<String> mDecoders = null;
            boolean mEnableAll = true;
        }

        /**
         * -1 marks fields not yet read; mParams stays null when the action has no parameter rows.
         */
        private class ADFAction {
            int mId = -1;
            int mType = -1;
            int mIndex = -1;
            Map<String, String> mParams = null;
        }

        /**
         * Keeps the active modifiers in the order they were switched on; modify applies all of
         * them in that order to each piece of scanned data sent. process makes a fresh instance
         * for each scan, so modifiers never carry over between scans.
         */
        private class ADFModifier {
            List<ADFAction> mModifiers = new ArrayList<ADFAction>();

            /**
             * Walks back from the newest entry, so a stop command cancels the most recent matching
             * modifier first; with bAll true it removes every entry of the type. Counting down
             * keeps the indexes of unvisited entries valid after a removal.
             */
            private void removeLastModifier(int type, boolean bAll) {
                for (int i = mModifiers.size() - 1; i >= 0; i--) {
                    if (mModifiers.get(i).mType == type) {
                        mModifiers.remove(i);
                        if (!bAll) {
                            return;
                        }
                    }
                }
            }

            /**
             * Removes only entries whose first parameter equals param1 exactly. The compared text
             * is the raw stored parameter, so a stop command must use the same spelling as the
             * remove command it cancels.
             */
            private void removeLastModifier(int type, String param1,
                    Boolean bAll) {
                for (int i = mModifiers.size() - 1; i >= 0; i--) {
                    if (mModifiers.get(i).mType == type) {

                        String tempParam = mModifiers.get(i).mParams
                                .get(ACTION_PARAM_1_KEY);

                        if (tempParam != null
                                && param1 != null
                                && tempParam.equals(param1)) {
                            mModifiers.remove(i);
                            if (!bAll) {
                                return;
                            }
                        }
                    }
                }
            }

            /**
             * Both parameters must be equal for an entry to be removed, so stopping a replace of
             * "A" with "B" leaves a replace of "A" with "C" active.
             */
            private void removeLastModifier(int type, String param1,
                    String param2, Boolean bAll) {
                for (int i = mModifiers.size() - 1; i >= 0; i--) {
                    if (mModifiers.get(i).mType == type) {

                        String tempParam1 = mModifiers.get(i).mParams
                                .get(ACTION_PARAM_1_KEY);
                        String tempParam2 = mModifiers.get(i).mParams
                                .get(ACTION_PARAM_2_KEY);

                        if (tempParam1 != null
                                && param1 != null
                                && tempParam1.compareTo(param1) == 0
                                && tempParam2 != null
                                && param2 != null
                                && tempParam2.compareTo(param2) == 0) {
                            mModifiers.remove(i);
                            if (!bAll) {
                                return;
                            }
                        }
                    }
                }
            }

            /**
             * Modifier commands are appended to the list, and stop commands remove entries. The
             * two stop-all commands clear every remove or replace entry, while the other stop
             * commands remove only the newest match. Unknown types are ignored.
             */
            public void updateModifier(ADFAction action) {
                switch (action.mType) {
                case ADF_CMD_CRUNCHSPACES:
                case ADF_CMD_REMOVESPACES:
                case ADF_CMD_REMOVESTRING:
                case ADF_CMD_REPLACESTRING:
                case ADF_CMD_TRIMLEFTZEROS:
                case ADF_CMD_PADLEFTSPACES:
                case ADF_CMD_PADLEFTZEROS:
                    mModifiers.add(action);
                    break;
                case ADF_CMD_STOPREMOVEALL:
                    removeLastModifier(ADF_CMD_REMOVESTRING, true);
                    break;
                case ADF_CMD_STOPREPLACEALL:
                    removeLastModifier(ADF_CMD_REPLACESTRING, true);
                    break;
                case ADF_CMD_STOPCRUNCHSPACES:
                    removeLastModifier(ADF_CMD_CRUNCHSPACES, false);
                    break;
                case ADF_CMD_STOPREMOVESPACES:
                    removeLastModifier(ADF_CMD_REMOVESPACES, false);
                    break;
                case ADF_CMD_STOPREMOVESTRING:
                    if (action.mParams != null) {
                        removeLastModifier(ADF_CMD_REMOVESTRING, action.mParams.get(ACTION_PARAM_1_KEY), false);
                    }
                    break;
                case ADF_CMD_STOPREPLACESTRING:
                    if (action.mParams != null) {
                        removeLastModifier(ADF_CMD_REPLACESTRING, action.mParams.get(ACTION_PARAM_1_KEY), action.mParams.get(ACTION_PARAM_2_KEY), false);
                    }
                    break;
                case ADF_CMD_STOPTRIMLEFTZEROS:
                    removeLastModifier(ADF_CMD_TRIMLEFTZEROS, false);
                    break;
                case ADF_CMD_STOPPADLEFTSPACES:
                    removeLastModifier(ADF_CMD_PADLEFTSPACES, false);
                    break;
                case ADF_CMD_STOPPADLEFTZEROS:
                    removeLastModifier(ADF_CMD_PADLEFTZEROS, false);
                    break;
                default:
                    break;
                }
            }

            /**
             * Applies each active modifier to the result of the one before, so order matters.
             * Trimming zeros and then padding with zeros to 4 turns "0012" into "12" and back into
             * "0012"; padding first leaves "0012" as it is, and the trim then gives "12".
             */
            public String modify(String data) {

                String modified = data;

                for (ADFAction action : mModifiers) {

                    String param1 = null;
                    String param2 = null;

                    if (action.mParams != null) {
                        param1 = action.mParams.get(ACTION_PARAM_1_KEY);
                        param2 = action.mParams.get(ACTION_PARAM_2_KEY);
                    }

                    switch (action.mType) {
                    case ADF_CMD_CRUNCHSPACES:
                        // Repeats because one pass over three spaces still leaves two. Example: "
                        // A  B " becomes " A B ", then one leading and one trailing space are cut,
                        // giving "A B".
                        while (modified.indexOf("  ") >= 0) {
                            modified = modified.replaceAll(
                                    Pattern.quote("  "), " ");
                        }

                        // Cutting one space at each end is enough, since no double space remains
                        // after the loop.
                        if (modified.length() > 0
                                && modified.charAt(0) == ' ') {
                            modified = modified.substring(1);
                        }

                        if (modified.length() > 0
                                && modified.charAt(modified.length() - 1) == ' ') {
                            modified = modified.substring(0,
                                    modified.length() - 1);
                        }
                        break;
                    // Pattern.quote makes the space literal; only the space character is removed,
                    // not tabs or other whitespace.
                    case ADF_CMD_REMOVESPACES:
                        modified = modified.replaceAll(Pattern.quote(" "),
                                "");
                        break;
                    case ADF_CMD_REMOVESTRING:
                        // The text to remove is taken literally and is not passed through
                        // CharacterSetConverter, unlike the search text of a replace; an empty
                        // param1 is skipped.
                        if (param1 != null && param1.length() > 0) {
                            modified = modified.replaceAll(
                                    Pattern.quote(param1), "");
                        }
                        break;
                    case ADF_CMD_REPLACESTRING:
                        if (param1 != null && param1.length() > 0
                                && param2 != null) {
                            // The search text goes through CharacterSetConverter but the
                            // replacement does not. Both are taken literally, so "$" and "\" in
                            // param2 are inserted as they are.
                            modified = modified.replaceAll(Pattern
                                    .quote(CharacterSetConverter.evaluateString(param1)),
                                    Matcher.quoteReplacement(param2));
                        }
                        break;
                    case ADF_CMD_TRIMLEFTZEROS:
                        // Stops at the first non-zero character or at the end, so "0042" gives
                        // "42" and "000" gives an empty string.
                        int iTrim = 0;
                        while (iTrim < modified.length()
                                && modified.charAt(iTrim) == '0') {
                            iTrim++;
                        }

                        modified = modified.substring(iTrim);
                        break;
                    case ADF_CMD_PADLEFTSPACES:
                        // Defaults to the current length, so a missing or unparsable param1 pads
                        // nothing. A target at or below the current length, including a negative
                        // one, also leaves the data as it is. Example: a target of 5 on "42" adds
                        // three spaces.
                        int iPadLength = modified.length();
                        if (param1 != null) {
                            try {
                                iPadLength = Integer.parseInt(param1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (modified.length() < iPadLength) {
                            char[] padArray = new char[iPadLength
                                    - modified.length()];
                            Arrays.fill(padArray, ' ');
                            modified = new String(padArray) + modified;
                        }
                        break;
                    case ADF_CMD_PADLEFTZEROS:
                        // Follows the same rule as space padding: a target of 6 on "42" gives
                        // "000042", and longer data is never cut.
                        int iPadZeros = modified.length();
                        if (param1 != null) {
                            try {
                                iPadZeros = Integer.parseInt(param1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (modified.length() < iPadZeros) {
                            char[] padArray = new char[iPadZeros
                                    - modified.length()];
                            Arrays.fill(padArray, '0');
                            modified = new String(padArray) + modified;
                        }
                        break;
                    }
                }

                return modified;

            }
        }

        /**
         * Per-scan state: the scanned text, the rule chosen for it, the index of the next action
         * to run and the cursor into the text. process resets these fields, and getNext reads and
         * advances them.
         */
        String mCurrentData;
        ADFRule mCurrentRule = null;
        int mCurrentAction = 0;
        int mCursor = 0;

        /**
         * loadConfig rereads the enable flag and, when it is set, the rules, only while
         * mConfigChanged is true.
         */
        boolean mEnable = false;
        List<ADFRule> mRules = null;
        boolean mConfigChanged = true;

        /**
         * mPlugIn receives each output chunk; mOutPlugInId selects which output's settings and
         * rules are read.
         */
        String mOutPlugInId = null;
        DWPlugin mPlugIn = null;

        ADFModifier mModifier = null;

        /**
         * Loads the configuration right away, so the outer plugin's database adapters must already
         * exist; the outer constructor creates them.
         */
        public AdvanceFormatter(DWPlugin plugin, String outPlugInID) {

            mPlugIn = plugin;

            mOutPlugInId = outPlugInID;

            loadConfig();
        }

        /**
         * Resets the per-scan state, including a fresh ADFModifier, before matching, so nothing
         * from the previous scan leaks in. When rules are loaded, a scan matched by no rule, or by
         * a rule without actions, yields null, which input treats as nothing to send. Otherwise
         * the first chunk comes from getNext.
         */
        public String process(String data, String device, String codec) {

            // without any rules the data is passed on unchanged
            String str = data;

            mCurrentData = data;
            mCurrentAction = 0;
            mCursor = 0;
            mModifier = new ADFModifier();

            if (mConfigChanged) {
                loadConfig();
            }

            // Cleared first so that a getNext call after an unmatched scan returns null instead of
            // replaying the previous rule.
            mCurrentRule = null;

            if (mRules != null) {
                mCurrentRule = getMatchingRule(device, codec, data);
                if (mCurrentRule == null) {
                    str = null;
                } else if (mCurrentRule.mActions == null) {
                    str = null;
                } else {
                    str = getNext();
                }
            }

            return str;

        }

        /**
         * Runs actions from mCurrentAction and appends their output to str. It stops when the
         * actions run out or when it reaches a delay that is not the first action of this call.
         * That delay is left as the next action, so the following call starts with it, sleeps and
         * continues. Returns null once every action has run, which ends the loop in input; an
         * empty chunk is still sent. Example: SENDNEXT 3, DELAY 500, SENDREMAINING on "ABCDEF"
         * gives "ABC", then "DEF" after 500 ms, then null.
         */
        public String getNext() {
            boolean bDelayFound = false;
            int number;
            String str = null;

            if (mCurrentRule != null && mCurrentRule.mActions != null
                    && mCurrentAction < mCurrentRule.mActions.size()) {
                str = "";
                int iStartAction = mCurrentAction;

                while (!bDelayFound && mCurrentAction < mCurrentRule.mActions.size()) {
                    ADFAction action = mCurrentRule.mActions.get(mCurrentAction);
                    String param1 = null;

                    if (action.mParams != null) {
                        param1 = action.mParams.get(ACTION_PARAM_1_KEY);
                    }

                    switch (action.mType) {
                    case ADF_CMD_SKIPAHEAD:
                        // A missing or unparsable count defaults to 1. A count of 0 jumps to the
                        // end, a negative count does nothing, and the cursor is clamped to the
                        // data length: cursor 2 plus 10 on 5 characters gives 5.
                        number = getIntParam(param1, 1);
                        if (number == 0) {
                            mCursor = mCurrentData.length();
                        } else if (number > 0) {
                            mCursor += number;
                            if (mCursor > mCurrentData.length()) {
                                mCursor = mCurrentData.length();
                            }
                        }
                        break;
                    case ADF_CMD_SKIPBACK:
                        // Mirrors skip ahead: a count of 0 goes to the start, and larger steps
                        // stop at 0.
                        number = getIntParam(param1, 1);
                        if (number == 0) {
                            mCursor = 0;
                        } else if (number > 0) {
                            mCursor -= number;
                            if (mCursor < 0) {
                                mCursor = 0;
                            }
                        }
                        break;
                    case ADF_CMD_MOVEAHEADTO:
                        // Searches at or after the cursor, so a match under the cursor leaves it
                        // in place. With no match the cursor goes to the end, so later sends of
                        // scanned data output nothing.
                        if (param1 != null) {
                            number = mCurrentData.indexOf(CharacterSetConverter.evaluateString(param1),
                                    mCursor);
                            if (number < 0) {
                                mCursor = mCurrentData.length();
                            } else {
                                mCursor = number;
                            }
                        }

                        break;
                    case ADF_CMD_MOVEBACKTO:
                        if (param1 != null) {
                            number = mCurrentData.lastIndexOf(CharacterSetConverter.evaluateString(param1),
                                    mCursor);
                            // This takes the last occurrence at or before the cursor. If there is
                            // none, the cursor goes to 0.
                            if (number < 0) {
                                mCursor = 0;
                            } else {
                                mCursor = number;
                            }
                        }
                        break;
                    case ADF_CMD_SKIPTOSTART:
                        mCursor = 0;
                        break;
                    case ADF_CMD_MOVEPASTA:
                        // Works like move ahead to, but the cursor lands just past the match: on
                        // "AB:CD" with ":" the match is at 2, so the cursor becomes 3.
                        if (param1 != null) {
                            number = mCurrentData.indexOf(CharacterSetConverter.evaluateString(param1),
                                    mCursor);
                            if (number < 0) {
                                mCursor = mCurrentData.length();
                            } else {
                                String evalString = CharacterSetConverter.evaluateString(param1);
                                if (evalString != null) {
                                    mCursor = number + evalString.length();
                                }
                                else {
                                    mCursor = number;
                                }
                            }
                        }
                        break;
                    case ADF_CMD_SENDNEXT:
                        // A count of 0, a missing count, or one that reaches the end sends the
                        // rest. Example on "ABCDEF": with the cursor at 4, 4 + 5 is at least 6, so
                        // "EF" is sent and the cursor goes to 6; a count of 2 from cursor 1 sends
                        // "BC" and moves the cursor to 3.
                        number = getIntParam(param1, 0);
                        if (number == 0 || (mCursor + number) >= mCurrentData.length()) {
                            if (mModifier != null && mCursor < mCurrentData.length()) {
                                str += mModifier.modify(mCurrentData.substring(mCursor));
                            }
                            mCursor = mCurrentData.length();
                        } else {
                            if (mModifier != null && mCursor < mCurrentData.length()) {
                                str += mModifier.modify(mCurrentData.substring(mCursor, mCursor + number));
                            }
                            mCursor += number;
                        }
                        break;
                    case ADF_CMD_SENDUPTO:
                        // Sends from the cursor up to, but not including, the found text and
                        // leaves the cursor on it, so that text is the next thing a send outputs
                        // unless the cursor is moved past it. With no match the rest is sent.
                        // Nothing happens when the cursor is already at the end.
                        if (param1 != null && mCursor < mCurrentData.length() && mModifier != null) {
                            number = mCurrentData.indexOf(CharacterSetConverter.evaluateString(param1),
                                    mCursor);
                            if (number < 0) {
                                str += mModifier.modify(mCurrentData.substring(mCursor));
                                mCursor = mCurrentData.length();
                            } else {
                                str += mModifier.modify(mCurrentData.substring(mCursor, number));
                                mCursor = number;
                            }
                        }
                        break;
                    case ADF_CMD_SENDREMAINING:
                        if (mModifier != null && mCursor < mCurrentData.length()) {
                            str += mModifier.modify(mCurrentData.substring(mCursor));
                            mCursor = mCurrentData.length();
                        }
                        break;
                    case ADF_CMD_SENDSTRING:
                        // The fixed string is appended as stored: modifiers are not applied to it,
                        // and it does not go through CharacterSetConverter.
                        if (param1 != null) {
                            str += param1;
                        }
                        break;
                    case ADF_CMD_DELAY:
                        // Only a delay that is the first action run in this call sleeps, for 1 to
                        // 120000 milliseconds; any other value skips the wait. The sleep blocks
                        // the thread that called input.
                        if (mCurrentAction == iStartAction) {
                            number = getIntParam(param1, 0);
                            if (number > 0 && number <= 120000) {
                                try {
                                    Thread.sleep(number, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else {
                            // Stops the loop without advancing, so the next getNext call starts at
                            // this delay.
                            bDelayFound = true;
                        }
                        break;
                    case ADF_CMD_SENDCHAR:
                        // The parameter is a character code, so 65 appends "A"; a missing or
                        // unparsable value gives -1 and appends nothing.
                        number = getIntParam(param1, -1);
                        if (number >= 0) {
                            str += (char) number;
                        }
                        break;
                    case ADF_CMD_CRUNCHSPACES:
                    case ADF_CMD_REPLACESTRING:
                    case ADF_CMD_STOPREPLACESTRING:
                    case ADF_CMD_REMOVESPACES:
                    case ADF_CMD_REMOVESTRING:
                    case ADF_CMD_STOPREMOVESPACES:
                    case ADF_CMD_STOPCRUNCHSPACES:
                    case ADF_CMD_STOPREMOVESTRING:
                    case ADF_CMD_STOPREMOVEALL:
                    case ADF_CMD_STOPREPLACEALL:
                    case ADF_CMD_TRIMLEFTZEROS:
                    case ADF_CMD_PADLEFTSPACES:
                    case ADF_CMD_PADLEFTZEROS:
                    case ADF_CMD_STOPTRIMLEFTZEROS:
                    case ADF_CMD_STOPPADLEFTSPACES:
                    case ADF_CMD_STOPPADLEFTZEROS:
                        // These commands only change which modifiers are active, so they affect
                        // only the sends that come after them in the action list.
                        if ( mModifier != null && action != null ) {
                            mModifier.updateModifier(action);
                        }
                        break;
                    // Types not handled here, such as ADF_CMD_TRIMLEFT or ADF_CMD_PADRIGHT, are
                    // skipped without effect.
                    default:
                        break;
                    }
                    if ( !bDelayFound ) {
                        mCurrentAction++;
                    }
                }

            }

            return str;
        }

        /**
         * Parsing a null or non-numeric string throws, and the catch returns the default; each
         * caller picks the default that means unset for its command.
         */
        private int getIntParam(String param, int iDefault) {
            int iRet = iDefault;
            try {
                iRet = Integer.parseInt(param);
            } catch (Exception e) {
            }
            return iRet;
        }

        /**
         * Reads the enable flag for this output from stored preferences; only the exact string
         * "true" enables it. Rules are reloaded only when the output is enabled, so a disabled
         * output keeps its last rules, but input bypasses them by forwarding the raw bundle.
         */
        public void loadConfig() {
            if (mConfigChanged) {
                try {
                    dbHelper.open();
                    String strAdfEnable = dbHelper.getParamValue(mProfileID,
                            mOutPlugInId, PLUGIN_ENABLE_PARAM);
                    if (strAdfEnable != null && strAdfEnable.equals("true")) {
                        mEnable = true;
                    } else {
                        mEnable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dbHelper.close();

                if (mEnable) {
                    loadRules();
                }
            }
        }

        /**
         * Loads the enabled rules for this profile and output in the order the query returns them,
         * which is by priority. getMatchingRule takes the first match, so that order decides which
         * rule wins. Each rule's devices and actions are loaded through their own adapters while
         * the rule cursor stays open.
         */
        public void loadRules() {
            try {

                rulesDbAdapter.open();
                Cursor ruleCursor = rulesDbAdapter
                        .fetchAllRulesByProfileSortedByPriority(mProfileId,
                                mOutPlugInId);
                // mRules is replaced by the rows the query returns; with no rows it is null again,
                // so once every rule is deleted the data passes unchanged.
                mRules = null;
                if (ruleCursor != null && ruleCursor.getCount() > 0) {

                    mRules = new ArrayList<ADFRule>();

                    ruleCursor.moveToFirst();

                    while (!ruleCursor.isAfterLast()) {

                        // column 3: rule enabled
                        if (ruleCursor.getInt(3) > 0) {
                            ADFRule rule = new ADFRule();
                            // columns: 0 id, 5 string at, 6 string position, 7 data length
                            rule.mId = ruleCursor.getInt(0);
                            rule.mCriteria = new ADFCriteria();
                            rule.mCriteria.mStringAtStr = ruleCursor.getString(5);
                            rule.mCriteria.mStringAtPos = ruleCursor.getInt(6);
                            rule.mCriteria.mDataLength = ruleCursor.getInt(7);
                            rule.mCriteria.loadDeviceCriteria(rule);
                            rule.loadActions();
                            mRules.add(rule);
                        }

                        ruleCursor.moveToNext();
                    }
                }

                if (ruleCursor != null) {
                    ruleCursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            rulesDbAdapter.close();
        }

        /**
         * Returns the first rule in list order whose criteria all pass, or null. mRules must be
         * non-null, which process checks before calling.
         */
        public ADFRule getMatchingRule(String deviceId, String codec, String data) {
            for (ADFRule rule : mRules) {
                if (rule.mCriteria.check(deviceId, codec, data)) {
                    return rule;
                }
            }

            return null;
        }
    }

    public static final String PLUGIN_ID = "plugin_process_adf";
    private static final String LABEL_TYPE_TAG = "com.zalvidor.emdk.datawedge.label_type";

    public static final String CONFIG_CHANGED_PARAM = "adf_configChanged";
    public static final String PLUGIN_ENABLE_PARAM = "adf_enabled";

    /**
     * The first key holds each command's main argument (count, search text, character code, delay
     * or pad length); the second is read as the replacement text of a replace and to match a
     * stop-replace against it.
     */
    public static final String ACTION_PARAM_1_KEY = "action_param_1";
    public static final String ACTION_PARAM_2_KEY = "action_param_2";
    public static final String ACTION_PARAM_3_KEY = "action_param_3";

    /**
     * Command ids fall in ranges: cursor moves use 1 to 6, output commands 65 to 70, modifiers
     * start at 129 and their stop commands at 161. getNext and updateModifier switch on these
     * values, which must match the types stored in the actions table.
     */
    public static final int ADF_CMD_SKIPAHEAD = 1;
    public static final int ADF_CMD_SKIPBACK = 2;
    public static final int ADF_CMD_MOVEAHEADTO = 3;
    public static final int ADF_CMD_MOVEBACKTO = 4;
    public static final int ADF_CMD_SKIPTOSTART = 5;
    public static final int ADF_CMD_MOVEPASTA = 6;
    public static final int ADF_CMD_SENDNEXT = 65;
    public static final int ADF_CMD_SENDUPTO = 66;
    public static final int ADF_CMD_SENDSTRING = 67;
    public static final int ADF_CMD_DELAY = 68;
    public static final int ADF_CMD_SENDCHAR = 69;
    public static final int ADF_CMD_SENDREMAINING = 70;
    public static final int ADF_CMD_CRUNCHSPACES = 129;
    public static final int ADF_CMD_REMOVESPACES = 130;
    public static final int ADF_CMD_REMOVESTRING = 131;
    public static final int ADF_CMD_STOPREMOVEALL = 132;
    public static final int ADF_CMD_REPLACESTRING = 133;
    public static final int ADF_CMD_STOPREPLACEALL = 134;
    public static final int ADF_CMD_TRIMLEFT = 135;
    public static final int ADF_CMD_TRIMRIGHT = 136;
    public static final int ADF_CMD_PADLEFT = 137;
    public static final int ADF_CMD_PADRIGHT = 138;
    public static final int ADF_CMD_OVERLOOKESCAPE = 139;
    public static final int ADF_CMD_TRIMLEFTZEROS = 140;
    public static final int ADF_CMD_PADLEFTSPACES = 141;
    public static final int ADF_CMD_PADLEFTZEROS = 142;
    public static final int ADF_CMD_STOPCRUNCHSPACES = 161;
    public static final int ADF_CMD_STOPREMOVESPACES = 162;
    public static final int ADF_CMD_STOPREMOVESTRING = 163;
    public static final int ADF_CMD_STOPREPLACESTRING = 165;
    public static final int ADF_CMD_STOPTRIMLEFTZEROS = 172;
    public static final int ADF_CMD_STOPPADLEFTSPACES = 173;
    public static final int ADF_CMD_STOPPADLEFTZEROS = 174;

    public static final int[] ACTIONIDARRAY = { ADF_CMD_SKIPAHEAD,
            ADF_CMD_SKIPBACK, ADF_CMD_SKIPTOSTART, ADF_CMD_SENDNEXT,
            ADF_CMD_SENDUPTO, ADF_CMD_SENDREMAINING, ADF_CMD_DELAY,
            ADF_CMD_MOVEAHEADTO, ADF_CMD_MOVEPASTA, ADF_CMD_REMOVESPACES,
            ADF_CMD_STOPREMOVESPACES, ADF_CMD_CRUNCHSPACES,
            ADF_CMD_STOPCRUNCHSPACES, ADF_CMD_TRIMLEFTZEROS,
            ADF_CMD_STOPTRIMLEFTZEROS, ADF_CMD_PADLEFTZEROS,
            ADF_CMD_STOPPADLEFTZEROS, ADF_CMD_PADLEFTSPACES,
            ADF_CMD_STOPPADLEFTSPACES, ADF_CMD_REPLACESTRING,
            ADF_CMD_STOPREPLACEALL, ADF_CMD_SENDSTRING, ADF_CMD_SENDCHAR };

    public int mProfileId = 0;
    public String mOutPlugInId = null;
    boolean mEnable = true;

    /**
     * Holds one formatter per downstream plugin, added by setOutput in order; input feeds each
     * scan to every formatter in that order.
     */
    private List<AdvanceFormatter> mFormaterList;
    /**
     * The inner classes use these adapters; each load opens and closes the adapter it needs.
     */
    dwRulesDbAdapter rulesDbAdapter = null;
    dwActionsDbAdapter actionsDbAdapter = null;
    dwCriteriaDbAdapter criteriaDbAdapter = null;
    dwPrefsDbAdapter dbHelper = null;

    /**
     * Creates the database adapters that each AdvanceFormatter uses when setOutput constructs it,
     * since the formatter loads its configuration at construction.
     */
    public AdvancedFormattingPlugin(Integer profileID, String outPlugInID,
            Context context) {
        super(profileID, PLUGIN_ID, context);

        mNextPluginList = new ArrayList<>();
        mFormaterList = new ArrayList<AdvanceFormatter>();
        rulesDbAdapter = new dwRulesDbAdapter(context);
        actionsDbAdapter = new dwActionsDbAdapter(context);
        criteriaDbAdapter = new dwCriteriaDbAdapter(context);

        mProfileId = profileID;
        mOutPlugInId = outPlugInID;

        dbHelper = new dwPrefsDbAdapter(PLUGIN_ID, context);
    }

    /**
     * Each formatter reloads its configuration, then either formats the scan or, when disabled,
     * forwards the original bundle unchanged. Each output chunk goes out in a copy of the incoming
     * bundle with only the data string replaced, so source and label type reach the next plugin
     * unchanged. Chunks are sent on the calling thread, with any delays between them.
     */
    @Override
    public void input(Bundle data) {

        for (AdvanceFormatter formatter : mFormaterList) {

            String strOutData;

            formatter.loadConfig();

            if (formatter.mEnable) {

                String strInData = data
                        .getString("com.zalvidor.emdk.datawedge.data_string");
                String strDevice = data
                        .getString("com.zalvidor.emdk.datawedge.source");
                String strCodec = data
                        .getString(LABEL_TYPE_TAG);

                strOutData = formatter.process(strInData, strDevice, strCodec);

                // A null first result, from an unmatched scan or a rule without actions, sends
                // nothing to this output; otherwise chunks are sent until getNext returns null.
                while (strOutData != null) {
                    Bundle newdata = new Bundle(data);
                    newdata.putString("com.zalvidor.emdk.datawedge.data_string", strOutData);
                    formatter.mPlugIn.input(newdata);
                    strOutData = formatter.getNext();
                }
            } else {
                formatter.mPlugIn.input(data);
            }
        }
    }

    /**
     * Uses the output id given to the constructor to look up this output's settings.
     */
    @Override
    public void setOutput(DWPlugin plugin) {
        mFormaterList.add(new AdvanceFormatter(plugin, mOutPlugInId));
    }

    /**
     * Names the output id explicitly, so each output added this way reads its own stored settings
     * and rules.
     */
    public void setOutput(DWPlugin plugin, String outPlugInId) {
        mFormaterList.add(new AdvanceFormatter(plugin, outPlugInId));
    }

}
