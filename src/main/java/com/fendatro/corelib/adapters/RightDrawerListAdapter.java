/*
 * Backs an expandable drawer whose groups are header titles and whose children are Columns entries
 * looked up by those titles. In group 1, the column currently chosen for sorting gets an up or
 * down arrow, read from the hosting ListingActivity. In group 0, columns that match retained
 * filters stored in shared preferences get a close icon, and clicking it clears that filter
 * through the activity. Every other child gets a transparent icon. The context must be a
 * ListingActivity, because child rows cast it to call back.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Columns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RightDrawerListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> headerArray; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<Columns>> childArray;
	/**
	 * Created once in the constructor and reused for every group and child row.
	 */
	private LayoutInflater infalInflater;
	public RightDrawerListAdapter(Context context, ArrayList<String> headerArray,
			HashMap<String, List<Columns>> listChildData) {
		this.context = context;
		this.headerArray = headerArray;
		this.childArray = listChildData;
		infalInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Columns getChild(int groupPosition, int childPosititon) {
		// Finds the child list by header title, so every title in headerArray needs an entry in
		// the map or this throws NullPointerException.
		return this.childArray.get(this.headerArray.get(groupPosition)).get(
				childPosititon);
	}
	
	public String getFilterType(int groupPosition, int childPosition){
		return getChild(groupPosition, childPosition).filtertype;
	}
	public String getDataType(int groupPosition, int childPosition){
		return getChild(groupPosition, childPosition).datatype;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		String shortName = getChild(groupPosition, childPosition).shortname;
		String name = getChild(groupPosition, childPosition).fieldname;
		final String id = getChild(groupPosition, childPosition).fieldid;
		// Number of retained filters, stored under keys "retain_filters1" up to "retain_filters"
		// plus this count.
		int retainCount = SharedPrefsManager.getIntValue(context,"retain_filter_count");
		String childText;
		// The short name is used when it has non-blank text; otherwise the full field name is
		// used.
		if(shortName!=null && shortName.trim().length()>0){
			childText = shortName;
		}else{
			childText = name;
		}
		// Rows are recycled, so every branch below must set the icon again.
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.list_item_filter_sort, null);
		}
		TextView textViewChild = (TextView) convertView.findViewById(R.id.tv_filter_sort_label);
		final ImageView iv_sort_type = (ImageView) convertView.findViewById(R.id.iv_sort_type);
		// A recycled row may still carry a close listener from an earlier child, so the listener
		// is cleared before the icon is chosen.
		iv_sort_type.setOnClickListener(null);
		iv_sort_type.setClickable(false);
		textViewChild.setText(childText);
		// Only group 1 holds sort options; the matching column shows an up arrow for "asc" in any
		// case and a down arrow for anything else.
		if(groupPosition == 1 && id.equalsIgnoreCase(((ListingActivity)context).getCurrentSelectedSortOption())){
			if(((ListingActivity)context).getCurrentSelectedSortType().equalsIgnoreCase("asc")){
				iv_sort_type.setImageResource(R.drawable.btn_uparrow);
			}else{
				iv_sort_type.setImageResource(R.drawable.btn_downarrow);
			}
		}else if(groupPosition==0){
			if(retainCount>0){
				for(int i=1;i<=retainCount;i++){
					// Compares the part of each stored value before the first "~" with the column
					// id; with a count of 2 it checks "retain_filters1" and then
					// "retain_filters2", stopping at the first match.
					if(id.equalsIgnoreCase(SharedPrefsManager.getStringValue(context,"retain_filters"+i).split("~")[0])){
						iv_sort_type.setImageResource(R.drawable.close);
						// Clicking close blanks the icon at once and asks the activity to drop the
						// retained filter for this id.
						iv_sort_type.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Drawable transparentDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
								iv_sort_type.setImageDrawable(transparentDrawable);
								((ListingActivity)context).retainFilterList(id);
							}
						});
						break;
					}else{
						// A non-matching entry blanks the icon, but a later match in the loop
						// still sets the close icon.
						Drawable transparentDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
						iv_sort_type.setImageDrawable(transparentDrawable);
					}
				}
			}else{
				Drawable transparentDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
				iv_sort_type.setImageDrawable(transparentDrawable);
			}
		}else{
			Drawable transparentDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
			iv_sort_type.setImageDrawable(transparentDrawable);
		}
		
		return convertView;
	}
	public void setSortTypeImage(){
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childArray.get(this.headerArray.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.headerArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.headerArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			convertView = infalInflater.inflate(R.layout.list_item_menu_actions, null);
		}
		TextView textViewHeader = (TextView) convertView.findViewById(R.id.tv_action_item);
		textViewHeader.setText(headerTitle);
		// Same naming rule as the action menu: a header "Filter" looks up the drawable
		// "popup_filter".
		String drawableName = "popup_"+headerTitle.replace(" ", "_").toLowerCase();
		textViewHeader.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getDrawableByName(context,drawableName), 0, 0, 0);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so clicks reach the list's child click listener.
		return true;
	}
}
