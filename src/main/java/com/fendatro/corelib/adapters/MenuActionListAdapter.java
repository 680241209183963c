/*
 * Shows action names as text rows, each with a leading icon whose drawable resource name is
 * derived from the action name.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.utils.CommonUtils;

public class MenuActionListAdapter extends BaseAdapter {
	private final Context context;
	private String[] list;
	private LayoutInflater mInflater;
	public MenuActionListAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;
         mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	@Override
	public int getCount() {
		return list.length;
	}
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 // A new row and holder are built on every call; convertView is not reused.
		 View view = mInflater.inflate(R.layout.list_item_menu_actions, null);
  		 ViewHolder holder = new ViewHolder();
  		 holder.tv_action_item = (TextView) view.findViewById(R.id.tv_action_item);
  		 holder.tv_action_item.setText(list[position]);
  		 // Spaces become underscores and the text is lowercased, so "Add Note" becomes
  		 // "popup_add_note", which CommonUtils.getDrawableByName resolves to the icon drawn left
  		 // of the text.
  		 String drawableName = "popup_"+list[position].replace(" ", "_").toLowerCase();
  		 holder.tv_action_item.setCompoundDrawablesWithIntrinsicBounds(CommonUtils.getDrawableByName(context,drawableName), 0, 0, 0);
        return view;
	}
	@Override
	public String getItem(int position) {
		return list[position];
	}
	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}
	private class ViewHolder {
		TextView tv_action_item;
	 }

}
