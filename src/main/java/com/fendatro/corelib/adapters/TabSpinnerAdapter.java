package com.fendatro.corelib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.webservices.Masters;

import java.util.List;

/**
 * Rows of a dropdown field: each Masters option's description in the row layout's tv_error
 * TextView, the view RSysSpinner sets a field error on. The list is used as given, not copied,
 * so a caller that refills it refills the spinner.
 */
public class TabSpinnerAdapter extends ArrayAdapter<Masters> {
	private final int resource;
	private final LayoutInflater inflater;

	public TabSpinnerAdapter(Context context, int resource, List<Masters> items) {
		super(context, resource, items);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindRow(position, convertView, parent);
	}

	private View bindRow(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		TextView tv_error = (TextView) row.findViewById(R.id.tv_error);
		Masters item = getItem(position);
		tv_error.setText(item == null || item.description == null ? "" : item.description);
		return row;
	}
}
