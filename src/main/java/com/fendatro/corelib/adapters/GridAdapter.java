/*
 * A RecyclerView adapter with one row per GridConfigItem in the list it is given. Each row is
 * inflated from the tab_section_item layout. The row's holder resolves its section, label, value
 * and selection widgets by id in its constructor.
 */
package com.fendatro.corelib.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.MultiSelectionSpinner;
import com.fendatro.corelib.webservices.GridConfigItem;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {
	/**
	 * Holds the caller's list by reference, so items the caller adds or removes change
	 * getItemCount, though the RecyclerView only redraws when notified.
	 */
	private ArrayList<GridConfigItem> configList;// List to store all list items
	private Context context;

	public GridAdapter(Context context, ArrayList<GridConfigItem> gridConfig) {
		this.context = context;
		this.configList = gridConfig;
	}

	@Override
	public int getItemCount() {
		// A null list passed to the constructor makes this throw a NullPointerException.
		return configList.size();
	}

	@Override
	public void onBindViewHolder(GridViewHolder gridViewHolder, int pos) {

	}

	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
		GridViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		// With a null parent, the layout root's layout_ attributes are not applied to the inflated
		// row.
		View itemLayoutView = inflater.inflate(R.layout.tab_section_item, null);
		viewHolder = new GridViewHolder(itemLayoutView);
		return viewHolder;
	}

	/**
	 * An inner class, so each holder keeps a reference to its enclosing adapter.
	 */
	public class GridViewHolder extends RecyclerView.ViewHolder {
		public GridViewHolder(View convertView) {
			super(convertView);
			// findViewById returns null for an id the layout lacks, and each cast throws a
			// ClassCastException if the view there has another type.
			LinearLayout ll_section = (LinearLayout) convertView.findViewById(R.id.ll_section);
			RelativeLayout rl_label = (RelativeLayout) convertView.findViewById(R.id.rl_label);
			RelativeLayout rl_value = (RelativeLayout) convertView.findViewById(R.id.rl_value);
			TextView tv_mandatory = (TextView) convertView.findViewById(R.id.tv_mandatory);
			EditText et_value = (EditText) convertView.findViewById(R.id.edt_value);
			TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			Spinner sp_single_selection_values = (Spinner) convertView.findViewById(R.id.sp_single_selection_values);
			MultiSelectionSpinner sp_multi_selection_values = (MultiSelectionSpinner) convertView.findViewById(R.id.sp_multi_selection_values);
			CheckBox cb_value = (CheckBox) convertView.findViewById(R.id.cb_value);
		}
	}
}
