/*
 * Keeps the ordered list of formatting actions for one rule, plus each action's named parameters,
 * in two SQLite tables, and serves their display names to an Android list view. Each constructor
 * builds two static maps between action ids and the names from the adf_actions string array, and
 * every read or write translates the type column through them. The four-argument constructor opens
 * the database, creates the tables and caches a row list that getView draws from, while getCount
 * counts rows in the database. Static variants take an explicit SQLiteDatabase so that
 * transferActionData can copy one rule's actions and parameters into another database.
 */
package com.zalvidor.emdk.datawedge.plugins;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.emdk.datawedge.R;
import com.zalvidor.emdk.datawedge.dwDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over the action rows of a single rule (defaultRuleId), ordered by action_index; list
 * position and action_index are treated as the same number throughout.
 */
public class dwActionsDbAdapter extends BaseAdapter {

    /**
     * Column names shared by both tables; KEY_ACTION_ID is the autoincrement key of each table,
     * while KEY_ACTION_ID2 is the parameter table's link to an action's _id.
     */
    public static final String KEY_RULE_ID = "rule_id";
    public static final String KEY_ACTION_ID = "_id";
    public static final String KEY_ACTION_ID2 = "action_id";
    public static final String KEY_ACTION_TYPE = "type";
    public static final String KEY_ACTION_INDEX = "action_index";
    public static final String KEY_PARAM_ID = "param_id";
    public static final String KEY_PARAM_VALUE_ID = "param_value";
    private static final String DATABASE_ACTIONS_TABLE = "adf_actions";
    /**
     * The type column has text affinity, so the integer command id written by
     * createActionContentValues is kept as text, and getInt converts it back on read.
     */
    private static final String DATABASE_CREATE_ADF_ACTION = "create table if not exists adf_actions (_id "
            + "integer primary key autoincrement, " + KEY_RULE_ID + " integer not null, "
            + KEY_ACTION_INDEX + " integer not null,  "
            + KEY_ACTION_TYPE + " text not null " + " );";
    private static final String DATABASE_ACTION_PARAM_TABLE = "adf_action_params";
    /**
     * One row per parameter of an action; setParamValue keeps at most one row per (action_id,
     * param_id) pair by updating before it inserts.
     */
    private static final String DATABASE_CREATE_ADF_ACTION_PARAMS = "create table if not exists adf_action_params (_id "
            + "integer primary key autoincrement, " + KEY_ACTION_ID2 + " integer not null, "
            + KEY_PARAM_ID + " text not null, "
            + KEY_PARAM_VALUE_ID + " text not null" + " );";
    /**
     * Gates every stack trace and log line in this class; when false, caught exceptions are
     * dropped silently.
     */
    public static boolean DEBUG = false;
    /**
     * Static and rebuilt by each constructor, so the static helpers below, transferActionData
     * among them, depend on some instance having been constructed first.
     */
    public static Map<Integer, String> mapActions;
    public static Map<String, Integer> mapActionCommands;
    private static final String TAG = dwActionsDbAdapter.class.getSimpleName();
    public Activity activity;
    private SQLiteDatabase database = null;
    private Context context;
    private dwDatabaseHelper dbHelper = null;
    /**
     * Rule whose actions this adapter lists and reorders; the queries behind getCount,
     * getLastIndex, moveItem and getActionByPosition filter on it.
     */
    private int defaultRuleId = 0;
    /**
     * Cached rows of {action _id, display name, action_index} in index order; only the
     * four-argument constructor creates it, so refreshContents and getView need that constructor.
     */
    private ArrayList<String[]> mContent;
    private LayoutInflater mInflater;
    /**
     * Only element 0 of this array and of mLayouts is used, by getView.
     */
    private int[] mItemResIds;
    private int[] mLayouts;

