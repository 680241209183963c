package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The multiple-choice sibling of IndexedSelectionAdapter, with its prefix filter and sections, and a
 * check box on each row. A tap on the row or its box ticks or unticks the item. The ticks start from
 * Masters.isSelected and are kept here; getSelectedItems (the dialog's OK) writes them back to
 * isSelected, so a cancelled dialog changes nothing.
 */
public class IndexedMultiSelectionAdapter extends IndexedSelectionAdapter {
	private final List<Masters> mainDataList;
	private final Map<Masters, Boolean> ticked = new IdentityHashMap<Masters, Boolean>();
	private final LayoutInflater inflater;

	public IndexedMultiSelectionAdapter(Context context, List<Masters> list) {
		super(context, list);
		mainDataList = new ArrayList<>(list);
		for (Masters item : mainDataList) {
			if (item.isSelected) ticked.put(item, Boolean.TRUE);
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The ticked items of the whole list (not only the filtered rows), in list order.
	 */
	public ArrayList<Masters> getSelectedItems() {
		ArrayList<Masters> selected = new ArrayList<Masters>();
		for (Masters item : mainDataList) {
			item.isSelected = ticked.containsKey(item);
			if (item.isSelected) selected.add(item);
		}
		return selected;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_multiselect, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.cb_select.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.cb_select.performClick();
				}
			});
			holder.cb_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.cb_select.isChecked()) ticked.put(holder.item, Boolean.TRUE);
					else ticked.remove(holder.item);
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item = getItem(position);
		holder.tv_name.setText(holder.item.description);
		holder.cb_select.setChecked(ticked.containsKey(holder.item));
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		CheckBox cb_select;
		Masters item;
	}
}
