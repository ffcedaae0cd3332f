package com.zalvidor.emdk.datawedge.plugins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The ADF rule list: dragging a rule onto another row moves it there (the adapter rewrites the
 * priorities); a tap and a long press work as in any list.
 */
public class dwRulesListView extends ListView {
	private dwRulesDbAdapter mMoveItemAdapter;
	private int mFrom = INVALID_POSITION;
	private boolean mDragging = false;

	public dwRulesListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMoveItemAdapter(dwRulesDbAdapter adapter) {
		mMoveItemAdapter = adapter;
	}

	protected void moveItem(int from, int to) {
		mMoveItemAdapter.moveItem(from, to);
		mMoveItemAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFrom = position;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mFrom != INVALID_POSITION && position != INVALID_POSITION && position != mFrom) {
				// The drag takes over: the list forgets the press so no click or long press follows
				mDragging = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && position != INVALID_POSITION) {
				moveItem(mFrom, position);
			}
			break;
		}
		if (mDragging) {
			mDragging = ev.getActionMasked() == MotionEvent.ACTION_MOVE;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
