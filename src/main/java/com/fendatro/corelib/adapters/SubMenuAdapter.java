package com.fendatro.corelib.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseRead;
import com.fendatro.corelib.model.Module.ModuleSubMenu;

import java.util.ArrayList;

public class SubMenuAdapter extends BaseAdapter
{

	private Context mContext;

	/**
	 * Static, so the newest adapter replaces the list that every instance and getSubMenuAt read.
	 */
	private static ArrayList<ModuleSubMenu> _allowedSubMenu = null;

	/**
	 * Instantiates a new sub menu adapter.
	 * 
	 * @param c
	 *            the context
	 * @param pModuleSubMenu
	 *            the module sub menu
	 */
	public SubMenuAdapter(Context c, ArrayList<ModuleSubMenu> pModuleSubMenu)
	{
		mContext = c;
		_allowedSubMenu = pModuleSubMenu;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount()
	{
		int result = 0;
		if (_allowedSubMenu != null)
		{
			result = _allowedSubMenu.size();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position)
	{
		// Items are reached through getSubMenuAt, not through getItem.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String mScreenTypeId = null;
		String mMainMenuDisplayName = null;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid = inflater.inflate(R.layout.submenulist_listview_layout, null);
		TextView textView = (TextView) grid.findViewById(R.id.tv_submenu);
		// Runs before the null and range check below, so it needs a set list, a valid position and
		// a colour string that Color.parseColor accepts, such as "#FF0000".
		textView.setTextColor(Color.parseColor(_allowedSubMenu.get(position).get_textColor()));
		if (_allowedSubMenu != null && position < _allowedSubMenu.size())
		{
			mScreenTypeId = _allowedSubMenu.get(position).get_subMenuName();
			// A null sub menu name is looked up as "Unknown".
			if (mScreenTypeId == null)
			{
				mScreenTypeId = "Unknown";
			}

			mMainMenuDisplayName = DatabaseRead.getScreenName(mScreenTypeId);
			// getScreenName must not return null; an empty name shows the raw sub menu name
			// instead.
			if (mMainMenuDisplayName.isEmpty())
			{
				mMainMenuDisplayName = mScreenTypeId;
			}

			textView.setText(mMainMenuDisplayName);
		}
		return grid;
	}

	/**
	 * Gets the sub menu at the given position.
	 * 
	 * @param pPos
	 *            the position
	 * @return the sub menu at the position, or null if out of range
	 */
	public static ModuleSubMenu getSubMenuAt(int pPos)
	{
		ModuleSubMenu result = null;
		// An out-of-range position gives null, but the list must already have been set by a
		// constructor.
		if (pPos >= 0 && pPos < _allowedSubMenu.size())
		{
			result = _allowedSubMenu.get(pPos);
		}
		return result;
	}
}
