/*
 * Backs a list that shows each Masters description, narrows the items by a case-insensitive
 * prefix, and maps alphabet sections to list positions for fast scrolling. The constructor copies
 * the given list into a full copy and a visible copy. MastersFilter searches the full copy, and
 * publishResults swaps in the visible copy and refreshes the list, so getCount, getItem and
 * getView follow the latest filter result.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.ui.SideSelector;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.List;

public class IndexedSelectionAdapter extends BaseAdapter implements SectionIndexer, Filterable{
	private MastersFilter filter;
	/**
	 * Full set of items; every filter pass searches this list.
	 */
	private List<Masters> mainDataList = null;
	/**
	 * Items currently shown; after an empty query it refers to the same list object as
	 * mainDataList.
	 */
	private List<Masters> filteredDataList = null;
	private Context mContext;
	private LayoutInflater inflater;

	public IndexedSelectionAdapter(Context context, List<Masters> list){
		mContext = context;

		mainDataList = new ArrayList<>();
		mainDataList.addAll(list);

		filteredDataList = new ArrayList<>();
		filteredDataList.addAll(mainDataList);

		inflater = LayoutInflater.from(mContext);

		// Creates the filter now, so every later getFilter call returns this same instance.
		getFilter();

	}

	@Override
	public Object[] getSections() {
		String[] chars = new String[ SideSelector.ALPHABET.length];
		for (int i = 0; i < SideSelector.ALPHABET.length; i++) {
			chars[i] = String.valueOf(SideSelector.ALPHABET[i]);
		}
		return chars;
	}

	@Override
	public int getPositionForSection(int section) {
		// Spreads sections evenly over the items instead of looking up letters: with 100 items and
		// 26 sections, section 13 gives (int)(100 * 13/26f) = 50.
		return (int) (getCount() * (section / (float) getSections().length));
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return filteredDataList.size();
	}

	@Override
	public Masters getItem(int position) {
		return filteredDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_multiselect, null);

			holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);

			// Only rows inflated here hide the checkbox; reused rows keep it hidden.
			convertView.findViewById(R.id.cb_select).setVisibility(View.GONE);

			convertView.setTag(holder);
			// Also stores the TextView under a keyed tag so it can be read without the ViewHolder.
			convertView.setTag(R.id.tv_name, holder.tv_name);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(filteredDataList.get(position).description);

		return convertView;
	}

	static class ViewHolder {
		protected TextView tv_name;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new MastersFilter();
		}
		return filter;
	}

	private class MastersFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence query) {
			// Lowercasing both the query and each description makes the prefix match
			// case-insensitive, so "ind" matches "India".
			CharSequence constraint = query.toString().toLowerCase();

			FilterResults result = new FilterResults();
			if (constraint!= null && constraint.toString().length() > 0) {
				ArrayList<Masters> filteredItems = new ArrayList<Masters>();

				for (int i = 0, l = mainDataList.size(); i < l; i++) {
					Masters country = mainDataList.get(i);

					if (country.description.toLowerCase().startsWith(constraint.toString()))
						filteredItems.add(country);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// An empty query restores the full list, and the result holds mainDataList itself,
				// not a copy.
				synchronized (this) {
					result.values = mainDataList;
					result.count = mainDataList.size();
				}
			}
			return result;
		}


		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The cast holds because both branches of performFiltering store an ArrayList.
			filteredDataList = (ArrayList<Masters>) results.values;
			notifyDataSetChanged();

		}
	}
}
