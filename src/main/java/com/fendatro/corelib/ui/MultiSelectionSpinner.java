package com.fendatro.corelib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The multi-select value view of the generic form row (sp_multi_selection_values in
 * tab_section_item). Multiple choice in the forms is done by RSysMultiSelect; this view carries
 * no behaviour of its own.
 */
public class MultiSelectionSpinner extends Spinner {

	public MultiSelectionSpinner(Context context) {
		super(context);
	}

	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
