/*
 * Runs a wizard-style detail screen for one application. It loads the ordered tab list for an
 * application, applicant and screen type from DatabaseManager and pages through it in a ViewPager.
 * For each page it puts the matching content in the layout: either a single
 * ListingDetailTabFragement or a pager of repeatable child tabs. Forward and back steps go through
 * onClick, which for CAS_ADD_CUSTOMER, CAS_ADD_RE_CUSTOMER and CAS_ADD_SIMSWAP_CUSTOMER jumps over
 * fixed page indexes. On some tabs a step first runs completion checks and shows a read-only
 * summary built by ShowECAFDetailDialog. Gate values stored per tab decide whether forward
 * controls show and whether swiping is blocked, and SharedPreferences keys written at setup tell
 * onDestroy which application to delete.
 */
package com.fendatro.corelib.fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.ChildTabPagerAdapter;
import com.fendatro.corelib.adapters.ViewPagerAdapter;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.async.DownloadInitialDataAsync;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.interfaces.PageClickListener;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.Analytics.EventEnum;
import com.fendatro.corelib.model.Analytics.FragmentNameSelection;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.ui.DialogCreator;
import com.fendatro.corelib.ui.RSysChildTabs;
import com.fendatro.corelib.ui.RSysImage;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.ApplicationMarkCompleteManager;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.utils.SyncApplicationManager;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.webservices.ScreenConfig;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own pager, navigation buttons, page clicks and async service
 * responses, so each of those callbacks lands in one of the methods below.
 */
public class ListingDetailFragement extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ServiceCallListener, PageClickListener {
    /**
     * Set in onAttach to the latest attached instance and returned by getInstance; only one
     * reference is held, so a second attached instance replaces the first.
     */
    private static ListingDetailFragement fragement;
    /**
     * Static, so the start page read from the arguments in initilizeUI is shared by every
     * instance; loadData opens on it. refreshTab and onClick declare locals of the same name that
     * shadow it.
     */
    public static int position = 0;
    private Context mContext;
    /**
     * Filled by DatabaseManager.getTabConfig; only element 0 is read, and its configuration list
     * is the ordered set of pages, indexed by pager position.
     */
    private ArrayList<ScreenConfig> configlist;
    private ViewPagerAdapter adapter;
    private ViewPager pager;
    private RelativeLayout iv_right_arrow, iv_left_arrow;
    private Button next_button, prev_button;
    private ViewPager child_container;
    private LinearLayout fragmentContainer;
    private RelativeLayout rl_child_tabs;
    private RSysChildTabs tabs_child;
    private ImageView iv_add_tab;
    private ImageView iv_delete_tab;
    private ChildTabPagerAdapter childTabPagerAdapter;
    private String application_id, applicant_id, screen_type_id;
    /**
     * Set by invalidateMenus; overLayECAF branches on it ("CAF", "SIMSWAP_CUST_DATA" or any other
     * id), so it has to be set before a forward step reaches overLayECAF.
     */
    public String current_tab_id;
    /**
     * Holds the add_to_list argument: "0" makes initilizeUI record the ids for deletion in
     * onDestroy, and any other value clears them. It is also passed through to the menu dialog.
     */
    private String add_to_list = null;
    private ListingItems listing_item;
    /**
     * Output of ShowECAFDetailDialog.doInBackground: section header entries, each followed by its
     * filled-in fields, rebuilt on every run.
     */
    private ArrayList<Configuration> mConfigUserDataList;

