/*
 * Supplies the pages of a view pager for repeatable child tabs. The page count is read from the
 * database once, in the constructor, plus one extra page. Each page is a ListingDetailTabFragement
 * built from the shared Configuration, with its position as the child tab id. Because addTab bumps
 * the count and getItemPosition reports every page as gone, each notify rebuilds all pages.
 */
package com.fendatro.corelib.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.webservices.Configuration;

public class ChildTabPagerAdapter extends FragmentStatePagerAdapter {
	private Context context;
	private Configuration config;
	private int tabCount, realTabCount;

	public ChildTabPagerAdapter(Context context, Configuration config, FragmentManager fm) {
		super(fm);
		this.context = context;
		this.config = config;
		realTabCount = DatabaseManager.getCountRepeatableTabs(context, config.applicationId, config.applicantId, config.id, config.screentypeid);
		// One page more than the stored tabs, e.g. 2 stored tabs give 3 pages at positions 0 to 2.
		tabCount = realTabCount + 1;
	}

	public Configuration getConfig() {
		return config;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		f = getDetailsFragment(position);
		return f;
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = DatabaseManager
				.getValueOfField(context, config.applicationId, config.applicantId, config.id, "" + position, "title", null, -1);
		if (title == null || title.trim().length() <= 0) {
			// A missing or blank stored title falls back to the tab name plus position, e.g.
			// tabname "Child" at position 1 gives "Child_1".
			title =  config.tabname + "_" + position;
		}
		return title;
	}

	private Fragment getDetailsFragment(int position) {
		String childTabId = "" + position;
		Fragment f = ListingDetailTabFragement.newInstance(context, config.screen, config.screentypeid, config.readonly, config.id, childTabId,
				config.applicationId, config.applicantId, position);
		return f;
	}

	public int addTab() {
		tabCount++;
		notifyDataSetChanged();
		return tabCount;
	}

	@Override
	 public int getItemPosition(Object object) {
	  // Returning POSITION_NONE makes the pager drop and recreate every page after
	  // notifyDataSetChanged, so a page added by addTab appears at once.
	  return POSITION_NONE;
	}
}
