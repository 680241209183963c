/*
 * Shows one tab of a listing's detail screen as an expandable list, with sections as groups and
 * fields as children. newInstance packs the ids into arguments and forces read only for a
 * completed application. onCreateView then inflates the layout and calls loadData, which seeds
 * empty field rows, binds TabListAdapter to the shared headers list and config map, shows any tab
 * error and calls getDataFromDB. Each field is prepared by createChildConfig: master fields get
 * option lists and a position or description, grid fields get per-row values, and plain fields get
 * their stored or default value. Defaults and single-option choices are written back to the
 * database, and refreshTab re-prepares fields that depend on a changed one.
 */
package com.fendatro.corelib.fragements;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.TabListAdapter;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListingDetailTabFragement extends Fragment {

	private ExpandableListView elv_section_list;
	private String tab_id;
	private String childTab_id;
	private String applicant_id;
	private String application_id;
	private String screen_type_id;
	private String read_only;
	private Context mContext;
	private TabListAdapter adapter;
	/**
	 * Maps each section to its prepared child fields and is handed to TabListAdapter by reference.
	 * On the background path it starts empty for a section and is filled one field at a time by
	 * LoadChildConfig.onPostExecute. As a HashMap it has no section order, so refreshTab visits
	 * sections in no fixed order.
	 */
	private HashMap<Configuration, List<Configuration>> config = new HashMap<Configuration, List<Configuration>>();
	/**
	 * Sections in the order getTabItemConfig returns them; a section's index here is its group
	 * position in elv_section_list. The adapter holds this same list, so clearing it empties the
	 * view on the next refresh.
	 */
	private ArrayList<Configuration> headers = new ArrayList<Configuration>();
	/**
	 * Set by newInstance and returned by getInstance.
	 */
	private static ListingDetailTabFragement fragement;
	private View parent;
	private TextView tv_error;
	/**
	 * Listing field rows, loaded at most once per fragment instance by loadData and reused
	 * afterwards.
	 */
	private ArrayList<ListingFields> listConfig;

	public static ListingDetailTabFragement newInstance(Context mContext,
			String Screen, String screentypeid, String Read_only, String TabID,
			String childTabid, String ApplicationID, String ApplicantID,
			int position) {
		// Each call replaces the shared instance, so getInstance() always refers to the most
		// recently created tab.
		fragement = new ListingDetailTabFragement();

		// The stored server user name is part of the completion lookup, so completion is checked
		// per user.
		String uname = SharedPrefsManager.getStringValue(mContext, "server_user_name");
		boolean isApplCompl = DatabaseManager.isApplicationCompleted(mContext, ApplicationID, ApplicantID, screentypeid,uname);
		// A completed application is always shown read only
		String head_rd_only = isApplCompl == true?"Y":Read_only;
		Bundle data = new Bundle();
		data.putString("screen",Screen );
		data.putString("screentypeid", screentypeid);
		data.putString("read_only", head_rd_only);
		data.putString("tab_id", TabID);
		// The sub-tab id is the text form of position, e.g. position 3 gives "3"; loadData reads
		// it back as childTab_id.
		data.putString("subtabid", ""+position);
		data.putString("Applicationid", ApplicationID);
		data.putString("applicant_id", ApplicantID);
		data.putInt("position", position);
		fragement.setArguments(data);
		return fragement;
	}

	public static ListingDetailTabFragement getInstance() {
		return fragement;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		parent = inflater.inflate(R.layout.fragement_listing_details_tab,
				container, false);

		// initilizeUI must run first: loadData sets the adapter on elv_section_list and writes to
		// tv_error, both found here.
		initilizeUI();
		loadData();
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initilizeUI() {
		elv_section_list = (ExpandableListView) parent
				.findViewById(R.id.elv_section_list);
		tv_error = (TextView) parent.findViewById(R.id.tv_error);

		
		// Scrolling hides the soft keyboard; see scrollListener.
		elv_section_list.setOnScrollListener(scrollListener);
	}

	/**
	 * Reads the arguments into fields, seeds empty rows for listing fields when needed, builds a
	 * fresh adapter over the cleared headers and config, shows the tab error if one is stored,
	 * then starts the background load. Without arguments the ids stay null and the later lookups
	 * run with null ids.
	 */
	private void loadData() {
		Bundle bundal = getArguments();		
		if (bundal != null) {
			this.application_id = bundal.getString("Applicationid");
			this.applicant_id = bundal.getString("applicant_id");
			this.read_only = bundal.getString("read_only");
			this.tab_id = bundal.getString("tab_id");			
			this.childTab_id = bundal.getString("subtabid");
			this.screen_type_id = bundal.getString("screentypeid");				
			// The result is dereferenced at once, so the parent listing fragment must already
			// exist when this tab builds its view.
			ListingDetailFragement frag = ListingDetailFragement.getInstance();
			frag.invalidateMenus(mContext, tab_id);			
			// A position of -1 leaves the root view id unchanged; any other value becomes the id,
			// e.g. position 0 gives id 0.
			if (bundal.getInt("position") != -1)
				parent.setId(bundal.getInt("position"));
			
			String str_app_id = SharedPrefsManager.getStringValue(mContext, "app_id");
			// Seeding happens only for these four app ids and only for screen types not listed in
			// screenTobeIgnore.
			if ((str_app_id.equals("QUOTATION") || str_app_id.equals("APPENTRY") || str_app_id.equals("FIELDVERI") || str_app_id.equals("COLLECTION"))
					&& !(AppConstants.screenTobeIgnore.contains(screen_type_id))){
				// loadInBackground is called directly, not through a LoaderManager, so the query
				// runs synchronously on the calling thread.
				if(listConfig == null)
					listConfig = new GetListConfig(mContext).loadInBackground();
				// Create empty entries for this tab's listing fields until one already exists
				for (ListingFields listingFields : listConfig) {
					if(listingFields.tabid.equals(tab_id)){	
						// The break ends the whole scan at the first field of this tab already
						// stored, so later fields of the tab are not checked in that pass.
						if (!DatabaseManager.isFieldAvaliable(mContext, listingFields.fieldId, application_id, applicant_id, tab_id, childTab_id, screen_type_id, listingFields.gridid, listingFields.gridrowno))
							DatabaseManager.saveTabItemData(mContext, listingFields.fieldId, "", application_id, applicant_id, tab_id, childTab_id, screen_type_id,listingFields.gridid, listingFields.gridrowno, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
						else 
							break;
					}						
				}
			}
			Log.i("APPLICATION","ApplicationId:-"+application_id+" applicantid:-"+applicant_id+" Tabid"+tab_id+" childTabid"+childTab_id);
		}
		// Cleared before the adapter is built so it starts with no groups; the adapter and this
		// fragment share these objects from here on.
		config.clear();
		headers.clear();
		adapter = new TabListAdapter(mContext, headers, config, read_only, this);
		elv_section_list.setAdapter(adapter);
		
		// Only a non-null, non-empty error is shown; otherwise the error view is removed from
		// layout with GONE.
		String error = DatabaseManager.getTabError(mContext, application_id, applicant_id, tab_id);
		if (error != null && error.length() > 0){
			tv_error.setVisibility(View.VISIBLE);
			tv_error.setText(error);
		} else {
			tv_error.setVisibility(View.GONE);
		}

		// false selects the path that adds headers now and prepares child fields through queued
		// tasks.
		getDataFromDB(false);
	}

	/**
	 * With notifyOnly true, every field is prepared on the calling thread and config is filled at
	 * once, with a UI refresh posted per section. With false, each header is added and expanded at
	 * once, and one LoadChildConfig task per field fills config later on the UI thread. Both paths
	 * clear headers and config first, so a second call rebuilds the tab from the database.
	 */
	public void getDataFromDB(boolean notifyOnly) {
		config.clear();
		headers.clear();		
		// A tab marked "y" in the database overrides the argument value; any other stored value
		// falls back to the argument. The result is dereferenced, so the lookup must not return
		// null.
		String readOnly = DatabaseManager.getReadOnlyValueForTab(mContext, tab_id, screen_type_id);
		if (!readOnly.equalsIgnoreCase("y"))
			readOnly = read_only;
		
		LinkedHashMap<Configuration, List<Configuration>> tempConfig = 
				DatabaseManager.getTabItemConfig(mContext, tab_id, childTab_id, application_id, applicant_id, screen_type_id);
		
		for (Map.Entry<Configuration, List<Configuration>> sectionEntry : tempConfig.entrySet()) {
			if (sectionEntry != null && sectionEntry.getKey() != null) {
				Configuration sectionConfig = sectionEntry.getKey();
				if (readOnly != null && readOnly.trim().equalsIgnoreCase("y")) {
					sectionConfig.readonly = readOnly;
				}else if (sectionConfig.readonly != null && sectionConfig.readonly.trim().equalsIgnoreCase("y")) {
					readOnly = sectionConfig.readonly;
				}				
				// Section visibility comes from its linked fields; null and -1 mean no grid column
				// and no grid row.
				sectionConfig.isInVisible = CommonUtils.isInvisibleByLinkedFields(mContext, sectionConfig, null, -1);
				System.out.println(sectionConfig.recordtype);
				if (notifyOnly) {
					createConfiguration(readOnly, sectionEntry);
					headers.add(sectionConfig);
					config.put(sectionConfig, sectionEntry.getValue());
					notifySectionList(mContext);
				} else {					
					headers.add(sectionConfig);
					// The group index is found with indexOf, so it relies on Configuration
					// equality; the group is expanded before its children arrive.
					elv_section_list.expandGroup(headers.indexOf(sectionConfig));
					adapter.notifyDataSetChanged();
						
					// Tasks run on SERIAL_EXECUTOR, so fields are prepared one at a time and reach
					// config in list order.
					createConfigurationInBackground(readOnly, sectionEntry);
				}
			}
		}
	}

	/**
	 * Re-prepares the fields that depend on config2, e.g. after saveValueIfSingleOptionExist
	 * auto-selects a value. getDependentFields yields two arrays: index 0 holds linked field ids,
	 * checked in every section, and index 1 holds dependent master ids, checked only in sections
	 * with config2's screen type. Work runs synchronously on the calling thread with notifyOnly
	 * true, so grid fields are rebuilt here too.
	 */
	public void refreshTab(Configuration config2) {
		String readOnly = DatabaseManager.getReadOnlyValueForTab(mContext, tab_id, screen_type_id);
		if (!readOnly.equalsIgnoreCase("y"))
			readOnly = read_only;
		ArrayList<String[]> dependentFieldIds = DatabaseManager.getDependentFields(mContext, config2);

		// The list must have at least two entries; when both are null nothing is re-prepared or
		// refreshed.
		if (dependentFieldIds.get(0) != null || dependentFieldIds.get(1) != null) {
			for (Map.Entry<Configuration, List<Configuration>> entry : this.config.entrySet()) {
				Configuration sectionConfig = entry.getKey();
				// Same sticky read-only rule as in getDataFromDB: the first read-only section
				// makes every later one read only.
				if (readOnly != null && readOnly.trim().equalsIgnoreCase("y")) {
					sectionConfig.readonly = readOnly;
				} else if (sectionConfig.readonly != null && sectionConfig.readonly.trim().equalsIgnoreCase("y")) {
					readOnly = sectionConfig.readonly;
				}
				
				if (dependentFieldIds.get(0) != null) {
					String[] linkedFieldIds = dependentFieldIds.get(0);
					for (Configuration configuration : entry.getValue()) {
						for (String id : linkedFieldIds){							
							if (configuration.id.equalsIgnoreCase(id)){
								createChildConfig(readOnly, configuration, true);
							}
						}
					}
				}
				if (sectionConfig.screentypeid.equalsIgnoreCase(config2.screentypeid)) {
					if (dependentFieldIds.get(1) != null) {
						String[] dependentMasterIds = dependentFieldIds.get(1);
						for (Configuration configuration : entry.getValue()) {
							for (String id : dependentMasterIds){							
								if (configuration.id.equalsIgnoreCase(id)){
									createChildConfig(readOnly, configuration, true);
								}
							}
						}
					}
				}
				// A UI refresh is posted once per visited section, not once per call.
				notifySectionList(mContext);
			}
		}
	}

	/**
	 * Posts a refresh to the UI thread that also expands every group, so groups added since the
	 * last refresh open. It does nothing while headers is empty; the context must be a
	 * ListingActivity.
	 */
	private void notifySectionList(Context mContext) {
		((ListingActivity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (elv_section_list != null && adapter != null && headers != null && headers.size() > 0){
					adapter.notifyDataSetChanged();
					for (int i = 0; i < headers.size(); i++){
						elv_section_list.expandGroup(i);	
					}			
				}
			}
		});		
	}

	/**
	 * Prepares all fields of a section synchronously; the entry is returned unchanged and the
	 * caller ignores it.
	 */
	private Map.Entry<Configuration, List<Configuration>> createConfiguration(String readOnly, final Map.Entry<Configuration,List<Configuration>> sectionEntry) {
		for (Configuration configuration : sectionEntry.getValue()) {
			createChildConfig(readOnly, configuration, true);
		}
		return sectionEntry;
	}

	/**
	 * Queues one LoadChildConfig per field; config is not touched here, only later in each task's
	 * onPostExecute.
	 */
	private Map.Entry<Configuration, List<Configuration>> createConfigurationInBackground(String readOnly, final Map.Entry<Configuration,List<Configuration>> sectionEntry) {
		for (Configuration configuration : sectionEntry.getValue()) {
			new LoadChildConfig(readOnly, sectionEntry.getKey(), configuration).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
		return sectionEntry;
	}

	/**
	 * Prepares one field off the UI thread, then appends it to its section's list in config on the
	 * UI thread.
	 */
	class LoadChildConfig extends AsyncTask<String, Void, Configuration>{

		private String readOnly;
		private Configuration configuration;
		private Configuration key;

		public LoadChildConfig(String readOnly, Configuration key, Configuration configuration) {
			this.readOnly = readOnly;
			this.key = key;
			this.configuration = configuration;
		}		
		
		@Override
		protected Configuration doInBackground(String... params) {	
			// notifyOnly false skips grid expansion here; onPostExecute starts
			// AddPropertiesToGridAsync for grid fields instead.
			return createChildConfig(readOnly, configuration, false);
		}

		@Override
		protected void onPostExecute(Configuration result) {
			// The first finished field of a section creates its list, since the background path
			// never puts the section into config itself.
			if (config.get(key) == null){
				ArrayList<Configuration> temp = new ArrayList<Configuration>();
				temp.add(result);
				config.put(key, temp);
			} else {
				config.get(key).add(result);
			}
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
			// Grid rows are built on THREAD_POOL_EXECUTOR, so several grid fields may load at the
			// same time; each posts its own adapter refreshes.
			if (result.gridid != null && (result.gridConfig != null && result.gridConfig.size() > 0))
				new AddPropertiesToGridAsync(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}		
	}
	
	/**
	 * Marks the field read only when readOnly is "y" and then fills it by kind: master fields
	 * through getMastersAndValue, and grid fields only when notifyOnly is true. Plain fields take
	 * itemvalue or, when that is blank, the default. Example: itemvalue "" and defaultvalue "10"
	 * give value "10", which is also saved. Visibility is recomputed last for every kind.
	 */
	private Configuration createChildConfig(String readOnly, Configuration configuration, boolean notifyOnly) {
			if (readOnly != null && readOnly.trim().equalsIgnoreCase("y")) {
				configuration.readonly = readOnly;
			}
			if (configuration.master != null && configuration.master.length() > 0){
				getMastersAndValue(configuration);
			}else {				
				if (configuration.gridid != null && (configuration.gridConfig != null && configuration.gridConfig.size() > 0)){					
					if (notifyOnly)
						addPropertiesToItemGrid(configuration);
				} else {					
					configuration.value = configuration.itemvalue;
					configuration.value = getDefaultValue(configuration, configuration.value);
				}
				
			}
			configuration.isInVisible = CommonUtils.isInvisibleByLinkedFields(mContext, configuration, null, -1);
			return configuration;
	}

	/**
	 * Builds masterOptions with a leading placeholder: "Select One" for ordinary datatypes,
	 * "-Select One-" for indexedsingle, and none for indexedmulti. Options are filtered by linked
	 * values when any exist, else the full master list is used. The value then becomes an option
	 * index, a description, or comma-joined descriptions.
	 */
	private void getMastersAndValue(Configuration configuration) {
		ArrayList<String[]> linkedArray = DatabaseManager.getLinkedValues(mContext, configuration, -1);
		if (linkedArray != null && linkedArray.size() > 0){
			ArrayList<Masters> masterList = DatabaseManager.getMasterValuesDependingOtherMaster(mContext, configuration.master, linkedArray);
			configuration.masterOptions = new ArrayList<Masters>();
			if (!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
				Masters master = new Masters();
				master.description = "Select One";
				configuration.masterOptions.add(master);
			}else if (configuration.datatype.equalsIgnoreCase("indexedsingle")) {
				Masters master = new Masters();
				master.description = "-Select One-";
				configuration.masterOptions.add(master);
			}
			
			configuration.masterOptions.addAll(masterList);
			// Exactly one real option is selected automatically and written to itemvalue, which
			// the lookup below then reads.
			saveValueIfSingleOptionExist(configuration, masterList);
		}
		else {
			configuration.masterOptions = new ArrayList<Masters>();
			if (!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
				Masters master = new Masters();
				master.description = "Select One";
				configuration.masterOptions.add(master);
			}else if (configuration.datatype.equalsIgnoreCase("indexedsingle")) {
				Masters master = new Masters();
				master.description = "-Select One-";
				configuration.masterOptions.add(master);
			}
			
			ArrayList<Masters> masterList = DatabaseManager.getMasters(mContext, configuration.master);
			configuration.masterOptions.addAll(masterList);
			saveValueIfSingleOptionExist(configuration, masterList);
		}
		
		ArrayList<Masters> masterArray = configuration.masterOptions;
		// For single-choice fields an editable value becomes the option index and a read-only
		// value becomes the description. Example: options [Select One, A/Alpha, B/Beta] with value
		// "B" give "2" or "Beta". With no match the index stays 0, or -1 for indexedsingle, and
		// the description stays "". A blank value gives "" when editable.
		if (configuration.datatype == null || !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
			int position = 0;
			String valTxt = "";
			if (configuration.datatype != null && configuration.datatype.equalsIgnoreCase("indexedsingle")) {
				position = -1;
			}
			String value = configuration.itemvalue;
			
			value = getDefaultValue(configuration, value);
			
			for (int j = 0; j < masterArray.size(); j++) {
				
				if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(value)) {
					position = j;
					valTxt = masterArray.get(j).description;
					break;
				}
			}
			
			if (configuration.readonly != null && configuration.readonly.trim().equalsIgnoreCase("y"))
				configuration.value = "" + valTxt;
			else {
				if (value != null && value.trim().length() > 0)
					configuration.value = "" + position;
				else
					configuration.value = "";
			}			
			
		} else {
			String valTxt = "";
			String value = configuration.itemvalue;
			value = getDefaultValue(configuration, value);
			
			// Multi-choice value is a comma list of codes; each known code is replaced by its
			// first matching description and unknown codes are dropped. Example: "A,C,B" with A
			// and B known gives "Alpha,Beta".
			if (value != null && value.trim().length() > 0){
				String[] valueArray = value.split(",");				
				for (int i = 0; i < valueArray.length; i++) {
					String val = valueArray[i];
					for (int j = 0; j < masterArray.size(); j++) {
						if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(val)) {
							if (valTxt.length() == 0)
								valTxt = masterArray.get(j).description;
							else
								valTxt = valTxt + "," + masterArray.get(j).description;
							break;
						}
					}
				}
			}			
			configuration.value = "" + valTxt;
		}
	}

	/**
	 * Acts only when the lookup returns exactly one option; the placeholder is not counted. The
	 * code is stored in itemvalue and saved as a non-grid item (grid id "" and row "-1").
	 * refreshTab is then posted so fields that depend on this value are rebuilt.
	 */
	private void saveValueIfSingleOptionExist(Configuration configuration, ArrayList<Masters> masterList){
		if (masterList != null && masterList.size() == 1){
			configuration.itemvalue = masterList.get(0).code;
			DatabaseManager.saveTabItemData(mContext, configuration.id, masterList.get(0).code, 
					configuration.applicationId, configuration.applicantId, configuration.tabid, 
					configuration.childTabid, configuration.screentypeid, "", "-1", 
					BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
			final Configuration changed = configuration;
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshTab(changed);
				}
			});
		}
	}
	
	/**
	 * Substitutes and saves the default only when the value is null or blank and a default exists;
	 * otherwise the value is returned as given.
	 */
	private String getDefaultValue(Configuration configuration, String value) {
		if ((value == null || value.trim().length() <= 0) && configuration.defaultvalue != null){
			value = configuration.defaultvalue;
			DatabaseManager.saveTabItemData(mContext, configuration.id, value, 
					configuration.applicationId, configuration.applicantId, configuration.tabid, 
					configuration.childTabid, configuration.screentypeid, "", "-1", 
					BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
		} 
		return value;
	}

	/**
	 * gridItemsCount starts at 1 and is carried across columns, so each column gets at least as
	 * many rows as the columns before it. Example: stored counts 2 and 4 give 3 rows for the first
	 * column and 5 for the second, and gridItemDepth ends at 5.
	 */
	private Configuration addPropertiesToItemGrid(Configuration config) {
		int gridItemsCount = 1;
		
		// This grid id is filled from other linked applications instead of from this grid's stored
		// rows.
		if (config.gridid.equalsIgnoreCase("othraccounts")){
			createOtherAccGrid(config);
			
		}else {
			for (GridConfigItem configuration : config.gridConfig) {
				
				gridItemsCount = addPropertiesToGridItem(config, gridItemsCount, configuration);
				config.gridItemDepth = gridItemsCount;				
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
		return config;
	}

	/**
	 * One row per linked entry, read from that entry's application for each column; every column
	 * is marked read only. Only values and depth are set here, not errors, visibility or master
	 * options.
	 */
	private void createOtherAccGrid(Configuration config) {
		String custNum = 
				DatabaseManager.getApplicationCustomerNumber(mContext, config.applicationId, 
						config.applicantId, config.screentypeid);
		ArrayList<Configuration> linkedConfig = DatabaseManager.getLinkedOtherAccGridFields(mContext, custNum, 
				config.applicationId, config.applicantId);
		
		// With no linked entries the depth is 0 and every column gets an empty value list.
		int gridItemsCount = linkedConfig.size();
		for (int i = 0; i < config.gridConfig.size(); i++) {
			
			GridConfigItem configuration = config.gridConfig.get(i);
			
			configuration.readonly = "Y";
			configuration.values = new ArrayList<String>(gridItemsCount);
			
			for (int j = 0; j < gridItemsCount; j++) {
				String value = DatabaseManager.getFieldValue(mContext, 
						linkedConfig.get(j).applicationId, linkedConfig.get(j).applicantId, 
						linkedConfig.get(j).screentypeid, configuration.colid);
				configuration.values.add(value);
			}
			config.gridItemDepth = gridItemsCount;				
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	
	}

	/**
	 * Builds one grid column and returns the row count used, which the caller passes to the next
	 * column. The lists are recreated each call and filled in row order, so add(i, ...) always
	 * appends.
	 */
	private int addPropertiesToGridItem(Configuration config,
			int gridItemsCount, GridConfigItem gridConfigItem) {
		GridConfigItem configuration = gridConfigItem;
		if (config.readonly != null && config.readonly.trim().equalsIgnoreCase("y")){
			configuration.readonly = config.readonly;
		}

		// The stored row count plus one, which leaves an extra empty row for new input; e.g. 2
		// stored rows give 3.
		int gridOldCount = 
				DatabaseManager.getCountGridFieldValues(mContext, configuration.applicationId, 
						configuration.applicantId, configuration.tabId, configuration.childTabid, 
						configuration.screentypeid, configuration.colid, configuration.gridid) + 1;
		if (gridOldCount > gridItemsCount)
			gridItemsCount = gridOldCount;
		
		
		configuration.values = new ArrayList<String>(gridItemsCount);
		configuration.errors = new ArrayList<String>(gridItemsCount);
		configuration.isInvisible = new ArrayList<Boolean>(gridItemsCount);
		configuration.gridMasterOptionsArray = new ArrayList<ArrayList<Masters>>(gridItemsCount);
		
		for (int i = 0; i < gridItemsCount; i++) {
			String[] valueAndError = 
					DatabaseManager.getValueAndErrorOfField(mContext, 
							configuration.applicationId, configuration.applicantId, 
							configuration.tabId, configuration.childTabid, 
							configuration.colid, configuration.gridid, i);
			String value = valueAndError[0];
			String error = valueAndError[1];
			
			boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(mContext, null, 
					configuration, i);
			configuration.isInvisible.add(i, isInvisible);
			
			// Master columns store an index or description per row and an option list for that row
			// in gridMasterOptionsArray; other columns store the raw value.
			if (configuration.mastername != null && configuration.mastername.trim().length() > 0){
				
				createGridMastersAndValue(configuration, i, value);
			} else
				configuration.values.add(i, value);
			configuration.errors.add(i, error);
		}

		// Unlike the per-row lists, the default options get "Select One" only for ordinary
		// datatypes and no placeholder for indexedsingle; they are built for every column.
		Masters master = new Masters();
		master.description = "Select One";
		configuration.defaultMasterOptions = new ArrayList<Masters>();
		if (!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti"))
			configuration.defaultMasterOptions.add(master);

		configuration.defaultMasterOptions.addAll(DatabaseManager.getMasters(mContext, configuration.mastername));
		
		return gridItemsCount;
	}

	/**
	 * If this column's master depends on other masters, each row's options are filtered by the
	 * values in the same row of the columns tied to those masters; otherwise the full master list
	 * is used.
	 */
	private void createGridMastersAndValue(final GridConfigItem configuration, final int gridSeqNum, String value) {
		final ArrayList<String> dependsOnArray = DatabaseManager.getDependingMaster(mContext, configuration.mastername);
		if (dependsOnArray != null && dependsOnArray.size() > 0) {
			ArrayList<String> colIdArray = new ArrayList<String>();
			for (String dependsOn : dependsOnArray) {
				colIdArray.add(DatabaseManager.getGridCoulumnIdFromMaster(mContext, configuration, dependsOn));
			}
			if (colIdArray != null && colIdArray.size() > 0) {
				value = createMastersListForGridItems(configuration, gridSeqNum, value, dependsOnArray, colIdArray);
			} else {
				value = createMastersListForGridItems(configuration, gridSeqNum, value);
			}
		} else {
			value = createMastersListForGridItems(configuration, gridSeqNum, value);
		}
		
		// Options for this row, just stored at index gridSeqNum by createMastersListForGridItems.
		ArrayList<Masters> masterArray = configuration.gridMasterOptionsArray.get(gridSeqNum);
		// Unlike the non-grid path, no match gives index 0 for every datatype, and a blank
		// editable value is stored as "0" rather than "".
		if (!configuration.datatype.equalsIgnoreCase("indexedmulti")) {
			int position = 0;
			String valTxt = "";
			for (int j = 0; j < masterArray.size(); j++) {
				if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(value)) {
					position = j;
					valTxt = masterArray.get(j).description;
					break;
				}
			}
			if (configuration.readonly != null && configuration.readonly.trim().equalsIgnoreCase("y"))
				configuration.values.add(gridSeqNum, valTxt);
			else
				configuration.values.add(gridSeqNum, "" + position);
		} else {
			// Same comma-list mapping as for non-grid multi-choice fields: known codes become
			// descriptions and unknown codes are dropped.
			String valTxt = "";
			if (value != null && value.trim().length() > 0){
				String[] valueArray = value.split(",");
				for (int i = 0; i < valueArray.length; i++) {
					String val = valueArray[i];
					for (int j = 0; j < masterArray.size(); j++) {
						if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(val)) {
							if (valTxt.length() == 0)
								valTxt = masterArray.get(j).description;
							else
								valTxt = valTxt + "," + masterArray.get(j).description;
							break;
						}
					}
				}
			}
			configuration.values.add(gridSeqNum, "" + valTxt);
		}
	}	

	/**
	 * Only linked columns with a non-blank value in this row are passed as value and master-name
	 * pairs; e.g. if a linked column is empty in row 2, row 2 is filtered by the others alone.
	 */
	private String createMastersListForGridItems(GridConfigItem configuration, int gridSeqNum, String value, ArrayList<String> dependsOnArray, ArrayList<String> colIdArray){
		ArrayList<String[]> linkedValueArray = new ArrayList<String[]>();
		for (int m = 0; m < colIdArray.size(); m++) {
			String linkedValue = DatabaseManager.getValueOfField(mContext, 
					configuration.applicationId, configuration.applicantId, 
					configuration.tabId, configuration.childTabid, 
					colIdArray.get(m), configuration.gridid, gridSeqNum);
			if (linkedValue != null && linkedValue.trim().length() > 0)
				linkedValueArray.add(new String[]{linkedValue, dependsOnArray.get(m)});
		}
		
		ArrayList<Masters> masterList = DatabaseManager.getMasterValuesDependingOtherMaster(mContext, configuration.mastername, linkedValueArray);
		
		ArrayList<Masters> gridMasterOptions = new ArrayList<Masters>();
		if (!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
			Masters master = new Masters();
			master.description = "Select One";
			gridMasterOptions.add(master);
		}else if (configuration.datatype.equalsIgnoreCase("indexedsingle")) {
			Masters master = new Masters();
			master.description = "-Select One-";
			gridMasterOptions.add(master);
		}
		
		gridMasterOptions.addAll(masterList);
		
		// Inserted at gridSeqNum; rows are processed in order, so this appends.
		configuration.gridMasterOptionsArray.add(gridSeqNum, gridMasterOptions);
		
		return saveValueIfSingleOptionExist(configuration, gridSeqNum, value, masterList);
	}

	private String createMastersListForGridItems(GridConfigItem configuration, int gridSeqNum, String value){
		ArrayList<Masters> gridMasterOptions = new ArrayList<Masters>();
		if (!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
			Masters master = new Masters();
			master.description = "Select One";
			gridMasterOptions.add(master);
		}else if (configuration.datatype.equalsIgnoreCase("indexedsingle")) {
			Masters master = new Masters();
			master.description = "-Select One-";
			gridMasterOptions.add(master);
		}
		
		// No linked columns apply, so the full master list follows the placeholder.
		ArrayList<Masters> masterList = DatabaseManager.getMasters(mContext, configuration.mastername);
		gridMasterOptions.addAll(masterList);
		
		configuration.gridMasterOptionsArray.add(gridSeqNum, gridMasterOptions);
		
		return saveValueIfSingleOptionExist(configuration, gridSeqNum, value, masterList);
	}

	/**
	 * Grid variant: a sole option replaces the row's value and is saved with the grid id and row
	 * number. Unlike the non-grid variant it posts no refreshTab.
	 */
	private String saveValueIfSingleOptionExist(GridConfigItem configuration, int gridSeqNum, String value, ArrayList<Masters> masterList){
		if (masterList != null && masterList.size() == 1){
			value = masterList.get(0).code;
			DatabaseManager.saveTabItemData(mContext, configuration.colid, value, 
					configuration.applicationId, configuration.applicantId, configuration.tabId, 
					configuration.childTabid, configuration.screentypeid, configuration.gridid, ""+gridSeqNum, 
					BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
		}
		return value;
	}
	

	/**
	 * On every scroll state change, hides the soft keyboard if the window has a focused view, so
	 * an open editor does not cover the list while scrolling.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (((Activity) mContext).getWindow().getCurrentFocus() != null){
				inputManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getCurrentFocus().getWindowToken(),0);
			}
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on resume so the view starts without a leftover amortization grid.
		CommonUtils.removeAmortGrid(mContext);
	}

	@Override
	public void onPause() {
		// The keyboard is hidden and the amortization grid removed before super.onPause, while the
		// context is still usable.
		CommonUtils.hideKeyboard(mContext);
		CommonUtils.removeAmortGrid(mContext);
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		// Done before super.onDestroy while the context is still attached.
		CommonUtils.removeAmortGrid(mContext);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses this tab's own adapter.
		adapter.onConfigurationChanged();
	}
	
	/**
	 * Builds a grid field's rows off the UI thread; the UI refreshes are posted from inside
	 * addPropertiesToItemGrid.
	 */
	private class AddPropertiesToGridAsync extends AsyncTask<String, Void, String>{

		private Configuration configuration;

		
		public AddPropertiesToGridAsync(Configuration configuration){
			this.configuration = configuration;
		}
		
		@Override
		protected String doInBackground(String... params) {
			addPropertiesToItemGrid(configuration);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
    	
    }
	
	/**
	 * Loader whose loadInBackground reads listing field rows through the fragment's context;
	 * loadData calls it directly rather than through a loader manager.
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
}