    /**
     * One timer per fragment, used for the SIM swap consent timeout. Both dialog buttons cancel
     * the pending task, and the timer itself is cancelled in onDestroy.
     */
    final Timer timerObj = new Timer();
    /**
     * The most recently scheduled consent timeout, kept so either dialog button can cancel it;
     * once it is replaced, an earlier task can no longer be reached from here.
     */
    private TimerTask consentTimeoutTask;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later code casts this context to ListingActivity, so the host activity has to be one.
        this.mContext = activity;
        // Makes getInstance hand back this attached instance instead of building a new one.
        fragement = this;
    }

    /**
     * Returns the last attached instance, or creates a new one when none has attached yet; a
     * created instance has no arguments and no context until it is attached.
     */
    public static ListingDetailFragement getInstance() {
        if (fragement == null) {
            fragement = new ListingDetailFragement();
        }
        return fragement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The views are looked up later through the activity in
        // initilizeUI, after the layout is attached.
        View parent = inflater.inflate(R.layout.fragement_listing_details, container, false);
        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initilizeUI has to run first: it reads the ids from the arguments and finds the views
        // that loadData works on.
        this.initilizeUI();

        this.loadData();
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the fragment stops being interactive.
        CommonUtils.hideKeyboard(mContext);
        super.onPause();
    }

    /**
     * Finds every view through getActivity().findViewById rather than through the fragment's own
     * root view. It then reads the ids from the arguments and registers this fragment as click
     * listener for the arrows, the wizard buttons and the child-tab add and delete icons.
     */
    private void initilizeUI() {

        ((ListingActivity) mContext).setRightDrawerVisible(false);

        fragmentContainer = (LinearLayout) getActivity().findViewById(R.id.tab_container);

        rl_child_tabs = (RelativeLayout) getActivity().findViewById(R.id.rl_child_tabs);

        // pager is the outer tab pager; tabs_child, child_container and the add and delete icons
        // are used only when a tab is repeatable.
        pager = (ViewPager) getActivity().findViewById(R.id.pager);
        iv_right_arrow = (RelativeLayout) getActivity().findViewById(R.id.iv_right_arrow);
        iv_left_arrow = (RelativeLayout) getActivity().findViewById(R.id.iv_left_arrow);

        tabs_child = (RSysChildTabs) getActivity().findViewById(R.id.tabs_child);
        child_container = (ViewPager) getActivity().findViewById(R.id.child_container);
        iv_add_tab = (ImageView) getActivity().findViewById(R.id.iv_add_tab);
        iv_delete_tab = (ImageView) getActivity().findViewById(R.id.iv_delete_tab);
        prev_button = (Button) getActivity().findViewById(R.id.prev_button);
        next_button = (Button) getActivity().findViewById(R.id.next_button);


        Bundle bundal = getArguments();

        if (bundal != null) {
            // Each id falls back to "" when absent, so later database lookups receive an empty
            // string rather than null.
            application_id = bundal.getString("Applicationid") != null ? bundal.getString("Applicationid") : "";
            applicant_id = bundal.getString("applicant_id") != null ? bundal.getString("applicant_id") : "";
            screen_type_id = bundal.getString("screentypeid") != null ? bundal.getString("screentypeid") : "";
            listing_item = (ListingItems) bundal.getSerializable("current_item");
            add_to_list = bundal.getString("add_to_list") != null ? bundal.getString("add_to_list") : "";
            // current_tab arrives as a string. An absent key gives page 0, "2" gives page 2, and a
            // non-numeric value such as "" makes Integer.parseInt throw NumberFormatException.
            position = bundal.getString("current_tab") != null ? Integer.parseInt(bundal.getString("current_tab")) : 0;
            // With "0" the three ids are kept in SharedPreferences so onDestroy deletes this
            // application. Every other value, including "", goes to resetReadyApplications, which
            // blanks those keys so the key-based delete in onDestroy is skipped.
            if (add_to_list != null && add_to_list.equals("0")) {

                //set application ids
                SharedPrefsManager.saveValue(mContext, "delete_application_id", application_id);
                SharedPrefsManager.saveValue(mContext, "delete_applicant_id", applicant_id);
                SharedPrefsManager.saveValue(mContext, "delete_screen_id", screen_type_id);
            } else {
                resetReadyApplications();
            }

        }
        iv_add_tab.setOnClickListener(this);
        iv_delete_tab.setOnClickListener(this);
        iv_right_arrow.setOnClickListener(this);
        iv_left_arrow.setOnClickListener(this);
        next_button.setOnClickListener(this);
        next_button.setTag(next_button.getKeyListener());
        prev_button.setOnClickListener(this);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        ((ListingActivity) mContext).setRightDrawerVisible(false);
        ((ListingActivity) mContext).setActionBarSubTitle(DatabaseManager.getApplicantFullName(mContext, application_id, applicant_id, screen_type_id));
    }


    /**
     * Clears add_to_list and writes "" to all three delete keys; onDestroy treats three empty
     * values as nothing to delete. onDestroy also calls this after its delete, so the same ids are
     * not deleted again by a later onDestroy.
     */
    private void resetReadyApplications() {
        add_to_list = null;
        SharedPrefsManager.saveValue(mContext, "delete_application_id", "");
        SharedPrefsManager.saveValue(mContext, "delete_applicant_id", "");
        SharedPrefsManager.saveValue(mContext, "delete_screen_id", "");
    }

    /**
     * Reads the tab list, reports a screen view and sets the arrows and wizard buttons for the
     * start page. It then attaches the pager adapter and moves to the static position. With no
     * configuration it only shows a toast, and the pager keeps no adapter.
     */
    private void loadData() {

        configlist = DatabaseManager.getTabConfig(mContext, application_id, applicant_id, screen_type_id);
        if (configlist != null && configlist.size() > 0) {
            // The first tab's name picks the analytics screen reported for the whole detail view.
            String mTabName = configlist.get(0).configuration.get(0).tabname;
            BaseApplication.getInstance().trackScreenView(FragmentNameSelection.getFragmentEnum(mTabName));
            // A single page means there is no forward step, so the right arrow is hidden. The left
            // arrow keeps its layout visibility until showArrows runs.
            if (configlist.get(0).configuration.size() == 1) {
                iv_right_arrow.setVisibility(View.INVISIBLE);
            } else if (configlist.get(0).configuration.size() > 1) {
                iv_right_arrow.setVisibility(View.VISIBLE);
            }

            // contains is a substring test on the comma-joined names. For the three CAS_ADD_* ids
            // the wizard buttons copy the arrows' current visibility. For other screen types the
            // VISIBLE arguments have no effect, because setVisibilityWizardButton sets both
            // buttons to GONE for them.
            if (!"CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screen_type_id)) {
                setVisibilityWizardButton(View.VISIBLE, View.VISIBLE, screen_type_id, position);
            } else {
                setVisibilityWizardButton(iv_right_arrow.getVisibility(), iv_left_arrow.getVisibility(), screen_type_id, position);
            }

            adapter = new ViewPagerAdapter(mContext, this, configlist);
            // The listener is added before the adapter and the current item are set, so the jump
            // to position reaches onPageSelected, which calls showTab and showArrows.
            pager.addOnPageChangeListener(this);
            pager.setAdapter(adapter);
            // setCurrentItem reports onPageSelected only when the page changes. For position 0
            // this explicit call is therefore what puts the first tab's content on screen; for
            // other positions showTab runs twice.
            showTab(position);
            pager.setCurrentItem(position, true);
        } else {
            Toast.makeText(mContext, getString(R.string.configuration_data_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the adapter from a fresh database read and returns to the page that was showing.
     * For example, on page 3 it re-reads the tabs and calls setCurrentItem(3). The local position
     * shadows the static field, which stays unchanged.
     */
    public void refreshTab() {
        configlist = DatabaseManager.getTabConfig(mContext, application_id, applicant_id, screen_type_id);
        int position = pager.getCurrentItem();
        adapter = new ViewPagerAdapter(mContext, this, configlist);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }


    /**
     * Records which tab is on screen for overLayECAF, then asks the activity to rebuild its
     * options menu, which runs onPrepareOptionsMenu again. The context argument, not the field, is
     * the one cast to ListingActivity.
     */
    public void invalidateMenus(Context mContext, String tab_id) {
        this.current_tab_id = tab_id;
        ((ListingActivity) mContext).invalidateOptionsMenu();
    }

    @Override
    public void OnPageClick(int position) {
    }

    /**
     * Handles the four navigation controls and the two child-tab icons. Back and forward steps
     * both reset LOCAL_REFERENCE_STATUS and INNER_AGENT_AUTH_STATUS to "failure", so those gates
     * in setVisibilityWizardButton have to be passed again after any step. The page index then
     * moves by screen-type rules rather than always by one.
     */
    @Override
    public void onClick(View v) {
        int position = pager.getCurrentItem();
        // Nothing happens until a tab list with at least one page has been loaded.
        if (configlist == null || configlist.size() <= 0 || configlist.get(0).configuration == null || configlist.get(0).configuration.size() <= 0) {
            return;
        }
        if (iv_left_arrow == v || prev_button == v) {
            // The pager index is always below the page count, so this test comes down to position
            // > 0: on page 0 the back controls do nothing.
            if (position > 0 && position <= configlist.get(0).configuration.size()) {

                CommonUtils.removeBioMetricValues();
                DatabaseManager.saveTabItemData(mContext, "LOCAL_REFERENCE_STATUS", "failure", application_id, applicant_id, "LOCAL_REFERENCE_TAB", "-1", screen_type_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
                DatabaseManager.saveTabItemData(mContext, "INNER_AGENT_AUTH_STATUS", "failure", application_id, applicant_id, "INNER_AGENT_AUTH_TAB", "-1", screen_type_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
                // The back step also clears SRF_NUMBER, which the SIMSWAP_CUST_DATA gate checks
                // for a non-empty value; the forward step below leaves it as it is.
                DatabaseManager.saveTabItemData(mContext, "SRF_NUMBER", null, application_id, applicant_id, "SIMSWAP_CUST_DATA", "-1", screen_type_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

                // When the in-memory OUTSTATIONYN flag is "Y" (any case), back is always one page,
                // whatever the screen type; this check wins over the screen-type rules.
                if (SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN") != null && SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN").equalsIgnoreCase("Y")) {
                    position = position - 1;
                } else if ("CAS_ADD_CUSTOMER".equalsIgnoreCase(screen_type_id)) {

                    // For CAS_ADD_CUSTOMER, back goes 5 to 4, 4 to 3 and 3 to 0, skipping pages 1
                    // and 2 just as the forward 0 to 3 jump does. From pages 1 or 2 the index is
                    // unchanged, so the pager stays put.
                    if (position == 5) {
                        position = position - 1;
                    } else if (position == 4) {
                        position = position - 1;
                    } else if (position == 3) {
                        position = position - 3;
                    }
                } else if ("CAS_ADD_RE_CUSTOMER".equalsIgnoreCase(screen_type_id)) {

                    // CAS_ADD_RE_CUSTOMER follows the same pattern: 4 to 3, and 3 straight back to
                    // 0.
                    if (position == 4) {
                        position = position - 1;
                    } else if (position == 3) {
                        position = position - 3;
                    }
                } else if ("CAS_ADD_SIMSWAP_CUSTOMER".equalsIgnoreCase(screen_type_id)) {

                    // CAS_ADD_SIMSWAP_CUSTOMER steps back one page. Any other screen type keeps
                    // the index, so without OUTSTATIONYN the back controls do not move its pager.
                    position = position - 1;
                }
                // Jumps without animation. The page change then reaches onPageSelected, which
                // refreshes the tab content and the arrows.
                pager.setCurrentItem(position, false);
            }
        } else if (iv_right_arrow == v || next_button == v) {
            // The label reads "SUBMIT" only after setVisibilityWizardButton found a DECLARATION
            // tab with the right arrow hidden, so on that page this click submits instead of
            // moving.
            if (next_button.getText().toString().equalsIgnoreCase("SUBMIT")) {
                ArrayList<ListingItems> listing_items = new ArrayList<>(1);
                listing_items.add(listing_item);
                if (listing_items != null && listing_items.size() > 0) {
                    ApplicationMarkCompleteManager applicationMarkCompleteManager = new ApplicationMarkCompleteManager(mContext, "", true, true);
                    // Marks this one listing item complete. Unlike the menu's markcompleteandsync
                    // action, no sync is posted afterwards.
                    applicationMarkCompleteManager.markCompleteApplications(listing_items);
                }
                // listing_item has to be non-null here; it comes from the current_item argument.
                Toast.makeText(mContext, "Submitting CAF : " + listing_item.application_id, Toast.LENGTH_SHORT).show();
                BaseApplication.getInstance().trackEvent(EventEnum.getSubmitDeclarations);
            } else if (position >= 0 && position < configlist.get(0).configuration.size()) {
                CommonUtils.removeBioMetricValues();

                DatabaseManager.saveTabItemData(mContext, "LOCAL_REFERENCE_STATUS", "failure", application_id, applicant_id, "LOCAL_REFERENCE_TAB", "-1", screen_type_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");
                DatabaseManager.saveTabItemData(mContext, "INNER_AGENT_AUTH_STATUS", "failure", application_id, applicant_id, "INNER_AGENT_AUTH_TAB", "-1", screen_type_id, "", "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

                // With OUTSTATIONYN "Y", every forward step goes through overLayECAF, which moves
                // straight on unless the current tab id is CAF or SIMSWAP_CUST_DATA.
                if (SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN") != null && SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN").equalsIgnoreCase("Y")) {
                    position = position + 1;
                    overLayECAF(position);
                } else if ("CAS_ADD_CUSTOMER".equalsIgnoreCase(screen_type_id)) {

                    // CAS_ADD_CUSTOMER jumps from 0 straight to 3. From 3 and from 4 it goes
                    // through overLayECAF, so the step waits for the checks and the dialog on the
                    // gated tabs. Pages 1, 2 and 5 have no forward rule, and the click does
                    // nothing there.
                    if (position == 0) {
                        position = position + 3;
                        pager.setCurrentItem(position, false);
                    } else if (position == 3) {
                        position = position + 1;
                        overLayECAF(position);
                    } else if (position == 4) {
                        position = position + 1;
                        overLayECAF(position);
                    }
                } else if ("CAS_ADD_RE_CUSTOMER".equalsIgnoreCase(screen_type_id)) {

                    // CAS_ADD_RE_CUSTOMER: 0 to 3 directly, 3 to 4 through overLayECAF; other
                    // pages have no forward rule.
                    if (position == 0) {
                        position = position + 3;
                        pager.setCurrentItem(position, false);

                    } else if (position == 3) {
                        position = position + 1;
                        overLayECAF(position);
                    }

                } else if ("CAS_ADD_SIMSWAP_CUSTOMER".equalsIgnoreCase(screen_type_id)) {

                    // CAS_ADD_SIMSWAP_CUSTOMER moves one page each time, and only the step from 1
                    // to 2 goes through overLayECAF.
                    if (position == 1) {
                        position = position + 1;
                        overLayECAF(position);
                    } else {
                        position = position + 1;
                        pager.setCurrentItem(position, false);
                    }
                }
            }
        } else if (iv_add_tab == v) {
            if (childTabPagerAdapter != null) {
                // addTab returns the new tab count. The tab strip is bound to the child pager
                // again so the added tab appears, and count - 1 selects it; for example, 3 tabs
                // selects index 2.
                int count = childTabPagerAdapter.addTab();
                tabs_child.setupWithViewPager(child_container);
                tabs_child.getTabAt(count - 1).select();
            }
        } else if (iv_delete_tab == v) {
            showDeleteTabDialog();
        }
    }

    public void cancel() {

    }

    /**
     * Returns a new list with the first element equal to input moved to the front and the rest in
     * their old order; for example, [a, b, c, d] with c gives [c, a, b, d]. When input is absent,
     * the same list object is returned, not a copy. With duplicates, only the first match moves.
     */
    public static <T> ArrayList<T> rearrange(ArrayList<T> items, T input) {
        int index = items.indexOf(input);
        if (index < 0) {
            return items;
        }
        ArrayList<T> ret = new ArrayList<T>(items.size());
        ret.add(items.get(index));
        ret.addAll(items.subList(0, index));
        ret.addAll(items.subList(index + 1, items.size()));
        return ret;
    }

    public void setTabPosition(int position) {
        // Guarded because pager is only set once initilizeUI has run.
        if (pager != null)
            pager.setCurrentItem(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Raises the pager above its siblings on every scroll-state change, so it is drawn over
        // them.
        pager.bringToFront();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, from a swipe or from setCurrentItem, swaps in the new tab's content
        // first and then updates the arrows and wizard buttons.
        showTab(position);
        showArrows(position);
    }

    /**
     * Hides the right arrow on the last page and the left arrow on page 0; for example, with 6
     * pages, page 5 shows only the left arrow. For the three CAS_ADD_* types the wizard buttons
     * then copy these values, and setVisibilityWizardButton may override the right side again on
     * gated tabs.
     */
    private void showArrows(int position) {

        if (configlist == null || configlist.size() <= 0
                || configlist.get(0).configuration == null
                || configlist.get(0).configuration.size() <= 0)
            return;
        if (position == (configlist.get(0).configuration.size() - 1)) {
            iv_right_arrow.setVisibility(View.INVISIBLE);
        } else {
            iv_right_arrow.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            iv_left_arrow.setVisibility(View.INVISIBLE);
        } else {
            iv_left_arrow.setVisibility(View.VISIBLE);
        }

        if (!"CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screen_type_id)) {
            setVisibilityWizardButton(View.VISIBLE, View.VISIBLE, screen_type_id, position);
        } else {
            setVisibilityWizardButton(iv_right_arrow.getVisibility(), iv_left_arrow.getVisibility(), screen_type_id, position);
        }
    }

    /**
     * Applies next and prev, then lets the tab at position override them. On a gated tab, the next
     * button and right arrow show only when the stored value passes, and swiping is blocked while
     * it fails. The gated tabs are PROVIDER_INFO on CAS_ADD_CUSTOMER, INNER_AGENT_AUTH_TAB,
     * LOCAL_REFERENCE_TAB and SIMSWAP_CUST_DATA. The gate and DECLARATION checks read the
     * screen_type_id field, not screenId, and index configuration by position, so position has to
     * be a valid page.
     */
    public void setVisibilityWizardButton(int next, int prev, String screenId, int position) {

        if (!"CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screenId)) {
            next_button.setVisibility(View.GONE);
            prev_button.setVisibility(View.GONE);
        } else {
            if (pager != null) {
                if (next_button != null) {
                    next_button.setVisibility(next);
                }
                if (prev_button != null) {
                    prev_button.setVisibility(prev);
                }
            }
        }

        // On PROVIDER_INFO, the gate passes once the E_CAF_NUMBER field holds any non-empty value.
        if ("CAS_ADD_CUSTOMER".equalsIgnoreCase(screen_type_id) && "PROVIDER_INFO".equalsIgnoreCase(configlist.get(0).configuration.get(position).id)) {
            String eCafNumber = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, "CAS_ADD_CUSTOMER", AppConstants.E_CAF_NUMBER);
            if (eCafNumber != null && !eCafNumber.isEmpty()) {
                next_button.setVisibility(View.VISIBLE);
                iv_right_arrow.setVisibility(View.VISIBLE);
                setSwipeablePager(false);
            } else {
                next_button.setVisibility(View.INVISIBLE);
                iv_right_arrow.setVisibility(View.INVISIBLE);
                setSwipeablePager(true);
            }
        }
        //Inner agent authentication
        else if ("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screen_type_id) && "INNER_AGENT_AUTH_TAB".equalsIgnoreCase(configlist.get(0).configuration.get(position).id)) {
            // Passes only when INNER_AGENT_AUTH_STATUS reads "success" in any case. onClick writes
            // "failure" on every step, so leaving and returning locks this tab again.
            String innerAuthStatus = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_type_id, "INNER_AGENT_AUTH_STATUS");
            if (innerAuthStatus != null && !innerAuthStatus.isEmpty() && innerAuthStatus.equalsIgnoreCase("success")) {
                next_button.setVisibility(View.VISIBLE);
                iv_right_arrow.setVisibility(View.VISIBLE);
                setSwipeablePager(false);
            } else {
                next_button.setVisibility(View.INVISIBLE);
                iv_right_arrow.setVisibility(View.INVISIBLE);
                setSwipeablePager(true);
            }
        }
        //Local Reference Details
        else if ("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screen_type_id) && "LOCAL_REFERENCE_TAB".equalsIgnoreCase(configlist.get(0).configuration.get(position).id)) {
            // Same rule on LOCAL_REFERENCE_STATUS, which onClick also resets to "failure" on every
            // step.
            String localDetailStatus = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_type_id, "LOCAL_REFERENCE_STATUS");
            if (localDetailStatus != null && !localDetailStatus.isEmpty() && localDetailStatus.equalsIgnoreCase("success")) {
                next_button.setVisibility(View.VISIBLE);
                iv_right_arrow.setVisibility(View.VISIBLE);
                setSwipeablePager(false);
            } else {
                next_button.setVisibility(View.INVISIBLE);
                iv_right_arrow.setVisibility(View.INVISIBLE);
                setSwipeablePager(true);
            }
        }
        //SIM swap SRF number
        else if ("CAS_ADD_SIMSWAP_CUSTOMER".contains(screen_type_id) && "SIMSWAP_CUST_DATA".equalsIgnoreCase(configlist.get(0).configuration.get(position).id)) {
            // The screen test here is a substring test against the single name
            // CAS_ADD_SIMSWAP_CUSTOMER. The gate passes once SRF_NUMBER is non-empty, and a back
            // step clears it.
            String SRF_NUM = DatabaseManager.getFieldValue(mContext, application_id, applicant_id, screen_type_id, "SRF_NUMBER");
            if (SRF_NUM != null && !SRF_NUM.isEmpty()) {
                next_button.setVisibility(View.VISIBLE);
                iv_right_arrow.setVisibility(View.VISIBLE);
                setSwipeablePager(false);
            } else {
                next_button.setVisibility(View.INVISIBLE);
                iv_right_arrow.setVisibility(View.INVISIBLE);
                setSwipeablePager(true);
            }
        }
        // The label is reset on every call, so SUBMIT does not stay after leaving the DECLARATION
        // tab.
        next_button.setText("NEXT");
        //Declaration Tab for Submit Button
        if ("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(screen_type_id) &&
                "DECLARATION".equalsIgnoreCase(configlist.get(0).configuration.get(position).id) && next == View.INVISIBLE) {
            // next == INVISIBLE means the caller copied a hidden right arrow, which showArrows
            // sets on the last page; so SUBMIT appears when DECLARATION is the final page. For
            // other screen types next is passed as VISIBLE, and SUBMIT never shows.
            next_button.setVisibility(View.VISIBLE);
            next_button.setText("SUBMIT");
        }
    }

    /**
     * Replaces the pager's touch listener with one that always returns value. Returning true
     * consumes the pager's touch events before its own handling, so passing true stops swipe
     * paging and passing false lets it work. Moves made through setCurrentItem are not affected.
     */
    public void setSwipeablePager(final boolean value) {
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return value;
            }
        });
    }

    /**
     * A repeatable tab ("Y" in any case) shows the child tab strip and child pager. Any other tab
     * hides them and replaces tab_container with a new ListingDetailTabFragement built from this
     * page's configuration.
     */
    private void showTab(int position) {
        if (configlist == null || configlist.size() <= 0
                || configlist.get(0).configuration == null
                || configlist.get(0).configuration.size() <= 0)
            return;
        String repeatable = configlist.get(0).configuration.get(position).repeatable;
        if (repeatable != null && repeatable.equalsIgnoreCase("Y")) {
            rl_child_tabs.setVisibility(View.VISIBLE);
            child_container.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            setupChildTabAndPager(configlist.get(0).configuration.get(position));
        } else {
            fragmentContainer.setVisibility(View.VISIBLE);
            rl_child_tabs.setVisibility(View.GONE);
            child_container.setVisibility(View.GONE);
            ListingDetailTabFragement fragement = ListingDetailTabFragement
                    .newInstance(mContext, configlist.get(0).screen,
                            configlist.get(0).screentypeid,
                            configlist.get(0).configuration.get(position).readonly,
                            configlist.get(0).configuration.get(position).id,
                            configlist.get(0).configuration.get(position).childTabid,
                            application_id, applicant_id, -1);
            // An IllegalArgumentException from the transaction is shown as a toast instead of
            // being thrown on.
            try {
                addFragement(fragement);
            } catch (IllegalArgumentException ie) {
                Toast.makeText(mContext, ie.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a new adapter on each call, so the child pager reflects the database state for
     * config, for example after deleteTab. Any fake drag still running is ended so the new adapter
     * starts from a settled state.
     */
    private void setupChildTabAndPager(Configuration config) {
        childTabPagerAdapter = new ChildTabPagerAdapter(mContext, config, getChildFragmentManager());
        child_container.setAdapter(childTabPagerAdapter);
        tabs_child.setupWithViewPager(child_container);
        if (child_container.isFakeDragging()) {
            child_container.endFakeDrag();
        }
    }

    /**
     * Uses the child fragment manager, so the tab content belongs to this fragment. commit
     * schedules the replace rather than running it at once, while the drawers are closed right
     * away.
     */
    private void addFragement(Fragment fragement) throws IllegalArgumentException {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        fragmentTransaction.replace(R.id.tab_container, fragement, null);
        fragmentTransaction.commit();

        ((ListingActivity) mContext).closeDrawers();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Inflates listing_details with the activity's inflater rather than the one passed in.
        MenuInflater menuInflater = ((ListingActivity) mContext).getMenuInflater();
        menuInflater.inflate(R.menu.listing_details, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.three_dots_item) {
            ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>(1);
            listing_items.add(listing_item);
            // The menu entries are prepared by CommonUtils for the three ids, and add_to_list is
            // passed through to the dialog.
            String[] list = CommonUtils.getPreparedMenuList(mContext, application_id, applicant_id, screen_type_id);
            new DialogCreator(mContext).showMenuDialog(((AppCompatActivity) getActivity()).getSupportActionBar().getHeight(), list, listing_items, true, add_to_list);
            return true;
        } else if (id == R.id.markcompleteandsync) {
            ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>(1);
            listing_items.add(listing_item);
            if (listing_items != null && listing_items.size() > 0) {
                ApplicationMarkCompleteManager applicationMarkCompleteManager = new ApplicationMarkCompleteManager(mContext, "", true, true);
                applicationMarkCompleteManager.markCompleteApplications(listing_items);
            }
            Toast.makeText(mContext, "Submitting CAF : " + listing_item.application_id, Toast.LENGTH_LONG).show();
            // The sync is posted after the mark-complete call, and syncSingleApplication delays it
            // by 1500 ms.
            syncSingleApplication();
            return true;
        } else if (id == R.id.refreshcase) {
            fetchSingleApplication();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts refreshsingleRunnable 200 ms later on the calling thread's Looper. A Handler built
     * with no arguments needs a thread with a Looper, here the main thread that handles menu
     * clicks.
     */
    private void fetchSingleApplication() {
        try {
            final Handler refreshsingleHandler = new Handler();
            refreshsingleHandler.postDelayed(refreshsingleRunnable, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as fetchSingleApplication, with a 1500 ms delay before the sync runs.
     */
    private void syncSingleApplication() {
        try {
            final Handler syncSingleAppHandler = new Handler();
            syncSingleAppHandler.postDelayed(syncSingleAppRunnable, 1500);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Syncs only the application, applicant and screen of listing_item and reports progress in the
     * activity's tv_sync_status view; mContext has to be a ListingActivity when it runs.
     */
    public Runnable syncSingleAppRunnable = new Runnable() {

        @Override
        public void run() {
            SyncApplicationManager objSyncApplicationManager = new SyncApplicationManager(mContext);
            objSyncApplicationManager.syncCompletedApplications(listing_item.application_id, listing_item.applicant_id, listing_item.screen_id, "", true, ((ListingActivity) mContext).tv_sync_status);
        }
    };

    /**
     * Starts a download with this fragment as the ServiceCallListener and the label
     * "single_fetch_call". onAsyncCompleteResponse reacts only to "amort_request", so that label's
     * response gets no handling here.
     */
    public Runnable refreshsingleRunnable = new Runnable() {
        @Override
        public void run() {
            new DownloadInitialDataAsync(mContext, ListingDetailFragement.this, true, "single_fetch_call").execute();
        }
    };


    private boolean checkAllMandatoryFilleds() {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("Checking all mandatory fields..");
        DatabaseManager.insertDefaultValues(mContext, application_id, applicant_id, screen_type_id);
        DatabaseManager.clearAllErrors(mContext, application_id, applicant_id, screen_type_id);
        boolean allFilleds = DatabaseManager.isMandatoryFieldsFilled(mContext, application_id, applicant_id, screen_type_id);
        dialog.dismiss();
        return allFilleds;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (configlist.size() > 0) {
            for (Configuration con : configlist.get(0).configuration) {
                if (AppConstants.screenTabTohaveSearch.contains(con.id)) {
                    menu.findItem(R.id.markcompleteandsync).setVisible(false);
                }
            }
        }

        menu.findItem(R.id.refreshcase).setVisible(false);
        if (!AppConstants.screenTobeIgnore.contains(screen_type_id)) {
            menu.findItem(R.id.three_dots_item).setVisible(false);
        } else
            menu.findItem(R.id.three_dots_item).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        timerObj.cancel();
        if (AppConstants.screenTobeIgnore.contains(screen_type_id)) {
            ArrayList<Applications> apps;
            apps = DatabaseManager.getApplicatins(mContext, screen_type_id);
            if (apps != null && apps.size() > 0) {
                DatabaseManager.deleteApplications(mContext, apps);
            }
        }

        String application_id = SharedPrefsManager.getStringValue(mContext, "delete_application_id");
        String applicant_id = SharedPrefsManager.getStringValue(mContext, "delete_applicant_id");
        String screen_id = SharedPrefsManager.getStringValue(mContext, "delete_screen_id");
        // Only three empty values skip the delete. If any one is set, deleteApplication runs with
        // all three as stored, and then the keys are blanked.
        if (application_id.equals("") && applicant_id.equals("") && screen_id.equals(""))
            return;
        else {
            DatabaseManager.deleteApplication(mContext, application_id, applicant_id, screen_id);
            resetReadyApplications();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onAsyncCompleteResponse(JsonResponse jsonResponse, String label) {
        switch (label) {
            case "amort_request":

                // A null response or null result is ignored. "success" is matched in any case, and
                // when a response body is present it makes the current ListingDetailTabFragement
                // reload from the database. "error" has to match exactly; it shows the server
                // message, or "Invalid inputs." when there is none.
                if (jsonResponse != null && jsonResponse.result != null) {
                    if (jsonResponse.result
                            .equalsIgnoreCase("success")) {

                        if (jsonResponse.response != null) {
                            ListingDetailTabFragement frag = ListingDetailTabFragement.getInstance();
                            frag.getDataFromDB(false);
                        }
                    } else if (jsonResponse.result
                            .equals("error")) {
                        Toast toast = Toast.makeText(
                                mContext,
                                jsonResponse.message == null ? "Invalid inputs."
                                        : jsonResponse.message,
                                Toast.LENGTH_LONG);
                        toast.show();

                    }
                }
                break;
        }
    }

    /**
     * The dialog cannot be closed by back or by an outside touch. Only OK deletes; Cancel just
     * closes it.
     */
    private void showDeleteTabDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.alert));
        builder.setMessage(mContext.getString(R.string.are_you_sure_you_want_to_delete_the_current_tab));
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTab();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes the child tab at the child pager's current index through deleteChildTabResetOther,
     * passing the index as a string (index 2 becomes "2"). It then rebuilds the child pager so the
     * tab strip matches the stored rows.
     */
    private void deleteTab() {
        if (childTabPagerAdapter != null) {
            Configuration config = childTabPagerAdapter.getConfig();
            DatabaseManager.deleteChildTabResetOther(mContext, config.applicationId, config.applicantId, config.id, "" + child_container.getCurrentItem(), config.screentypeid, BaseDatabaseProvider.getUri("TAB_ITEMS"));
            setupChildTabAndPager(config);
        }
    }

    /**
     * Decides how a forward step to pPosition happens. On the CAF and SIMSWAP_CUST_DATA tabs the
     * step happens only after validation and a confirmed summary dialog; on any other tab the
     * pager moves straight there. SKIP_TAB is set to "Y" before the checks and set back to "N"
     * only when the dialog's OK is pressed.
     */
    private void overLayECAF(int pPosition) {

        if (current_tab_id.equalsIgnoreCase("CAF")) {
            SharedPrefsManager.setMemoryStringValue("SKIP_TAB", "Y");
            Toast.makeText(mContext, "Please wait", Toast.LENGTH_LONG).show();
            ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>(1);
            listing_items.add(listing_item);
            if (listing_items != null && listing_items.size() > 0) {
                final String applicationID = listing_items.get(0).application_id;
                final String applicantID = listing_items.get(0).applicant_id;
                final String screenID = listing_items.get(0).screen_id;

                ApplicationMarkCompleteManager applicationMarkCompleteManager = new ApplicationMarkCompleteManager(mContext, "", true, true);
                String status = DatabaseManager.getStatus(mContext, applicationID, applicantID, screenID);
                // A listing already "Completed" or "sync_completed" only gets a toast, and the
                // page does not move. Otherwise regex fields, mandatory fields, total connection
                // count and product must pass, in that order, before the dialog task runs. Only
                // the mandatory-field failure has its own toast in this method.
                if (status.equals("Completed") || status.equals("sync_completed")) {
                    Toast.makeText(mContext, "Already completed.", Toast.LENGTH_SHORT).show();
                } else {
                    if (applicationMarkCompleteManager.checkALLRegexFields(mContext, applicationID, applicantID, screenID)) {
                        boolean checkFilleds = applicationMarkCompleteManager.checkAllMandatoryFilleds(mContext, applicationID, applicantID, screenID);
                        if (checkFilleds) {
                            if (applicationMarkCompleteManager.validateTotalConnectionCount(mContext, applicationID, applicantID, screenID)
                                    && applicationMarkCompleteManager.validateProduct(mContext, applicationID, applicantID, screenID)) {
                                // pPosition travels into the dialog, and its OK button makes the
                                // page change.
                                new ShowECAFDetailDialog(mContext, pPosition).execute();
                            }
                        } else {
                            Toast.makeText(mContext, "All Mandatory fields not filled.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else if (current_tab_id.equalsIgnoreCase("SIMSWAP_CUST_DATA")) {
            SharedPrefsManager.setMemoryStringValue("SKIP_TAB", "Y");
            Toast.makeText(mContext, "Please wait", Toast.LENGTH_LONG).show();
            ArrayList<ListingItems> listing_items = new ArrayList<ListingItems>(1);
            listing_items.add(listing_item);
            if (listing_items != null && listing_items.size() > 0) {
                final String applicationID = listing_items.get(0).application_id;
                final String applicantID = listing_items.get(0).applicant_id;
                final String screenID = listing_items.get(0).screen_id;

                ApplicationMarkCompleteManager applicationMarkCompleteManager = new ApplicationMarkCompleteManager(mContext, "", true, true);
                String status = DatabaseManager.getStatus(mContext, applicationID, applicantID, screenID);
                if (status.equals("Completed") || status.equals("sync_completed")) {
                    Toast.makeText(mContext, "Already completed.", Toast.LENGTH_SHORT).show();
                } else {
                    if (applicationMarkCompleteManager.checkALLRegexFields(mContext, applicationID, applicantID, screenID)) {
                        boolean checkFilleds = applicationMarkCompleteManager.checkAllMandatoryFilleds(mContext, applicationID, applicantID, screenID);
                        if (checkFilleds) {
                            // The SIMSWAP_CUST_DATA path runs the same checks except the total
                            // connection count.
                            if (applicationMarkCompleteManager.validateProduct(mContext, applicationID, applicantID, screenID)) {
                                new ShowECAFDetailDialog(mContext, pPosition).execute();
                            }
                        } else {
                            Toast.makeText(mContext, "All Mandatory fields not filled.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            // Tabs without the summary step move straight to pPosition without animation.
            pager.setCurrentItem(pPosition, false);
        }
    }

    /**
     * Builds the summary dialog when constructed, gathers the values in the background, then shows
     * the list and, for CAS_ADD_SIMSWAP_CUSTOMER, starts the consent timeout. Its output goes into
     * the fragment's mConfigUserDataList, which onPostExecute reads back.
     */
    public class ShowECAFDetailDialog extends AsyncTask<Void, Void, ArrayList<Configuration>> {

        public ProgressDialog pDialog;
        public AlertDialog alertDialog = null;
        /**
         * Shadows the fragment's mContext inside the task; overLayECAF passes that same context
         * in.
         */
        public Context mContext;
        public ListView listView;


        /**
         * The dialog and its buttons are wired here, on the thread that creates the task (the main
         * thread in overLayECAF); the dialog is shown only later, in onPostExecute.
         */
        public ShowECAFDetailDialog(final Context context, final int positionNew) {
            this.mContext = context;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View returnView = inflater.inflate(R.layout.dialog_user_details, null);
            builder.setView(returnView);
            alertDialog = builder.create();
            listView = (ListView) returnView.findViewById(R.id.lv_tab_items);
            listView.setSelector(android.R.color.transparent);
            ((LinearLayout) returnView.findViewById(R.id.llButtons)).setVisibility(View.VISIBLE);
            Button btnCancel = (Button) returnView.findViewById(R.id.btnCancel);
            Button btnOk = (Button) returnView.findViewById(R.id.btnOk);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    // Cancel leaves the page where it is. For CAS_ADD_SIMSWAP_CUSTOMER it also
                    // stops the pending timeout, so the timeout toast does not appear later.
                    if (screen_type_id.equalsIgnoreCase("CAS_ADD_SIMSWAP_CUSTOMER")) {

                        Toast.makeText(mContext, "Customer Cancelled SIM Replacement SRF", Toast.LENGTH_SHORT).show();
                        if (consentTimeoutTask != null)
                            consentTimeoutTask.cancel();

                    }

                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // OK records the "AUTH" marker, clears SKIP_TAB, moves to the target page and
                    // stops the timeout; the page change reaches onPageSelected like any other.
                    SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
                    SharedPrefsManager.setMemoryStringValue("SKIP_TAB", "N");
                    pager.setCurrentItem(positionNew, false);

                    if (consentTimeoutTask != null)
                        consentTimeoutTask.cancel();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This progress dialog cannot be cancelled and stays up until onPostExecute dismisses
            // it.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Please wait ECAF loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<Configuration> doInBackground(Void... params) {
            ArrayList<Configuration> configWithKeyAndValue = new ArrayList<Configuration>();
            // Reset on every run, so the dialog never shows values from an earlier run.
            mConfigUserDataList = new ArrayList<Configuration>();
            try {
                JSONObject mJSONObject = WebServiceMethods.createSyncRequestForECAFApplication(mContext, application_id, applicant_id, screen_type_id);
                if (mJSONObject != null) {
                    JSONArray applicationsArray = mJSONObject.getJSONArray("Applications");
                    if (applicationsArray != null && applicationsArray.length() > 0) {
                        for (int i = 0; i < applicationsArray.length(); i++) {
                            JSONObject applicationsJSONObject = applicationsArray.getJSONObject(i);
                            if (applicationsJSONObject != null) {
                                JSONArray tabsArray = applicationsJSONObject.getJSONArray("tab_array");
                                if (tabsArray != null && tabsArray.length() > 0) {
                                    for (int j = 0; j < tabsArray.length(); j++) {
                                        JSONObject tabsJSONObject = tabsArray.getJSONObject(j);
                                        if (tabsJSONObject != null) {
                                            JSONObject tabFieldsJSONObject = tabsJSONObject.getJSONObject("tab_fields");
                                            if (tabFieldsJSONObject != null) {
                                                JSONObject fieldsJSONObject = tabFieldsJSONObject.getJSONObject("fields");
                                                Iterator<?> iter = fieldsJSONObject.keys();
                                                while (iter.hasNext()) {
                                                    String key = (String) iter.next();
                                                    // Each value is cast to String. A value of another
                                                    // JSON type throws ClassCastException, which the
                                                    // outer catch absorbs; the second pass is then
                                                    // skipped, the list comes back empty, and no summary
                                                    // dialog appears.
                                                    String value = (String) fieldsJSONObject.get(key);
                                                    if (value != null && value.trim().length() > 0) {
                                                        Configuration configuration = new Configuration();
                                                        configuration.id = key;
                                                        configuration.value = value;
                                                        configWithKeyAndValue.add(configuration);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Picks the screen whose tab layout lists the fields to show. The three CAS_ADD_*
                // types map to their _ECAF screens, for example CAS_ADD_SIMSWAP_CUSTOMER to
                // CAS_ADD_SIM_SWAP_CUSTOMER_ECAF; any other type uses its own id.
                String overlayECAFScreen;
                if (screen_type_id != null && !screen_type_id.isEmpty() && screen_type_id.equalsIgnoreCase("CAS_ADD_CUSTOMER")) {
                    overlayECAFScreen = "CAS_ADD_CUSTOMER_ECAF";
                } else if (screen_type_id != null && !screen_type_id.isEmpty() && screen_type_id.equalsIgnoreCase("CAS_ADD_RE_CUSTOMER")) {
                    overlayECAFScreen = "CAS_ADD_RE_CUSTOMER_ECAF";
                } else if (screen_type_id != null && !screen_type_id.isEmpty() && screen_type_id.equalsIgnoreCase("CAS_ADD_SIMSWAP_CUSTOMER")) {
                    overlayECAFScreen = "CAS_ADD_SIM_SWAP_CUSTOMER_ECAF";
                } else {
                    overlayECAFScreen = screen_type_id;
                }

                ArrayList<ScreenConfig> screenConfigs = DatabaseManager.getTabConfigWithSections(mContext, application_id, applicant_id, overlayECAFScreen);
                if (screenConfigs != null && screenConfigs.size() > 0) {
                    for (int i = 0; i < screenConfigs.size(); i++) {
                        if (screenConfigs.get(i) != null && screenConfigs.get(i).configuration != null) {
                            for (int j = 0; j < screenConfigs.get(i).configuration.size(); j++) {
                                Configuration mConfiguration = screenConfigs.get(i).configuration.get(j);
                                if (mConfiguration != null) {
                                    // Each tab's sections come back as a LinkedHashMap from
                                    // section to its rows, so the rows are emitted in the map's
                                    // insertion order.
                                    LinkedHashMap<Configuration, List<Configuration>> tempConfig = DatabaseManager.getTabItemConfigWithSectionId(mContext, mConfiguration.id, mConfiguration.childTabid, application_id, applicant_id, overlayECAFScreen);
                                    if (tempConfig != null) {
                                        for (Map.Entry<Configuration, List<Configuration>> sectionEntry : tempConfig.entrySet()) {
                                            if (sectionEntry != null && sectionEntry.getKey() != null) {
                                                List<Configuration> mlist = sectionEntry.getValue();
                                                if (mlist != null && mlist.size() > 0) {
                                                    Configuration mSectionConfig = null;
                                                    ArrayList<Configuration> mTempList = new ArrayList<Configuration>();
                                                    for (int k = 0; k < mlist.size(); k++) {
                                                        Configuration mconfig = mlist.get(k);
                                                        // A row with recordtype "Section" (any case)
                                                        // supplies the header; if a section holds several
                                                        // such rows, the last one is used.
                                                        if (mconfig.recordtype != null && "Section".equalsIgnoreCase(mconfig.recordtype)) {
                                                            mSectionConfig = mconfig;
                                                        } else {
                                                            // Every collected pair is compared. An id collected
                                                            // from more than one tab is matched again, so the
                                                            // same row object can be added more than once,
                                                            // carrying the last matching value.
                                                            for (int l = 0; l < configWithKeyAndValue.size(); l++) {
                                                                if (mconfig.id != null && configWithKeyAndValue.get(l).id != null && mconfig.id.equalsIgnoreCase(configWithKeyAndValue.get(l).id)) {
                                                                    // Ids in AppConstants.fieldsToBeMasked are not
                                                                    // copied as they are. CUSTOMER_EKYC_GENDER and
                                                                    // CUSTOMER_EKYC_DOB show underscores,
                                                                    // CUSTOMER_EKYC_UID and INNER_AGENT_AADHAAR_NUMBER
                                                                    // hide their first 8 characters, and the two state
                                                                    // and district ids show a master description. A
                                                                    // masked id outside these groups keeps the value the
                                                                    // layout row already had.
                                                                    if (AppConstants.fieldsToBeMasked.contains(configWithKeyAndValue.get(l).id)) {
                                                                        if ("CUSTOMER_EKYC_GENDER".equals(configWithKeyAndValue.get(l).id) || "CUSTOMER_EKYC_DOB".equals(configWithKeyAndValue.get(l).id)) {
                                                                            mconfig.value = "_________";
                                                                        } else if ("CUSTOMER_EKYC_UID".equals(configWithKeyAndValue.get(l).id) || "INNER_AGENT_AADHAAR_NUMBER".equals(configWithKeyAndValue.get(l).id)) {
                                                                            String uidValue = configWithKeyAndValue.get(l).value;
                                                                            if (uidValue != null && uidValue.length() > 8) {
                                                                                // String.replace swaps every occurrence of the first
                                                                                // 8 characters, not just the leading ones:
                                                                                // "123456789012" becomes "XXXXXXXX9012", and
                                                                                // "1234567812345678" becomes all X. Values of 8
                                                                                // characters or fewer are shown as they are.
                                                                                uidValue = uidValue.replace(uidValue.substring(0, 8), "XXXXXXXX");
                                                                                mconfig.value = uidValue;
                                                                            } else {
                                                                                mconfig.value = uidValue;
                                                                            }
                                                                        } else if ("LOC_CUSTOMER_EKYC_STATE".equalsIgnoreCase(configWithKeyAndValue.get(l).id) || "LOC_CUSTOMER_EKYC_DIST".equalsIgnoreCase(configWithKeyAndValue.get(l).id)) {
                                                                            // The stored value is a code. It is replaced by the
                                                                            // description of the first master entry whose code
                                                                            // matches ignoring case, from CIRCLE_STATE for
                                                                            // LOC_CUSTOMER_EKYC_STATE and from STATE_DIST
                                                                            // otherwise. With no match, the code itself is
                                                                            // shown.
                                                                            String masterCode = configWithKeyAndValue.get(l).value;
                                                                            String masterDiscription = configWithKeyAndValue.get(l).value;
                                                                            ArrayList<Masters> masterList = DatabaseManager.getMasters(mContext, "CIRCLE_STATE");
                                                                            if ("LOC_CUSTOMER_EKYC_STATE".equalsIgnoreCase(configWithKeyAndValue.get(l).id)) {
                                                                                masterList = DatabaseManager.getMasters(mContext, "CIRCLE_STATE");
                                                                            } else {
                                                                                masterList = DatabaseManager.getMasters(mContext, "STATE_DIST");
                                                                            }
                                                                            if (masterList != null) {
                                                                                for (int m = 0; m < masterList.size(); m++) {
                                                                                    if (masterList.get(m) != null && masterList.get(m).code != null && masterCode.equalsIgnoreCase(masterList.get(m).code)) {
                                                                                        masterDiscription = masterList.get(m).description;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                            mconfig.value = masterDiscription;
                                                                        }
                                                                    } else {
                                                                        mconfig.value = configWithKeyAndValue.get(l).value;
                                                                    }

                                                                    // Only rows with both a non-blank value and a
                                                                    // non-blank name reach the dialog.
                                                                    if (mconfig.value != null && mconfig.value.trim().length() > 0 && !mconfig.value.trim().equalsIgnoreCase("")
                                                                            && mconfig.name != null && mconfig.name.trim().length() > 0 && !mconfig.name.trim().equalsIgnoreCase("")) {
                                                                        mTempList.add(mconfig);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // A section is emitted only when it has a header row
                                                    // and at least one kept field, with the header
                                                    // placed before its fields.
                                                    if (mSectionConfig != null && mTempList.size() > 0) {
                                                        mConfigUserDataList.add(mSectionConfig);
                                                        mConfigUserDataList.addAll(mTempList);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the fragment's list; after an exception it holds only what was added before
            // the failure.
            return mConfigUserDataList;
        }

        @Override
        protected void onPostExecute(ArrayList<Configuration> result) {
            // An empty result shows no summary dialog, so the page does not move and only the
            // progress dialog is closed.
            if (mConfigUserDataList != null && mConfigUserDataList.size() > 0) {
                PrintUserReadOnlyDataAdapter adapter = new PrintUserReadOnlyDataAdapter(mContext, mConfigUserDataList);
                listView.setAdapter(adapter);
                alertDialog.setCancelable(false);
                alertDialog.show();

                try {
                    if (screen_type_id.equalsIgnoreCase("CAS_ADD_SIMSWAP_CUSTOMER")) {
                        TimerTask timerTaskObj = new TimerTask() {
                            public void run() {
                                // The timer task runs on the Timer's background thread, so the
                                // toast is posted to the UI thread through the activity.
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getActivity(), "SRF consent Time out", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                alertDialog.dismiss();
                            }
                        };
                        // SRF consent times out after 3 minutes
                        consentTimeoutTask = timerTaskObj;
                        timerObj.schedule(timerTaskObj, 180000);
                    }


                } catch (Exception e) {
                    // Scheduling on a Timer already cancelled in onDestroy throws
                    // IllegalStateException, which is caught here.
                    e.printStackTrace();
                }
            }
            // The progress dialog is closed last, whether or not the summary was shown.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

    }


    /**
     * Read-only list adapter for the summary dialog, with three row kinds. AGENT_EKYC_PHT and
     * CUSTOMER_EKYC_PHT get a photo row, entries with a non-empty sectionname get a bold header
     * row, and all others get a name and value row. Rows are inflated fresh on every getView call
     * without reusing convertView, and every row is disabled.
     */
    class PrintUserReadOnlyDataAdapter extends BaseAdapter {
        ArrayList<Configuration> receiptFields;
        Context context;
        private Typeface tf;

        public PrintUserReadOnlyDataAdapter(Context context, ArrayList<Configuration> receiptFields) {
            super();
            // Keeps the list passed in, not a copy, so counts and items come straight from the
            // task's mConfigUserDataList.
            this.receiptFields = receiptFields;
            this.context = context;
            // The font is loaded from assets once per adapter and applied to every name and value
            // row.
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.medium.ttf");
        }

        @Override
        public int getCount() {
            return receiptFields.size();
        }

        @Override
        public Configuration getItem(int position) {
            return receiptFields.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater receiptRowViewInflator = LayoutInflater.from(context);

            final Configuration screenConfigData = receiptFields.get(position);

            View rowView = null;
            // Photo ids are checked first, so a photo entry is drawn as an image row even if it
            // also has a sectionname; the RSysImage receives the entry as its tag.
            if (screenConfigData != null && screenConfigData.id != null
                    && screenConfigData.id.length() > 0 && (screenConfigData.id.equalsIgnoreCase("AGENT_EKYC_PHT") || screenConfigData.id.equalsIgnoreCase("CUSTOMER_EKYC_PHT"))) {
                rowView = receiptRowViewInflator.inflate(
                        R.layout.tab_section_item_image_horizontal, null);
                TextView label = (TextView) rowView.findViewById(R.id.tv_field_name);
                ColorStateList oldColors = label.getTextColors();
                label.setTextColor(oldColors);
                RSysImage value = (RSysImage) rowView.findViewById(R.id.iv_value);
                value.setTag(screenConfigData);
                label.setText(screenConfigData.name != null ? screenConfigData.name : "");
                String labName = screenConfigData.name != null ? screenConfigData.name : "";
                // A blank name hides the label, so the image or value fills the row alone.
                if (labName.trim().length() <= 0) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);
                }
                rowView.setEnabled(false);
            } else if (screenConfigData != null
                    && screenConfigData.sectionname != null
                    && screenConfigData.sectionname.length() > 0) {
                rowView = receiptRowViewInflator.inflate(
                        R.layout.tab_section_header, null);
                TextView lblListHeader = (TextView) rowView
                        .findViewById(R.id.section_header);
                ImageView img = (ImageView) rowView
                        .findViewById(R.id.iv_group_indicator);
                // Header rows hide the group indicator, because this list has no groups to expand
                // or collapse.
                img.setVisibility(View.GONE);
                ImageView im = (ImageView) rowView.findViewById(R.id.iv_errors);
                lblListHeader.setTypeface(null, Typeface.BOLD);
                lblListHeader.setText(screenConfigData.sectionname);

                rowView.setEnabled(false);
            } else {
                // Any other entry gets a name and value row; a null name or value shows as empty
                // text.
                rowView = receiptRowViewInflator.inflate(R.layout.user_readonly_data_row_layout, null);
                TextView label = (TextView) rowView.findViewById(R.id.tv_field_name);
                label.setTypeface(tf);
                TextView value = (TextView) rowView.findViewById(R.id.iv_value);
                value.setTypeface(tf);
                label.setText(screenConfigData.name != null ? screenConfigData.name : "");
                value.setText(screenConfigData.value != null ? screenConfigData.value : "");
                String labName = screenConfigData.name != null ? screenConfigData.name : "";
                if (labName.trim().length() <= 0) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);
                }
                rowView.setEnabled(false);
            }
            return rowView;
        }
    }

}
