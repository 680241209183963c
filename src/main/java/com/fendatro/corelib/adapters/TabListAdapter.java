/*
 * Feeds an expandable list in which each group is a form section described by a Configuration, and
 * its one child is a FlowLayout holding a widget per field. Layouts are chosen by datatype,
 * read-only state and how many 230 dp columns fit. Field values are DatabaseManager rows keyed by
 * application, applicant, screen and tab, with the keys taken from the first header. Some screen,
 * section and tab combinations add buttons that validate a tab and post through
 * PerformPostAsyncTask. Each reply returns by label to onAsyncCompleteResponse, which stores the
 * returned values and opens a ListingDetailFragement. Search replies pass through
 * parseSearchResponse before showApplication.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailFragement;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.Analytics.EventEnum;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.ui.MultiSelectionSpinner;
import com.fendatro.corelib.ui.RSysBiometric;
import com.fendatro.corelib.ui.RSysCheckBox;
import com.fendatro.corelib.ui.RSysDoc;
import com.fendatro.corelib.ui.RSysEditText;
import com.fendatro.corelib.ui.RSysImage;
import com.fendatro.corelib.ui.RSysIndexSelect;
import com.fendatro.corelib.ui.RSysLinearLayoutManager;
import com.fendatro.corelib.ui.RSysMultiSelect;
import com.fendatro.corelib.ui.RSysRecyclerView;
import com.fendatro.corelib.ui.RSysSpinner;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.ui.FlowLayout;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.utils.UniqueIDGenerator;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.Response;
import com.fendatro.corelib.webservices.Search;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the list adapter and as the ServiceCallListener for every PerformPostAsyncTask it
 * starts, since it passes itself as the listener. Every network reply therefore comes back to
 * onAsyncCompleteResponse on this instance. The context it is given is cast to Activity and
 * ListingActivity in several places, so it must be a ListingActivity.
 */
