/*
 * Shows a list of application records read through DatabaseManager, with an optional tabular
 * header, search, sorting, filters kept in shared preferences, and multi-selection for tagging and
 * scheduling. onActivityCreated loads the field config, binds the views and calls loadData, which
 * builds a new adapter and streams rows into it from a background task. Filters pass through
 * filterRetain, which writes numbered "retain_filters" slots and a count, and then through
 * loadListWithFilters, which either filters the adapter in memory or reloads from the database.
 * The adapter, the applied filters, isLoading and mAddListRow are static, so every instance shares
 * them. Each new load is routed through runOnUiThread helpers that first tell a running AddListRow
 * to stop and then restart from its onPostExecute.
 */
package com.fendatro.corelib.fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.MenuItemCompat.OnActionExpandListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.ListingActivity.FILTER_TYPE;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.ListingAdapter;
import com.fendatro.corelib.async.DownloadInitialDataAsync;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.FieldData;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.ui.DialogCreator;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.ScreenConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Implements ServiceCallListener so that refresh and reset calls report back through
 * onAsyncCompleteResponse, and listens for both plain and long row clicks.
 */
@SuppressLint("SimpleDateFormat")
public class ListingFragement extends Fragment implements ServiceCallListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private RelativeLayout rl_filter_message, rl_tabular_list_header;
	private TextView tv_filter_message;
	private ImageView ib_cancel;
	private ListView lv_fendatro_app_listing;
	private LinearLayout ll_tabular_list_header;
	private TextView tv_type;
	/**
	 * Sort direction, either "asc" or "desc"; sortCurrentList flips it when the same field is
	 * chosen again.
	 */
	private String sortType = "asc";
	private ArrayList<ListingFields> mListFieldArray = new ArrayList<ListingFields>();
	private ProgressBar pb_loading;
	/**
	 * Read by the search listeners to refuse filtering and expansion while rows are still loading;
	 * only AddListRow.onPostExecute sets it back to false.
	 */
	public static boolean isLoading = false;
	private CreateListTask mLoadListTask;
	private CreateFilteredListTask mLoadFilteredListTask;
	/**
	 * Shared by every instance and by the filter code through ListingFragement.adapter; it is
	 * replaced with a fresh empty adapter on each full or filtered reload.
	 */
	public static ListingAdapter adapter;
	private Context mContext;
	public static SearchView mSearchView;
	public static MenuItem lSearchItem;
	private String sortBy;
	private ArrayList<ListingFields> listConfig;
	private static ListingFragement instance;
	private String searchQueryText = "";

	/**
	 * Cached screen configuration, read from the database only while null or empty; it decides
	 * whether the add-applicant menu item is shown.
	 */
	public static ArrayList<ScreenConfig> screenList;

	// retain
	private static Map<String, ArrayList<String>> filters;
	/**
	 * The last applied filter type and check type, read by callFilteredListLoadAsync when it
	 * builds CreateFilteredListTask.
	 */
	private static ListingActivity.FILTER_TYPE filterType;
	private static String checkType;

	/** track currently selected application id */
	public static String strSelectedApplicationId = "";

	private static boolean firstTimeafterLogin = true;
	/**
	 * At most one row task is tracked; a non-null value means it has not finished, and the load
	 * helpers signal it instead of starting another.
	 */
	private static  AddListRow mAddListRow;

	/**
	 * Tells AddListRow which load, if any, to start from onPostExecute once it has stopped.
	 */
	private enum SIGNAL {
		STOP_LOAD, START_ROW_LOAD, START_LIST_LOAD, START_FILTERED_LOAD;
	}

	/**
	 * Returns one shared instance, created on the first call and reused by every later call.
	 */
	public static ListingFragement getInstanse() {
		if (instance == null) {
			instance = new ListingFragement();
		}
		return instance;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is cast to ListingActivity and Activity throughout, so the host must be a
		// ListingActivity.
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View parent = inflater.inflate(R.layout.listing_fragment, container, false);
		return parent;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard on pause so it does not stay open from the search view.
		CommonUtils.hideKeyboard(mContext);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The field config must be loaded before loadData reads it, and the views must be bound
		// before loadData uses them, hence this order.
		DatabaseManager.loadListFields();

		initilizeUI();

		loadData();
	}

	private void initilizeUI() {
		// Views are found through the activity, which works here because the fragment's layout is
		// attached by the time onActivityCreated runs.
		lv_fendatro_app_listing = (ListView) getActivity().findViewById(R.id.lv_fendatro_app_listing);
		rl_filter_message = (RelativeLayout) getActivity().findViewById(R.id.rl_filter_message);
		ib_cancel = (ImageView) getActivity().findViewById(R.id.ib_cancel);
		tv_filter_message = (TextView) getActivity().findViewById(R.id.tv_filter_message);

		ll_tabular_list_header = (LinearLayout) getActivity().findViewById(R.id.ll_tabular_list_header);
		rl_tabular_list_header = (RelativeLayout) getActivity().findViewById(R.id.rl_tabular_list_header);

		pb_loading = (ProgressBar) getActivity().findViewById(R.id.pb_loading);

		lv_fendatro_app_listing.setOnItemClickListener(ListingFragement.this);
		lv_fendatro_app_listing.setOnItemLongClickListener(this);

		ib_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling drops every retained filter and the retained sort; sortCurrentList
				// then finds no stored sort and gets a null field, so it sorts nothing.
				rl_filter_message.setVisibility(View.GONE);
				ArrayList<ListingItems> listing_items = adapter.getlist();

				clearFilterRetain();
				SharedPrefsManager.removeValue(mContext, "retain_sort_field");

				sortCurrentList(null, "");

				// The current rows are cleared and the progress bar is shown while the activity
				// rebuilds the listing.
				if (listing_items != null) {

					lv_fendatro_app_listing.setVisibility(View.GONE);
					listing_items.clear();
					adapter.notifyDataSetChanged();
					pb_loading.setVisibility(View.VISIBLE);
				}

				((ListingActivity) mContext).showListingFragement();

			}
		});
		// setHasOptionsMenu makes the framework call onCreateOptionsMenu and onPrepareOptionsMenu
		// for this fragment.
		ListingFragement.screenList = getScreenList();
		setHasOptionsMenu(true);
	}

	private void loadData() {

		// The config is read once, synchronously, on the calling thread, because loadInBackground
		// is called directly.
		if (listConfig == null) {
			listConfig = new GetListConfig(mContext).loadInBackground();
		}
		if (listConfig != null && listConfig.size() > 0) {

			String app_id = ModuleListingFragment.getSelectedModuleID();

				// Whatever the module id, the same steps run: build the header, attach a new empty
				// adapter, stop running tasks and start the list load.
				if (!app_id.equals("QUOTATION") && !app_id.equals("APPENTRY") && !app_id.equals("FIELDVERI") && !app_id.equals("COLLECTION")) {

					setHeader(listConfig);
					ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>();
					adapter = new ListingAdapter(mContext, listing_items, listConfig, this);
					lv_fendatro_app_listing.setAdapter(adapter);

					stopLoadListing();
					callListLoadAsync();

				} else {

					setHeader(listConfig);
					ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>();
					adapter = new ListingAdapter(mContext, listing_items, listConfig, this);
					lv_fendatro_app_listing.setAdapter(adapter);

					stopLoadListing();
					callListLoadAsync();
				}

		} else {
			// With no listing config the user is offered a config reset instead of a list.
			new DialogCreator(mContext, this, AppConstants.ALLOWED_MODULES).showConfigResetDialog(false);
		}
		// The list is shown at once, and rows then arrive one at a time from the background task.
		pb_loading.setVisibility(View.GONE);
		lv_fendatro_app_listing.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads every row synchronously on the caller's thread and swaps them into the adapter on the
	 * UI thread; an empty result leaves the adapter as it was but still refreshes the menu.
	 */
	public void refressList(final Context mContext) {

		this.mContext = mContext;
		final ArrayList<ListingItems> listing_items = new GetListing(mContext).loadInBackground();
		if (listing_items != null && listing_items.size() > 0) {

			if (adapter != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.setList(listing_items);
						adapter.notifyDataSetChanged();
						((ListingActivity) mContext).invalidateOptionsMenu();
						((ListingActivity) mContext).createRightDrawer();
					}
				});

			}
		} else {
			((ListingActivity) mContext).invalidateOptionsMenu();

		}

	}

	/**
	 * Used only through direct loadInBackground calls, so it is not run by a LoaderManager and
	 * blocks its caller.
	 */
	class GetListConfig extends AsyncTaskLoader<ArrayList<ListingFields>> {

		public GetListConfig(Context context) {
			super(context);
		}

		@Override
		public ArrayList<ListingFields> loadInBackground() {
			return DatabaseManager.getListConfig(mContext);
		}
	}

	/**
	 * Like GetListConfig, called directly; it returns every listing row from the database.
	 */
	class GetListing extends AsyncTaskLoader<ArrayList<ListingItems>> {
		Context context;

		public GetListing(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public ArrayList<ListingItems> loadInBackground() {
			ArrayList<ListingItems> list = DatabaseManager.getListRowItems(context);
			return list;
		}
	}

	/**
	 * Builds a header only when the first field's defaultType is "tabular": one label per field
	 * that has a fieldId, preferring shortname, then fieldName, then an empty label.
	 */
	private void setHeader(ArrayList<ListingFields> list) {

		if (list != null && list.get(0).defaultType != null && list.get(0).defaultType.equals("tabular")) {

			rl_tabular_list_header.setVisibility(View.VISIBLE);

			// With a weight sum of 100, each label's weight from maxWidth acts as a percentage;
			// for example, maxWidth "25" takes a quarter of the header width.
			ll_tabular_list_header.setWeightSum(100f);
			ll_tabular_list_header.removeAllViews();
			for (ListingFields listingFields : list) {

				if (listingFields.fieldId != null) {
					TextView tv_field = getTextView(listingFields);

					tv_field.setText(listingFields.shortname != null && listingFields.shortname.trim().length() > 0 ? listingFields.shortname : listingFields.fieldName != null && listingFields.fieldName.trim().length() > 0 ? listingFields.fieldName : "");

					ll_tabular_list_header.addView(tv_field);
				}
			}
		} else {
			rl_tabular_list_header.setVisibility(View.GONE);
		}
	}

	private TextView getTextView(ListingFields listingFields) {
		TextView tv_field = new TextView(mContext);
		// maxWidth is parsed both as a float weight and as an int ems count, so it must be an
		// integer string; "25" gives weight 25.0 and 25 ems.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat(listingFields.maxWidth));
		tv_field.setLayoutParams(params);
		tv_field.setPadding(8, 8, 8, 8);
		tv_field.setMaxLines(2);
		tv_field.setEms(Integer.parseInt(listingFields.maxWidth));

		tv_field.setTextColor(Color.WHITE);
		// A case-insensitive "Y" in isbold makes the label bold.
		if (listingFields.isbold.equalsIgnoreCase("Y")) {
			tv_field.setTypeface(null, Typeface.BOLD);
		}
		return tv_field;
	}

	/**
	 * Keeps the current query so that other code can re-read what the list is filtered by.
	 */
	public void setSearchQueryText(String txt) {
		searchQueryText = txt;
	}

	public String getSearchQueryText() {
		return searchQueryText;
	}
	
	/**
	 * @param	pSearchItem
	 * 
	 * @description
	 * this method will setup initial search view and all searchview related listeners
	 * 
	 * */
	private void getSearchView(MenuItem pSearchItem) {
		// Both submit and each keystroke filter the adapter. While isLoading is true, keystrokes
		// are dropped after a 20 ms sleep on the UI thread, and the search item refuses to expand.
		// Collapsing clears the query and the filter so that every row shows again.
		mSearchView = (SearchView) MenuItemCompat.getActionView(pSearchItem);
		mSearchView.setQueryHint("Search");
		
		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String pText) {
				try {
					if(adapter != null){
						
						setSearchQueryText(pText);
						adapter.filter(pText) ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false leaves the SearchView's default handling in place.
				return false ;
			}
			
			@Override
			public boolean onQueryTextChange(String pText) {
				try {
					if(adapter != null){
						
						if(!isLoading) {
							setSearchQueryText(pText);
							adapter.filter(pText) ;
						} else {
							Thread.sleep(20);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false ;
			}
		});
		
		
		
		MenuItemCompat.setOnActionExpandListener(pSearchItem, new OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return isLoading ? false : true ;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				
				if(adapter != null){
					mSearchView.setQuery(null, false) ;
					setSearchQueryText("");
					adapter.filter("") ;
				}
				
				return true;
			}
		});
	}

	@Override
	public void onAsyncCompleteResponse(final JsonResponse response, String label) {

		// Both an allocation refresh and a full config reset rebuild the listing. listConfig is
		// replaced by the freshly read list when that list holds data.
		switch (label) {
			case "FETCH_ALLOCATION_CALL":
			case "full_reset_config_call":

				// Fields are reloaded before the config is read, the same order onActivityCreated
				// uses.
				DatabaseManager.loadListFields();
				ArrayList<ListingFields> list = DatabaseManager.getListConfig(mContext);

				if (list != null && list.size() > 0) {

					// This branch reads the module id from the "app_id" preference, while loadData
					// asks ModuleListingFragment.
					String app_id = SharedPrefsManager.getStringValue(mContext, "app_id");
					listConfig = list;
					if (!app_id.equals("QUOTATION") && !app_id.equals("APPENTRY") && !app_id.equals("FIELDVERI") || app_id.equals("COLLECTION")) {

						setHeader(listConfig);
						ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>();
						adapter = new ListingAdapter(mContext, listing_items, listConfig, this);
						lv_fendatro_app_listing.setAdapter(adapter);

						stopLoadListing();
						callListLoadAsync();

					} else {

						setHeader(listConfig);
						ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>();
						adapter = new ListingAdapter(mContext, listing_items, listConfig, this);
						lv_fendatro_app_listing.setAdapter(adapter);

						stopLoadListing();
						callListLoadAsync();
					}

					// getScreenList reads the database only when the cached list is null or empty.
					ListingFragement.screenList = getScreenList();

					((ListingActivity) mContext).invalidateOptionsMenu();
					((ListingActivity) mContext).resetLeftDrawer();

				} else {
					Toast.makeText(mContext, mContext.getString(R.string.data_not_avaliable), Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Always records the filter through filterRetain, keeps the result in the static fields and
	 * reloads matching rows from the database.
	 */
	public void filterListData(Map<String, ArrayList<String>> filters, FILTER_TYPE filterType, String checkType, String title) {

		Map<String, ArrayList<String>> map = filterRetain(filters, filterType, checkType);

		setFilters(map);
		setFilterType(filterType);
		setCheckType(checkType);

		loadListWithFilters(map, filterType, checkType, title);
	}

	/**
	 * With flag false, the given map is applied as it is and nothing is written to the retain
	 * preferences.
	 */
	public void filterListData(Map<String, ArrayList<String>> filters, FILTER_TYPE filterType, String checkType, String title, boolean flag) {

		if (flag) {
			filters = filterRetain(filters, filterType, checkType);
		}

		setFilters(filters);
		setFilterType(filterType);
		setCheckType(checkType);

		loadListWithFilters(filters, filterType, checkType, title);
	}

	/**
	 * Only a map with exactly one entry is recorded; any other map is returned unchanged. The
	 * entry becomes "key~v1,v2", followed by "~TYPE~checkType~slot". When the count is 0 or has
	 * reached FILTER_RETAIN_COUNT, every slot is cleared and this becomes slot 1. Otherwise it
	 * goes to slot count+1, and earlier slots are merged into the returned map. For example, with
	 * count 1, status [A,B] of type VALUE with check type string is saved as "retain_filters2" =
	 * "status~A,B~VALUE~string~2", and the map gains slot 1's entry.
	 */
	@SuppressLint("SimpleDateFormat")
	public Map<String, ArrayList<String>> filterRetain(Map<String, ArrayList<String>> filters, ListingActivity.FILTER_TYPE filterType, String checkType) {

		String retainText = "";

		// Receiving previous filters retain count from shaperedPrefrences
		int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");

		// Check if filters is not null and filters only 1
		if (filters != null && filters.size() == 1) {

			for (Entry<String, ArrayList<String>> entry : filters.entrySet()) {

				retainText = entry.getKey();

				// Get All values of field
				ArrayList<String> values = entry.getValue();

				int i = 0;

				// Set filter field name  with value in to filter retain string
				// variable.
				// For e.g orgid~01 , 2014
				for (String value : values) {

					if (i == 0) {

						retainText = retainText + "~" + value;

					} else {

						retainText = retainText + "," + value;
					}
					i++;
				}
			}

			if (retainCount == 0 || retainCount == AppConstants.FILTER_RETAIN_COUNT) {

				// Remove previous filters.
				clearFilterRetain();

				// add current retain value with filter type and fieldData
				// type for e.g orgid~01~RANGE~string~1
				retainText = retainText + "~" + filterType + "~" + checkType + "~" + 1;

				// Save Value in shaered prefrenceses for filter retain.
				SharedPrefsManager.saveValue(mContext, "retain_filter_count", 1);
				SharedPrefsManager.saveValue(mContext, "retain_filters" + 1, retainText);

			} else {

				//Loop For Existing Filter Retain
				for (int j = retainCount; j <= retainCount; j++) {
					int k = retainCount + 1;
					retainText = retainText + "~" + filterType + "~" + checkType + "~" + k;

					// Save Value in shaered prefrenceses for filter retain.
					SharedPrefsManager.saveValue(mContext, "retain_filter_count", k);
					SharedPrefsManager.saveValue(mContext, "retain_filters" + k, retainText);

					// Reads slots retainCount down to 1; the new slot is left out because its
					// entry is already in the map.
					filters = getFiltersMap(filters, retainCount);
				}
			}
		}
		return filters;
	}

	/**
	 * Clears filters retain from shaered prefrencses
	 */

	private void clearFilterRetain() {

		// Removes every slot up to FILTER_RETAIN_COUNT, then the count, so that retainCount reads
		// 0 afterwards.
		for (int j = 1; j <= AppConstants.FILTER_RETAIN_COUNT; j++) {
			SharedPrefsManager.removeValue(mContext, "retain_filters" + j);
		}

		SharedPrefsManager.removeValue(mContext, "retain_filter_count");
	}

	/**
	 * Adds each stored slot to the given map and returns that same map. Slots are walked from
	 * retainCount down to 1, so for a repeated key the lowest slot's values win. Field 0 of a slot
	 * is the key and field 1 the comma-separated values; for example,
	 * "orgid~01,2014~RANGE~string~1" gives orgid mapped to [01, 2014], a value with no comma gives
	 * one element, and an empty value gives an empty list.
	 */
	public Map<String, ArrayList<String>> getFiltersMap(Map<String, ArrayList<String>> filters, int retainCount) {

		for (int i = retainCount; i > 0; i--) {

			String retainfilters = SharedPrefsManager.getStringValue(mContext, "retain_filters" + i);
			Log.e("======retainfilters==", "======getFiltersMap=======" + retainfilters);

			if (retainfilters != null && retainfilters.contains("~")) {

				String rfArray[] = retainfilters.split("~");

				ArrayList<String> fieldValues = new ArrayList<String>();
				if (rfArray[1] != null && rfArray[1].contains(",")) {

					String rfValues[] = rfArray[1].split(",");

					if (rfValues != null && rfValues.length > 0) {

						for (int j = 0; j < rfValues.length; j++) {

							fieldValues.add(rfValues[j]);
						}
					}
				} else if (rfArray[1] != null && !"".equals(rfArray[1])) {
					fieldValues.add(rfArray[1]);
				}
				filters.put(rfArray[0], fieldValues);
			}
		}

		return filters;
	}

	/**
	 * Records the filter like the other overloads, but narrows the rows already in the adapter
	 * instead of querying the database.
	 */
	public void filterListData(Map<String, ArrayList<String>> filters, FILTER_TYPE filterType, String checkType, boolean isMasterValue, String title) {

		Map<String, ArrayList<String>> map = filterRetain(filters, filterType, checkType);

		setFilters(map);
		setFilterType(filterType);
		setCheckType(checkType);

		loadListWithFilters(map, title);

	}

	/**
	 * The applied filter is kept in static fields, so it outlives adapter rebuilds and is what
	 * callFilteredListLoadAsync hands to the filtered task.
	 */
	private void setFilters(Map<String, ArrayList<String>> filters) {
		ListingFragement.filters = filters;
	}

	private Map<String, ArrayList<String>> getFilters() {
		return ListingFragement.filters;
	}

	private void setFilterType(FILTER_TYPE filterType) {
		ListingFragement.filterType = filterType;
	}

	private FILTER_TYPE getFilterType() {
		return ListingFragement.filterType;
	}

	private void setCheckType(String checkType) {
		ListingFragement.checkType = checkType;
	}

	private String getCheckType() {
		return ListingFragement.checkType;
	}

	/**
	 * Builds the banner text from each entry, reading the filter type from the newest slot,
	 * retainCount. filterType here is the static field, so the assignment overwrites the stored
	 * type. After the loop, key and values hold the last entry only, and that pair is passed to
	 * filterlistingItems.
	 */
	private void loadListWithFilters(Map<String, ArrayList<String>> filters, String title) {
		lv_fendatro_app_listing.setVisibility(View.GONE);
		sortBy = null;
		String filterText = "", key = "";
		ArrayList<String> values = new ArrayList<String>();

		int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");

		for (Entry<String, ArrayList<String>> entry : filters.entrySet()) {
			filterText = filterText + " " + entry.getKey();

			filterType = getFilterType(retainCount);

			key = entry.getKey();
			values = entry.getValue();

			int i = 0;
			for (String value : values) {

				// RANGE shows "(low - high)"; SCHEDULE shows the same form, with each value read
				// as epoch milliseconds and formatted as day digits plus an abbreviated month.
				if (filterType == FILTER_TYPE.RANGE) {
					if (i == 0) {
						filterText = filterText + " (" + value;
					} else {
						filterText = filterText + " - " + value + ")";
					}
				} else if (filterType == FILTER_TYPE.SCHEDULE) {
					if (i == 0) {
						filterText = filterText + " (" + new SimpleDateFormat("ddMMM").format(new Date(Long.parseLong(value)));
					} else {
						filterText = filterText + " - " + new SimpleDateFormat("ddMMM").format(new Date(Long.parseLong(value))) + ")";
					}
				} else if (filterType == FILTER_TYPE.TAG || filterType == FILTER_TYPE.VALUE) {

					// TAG and VALUE list every value: one value gives " (a)" and three give " (a,
					// b, c)", with the bracket closed on the last index.
					if (i == 0 && values.size() == 1) {
						filterText = filterText + " (" + value + ")";
					} else if (i == 0) {
						filterText = filterText + " (" + value;
					} else if (i == values.size() - 1) {
						filterText = filterText + ", " + value + ")";
					} else {
						filterText = filterText + ", " + value;
					}

				}
				i++;
			}
		}

		tv_filter_message.setText(filterText);
		rl_filter_message.setVisibility(View.VISIBLE);
		stopLoadListing();

		ListingFragement.adapter.filterlistingItems(key, values);
		ListingFragement.adapter.notifyDataSetChanged();
		lv_fendatro_app_listing.setVisibility(View.VISIBLE);
	}

	/**
	 * The filtered reload pairs the first map entry with slot retainCount, the next with
	 * retainCount-1, and so on, to pick each entry's type. Here filterType is the parameter, so
	 * the static field is not touched. Afterwards the adapter is replaced and
	 * CreateFilteredListTask queries the database.
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadListWithFilters(Map<String, ArrayList<String>> filters, FILTER_TYPE filterType, String checkType, String title) {

		pb_loading.setVisibility(View.VISIBLE);
		lv_fendatro_app_listing.setVisibility(View.GONE);
		sortBy = null;
		ArrayList<String> values = null;
		String filterText = "";

		int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");

		for (Entry<String, ArrayList<String>> entry : filters.entrySet()) {
			filterText = filterText + " " + entry.getKey();
			values = entry.getValue();

			filterType = getFilterType(retainCount);

			int i = 0;
			for (String value : values) {

				if (filterType == FILTER_TYPE.RANGE) {
					if (i == 0) {
						filterText = filterText + " (" + value;
					} else {
						filterText = filterText + " - " + value + ")";
					}
				} else if (filterType == FILTER_TYPE.EXACT) {
					// EXACT shows a value only when the entry has a single value.
					if (i == 0 && values.size() == 1) {
						filterText = filterText + " (" + value + ")";
					}
				} else if (filterType == FILTER_TYPE.SCHEDULE) {

					if (i == 0) {
						filterText = filterText + " (" + new SimpleDateFormat("ddMMM").format(new Date(Long.parseLong(value)));
					} else {
						filterText = filterText + " - " + new SimpleDateFormat("ddMMM").format(new Date(Long.parseLong(value))) + ")";
					}

				} else if (filterType == FILTER_TYPE.TAG || filterType == FILTER_TYPE.VALUE) {

					if (i == 0 && values.size() == 1) {
						filterText = filterText + " (" + value + ")";
					} else if (i == 0) {
						filterText = filterText + " (" + value;
					} else if (i == values.size() - 1) {
						filterText = filterText + ", " + value + ")";
					} else {
						filterText = filterText + ", " + value;
					}

				}
				i++;
			}
			retainCount = retainCount - 1;
		}

		// The banner uses 2 mm text for several filters and 3 mm for one.
		if (filters != null && filters.size() > 1) {
			tv_filter_message.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2);
		} else {
			tv_filter_message.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3);
		}

		tv_filter_message.setText(filterText);
		rl_filter_message.setVisibility(View.VISIBLE);

		ArrayList<ListingItems> listing_items = adapter.getlist();

		// Stops any running task once the old rows are dropped, so late rows do not land in the
		// cleared list.
		if (listing_items != null && listing_items.size() > 0) {
			adapter.clearList();
			stopLoadListing();
		}

		if (listConfig == null) {
			listConfig = new GetListConfig(mContext).loadInBackground();
		}
		// With an empty config, no adapter is built and the progress bar stays visible.
		if (listConfig.size() > 0) {
			ArrayList<ListingItems> listingitems = new ArrayList<ListingItems>();
			adapter = new ListingAdapter(mContext, listingitems, listConfig, this);
			lv_fendatro_app_listing.setAdapter(adapter);
			stopLoadListing();
			callFilteredListLoadAsync();

			pb_loading.setVisibility(View.GONE);
			lv_fendatro_app_listing.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns field 2 of the slot as an enum; for example, "orgid~01~RANGE~string~1" gives RANGE.
	 */
	public FILTER_TYPE getFilterType(int retainCount) {
		String retainfilters = SharedPrefsManager.getStringValue(mContext, "retain_filters" + retainCount);
		String fType = "";

		if (retainfilters != null && retainfilters.contains("~")) {

			fType = retainfilters.split("~")[2];
		}
		return FILTER_TYPE.valueOf(fType.trim().toUpperCase());
	}

	/**
	 * Returns field 3 of the slot, the data type ("string" in "orgid~01~RANGE~string~1"), or an
	 * empty string when the slot is absent.
	 */
	public String getFilterDT(int retainCount) {
		String retainfilters = SharedPrefsManager.getStringValue(mContext, "retain_filters" + retainCount);
		String fDataType = "";

		if (retainfilters != null && retainfilters.contains("~")) {

			fDataType = retainfilters.split("~")[3];
		}
		return fDataType;
	}

	/**
	 * Cancels only the full and filtered list tasks, and only while they are pending or running;
	 * AddListRow is stopped through its own stopLoading signal.
	 */
	private void stopLoadListing() {
		if (mLoadListTask != null
				&& (mLoadListTask.getStatus() == Status.RUNNING || mLoadListTask.getStatus() == Status.PENDING)) {
			mLoadListTask.cancel(true);
		}

		if (mLoadFilteredListTask != null
				&& (mLoadFilteredListTask.getStatus() == Status.RUNNING || mLoadFilteredListTask.getStatus() == Status.PENDING)) {
			mLoadFilteredListTask.cancel(true);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ListingItems listingItem = adapter.getItem(position);

		// In multi-selection mode a tap only toggles the row and updates the "N selected"
		// subtitle; onPrepareOptionsMenu leaves the mode once the count reaches 0.
		if (adapter.isMultiSelection()) {

			adapter.setSelectionToggle(position, listingItem.isSelected);

			getActivity().invalidateOptionsMenu();

			((ListingActivity) mContext).setActionBarSubTitle(adapter.getItemSelectionCount() + " selected");

		} else {

			// The clicked view's id picks the action: the tag container opens the tag dialog and
			// the schedule view opens the schedule dialog, each for this one application.
			if (view.getId() == R.id.rl_tag_container) {

				ArrayList<Applications> apps = new ArrayList<Applications>();

				Applications application = adapter.getApplication(position);

				apps.add(application);
				new DialogCreator(mContext).showAddTagDialog(apps);

			} else if (view.getId() == R.id.tv_shedule) {

				ArrayList<Applications> apps = new ArrayList<Applications>();

				Applications application = adapter.getApplication(position);

				apps.add(application);
				new DialogCreator(mContext).createScheduleDialog(apps);
			} else {
				try {
					// Loading is stopped before the detail screen opens, so no rows are added to
					// the list while it is hidden.
					if(mAddListRow != null) {
						mAddListRow.stopLoading(SIGNAL.STOP_LOAD);
					}
					stopLoadListing();

				} catch (Exception e) {
					e.printStackTrace();
				}

				strSelectedApplicationId = listingItem.application_id;

				Fragment fragment = new ListingDetailFragement();

				Bundle bundle = new Bundle();
				bundle.putString("Applicationid", listingItem.application_id);
				bundle.putString("applicant_id", listingItem.applicant_id);
				// The detail fragment receives the ids, the screen type looked up for this
				// application and applicant, and the row itself.
				bundle.putString("screentypeid", DatabaseManager.getApplicationScreenType(mContext, listingItem.application_id, listingItem.applicant_id));
				bundle.putSerializable("current_item", listingItem);

				fragment.setArguments(bundle);
				((ListingActivity) mContext).addFragement(fragment);

			}
			((ListingActivity) mContext).setActionBarSubTitle(SharedPrefsManager.getStringValue(mContext, "server_user_name"));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		ListingItems listingItem = adapter.getItem(position);
		boolean handled = false;
		// The first long press enters multi-selection and selects the row; when already in that
		// mode, it returns false and leaves the event unconsumed.
		if (!adapter.isMultiSelection()) {
			adapter.setMultiSelection(true);

			adapter.setSelectionToggle(position, listingItem.isSelected);

			getActivity().invalidateOptionsMenu();
			((ListingActivity) mContext).setActionBarSubTitle(adapter.getItemSelectionCount() + " selected");
			handled = true;
		}

		return handled;
	}

	/**
	 * Sorts the adapter's list in place. A retained "retain_sort_field" value of the form
	 * sortType~fieldCheckId~checkType overrides the arguments and its type is used as stored.
	 * Without one, choosing the field already held in sortBy flips the direction, and any other
	 * field starts ascending. A null fieldCheckId or checkType sorts nothing.
	 */
	public void sortCurrentList(String fieldCheckId, String checkType) {

		// Restore the retained sort settings (sortType~fieldCheckId~checkType) if present
		String sortList = SharedPrefsManager.getStringValue(mContext, "retain_sort_field");

		if (sortList != null && sortList.contains("~")) {

			String sortValues[] = sortList.split("~");

			if (sortValues != null && sortValues.length > 0) {

				// Index 0 is the sort type and index 1 the field; any later index overwrites
				// checkType, so the last one wins.
				for (int j = 0; j < sortValues.length; j++) {

					if (j == 0) {
						sortType = sortValues[j];
						setSortType(sortType);
					} else if (j == 1) {
						fieldCheckId = sortValues[j];
					} else {
						checkType = sortValues[j];
					}
				}
			}
		}

		ArrayList<ListingItems> listing_items = adapter.getlist();

		// Without a retained sort, for example with sortBy "amount" ascending, choosing "amount"
		// again gives descending, while choosing "name" gives ascending.
		if (fieldCheckId != null && checkType != null && getSortType() != null) {

			sortBy = getSortBy();

			if (sortList != null && sortList.contains("~")) {
				// the retained type is applied as stored: ListingActivity.sortList has already flipped it
			} else if (sortBy != null && sortBy.equalsIgnoreCase(fieldCheckId) && sortType.equalsIgnoreCase("asc")) {
				setSortType("desc");
			} else if (sortBy != null && sortBy.equalsIgnoreCase(fieldCheckId) && sortType.equalsIgnoreCase("desc")) {
				setSortType("asc");
			} else {
				setSortType("asc");
			}

			setSortBy(fieldCheckId);

			if (listing_items != null) {

				// The field "schedule" is matched case-insensitively and sorted by the stored
				// schedule time rather than by a row field.
				if (getSortBy().equalsIgnoreCase("schedule")) {

					Collections.sort(listing_items, new ListingItemsScheduleComparator(getSortType()));
				} else {
					Collections.sort(listing_items, new ListingItemsComparator(fieldCheckId, checkType, getSortType()));
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	public String getSortBy() {
		return sortBy;
	}

	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	/**
	 * Finds the FieldData whose fieldId matches in each row. number and float values are compared
	 * as doubles, and anything else with String.compareTo. Direction is set by swapping the
	 * operands. For example, "10" and "9" put 9 first ascending as numbers, but "10" first as
	 * strings.
	 */
	class ListingItemsComparator implements Comparator<ListingItems> {

		private String fieldCheckId, checkType, sortType;

		public ListingItemsComparator(String fieldCheckId, String checkType, String sortType) {
			this.fieldCheckId = fieldCheckId;
			this.checkType = checkType;
			this.sortType = sortType;
		}

		@Override
		public int compare(ListingItems pListingItems1, ListingItems pListingItems2) {

			ArrayList<FieldData> listingFileds1 = (ArrayList<FieldData>) pListingItems1.fields;
			ArrayList<FieldData> listingFileds2 = (ArrayList<FieldData>) pListingItems2.fields;

			FieldData compareableListing1 = null;
			FieldData compareableListing2 = null;

			for (FieldData listingFields : listingFileds1) {
				if (listingFields.fieldId.equalsIgnoreCase(fieldCheckId)) {
					compareableListing1 = listingFields;
					break;
				}
			}

			for (FieldData listingFields : listingFileds2) {
				if (listingFields.fieldId.equalsIgnoreCase(fieldCheckId)) {
					compareableListing2 = listingFields;
					break;
				}
			}
			int result = 0;
			if (compareableListing1 != null && compareableListing2 != null) {

				if (checkType.equalsIgnoreCase("number") || checkType.equalsIgnoreCase("float")) {

					if (sortType.equalsIgnoreCase("asc")) {
						result = Double.compare(Double.parseDouble(compareableListing1.fieldValue), Double.parseDouble(compareableListing2.fieldValue));
					} else {

						result = Double.compare(Double.parseDouble(compareableListing2.fieldValue), Double.parseDouble(compareableListing1.fieldValue));
					}
				} else {

					if (sortType.equalsIgnoreCase("asc")) {
						result = compareableListing1.fieldValue.compareTo(compareableListing2.fieldValue);
					} else {
						result = compareableListing2.fieldValue.compareTo(compareableListing1.fieldValue);
					}
				}
			} else {
				// When either row lacks the field, the missing value is treated as an empty string
				// and the pair is compared ascending whatever the sort type, so rows without the
				// field come first.
				if (compareableListing1 == null) {
					compareableListing1 = new FieldData();
					compareableListing1.fieldValue = "";
				}
				if (compareableListing2 == null) {
					compareableListing2 = new FieldData();
					compareableListing2.fieldValue = "";
				}
				result = compareableListing1.fieldValue.compareTo(compareableListing2.fieldValue);
			}
			return result;
		}
	}

	/**
	 * Queries the database for both schedules on every comparison, so the cost grows with the
	 * number of comparisons the sort makes.
	 */
	public class ListingItemsScheduleComparator implements Comparator<ListingItems> {

		private String sortType;

		public ListingItemsScheduleComparator(String sortType) {

			this.sortType = sortType;
		}

		@Override
		public int compare(ListingItems pListingItems1, ListingItems pListingItems2) {

			String schedule1 = DatabaseManager.getSchedule(mContext, pListingItems1.application_id, pListingItems1.applicant_id, pListingItems1.screen_id);
			String schedule2 = DatabaseManager.getSchedule(mContext, pListingItems2.application_id, pListingItems2.applicant_id, pListingItems2.screen_id);

			// Missing schedules sort as 0
			long scheduleInMill1 = Long.parseLong(schedule1 == null || schedule1.equals("") ? "0" : schedule1);
			long scheduleInMill2 = Long.parseLong(schedule2 == null || schedule2.equals("") ? "0" : schedule2);

			if (sortType.equalsIgnoreCase("asc")) {
				return Long.compare(scheduleInMill1, scheduleInMill2);
			} else {
				return Long.compare(scheduleInMill2, scheduleInMill1);
			}
		}
	}

	/**
	 * As the user may refresh the record and allocation, table record got
	 * updated any time So their the list is required to refresh
	 * 
	 * @param applications
	 */
	public void resetListingTagNschedule(ArrayList<Applications> applications) {
		// Rows are matched to applications by application, applicant and screen id, ignoring case,
		// and their tags and schedule are re-read in place.
		ArrayList<ListingItems> listing_items = adapter.getlist();

		for (Applications application : applications) {
			for (ListingItems item : listing_items) {
				if (application.Applicationid.equalsIgnoreCase(item.application_id) && application.applicantid.equalsIgnoreCase(item.applicant_id) && application.screenid.equalsIgnoreCase(item.screen_id)) {
					item.tags = DatabaseManager.getTagForApplication(mContext, application);
					item.schedule = DatabaseManager.getSchedule(mContext, application.Applicationid, application.applicantid, application.screenid);
					
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * As the user may refresh the record and allocation, table record got
	 * updated any time So their the list is required to refresh
	 * 
	 * @param applications
	 */
	public void resetListingTag(ArrayList<Applications> applications) {
		// Reloads every row synchronously and replaces the adapter's list when the result is
		// non-empty; the tags of the given applications are then refreshed on those rows.
		ArrayList<ListingItems> listing_items = new GetListing(mContext).loadInBackground();

		if (listing_items != null && listing_items.size() > 0 && adapter != null) {
			adapter.setList(listing_items);
		}

		listing_items = adapter.getlist();

		if (applications != null && applications.size() > 0) {
			for (Applications application : applications) {
				for (ListingItems item : listing_items) {
					if (application.Applicationid.equalsIgnoreCase(item.application_id) && application.applicantid.equalsIgnoreCase(item.applicant_id) && application.screenid.equalsIgnoreCase(item.screen_id)) {
						item.tags = DatabaseManager.getTagForApplication(mContext, application);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * Matches ids with case-sensitive equals, unlike the tag refresh methods, and re-reads the
	 * status of each matching row.
	 */
	public void resetListingStatus(Context context, String application_id, String applicant_id, String screen_id) {
		if (adapter != null) {
			mContext = context;
			for (ListingItems item : adapter.getlist()) {
				if (application_id.equals(item.application_id) && applicant_id.equals(item.applicant_id) && screen_id.equals(item.screen_id)) {

					item.status = DatabaseManager.getStatus(context, application_id, applicant_id, screen_id);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflates with the activity's inflater and sets up search each time the menu is created,
		// which replaces the static search view and item.
		MenuInflater menuInflater = ((ListingActivity) mContext).getMenuInflater();
		menuInflater.inflate(R.menu.listing, menu);

		lSearchItem = menu.findItem(R.id.menu_search);
		getSearchView(lSearchItem);
		
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		int itemId = item.getItemId();
		if (itemId == R.id.three_dots_item) {

			if (adapter != null) {
				ArrayList<ListingItems> selectedItems = adapter.getItemSelectedItems();
				// With rows selected, the action menu opens below the action bar, whose height it
				// is passed; with none selected, the right drawer opens instead.
				if (selectedItems.size() != 0) {
					String[] list = CommonUtils.getPreparedMenuList(mContext, selectedItems.size(), selectedItems);
					new DialogCreator(mContext).showMenuDialog(((AppCompatActivity) getActivity()).getSupportActionBar().getHeight(), list, selectedItems, false, null);
				} else {
					((ListingActivity) mContext).openRightDrawer();
				}
			}

			handled = true;

		} else if (itemId == R.id.menu_schedule) {
			if (adapter != null) {
				ArrayList<Applications> _sel_apps = adapter.getSelectedApplications();
				if (_sel_apps.size() > 0) {
					new DialogCreator(mContext).createScheduleDialog(_sel_apps);
				}
			}
			handled = true;

		} else if (itemId == R.id.menu_tag) {
			if (adapter != null) {
				ArrayList<Applications> _sel_apps = adapter.getSelectedApplications();
				if (_sel_apps.size() > 0) {
					new DialogCreator(mContext).showAddTagDialog(_sel_apps);
				}

			}
			handled = true;

		} else if (itemId == R.id.add_applicant) {
			ArrayList<ScreenConfig> screenList = getScreenList();
			new DialogCreator(mContext).showApplicatonMenuDialog(((AppCompatActivity) getActivity()).getSupportActionBar().getHeight(), screenList);
			handled = true;

		} else if (itemId == R.id.refreshalloc) {
			// The completion comes back to onAsyncCompleteResponse under "FETCH_ALLOCATION_CALL",
			// which rebuilds the listing.
			new DownloadInitialDataAsync(mContext, this, false, "FETCH_ALLOCATION_CALL").execute(new String[0]);

			handled = true;

		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		if (adapter != null) {
			int selectionCount = adapter.getItemSelectionCount();
			// A zero selection count ends multi-selection, restores the user name subtitle and
			// hides schedule and tag; with rows selected, each item is shown only if the database
			// enables it.
			if (selectionCount == 0) {
				adapter.setMultiSelection(false);
				((ListingActivity) mContext).setActionBarSubTitle(SharedPrefsManager.getStringValue(mContext, "server_user_name"));

				menu.findItem(R.id.menu_schedule).setVisible(false);
				menu.findItem(R.id.menu_tag).setVisible(false);

				setAddApplicantMenu(menu);

			} else {

				if (DatabaseManager.isScheduleEnabled(mContext)) {
					menu.findItem(R.id.menu_schedule).setVisible(true);
				}
				if (DatabaseManager.isTagEnabled(mContext)) {
					menu.findItem(R.id.menu_tag).setVisible(true);
				}

			}

			// Search is hidden during multi-selection, so filtering cannot change the rows while
			// they are being selected.
			if (adapter.isMultiSelection()) {
				menu.findItem(R.id.menu_search).setVisible(false);
			} else {
				menu.findItem(R.id.menu_search).setVisible(true);
			}

		} else {
			setAddApplicantMenu(menu);
		}

		// visible and invisible the refresh button form toolbar according to
		// app id
		if ("QUOTATION".equals(ModuleListingFragment.getSelectedModuleID())) {
			// get currently selected card menu module id
			menu.findItem(R.id.refreshalloc).setVisible(true);
		} else {
			menu.findItem(R.id.refreshalloc).setVisible(false);
		}

		super.onPrepareOptionsMenu(menu);
	}

	private void setAddApplicantMenu(Menu menu) {
		// Add-applicant needs cached screens and an "app_id" of QUOTATION, APPENTRY or COLLECTION.
		if (screenList != null && screenList.size() > 0 && (SharedPrefsManager.getStringValue(mContext, "app_id").equals("QUOTATION") || SharedPrefsManager.getStringValue(mContext, "app_id").equals("APPENTRY") || SharedPrefsManager.getStringValue(mContext, "app_id").equals("COLLECTION"))) {
			menu.findItem(R.id.add_applicant).setVisible(true);
		} else {
			menu.findItem(R.id.add_applicant).setVisible(false);
		}
	}

	private ArrayList<ScreenConfig> getScreenList() {
		if (screenList == null || screenList.size() == 0) {
			screenList = DatabaseManager.getScreensFromConfig(mContext);
		}
		return screenList;
	}

	/**
	 * Stores the fields and either starts AddListRow or passes the signal to the running one;
	 * STOP_LOAD starts nothing after it stops.
	 */
	private void setListFieldArray(ArrayList<ListingFields> result, SIGNAL signal) {
		mListFieldArray = result;
		stopLoadListing();
		if (mAddListRow != null) {
			mAddListRow.stopLoading(signal);
		} else {
			mAddListRow = new AddListRow();
			mAddListRow.execute(mListFieldArray);
		}

	}

	private ArrayList<ListingFields> getListFieldArray() {
		return mListFieldArray;
	}

	/**
	 * When a row task is running, it is told to stop with START_ROW_LOAD, and its onPostExecute
	 * calls this method again once mAddListRow is null, which starts a fresh task.
	 */
	private void callAddListRowAsync() {

		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAddListRow != null) {
					mAddListRow.stopLoading(SIGNAL.START_ROW_LOAD);
				} else {
					mAddListRow = new AddListRow();
					mAddListRow.execute(mListFieldArray);
				}
			}
		});

	}

	private void callListLoadAsync() {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAddListRow != null) {
					mAddListRow.stopLoading(SIGNAL.START_LIST_LOAD);
				} else {
					// A retained filter count above 0 makes the activity re-apply the saved
					// filters instead of loading every row.
					int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");

					if (retainCount > 0) {

						((ListingActivity) mContext).retainFilterListView();
					} else {
						mLoadListTask = new CreateListTask();
						mLoadListTask.execute();
					}
				}
			}
		});

	}

	/**
	 * Built from the static filter state, so setFilters, setFilterType and setCheckType must run
	 * before this is called.
	 */
	private void callFilteredListLoadAsync() {

		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mAddListRow != null) {
					mAddListRow.stopLoading(SIGNAL.START_FILTERED_LOAD);
				} else {
					mLoadFilteredListTask = new CreateFilteredListTask(mContext, getFilters(), getFilterType(), getCheckType());
					mLoadFilteredListTask.execute();
				}
			}
		});

	}

	/**
	 * Loads one listing item per field and publishes each one. The stop flag is checked before
	 * each field, and the thrown exception ends the loop. Because the task is never cancelled,
	 * onPostExecute always runs: it clears mAddListRow and isLoading, then starts whatever load
	 * the signal asked for.
	 */
	class AddListRow extends AsyncTask<ArrayList<ListingFields>, ListingItems, ListingItems> {

		private boolean stopLoading = false;
		private SIGNAL signal;
		
		public void stopLoading(SIGNAL signal) {
			this.signal = signal;
			stopLoading = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ListingItems doInBackground(ArrayList<ListingFields>... params) {

			try {

				for (ListingFields listingFields : params[0]) {
					if (stopLoading) {
						throw new Exception();
					}
					ListingItems listingItem = DatabaseManager.getListingItem(mContext, listingFields);
					publishProgress(listingItem);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ListingItems result) {
			isLoading = false;
			super.onPostExecute(result);

			mAddListRow = null;

			if (signal == SIGNAL.START_ROW_LOAD) {
				callAddListRowAsync();

			} else if (signal == SIGNAL.START_LIST_LOAD) {
				
				callListLoadAsync();
			}else if (signal == SIGNAL.START_FILTERED_LOAD) {
				
				callFilteredListLoadAsync();
			}

		}

		@Override
		protected void onProgressUpdate(ListingItems... values) {
			super.onProgressUpdate(values);
			// Rows that arrive after stopLoading are dropped so that they do not mix into the next
			// load.
			if (!stopLoading) {
				adapter.setListingItem(values[0]);
			}
		}
	}

	/**
	 * Reads every row in one query, logs the time taken in milliseconds, then publishes the rows
	 * one by one so that the adapter appends them on the UI thread. After cancel(true), AsyncTask
	 * skips onPostExecute, so the menu and drawer are not rebuilt.
	 */
	class CreateListTask extends AsyncTask<Void, ListingItems, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			long starttime = System.currentTimeMillis();
			ArrayList<ListingItems> items = DatabaseManager.getListRowItems(mContext);
			long endTime = System.currentTimeMillis();
			Log.d("getListRow Time : ", (endTime - starttime) + " msec");
			for (ListingItems listingFields : items) {
				publishProgress(listingFields);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			((ListingActivity) mContext).invalidateOptionsMenu();

			((ListingActivity) mContext).createRightDrawer();
		}

		@Override
		protected void onProgressUpdate(ListingItems... values) {
			adapter.setListingItem(values[0]);
		}
	}


	/**
	 * Takes the filters when it is built and queries only the matching rows; afterwards it
	 * re-applies the retained sort, which sorts only if "retain_sort_field" is stored.
	 */
	class CreateFilteredListTask extends AsyncTask<Void, ListingItems, Void> {

		private Map<String, ArrayList<String>> filters;
		private FILTER_TYPE filterType;
		private String checkType;
		long trackTime;

		public CreateFilteredListTask(Context context, Map<String, ArrayList<String>> filters, FILTER_TYPE filterType, String checkType) {

			this.filters = filters;
			this.filterType = filterType;
			this.checkType = checkType;
		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<ListingItems> items = DatabaseManager.getFilteredListRowItems(mContext, filters, filterType, checkType);

			for (ListingItems listingFields : items) {
				publishProgress(listingFields);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			((ListingActivity) mContext).invalidateOptionsMenu();

			((ListingActivity) mContext).createRightDrawer();

			sortCurrentList(null, "");
		}

		@Override
		protected void onProgressUpdate(ListingItems... values) {

			adapter.setListingItem(values[0]);

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
