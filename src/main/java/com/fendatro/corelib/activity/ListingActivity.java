/*
 * Hosts one fragment container and swaps screens in it (module list, main menu, sub-menu, listing,
 * detail, settings and help), each shown by replacing whatever fragment is current through
 * addFragement. The left drawer's items depend on the fragment in the container and are rebuilt
 * when a drawer settles and on resume. The right drawer offers filter and sort columns that drive
 * the current ListingFragement, with retained filters and sort stored in SharedPrefsManager. The
 * activity also refreshes the last-sync label every ten seconds, starts sync and allocation
 * download, and handles camera, file-pick and scan results, writing scanned values into the
 * RSysEditText fields handed over by scanNow.
 */
package com.fendatro.corelib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.LeftDrawerListAdapter;
import com.fendatro.corelib.adapters.RightDrawerListAdapter;
import com.fendatro.corelib.adapters.TabListAdapter;
import com.fendatro.corelib.async.DownloadInitialDataAsync;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.HelpScreenFragment;
import com.fendatro.corelib.fragements.ListingDetailFragement;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.fragements.ListingFragement;
import com.fendatro.corelib.fragements.MainMenuFragment;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.fragements.SettingsFragement;
import com.fendatro.corelib.fragements.SubMenuFragment;
import com.fendatro.corelib.interfaces.NavigationDrawerCallbacks;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.DrawerListItem;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.model.Module.ModuleMenu;
import com.fendatro.corelib.model.Module.ModuleSubMenu;
import com.fendatro.corelib.model.ScanFieldMapping;
import com.fendatro.corelib.ui.DialogCreator;
import com.fendatro.corelib.ui.RSysDoc;
import com.fendatro.corelib.ui.RSysEditText;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.utils.SyncApplicationManager;
import com.fendatro.corelib.utils.UniqueIDGenerator;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Columns;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Listing Activity hosting the module, menu and listing screens and their child
 * items
 * <p>
 * AbstractActivity, implements the following interaction interface:
 * <ul>
 * <li> {@link ServiceCallListener}
 * <li> {@link NavigationDrawerCallbacks}
 * <li> {@link View.OnClickListener}
 * <li> {@link AdapterView.OnItemClickListener}
 * </ul>
 * </p>
 */