public class TabListAdapter extends BaseExpandableListAdapter implements
        ServiceCallListener {
    private static final String TAG = "TabListAdapter";
    private Context context;
    /**
     * Section headers in display order. Element 0 is read by nearly every button handler, field
     * builder and reply branch for applicationId, applicantId and screentypeid, so the list must
     * not be empty whenever any of those run.
     */
    private List<Configuration> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<Configuration, List<Configuration>> _listDataChild;
    /**
     * Container and FlowLayout of the section most recently built by getChildView. The field loop
     * and the extra action buttons add into flowLayout, so a childPosition 0 call must have set it
     * first; later calls replace both.
     */
    private View view_section_container;
    private ListingDetailTabFragement fragment;
    /**
     * Holds the screen width in raw pixels (widthPixels), not dp. calculateWidths divides by
     * density itself, and resetLayoutParams sizes rows as fractions of this pixel value.
     */
    private float dpWidth;
    /**
     * Count of 230 dp columns that fit across the screen. A value of 0 or 1 selects the
     * single-column layouts and widens rows in resetLayoutParams; anything larger selects the
     * multi-column layouts.
     */
    private int numOfColumns = 0;
    /**
     * Set only by parseSearchResponse from a search reply. showApplication(applications.get(0))
     * and GridItemsHorizontalAdapter read it afterwards, so it stays null until a search result
     * has been parsed.
     */
    private ArrayList<Applications> applications = null;
    /**
     * Copied from the addtolist value of the last parsed search reply. It is passed on in the
     * bundle of the opened detail fragment and to the grid adapter.
     */
    private String add_to_list = null;
    private FlowLayout flowLayout;
    /**
     * application_id, applicant_id, tab_id and sceentype_id hold the context of the search request
     * in flight. onClick and callSearchService set them before posting, and parseSearchResponse
     * reads them when the reply arrives to key every row it saves.
     */
    private String application_id;
    private String applicant_id;
    private String tab_id;
    private String sceentype_id;
    /**
     * Listing field definitions, loaded on the first addApplicationsInDatabase call and reused by
     * later syncs on this adapter.
     */
    private ArrayList<ListingFields> listConfig = null;
    private TabListAdapter adapter;
    /**
     * Set when a search starts from an agent screen, and never set back to false in this class.
     * Every later successful get_search_call reply on this adapter therefore shows the agent
     * success toast.
     */
    private boolean maketoast = false;

    /**
     * Static, so it points at the input of the most recently shown OTP dialog, whichever adapter
     * built it. The verify and resend handlers read and clear it.
     */
    private static EditText edt_otp_value;
    private String _readOnly;

    /**
     * Dialog from the latest showOTPDialog call. The verify_rvc_call success branch dismisses it
     * if it is still showing.
     */
    private Dialog verifyOtpDialog;

    /**
     * Keeps the caller's list and map by reference, so addSection and any outside change act on
     * the same collections the list view reads. Widths are computed here, which casts context to
     * Activity.
     */
    public TabListAdapter(Context context,
                          List<Configuration> listDataHeader,
                          HashMap<Configuration, List<Configuration>> listChildData,
                          String read_only, ListingDetailTabFragement fragment) {
        this.context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._readOnly = read_only;
        this.fragment = fragment;

        calculateWidths(context);

    }

    /**
     * Appends a section and redraws. The header is also the map key, so passing a key already
     * present adds a second header while replacing the one list both headers share. Both headers
     * then show the new fields.
     */
    public void addSection(Configuration keyConfig, List<Configuration> configs) {

        _listDataHeader.add(keyConfig);
        _listDataChild.put(keyConfig, configs);

        notifyDataSetChanged();
    }

    /**
     * Worked example: widthPixels 1080 at density 3 is 360 dp, and 360 / 230 truncates to 1
     * column. widthPixels 1440 at density 2 is 720 dp, which gives 3 columns. Any screen under 460
     * dp wide yields 0 or 1 and gets the single-column layouts.
     */
    @SuppressWarnings("deprecation")
    private void calculateWidths(Context context) {
        // Get screen width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);

        dpWidth = displaymetrics.widthPixels;

        Log.i("ScreenWidth===", "ScreenWidth===  " + dpWidth);

        // Obtain number of columns
        numOfColumns = (int) ((dpWidth / displaymetrics.density) / 230);

        Log.i("numOfColumns===", "numOfColumns===  " + numOfColumns);
    }

    /**
     * Returns the field at childPosition in the section's list. Because getChildrenCount reports
     * one child, the list view asks only for position 0. A header without a map entry makes this
     * throw NullPointerException.
     */
    @Override
    public Configuration getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds a whole section body as one view. A call at childPosition 0 inflates a fresh
     * container. Every named field is then inflated by layout choice and set up by its control
     * builder, and group 0 or group 1 of certain screens gets extra action buttons. convertView is
     * not reused, so each redraw rebuilds all field widgets and repeats their database lookups.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // groupConfig drives visibility and the extra-button rules. configList is the section's
        // full field list, fetched by the private one-argument getChild.
        final Configuration groupConfig = getGroup(groupPosition);
        final List<Configuration> configList = getChild(groupPosition);
        int configSize = 0;
        LayoutInflater infalInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only position 0 starts a new container. Since each group has a single child, this
        // happens on every call, and one section's flowLayout is never reused for another.
        if (childPosition == 0) {
            view_section_container = infalInflater.inflate(
                    R.layout.tab_section_item_container, null);
            flowLayout = ((FlowLayout) view_section_container
                    .findViewById(R.id.flow_container));
        }

        // A hidden section returns its empty container before any field is built, so no field
        // builder and no extra button runs for it.
        if (groupConfig.isInVisible) {
            flowLayout.setVisibility(View.GONE);
            view_section_container.setVisibility(View.GONE);
            return view_section_container;
        }

        // inflate view based on the number of columns specified
        if (configList != null && configList.size() > 0) {

            configSize = configList.size();

            // Builds one row per field in list order, so the order of configList is the order on
            // screen.
            for (int i = 0; i < configList.size(); i++) {

                final Configuration config = configList.get(i);

                // Fields with a null or empty name are skipped, but configSize still counts them.
                // The last-field test in the edit-text builders therefore compares against the
                // full list size.
                if (config.name == null || config.name.equals("")) {
                    continue;
                }

                View view = null;

                // The two inflate helpers pick the layout resource. The findViewById calls below
                // then look up every control id, and ids that the chosen layout lacks come back
                // null.
                if (numOfColumns <= 1) {
                    view = inflateParentSingleColumn(infalInflater, config);
                } else {
                    view = inflateParentMultiCoumn(infalInflater, config);
                }

                final RSysRecyclerView rv_header = (RSysRecyclerView) view
                        .findViewById(R.id.rv_header);
                RSysRecyclerView rv_values = (RSysRecyclerView) view
                        .findViewById(R.id.rv_values);

                LinearLayout ll_section = (LinearLayout) view
                        .findViewById(R.id.ll_section);
                RelativeLayout rl_label = (RelativeLayout) view
                        .findViewById(R.id.rl_label);
                RelativeLayout rl_value = (RelativeLayout) view
                        .findViewById(R.id.rl_value);

                TextView tv_mandatory = (TextView) view
                        .findViewById(R.id.tv_mandatory);

                final RSysEditText edt_value = (RSysEditText) view
                        .findViewById(R.id.edt_value);
                final ImageButton scannerButton = (ImageButton) view
                        .findViewById(R.id.ib_scannbutton);
                RSysBiometric bio_value = (RSysBiometric) view
                        .findViewById(R.id.bio_value);
                TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
                RSysSpinner sp_single_selection_values = (RSysSpinner) view
                        .findViewById(R.id.sp_single_selection_values);
                MultiSelectionSpinner spinner = (MultiSelectionSpinner) view
                        .findViewById(R.id.sp_multi_selection_values);
                RSysCheckBox cb_value = (RSysCheckBox) view
                        .findViewById(R.id.cb_value);
                RSysImage iv_value = (RSysImage) view
                        .findViewById(R.id.iv_value);
                RSysDoc btn_value = (RSysDoc) view
                        .findViewById(R.id.btn_value);
                Button btn_value_check = (Button) view
                        .findViewById(R.id.btn_value_check);
                TextView tv_field_name = (TextView) view
                        .findViewById(R.id.tv_field_name);
                RSysIndexSelect is_value = (RSysIndexSelect) view.findViewById(R.id.is_value);
                RSysMultiSelect ms_value = (RSysMultiSelect) view.findViewById(R.id.ms_value);


                // Only layouts carrying all three ids are resized, and resetLayoutParams changes
                // them only in single-column mode.
                if (ll_section != null && rl_label != null && rl_value != null) {
                    resetLayoutParams(view, ll_section, rl_label, rl_value);
                }

                if (tv_field_name != null) {
                    tv_field_name.setText(config.name == null ? "" : config.name);
                }

                // The mandatory marker is made visible only for Y in any case. Every other value
                // leaves the visibility the layout gives it.
                if (tv_mandatory != null && config.mandatory != null &&
                        config.mandatory.length() > 0 && config.mandatory
                        .equalsIgnoreCase("Y")) {
                    tv_mandatory.setVisibility(View.VISIBLE);
                }


                // Branch order sets precedence. A grid wins over every datatype, followed by
                // fingerprint and image, then read-only (Y, or a filled dependency field via
                // checkFiledDependency), then master-backed lists, then the remaining datatypes,
                // with plain edit text last. The read-only test calls
                // config.readonly.equalsIgnoreCase directly, so readonly must be non-null for any
                // field that reaches it.
                if (config.gridid != null && config.gridConfig != null
                        && config.gridConfig.size() > 0) {

                    createGrids(config, rv_header, rv_values);

                } else if (config.datatype != null && config.datatype.equalsIgnoreCase("fingerprint")) {
                    createBiometricView(config, bio_value);

                } else if (config.datatype != null && config.datatype.equalsIgnoreCase("Image")) {
                    createImageView(config, iv_value);

                } else if (config.readonly.equalsIgnoreCase("Y") || checkFiledDependency(config)) {
                    createReadOnlyFields(config, tv_value, tv_field_name);

                } else if (config.master != null && config.master.length() > 0) {

                    // Inside the master branch, datatype is dereferenced without a null check.
                    // Datatypes other than the two indexed kinds use the single-selection spinner,
                    // the same as dropdown.
                    if (config.datatype.equalsIgnoreCase("dropdown")) {
                        createDropdowns(config, sp_single_selection_values, tv_field_name);
                    } else if (config.datatype.equalsIgnoreCase("indexedsingle")) {
                        createDropdowns(config, is_value);
                    } else if (config.datatype.equalsIgnoreCase("indexedmulti")) {
                        createDropdowns(config, ms_value);

                    } else {
                        createDropdowns(config, sp_single_selection_values, tv_field_name);
                    }


                } else if (config.datatype != null && config.datatype.equalsIgnoreCase("checkbox")) {
                    createCheckBox(config, cb_value);

                } else if (config.datatype != null && config.datatype.equalsIgnoreCase("document")) {
                    createDocButtons(config, btn_value);

                } else if (config.datatype != null && config.datatype.equalsIgnoreCase("button")) {
                    createButtonControl(config, btn_value_check);

                } else if (config.datatype != null && (config.datatype.equalsIgnoreCase("scanner") ||
                        config.name.equalsIgnoreCase("aadhaar number"))) {
                    // A field reaches the scanner builder either by datatype or by its display
                    // name alone. A field with that exact name gets the scan button even with
                    // another datatype, as long as its datatype is non-null and no earlier branch
                    // took it.
                    createBioTexts(configSize, i, config, edt_value, scannerButton);

                } else if (config.datatype != null && config.datatype.equalsIgnoreCase("link")) {
                    createLinkControl(configSize, i, config, tv_field_name);

                } else {

                    createEditTexts(configSize, i, config, edt_value, tv_field_name);
                }

                // The Configuration is attached as the row's tag before the row joins the
                // FlowLayout.
                view.setTag(config);
                flowLayout.addView(view);

            }
        }


        // Extra buttons come next. Group 0 may get one of five button sets chosen by screen,
        // section and tab ids, and group 1 may get the local-reference Validate button. Several
        // branches write the in-memory auth_kyc_identifier value while rendering, so merely
        // drawing a section changes that shared value.
        if (groupPosition == 0) {

            // Search tabs listed in AppConstants.screenTabTohaveSearch get one button wired to the
            // shared onClick. The user-search screen labels it Create and tags it with its screen
            // id, which onClick later reads as the call label. Other search tabs label it Submit,
            // leave the tag null and set auth_kyc_identifier to EKYC.
            if (AppConstants.screenTabTohaveSearch.contains(groupConfig.tabid)) {
                //additional Search button
                Button btn = new Button(context);
                btn.setBackgroundResource(R.drawable.button_normal3);
                btn.setTextColor(Color.WHITE);
                if ("CAS_SEARCH_USER".equals(groupConfig.screentypeid)) {
                    btn.setText("Create");
                    btn.setTag(groupConfig.screentypeid);
                } else {
                    SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "EKYC");
                    btn.setText("Submit");
                }
                btn.setGravity(Gravity.CENTER);

                btn.setOnClickListener(onClick);
                btn.setMinHeight(20);
                btn.setPadding(40, 20, 40, 20); // set some padding

                LinearLayout llout = new LinearLayout(context);
                llout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llout.setOrientation(LinearLayout.HORIZONTAL);
                llout.setPadding(20, 20, 20, 20); // set some padding
                llout.setGravity(Gravity.CENTER);

                llout.addView(btn);

                flowLayout.addView(llout);


            } else if ("CAS_ADD_CUSTOMER".equalsIgnoreCase(groupConfig.screentypeid) &&
                    "POS_INFORMATION".equalsIgnoreCase(groupConfig.sectionid) &&
                    "PROVIDER_INFO".equalsIgnoreCase(groupConfig.tabid)) {
                // Provider-info Validate button for new customers. It is hidden once an E-CAF
                // number is stored for this application, so after a successful validation the
                // request cannot be sent again from here.
                SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
                Button btn = new Button(context);
                btn.setBackgroundResource(R.drawable.button_normal3);
                btn.setTextColor(Color.WHITE);
                btn.setText("Validate");
                btn.setGravity(Gravity.CENTER);
                btn.setMinHeight(20);
                btn.setPadding(40, 20, 40, 20); // set some padding
                // This E-CAF lookup always uses the CAS_ADD_CUSTOMER screen id, whatever screen
                // the header belongs to.
                String eCafNumber = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                        "CAS_ADD_CUSTOMER", AppConstants.E_CAF_NUMBER);

                if (eCafNumber != null && !eCafNumber.isEmpty()) {
                    btn.setVisibility(View.GONE);
                }
                LinearLayout llout = new LinearLayout(context);
                llout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llout.setOrientation(LinearLayout.HORIZONTAL);
                llout.setPadding(20, 20, 20, 20); // set some padding
                llout.setGravity(Gravity.CENTER);

                llout.addView(btn);

                flowLayout.addView(llout);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Reads every PROVIDER_INFO value into a map that becomes the request
                        // body. A null or empty map skips all checks and shows the
                        // incomplete-details toast.
                        HashMap<String, String> field = DatabaseManager.getTabFieldItems(context,
                                _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId, "PROVIDER_INFO",
                                _listDataHeader.get(0).screentypeid);

                        boolean isValidData = false;


                        if (field != null && field.size() > 0) {

                            String oldMobileNumber = field.get("OLD_MOBILE_NO");
                            String confirmOldMobileNo = field.get("CONFIRM_OLD_MOBILE_NO");


                            // The map goes to createValidateSUKRequest as is, so applicant_id is
                            // added alongside the tab values.
                            field.put("applicant_id", _listDataHeader.get(0).applicantId);
                            // CHANNEL_TYPE must be present, since contains is called on it without
                            // a null check. A value with an underscore is cut after its first
                            // underscore: Y_ABC becomes ABC, and A_B_C becomes B_C.
                            String channelType = field.get("CHANNEL_TYPE");

                            if (channelType.contains("_")) {

                                field.put("CHANNEL_TYPE",
                                        channelType.substring(channelType.indexOf("_") + 1));
                            }

                            // Checks run in the order regex, mandatory, mobile match, each only if
                            // the previous one passed. A regex failure shows no toast of its own;
                            // isValidData stays false and the generic toast below appears.
                            if (checkALLRegexFieldsinTab(context,
                                    _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid,
                                    "PROVIDER_INFO")) {

                                if (checkAllMandatoryFilledsinTab(context,
                                        _listDataHeader.get(0).applicationId,
                                        _listDataHeader.get(0).applicantId,
                                        _listDataHeader.get(0).screentypeid,
                                        "PROVIDER_INFO")) {

                                    // comPareMobileNo treats a missing value on either side as a
                                    // match. Only two present numbers that differ fail here.
                                    if (comPareMobileNo(oldMobileNumber, confirmOldMobileNo)) {
                                        isValidData = true;
                                        BaseApplication.getInstance().trackEvent(EventEnum.getValidateSKD);
                                    } else {
                                        isValidData = false;
                                        Toast.makeText(context,
                                                "Existing Mobile No & Confirm mobile Number should be same.",
                                                Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    isValidData = false;
                                    Toast.makeText(context,
                                            "All mandatory fields not filled.",
                                            Toast.LENGTH_LONG).show();
                                }


                            }

                            if (isValidData) {

                                String request = WebServiceMethods
                                        .createValidateSUKRequest(context, field);

                                // The reply returns to onAsyncCompleteResponse under
                                // validate_suk_call_inner. That branch saves the returned provider
                                // values and opens the detail screen on tab 3.
                                new PerformPostAsyncTask( TabListAdapter.this,
                                        context, true, "Validating",
                                        "validate_suk_call_inner", request)
                                        .execute(CommonUtils
                                                .getCurrentActiveServerURL(context) + AppConstants.VALIDATE_SUK);

                            } else {


                                Toast.makeText(
                                        context,
                                        "Please provide complete and valid SUK details",
                                        Toast.LENGTH_LONG).show();

                            }

                        } else {
                            Toast.makeText(
                                    context,
                                    "Please provide complete and valid SUK details",
                                    Toast.LENGTH_LONG).show();
                        }


                    }
                });

            } else if ("CAS_ADD_SIMSWAP_CUSTOMER".equalsIgnoreCase(groupConfig.screentypeid) &&
                    "SIMSWAP_CUST_DETAILS".equalsIgnoreCase(groupConfig.sectionid) &&
                    "SIMSWAP_CUST_DATA".equalsIgnoreCase(groupConfig.tabid)) {
                // SIM-swap customer Validate button. It is hidden once an SRF number is stored
                // under the CAS_ADD_SIMSWAP_CUSTOMER screen. Unlike the provider-info button,
                // validation here runs before the tab values are read.
                SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
                Button btn = new Button(context);
                btn.setBackgroundResource(R.drawable.button_normal3);
                btn.setTextColor(Color.WHITE);
                btn.setText("VALIDATE");
                btn.setGravity(Gravity.CENTER);
                btn.setMinHeight(20);
                btn.setPadding(40, 20, 40, 20); // set some padding
                String SRFNumber = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                        "CAS_ADD_SIMSWAP_CUSTOMER", "SRF_NUMBER");

                if (SRFNumber != null && !SRFNumber.isEmpty()) {
                    btn.setVisibility(View.GONE);
                }
                LinearLayout llout = new LinearLayout(context);
                llout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llout.setOrientation(LinearLayout.HORIZONTAL);
                llout.setPadding(20, 20, 20, 20); // set some padding
                llout.setGravity(Gravity.CENTER);

                llout.addView(btn);

                flowLayout.addView(llout);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // call the postAsync task for verify simswap service
                        if (checkALLRegexFieldsinTab(context,
                                _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId,
                                _listDataHeader.get(0).screentypeid,
                                "SIMSWAP_CUST_DATA")) {

                            if (checkAllMandatoryFilledsinTab(context,
                                    _listDataHeader.get(0).applicationId,
                                    _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid,
                                    "SIMSWAP_CUST_DATA")) {


                                // Fields are read only after both checks pass. The request builder
                                // is the same one the provider-info button uses, but the reply
                                // label is validate_sim_swap_call and the path is GET_SIMSWAP_SRF.
                                HashMap<String, String> field = DatabaseManager.getTabFieldItems(context,
                                        _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId, "SIMSWAP_CUST_DATA",
                                        _listDataHeader.get(0).screentypeid);


                                if (field != null && field.size() > 0) {

                                    field.put("applicant_id", _listDataHeader.get(0).applicantId);

                                    String request = WebServiceMethods
                                            .createValidateSUKRequest(context, field);

                                    new PerformPostAsyncTask(TabListAdapter.this,
                                            context, true, "Validating",
                                            "validate_sim_swap_call", request)
                                            .execute(CommonUtils
                                                    .getCurrentActiveServerURL(context) + AppConstants.GET_SIMSWAP_SRF);

                                } else {

                                    Toast.makeText(
                                            context,
                                            "Please provide complete and valid  details",
                                            Toast.LENGTH_LONG).show();

                                }
                            } else {
                                Toast.makeText(context,
                                        "All mandatory fields not filled.",
                                        Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                });


            } else if ("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(groupConfig.screentypeid) &&
                    "INNER_AGENT_AUTH_SECTION".equalsIgnoreCase(groupConfig.sectionid) &&
                    "INNER_AGENT_AUTH_TAB".equalsIgnoreCase(groupConfig.tabid)) {
                // Inner agent authentication on the three onboarding screens. Membership is a
                // substring test on the comma-joined text. The Submit button hides once
                // INNER_AGENT_AUTH_STATUS is success for this screen, a value the
                // agent_auth_call_inner reply writes.
                SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
                Button btn = new Button(context);
                btn.setBackgroundResource(R.drawable.button_normal3);
                btn.setTextColor(Color.WHITE);
                btn.setText("Submit");
                btn.setGravity(Gravity.CENTER);
                btn.setMinHeight(20);
                btn.setPadding(40, 20, 40, 20); // set some padding
                String innerAuthStatus = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                        groupConfig.screentypeid, "INNER_AGENT_AUTH_STATUS");

                if (innerAuthStatus != null && !innerAuthStatus.isEmpty() && innerAuthStatus.equalsIgnoreCase("success")) {
                    btn.setVisibility(View.GONE);
                }
                LinearLayout llout = new LinearLayout(context);
                llout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                llout.setOrientation(LinearLayout.HORIZONTAL);
                llout.setPadding(20, 20, 20, 20); // set some padding
                llout.setGravity(Gravity.CENTER);

                llout.addView(btn);

                flowLayout.addView(llout);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The attempt limit is checked before anything else. At the limit the
                        // counter is reset, the whole application is deleted, the user returns to
                        // the main menu and the biometric values are removed, so no partial record
                        // is kept.
                        if (!CommonUtils.hasReachMaxBioAttempt()) {
                            // A captured biometric payload must be in memory under
                            // encodedEncryptedPIDXml. Without it the user is asked to provide one
                            // and no request is sent.
                            if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null
                                    && !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {

                                String uidNumber = DatabaseManager.getFieldValue(context,
                                        _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId, _listDataHeader.get(0).screentypeid, "INNER_AGENT_AADHAAR_NUMBER");

                                if (checkALLRegexFieldsinTab(context,
                                        _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId,
                                        _listDataHeader.get(0).screentypeid,
                                        "INNER_AGENT_AUTH_TAB")) {

                                    if (checkAllMandatoryFilledsinTab(context,
                                            _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            _listDataHeader.get(0).screentypeid,
                                            "INNER_AGENT_AUTH_TAB")) {


                                        // The request carries the INNER_AUTH action, the agent UID
                                        // value read above, an empty fourth argument and the
                                        // applicant id. The reply label agent_auth_call_inner
                                        // leads to the status being saved and the detail screen
                                        // opening on tab 3.
                                        String request = WebServiceMethods
                                                .createChangeAgentStatus("INNER_AUTH", context, uidNumber, "", _listDataHeader.get(0).applicantId);

                                        new PerformPostAsyncTask(
                                                TabListAdapter.this, context, true,
                                                "Authenticating",
                                                "agent_auth_call_inner", request)
                                                .execute(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.INNER_AGENT_VERIFY);

                                    } else {
                                        Toast.makeText(context,
                                                "All mandatory fields not filled.",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }


                            } else {
                                Toast.makeText(context, context.getString(R.string.provied_biometric),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            CommonUtils.resetBioAttempt();
                            Toast.makeText(context, context.getString(R.string.reach_max_bio_attempt), Toast.LENGTH_LONG).show();
                            DatabaseManager.deleteApplication(context, _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid);
                            ((ListingActivity) context).showMainMenuFragment(ModuleListingFragment.getSelectedModulePos());
                            CommonUtils.removeBioMetricValues();
                        }


                    }
                });


            } else if ("CAS_SEARCH_RE_AGENT".equalsIgnoreCase(groupConfig.screentypeid) &&
                    "REVERIFICATION_OTP".equalsIgnoreCase(groupConfig.tabid) &&
                    "SECTION_RE_OTP".equalsIgnoreCase(groupConfig.sectionid)) {
                // Re-verification OTP section of the agent search screen. Two buttons of equal
                // weight share one LayoutParams object inside a left-aligned row.
                SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "EKYC");

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 0, 10, 0);
                layoutParams.weight = 1.0f;

                Button btnCanceL = new Button(context);
                btnCanceL.setBackgroundResource(R.drawable.button_normal3);
                btnCanceL.setTextColor(Color.WHITE);
                btnCanceL.setText("Cancel");
                btnCanceL.setGravity(Gravity.CENTER);
                // The shared onClick set here is replaced by the setOnClickListener calls further
                // down, since a View keeps a single click listener. The same applies to the GET
                // RVC button.
                btnCanceL.setOnClickListener(onClick);
                btnCanceL.setMinHeight(20);
                btnCanceL.setPadding(20, 20, 20, 20); // set some padding
                btnCanceL.setLayoutParams(layoutParams);

                Button btnGetRVC = new Button(context);
                btnGetRVC.setBackgroundResource(R.drawable.button_normal3);
                btnGetRVC.setTextColor(Color.WHITE);
                btnGetRVC.setText("GET RVC");
                btnGetRVC.setGravity(Gravity.CENTER);
                btnGetRVC.setOnClickListener(onClick);
                btnGetRVC.setMinHeight(20);
                btnGetRVC.setPadding(20, 20, 20, 20); // set some padding
                btnGetRVC.setLayoutParams(layoutParams);


                LinearLayout llout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llout.setLayoutParams(layoutParams1);
                llout.setOrientation(LinearLayout.HORIZONTAL);
                llout.setPadding(20, 20, 20, 20); // set some padding
                llout.setGravity(Gravity.LEFT);

                llout.addView(btnCanceL);
                llout.addView(btnGetRVC);

                flowLayout.addView(llout);

                // Cancel returns to the main menu without touching the stored application.
                btnCanceL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ListingActivity) context).showMainMenuFragment(ModuleListingFragment.getSelectedModulePos());
                    }
                });

                btnGetRVC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (checkALLRegexFieldsinTab(context,
                                _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId,
                                _listDataHeader.get(0).screentypeid,
                                "REVERIFICATION_OTP")) {

                            if (checkAllMandatoryFilledsinTab(context,
                                    _listDataHeader.get(0).applicationId,
                                    _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid,
                                    "REVERIFICATION_OTP")) {

                                // The customer mobile number is also kept in memory under
                                // CUSTMOBILENO. createLinkControl later fills it into the
                                // re-verification declaration text.
                                String mobileNum = DatabaseManager.getFieldValue(context,
                                        _listDataHeader.get(0).applicationId,
                                        _listDataHeader.get(0).applicantId,
                                        _listDataHeader.get(0).screentypeid,
                                        "CUSTMOBILENO");


                                SharedPrefsManager.setMemoryStringValue("CUSTMOBILENO", mobileNum);

                                // EVD comes from persistent preferences, unlike the in-memory
                                // values around it.
                                String evdNumber = SharedPrefsManager.getStringValue(context, "EVD");

                                // call async task for generateRVC
                                String request = WebServiceMethods
                                        .createGenerateRVCRequest(context, mobileNum, evdNumber, _listDataHeader.get(0).applicantId);

                                // The reply label generate_rvc_call makes onAsyncCompleteResponse
                                // store the circle and E-CAF values and open the OTP dialog.
                                new PerformPostAsyncTask(TabListAdapter.this,
                                        context, true, "Sending RVC",
                                        "generate_rvc_call", request)
                                        .execute(CommonUtils
                                                .getCurrentActiveServerURL(context) + AppConstants.GENERATE_RVC);


                            } else {
                                Toast.makeText(context,
                                        "All mandatory fields not filled.",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });


            }
        } else if (groupPosition == 1 && ("CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER".contains(groupConfig.screentypeid)) &&
                "CUST_LOCAL_REFERENCE_ADDRESS".equalsIgnoreCase(groupConfig.sectionid) &&
                "LOCAL_REFERENCE_TAB".equalsIgnoreCase(groupConfig.tabid)) {

            // Local-reference Validate for group 1 of the three onboarding screens. It is hidden
            // once LOCAL_REFERENCE_STATUS is success, which the local_reference_call_inner reply
            // stores.
            Button btn = new Button(context);
            btn.setBackgroundResource(R.drawable.button_normal3);
            btn.setTextColor(Color.WHITE);
            btn.setText("Validate");
            btn.setGravity(Gravity.CENTER);
            btn.setMinHeight(20);
            btn.setPadding(40, 20, 40, 20); // set some padding
            String localDetailStatus = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                    this._listDataHeader.get(0).screentypeid, "LOCAL_REFERENCE_STATUS");

            if (localDetailStatus != null && !localDetailStatus.isEmpty() && localDetailStatus.equalsIgnoreCase("success")) {
                btn.setVisibility(View.GONE);
            }
            LinearLayout llout = new LinearLayout(context);
            llout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            llout.setOrientation(LinearLayout.HORIZONTAL);
            llout.setPadding(20, 20, 20, 20); // set some padding
            llout.setGravity(Gravity.CENTER);

            llout.addView(btn);

            flowLayout.addView(llout);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkALLRegexFieldsinTab(context,
                            _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId,
                            _listDataHeader.get(0).screentypeid,
                            "LOCAL_REFERENCE_TAB")) {

                        if (checkAllMandatoryFilledsinTab(context,
                                _listDataHeader.get(0).applicationId,
                                _listDataHeader.get(0).applicantId,
                                _listDataHeader.get(0).screentypeid,
                                "LOCAL_REFERENCE_TAB")) {


                            // Unlike the provider-info button, the request map is assembled from
                            // individually read fields plus preference values, not from the whole
                            // tab.
                            HashMap<String, String> field = new HashMap<>();


                            String evdNumber = SharedPrefsManager.getStringValue(context, "EVD");

                            String uidNumber = DatabaseManager.getFieldValue(context,
                                    _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId, _listDataHeader.get(0).screentypeid, "AGENTUID");

                            String pinCode = DatabaseManager.getFieldValue(context,
                                    _listDataHeader.get(0).applicationId, _listDataHeader.get(0).applicantId, _listDataHeader.get(0).screentypeid, "LOC_CUSTOMER_EKYC_PC");

                            String localRefNum = DatabaseManager.getFieldValue(context,
                                    _listDataHeader.get(0).applicationId,
                                    _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid,
                                    "LOCAL_REFERENCE_NUMBER");

                            String retailerNum = DatabaseManager.getFieldValue(context,
                                    _listDataHeader.get(0).applicationId,
                                    _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid,
                                    "LOCAL_RETAIL_CONTACTNO");

                            String circle = DatabaseManager.getFieldValue(context,
                                    _listDataHeader.get(0).applicationId,
                                    _listDataHeader.get(0).applicantId,
                                    _listDataHeader.get(0).screentypeid,
                                    "LOC_POS_CIRCLE");

                            // DEL_CIRCLE is written by the generate_rvc_call reply. Before any
                            // such reply it is missing, and an empty string is sent instead.
                            String delCircle = SharedPrefsManager.getMemoryStringValue("DEL_CIRCLE");

                            if (delCircle == null || delCircle.length() <= 0) {
                                delCircle = "";
                            }
                            field.put("EVD", evdNumber);
                            field.put("UID", uidNumber);
                            field.put("LOC_CUSTOMER_EKYC_PC", pinCode);
                            field.put("LOCAL_REFERENCE_NUMBER", localRefNum);
                            field.put("LOCAL_RETAIL_CONTACTNO", retailerNum);
                            field.put("LOC_POS_CIRCLE", circle);
                            field.put("DEL_CIRCLE", delCircle);
                            field.put("SCREENTYPE_ID", _listDataHeader.get(0).screentypeid);
                            field.put("applicant_id", _listDataHeader.get(0).applicantId);

                            String request = WebServiceMethods
                                    .createLocalReferenceValid(context, field);

                            new PerformPostAsyncTask(
                                    TabListAdapter.this, context, true, "Validating",
                                    "local_reference_call_inner", request)
                                    .execute(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.INNER_LOCAL_DETAIL_VERIFY);


                        } else {
                            Toast.makeText(context,
                                    "All mandatory fields not filled.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }
            });
        }

        // The returned container is the shared field, which keeps pointing at this section until
        // the next call replaces it.
        return view_section_container;
    }

    /**
     * Chooses the layout for one field when two or more columns fit, using the same precedence as
     * the control dispatch in getChildView. A grid whose datatype is vertical gets the horizontal
     * grid layout, matching createGrids, which sends vertical to createHorizontalGrid, so both
     * choices must change together. Datatypes not named here, such as document and scanner, fall
     * to the edit-text layout, so any control their builder looks up must exist in it.
     */
    @SuppressLint("InflateParams")
    private View inflateParentMultiCoumn(LayoutInflater infalInflater,
                                         Configuration config) {
        // return layout according to the data type of the configuration
        if (config.gridid != null && config.gridConfig != null
                && config.gridConfig.size() > 0) {

            if (config.datatype != null
                    && config.datatype.equalsIgnoreCase("vertical")) {
                return infalInflater.inflate(
                        R.layout.tab_section_item_grid_horizontal, null);
            } else {
                return infalInflater.inflate(
                        R.layout.tab_section_item_grid_vertical, null);
            }


        }else if (config.datatype != null
                && config.datatype.equalsIgnoreCase("Image")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_image_vertical, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("fingerprint")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_bio_vertical, null);
        } else if (config.readonly.equalsIgnoreCase("Y") ||
                checkFiledDependency(config)) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_textview_vertical, null);
        } else if (config.master != null && config.master.length() > 0) {
            // Once a master is set, datatype is dereferenced without a null check. Unknown
            // datatypes get the spinner layout, matching the dispatch in getChildView.
            if (config.datatype.equalsIgnoreCase("dropdown"))
                return infalInflater.inflate(
                        R.layout.tab_section_item_spinner_vertical, null);
            else if (config.datatype.equalsIgnoreCase("indexedsingle"))

                return infalInflater.inflate(
                        R.layout.tab_section_item_index_select_vertical, null);
            else if (config.datatype.equalsIgnoreCase("indexedmulti"))

                return infalInflater.inflate(
                        R.layout.tab_section_item_multiselect_vertical, null);

            else
                return infalInflater.inflate(
                        R.layout.tab_section_item_spinner_vertical, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("checkbox")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_checkbox_vertical, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("note")) {
            // Note and link use the horizontal layouts even in multi-column mode.
            return infalInflater.inflate(
                    R.layout.tab_section_item_note_horizontal, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("button")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_doc_vertical, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("link")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_link_horizontal, null);
        } else {
            return infalInflater.inflate(
                    R.layout.tab_section_item_edittext_vertical, null);
        }
    }

    /**
     * Counterpart of inflateParentMultiCoumn for one-column screens, returning the horizontal
     * variants. Note and link share the same layouts in both modes, and the grid mapping for the
     * vertical datatype is identical.
     */
    @SuppressLint("InflateParams")
    private View inflateParentSingleColumn(LayoutInflater infalInflater,
                                           Configuration config) {
        // return layout according to the data type of the configuration
        if (config.gridid != null && config.gridConfig != null
                && config.gridConfig.size() > 0) {

            if (config.datatype != null
                    && config.datatype.equalsIgnoreCase("vertical")) {
                return infalInflater.inflate(
                        R.layout.tab_section_item_grid_horizontal, null);
            } else {
                return infalInflater.inflate(
                        R.layout.tab_section_item_grid_vertical, null);
            }


        } else if (config.datatype != null
                && config.datatype.equalsIgnoreCase("Image")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_image_horizontal, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("fingerprint")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_bio_horizontal, null);
        } else if (config.readonly.equalsIgnoreCase("Y") ||
                checkFiledDependency(config)) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_textview_horizontal, null);
        } else if (config.master != null && config.master.length() > 0) {
            if (config.datatype.equalsIgnoreCase("dropdown"))
                return infalInflater.inflate(
                        R.layout.tab_section_item_spinner_horizontal, null);
            else if (config.datatype.equalsIgnoreCase("indexedsingle"))

                return infalInflater.inflate(
                        R.layout.tab_section_item_index_select_horizontal, null);
            else if (config.datatype.equalsIgnoreCase("indexedmulti"))

                return infalInflater.inflate(
                        R.layout.tab_section_item_multiselect_horizontal, null);

            else
                return infalInflater.inflate(
                        R.layout.tab_section_item_spinner_horizontal, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("checkbox")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_checkbox_horizontal, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("note")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_note_horizontal, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("button")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_doc_horizontal, null);
        } else if (config.datatype != null &&
                config.datatype.equalsIgnoreCase("link")) {
            return infalInflater.inflate(
                    R.layout.tab_section_item_link_horizontal, null);
        } else {
            return infalInflater.inflate(
                    R.layout.tab_section_item_edittext_horizontal, null);
        }
    }

    /**
     * Every group has exactly one child, the whole section body, as long as any header exists.
     * groupPosition is ignored.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataHeader.size() == 0 ? 0 : 1;
    }

    /**
     * Returns null instead of throwing for positions past the end; getGroupView treats that as
     * nothing to draw.
     */
    @Override
    public Configuration getGroup(int groupPosition) {
        return groupPosition < this._listDataHeader.size() ? this._listDataHeader
                .get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A header view is inflated on each call into convertView2, and that is what gets returned;
     * the convertView inflated in the first block is not returned. A hidden group gets an empty
     * GONE LinearLayout, and a null group yields null.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Configuration config = getGroup(groupPosition);
        View convertView2 = null;
        // headerTitle is read here but applied only in the visible branch below.
        if (config != null) {
            String headerTitle = config.sectionname;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.tab_section_header,
                        null);
            }

            if (getGroup(groupPosition).isInVisible) {
                LinearLayout view = new LinearLayout(context);
                view.setVisibility(View.GONE);
                convertView2 = view;
            } else {

                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView2 = infalInflater.inflate(R.layout.tab_section_header, null);

                convertView2.setVisibility(View.VISIBLE);

                TextView lblListHeader = (TextView) convertView2
                        .findViewById(R.id.section_header);
                ImageView iv_indecator = (ImageView) convertView2.findViewById(R.id.iv_group_indicator);
                ImageView iv_errors = (ImageView) convertView2.findViewById(R.id.iv_errors);

                lblListHeader.setTypeface(null, Typeface.BOLD);
                lblListHeader.setText(headerTitle);

                convertView2
                        .setVisibility(getGroup(groupPosition).isInVisible ?
                                View.GONE : View.VISIBLE);
                // The status icon alternates by position: even groups get the tick and odd groups
                // the alert, whatever the section holds.
                if (groupPosition % 2 == 0) {

                    iv_errors.setBackgroundResource(R.drawable.big_tick);
                } else {
                    iv_errors.setBackgroundResource(R.drawable.alert);
                }

                // The arrow follows the expanded state passed in by the list view, pointing down
                // when expanded and right when collapsed.
                if (isExpanded) {
                    iv_indecator.setBackgroundResource(R.drawable.select_arrow);
                } else {
                    iv_indecator.setBackgroundResource(R.drawable.right_arrow);
                }
            }
        }

        return convertView2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Whole field list of a section, or null if the header has no map entry. getChildView checks
     * for null before looping.
     */
    private List<Configuration> getChild(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Acts only in single-column mode and sizes a field row from the pixel width. The row width is
     * 93.75% of it, split 40% label and 48% value, with 4% margins. Example at 720 px: row width
     * 675, outer margins 27, label 270, value 324 with a left margin of 27 and a right margin of
     * 13 (13.5 truncated). In multi-column mode the layout's own sizes stay.
     */
    private void resetLayoutParams(View view, LinearLayout ll_section,
                                   RelativeLayout rl_label, RelativeLayout rl_value) {
        if (numOfColumns <= 1) {
            int width = (int) (dpWidth * 0.9375);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (width * 0.04), 0, (int) (width * 0.04), 0);
            ll_section.setLayoutParams(params);

            params = new LinearLayout.LayoutParams((int) (width * 0.4),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            rl_label.setLayoutParams(params);

            params = new LinearLayout.LayoutParams((int) (width * 0.48),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(
                    (int) (width * 0.04), 0, (int) (width * 0.02), 0);
            rl_value.setLayoutParams(params);
        }
    }

    /**
     * Recomputes width and column count. The new values affect only views built by later
     * getChildView calls.
     */
    public void onConfigurationChanged() {
        calculateWidths(context);
    }

    /**
     * Opens a search result. It stores the application row and records the opened id and channel
     * type. It then opens the result directly, or, when the current search is not one of the three
     * customer searches, first creates a fresh InComplete application and opens a detail screen. A
     * null application does nothing.
     */
    private void showApplication(Applications application) {
        ArrayList<Applications> apps = new ArrayList<Applications>();
        if (application != null) {
            apps.add(application);
            // saveTableItemsList gets N and true here, while addApplicationsInDatabase passes the
            // reply's fullsync flag and false.
            DatabaseManager.saveTableItemsList(context, apps,
                    BaseDatabaseProvider.getUri("TAB_ITEMS"),
                    null, "N", true);


            Bundle bundle = new Bundle();
            bundle.putString("Applicationid", application.Applicationid);
            bundle.putString("applicant_id", application.applicantid);
            bundle.putString("screentypeid", application.screenid);
            bundle.putString("add_to_list", add_to_list);
            // getListingItems must return at least one row for these ids, because get(0) is read
            // without a check.
            bundle.putSerializable(
                    "current_item",
                    (Serializable) DatabaseManager
                            .getListingItems(context,
                                    application.Applicationid,
                                    application.applicantid).get(0));

            String s = "";
            // application.screenid must be non-null, since a switch on a null String throws
            // NullPointerException. Unlisted screen ids leave the target search screen empty.
            switch (application.screenid) {
                case "CAS_ADD_CUSTOMER":
                    s = "CAS_SEARCH_CUSTOMER";
                    break;
                case "CAS_ADD_AGENT":
                    s = "CAS_SEARCH_AGENT";
                    break;
                case "CAS_ADD_RE_CUSTOMER":
                    s = "CAS_SEARCH_RE_CUSTOMER";
                    break;
                case "CAS_ADD_SIMSWAP_CUSTOMER":
                    s = "CAS_SEARCH_SIMSWAP_CUSTOMER";
                    break;
            }
            // OPEN_APPLICATION_ID is saved under the result's own application id but under the
            // applicant_id field, which holds the applicant of the search request set by onClick.
            DatabaseManager.saveTabItemData(context, "OPEN_APPLICATION_ID",
                    application.Applicationid, application.Applicationid,
                    applicant_id, "TAB_SEARCH", "-1", s, "", "-1",
                    BaseDatabaseProvider.getUri("TAB_ITEMS"), "");


            String channelType = SharedPrefsManager.getStringValue(context,
                    "Chanel_Type");

            // CHANNEL_TYPE from persistent preferences is stored under PROVIDER_INFO of
            // CAS_ADD_CUSTOMER for the opened application, whatever its screen.
            DatabaseManager.saveTabItemData(context, "CHANNEL_TYPE",
                    channelType, application.Applicationid, applicant_id,
                    "PROVIDER_INFO", "-1", "CAS_ADD_CUSTOMER", "",
                    "-1", BaseDatabaseProvider.getUri("TAB_ITEMS"), "");

            Fragment fragment = new ListingDetailFragement();
            fragment.setArguments(bundle);

            String currentScreen = SharedPrefsManager.getMemoryStringValue("CURRENTLY_SEARCHING");

            // CURRENTLY_SEARCHING comes from memory. When it names one of the three customer
            // searches, the else branch opens the prepared fragment directly.
            if (!"CAS_SEARCH_CUSTOMER".equals(currentScreen) &&
                    !"CAS_SEARCH_RE_CUSTOMER".equals(currentScreen) &&
                    !"CAS_SEARCH_SIMSWAP_CUSTOMER".equals(currentScreen)) {
                Date date = new Date();

                // Generate application ID
                String application_id = UniqueIDGenerator.getAlphaNumeric(10);
                // A new 10-character alphanumeric id is drawn again for as long as
                // isApplicationIDAvaliable returns true for it. The applicant id is getUniqueID
                // followed by the current time in milliseconds.
                while (DatabaseManager.isApplicationIDAvaliable(context,
                        application_id)) {
                    application_id = UniqueIDGenerator.getAlphaNumeric(10);
                }
                // Generate applicant ID
                String applicant_id = UniqueIDGenerator.getUniqueID() + System.currentTimeMillis();

                // Only the three customer add screens map to a search screen here. An agent screen
                // leaves screenType empty, unlike the first switch, which maps it.
                String screenType = "";
                switch (apps.get(0).screenid) {
                    case "CAS_ADD_CUSTOMER":
                        screenType = "CAS_SEARCH_CUSTOMER";
                        break;
                    case "CAS_ADD_RE_CUSTOMER":
                        screenType = "CAS_SEARCH_RE_CUSTOMER";
                        break;
                    case "CAS_ADD_SIMSWAP_CUSTOMER":
                        screenType = "CAS_SEARCH_SIMSWAP_CUSTOMER";
                        break;
                }
                // The new record is tagged InComplete, stamped with the current time and owned by
                // the stored server user name.
                ArrayList<Applications> applications = DatabaseManager.createNewApplication(
                        context, application_id,
                        applicant_id, date.getTime(),
                        "InComplete",
                        screenType,
                        SharedPrefsManager.getStringValue(context, "server_user_name"));

                // If createNewApplication returns nothing, no fragment opens and the user stays on
                // the current screen.
                if (applications.size() > 0) {
                    Applications application1 = applications.get(0);


                    // The ListingItems passed on uses the search result's ids, not the newly
                    // generated ones; only the status comes from the new record, and the screen id
                    // is the mapped screenType.
                    ListingItems item = new ListingItems();
                    item.application_id = apps.get(0).Applicationid;
                    item.applicant_id = apps.get(0).applicantid;
                    item.status = application1.status;
                    item.screen_id = screenType;


                    Fragment fragment1 = new ListingDetailFragement();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Applicationid", item.application_id);
                    bundle1.putString("applicant_id", item.applicant_id);
                    bundle1.putString("screentypeid", item.screen_id);
                    bundle1.putSerializable("current_item", item);
                    fragment1.setArguments(bundle1);

                    ((ListingActivity) context).addFragement(fragment1);
                }

            } else {
                ((ListingActivity) context).addFragement(fragment);
            }
        }


    }

    /**
     * Fills in missing field rows before storing the applications. For every application and every
     * listing field, a row with an empty value is written unless one already exists, so later
     * reads find a row for each field. With 3 applications and 20 fields that is 60 existence
     * checks. The config is loaded by calling the loader's loadInBackground directly, which runs
     * on the current thread.
     */
    private void addApplicationsInDatabase(ArrayList<Applications> apps, String fulsync) {

        // Checking if items from the referenced list is available and based on
        // that values are inserted
        if (listConfig == null)
            listConfig = new GetListConfig(context).loadInBackground();

        for (Applications application : apps) {
            for (ListingFields i : listConfig) {
                if (!DatabaseManager.isFieldAvaliable(context, i.fieldId,
                        application.Applicationid, application.applicantid,
                        i.tabid, null, application.screenid, i.gridid, i.gridrowno)) {
                    DatabaseManager.saveTabItemData(context, i.fieldId, "",
                            application.Applicationid, application.applicantid,
                            i.tabid, null, application.screenid, i.gridid,
                            i.gridrowno,
                            BaseDatabaseProvider.getUri("TAB_ITEMS"),
                            null);
                }
            }
        }

        DatabaseManager.saveTableItemsList(context, apps,
                BaseDatabaseProvider.getUri("TAB_ITEMS"), null,
                fulsync, false);
    }

    /**
     * Turns a search reply into screen config and field rows, keyed by the request context in
     * application_id, applicant_id, sceentype_id and tab_id, which must be set before the reply
     * arrives. For each returned application it saves a read-only Section and a Grid under it to
     * SCREEN_CONFIG. It then stores every search data entry as a grid cell whose row number is the
     * application's index. A null or empty list leaves applications unchanged.
     */
    private void parseSearchResponse(Response response) {

        String req_application_id = application_id;
        String req_applicant_id = applicant_id;
        String req_screenid = sceentype_id;
        String req_tab_id = tab_id;

        // add_to_list is taken from every reply, even one without applications.
        add_to_list = response.addtolist;

        if (response.applications != null && response.applications.size() > 0) {
            applications = response.applications;

            for (int i = 0; i < response.applications.size(); i++) {
                Applications applications = response.applications.get(i);
                Search search = applications.search;

                // Each returned application must carry a non-null search block, since its fields
                // are read without checks.
                String search_gridid = search.gridid;
                // The row number is the index as text: the first application's values go to row 0
                // and the second's to row 1.
                String search_grid_seq = "" + i;
                String search_sectionid = search.section_id;

                Configuration configSection = new Configuration();
                configSection.applicationId = req_application_id;
                configSection.applicantId = req_applicant_id;
                configSection.screentypeid = req_screenid;
                configSection.recordtype = "Section";
                configSection.sectionname = DatabaseManager.getNameFromMasters(
                        context, search_sectionid);
                configSection.sectionid = search_sectionid;
                configSection.id = search_sectionid;
                configSection.readonly = "Y";
                configSection.collapsible = "Y";

                // The grid config is named Search and lives in the section created above, so both
                // rows must share search_sectionid.
                Configuration configGrid = new Configuration();
                configGrid.applicationId = req_application_id;
                configGrid.applicantId = req_applicant_id;
                configGrid.screentypeid = req_screenid;
                configGrid.recordtype = "Grid";
                configGrid.gridid = search_gridid;
                configGrid.id = search_gridid;
                configGrid.name = "Search";
                configGrid.sectionid = search_sectionid;
                configGrid.readonly = "Y";
                configGrid.collapsible = "Y";

                String screen = DatabaseManager.getScreenName(context,
                        req_screenid);
                // Both preference keys are overwritten for every application, so after the loop
                // they hold the ids of the last one.
                SharedPrefsManager.saveValue(context, "delete_section_id",
                        search_sectionid);
                SharedPrefsManager.saveValue(context, "delete_grid_id",
                        search_gridid);
                DatabaseManager.saveScreenConfig(context, configSection,
                        screen, req_screenid, req_tab_id, search_sectionid,
                        BaseDatabaseProvider.getUri("SCREEN_CONFIG"));
                DatabaseManager.saveScreenConfig(context, configGrid, screen,
                        req_screenid, req_tab_id, search_sectionid,
                        BaseDatabaseProvider.getUri("SCREEN_CONFIG"));


                HashMap<String, String> data = search.data;
                for (Map.Entry<String, String> searchable_item : data.entrySet()) {
                    String key = searchable_item.getKey();
                    String value = searchable_item.getValue();

                    DatabaseManager.saveTabItemData(context, key, value,
                            req_application_id, req_applicant_id, req_tab_id,
                            null, req_screenid, search_gridid, search_grid_seq,
                            BaseDatabaseProvider.getUri("TAB_ITEMS"),
                            "");


                }
            }
        }
    }


    /**
     * A support method to handle the set up of creating scanning views
     *
     * @param configSize     configuration size passed as List collection to the attached views
     * @param i              iteration id
     * @param config         Configuration object
     * @param edt_value      RSysEdittext view passed out here to handle the new view
     * @param scannerButton  Scanbutton view passed on here
     */
    private void createBioTexts(int configSize, int i, Configuration config,
                                RSysEditText edt_value, ImageButton scannerButton) {

        edt_value.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Scanner fields accept digits only and are capped at 12 characters unless the config
        // gives a length; a length of 8 caps input at 8. A non-numeric length makes
        // Integer.parseInt throw NumberFormatException while the row is being rendered.
        int maxLen = 12;

        if (config.length != null && config.length.length() > 0) {
            maxLen = Integer.parseInt(config.length);
        }

        edt_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});

        // The two agent UID fields are made non-focusable and non-clickable and get no scan
        // button, so they cannot be typed into and createScannerView is not called for them.
        if ("AGENT_EKYC_UID".equalsIgnoreCase(config.id) ||
                "INNER_AGENT_AADHAAR_NUMBER".equalsIgnoreCase(config.id)) {
            if (edt_value != null) {
                edt_value.setFocusable(false);
                edt_value.setClickable(false);
                edt_value.setTag(config);
            }
        } else {
            if (edt_value != null) {
                edt_value.setTag(config);
                // The last field of the section gets the Done action and the others get Next. With
                // 5 fields, i 4 gets Done and i 0 to 3 get Next.
                if (i == (configSize - 1)) {
                    edt_value.setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    edt_value.setImeOptions(EditorInfo.IME_ACTION_NEXT
                            | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                }
            }

            createScannerView(config, scannerButton, edt_value);
        }
    }

    /**
     * A support method to handle the creation of plain flow layout edittext
     *
     * @param configSize     configuration size passed as List collection to the attached views
     * @param i              iteration id
     * @param config         Configuration object
     * @param edt_value      RSysEdittext view passed out here to handle the new view
     * @param tv_field_name  name of the parent field
     */
    private void createEditTexts(int configSize, int i, Configuration config,
                                 RSysEditText edt_value, TextView tv_field_name) {
        if (edt_value != null) {
            edt_value.setTag(config);
            if (i == (configSize - 1)) {
                edt_value.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                edt_value.setImeOptions(EditorInfo.IME_ACTION_NEXT
                        | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }


            // When the stored IS_MNP_CONNECTION value is POST_TO_PRE, the DATA_FRC field and its
            // label are hidden. The value is looked up once per edit text, so a section of n edit
            // texts makes n reads.
            String connectionType = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                    "CAS_ADD_CUSTOMER", "IS_MNP_CONNECTION");
            if (connectionType != null && !connectionType.isEmpty() && connectionType.equalsIgnoreCase("POST_TO_PRE") &&
                    "DATA_FRC".equalsIgnoreCase(config.id)) {
                tv_field_name.setVisibility(View.GONE);
                edt_value.setVisibility(View.GONE);
            }


        }
    }

    /**
     * A support method to handle the creation of link text
     *
     * @param configSize     configuration size passed as List collection to the attached views
     * @param i              iteration id
     * @param config         Configuration object
     * @param edt_value      TextView that shows the link text
     */
    private void createLinkControl(int configSize, int i, final Configuration config, TextView edt_value) {
        // The TextView passed in is the field-name label, so the link text replaces the label's
        // own text.
        if (config != null && config.name != null && config.name.length() > 0) {
            edt_value.setPaintFlags(edt_value.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // config.id must be non-null here, since equalsIgnoreCase is called on it.
            if (config.id.equalsIgnoreCase("INNER_AGENT_LOCAL_DEC")) {
                String isOutStationCust = SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN");

                // The declaration is filled in only for outstation customers; otherwise the label
                // keeps its default text. String.replace throws NullPointerException on a null
                // replacement, so all three stored values must exist when OUTSTATIONYN is Y.
                if (isOutStationCust != null && !isOutStationCust.isEmpty() && isOutStationCust.equalsIgnoreCase("Y")) {

                    String Local_Reference_Name = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                            this._listDataHeader.get(0).screentypeid, "LOCAL_REFERENCE_NAME");
                    String Local_Reference_Contact_Number = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                            this._listDataHeader.get(0).screentypeid, "LOCAL_REFERENCE_NUMBER");
                    String Retailer_Contact_Number = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                            this._listDataHeader.get(0).screentypeid, "LOCAL_RETAIL_CONTACTNO");

                    String sample = "(A) I have tele-verified the Local Reference i.e. Mr/Mrs/Ms <<Local_Reference_Name>> on his/her telephone number <<Local_Reference_Contact_Number>> by my telephone number <<Retailer_Contact_Number>>.";

                    String INNER_AGENT_LOCAL_DEC = sample.replace("<<Local_Reference_Name>>", Local_Reference_Name);
                    INNER_AGENT_LOCAL_DEC = INNER_AGENT_LOCAL_DEC.replace("<<Local_Reference_Contact_Number>>", Local_Reference_Contact_Number);
                    INNER_AGENT_LOCAL_DEC = INNER_AGENT_LOCAL_DEC.replace("<<Retailer_Contact_Number>>", Retailer_Contact_Number);

                    edt_value.setText(INNER_AGENT_LOCAL_DEC);

                }
            } else if (config.id.equalsIgnoreCase("RE_S_DECALARATION_LINE3")) {
                // The mobile number comes from memory, where the GET RVC click saved it. It must
                // be set, for the same replace reason.
                String cust_dec_Reverification = "(C) I am the existing user of the mobile number <<mobile>> being re-verified and the SIM card of this mobile number is under my possession.";
                cust_dec_Reverification = cust_dec_Reverification.replace("<<mobile>>", SharedPrefsManager.
                        getMemoryStringValue("CUSTMOBILENO"));
                edt_value.setText(cust_dec_Reverification);
            } else {
                edt_value.setText(config.name);
                edt_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click picks one of two bundled HTML pages by POS_CIRCLE (ND versus
                        // anything else). It writes the path into config.defaultvalue before
                        // showing it, so each click changes the Configuration.
                        String circle = SharedPrefsManager.getStringValue(context, "POS_CIRCLE");
                        if ("ND".equalsIgnoreCase(circle)) {
                            config.defaultvalue = "file:///android_asset/termsandcondition_prepay_indicom.html";
                        } else {
                            config.defaultvalue = "file:///android_asset/termsandcondition_prepay_docomo.html";
                        }

                        CommonUtils commonUtils = new CommonUtils();
                        commonUtils.showLinkWebview(config.defaultvalue, context);

                    }
                });
            }
        }
    }

    /**
     * A support method to handle the set up of Creating checkbox views
     *
     * @param config         Configuration object
     * @param cb_value       RSysCheckBox as defined in the ui package
     */
    private void createCheckBox(Configuration config, RSysCheckBox cb_value) {

        cb_value.setVisibility(View.VISIBLE);

        // disable the checkbox once an E-CAF number exists
        String eCafNumber = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                "CAS_ADD_CUSTOMER", AppConstants.E_CAF_NUMBER);

        // The checkbox is disabled, not hidden, once an E-CAF number exists under
        // CAS_ADD_CUSTOMER, just as the provider-info Validate button is hidden then.
        if (eCafNumber != null && !eCafNumber.isEmpty()) {
            cb_value.setEnabled(false);
        }

        cb_value.setTag(config);
        cb_value.setFrgamentObject(fragment);
    }

    /**
     * Shows the scan button and starts a scan through ListingActivity. A field whose name equals
     * the literal tested below scans with its own edit text alone. Any other scanner field passes
     * the edit texts of all sibling rows found by getRSysEditTextList, along with the field that
     * was tapped.
     */
    private void createScannerView(final Configuration config, ImageButton scannerButton, final RSysEditText edt_value) {


        scannerButton.setFocusable(false);
        scannerButton.setVisibility(View.VISIBLE);
        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<RSysEditText> pRSysEditText = new ArrayList<>();
                // context must be a ListingActivity; otherwise the cast inside the condition
                // throws ClassCastException.
                if (context != null && (ListingActivity) context != null) {
                    if (config.name.equalsIgnoreCase("aadhaar number")) {
                        pRSysEditText.add(edt_value);
                        ((ListingActivity) context).scanNow(
                                CommonUtils.SCAN_FOR_ADDHAR_NUMBER, pRSysEditText, edt_value);

                    } else {
                        pRSysEditText = getRSysEditTextList(edt_value);
                        ((ListingActivity) context).scanNow(
                                CommonUtils.SCAN_FOR_SIM, pRSysEditText, edt_value);
                    }


                }


            }
        });
    }

    /**
     * Creates ArrayList of RSysEditText views and returns.
     *
     * @param pRSysEditText is the RSysEditText whose sibling sections are searched for edit texts
     * @return returns the ArrayList of RSysEditText
     */
    public ArrayList<RSysEditText> getRSysEditTextList(RSysEditText pRSysEditText) {
        ArrayList<RSysEditText> mRSysEditText = new ArrayList<>();
        View mView = null;
        // Climbs three parents up from the edit text and collects edt_value from each child of
        // that ancestor that also contains ll_section. Any missing ancestor gives an empty list.
        // The ancestor is cast to ViewGroup without a check.
        if (pRSysEditText != null && pRSysEditText.getParent() != null
                && pRSysEditText.getParent().getParent() != null
                && pRSysEditText.getParent().getParent().getParent() != null) {
            mView = (View) pRSysEditText.getParent().getParent().getParent();

            for (int i = 0; i < ((ViewGroup) mView).getChildCount(); i++) {
                if (((ViewGroup) mView).getChildAt(i) != null && ((ViewGroup) mView).getChildAt(i).findViewById(R.id.ll_section) != null && ((ViewGroup) mView).getChildAt(i).findViewById(R.id.edt_value) != null) {
                    RSysEditText edt_value = (RSysEditText) ((ViewGroup) mView).getChildAt(i).findViewById(R.id.edt_value);
                    mRSysEditText.add(edt_value);
                }
            }

        }


        return mRSysEditText;
    }

    /**
     * A support method to handle the set up of Imageview containing views
     *
     * @param config Configuration object
     * @param iv_value RSysImage as defined in the ui package
     */
    private void createImageView(Configuration config, RSysImage iv_value) {
        iv_value.setVisibility(View.VISIBLE);
        iv_value.setTag(config);

    }

    /**
     * A support method to handle the set up of creating RSysBiometric Controls
     *
     * @param config         Configuration object
     * @param bio_value       RSysBiometric as defined in the ui package
     */
    private void createBiometricView(Configuration config, RSysBiometric bio_value) {
        bio_value.setVisibility(View.VISIBLE);
        bio_value.setTag(config);
    }

    /**
     * A support method to handle the set up of creating RSysDoc Controls
     *
     * @param config         Configuration object
     * @param btn_value       RSysDoc as defined in the ui package
     */
    private void createDocButtons(Configuration config, RSysDoc btn_value) {
        btn_value.setVisibility(View.VISIBLE);
        btn_value.setTag(config);
    }

    /**
     * A support method to handle the set up of creating buttons controls
     *
     * @param mConfig         Configuration object
     * @param btn_value_check       Button to set up
     */
    private void createButtonControl(Configuration mConfig, Button btn_value_check) {
        btn_value_check.setText(mConfig.name);
        // Visibility follows the field's isInVisible flag; this builder sets no click listener.
        btn_value_check.setVisibility(mConfig.isInVisible ? View.GONE
                : View.VISIBLE);
    }

    /**
     * A support method to handle the set up of creating drop downs controls which are linked
     * to a master list
     *
     * @param config         Configuration object
     * @param sp_single_selection_values       RSysSpinner as defined in the ui package
     * @param tv_field_name name of the parent field
     */
    private void createDropdowns(Configuration config, RSysSpinner sp_single_selection_values, TextView tv_field_name) {
        if (sp_single_selection_values != null) {
            sp_single_selection_values.setVisibility(View.VISIBLE);
            sp_single_selection_values.setTag(config);

            sp_single_selection_values.setFrgamentObject(fragment);
        }
        // For outstation customers, the label and spinner of the single config id named in the
        // test are hidden. tv_field_name is used here without a null check.
        String outstationCust = SharedPrefsManager.getMemoryStringValue("OUTSTATIONYN");
        if (outstationCust != null && !outstationCust.isEmpty()
                && outstationCust.equalsIgnoreCase("Y") && "CUSTOMER_PERM_SAME_AS_UIDAI".equalsIgnoreCase(config.id)) {

            tv_field_name.setVisibility(View.GONE);
            if (sp_single_selection_values != null) {
                sp_single_selection_values.setVisibility(View.GONE);
            }
        }
        String innerAuthStatus = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                this._listDataHeader.get(0).screentypeid, "INNER_AGENT_AUTH_STATUS");

        // Once inner agent authentication has succeeded, the INNER_AGENT_AUTH_DEC_CHECK spinner is
        // disabled so its value can no longer be changed. The spinner must be non-null in that
        // case.
        if (innerAuthStatus != null && !innerAuthStatus.isEmpty() && innerAuthStatus.equalsIgnoreCase("success") && "INNER_AGENT_AUTH_DEC_CHECK".equalsIgnoreCase(config.id)) {
            sp_single_selection_values.setEnabled(false);
        }

    }

    /**
     * A support method to handle the set up of creating drop downs controls
     *
     * @param config         Configuration object
     * @param sp_single_selection_values       RSysIndexSelect as defined in the ui package
     */
    private void createDropdowns(Configuration config, RSysIndexSelect sp_single_selection_values) {
        if (sp_single_selection_values != null) {
            sp_single_selection_values.setVisibility(View.VISIBLE);
            sp_single_selection_values.setTag(config);

            sp_single_selection_values.setFrgamentObject(fragment);
        }
    }

    /**
     * A support method to handle the set up of creating drop downs controls
     *
     * @param config         Configuration object
     * @param sp_single_selection_values       RSysMultiSelect as defined in the ui package
     */
    private void createDropdowns(Configuration config, RSysMultiSelect sp_single_selection_values) {
        if (sp_single_selection_values != null) {
            // Unlike the other two overloads, the multi-select gets no fragment reference.
            sp_single_selection_values.setVisibility(View.VISIBLE);
            sp_single_selection_values.setTag(config);

        }
    }

    /**
     * Shows the value TextView, then settles visibility in stages where later rules override
     * earlier ones. A fixed list of ids is hidden first. Product and previous-operator fields
     * reappear once an E-CAF number exists, channel type reappears when its value is allowed, and
     * SRF_NUMBER shows only when stored. A long press opens the full text in a dialog when it is
     * longer than AppConstants.showTooltipforROFieldLengthOver.
     */
    private void createReadOnlyFields(final Configuration config, final TextView tv_value, TextView tv_field_name) {
        tv_value.setVisibility(View.VISIBLE);
        tv_value.setTag(config);

        if ("TYPE_SEARCH".equalsIgnoreCase(config.id) ||
                "OPEN_APPLICATION_ID".equalsIgnoreCase(config.id) ||
                "CUSTOMER_EKYC_CONSENT".equalsIgnoreCase(config.id) ||
                "PRODUCT".equalsIgnoreCase(config.id) ||
                "PREVIOUS_OPERATOR".equalsIgnoreCase(config.id) ||
                "PREVIOUS_OPERATOR_CIRCLE".equalsIgnoreCase(config.id) ||
                "AGENT_OS_EKYC_CODE".equalsIgnoreCase(config.id) ||
                "AGENT_OS_EKYC_DT".equalsIgnoreCase(config.id) ||
                AppConstants.CIRCLE_TYPE.equalsIgnoreCase(config.id) ||
                AppConstants.CHANNEL_TYPE.equalsIgnoreCase(config.id)) {
            tv_field_name.setVisibility(View.GONE);
            tv_value.setVisibility(View.GONE);
        }

            String eCafNumber = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                    "CAS_ADD_CUSTOMER", AppConstants.E_CAF_NUMBER);

            // Example: PRODUCT is hidden by the first rule, then shown again here once the E-CAF
            // lookup returns a non-empty value.
            if (eCafNumber != null && !eCafNumber.isEmpty() && ("PRODUCT".equalsIgnoreCase(config.id) ||
                    "PREVIOUS_OPERATOR".equalsIgnoreCase(config.id) ||
                    "PREVIOUS_OPERATOR_CIRCLE".equalsIgnoreCase(config.id))) {
                tv_field_name.setVisibility(View.VISIBLE);
                tv_value.setVisibility(View.VISIBLE);
            }

            String channel_Type = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                    "CAS_ADD_CUSTOMER", AppConstants.CHANNEL_TYPE);

            if (channel_Type != null && !channel_Type.isEmpty() && AppConstants.CHANNEL_TYPE.equalsIgnoreCase(config.id)) {

                // A stored value containing Y_ is cut after its first underscore, not necessarily
                // the one following Y. The rest must appear in AppConstants.CHANNEL and also
                // becomes the displayed text, so Y_ABC shows ABC. Without Y_, the whole value is
                // tested and the displayed text is left as is.
                if (channel_Type.contains("Y_")) {
                    if (AppConstants.CHANNEL.contains(channel_Type.substring(channel_Type.indexOf("_") + 1))) {
                        tv_field_name.setVisibility(View.VISIBLE);
                        tv_value.setVisibility(View.VISIBLE);
                        tv_value.setText(channel_Type.substring(channel_Type.indexOf("_") + 1));
                    }
                } else {
                    if (AppConstants.CHANNEL.contains(channel_Type)) {
                        tv_field_name.setVisibility(View.VISIBLE);
                        tv_value.setVisibility(View.VISIBLE);
                    }

                }

            }

        // SRF_NUMBER visibility depends only on whether a value is stored for the SIM-swap screen.
        if ("SRF_NUMBER".equalsIgnoreCase(config.id)) {
            String srfNumber = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                    "CAS_ADD_SIMSWAP_CUSTOMER", "SRF_NUMBER");

            if (srfNumber != null && !srfNumber.isEmpty()) {
                tv_field_name.setVisibility(View.VISIBLE);
                tv_value.setVisibility(View.VISIBLE);
            } else {
                tv_field_name.setVisibility(View.GONE);
                tv_value.setVisibility(View.GONE);
            }

            }

            tv_value.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the long press even when the text is short and no
                    // dialog appears.
                    if (tv_value.getText() != null && tv_value.getText().toString().length() > AppConstants.showTooltipforROFieldLengthOver) {
                        CommonUtils.showdialog(
                                tv_value.getText().toString(),
                                context);
                    }

                    return true;
                }
            });



    }

    /**
     * Creates corresponding Header and value views for Grids
     *
     * @param config     Total configuration object
     * @param rv_header  represents header of the grids
     * @param rv_values  represents the values of the grids
     */
    private void createGrids(Configuration config, RSysRecyclerView rv_header, RSysRecyclerView rv_values) {
        // The vertical datatype goes to createHorizontalGrid, and every other value, including
        // null, goes to createVerticalGrid. The inflate helpers pick the matching layout the same
        // way.
        if (config.datatype != null
                && config.datatype.equalsIgnoreCase("vertical")) {

            createHorizontalGrid(config, rv_header, rv_values);

        } else {

            createVerticalGrid(config, rv_header, rv_values);
        }

    }

    /**
     * Creates and binds vertical grids.
     *
     * @param config     Gridded configuration object
     * @param rv_header  represents header of the grids
     * @param rv_values  represents the values of the grids
     */
    private void createVerticalGrid(Configuration config, RSysRecyclerView rv_header, RSysRecyclerView rv_values) {

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        rv_header.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        // Only rv_header is set up here. It scrolls horizontally, and its adapter also receives
        // the search applications and add_to_list.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_header.setLayoutManager(mLayoutManager);

        // rv_header must sit in a RelativeLayout, since its params are cast to
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rv_header.getLayoutParams();
        // The height is one unit per grid item plus extras: 2 by default, 1 for read-only grids, 3
        // when a summary is shown, and read-only wins over summary. The unit is
        // CommonUtils.convertDpToPixel(50f). Example: gridItemDepth 3 on a read-only grid gives 4
        // units.
        int extraHeightCount = 2;

        if (config.readonly != null && config.readonly.trim().equalsIgnoreCase("y")) {
            extraHeightCount = 1;
        } else if (config.showsummary != null && config.showsummary.equalsIgnoreCase("Y")) {
            extraHeightCount = 3;
        }

        int height = (int) ((config.gridItemDepth + extraHeightCount) *
                CommonUtils.convertDpToPixel(50f, context));

        params.height = height;
        rv_header.setLayoutParams(params);

        GridItemsHorizontalAdapter mAdapter = new GridItemsHorizontalAdapter(context, config, fragment,
                rv_header, applications, add_to_list);

        rv_header.setAdapter(mAdapter);
    }

    /**
     * Creates and binds horizontal grids.
     *
     * @param config     Gridded configuration object
     * @param rv_header  represents header of the grids
     * @param rv_values  represents the values of the grids
     */
    private void createHorizontalGrid(Configuration config, RSysRecyclerView rv_header, RSysRecyclerView rv_values) {
        rv_header.setHasFixedSize(true);


        // use a linear layout manager
        RSysLinearLayoutManager mLayoutManager = new RSysLinearLayoutManager(context);
        // Headers are listed vertically from the grid's column configs through GridHeaderAdapter.
        // Values scroll horizontally through GridItemsAdapter, which is given gridItemDepth.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_header.setLayoutManager(mLayoutManager);

        GridHeaderAdapter mAdapter = new GridHeaderAdapter(
                config.gridConfig);
        rv_header.setAdapter(mAdapter);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_values.setLayoutManager(mLayoutManager2);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rv_values.getLayoutParams();
        // The value height is one unit per gridConfig entry plus 1 by default, 0 for read-only
        // grids and 2 with a summary. Example: 4 columns with a summary give 6 units of
        // convertDpToPixel(50f).
        int extraHeightCount = 1;

        if (config.readonly != null && config.readonly.trim().equalsIgnoreCase("y")) {
            extraHeightCount = 0;
        } else if (config.showsummary != null && config.showsummary.equalsIgnoreCase("Y")) {
            extraHeightCount = 2;
        }

        int height = (int) ((config.gridConfig.size() + extraHeightCount) *
                CommonUtils.convertDpToPixel(50f, context));
        Log.i("createHorizontalGrid===", "createHorizontalGrid===  " + height);


        params.height = height;
        rv_values.setLayoutParams(params);

        List<Configuration> configurations = new ArrayList<>();

        GridItemsAdapter mAdapter2 = new GridItemsAdapter(context, config, rv_values, fragment, config.gridItemDepth);
        rv_values.setAdapter(mAdapter2);

    }

    /**
     * Whole-screen check used by the search click. Defaults are inserted first so that defaulted
     * fields count as filled, old errors are cleared, then the check runs. The progress dialog is
     * shown and dismissed on the calling thread around this synchronous work.
     */
    private boolean checkAllMandatoryFilleds(Context mContext, String application_id, String applicant_id, String screen_id) {


        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("Checking all mandatory fields..");
        dialog.show();

        DatabaseManager.insertDefaultValues(mContext, application_id, applicant_id, screen_id);
        DatabaseManager.clearAllErrors(mContext, application_id, applicant_id, screen_id);

        boolean allFilleds = DatabaseManager.isMandatoryFieldsFilled(mContext, application_id, applicant_id, screen_id);
        dialog.dismiss();

        return allFilleds;
    }


    /**
     * Shared click handler for the search Submit and Create buttons. It fixes the request context
     * from the first header, then requires network, all mandatory and regex fields, a stored
     * biometric payload, remaining attempts and finally consent before posting the search. The
     * context fields it sets are what parseSearchResponse later keys its rows by.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (CommonUtils.ifNetworkAvailable(context)) {

                application_id = _listDataHeader.get(0).applicationId;
                applicant_id = _listDataHeader.get(0).applicantId;
                tab_id = _listDataHeader.get(0).tabid;
                sceentype_id = _listDataHeader.get(0).screentypeid;

                CommonUtils.removeAmortGrid(context);
                String agentDeclarationYesNo = null;
                String customerDeclarationYesNo = null;

                // Agent screens read AGENT_EKYC_DEC_CHECK, set auth_kyc_identifier to EKYC and
                // turn on the success toast; all other screens read CUSTOMER_EKYC_CHECK.
                // Membership is a substring test on the comma-joined text.
                if (sceentype_id != null && ("CAS_SEARCH_AGENT,CAS_SEARCH_RE_AGENT,CAS_SEARCH_SIMSWAP_AGENT".contains(sceentype_id))) {
                    agentDeclarationYesNo = DatabaseManager.getFieldValue(context, application_id, applicant_id, sceentype_id, "AGENT_EKYC_DEC_CHECK");
                    SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "EKYC");
                    maketoast = true;
                } else {
                    customerDeclarationYesNo = DatabaseManager.getFieldValue(context, application_id, applicant_id, sceentype_id, "CUSTOMER_EKYC_CHECK");
                }

                if (checkAllMandatoryFilleds(context, application_id, applicant_id, sceentype_id)) {


                    if (DatabaseManager.isRegexFieldsFilled(context, application_id, applicant_id, sceentype_id)) {


                        // Here the payload check comes before the attempt limit; the inner
                        // authentication button checks the limit first.
                        if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null
                                && !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {

                            if (!CommonUtils.hasReachMaxBioAttempt()) {


                                JSONObject request = WebServiceMethods.
                                        createSearchRequest(context, application_id, applicant_id, tab_id, sceentype_id);

                                // The tag is a screen id only on the user-search Create button.
                                // Any other tag, including null from the Submit button, becomes
                                // get_search_call, which selects the reply branch. The tag must be
                                // a String or null, since it is cast.
                                String callIdentifier = (String)view.getTag();
                                if (!"CAS_SEARCH_USER".equals(callIdentifier))
                                    callIdentifier = "get_search_call";

                                // Consent is checked per list. Agent screens need
                                // AGENT_EKYC_DEC_CHECK set to Y, and customer screens need
                                // CUSTOMER_EKYC_CHECK set to Y. The user search Create button needs
                                // no consent; any other screen id in neither list gets the consent toast.
                                if ("CAS_SEARCH_USER".equals(callIdentifier) ||
                                        (sceentype_id != null && "CAS_SEARCH_AGENT,CAS_SEARCH_RE_AGENT,CAS_SEARCH_SIMSWAP_AGENT".contains(sceentype_id) && agentDeclarationYesNo != null && "Y".equalsIgnoreCase(agentDeclarationYesNo)) ||
                                        (sceentype_id != null && "CAS_SEARCH_CUSTOMER,CAS_SEARCH_RE_CUSTOMER,CAS_SEARCH_SIMSWAP_CUSTOMER".contains(sceentype_id) &&

                                                customerDeclarationYesNo != null && "Y".equalsIgnoreCase(customerDeclarationYesNo))) {

                                    // A null request ends the click silently.
                                    if (request != null) {
                                        new PerformPostAsyncTask(
                                                TabListAdapter.this,
                                                context, true,
                                                context.getString(R.string.searching), callIdentifier,
                                                request.toString())
                                                .execute(CommonUtils
                                                        .getCurrentActiveServerURL(context) + AppConstants.ONLINE_SEARCH);
                                    }
                                } else {
                                    Toast.makeText(context,
                                            "Consent required for eKYC",
                                            Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // At the limit the application is deleted, the user returns to the
                                // main menu, and both the biometric values and the counter are
                                // reset.
                                Toast.makeText(context, context.getString(R.string.reach_max_bio_attempt), Toast.LENGTH_LONG).show();
                                DatabaseManager.deleteApplication(context, application_id, applicant_id, sceentype_id);
                                ((ListingActivity) context).showMainMenuFragment(ModuleListingFragment.getSelectedModulePos());
                                CommonUtils.removeBioMetricValues();
                                CommonUtils.resetBioAttempt();

                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.provied_biometric),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.mandatory_fields_are_not_filled),
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(context,
                        context.getString(
                                R.string.please_check_internet_connection_and_try_again),
                        Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Follow-up summary sync. The logged-in user name is passed as both the application and the
     * applicant id, with tab tabfollupdtls and an empty screen, and these are also stored as the
     * request context. The third argument false means no progress dialog. Any exception is caught
     * and printed, so the user sees no message.
     */
    public void callSearchService() {
        try {

            if (CommonUtils.ifNetworkAvailable(context)) {

                String uname = SharedPrefsManager.getStringValue(context,
                        "server_user_name");

                JSONObject request = WebServiceMethods.createSearchRequest(
                        context, uname,
                        uname, "tabfollupdtls", "");
                this.application_id = uname;
                this.applicant_id = uname;
                this.tab_id = "tabfollupdtls";
                this.sceentype_id = "";

                new PerformPostAsyncTask(
                        TabListAdapter.this,
                        context, false,
                        context.getString(R.string.searching),
                        "search_Summary_Call", request.toString())
                        .execute(CommonUtils.getCurrentActiveServerURL(context) + AppConstants.ONLINE_SEARCH);

            } else {
                Toast.makeText(
                        context,
                        context.getString(R.string.please_check_internet_connection_and_try_again),
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single entry point for every reply, dispatched on the label given when the task started;
     * unknown labels are ignored. Several branches compare result to success case-sensitively but
     * to failure ignoring case, so a result such as Success falls through to the failure test.
     */
    @Override
    public void onAsyncCompleteResponse(JsonResponse jResponse, String label) {
        switch (label) {
            case "get_search_call": {
                if (jResponse != null) {

                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {
                        if (jResponse.response != null) {


                            // The agent toast depends on maketoast, which only agent-screen
                            // searches set.
                            if (maketoast) {
                                Toast.makeText(context, "Agent Authentication Successful", Toast.LENGTH_LONG).show();
                            }

                            Response resp = jResponse.response;

                            if (resp.applications != null
                                    && resp.applications.size() > 0) {
                                Applications applicationsData = resp.applications.get(0);

                                Search search = applicationsData.search;
                                HashMap<String, String> data = search.data;

                                // The OUTSTATIONYN value picks the path. Missing or empty opens
                                // directly; Y saves the circle and asks for confirmation; N
                                // remembers the flag and opens. A null or SIM-swap screen id opens
                                // directly whenever the value is present. Any other value opens
                                // nothing. search and data must be non-null.
                                String outStation = data
                                        .get("OUTSTATIONYN");
                                String CIRCLE = data.get("CIRCLE");
                                Log.d("SEARCH_CALL", "Circle =" + CIRCLE + " outStation = " + outStation);
                                Log.d("SEARCH_CALL", " SHAREDPREF POS_CIRCLE = "
                                        + SharedPrefsManager.getStringValue(context, "POS_CIRCLE"));

                                if (outStation != null
                                        && !outStation.isEmpty()) { // if outStation is not null
                                    if (applicationsData.screenid == null
                                            || applicationsData.screenid
                                            .equalsIgnoreCase("CAS_ADD_SIMSWAP_CUSTOMER")) {
                                        // parseSearchResponse must run first, because it sets the
                                        // applications field that showApplication reads.
                                        parseSearchResponse(resp);
                                        CommonUtils.resetBioAttempt();
                                        showApplication(applications.get(0));

                                    } else if (outStation
                                            .equalsIgnoreCase("Y")) {

                                        SharedPrefsManager.setMemoryStringValue(
                                                "OUTSTATIONYN", outStation);

                                        // The reply's CIRCLE is saved as LOC_POS_CIRCLE of
                                        // LOCAL_REFERENCE_TAB, which the local-reference Validate
                                        // button later sends.
                                        DatabaseManager
                                                .saveTabItemData(
                                                        context,
                                                        "LOC_POS_CIRCLE",
                                                        CIRCLE,
                                                        _listDataHeader
                                                                .get(0).applicationId,
                                                        _listDataHeader
                                                                .get(0).applicantId,
                                                        "LOCAL_REFERENCE_TAB",
                                                        "-1",
                                                        resp.screenid,
                                                        "",
                                                        "-1",
                                                        BaseDatabaseProvider
                                                                .getUri("TAB_ITEMS"),
                                                        "");

                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                context);
                                        builder.setTitle(context
                                                .getString(R.string.alert));
                                        builder.setMessage(context
                                                .getString(R.string.out_station_customer_msg));
                                        // The dialog cannot be dismissed without a choice, so
                                        // exactly one of the two paths below runs.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton(context.getString(R.string.cont),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {

                                                        // Exceptions while opening the result are caught and
                                                        // printed, and the dialog is dismissed either way.
                                                        try {
                                                            parseSearchResponse(resp);
                                                            CommonUtils.resetBioAttempt();
                                                            showApplication(applications
                                                                    .get(0));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        dialog.dismiss();

                                                    }
                                                });

                                        builder.setNegativeButton(context.getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int id) {

                                                        // Cancel resets the attempt counter and returns to
                                                        // the main menu without storing the search result.
                                                        CommonUtils.resetBioAttempt();
                                                        ((ListingActivity) context).showMainMenuFragment(ModuleListingFragment.getSelectedModulePos());
                                                        dialog.cancel();
                                                    }
                                                });

                                        AlertDialog d = builder.create();
                                        d.show();

                                    } else if (outStation
                                            .equalsIgnoreCase("N")) {

                                        SharedPrefsManager.setMemoryStringValue(
                                                "OUTSTATIONYN", outStation);

                                        parseSearchResponse(resp);
                                        CommonUtils.resetBioAttempt();
                                        showApplication(applications.get(0));
                                    }

                                } else { // if outStation is null
                                    parseSearchResponse(resp);
                                    CommonUtils.resetBioAttempt();
                                    showApplication(applications.get(0));
                                }

                            }
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.result_not_found),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // On failure the stored biometric is discarded and the shared biometric
                        // control shows its unscanned image again, so the next attempt needs a new
                        // capture. Codes SVR-028 and SVR-029 show only the server message, and
                        // others add the attempt count. errorcode must be non-null, since
                        // toUpperCase is called on it.
                        if (jResponse.result
                                .equalsIgnoreCase("failure")) {
                            CommonUtils.removeBioMetricValues();
                            RSysBiometric.getInstance().setImageResource(
                                    R.drawable.biometric_image_unscanned);
                            if ("SVR-028,SVR-029".contains(jResponse.errorcode.toUpperCase())) {

                                Toast.makeText(
                                        context,
                                        jResponse.message,
                                        Toast.LENGTH_LONG)
                                        .show();

                            } else {
                                Toast.makeText(
                                        context,
                                        "Attempt " + CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT + " , " +jResponse.message,
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                } else {
                    // A null reply shows two toasts in a row and clears the biometric capture the
                    // same way as a failure.
                    Toast.makeText(context,
                            context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                    CommonUtils.removeBioMetricValues();
                    RSysBiometric.getInstance().setImageResource(
                            R.drawable.biometric_image_unscanned);
                    Toast.makeText(
                            context,
                            "Attempt " + CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT + context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                }
            }
            break;

            case "search_Summary_Call": {
                if (jResponse != null) {

                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {
                        if (jResponse.response != null) {

                            // Adds any missing field rows and the applications, then has the tab
                            // fragment singleton reload from the database.
                            addApplicationsInDatabase(
                                    jResponse.response.applications,
                                    jResponse.response.fullsync);

                            ListingDetailTabFragement frag = ListingDetailTabFragement
                                    .getInstance();
                            frag.getDataFromDB(true);
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.result_not_found),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else if (jResponse.result
                            .equalsIgnoreCase("failure")) {
                        Toast.makeText(
                                context,
                                jResponse.message == null ? context
                                        .getString(R.string.result_not_found)
                                        : jResponse.message, Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    Toast.makeText(context,
                            context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                }
            }
            break;

            case "CAS_SEARCH_USER": {

                if (jResponse != null) {

                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {
                        if (jResponse.response != null) {

                            // Stores the result as screen config and rows but opens no
                            // application; the tab fragment reloads instead.
                            parseSearchResponse(jResponse.response);

                            ListingDetailTabFragement frag = ListingDetailTabFragement
                                    .getInstance();
                            frag.getDataFromDB(true);
                        } else {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.result_not_found),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else if (jResponse.result
                            .equalsIgnoreCase("failure")) {
                        Toast.makeText(
                                context,
                                jResponse.message == null ? context
                                        .getString(R.string.result_not_found)
                                        : jResponse.message, Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    Toast.makeText(context,
                            context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                }


            }
            break;

            case "agent_auth_call_inner":
                if (jResponse != null) {
                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {

                        // info must be non-null on success. The code and date are stored under
                        // INNER_AGENT_AUTH_TAB together with the success status, which hides the
                        // Submit button and disables the declaration spinner on the next render.
                        String inner_ekyc_code = jResponse.info.get("AGENT_OS_EKYC_CODE");
                        String inner_ekyc_dt = jResponse.info.get("AGENT_OS_EKYC_DT");

                        DatabaseManager
                                .saveTabItemData(
                                        context,
                                        "INNER_AGENT_AUTH_STATUS",
                                        "success", _listDataHeader.get(0).applicationId,
                                        _listDataHeader.get(0).applicantId,
                                        "INNER_AGENT_AUTH_TAB", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                        BaseDatabaseProvider
                                                .getUri("TAB_ITEMS"),
                                        "");
                        DatabaseManager
                                .saveTabItemData(
                                        context,
                                        "AGENT_OS_EKYC_CODE",
                                        inner_ekyc_code, _listDataHeader.get(0).applicationId,
                                        _listDataHeader.get(0).applicantId,
                                        "INNER_AGENT_AUTH_TAB", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                        BaseDatabaseProvider
                                                .getUri("TAB_ITEMS"),
                                        "");
                        DatabaseManager
                                .saveTabItemData(
                                        context,
                                        "AGENT_OS_EKYC_DT",
                                        inner_ekyc_dt, _listDataHeader.get(0).applicationId,
                                        _listDataHeader.get(0).applicantId,
                                        "INNER_AGENT_AUTH_TAB", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                        BaseDatabaseProvider
                                                .getUri("TAB_ITEMS"),
                                        "");

                        Toast.makeText(context, jResponse.message, Toast.LENGTH_LONG)
                                .show();
                        try {

                            ListingItems item = new ListingItems();
                            item.application_id = _listDataHeader.get(0).applicationId;
                            item.applicant_id = _listDataHeader.get(0).applicantId;
                            item.screen_id = _listDataHeader.get(0).screentypeid;
                            Fragment fragment = new ListingDetailFragement();
                            Bundle bundle = new Bundle();
                            bundle.putString("Applicationid", item.application_id);
                            bundle.putString("applicant_id", item.applicant_id);
                            bundle.putString("screentypeid", item.screen_id);
                            // current_tab is passed as text; this reply opens tab 3.
                            bundle.putString("current_tab", "3");
                            bundle.putSerializable(
                                    "current_item",
                                    item);
                            fragment.setArguments(bundle);

                            ((ListingActivity) context).addFragement(fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (jResponse.result != null && jResponse.result
                            .equalsIgnoreCase("failure")) {
                        Toast.makeText(
                                context,
                                jResponse.message == null ? context
                                        .getString(R.string.result_not_found)
                                        : jResponse.message, Toast.LENGTH_LONG)
                                .show();
                        CommonUtils.removeBioMetricValues();

                        Toast.makeText(
                                context,
                                "Attempt " + CommonUtils.BIOMETRIC_ATTEMPTS + "of " + AppConstants.MAXIMUM_BIO_ATTEMPT + " , " + jResponse.message,
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context,
                            context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                }
                // Runs on every path of this label, so the biometric payload is cleared after
                // success too and another attempt needs a new capture.
                CommonUtils.removeBioMetricValues();
                break;

            case "local_reference_call_inner":
                if (jResponse != null) {

                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {
                        // The stored success status hides the local-reference Validate button on
                        // the next render.
                        DatabaseManager
                                .saveTabItemData(
                                        context,
                                        "LOCAL_REFERENCE_STATUS",
                                        "success", _listDataHeader.get(0).applicationId,
                                        _listDataHeader.get(0).applicantId,
                                        "LOCAL_REFERENCE_TAB", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                        BaseDatabaseProvider
                                                .getUri("TAB_ITEMS"),
                                        "");
                        try {

                            ListingItems item = new ListingItems();
                            item.application_id = _listDataHeader.get(0).applicationId;
                            item.applicant_id = _listDataHeader.get(0).applicantId;
                            item.screen_id = _listDataHeader.get(0).screentypeid;
                            Fragment fragment = new ListingDetailFragement();
                            Bundle bundle = new Bundle();
                            bundle.putString("Applicationid", item.application_id);
                            bundle.putString("applicant_id", item.applicant_id);
                            bundle.putString("screentypeid", item.screen_id);
                            // The local-reference reply reopens the detail screen on tab 2.
                            bundle.putString("current_tab", "2");
                            bundle.putSerializable(
                                    "current_item",
                                    item);
                            fragment.setArguments(bundle);

                            ((ListingActivity) context).addFragement(fragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (jResponse.result
                                .equalsIgnoreCase("failure")) {
                            Toast.makeText(
                                    context,
                                    jResponse.message == null ? context
                                            .getString(R.string.result_not_found)
                                            : jResponse.message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                } else {
                    Toast.makeText(context,
                            context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                }
                break;


            // On success, six info entries are copied into PROVIDER_INFO, each written with
            // whatever get returns for it, and the detail screen opens on tab 3.
            case "validate_suk_call_inner":

                if (jResponse != null) {
                    if (jResponse.result != null) {
                        if (jResponse.result.equalsIgnoreCase("success")) {


                            String MSISDN = jResponse.info
                                    .get("MSISDN");


                            String ESN = jResponse.info
                                    .get("ESN");


                            String PRODUCT = jResponse.info
                                    .get("PRODUCT");

                            String ECAF_NO = jResponse.info
                                    .get("ECAF");

                            String PREVIOUS_OPERATOR_CIRCLE = jResponse.info
                                    .get("PREVIOUS_OPERATOR_CIRCLE");

                            String PREVIOUS_OPERATOR = jResponse.info
                                    .get("PREVIOUS_OPERATOR");


                            DatabaseManager
                                    .saveTabItemData(
                                            context,
                                            "MSISDN",
                                            MSISDN, _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "PROVIDER_INFO", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");


                            DatabaseManager
                                    .saveTabItemData(
                                            context,
                                            "ESN",
                                            ESN, _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "PROVIDER_INFO", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");

                            DatabaseManager.
                                    saveTabItemData(context, "PRODUCT", PRODUCT,
                                            _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "PROVIDER_INFO", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");


                            DatabaseManager.
                                    saveTabItemData(context, "ECAF", ECAF_NO,
                                            _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "PROVIDER_INFO", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");

                            DatabaseManager.
                                    saveTabItemData(context, "PREVIOUS_OPERATOR_CIRCLE", PREVIOUS_OPERATOR_CIRCLE,
                                            _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "PROVIDER_INFO", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");
                            DatabaseManager.
                                    saveTabItemData(context, "PREVIOUS_OPERATOR", PREVIOUS_OPERATOR,
                                            _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "PROVIDER_INFO", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");

                            try {
                                SharedPrefsManager.getStringValue(context,
                                        "server_user_name");

                                ListingItems item = new ListingItems();
                                item.application_id = _listDataHeader.get(0).applicationId;
                                item.applicant_id = _listDataHeader.get(0).applicantId;
                                item.screen_id = _listDataHeader.get(0).screentypeid;
                                Fragment fragment = new ListingDetailFragement();
                                Bundle bundle = new Bundle();
                                bundle.putString("Applicationid", item.application_id);
                                bundle.putString("applicant_id", item.applicant_id);
                                bundle.putString("screentypeid", item.screen_id);
                                bundle.putString("current_tab", "3");
                                bundle.putSerializable(
                                        "current_item",
                                        item);
                                fragment.setArguments(bundle);

                                ((ListingActivity) context).addFragement(fragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The server message is shown after success and failure alike, as long as
                        // result is non-null; a null result shows nothing.
                        Toast.makeText(context, jResponse.message, Toast.LENGTH_LONG)
                                .show();

                    }

                }

            break;

            case "generate_rvc_call":
                if (jResponse != null) {
                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {
                        String mobileNum = jResponse.info
                                .get("CUSTMOBILENO");

                        String ecafNumber = jResponse.info
                                .get("ECAF");

                        String delCircle = jResponse.info
                                .get("CIRCLE");
                        Log.d("SEARCH_CALL", "GENERATE_RVC_CALL  delCircle" + delCircle);
                        // DEL_CIRCLE is stored as an empty string when missing, so the
                        // local-reference request always gets a string. ECAF goes to memory as
                        // received.
                        SharedPrefsManager.setMemoryStringValue("DEL_CIRCLE", delCircle == null ? "" : delCircle);
                        SharedPrefsManager.setMemoryStringValue("ECAF", ecafNumber);

                        String evdNumber = SharedPrefsManager.getStringValue(context, "EVD");

                        // Every successful generate or resend reply builds a new dialog, replacing
                        // verifyOtpDialog and the static edt_otp_value.
                        showOTPDialog(mobileNum, evdNumber);
                        Toast.makeText(
                                context,
                                jResponse.message,
                                Toast.LENGTH_LONG).show();
                    } else if (jResponse.result != null && jResponse.result
                            .equalsIgnoreCase("failure")) {
                        Toast.makeText(
                                context,
                                jResponse.message == null ? context
                                        .getString(R.string.result_not_found)
                                        : jResponse.message, Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    Toast.makeText(
                            context,
                            context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG)
                            .show();
                }

                break;

            case "verify_rvc_call":

                if (jResponse != null) {
                    if (jResponse.result != null
                            && jResponse.result.equals("success")) {

                        // On success the dialog closes, the detail screen opens on tab 1 and the
                        // RVC counter is reset. A failure only reports the count; the limit is
                        // enforced at the next verify click.
                        if (verifyOtpDialog != null && verifyOtpDialog.isShowing())
                            verifyOtpDialog.dismiss();

                        String applicationid = _listDataHeader.get(0).applicationId;
                        String applicantid = _listDataHeader.get(0).applicantId;
                        String screenTypeId = _listDataHeader.get(0).screentypeid;

                        ListingItems item = new ListingItems();
                        item.application_id = applicationid;
                        item.applicant_id = applicantid;
                        item.screen_id = screenTypeId;
                        Fragment fragment = new ListingDetailFragement();

                        Bundle bundle = new Bundle();
                        bundle.putString("Applicationid", item.application_id);
                        bundle.putString("applicant_id", item.applicant_id);
                        bundle.putString("screentypeid", item.screen_id);
                        bundle.putString("current_tab", "1");
                        bundle.putSerializable("current_item", item);
                        fragment.setArguments(bundle);

                        ((ListingActivity) context).addFragement(fragment);
                        Toast.makeText(context, jResponse.message, Toast.LENGTH_LONG).show();
                        CommonUtils.resetRVCAttempt();

                    } else if (jResponse.result != null &&
                            jResponse.result.equalsIgnoreCase("failure")) {
                        Toast.makeText(
                                context,
                                "Attempt " + CommonUtils.RVC_ATTEMPTS + "of " + AppConstants.MAXIMUM_RVC_ATTEMPT + " , " + jResponse.message,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            context,
                            "Attempt " + CommonUtils.RVC_ATTEMPTS + "of " + AppConstants.MAXIMUM_RVC_ATTEMPT + " , " + context.getString(R.string.result_not_found),
                            Toast.LENGTH_LONG).show();
                }
                break;

            case "validate_sim_swap_call":

                if (jResponse != null) {
                    if (jResponse.result != null) {
                        if (jResponse.result.equalsIgnoreCase("success")) {


                            // A missing SRF number triggers a toast, yet an empty value is still
                            // stored and the detail screen still opens on tab 1.
                            String SRF_NO = "";
                            if (jResponse.info
                                    .get("SRF_NUMBER") != null) {
                                SRF_NO = jResponse.info
                                        .get("SRF_NUMBER");
                            } else {
                                Toast.makeText(context, "SRF Number Id not matched", Toast.LENGTH_LONG).show();

                            }


                            DatabaseManager
                                    .saveTabItemData(
                                            context,
                                            "SRF_NUMBER",
                                            SRF_NO, _listDataHeader.get(0).applicationId,
                                            _listDataHeader.get(0).applicantId,
                                            "SIMSWAP_CUST_DATA", "-1", _listDataHeader.get(0).screentypeid, "", "-1",
                                            BaseDatabaseProvider
                                                    .getUri("TAB_ITEMS"),
                                            "");

                            try {

                                ListingItems item = new ListingItems();
                                item.application_id = _listDataHeader.get(0).applicationId;
                                item.applicant_id = _listDataHeader.get(0).applicantId;
                                item.screen_id = _listDataHeader.get(0).screentypeid;
                                Fragment fragment = new ListingDetailFragement();
                                Bundle bundle = new Bundle();
                                bundle.putString("Applicationid", item.application_id);
                                bundle.putString("applicant_id", item.applicant_id);
                                bundle.putString("screentypeid", item.screen_id);
                                bundle.putString("current_tab", "1");
                                bundle.putSerializable(
                                        "current_item",
                                        item);
                                fragment.setArguments(bundle);

                                ((ListingActivity) context).addFragement(fragment);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        Toast.makeText(context, jResponse.message, Toast.LENGTH_LONG)
                                .show();

                    }


                }
                break;

            default:
                break;
        }
    }

    // loader that fetches the listing configuration
    class GetListConfig extends AsyncTaskLoader<ArrayList<ListingFields>> {

        public GetListConfig(Context context) {
            super(context);

        }

        /**
         * addApplicationsInDatabase calls this directly, so the query runs on the caller's thread,
         * using the adapter's context rather than the loader's.
         */
        @Override
        public ArrayList<ListingFields> loadInBackground() {
            return DatabaseManager.getListConfig
                    (TabListAdapter.this.context);
        }

    }


    /*
     * Functionality to check the if All Regex fields filled and valid to call
     * TAB specific service
     */
    public boolean checkALLRegexFieldsinTab(Context mContext,
                                            String application_id, String applicant_id, String screen_id, String tabId) {


        // Unlike the mandatory check, this neither inserts defaults nor clears errors first. Every
        // tab button calls it before the mandatory check.
        return DatabaseManager.isRegexFieldsFilledInTAB(mContext, application_id, applicant_id, screen_id, tabId);

    }

    /*
     * Functionality to check the if All Mandatory fields filled to call TAB
     * specific service
     */
    public boolean checkAllMandatoryFilledsinTab(Context mContext,
                                                 String application_id, String applicant_id, String screen_id, String tabId) {

        // Defaults and error clearing cover the whole screen even though the check itself is
        // limited to tabId. Defaults go in first so that defaulted fields count as filled.
        DatabaseManager.insertDefaultValues(mContext, application_id,
                applicant_id, screen_id);

        DatabaseManager.clearAllErrors(mContext, application_id, applicant_id,
                screen_id);

        return DatabaseManager.isMandatoryFieldsFilledinTab(mContext,
                application_id, applicant_id, screen_id, tabId);
    }

    /**
     * Case-insensitive equality, with null on either side treated as a match: 98 and 98 give true,
     * 98 and 97 give false, and null and 97 give true.
     */
    public boolean comPareMobileNo(String oldMobileNo,
                                   String confirmOldMobileNo) {
        boolean mobileCheck = true;

        if (oldMobileNo != null && confirmOldMobileNo != null) {

            if (oldMobileNo.equalsIgnoreCase(confirmOldMobileNo)) {
                mobileCheck = true;
            } else {
                mobileCheck = false;
            }
        }


        return mobileCheck;

    }


    /**
     * A readonly value other than empty, Y or N is taken as the id of another field. When that
     * field has a non-empty stored value, this field renders read-only. Example: readonly OTHER_ID
     * with OTHER_ID stored as X makes the field a read-only TextView. Any exception counts as not
     * read-only.
     */
    private boolean checkFiledDependency(Configuration config) {
        boolean dependReadOnly = false;
        try {
            String dependentFieldId = config.readonly;

            if (dependentFieldId != null && !dependentFieldId.isEmpty() && !dependentFieldId.equalsIgnoreCase("Y") &&
                    !dependentFieldId.equalsIgnoreCase("N")) {

                String filedValue = DatabaseManager.getFieldValue(context, this._listDataHeader.get(0).applicationId, this._listDataHeader.get(0).applicantId,
                        this._listDataHeader.get(0).screentypeid, dependentFieldId);

                if (filedValue != null && !filedValue.isEmpty()) {

                    dependReadOnly = true;
                }
            }
        } catch (Exception e) {

        }

        return dependReadOnly;
    }

    /**
     * Builds a verification dialog with verify, resend and close actions that cannot be dismissed
     * by back press or outside touch. The verify click posts verify_rvc_call, and the reply closes
     * the dialog on success.
     */
    public void showOTPDialog(final String mobileNum, final String evdnumber) {
        verifyOtpDialog = new Dialog(context);
        verifyOtpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyOtpDialog.setContentView(R.layout.dialog_verify_rvc);
        edt_otp_value = (EditText) verifyOtpDialog
                .findViewById(R.id.edt_verify_otp_value);
        ImageView cancel_image = (ImageView) verifyOtpDialog
                .findViewById(R.id.btnCancel);
        TextView resentOTPLink = (TextView) verifyOtpDialog
                .findViewById(R.id.tv_otp_resend);

        Button btn_save = (Button) verifyOtpDialog
                .findViewById(R.id.btn_verify_otp);

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only exactly six characters pass: 12345 and 1234567 are both rejected with the
                // same toast. Length is the only check made on the input.
                if (edt_otp_value.getText().toString()
                        .length() > 0 && edt_otp_value.getText().toString().length() == 6) {

                    if (CommonUtils
                            .ifNetworkAvailable(context)) {

                        // At the limit the dialog closes, the counter resets, the whole
                        // application is deleted and the user returns to the main menu.
                        if (!CommonUtils.hasReachMaxRVCAttempt()) {

                            String request = WebServiceMethods
                                    .createVerifyRVCRequest(
                                            context,
                                            edt_otp_value.getText().toString(),
                                            mobileNum, evdnumber, _listDataHeader.get(0).applicantId);
                            new PerformPostAsyncTask(
                                    TabListAdapter.this,
                                    context, true, "Validating",
                                    "verify_rvc_call", request)
                                    .execute(CommonUtils
                                            .getCurrentActiveServerURL(context) + AppConstants.VERIFY_RVC);

                        }else {
                            verifyOtpDialog.dismiss();
                            CommonUtils.resetRVCAttempt();
                            DatabaseManager.deleteApplication(context,  _listDataHeader.get(0).applicationId,
                                    _listDataHeader.get(0).applicantId,  _listDataHeader.get(0).screentypeid);
                            ((ListingActivity) context).showMainMenuFragment(ModuleListingFragment.getSelectedModulePos());
                            Toast.makeText(
                                    context,
                                    "You have reached maximum RVC validation attempts",
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(
                                context,
                                "Please Check Internet Connection",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(
                            context,
                            "RVC should be of 6 digits.",
                            Toast.LENGTH_LONG).show();
                }

            }
        });

        resentOTPLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is closed and cleared before resending. The new generate_rvc_call
                // reply opens a fresh dialog.
                verifyOtpDialog.dismiss();
                edt_otp_value.setText("");
                callResendOTPRequestAPI(mobileNum, evdnumber);
            }
        });

        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtpDialog.dismiss();
            }
        });

        verifyOtpDialog.setCancelable(false);
        verifyOtpDialog.show();

    }

    /**
     * Sends the same request with the same label as the GET RVC button, only with the
     * authenticating progress text, so the reply is handled identically.
     */
    private void callResendOTPRequestAPI(final String mobileNum, final String evdnumber) {

        String request = WebServiceMethods.createGenerateRVCRequest(context, mobileNum, evdnumber, _listDataHeader.get(0).applicantId);

        new PerformPostAsyncTask(TabListAdapter.this,
                context, true, context.getString(R.string.authenticating_),
                "generate_rvc_call", request)
                .execute(CommonUtils
                        .getCurrentActiveServerURL(context) + AppConstants.GENERATE_RVC);

    }

}
