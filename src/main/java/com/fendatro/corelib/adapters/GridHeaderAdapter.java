package com.fendatro.corelib.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.webservices.GridConfigItem;

import java.util.ArrayList;

/**
 * The column names of a form grid, one row per column (GridConfigItem.desc), shown beside the
 * grid's values, where each entry stacks one cell per column in the same order.
 */
public class GridHeaderAdapter extends RecyclerView.Adapter<GridHeaderAdapter.HeaderHolder> {
	private final ArrayList<GridConfigItem> columns;

	public GridHeaderAdapter(ArrayList<GridConfigItem> columns) {
		this.columns = columns;
	}

	@Override
	public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.tab_section_horizontal_grid_header_item, parent, false);
		return new HeaderHolder(view);
	}

	@Override
	public void onBindViewHolder(HeaderHolder holder, int position) {
		GridConfigItem column = columns.get(position);
		holder.tv_grid_header.setTag(column);
		holder.tv_grid_header.setText(column.desc == null ? "" : column.desc);
	}

	@Override
	public int getItemCount() {
		return columns == null ? 0 : columns.size();
	}

	static class HeaderHolder extends RecyclerView.ViewHolder {
		final TextView tv_grid_header;

		HeaderHolder(View itemView) {
			super(itemView);
			tv_grid_header = (TextView) itemView.findViewById(R.id.tv_grid_header);
		}
	}
}
