/*
 * Backs a dialog list of check boxes, one per FilterOptionsData, and keeps each item's isSelected
 * flag in step with its box so getSelectedFilterOptions can later collect the checked ones.
 * getView binds a row to an item by storing the item as the check box's tag. The one listener made
 * when a row is inflated reads that tag on every change, so a reused row writes to whichever item
 * it currently shows. The selection state lives in the items themselves, which the caller's list
 * shares.
 */
package com.fendatro.corelib.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.model.FilterOptionsData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to show filter menu items inside dialog. This adapter will show multiselect check-boxes list.
 */
public class SelectionFilterDialogAdapter extends ArrayAdapter<FilterOptionsData>
{
	private final Activity context;
	/**
	 * The same list handed to the superclass; check box toggles write straight into its elements.
	 */
	private final List<FilterOptionsData> list;

	static class ViewHolder
	{
		protected CheckBox cb_selector;
	}

	public SelectionFilterDialogAdapter(Activity context, ArrayList<FilterOptionsData> list)
	{
		super(context, R.layout.list_item_filter_dialog, list);
		this.context = context;
		this.list = list;
	}

	/**
	 * This method is used to get all selected items.
	 * 
	 * @return selected items list.
	 */
	public ArrayList<FilterOptionsData> getSelectedFilterOptions()
	{
		// Holds references to the items, not copies, in list order; it stays empty when nothing is
		// checked.
		ArrayList<FilterOptionsData> options = new ArrayList<FilterOptionsData>();
		for (FilterOptionsData filterOptionsData : list)
		{
			if (filterOptionsData.isSelected)
			{
				options.add(filterOptionsData);
			}
		}
		return options;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final View view;
		if (convertView == null)
		{
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.list_item_filter_dialog, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.cb_selector = (CheckBox) view.findViewById(R.id.cb_selector);
			viewHolder.cb_selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Reads the tag when the event fires instead of capturing position, because a
					// reused row may by then show another item.
					FilterOptionsData element = (FilterOptionsData) viewHolder.cb_selector.getTag();
					element.isSelected = buttonView.isChecked();
				}
			});
			view.setTag(viewHolder);
			viewHolder.cb_selector.setTag(list.get(position));
		}
		else
		{
			view = convertView;
			((ViewHolder) view.getTag()).cb_selector.setTag(list.get(position));
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		// Falls back to fieldValue when masterName is null.
		holder.cb_selector.setText(list.get(position).masterName != null ? list.get(position).masterName : list.get(position).fieldValue);
		// Runs after the tag has been updated, so the listener this may fire writes the state back
		// to the same item it was read from.
		holder.cb_selector.setChecked(list.get(position).isSelected);
		return view;
	}
}
