package com.fendatro.corelib.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of a grid's column headers. The header column sits beside the grid's values
 * inside an ExpandableListView row and shows all of its rows, so it does not scroll by itself:
 * the form scrolls.
 */
public class RSysLinearLayoutManager extends LinearLayoutManager {

	public RSysLinearLayoutManager(Context context) {
		super(context);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}
}
