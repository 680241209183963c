/*
 * Builds one grid cell per menu entry and offers static lookups by position into the same entry
 * list. The list sits in a static field that each constructor replaces, so all instances and the
 * static getters read the list of the adapter built most recently. Each cell shows a label, a text
 * colour and an image. A "worklist" entry also shows a record count, and an entry whose id is "*"
 * takes its label from the name of its first screen.
 */
package com.fendatro.corelib.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.db.DatabaseRead;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.model.Module.ModuleMenu;

import java.util.ArrayList;

public class MainMenuAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * Static, so getMenuName, getMenuId and getMenuAt can be called without an adapter instance;
	 * each new adapter overwrites it.
	 */
	private static ArrayList<ModuleMenu> _allowedMainMenus = null;
	
	public MainMenuAdapter(Context c, ArrayList<ModuleMenu> pModuleMenu){
		_context = c;
		_allowedMainMenus = pModuleMenu;
	}

	@Override
	public int getCount() {
		// Zero when no list has been set, so the grid draws empty instead of failing.
		int result = 0;
		if(_allowedMainMenus != null)
		{
			result = _allowedMainMenus.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid; 
		// A fresh cell is inflated for every position; convertView is never reused.
		grid = inflater.inflate(R.layout.modulelist_gridview_layout, null);	

		TextView mMenuNameTextView = (TextView) grid.findViewById(R.id.grid_text);
		// The colour string must be one Color.parseColor accepts, such as "#RRGGBB"; otherwise it
		// throws IllegalArgumentException.
		mMenuNameTextView.setTextColor(Color.parseColor(_allowedMainMenus.get(position).get_textColor()));
		RelativeLayout mRowCountLayout = (RelativeLayout) grid.findViewById(R.id.rl_count);
		// Hidden by default and shown only for the worklist entry below.
		mRowCountLayout.setVisibility(View.INVISIBLE);
		
		if(_allowedMainMenus.get(position).get_menuId().equalsIgnoreCase("worklist"))
		{
			mRowCountLayout.setVisibility(View.VISIBLE);
			TextView mCountTextView = (TextView) grid.findViewById(R.id.count);
			// The count comes from the database for the module currently selected in
			// ModuleListingFragment, so it reflects the selection at the time the cell is drawn.
			mCountTextView.setText(Integer.toString(DatabaseManager.getTotalCount(_context, ModuleListingFragment.getSelectedModuleID())));
		}
		
		ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
		if(_allowedMainMenus != null && position< _allowedMainMenus.size() )
		{
			String mMainMenuDisplayName;
			// A "*" entry is labelled with the stored name of its first screen, falling back to
			// the raw screen id when that lookup returns an empty string.
			if(_allowedMainMenus.get(position).get_menuId().equalsIgnoreCase("*"))
			{
				String mScreenTypeId = _allowedMainMenus.get(position).getFirstScreen(); 
				mMainMenuDisplayName = DatabaseRead.getScreenName(mScreenTypeId);
				if(mMainMenuDisplayName.isEmpty())
					mMainMenuDisplayName = mScreenTypeId;
			}
			else
				mMainMenuDisplayName = _allowedMainMenus.get(position).get_menuName();
			mMenuNameTextView.setText(mMainMenuDisplayName );
		}
		
		imageView.setImageResource(_allowedMainMenus.get(position).get_imageId());
		return grid;
	}

	public static String getMenuName(int pPosition) {
		String result = "";
		// Positions at or past the end of the list give an empty string instead of throwing.
		if(_allowedMainMenus != null && pPosition < _allowedMainMenus.size() )
		{
			result = _allowedMainMenus.get(pPosition).get_menuName();
		}
		return result;
	}
	
	public static String getMenuId(int pPosition) {
		String result = "";
		if(_allowedMainMenus != null && pPosition < _allowedMainMenus.size() )
		{
			result = _allowedMainMenus.get(pPosition).get_menuId();
		}
		return result;
	}

	public static ModuleMenu getMenuAt(int pPos) {
		ModuleMenu result = null;
		// Returns null for any position outside 0 to size minus 1.
		if(pPos < 0 || pPos >= _allowedMainMenus.size()) return null;
		result = _allowedMainMenus.get(pPos);
		return result;
	}
}
