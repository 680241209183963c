package com.fendatro.corelib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical A-Z strip beside a list. Touching or dragging over a letter scrolls the list to the
 * position its adapter (a SectionIndexer whose sections are ALPHABET) gives for that section.
 */
public class SideSelector extends View {
	public static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView list;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideSelector(Context context) {
		super(context);
		init();
	}

	public SideSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideSelector(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
	}

	/**
	 * The list's adapter is read at each touch, so it may be set before or after this call.
	 */
	public void setListView(ListView list) {
		this.list = list;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int section = (int) (event.getY() / getHeight() * ALPHABET.length);
			selectSection(Math.max(0, Math.min(ALPHABET.length - 1, section)));
		}
		return true;
	}

	private void selectSection(int section) {
		if (list == null) return;
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			list.setSelection(((SectionIndexer) adapter).getPositionForSection(section));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = getHeight() / (float) ALPHABET.length;
		float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
		paint.setTextSize(Math.min(maxTextSize, rowHeight * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < ALPHABET.length; i++) {
			float baseline = rowHeight * (i + 1) - (rowHeight - paint.getTextSize()) / 2f;
			canvas.drawText(String.valueOf(ALPHABET[i]), x, baseline, paint);
		}
	}
}
