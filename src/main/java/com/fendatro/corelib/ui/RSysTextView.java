/*
 * Displays a read-only tab value, either a form field or a grid cell, in a text view that scrolls
 * within three lines. Setting a tag first sets up scrolling, then performDataConfig stores the
 * config, sets row visibility and either writes the value or, for summary grid columns, a SUM or
 * AVG of the column. Grids with id "othraccounts" also open a listing detail screen on click.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailFragement;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Custom TextView Class used for Tab UI
 */
public class RSysTextView extends TextView {
	private Typeface tf;
	private Configuration mConfig;
	private GridConfigItem mGridConfig;

	public RSysTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RSysTextView(Context context) {
		super(context);
	}

	public RSysTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSysTextView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setTagData(int position, Object object) {
		performDataConfig(position, object);
	}

	@Override
	public void setTag(Object object) {
		super.setTag(object);
		setTag(-1, object);
	}

	@Override
	public void setTag(int key, Object object) {
		super.setTag(object);
		// Scrolling is set up on every tag assignment, before the text is written.
		setScroll();
		performDataConfig(key, object);
	}

	private void setScroll() {
		setMaxLines(3);
		setVerticalScrollBarEnabled(true);
		setMovementMethod(new ScrollingMovementMethod());
		OnTouchListener touchlist = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean scroll = false;
				// Total text height is line height times line count; for 5 lines of 40px (200px)
				// in a 120px view, scrolling is needed.
				int line = ((TextView) v).getLineCount();
				int height = ((TextView) v).getLineHeight() * line;
				if (height > v.getHeight()) {
					scroll = true;
				}
				// Disallow the touch request for parent scroll on touch of
				// child view
				if (event.getAction() == MotionEvent.ACTION_MOVE && scroll) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves the event to the view's own handling, so the
				// ScrollingMovementMethod still scrolls the text.
				return false;
			}
		};
		setOnTouchListener(touchlist);

	}

	/**
	 * Unlike RSysSpinner, the position is used as a number directly to index the grid lists.
	 */
	private void performDataConfig(int position, Object object) {
		if (object instanceof Configuration) {
			mConfig = (Configuration) object;
		} else if (object instanceof GridConfigItem) {
			mGridConfig = (GridConfigItem) object;
		}
		if (mConfig != null) {
			application_id = mConfig.applicationId;
			applicant_id = mConfig.applicantId;

			((View) getParent().getParent())
					.setVisibility(mConfig.isInVisible ? View.GONE
							: View.VISIBLE);
		} else {
			application_id = mGridConfig.applicationId;
			applicant_id = mGridConfig.applicantId;

			if (mGridConfig.isInvisible != null
					&& mGridConfig.isInvisible.size() > position) {
				((View) getParent())
						.setVisibility(mGridConfig.isInvisible.get(position) ? View.INVISIBLE
								: View.VISIBLE);
			} else {
				((View) getParent()).setVisibility(View.VISIBLE);
			}
			// Summary cells show a computed total instead of a per-row value, which is why
			// setDataToView is skipped for them below.
			if (mGridConfig.isSummary) {
				calculateSummary();
			}
		}
		if (mGridConfig == null || !mGridConfig.isSummary) {
			setDataToView(position);
		}

		if (mGridConfig != null && mGridConfig.gridid != null
				&& mGridConfig.gridid.equalsIgnoreCase("othraccounts")) {
			OnClickListener list = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the detail fragment's arguments from the grid's application and
					// applicant; the current item is the first listing entry for them.
					Fragment frag = new ListingDetailFragement();
					Bundle bundle = new Bundle();
					bundle.putString("Applicationid", mGridConfig.applicationId);
					bundle.putString("applicant_id", mGridConfig.applicantId);
					bundle.putString("screentypeid",
							DatabaseManager.getApplicationScreenType(
									getContext(),
									mGridConfig.applicationId,
									mGridConfig.applicantId));
					bundle.putSerializable("current_item",
							(Serializable) DatabaseManager
									.getListingItems(getContext(), application_id,
											applicant_id).get(0));
					frag.setArguments(bundle);
					((ListingActivity) getContext()).addFragement(frag);
				}
			};
			this.setOnClickListener(list);

		}
	}

	private void calculateSummary() {
		ArrayList<String> values = mGridConfig.values;
		// An empty or null values list shows "0" without decimals; any summary type other than SUM
		// or AVG leaves the result at zero, shown as "0.00".
		if (values != null && values.size() > 0) {
			BigDecimal res = BigDecimal.ZERO;
			if (mGridConfig.summarytype != null
					&& mGridConfig.summarytype.equalsIgnoreCase("SUM")) {
				for (String num : mGridConfig.values) {
					BigDecimal number = BigDecimal.ZERO;
					try {
						// Entries that are not numbers count as zero.
						number = new BigDecimal(num);
					} catch (Exception e) {

					}
					res = res.add(number);
				}

			} else if (mGridConfig.summarytype != null
					&& mGridConfig.summarytype.equalsIgnoreCase("AVG")) {
				for (String num : mGridConfig.values) {
					BigDecimal number = BigDecimal.ZERO;
					try {
						number = new BigDecimal(num);
					} catch (Exception e) {

					}
					res = res.add(number);
				}
				BigDecimal avg = new BigDecimal(values.size());
				// The divisor counts every entry, including unparsable ones; "1","2","x" sum to 3
				// and average 1.00.
				res = res.divide(avg, 2, RoundingMode.HALF_UP);

			}
			// Both paths end with two decimal places, so a SUM of 3 shows "3.00".
			setText(res.setScale(2, BigDecimal.ROUND_HALF_EVEN) + "");
		} else {
			setText("0");
		}

	}

	private String application_id, applicant_id;

	private void setDataToView(int position) {
		if (mConfig != null) {
			String value;
			// Option-based types show their display text from itemvalue; other types show the raw
			// value.
			if (mConfig.datatype.equalsIgnoreCase("dropdown")
					|| mConfig.datatype.equalsIgnoreCase("indexedsingle")
					|| mConfig.datatype.equalsIgnoreCase("indexedmulti"))
				value = mConfig.itemvalue;
			else
				value = mConfig.value;

			if (value != null && value.trim().length() > 0) {
				setText(value);
			} else
				setText("_________");
			// These two ids always show the placeholder, whatever their stored value.
			if ("CUSTOMER_EKYC_GENDER".equals(mConfig.id)
					|| "CUSTOMER_EKYC_DOB".equals(mConfig.id)) {
				setText("_________");
			}
			// Mask the first eight characters of the UID
			if ("CUSTOMER_EKYC_UID".equals(mConfig.id)
					&& mConfig.value != null && mConfig.value.length() >= 8) {
				String uiid = mConfig.value.substring(0, 8);
				// String.replace changes every occurrence of that 8-character prefix, so
				// "123456781234" shows as "XXXXXXXX1234"; this check uses value, not itemvalue,
				// and overrides the text set above.
				String   result = mConfig.value.replace((CharSequence)uiid,(CharSequence)"XXXXXXXX");
				setText(result);
			}
			
		} else if (mGridConfig.values != null
				&& mGridConfig.values.size() > position) {
			String value = mGridConfig.values.get(position);
			if (value != null && value.trim().length() > 0)
				setText(value);
			else
				setText("_________");
		}
	}
}
