/*
 * Builds navigation drawer rows from DrawerListItem entries, each with an icon and a name, and
 * adds an on/off toggle to the row named by the tracking string. Drawing that row sets the toggle
 * from stored settings and pushes the same state to CommonUtils. After that, the toggle's listener
 * pushes each change.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.model.DrawerListItem;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;

public class LeftDrawerListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so the caller's changes show after notifyDataSetChanged.
	 */
	private ArrayList<DrawerListItem> list;
	private Context context;

	public LeftDrawerListAdapter(Context context, ArrayList<DrawerListItem> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so no toggle state or
		// listener carries over from another row.
		convertView = mInflater.inflate(R.layout.list_item_left_drawer, null);

		ViewHolder holder = new ViewHolder();
		holder.leftDrawerContainer = (LinearLayout) convertView
				.findViewById(R.id.leftDrawerContainer);
		holder.left_drawer_switch = (ToggleButton) convertView
				.findViewById(R.id.left_drawer_on_off);
		holder.left_drawer_text_name = (TextView) convertView
				.findViewById(R.id.left_drawer_text_name);
		holder.left_drawer_icon_image = (ImageView) convertView
				.findViewById(R.id.left_drawer_list_icon);

		DrawerListItem data = list.get(position);

		// Non-clickable items get a clickable container, which takes the touch itself, so the
		// list's item click does not fire for that row.
		if (data.isClickable() == false) {
			holder.leftDrawerContainer.setClickable(true);
		} else {
			holder.leftDrawerContainer.setClickable(false);
		}

		holder.left_drawer_icon_image.setImageResource(data.getImage());
		holder.left_drawer_text_name.setText(data.getName());
		setTrackSwitchStatus(holder, data);

		return convertView;
	}

	private class ViewHolder {
		LinearLayout leftDrawerContainer;
		ToggleButton left_drawer_switch;
		TextView left_drawer_text_name;
		ImageView left_drawer_icon_image;
	}

	private void setTrackSwitchStatus(ViewHolder holder, DrawerListItem data) {
		// Only the row whose name exactly equals the tracking string gets the toggle.
		if (data.getName().equals(context.getString(R.string.tracking))) {
			holder.left_drawer_switch.setVisibility(View.VISIBLE);

			// forcetrackon overrides the user's choice: "y" in either case forces tracking on and
			// locks the toggle. Any other value, empty included, falls back to the saved
			// track_status preference.
			String forcetrackon = DatabaseManager.getSettingFieldValue(context,
					"forcetrackon");
			if (!forcetrackon.equals("")) {
				if (forcetrackon.equalsIgnoreCase("y")) {
					holder.left_drawer_switch.setChecked(true);
					holder.left_drawer_switch.setEnabled(false);
					holder.left_drawer_switch.setAlpha((float) 0.5);
					// Every redraw of this row re-applies the tracking state, not only user taps.
					CommonUtils.setTrackOn(context);
				} else {

					boolean res_trackInfo = SharedPrefsManager.getBooleanValue(
							context, "track_status");
					if (res_trackInfo) {
						holder.left_drawer_switch.setChecked(true);
						CommonUtils.setTrackOn(context);
					} else {
						holder.left_drawer_switch.setChecked(false);
						CommonUtils.setTrackOff(context);
					}
					holder.left_drawer_switch.setEnabled(true);
				}

			} else {
				boolean res_trackInfo = SharedPrefsManager.getBooleanValue(
						context, "track_status");
				if (res_trackInfo) {
					holder.left_drawer_switch.setChecked(true);
					CommonUtils.setTrackOn(context);
				} else {
					holder.left_drawer_switch.setChecked(false);
					CommonUtils.setTrackOff(context);
				}
				holder.left_drawer_switch.setEnabled(true);
			}

			// The listener is attached after setChecked, so setting the initial state does not
			// call it.
			holder.left_drawer_switch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								CommonUtils.setTrackOn(context);
							} else {
								CommonUtils.setTrackOff(context);
							}
						}
					});
		}
	}

	@Override
	public DrawerListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
