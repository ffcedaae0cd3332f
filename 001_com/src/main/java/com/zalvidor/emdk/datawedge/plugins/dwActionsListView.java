package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The action list of an ADF rule: dragging an action onto another row moves it there, as in the
 * rule list (the adapter rewrites the action indexes).
 */
public class dwActionsListView extends dwRulesListView {
	private dwActionsDbAdapter mMoveItemAdapter;

	public dwActionsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveItemAdapter(dwActionsDbAdapter adapter) {
		mMoveItemAdapter = adapter;
	}

	@Override
	protected void moveItem(int from, int to) {
		mMoveItemAdapter.moveItem(from, to);
		mMoveItemAdapter.notifyDataSetChanged();
	}
}