    /**
     * Builds the lookup maps without opening the database, so open must be called before any
     * query.
     */
    public dwActionsDbAdapter(Context ctx) {
        context = ctx;
        String[] arrActions = context.getResources().getStringArray(R.array.adf_actions);
        mapActions = new HashMap<Integer, String>();
        mapActionCommands = new HashMap<String, Integer>();
        // Pairs the i-th name with the i-th id and stops at the shorter array, so 5 names and 4
        // ids yield 4 entries in each map.
        for (int i = 0; i < arrActions.length && i < AdvancedFormattingPlugin.ACTIONIDARRAY.length; i++) {
            mapActions.put(AdvancedFormattingPlugin.ACTIONIDARRAY[i], arrActions[i]);
            mapActionCommands.put(arrActions[i], AdvancedFormattingPlugin.ACTIONIDARRAY[i]);
        }
    }

    /**
     * Sets up the view-side fields, opens the database and fills mContent, swallowing any failure
     * so the adapter is still created if the database cannot be opened.
     */
    public dwActionsDbAdapter(Context ctx, int[] ItemLayouts, int[] ItemResIDs, int rule_id) {
        defaultRuleId = rule_id;
        mInflater = LayoutInflater.from(ctx);
        mItemResIds = ItemResIDs;
        mLayouts = ItemLayouts;
        mContent = new ArrayList<String[]>();
        String[] arrActions = ctx.getResources().getStringArray(R.array.adf_actions);
        mapActions = new HashMap<Integer, String>();
        mapActionCommands = new HashMap<String, Integer>();
        for (int i = 0; i < arrActions.length && i < AdvancedFormattingPlugin.ACTIONIDARRAY.length; i++) {
            mapActions.put(AdvancedFormattingPlugin.ACTIONIDARRAY[i], arrActions[i]);
            mapActionCommands.put(arrActions[i], AdvancedFormattingPlugin.ACTIONIDARRAY[i]);
        }
        try {
            dbHelper = dwDatabaseHelper.getInstance(ctx);
            database = dbHelper.openDataBase();
            database.execSQL(DATABASE_CREATE_ADF_ACTION);
            database.execSQL(DATABASE_CREATE_ADF_ACTION_PARAMS);
            refreshContents();
        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
        context = ctx;
    }

    /**
     * Rebuilds mContent from the database; callers run it after changing indexes so that getView's
     * positions match the stored order.
     */
    public void refreshContents() {
        Cursor actionCursor = fetchAllActionsByRuleSortedByIndex(defaultRuleId);
        mContent.clear();
        if (actionCursor != null) {
            actionCursor.moveToFirst();
            while (!actionCursor.isAfterLast()) {
                String[] action = new String[3];
                action[0] = String.valueOf(actionCursor.getInt(0));
                // Placeholder kept only if the lookup below throws; a type missing from mapActions
                // gives null instead.
                action[1] = "Not Available.";
                try {
                    action[1] = mapActions.get(actionCursor.getInt(1));
                } catch (Exception ex) {
                    if (DEBUG) {
                        ex.printStackTrace();
                    }
                }
                // Column 2 is action_index, per the column order of the fetch query.
                action[2] = String.valueOf(actionCursor.getInt(2));
                mContent.add(action);
                actionCursor.moveToNext();
            }
            actionCursor.close();
        }

    }

    /**
     * Open the Advanced Formatting database and create the action tables if
     * they do not exist yet. Failures are thrown as SQLException.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     */
    public dwActionsDbAdapter open() throws SQLException {
        // Unlike the second constructor, this path turns any failure into an SQLException for the
        // caller.
        dbHelper = dwDatabaseHelper.getInstance(context);
        try {
            database = dbHelper.openDataBase();
            database.execSQL(DATABASE_CREATE_ADF_ACTION);
            database.execSQL(DATABASE_CREATE_ADF_ACTION_PARAMS);
        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
            throw new SQLException(ex.toString());
        }
        return this;
    }

    /**
     * Closes through the helper shared via getInstance, not just this adapter's handle.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Turns the display name in ar.type into its command id through mapActionCommands before
     * storing it.
     */
    private static ContentValues createActionContentValues(actionRow ar) {
        ContentValues values = new ContentValues();
        values.put(KEY_RULE_ID, ar.ruleId);
        values.put(KEY_ACTION_INDEX, ar.index);
        values.put(KEY_ACTION_TYPE, mapActionCommands.get(ar.type));
        return values;
    }

    public long createAction(actionRow ar) {
        ContentValues initialValues = createActionContentValues(ar);
        long actionId = database.insert(DATABASE_ACTIONS_TABLE, null, initialValues);
        if (actionId < 0) {
            if (DEBUG) {
                Log.d(TAG, "createAction failed");
            }
        }
        return actionId;
    }

    /**
     * Same insert as createAction but against a caller-supplied database; a negative return means
     * the insert failed.
     */
    public static long createActionInDB(actionRow ar, SQLiteDatabase db) {
        ContentValues initialValues = createActionContentValues(ar);
        long action_id = db.insert(DATABASE_ACTIONS_TABLE, null, initialValues);
        if (action_id < 0) {
            if (DEBUG) {
                Log.d(TAG, "createAction failed");
            }
        }
        return action_id;
    }

    private static ContentValues createActionParamContentValues(actionParamRow apr) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACTION_ID2, apr.actionId);
        values.put(KEY_PARAM_ID, apr.paramId);
        values.put(KEY_PARAM_VALUE_ID, apr.paramValue);
        return values;
    }

    /**
     * Instance overload used by setParamValue, taking the three values directly instead of an
     * actionParamRow.
     */
    private ContentValues createActionParamContentValues(Integer action_id, String param_id, String param_value) {
        ContentValues values = new ContentValues();
        values.put(KEY_ACTION_ID2, action_id);
        values.put(KEY_PARAM_ID, param_id);
        values.put(KEY_PARAM_VALUE_ID, param_value);
        return values;
    }

    /**
     * Static insert of one parameter row; returns the new row id, or a negative value on failure.
     */
    public static long createActionParamInDB(SQLiteDatabase db, actionParamRow apr) {
        ContentValues initialValues = createActionParamContentValues(apr);
        long rowId = db.insert(DATABASE_ACTION_PARAM_TABLE, null, initialValues);
        if (rowId < 0) {
            if (DEBUG) {
                Log.d(TAG, "createActionParam failed");
            }
        }
        return rowId;
    }

    public long createParamAction(actionParamRow apr) {
        ContentValues initialValues = createActionParamContentValues(apr);
        long rowId = database.insert(DATABASE_ACTION_PARAM_TABLE, null, initialValues);
        if (rowId < 0) {
            if (DEBUG) {
                Log.d(TAG, "createActionParam failed");
            }
        }
        return rowId;
    }

    /**
     * True only when at least one row with that _id was changed.
     */
    public boolean updateAction(long action_id, actionRow ar) {
        ContentValues updateValues = createActionContentValues(ar);
        return database.update(DATABASE_ACTIONS_TABLE, updateValues, KEY_ACTION_ID + "=" + action_id, null) > 0;
    }

    /**
     * Deletes the action row, then tries to delete rows with a matching action_id from every table
     * in the database; a table without that column throws, and the exception is caught and
     * ignored.
     */
    public boolean deleteAction(long action_id) {
        boolean res;
        res = (database.delete(DATABASE_ACTIONS_TABLE, KEY_ACTION_ID + "=" + action_id, null) > 0);
        // Lists all tables from sqlite_master; column 1 of that table is the table name.
        Cursor mCursor = database.query("sqlite_master", null, "type='table'", null, null, null, null);
        String tbl_name;
        if (mCursor != null) {
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                do {
                    tbl_name = mCursor.getString(1);
                    try {
                        database.delete(tbl_name, KEY_ACTION_ID2 + "=" + action_id, null);
                    } catch (Exception ex) {
                        if (DEBUG) {
                            ex.printStackTrace();
                        }
                    }
                } while (mCursor.moveToNext());
                mCursor.close();
            } else
                mCursor.close();
        }
        return res;
    }

    /**
     * Returns a cursor already moved to its first row, with columns _id, type, action_index in
     * action_index order.
     */
    public Cursor fetchAllActionsByRule(int rule_id) {
        Cursor mCursor = database.query(true, DATABASE_ACTIONS_TABLE, new String[]{KEY_ACTION_ID, KEY_ACTION_TYPE,
                        KEY_ACTION_INDEX}, KEY_RULE_ID + "=" + rule_id, null,
                null, null, KEY_ACTION_INDEX + " ASC",
                null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        } else {
            mCursor = null;
        }
        return mCursor;
    }

    /**
     * Static twin used by transferActionData so it can read from a database other than this
     * adapter's own.
     */
    public static Cursor fetchAllActionsByRule(int rule_id, SQLiteDatabase db) {
        Cursor mCursor = db.query(true, DATABASE_ACTIONS_TABLE, new String[]{KEY_ACTION_ID, KEY_ACTION_TYPE,
                        KEY_ACTION_INDEX}, KEY_RULE_ID + "=" + rule_id, null,
                null, null, KEY_ACTION_INDEX + " ASC",
                null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        } else {
            mCursor = null;
        }
        return mCursor;
    }

    public Cursor fetchAllActionsByRuleSortedByIndex(int rule_id) {
        Cursor mCursor = database.query(true, DATABASE_ACTIONS_TABLE, new String[]{KEY_ACTION_ID, KEY_ACTION_TYPE,
                        KEY_ACTION_INDEX}, KEY_RULE_ID + "=" + rule_id, null,
                null, null, KEY_ACTION_INDEX + " ASC",
                null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        } else {
            mCursor = null;
        }
        return mCursor;
    }

    /**
     * Cursor is not moved to the first row; getCount uses only its row count.
     */
    public Cursor fetchAllActionsTypesByRule(int rule_id) {
        return database.query(DATABASE_ACTIONS_TABLE, new String[]{KEY_ACTION_ID, KEY_ACTION_TYPE}, KEY_RULE_ID
                + "=" + rule_id, null, null, null, KEY_ACTION_INDEX
                + " ASC");
    }


    /**
     * Returns (param_id, param_value) rows for the action, ordered by param_id and positioned on
     * the first row.
     */
    public Cursor fetchAllActionsParamByAction(int action_id) {
        Cursor mCursor = database.query(true, DATABASE_ACTION_PARAM_TABLE, new String[]{KEY_PARAM_ID,
                        KEY_PARAM_VALUE_ID}, KEY_ACTION_ID2 + "=" + action_id, null, null, null,
                KEY_PARAM_ID + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        } else {
            mCursor = null;
        }
        return mCursor;
    }

    /**
     * Static twin of fetchAllActionsParamByAction for use on another database.
     */
    public static Cursor fetchAllActionsParamByActionInDB(int action_id, SQLiteDatabase db) {
        Cursor mCursor = db.query(true, DATABASE_ACTION_PARAM_TABLE, new String[]{KEY_PARAM_ID,
                        KEY_PARAM_VALUE_ID}, KEY_ACTION_ID2 + "=" + action_id, null, null, null,
                KEY_PARAM_ID + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        } else {
            mCursor = null;
        }
        return mCursor;
    }

    /**
     * Returns the stored value, or null when no row matches the action and parameter id.
     */
    public synchronized String getParamValue(Integer action_id, String param_id) {
        Cursor crs = database.query(true, DATABASE_ACTION_PARAM_TABLE, new String[]{KEY_PARAM_VALUE_ID},
                KEY_ACTION_ID2 + "=" + action_id + " AND " + KEY_PARAM_ID + "=?",
                new String[]{String.valueOf(param_id)}, null, null,
                null, null);
        String val = null;
        if (crs != null) {
            crs.moveToFirst();
            if (crs.getCount() > 0) {
                val = crs.getString(0);
            }
            crs.close();
        }
        return val;
    }

    // Updates the parameter row if it already exists, otherwise inserts a new one.
    public synchronized Boolean setParamValue(Integer action_id, String param_id, String param_value) {
        ContentValues content = createActionParamContentValues(action_id, param_id, param_value);
        try {
            // Selects the parameter row's own _id so that the update below touches exactly that
            // row.
            Cursor crs = database.query(true, DATABASE_ACTION_PARAM_TABLE, new String[]{KEY_ACTION_ID},
                    KEY_ACTION_ID2 + "=" + action_id + " AND " + KEY_PARAM_ID + "=?",
                    new String[]{String.valueOf(param_id)}, null, null,
                    null, null);
            if (crs != null) {
                crs.moveToFirst();
                if (crs.getCount() > 0) {
                    // Only the first matching row is updated; when it exists, nothing is inserted.
                    Boolean res = database.update(DATABASE_ACTION_PARAM_TABLE, content, KEY_ACTION_ID + "=" + crs.getInt(0),
                            null) > 0;
                    crs.close();
                    return res;
                }
                crs.close();
            }
        } catch (SQLiteException ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
        // Reached when no row exists, or when the lookup threw an SQLiteException; true when the
        // insert returned a row id.
        return database.insert(DATABASE_ACTION_PARAM_TABLE, null, content) >= 0L ? Boolean.valueOf(true)
                : Boolean.valueOf(false);
    }

    /**
     * Gives the action_index a new action should take: 0 for an empty list, otherwise
     * MAX(action_index)+1, e.g. indexes 0..3 give 4.
     */
    public int getLastIndex() {
        int i;
        Cursor mCursor = database.rawQuery("SELECT MAX(" + KEY_ACTION_INDEX + ") " + "FROM " + DATABASE_ACTIONS_TABLE
                + " WHERE " + KEY_RULE_ID + "=?", new String[]{String.valueOf(defaultRuleId)});
        if (mCursor != null) {
            mCursor.moveToFirst();
            i = mCursor.getInt(0);
            mCursor.close();
            // Emptiness is judged by mContent rather than by the query, so the cache must be
            // current; MAX over no rows is NULL, which getInt reads as 0.
            if (mContent.size() == 0)
                i = 0;
            else
                i++;
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Finds the action of this rule at the given action_index, or returns null if there is none;
     * ar.ruleId is filled from the first selected column, the action's _id.
     */
    public actionRow getActionByPosition(int action_pos) {
        actionRow ar = new actionRow();
        Cursor mCursor = database.query(true, DATABASE_ACTIONS_TABLE,
                new String[]{KEY_ACTION_ID, KEY_ACTION_TYPE}, KEY_ACTION_INDEX + "=" + action_pos + " AND " + KEY_RULE_ID
                        + "=" + defaultRuleId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                ar.ruleId = mCursor.getInt(0);
                ar.type = mapActions.get(mCursor.getInt(1));
                mCursor.close();
                return ar;
            } else {
                mCursor.close();
            }
        }
        return null;
    }

    /**
     * Closes the gap left by a deleted action; with pos 2, indexes 3 and 4 become 2 and 3. Run it
     * after the delete so that the rule's indexes stay contiguous from 0.
     */
    public void updateIndexesAfterDeletion(int pos) {
        String statement = "update " + DATABASE_ACTIONS_TABLE + " set " + KEY_ACTION_INDEX + " = " + KEY_ACTION_INDEX
                + " - 1 where " + KEY_ACTION_INDEX + " > " + pos + " AND " + KEY_RULE_ID + "=" + defaultRuleId + ";";
        database.execSQL(statement);
    }

    /**
     * Moves an action from index from to index to and shifts the actions in between by one, then
     * refreshes mContent; from equal to to does nothing.
     */
    public void moveItem(int from, int to) {

        if (from != to) {
            if (from < to) {
                // Moving down, e.g. from 1 to 3: index 1 becomes 3, while 2 and 3 become 1 and 2,
                // all in one statement.
                String statement = "update " + DATABASE_ACTIONS_TABLE + " set " + KEY_ACTION_INDEX + " = CASE "
                        + KEY_ACTION_INDEX + " when " + from + " then " + to + " else " + KEY_ACTION_INDEX
                        + " - 1 end " + " where " + KEY_ACTION_INDEX + " between " + from + " and " + to + " AND "
                        + KEY_RULE_ID + "=" + defaultRuleId + ";";
                database.execSQL(statement);

                refreshContents();
            } else {
                // Moving up, e.g. from 3 to 1: index 3 becomes 1, while 1 and 2 become 2 and 3.
                String statement = "update " + DATABASE_ACTIONS_TABLE + " set " + KEY_ACTION_INDEX + " = CASE "
                        + KEY_ACTION_INDEX + " when " + from + " then " + to + " else " + KEY_ACTION_INDEX
                        + " + 1 end " + " where " + KEY_ACTION_INDEX + " between " + to + " and " + from + " AND "
                        + KEY_RULE_ID + "=" + defaultRuleId + ";";
                database.execSQL(statement);
                refreshContents();
            }
        }
    }

    /**
     * Counts the database rows on each call, while getView reads mContent, so both must agree
     * after any change.
     */
    @Override
    public int getCount() {
        Cursor c = fetchAllActionsTypesByRule(defaultRuleId);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Looks the action up by action_index, which equals the list position while indexes stay
     * contiguous.
     */
    @Override
    public Object getItem(int position) {
        return getActionByPosition(position);
    }

    /**
     * Ids are positions, so an item's id changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayouts[0], null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(mItemResIds[0]);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the display name cached in mContent for this position.
        holder.text.setText(mContent.get(position)[1]);
        return convertView;
    }

    /**
     * Copies every action of inRuleID in dbIn to outRuleID in dbOut, creating the tables there if
     * needed, then copies each action's parameters under the new action id. Returns false if any
     * action insert fails or an exception escapes; a failed action is skipped along with its
     * parameters.
     */
    public static synchronized boolean transferActionData(SQLiteDatabase dbIn, SQLiteDatabase dbOut, long inRuleID,
                                                          long outRuleID
    ) {
        boolean ret = true;
        Cursor c = null;
        try {
            dbOut.execSQL(DATABASE_CREATE_ADF_ACTION);
            dbOut.execSQL(DATABASE_CREATE_ADF_ACTION_PARAMS);
            // A null cursor means there is nothing to copy and counts as success.
            c = fetchAllActionsByRule((int) inRuleID, dbIn);
            if (c == null) {
                return true;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                actionRow ar = new actionRow();
                ar.ruleId = (int) outRuleID;
                // Round-trips the stored id to its display name here and back to an id in
                // createActionContentValues, so this needs the static maps built.
                ar.type = mapActions.get(c.getInt(1));
                ar.index = c.getInt(2);
                long actionID = createActionInDB(ar, dbOut);
                if (actionID < 0) {
                    ret = false;
                    c.moveToNext();
                    continue;
                }
                // Parameters are read by the source action's _id (column 0) but written under
                // actionID, the new row id in dbOut.
                Cursor cActionParams = fetchAllActionsParamByActionInDB(c.getInt(0), dbIn);
                if (cActionParams != null) {
                    try {
                        cActionParams.moveToFirst();
                        while (!cActionParams.isAfterLast()) {
                            actionParamRow apr = new actionParamRow();
                            apr.actionId = (int) actionID;
                            apr.paramId = cActionParams.getString(0);
                            apr.paramValue = cActionParams.getString(1);
                            createActionParamInDB(dbOut, apr);
                            cActionParams.moveToNext();
                        }
                    } catch (Exception ex) {
                        if (DEBUG) {
                            ex.printStackTrace();
                        }
                    } finally {
                        try {
                            cActionParams.close();
                        } catch (Exception ex) {
                            if (DEBUG) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                c.moveToNext();
            }

        } catch (Exception ex) {
            ret = false;
            if (DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (c != null)
                c.close();
        }
        return ret;
    }


    /**
     * Write model for an action: ruleId and index go in as stored, and type holds the display
     * name, which is converted to its id on write.
     */
    public static class actionRow {
        public int ruleId = 0;
        public String type = null;
        public int index = 0;
    }

    /**
     * Write model for one parameter row, linked to its action by actionId.
     */
    public static class actionParamRow {
        public int actionId = 0;
        public String paramId = "";
        public String paramValue = "";
    }

    /**
     * Caches the row's TextView so getView looks it up only once per inflated view.
     */
    static class ViewHolder {
        TextView text;
    }

}