public abstract class ListingActivity extends BaseActivity implements Serializable,
        ServiceCallListener, NavigationDrawerCallbacks,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Both statics are pointed at the instance in onCreate, so other code can reach the most
     * recently created activity; each new instance overwrites them.
     */
    public static ListingActivity objSyncHelperActivity = null;
    public static ListingActivity autofwdcall = null;

    private ExpandableListView mNavRightDrawer;
    protected ListView _leftDrawerList;
    private RelativeLayout mNavLeftDrawer;

    private RightDrawerListAdapter mRightDrawerListAdapter;
    private LeftDrawerListAdapter mLeftDrawerListAdapter;
    /**
     * Backing list for the left drawer adapter; onItemClick reads item names from it by position,
     * and resetLeftDrawer refills it in place so the adapter sees the change.
     */
    private ArrayList<DrawerListItem> list;

    private LinearLayout ll_grid;
    private TextView tv_version_name;
    private TextView tv_listName;
    private Context mContext;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    public TextView tv_sync_status;

    private MainMenuFragment _mainMenuFragment;
    private SubMenuFragment _subMenuFragment;

    private ModuleListingFragment _moduleListingFragment;

    private ImageView iv_Sync;
    private ImageView iv_listing;

    private RelativeLayout rl_listing_container;
    private RelativeLayout rl_sync_container;
    private RelativeLayout rl_Map_Container;
    private ListingFragement mListingFragement;

    private SyncApplicationManager syncApplicationManager;
    /**
     * Set by showMainMenuFragment and reused by onBackPressed to reopen the main menu for the same
     * module.
     */
    int mModuleClickedPosition = 0;
    int mMainMenuClickedPosition = 0;
    /**
     * Maps a filter column key to its selected values; the same map object is handed to every
     * filter dialog and to ListingFragement.filterListData, and its keys are compared with the
     * first "~" field of retained filter entries.
     */
    private Map<String, ArrayList<String>> filters = new HashMap<String, ArrayList<String>>();

    /**
     * Runs the delayed sync and allocation-fetch runnables on the main thread; onClick removes a
     * pending sync from it before scheduling another.
     */
    public Handler handler = new Handler();
    private ListView navList;
    private Toolbar toolbar;

    /**
     * Output location given to the camera app; handleCaptureImageResult falls back to it when the
     * result intent carries no URI.
     */
    private Uri fileUri;
    /**
     * The two request codes let onActivityResult tell a camera result from a file-pick result.
     */
    private final int CAPTURE_IMAGE_ACTIVITY_REQ = 111;
    private final int FILE_PICK_ACTIVITY_REQ = 333;
    /**
     * Document widget that asked for the last file pick or capture; the result handlers save into
     * it and skip saving when it is null.
     */
    private RSysDoc doc;

    /**
     * Kept as a field because handleScanResult reads the "key" extra back from it, so scanNow must
     * have run before a scan result arrives.
     */
    public IntentIntegrator integrator;
    /**
     * Fields that a QR scan may fill, matched by config id in setValueToFields; selectedEditText
     * is the one field a 1D barcode writes into.
     */
    public ArrayList<RSysEditText> mRSysEditText = new ArrayList<RSysEditText>();
    public RSysEditText selectedEditText;

    public static enum FILTER_TYPE {VALUE, RANGE, TAG, SCHEDULE, DATE, EXACT}

    /**
     * Starts the allocation download with this activity as listener and the label
     * "FETCH_ALLOCATION_CALL"; syncAllocations posts it 200 ms after the sync runnable.
     */
    private Runnable FetchAppRunnable = new Runnable() {
        @Override
        public void run() {
            new DownloadInitialDataAsync(mContext, ListingActivity.this, true, "FETCH_ALLOCATION_CALL").execute();
        }
    };

    /**
     * Syncs completed applications and lets the manager update tv_sync_status; it depends on
     * syncApplicationManager, which onCreate creates.
     */
    public Runnable syncAppRunnable = new Runnable() {
        @Override
        public void run() {
            syncApplicationManager.syncCompletedApplications(false, tv_sync_status);

        }
    };


    /**
     * Order matters: the layout must be set before setupDrawers looks up views, the toolbar must
     * be installed before initActionBar calls getSupportActionBar, and mContext must be assigned
     * before setupDrawers uses it for adapters and CommonUtils. The title is upper-cased with a
     * colon added, so an activity titled "Loans" shows "LOANS:".
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;
        objSyncHelperActivity = this;
        setupDrawers();
        initActionBar();
        autofwdcall = this;
        // An empty "LOGGED_USER" falls back to "server_user_name" in the welcome subtitle; the
        // same choice is repeated in showMainMenuFragment.
        if ("".equals(SharedPrefsManager.getStringValue(mContext, "LOGGED_USER"))) {
            setActionBarTitles(getTitle().toString().toUpperCase() + ":", "Welcome: " + SharedPrefsManager.getStringValue(mContext, "server_user_name"));
        } else {
            setActionBarTitles(getTitle().toString().toUpperCase() + ":", "Welcome: " + SharedPrefsManager.getStringValue(mContext, "LOGGED_USER"));
        }

        syncApplicationManager = new SyncApplicationManager(mContext);

        // Starts the ten-second refresh loop of synchandler and syncrun, which keeps running until
        // onDestroy clears it.
        synchandler.post(syncrun);
        showModuleListingFragment();

        getIntent();

    }


    /**
     * Method to set MainMenuFragment
     */
    public void showMainMenuFragment(int pmoduleClickedPosition) {

        // The title uses the selected module name when it is non-empty and the activity title
        // otherwise, and the subtitle follows the same user-name fallback as onCreate.
        String mModuleName = ModuleListingFragment.getSelectedModuleName();
        if (mModuleName.length() > 0) {
            if ("".equals(SharedPrefsManager.getStringValue(mContext, "LOGGED_USER"))) {
                setActionBarTitles(mModuleName + ":", "Welcome: " + SharedPrefsManager.getStringValue(mContext, "server_user_name"));
            } else {
                setActionBarTitles(mModuleName + ":", "Welcome: " + SharedPrefsManager.getStringValue(mContext, "LOGGED_USER"));
            }
        } else {
            if ("".equals(SharedPrefsManager.getStringValue(mContext, "LOGGED_USER"))) {
                setActionBarTitles(getTitle().toString() + ":", "Welcome: " + SharedPrefsManager.getStringValue(mContext, "server_user_name"));
            } else {
                setActionBarTitles(getTitle().toString() + ":", "Welcome: " + SharedPrefsManager.getStringValue(mContext, "LOGGED_USER"));
            }
        }

        // Stored before the fragment is shown so back navigation from sub-menu, detail or listing
        // returns to this module's menu.
        mModuleClickedPosition = pmoduleClickedPosition;
        _mainMenuFragment = new MainMenuFragment();
        addFragement(_mainMenuFragment);
    }

    /**
     * Method to set SubMenuFragment
     */
    public void showSubMenuFragment() {
        // Unlike the other screens, the subtitle here is the bare server user name with no
        // "Welcome: " prefix.
        setActionBarTitles(ModuleListingFragment.getSelectedModuleName() + ":", SharedPrefsManager.getStringValue(mContext, "server_user_name"));
        SubMenuFragment mSubMenuFragment = new SubMenuFragment();
        addFragement(mSubMenuFragment);
    }

    /**
     * Method to get selected Module index.
     *
     * @return Selected item index
     */
    public int getModuleClickedPosition() {
        return mModuleClickedPosition;
    }

    /**
     * Menu Selected.
     */
    public void mainMenuSelected() {
        // Dispatches on the menu type and id, both lower-cased. "menu" or "directinvoke" with id
        // "*" creates a new application and opens its detail screen; any other id under those
        // types opens the sub-menu; "activity" with "worklist" opens the listing. Every other
        // combination does nothing.
        ModuleMenu mSelectedMenu = MainMenuFragment.getSelectedMenu();

        switch (mSelectedMenu.get_menuType().toLowerCase()) {
            case "menu":
            case "directinvoke":

                switch (mSelectedMenu.get_menuId().toLowerCase()) {
                    case "*":
                        Fragment lFragment = new ListingDetailFragement();
                        Bundle lBundle = new Bundle();
                        String mNextScreenName = mSelectedMenu.getFirstScreen();
                        String application_id, applicant_id;

                        // Generate an application id that is not used yet
                        application_id = UniqueIDGenerator.getAlphaNumeric(10);
                        // Draws fresh 10-character alphanumeric candidates for as long as
                        // DatabaseManager.isApplicationIDAvaliable returns true, with no limit on
                        // the number of tries.
                        while (DatabaseManager.isApplicationIDAvaliable(mContext, application_id)) {
                            application_id = UniqueIDGenerator.getAlphaNumeric(10);
                        }
                        // The applicant id is the unique id with the current millisecond time
                        // appended as text.
                        applicant_id = UniqueIDGenerator.getUniqueID() + System.currentTimeMillis();
                        // When the first screen is "Unknown" in any case, nothing is saved and no
                        // screen opens, although a new application id was already generated.
                        if (!mNextScreenName.equalsIgnoreCase("Unknown")) {
                            // Seeds two PROVIDER_INFO rows (agent id and channel type) for the new
                            // application before its application record is created.
                            DatabaseManager.saveTabItemData(mContext, "AGENT_EKYC_UID", SharedPrefsManager.getStringValue(mContext, "server_user_name"), application_id, applicant_id, "PROVIDER_INFO", "-1", mNextScreenName, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
                            DatabaseManager.saveTabItemData(mContext, "CHANNEL_TYPE", SharedPrefsManager.getStringValue(mContext, "Chanel_Type"), application_id, applicant_id, "PROVIDER_INFO", "-1", mNextScreenName, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
                            ListingItems item = new ListingItems();
                            item.application_id = application_id;
                            item.applicant_id = applicant_id;
                            item.screen_id = mNextScreenName;
                            // The detail fragment gets the ids twice: inside a serialized
                            // ListingItems under "current_item" and as separate string arguments.
                            lBundle.putSerializable("current_item", item);
                            DatabaseManager.createNewApplication(mContext, application_id, applicant_id, System.currentTimeMillis(), "InComplete", mNextScreenName, SharedPrefsManager.getStringValue(mContext, "server_user_name"));
                            lBundle.putString("screentypeid", mNextScreenName);
                            lBundle.putString("Applicationid", application_id);
                            lBundle.putString("applicant_id", applicant_id);
                            lFragment.setArguments(lBundle);
                            ((ListingActivity) mContext).addFragement(lFragment);
                        }
                        break;
                    default:
                        showSubMenuFragment();
                        break;
                }
                break;
            case "activity":
                switch (mSelectedMenu.get_menuId().toLowerCase()) {
                    case "worklist":
                        showListingFragement();
                        break;
                }
                break;
        }

    }

    /**
     * sub Menu Selected
     */

    public void SubMenuSelected() {
        // Reads the choice from SubMenuFragment's static state, so it must be called after a
        // selection there; every branch passes the sub-menu name, not its id, as the screen type.
        ModuleSubMenu mSelectedSubMenu = SubMenuFragment.getSelectedMenu();
        Fragment lFragment = new ListingDetailFragement();
        Bundle lBundle = new Bundle();
        String mNextScreenName = "";
        // Every sub-menu id opens the detail screen with the sub-menu name as "screentypeid".
        switch (mSelectedSubMenu.get_subMenuId().toLowerCase()) {
            case "apentry_aplctn_loan_1":
                mNextScreenName = mSelectedSubMenu.get_subMenuName();
                lBundle.putString("screentypeid", mNextScreenName);
                lFragment.setArguments(lBundle);
                ((ListingActivity) mContext).addFragement(lFragment);
                break;
            case "ser_crmlead_1":
                mNextScreenName = mSelectedSubMenu.get_subMenuName();
                lBundle.putString("screentypeid", mNextScreenName);
                lFragment.setArguments(lBundle);
                ((ListingActivity) mContext).addFragement(lFragment);
                break;
            case "apentry_aplctn_loan_2":
                mNextScreenName = mSelectedSubMenu.get_subMenuName();
                lBundle.putString("screentypeid", mNextScreenName);
                lFragment.setArguments(lBundle);
                ((ListingActivity) mContext).addFragement(lFragment);
                break;
            case "case_search":
            default:
                mNextScreenName = mSelectedSubMenu.get_subMenuName();
                lBundle.putString("screentypeid", mNextScreenName);
                lFragment.setArguments(lBundle);
                ((ListingActivity) mContext).addFragement(lFragment);
                break;
        }


    }


    @Override
    public void onClick(View v) {
        // The icon and its surrounding container trigger the same action, so a tap anywhere on the
        // row works.
        if (v.getId() == R.id.iv_list || v.getId() == R.id.rl_listing_container) {
            closeDrawers();
            showListingFragement();
        } else if (v.getId() == R.id.iv_sync || v.getId() == R.id.rl_sync_container) {
            closeDrawers();
            // Drops any pending sync before syncAllocations posts a new one, so repeated taps from
            // this path leave one queued sync rather than several.
            handler.removeCallbacks(syncAppRunnable);
            syncAllocations();
        }
    }

    /**
     * Opens a detail screen keyed by the server user name, used as both application and applicant
     * id, with an empty screen type; any exception is printed and the screen simply does not open.
     */
    public void showSummaryView() {
        try {
            String uname = SharedPrefsManager.getStringValue(this, "server_user_name");

            ListingItems item = new ListingItems();
            item.application_id = uname;
            item.applicant_id = uname;
            item.screen_id = "";

            Fragment fragment = new ListingDetailFragement();
            Bundle bundle = new Bundle();
            bundle.putString("Applicationid", item.application_id);
            bundle.putString("applicant_id", item.applicant_id);
            bundle.putString("screentypeid", item.screen_id);
            bundle.putSerializable("current_item", item);
            fragment.setArguments(bundle);
            addFragement(fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void syncAllocations() {

        try {
            // Both runnables go on the main-thread handler, and the delays (400 ms and 600 ms)
            // make the sync start before the allocation fetch.
            handler.postDelayed(syncAppRunnable, 400);
            handler.postDelayed(FetchAppRunnable, 600);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are recognised by comparing their displayed name with string resources, so a
        // drawer item's text decides what it does.
        String name = list.get(position).getName();
        if (name.equals(getString(R.string.logout))) {
            // Without a network the log-off server call is skipped and a synthesized success
            // response goes to onAsyncCompleteResponse under the same "log_off_call" label, so
            // both paths end in the same handler.
            if (CommonUtils.ifNetworkAvailable(mContext)) {
                callServerLogOffApi();
            } else {
                JsonResponse response = new JsonResponse();
                response.result = "success";
                response.message = getString(R.string.you_have_logged_out_successfully);
                onAsyncCompleteResponse(response, "log_off_call");
            }
        } else if (name.equalsIgnoreCase(getString(R.string.settings))) {
            showSettingsFragement();
        } else if (name.equalsIgnoreCase(getString(R.string.faq))) {
            showHelpScreenFragement();
        } else if (name.equalsIgnoreCase(getString(R.string.Summary_View))) {
            // Builds a TabListAdapter over empty headers and config with a new
            // ListingDetailTabFragement only to trigger callSearchService, then opens the summary
            // screen.
            ArrayList<Configuration> headers = new ArrayList<>();
            HashMap<Configuration, List<Configuration>> config = new HashMap<Configuration, List<Configuration>>();
            ListingDetailTabFragement temp = new ListingDetailTabFragement();
            TabListAdapter objTabListAdapter = new TabListAdapter(mContext, headers, config, "N", temp);

            objTabListAdapter.callSearchService();

            showSummaryView();
        } else {
            // Any name not handled above goes to the NavigationDrawerCallbacks method.
            onNavigationDrawerItemClicked(list.get(position).getName());
        }
    }

    /**
     * Binds drawer views and click listeners, fills the left drawer for the current fragment and
     * installs the drawer toggle; navList and _leftDrawerList are looked up by the same id and
     * refer to one view.
     */
    private void setupDrawers() {
        _leftDrawerList = (ListView) findViewById(R.id.navList);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavLeftDrawer = (RelativeLayout) findViewById(R.id.nav_left_drawer);
        mNavRightDrawer = (ExpandableListView) findViewById(R.id.right_drawer);
        ll_grid = (LinearLayout) findViewById(R.id.ll_grid);
        navList = (ListView) findViewById(R.id.navList);
        iv_listing = (ImageView) findViewById(R.id.iv_list);
        iv_Sync = (ImageView) findViewById(R.id.iv_sync);
        tv_listName = (TextView) findViewById(R.id.tv_list_name);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        rl_listing_container = (RelativeLayout) findViewById(R.id.rl_listing_container);
        rl_sync_container = (RelativeLayout) findViewById(R.id.rl_sync_container);

        tv_listName.setText(CommonUtils.getListName(mContext));
        tv_sync_status = (TextView) findViewById(R.id.tv_sync_status);
        tv_version_name.setText("Version " + CommonUtils.getAppVersion(mContext));
        tv_sync_status.setText(CommonUtils.getLastSyncTime(mContext));
        iv_listing.setOnClickListener(this);
        iv_Sync.setOnClickListener(this);
        rl_listing_container.setOnClickListener(this);
        rl_sync_container.setOnClickListener(this);

        list = this.prepareLeftDrawerListItems();
        mLeftDrawerListAdapter = new LeftDrawerListAdapter(mContext, list);
        _leftDrawerList.setAdapter(mLeftDrawerListAdapter);
        _leftDrawerList.setOnItemClickListener(this);

        mDrawerToggle = new ActionBarDrawerToggle((Activity) mContext, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerStateChanged(int newState) {
                // The list is rebuilt whenever a drawer starts settling, so its items match the
                // fragment shown at that moment; both branches rebuild it, and the first also
                // hides ll_grid on the four top-level screens.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    Fragment fragement = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if ((fragement instanceof ModuleListingFragment) || (fragement instanceof MainMenuFragment) || (fragement instanceof SettingsFragement) || (fragement instanceof HelpScreenFragment)) {
                        ll_grid.setVisibility(View.GONE);
                        // Replaces the list field and adapter with new objects; later
                        // resetLeftDrawer calls refill this new list.
                        list = prepareLeftDrawerListItems();
                        mLeftDrawerListAdapter = new LeftDrawerListAdapter(mContext, list);
                        _leftDrawerList.setAdapter(mLeftDrawerListAdapter);
                    } else {
                        list = prepareLeftDrawerListItems();
                        mLeftDrawerListAdapter = new LeftDrawerListAdapter(mContext, list);
                        _leftDrawerList.setAdapter(mLeftDrawerListAdapter);
                    }

                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu so it can reflect the open drawer.
                invalidateOptionsMenu();
                mDrawerToggle.syncState();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
                super.onDrawerClosed(view);
                mDrawerToggle.syncState();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as drawer listener makes the home icon follow the drawer state
        // and triggers the callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        rl_Map_Container = (RelativeLayout) findViewById(R.id.rl_map_container);
    }


    /**
     * Called by synchandler every ten seconds to show the latest sync time.
     */
    private void setUpdatedStatus() {
        tv_sync_status.setText(CommonUtils.getLastSyncTime(mContext));
    }


    /**
     * Create Right Drawer
     */

    public void createRightDrawer() {
        // Group order in this header list gives the group positions used in onChildClick, so
        // "Filter" must stay first (0) and "Sort" second; the names also key the map from
        // getRightDrawerData.
        ArrayList<String> header = new ArrayList<String>();
        header.add("Filter");
        header.add("Sort");
        mRightDrawerListAdapter = new RightDrawerListAdapter(this, header, getRightDrawerData());
        mNavRightDrawer.setAdapter(mRightDrawerListAdapter);
        mNavRightDrawer
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition,
                                                long id) {
                        // The drawer closes before any dialog opens or the sort runs.
                        mDrawerLayout.closeDrawer(mNavRightDrawer);
                        Columns _sel_filter = mRightDrawerListAdapter
                                .getChild(groupPosition, childPosition);
                        // Handling for Filter
                        if (groupPosition == 0) {
                            String filterType = mRightDrawerListAdapter
                                    .getFilterType(groupPosition, childPosition);
                            // Once the retained-filter count reaches
                            // AppConstants.FILTER_RETAIN_COUNT, no new filter dialog opens; the
                            // retain-filter dialog is shown instead.
                            final int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");
                            if (retainCount == AppConstants.FILTER_RETAIN_COUNT) {
                                DialogCreator mDialogCreator = new DialogCreator(mContext, ListingActivity.this);
                                mDialogCreator.showConfigFilterRetainDialog(true);
                            } else {
                                // Matched in lower case; "schedule" and "date" both open the
                                // schedule dialog, and an unrecognised type opens nothing. Each
                                // dialog receives the shared filters map.
                                switch (filterType.toLowerCase()) {

                                    case "range":
                                        new DialogCreator(ListingActivity.this)
                                                .showMaxMinFilterDialog(_sel_filter, filters);
                                        break;
                                    case "exact":
                                        new DialogCreator(ListingActivity.this)
                                                .showExactFilterDialog(_sel_filter, filters);
                                        break;
                                    case "list":
                                        new DialogCreator(ListingActivity.this)
                                                .showSelectionFilterDialog(_sel_filter, filters);
                                        break;
                                    case "schedule":
                                        new DialogCreator(ListingActivity.this)
                                                .showScheduleFilterDialog(_sel_filter, filters);
                                        break;
                                    case "date":
                                        new DialogCreator(ListingActivity.this)
                                                .showScheduleFilterDialog(_sel_filter, filters);
                                        break;
                                    case "tag":
                                        new DialogCreator(ListingActivity.this)
                                                .showTagFilterDialog(_sel_filter, filters);
                                        break;

                                }
                            }
                        } else { // Handling for Sort
                            // Tapping a sort column sorts by its field id and datatype; sortList
                            // flips the direction on repeated taps.
                            sortList(_sel_filter.fieldid,
                                    _sel_filter.datatype);
                        }
                        mRightDrawerListAdapter.notifyDataSetChanged();
                        // Returning false leaves the click unconsumed by this listener.
                        return false;
                    }
                });
    }

    /**
     * Builds the left drawer items for the fragment currently shown
     *
     * @return DrawerList
     */
    private ArrayList<DrawerListItem> prepareLeftDrawerListItems() {
        // Chooses items by the fragment in the container. Any screen outside the four top-level
        // ones (including an empty container) gets settings, tracking when a fragment exists,
        // help, logout and summary view; the main menu gets settings, tracking, help and logout;
        // module list, settings and help get only help and logout.
        ArrayList<DrawerListItem> list = new ArrayList<DrawerListItem>();
        Fragment fragement = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (!(fragement instanceof ModuleListingFragment) && !(fragement instanceof MainMenuFragment) && !(fragement instanceof SettingsFragement) && !(fragement instanceof HelpScreenFragment)) {
            list.add(new DrawerListItem(R.drawable.setting_icon, getString(R.string.setting), true));
            // Tracking reads the module's settings: an empty container (before any screen) has no module yet.
            if (fragement != null)
                list.add(new DrawerListItem(R.drawable.tracking_toggle, getString(R.string.tracking), false));
            list.add(new DrawerListItem(R.drawable.help_icon, getString(R.string.faq), true));
            list.add(new DrawerListItem(R.drawable.logout_icon, getString(R.string.logout), true));
            list.add(new DrawerListItem(R.drawable.sync, getString(R.string.Summary_View), true));
        } else if (fragement instanceof MainMenuFragment) {
            list.add(new DrawerListItem(R.drawable.setting_icon, getString(R.string.setting), true));
            list.add(new DrawerListItem(R.drawable.tracking_toggle, getString(R.string.tracking), false));
            list.add(new DrawerListItem(R.drawable.help_icon, getString(R.string.faq), true));
            list.add(new DrawerListItem(R.drawable.logout_icon, getString(R.string.logout), true));
        } else {
            list.add(new DrawerListItem(R.drawable.help_icon, getString(R.string.faq), true));
            list.add(new DrawerListItem(R.drawable.logout_icon, getString(R.string.logout), true));
        }

        return list;
    }

    /**
     * Method to set ModuleListingFragment
     */
    public void showModuleListingFragment() {
        setActionBarTitles(getTitle().toString() + ":", SharedPrefsManager.getStringValue(mContext, "server_user_name"));
        // One ModuleListingFragment instance is cached and reused each time the module list is
        // shown.
        if (_moduleListingFragment == null) _moduleListingFragment = new ModuleListingFragment();
        addFragement(_moduleListingFragment);
    }

    /**
     * Method to set ListingFragment
     */
    public void showListingFragement() {

        // A new listing fragment each time; storing it in mListingFragement lets the filter and
        // sort methods act on the one now shown.
        mListingFragement = new ListingFragement();
        addFragement(mListingFragement);
    }

    /**
     * Method to set SettingsFragment
     */

    public void showSettingsFragement() {
        SettingsFragement mSettingsFragement = new SettingsFragement();
        addFragement(mSettingsFragement);
    }

    /**
     * Method to set HelpScreenFragment
     */
    public void showHelpScreenFragement() {
        HelpScreenFragment mHelpScreenFragment = new HelpScreenFragment();
        addFragement(mHelpScreenFragment);
    }

    /**
     * Method to replace the Fragement in the fragment container
     *
     * @param fragement Instance of Fragement Class
     */
    public void addFragement(Fragment fragement) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes the current fragment and nothing is added to the back stack, so
        // onBackPressed alone decides where back leads. Commit is asynchronous, so the container
        // may still report the old fragment right after this call.
        fragmentTransaction.replace(R.id.fragment_container, fragement, null);
        fragmentTransaction.commit();
        closeDrawers();
    }

    // Refreshes the last sync time and reschedules itself
    @SuppressLint("HandlerLeak")
    private final Handler synchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setUpdatedStatus();
            // handleMessage reschedules syncrun after ten seconds and syncrun sends the next
            // message, so the pair loops until onDestroy removes callbacks and messages.
            postDelayed(syncrun, 10000L);
        }
    };

    private Runnable syncrun = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.arg1 = 0;
            synchandler.sendMessage(msg);
        }
    };

    /**
     * No action here for async results, including the log-off response.
     */
    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String label) {
    }

    @Override
    public void onBackPressed() {

        // Every back press first deletes all applications through DatabaseManager and clears
        // biometric values, whichever screen is shown.
        DatabaseManager.deleteAllApplication(mContext);
        CommonUtils.removeBioMetricValues();

        // The target screen depends on the current fragment type; super.onBackPressed is never
        // called, so the activity is only left through the exit dialog.
        Fragment fragement = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragement instanceof ModuleListingFragment) {
            CommonUtils.showMessage(ListingActivity.this,
                    getString(R.string.exitDialogTitle),
                    getString(R.string.exitDialogMessage),
                    CommonUtils.MESSAGE.MESSAGEBOX_WITH_OK_CANCEL);
        } else if (fragement instanceof MainMenuFragment) {
            // With a single allowed module, the module list has nothing to choose from, so back
            // from the main menu offers to exit instead.
            if (BaseLoginActivity.getAllowedModules().size() == 1) {
                CommonUtils.showMessage(ListingActivity.this,
                        getString(R.string.exitDialogTitle),
                        getString(R.string.exitDialogMessage),
                        CommonUtils.MESSAGE.MESSAGEBOX_WITH_OK_CANCEL);
            } else {
                showModuleListingFragment();
            }
        } else if (fragement instanceof SettingsFragement) {
            showModuleListingFragment();
        } else if (fragement instanceof HelpScreenFragment) {
            showModuleListingFragment();

        } else if (fragement instanceof SubMenuFragment) {
            showMainMenuFragment(mModuleClickedPosition);

        } else if (fragement instanceof ListingDetailFragement) {
            // Detail screens whose current tab id is listed in AppConstants.screenTabTohaveSearch
            // return to the main menu; others return to the listing.
            if (AppConstants.screenTabTohaveSearch.contains(((ListingDetailFragement) fragement).current_tab_id))
                showMainMenuFragment(mModuleClickedPosition);
            else
                showListingFragement();
        } else if (fragement instanceof ListingFragement) {
            // Back first collapses an expanded search view, then clears any item selection; only
            // with no selection does it leave for the main menu.
            if (ListingFragement.lSearchItem.isActionViewExpanded()) {
                ListingFragement.lSearchItem.collapseActionView();
            } else if (ListingFragement.adapter != null) {
                if (ListingFragement.adapter.getItemSelectionCount() == 0) {
                    showMainMenuFragment(mModuleClickedPosition);
                } else {
                    ListingFragement.adapter.deselectAllItems();
                    invalidateOptionsMenu();
                }
            } else {
                showListingFragement();
            }
        } else if (fragement == null) {
            CommonUtils.showMessage(ListingActivity.this,
                    getString(R.string.exitDialogTitle),
                    getString(R.string.exitDialogMessage),
                    CommonUtils.MESSAGE.MESSAGEBOX_WITH_OK_CANCEL);
        } else {
            showListingFragement();
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the left drawer before resuming so its items match the fragment shown now.
        resetLeftDrawer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        CommonUtils.hideKeyboard(mContext);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the ten-second refresh loop so the handler no longer calls into this destroyed
        // activity.
        synchandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing the toggle after restore keeps the home icon matching whether the drawer is
        // open.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes taps on the home icon to open or close the drawer; every other item
        // goes to the superclass. Both paths call closeDrawers first.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            closeDrawers();
            return true;
        } else {
            closeDrawers();
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Right Drawer Right list
     *
     * @return filter and sort columns keyed by group name
     */
    private HashMap<String, List<Columns>> getRightDrawerData() {
        // Filter columns are the stored ones plus synthetic Schedule and Tag columns when those
        // features are enabled; sort columns add only Schedule. The synthetic filter types
        // "schedule" and "tag" match the dialog switch in createRightDrawer.
        HashMap<String, List<Columns>> rightDrawerListData = new HashMap<String, List<Columns>>();
        boolean isScheduleEnabled = DatabaseManager.isScheduleEnabled(mContext);

        boolean isTagEnabled = DatabaseManager.isTagEnabled(mContext);
        Columns tagColumn = new Columns();
        tagColumn.shortname = "Tag";
        tagColumn.fieldname = "Tag";
        tagColumn.filtertype = "tag";
        tagColumn.fieldid = "Tag";
        tagColumn.datatype = "string";

        Columns scheduleColumn = new Columns();
        scheduleColumn.shortname = "Schedule";
        scheduleColumn.fieldname = "Schedule";
        scheduleColumn.filtertype = "schedule";
        scheduleColumn.fieldid = "Schedule";
        scheduleColumn.datatype = "string";

        List<Columns> filterList = new ArrayList<Columns>();
        filterList.addAll(DatabaseManager.getFilters(this));
        if (isScheduleEnabled) {
            filterList.add(scheduleColumn);
        }
        if (isTagEnabled) {
            filterList.add(tagColumn);
        }

        List<Columns> sortList = new ArrayList<Columns>();
        sortList.addAll(DatabaseManager.getSortingOptions(this));
        if (isScheduleEnabled) {
            sortList.add(scheduleColumn);
        }

        rightDrawerListData.put("Filter", filterList);
        rightDrawerListData.put("Sort", sortList);

        return rightDrawerListData;
    }

    public Map<String, ArrayList<String>> getFilters() {
        return filters;
    }

    /**
     * Replaces the map reference; dialogs opened later receive the new map.
     */
    public void setFilters(Map<String, ArrayList<String>> filters) {
        this.filters = filters;
    }

    /**
     * Removes the retained filter whose key matches filterBy and reapplies the rest. Retained
     * entries live under "retain_filters1" up to "retain_filtersN", N being "retain_filter_count",
     * each a "~"-separated string whose first field is the filter key. The filters map is cleared
     * first, and only the first match is removed, through the key built from its field at index 4.
     */
    public void retainFilterList(String filterBy) {

        int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");
        filters.clear();
        for (int i = 1; i <= retainCount; i++) {
            String filterOption[] = SharedPrefsManager.getStringValue(mContext, "retain_filters" + i).split("~");

            if (filterBy.equalsIgnoreCase(filterOption[0])) {
                SharedPrefsManager.removeValue(mContext, "retain_filters" + filterOption[4]);
                --retainCount;
                SharedPrefsManager.saveValue(mContext, "retain_filter_count", retainCount);
                break;
            }
        }

        // Reads the count back from storage so the branch below sees the value just saved.
        retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");

        if (retainCount > 0) {
            // Renumber the remaining retained filters from 1
            int k = 1;
            // Compacts entries into slots from 1 and rewrites the text after each entry's last "~"
            // to its new slot. If slots 1 and 3 remain after slot 2 is removed, slot 1 is
            // rewritten in place as "...~1" and slot 3 moves to slot 2 as "...~2". Removing before
            // saving makes the same-slot case work.
            for (int i = 1; i <= AppConstants.FILTER_RETAIN_COUNT; i++) {
                String retainfilters = SharedPrefsManager.getStringValue(mContext, "retain_filters" + i);
                if (retainfilters != null && !retainfilters.isEmpty()) {
                    SharedPrefsManager.removeValue(mContext, "retain_filters" + i);
                    int j = retainfilters.lastIndexOf("~");
                    retainfilters = retainfilters.substring(0, j + 1);
                    retainfilters = retainfilters + k;
                    SharedPrefsManager.saveValue(mContext, "retain_filters" + k, retainfilters);
                    k++;
                }
            }
            if (this.mListingFragement != null) {
                filters = this.mListingFragement.getFiltersMap(filters, retainCount);

                // The filters are reapplied with the type and datatype of retained filter 1.
                FILTER_TYPE filterType = this.mListingFragement.getFilterType(1);
                String checkType = this.mListingFragement.getFilterDT(1);
                closeDrawers();
                this.mListingFragement.filterListData(filters, filterType, checkType, "", false);
            }
        } else {

            ((ListingActivity) mContext).showListingFragement();
            SharedPrefsManager.removeValue(mContext, "retain_sort_field");
        }
    }

    /**
     * Reapplies all retained filters to the current listing without changing what is stored.
     */
    public void retainFilterListView() {
        int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");
        if (this.mListingFragement != null) {
            filters = this.mListingFragement.getFiltersMap(filters, retainCount);

            FILTER_TYPE filterType = this.mListingFragement.getFilterType(1);
            String checkType = this.mListingFragement.getFilterDT(1);
            closeDrawers();
            this.mListingFragement.filterListData(filters, filterType, checkType, "", false);
        }
    }

    public void filterList(FILTER_TYPE filterType, String checkType,
                           boolean isMasterVlaue, String title) {
        // If any key in the current filters equals the first field of a retained entry, the method
        // returns without filtering.
        if (filters.size() > 0) {
            // Skip filtering when a current filter key is already retained
            for (Map.Entry<String, ArrayList<String>> entry : filters
                    .entrySet()) {
                int retainCount = SharedPrefsManager.getIntValue(mContext, "retain_filter_count");
                for (int i = 1; i <= retainCount; i++) {
                    String retainfilters = SharedPrefsManager.getStringValue(mContext, "retain_filters" + i);
                    if (retainfilters != null
                            && !retainfilters.isEmpty()) {
                        String filterOption[] = retainfilters.split("~");
                        if (entry.getKey().toString().equalsIgnoreCase(filterOption[0])) {
                            return;
                        }
                    }
                }
            }
        }

        if (this.mListingFragement != null) {
            // The master-value flag selects which filterListData overload runs.
            if (!isMasterVlaue)
                this.mListingFragement.filterListData(filters, filterType, checkType, title);
            else
                this.mListingFragement.filterListData(filters, filterType, checkType, isMasterVlaue, title);
        }
    }

    /**
     * Works out and stores the next sort direction: "asc" becomes "desc", "desc" becomes "asc",
     * anything else becomes "asc". With no retained sort saved, the fragment's type is ignored, so
     * the first sort is always ascending. The stored value is "direction~fieldId~datatype", for
     * example "asc~Schedule~string" for a first sort on the Schedule column.
     */
    public void sortList(String fieldCheckId, String checkType) {
        if (this.mListingFragement != null) {
            String sortType = this.mListingFragement.getSortType();
            String sortSesList = SharedPrefsManager.getStringValue(mContext, "retain_sort_field");
            if (sortSesList == null || "".equals(sortSesList)) {
                sortType = null;
            }
            if (sortType != null && sortType.equalsIgnoreCase("asc")) {
                sortType = "desc";
            } else if (sortType != null && sortType.equalsIgnoreCase("desc")) {
                sortType = "asc";
            } else {
                sortType = "asc";
            }

            sortSesList = sortType + "~" + fieldCheckId + "~" + checkType;
            SharedPrefsManager.saveValue(mContext, "retain_sort_field", sortSesList);
            this.mListingFragement.sortCurrentList(fieldCheckId, checkType);
        }
    }

    /**
     * Returns null when no listing fragment has been shown.
     */
    public String getCurrentSelectedSortOption() {
        String sortOption = null;
        if (this.mListingFragement != null)
            sortOption = this.mListingFragement.getSortBy();

        return sortOption;
    }

    public String getCurrentSelectedSortType() {
        String sortOption = null;
        if (this.mListingFragement != null)
            sortOption = this.mListingFragement.getSortType();

        return sortOption;
    }

    /**
     * Has no effect until a listing fragment exists.
     */
    public void resetCurrentListing(ArrayList<Applications> applications) {
        if (this.mListingFragement != null)
            this.mListingFragement.resetListingTagNschedule(applications);
    }

    private void initActionBar() {
        // Needs the toolbar installed by setSupportActionBar in onCreate; before that
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    public void setActionBarTitles(String title, String subTitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subTitle);
    }

    public void setActionBarSubTitle(String subTitle) {
        getSupportActionBar().setSubtitle(subTitle);
    }

    private void callServerLogOffApi() {
        String request = WebServiceMethods.createLogOffRequest(this);
        // Posts the log-off request to the active server URL plus AppConstants.LOG_OFF_URL; the
        // result returns to this listener under the label "log_off_call".
        new PerformPostAsyncTask(this, this, true, getString(R.string.loging_off), "log_off_call", request)
                .execute(CommonUtils.getCurrentActiveServerURL(mContext) + AppConstants.LOG_OFF_URL);
    }

    /**
     * Closes at most one drawer per call, checking the left one first.
     */
    public void closeDrawers() {
        if (mDrawerLayout.isDrawerOpen(mNavLeftDrawer)) {
            mDrawerLayout.closeDrawer(mNavLeftDrawer);
        } else if (mDrawerLayout.isDrawerOpen(mNavRightDrawer)) {
            mDrawerLayout.closeDrawer(mNavRightDrawer);
        }
    }

    /**
     * Toggles the right drawer, but when the left one is open this call only closes the left one.
     */
    public void openRightDrawer() {
        if (mDrawerLayout.isDrawerOpen(mNavLeftDrawer)) {
            mDrawerLayout.closeDrawer(mNavLeftDrawer);
        } else if (!mDrawerLayout.isDrawerOpen(mNavRightDrawer)) {
            mDrawerLayout.openDrawer(mNavRightDrawer);
        } else {
            mDrawerLayout.closeDrawer(mNavRightDrawer);
        }
    }

    /**
     * Locking closed keeps the right drawer shut and stops swipe gestures from opening it.
     */
    public void setRightDrawerVisible(boolean isVisible) {
        if (isVisible) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mNavRightDrawer);
        } else {
            if (mDrawerLayout != null && mNavRightDrawer != null) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mNavRightDrawer);
            }
        }
    }

    /**
     * Updates the stored status of one application and then refreshes the list so the row shows
     * it.
     */
    public void resetCurrentListingStatus(Context mContext, String application_id, String applicant_id, String screen_id) {
        if (this.mListingFragement != null) {
            this.mListingFragement.resetListingStatus(mContext, application_id, applicant_id, screen_id);
            this.mListingFragement.refressList(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code; 49374 goes to handleScanResult, and any other code
        // is ignored because super is not called.
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQ:
                handleCaptureImageResult(resultCode, data);
                break;
            case FILE_PICK_ACTIVITY_REQ:
                handleFilePickResult(resultCode, data);
                break;
            case 49374:
                handleScanResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleFilePickResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (doc != null) {
                // A picked file is saved with the flag false, while captured images below pass
                // true.
                doc.saveDoc(data.getData(), false);
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Action Cancelled!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Callout for file pick failed!", Toast.LENGTH_LONG).show();
        }
    }

    private void handleCaptureImageResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // With no result intent the photo is in fileUri, which was passed as EXTRA_OUTPUT;
            // otherwise the intent's URI is preferred with fileUri as fallback. The success toast
            // appears only on the first path.
            if (data == null) {
                if (doc != null) {
                    doc.saveDoc(fileUri, true);
                }
                Toast.makeText(this, "Image saved successfully", Toast.LENGTH_LONG).show();
            } else {
                if (doc != null) {
                    doc.saveDoc(data.getData() != null ? data.getData() : fileUri, true);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "Image capture Cancelled!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Callout for image capture failed!", Toast.LENGTH_LONG).show();
        }
    }


    /** Rebuilds the left drawer's rows for the screen shown (the adapter holds the list by reference). */
    public void resetLeftDrawer() {
        // Has no effect until setupDrawers has created the adapter.
        if (mLeftDrawerListAdapter != null) {
            list.clear();
            list.addAll(prepareLeftDrawerListItems());
            mLeftDrawerListAdapter.notifyDataSetChanged();
        }
    }

    public void startFilePick(RSysDoc doc) {
        this.doc = doc;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type.
        intent.setType("*/*");
        startActivityForResult(intent, FILE_PICK_ACTIVITY_REQ);
    }

    public void startCameraCapture(RSysDoc doc) {
        this.doc = doc;
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture writes to the same file, so a new photo replaces the previous one on disk.
        File file = getOutputPhotoFile();
        if (file == null) {
            Toast.makeText(this, "Unable to create photo file!", Toast.LENGTH_LONG).show();
            return;
        }
        fileUri = Uri.fromFile(file);
        i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(i, CAPTURE_IMAGE_ACTIVITY_REQ);
    }

    /**
     * Returns null when the "documents" folder in the external cache can neither be found nor
     * created; startCameraCapture then shows a toast and does not start the camera.
     */
    private File getOutputPhotoFile() {
        File directory = new File(getExternalCacheDir(), "documents");
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e("RSYSDOC CAMERA", "Failed to create storage directory.");
            return null;
        }
        return new File(directory.getPath() + File.separator + "IMG.jpg");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only location requests with results are handled; an empty result array is ignored. Each
        // granted permission is marked as asked, and tracking starts only if every permission was
        // granted: with two permissions and one denied, one is marked and tracking stays off.
        if (requestCode == AppConstants.LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean granted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    SharedPrefsManager.markAsAsked(mContext, permissions[i]);
                } else {
                    granted = false;
                }
            }
            if (granted) {
                CommonUtils.startTracking(mContext);
            }
        }
    }

    /**
     * start new Activity for Scanning
     */
    public void scanNow(int scanFor, ArrayList<RSysEditText> pRSysEditText, RSysEditText pSelectedEdittext) {
        try {
            mRSysEditText = pRSysEditText;
            selectedEditText = pSelectedEdittext;

            integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Scan a Aadharcard QR Code");
            integrator.setResultDisplayDuration(500);
            int cameraId = findBackCamera();
            if (cameraId != -1) {
                integrator.setCameraId(cameraId);

                integrator.addExtra("key", scanFor);
                integrator.initiateScan();
            } else {
                CommonUtils.showMessage(this, getString(R.string.camera_not_found_title), getString(R.string.camera_not_found_message), CommonUtils.MESSAGE.MESSAGEBOX_WITH_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when there is none.
     */
    private int findBackCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                Log.d("CAMERA", "Camera found");
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Handle Scan Result
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void handleScanResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            String scanFormat = scanningResult.getFormatName();
            // Without a stored "key" extra the scan is treated as SCAN_FOR_ADDHAR_NUMBER.
            int key = CommonUtils.SCAN_FOR_ADDHAR_NUMBER;
            if (integrator.getMoreExtras().get("key") != null) {
                key = Integer.parseInt("" + integrator.getMoreExtras().get("key"));
            }
            HashMap<String, String> pFieldIdAndValue = new HashMap<String, String>();
            // The format is matched as a substring of the type collection's text. QR content is
            // parsed as XML with the mapping for the scan purpose and spread over all registered
            // fields; 1D content goes straight into the selected field. A null format matches
            // neither branch.
            if (scanFormat != null && IntentIntegrator.QR_CODE_TYPES.toString().contains(scanFormat)) {
                if (key == CommonUtils.SCAN_FOR_ADDHAR_NUMBER) {
                    pFieldIdAndValue = processAddharNumberData(scanContent, AppConstants.QR_SCAN_UIDS);
                } else if (key == CommonUtils.SCAN_FOR_SIM) {
                    pFieldIdAndValue = processAddharNumberData(scanContent, AppConstants.QR_SCAN_FIELD);
                }
                setValueToFields(pFieldIdAndValue);
            } else if (scanFormat != null && IntentIntegrator.ONE_D_CODE_TYPES.toString().contains(scanFormat)) {
                if (key == CommonUtils.SCAN_FOR_ADDHAR_NUMBER) {
                    setValueToFieldForBarcode(scanContent, selectedEditText);
                } else if (key == CommonUtils.SCAN_FOR_SIM) {
                    // For a SERIAL_NO field, only the last six characters are kept, so
                    // "8991000012345678" becomes "345678".
                    if (selectedEditText != null && selectedEditText.getCongig() != null && selectedEditText.getCongig().id.equalsIgnoreCase("SERIAL_NO")) {
                        scanContent = scanContent.trim();
                        if (scanContent.length() > 6) {
                            scanContent = scanContent.substring(scanContent.length() - 6);
                        }
                    }
                    setValueToFieldForBarcode(scanContent, selectedEditText);
                }
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "No scan data received!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Each registered field takes the value whose key equals its config id, ignoring case; fields
     * without a matching key, and entries with null ids or values, are left untouched.
     */
    public void setValueToFields(HashMap<String, String> pFieldIdAndValue) {
        if (mRSysEditText != null && pFieldIdAndValue != null) {
            for (int i = 0; i < mRSysEditText.size(); i++) {
                Iterator<String> mIterator = pFieldIdAndValue.keySet().iterator();
                while (mIterator.hasNext()) {
                    String fieldId = mIterator.next();
                    String value = pFieldIdAndValue.get(fieldId);
                    if (mRSysEditText.get(i) != null && mRSysEditText.get(i).getCongig() != null && mRSysEditText.get(i).getCongig().id != null && fieldId != null && value != null) {
                        if (fieldId.equalsIgnoreCase("" + mRSysEditText.get(i).getCongig().id)) {
                            mRSysEditText.get(i).setText(value);
                        }
                    }
                }
            }
        }
    }

    public void setValueToFieldForBarcode(String scanData, RSysEditText pRSysEditText) {
        // Null or empty scan data, or no target field, changes nothing.
        if (scanData != null && scanData.length() > 0 && pRSysEditText != null) {
            pRSysEditText.setText(scanData);
        }
    }

    /**
     * Process Scanning Data
     *
     * @param pScanData scanned XML content
     * @param scan_data mapping of scan attributes to field ids
     * @return field ids mapped to their scanned values
     */
    protected HashMap<String, String> processAddharNumberData(String pScanData, ArrayList<ScanFieldMapping> scan_data) {
        // Collects attributes of each "PrintLetterBarcodeData" start tag into a map from field id
        // to value, using each mapping's scan tag as the attribute name; other events are only
        // logged. SERIAL_NO values are trimmed and cut to their last six characters. A later
        // mapping with the same field id overwrites an earlier one.
        HashMap<String, String> addharTagValue = new HashMap<String, String>();

        CommonUtils.showLog("Scan Result :" + pScanData);
        try {
            // get a factory
            XmlPullParserFactory pullParserFactory;

            pullParserFactory = XmlPullParserFactory.newInstance();

            // get a parser
            XmlPullParser parser = pullParserFactory.newPullParser();
            // Namespaces are off, so attributes are looked up by plain name with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

            parser.setInput(new StringReader(pScanData));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String FieldName = "";
                String tagNamekey = "";
                String valueToDisplayOnField;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        CommonUtils.showLog("Start document");
                        break;
                    case XmlPullParser.START_TAG:
                        String eltName = parser.getName();
                        if ("PrintLetterBarcodeData".equals(eltName)) {
                            for (int i = 0; i < scan_data.size(); i++) {
                                ScanFieldMapping scanFieldMapping = scan_data.get(i);
                                tagNamekey = scanFieldMapping.getScanTag();
                                FieldName = scanFieldMapping.getFieldId();
                                valueToDisplayOnField = parser.getAttributeValue(null, tagNamekey);
                                if (valueToDisplayOnField != null && FieldName != null) {
                                    if (FieldName.equalsIgnoreCase("SERIAL_NO")) {
                                        valueToDisplayOnField = valueToDisplayOnField.trim();
                                        if (valueToDisplayOnField.length() > 6) {
                                            addharTagValue.put(FieldName, valueToDisplayOnField.substring(valueToDisplayOnField.length() - 6));
                                        } else {
                                            addharTagValue.put(FieldName, valueToDisplayOnField);
                                        }
                                    } else {
                                        addharTagValue.put(FieldName, valueToDisplayOnField);
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        CommonUtils.showLog("End tag " + parser.getName());
                        break;
                    case XmlPullParser.TEXT:
                        CommonUtils.showLog("Text " + parser.getText());
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Never null: malformed content prints the error and returns whatever was collected before
        // it, possibly an empty map.
        return addharTagValue;
    }
}
