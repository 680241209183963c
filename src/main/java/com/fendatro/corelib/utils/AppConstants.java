/*
 * Collects the program's shared constants: relative service paths, request-type tags, JSON and
 * form field keys, screen and tab ids, feature flags, and a few lookup lists and maps that are
 * filled once when the class loads. The class declares no methods of its own, and other code reads
 * these fields directly. Static field initializers and static blocks run once, top to bottom, on
 * first use of the class, so any field another initializer reads, such as context for the service
 * paths, has to be declared above it. Final fields holding literals are compile-time constants
 * copied into callers when they compile, while non-final statics and the mutable lists and maps
 * can be reassigned or changed at runtime.
 */
package com.fendatro.corelib.utils;

import com.fendatro.corelib.model.ScanFieldMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Turns off every PMD rule for this class, so static-analysis findings in these declarations are
 * not reported.
 */
@SuppressWarnings("PMD")
public class AppConstants {
    /**
     * Lowercase key names such as routes, legs, steps and formatted_address are kept exactly as
     * spelled, because string keys match case-sensitively and a changed letter would stop a lookup
     * from matching.
     */
    public static final String WAYPOINT_ORDER = "waypoint_order" ;
    public static final String LEGS = "legs" ;
    public static final String POINTS = "points" ;
    public static final String POLYLINE = "polyline" ;
    public static final String STEPS = "steps" ;
    public static final String ROUTES = "routes" ;
    public static final String ROUTE = "route" ;
    public static final String LOCATION = "location";
    public static final String GEOMETRY = "geometry";
    public static final String REQUEST = "request";
    public static final String LNG = "lng";
    public static final String LAT = "lat";
    public static final String RESULTS = "results";
    public static final String FORMATTED_ADDRESS = "formatted_address";
    public static final String MAP_STATE = "state";
    /**
     * Default endpoint values are final literals and fixed at compile time, unlike FED_URL below,
     * which starts with the same text as DEFAULT_PING_FED_URL but is not final.
     */
    public static final String DEFAULT_BASE_URL = "https://service.customer.example/MobileServices";
    public static final String DEFAULT_PING_FED_URL = "https://mobileapp.company.example/PAMobileServer";
    public static final String DEFAULT_VALIDATOR_ID = "VolvoAuthNG";
    /**
     * Constants used for endpoint URLs
     */
    public static String FED_URL = "https://mobileapp.company.example/PAMobileServer";
    /**
     * Built from FED_URL once during class initialization; assigning a new FED_URL later does not
     * rebuild this string, so code that changes FED_URL would also have to recompute it.
     */
    public static String PING_FEDARATE_URL = FED_URL + "/GetAuthToken?";
    /**
     * Prefix shared by the service paths below. It has to stay above them because static
     * initializers run in textual order, and a path built before it is set would start with null,
     * e.g. nullsecurityServices/login.
     */
    private static String context = "/services/";
    /**
     * Each path is context plus a service and an operation, with no host, so LOGIN_URL is
     * /services/securityServices/login. Some paths end in a slash (PASS_RESET_URL, RECEIPT_URL)
     * and others do not, which matters to any caller that appends more segments.
     */
    public static String LOGIN_URL = context+"securityServices/login";
    public static String GENERATE_OTP = context+"OtpService/generateOtp";
    public static String VERIFY_OTP = context+"OtpService/verifyOtp";
    public static String LOG_OFF_URL = context+"securityServices/logout";
    public static String SERVER_VERIFY_URL = context+"securityServices/verifyURL";
    public static String PASS_RESET_URL = context+"securityServices/resetPass/";
    public static String GET_ALL_MASTERS_URL = context+"downloadDataServices/masterData/";
    public static String GET_ALL_ALLOCATIONS_URL = context+"downloadDataServices/applicationData/";
    public static String SYNC_APPLICATIONS_URL =  context+"DataSyncService/saveApplEntry/";
    public static String SIM_SWAP_SYNC_APPLICATION_URL =  context+"SimSwapSyncService/simSwapProcess/";
    public static String REVERI_SYNC_APPLICATIONS_URL =  context+"VerificationService/processRequest/";
    public static String RECEIPT_URL = context+"ReceiptService/getReceipt/";
    public static String GET_ALL_SCREEN_CONFIG_URL = context+"downloadDataServices/configData/";
    public static String GET_LIST_CONFIG_URL = context+"downloadDataServices/getListConfig/";
    public static String GET_ALL_NOTIFICATIONS = context+"NotificationService/getNotifications/";
    public static String ONLINE_SEARCH = context+"OnlineSearchService/search/";
    public static String DOC_UPLOAD_URL = context+"fileUploadServices/upload";
    public static String GET_USER_LIST = context+"UserListService/userList";
    public static String SAVE_USER_LOC = context+"UserListService/saveLocations";
    public static String INVOKE_EMAIL_URL = context+"UtilService/invoke";
    /**
     * Same text as VERIFY_OTP; likewise POS_LOGIN_URL equals LOGIN_URL, VALIDATE_LOCAL_DETAILS
     * equals VALIDATE_SUK and INNER_AGENT_VERIFY equals AGENT_VERIFY, so comparing these fields by
     * value cannot tell the paired names apart.
     */
    public static String VERIFY_OTPSERVER_URL = context+"OtpService/verifyOtp";
    public static String INVOKE_OTPSERVER_URL = context+"OtpService/getOtp";
    public static String IMAGE_DOWNLOAD_URL = context+"ImageService/getFile";
    public static String GET_AMORT_DATA = context+"AmortCalaculationService/getAmortData";
    public static String GENERATE_RVC = context+"VerifyService/generateRVC";
    public static String VERIFY_RVC = context+"VerifyService/verifyRVC";
    public static String GRD_ITEM = "";
    public static String PASS_ACTIVATE_URL = context+"securityServices/activate/";
    public static String ACTIVATE_POS_AGENCY_URL = context+"securityServices/activateAgency";
    public static String CREATE_POS_AGENT_URL = context+"securityServices/createAgent";
    public static String ACTIVATE_POS_AGENT_URL = context+"securityServices/activateAgent";
    public static  String POS_LOGIN_URL = context+"securityServices/login";
    public static String GET_USERS = context+"RetailerService/getUsers";
    public static String VERIFY_RETAILER = context+"RetailerService/verify";
    public static String REGISTER_RETAILER = context+"RetailerService/register";
    public static String REGISTER_RETAILER_EKYC = context+"RetailerService/ekyc";
    public static String AGENT_EKYC = context+"AgentService/ekyc";
    public static String AGENT_VERIFY = context+"AgentService/verify";
    public static String AGENT_CHANGE_STATUS = context+"AgentService/changeStatus";
    public static String GET_ADD_USERS = context+"AgentService/getAddAgents";
    public static String GET_MANGED_USERS = context+"AgentService/getManageAgents";
    public static String VALIDATE_SUK = context+"CafServices/validateSuk";
    public static String GET_SIMSWAP_SRF = context+"SimSwapService/getSRFNo";
    public static String VALIDATE_LOCAL_DETAILS = context+"CafServices/validateSuk";
    public static String INNER_AGENT_VERIFY = context+"AgentService/verify";
    public static String INNER_LOCAL_DETAIL_VERIFY = context+"VerifyService/verifyCustomerPinCode";
    public static String GENERATE_PDF = context + "MobilePDFService/savePDFEntry";
/**
 * Both attempt limits are 4 and not final, so they are read at runtime rather than inlined, and an
 * assignment anywhere changes the limit for all readers.
 */
public static int MAXIMUM_BIO_ATTEMPT = 4;
    public static int MAXIMUM_RVC_ATTEMPT = 4;
    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer. HashMap keeps no insertion order, so iterating may not list the four agent
     * actions in the order written, unlike the LinkedHashMap used for menuConfig.
     */
    public static final HashMap<String, String> iCAS_MANAGE_AGENT_MODULES =  new HashMap<String, String>(){{
        put("ADD_AGENT", "Add Agent");
        put("REMOVE_AGENT", "Remove Agent");
        put("BLOCK_AGENT", "Block Agent");
        put("UNBLOCK_AGENT", "Unblock Agent");
    }};
//  CALL TYPE CONSTANTS
public static final String VERIFY_RETAILER_CALL = "verify_retailer_call";
    public static final String LOCATION_CAPTURE_MIN_DISTANCE_IN_METER = "captureOnlyMoreThanDistance";
    public static final String LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE = "captureLocationAfterMinute";
    public static final String REGISTER_RETAILER_CALL = "register_retailer_call";
    public static final String AGENT_EKYC_ACTIVATE_CALL = "agent_ekyc_call";
    /**
     * The value is spelled custumer_ekyc_call, and any tag matched against it has to use that
     * exact spelling.
     */
    public static final String POS_EKYC_ACTIVATE_CALL = "custumer_ekyc_call";
    public static final String AGENT_AUTH_CALL_INNER = "agent_auth_call_inner";
    public static final String AGENT_CHANGE_STATUS_CALL = "change_agent_status";
    public static final String VALIDATE_SUK_CALL = "validate_suk_call";
    public static final String VALIDATE_SUK_CALL_INNER = "validate_suk_call_inner";
    public static final String AADHAAR_DATA_TAG = "PrintLetterBarcodeData";
    public static final String LOCAL_REFERENCE_CALL_INNER = "local_reference_call_inner";
    public static final String OFFLINE_LOGIN_CALL = "offline_login_call";
    public static final String GET_USERS_CALL = "get_users_call";
    public static final String DATAPOINTTHREADTIMER = "DATAPOINT_THREAD_TIMER";
    public static final String REPORT_EMAIL = "support@company.example";

    public static final String VALIDATE_SIM_SWAP_CALL = "validate_sim_swap_call";
    public static final String LOGIN_CALL = "login_call";
    public static final String AMORT_REQUEST = "amort_request";
    public static final String AMORT_CAL_CALL = "amort_cal_call";
    public static final String LOG_OFF_CALL = "log_off_call";
    public static final String SEARCH_SUMMARY_CALL = "search_Summary_Call";
    public static final String SYNC_SUMMARY_CALL = "sync_Summary_Call";
    public static final String APPLICATION_SYNC_CALL = "application_sync_call";
    public static final String FILTER_RETAIN_CALL = "filter_retain_call";
    public static final String FULL_RESET_CONFIG_CALL = "full_reset_config_call";
    public static final String UPDATE_CONFIG_CALL = "update_config_call";
    public static final String GEO_LOCATION_CALL = "geo_location_call";
    public static final String SINGLE_FETCH_CALL = "single_fetch_call";
    public static final String DATA_POINT_CALL = "data_point_call";
    public static final String PING_FEDARATE_CALL = "ping_federate_call";
    public static final String PING_FED_SERVER_VERIFIER_CALL = "ping_fed_server_verifier_call";
    public static final String GENERATE_OTP_CALL = "generate_otp_call";
    public static final String SEND_OTP_SERVER_CALL = "send_otp_server_call";
    public static final String SEND_OTP_EMAIL_CALL = "send_otp_email_call";
    /**
     * VERIFY_OTP_CAll and VERIFY_RVC_CAll end in a lowercase ll; references must use these exact
     * identifiers even though the values read verify_otp_call and verify_rvc_call.
     */
    public static final String VERIFY_OTP_CAll = "verify_otp_call";
    public static final String VERIFY_OTP_SERVER_CALL = "verify_otp_server_call";
    public static final String VERIFY_RVC_CAll = "verify_rvc_call";
    public static final String GENERATE_RVC_CALL = "generate_rvc_call";
    public static final String GENERATE_PDF_CALL = "generate_pdf_call";
    public static final String SERVER_VERIFIER_CALL = "server_verifier";
    public static final String DOC_UPLOAD_CALL = "doc_upload_call";
    public static final String GET_SEARCH_CALL = "get_search_call";
    public static final String GET_NOTIFICATIONS_CALL = "get_notifications_call";
    public static final String PASS_ACTIVATE_CALL = "pass_activate_call";
    public static final String PASS_RESET_CALL = "pass_reset_call";
    public static final String DOWNLOAD_IMAGE_CALL = "download_image_call";
    public static final String DOC_ID = "doc_id";
    public static final String DOC_PATH = "doc_path";
    public static final String GET_RECEIPT_CALL = "get_receipt_call";
    public static final String GET_RECEIPT_MOB_NO = "9000000000";
    /**
     * Product names are separated by commas with no padding, and a name may contain spaces. NVS
     * CDMA, PHOTON MAX, PHOTON MAX WIFI, PHOTON PLUS and PHOTON WHIZ are in both lists. A
     * substring test for PHOTON MAX would also match PHOTON MAX WIFI, whereas splitting on commas
     * and comparing whole names would not.
     */
    public static final String PRODUCT_VALIDATION_MEID = "BLACKBERRY NON RUIM,CDMA MOBILE-NON RUIM,NVS CDMA,PHOTON MAX,PHOTON MAX WIFI,PHOTON PLUS,PHOTON WHIZ";
    public static final String PRODUCT_VALIDATION_EMAIL_MOBILE = "DONGLE,DONGLE WIFI,NVS CDMA,NVS GSM,PHOTON MAX,PHOTON MAX WIFI,PHOTON PLUS,PHOTON WHIZ";
    public static final String SCREEN_SUMMARY = "";
    public static final String SCREEN_RECEIPT_SUMMARY = "ReceiptHistory_View";
    /**
     * The text ends with a space after is, so anything appended directly, e.g. a six-digit code,
     * stays separated from the last word.
     */
    public static final String OTP_SMS_BODY = "Dear Customer, One Time Password (OTP) to complete your loan application is ";
    public static final String OTP_SMS_STATUS_SUCCESS = "OTP_SENT_SUCCESSFULLY";
    public static final String OTP_SMS_STATUS_SMS_ERROR = "ERROR_SENDING_OTP";
    public static final String OTP_SMS_SUCCESS_MESSAGE="OTP has been sent to customer. Please enter it in the loan application to be able to mark it as complete";
    public static final String OTP_SMS_STATUS="OTP";
    public static final String OTP_SMS_FAILED_MESSAGE = "You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.";
    public static final String OTP_FAILED_MESSAGE = "You must enter the OTP sent to customer to mark this application as complete.";
    public static final String OTP_FAILED_TITLE="OTP Missing or Incorrect !";
    public static final String SMS_SERVICE_NOT_AVALIABLE_MSG = "Sms Service not avaliable you cant send OTP.";
    public static final String QUERY_KEY = "QUERY";
    public static final String PARAMETER_ARRAY_KEY = "PARAM_ARRAY";
    public static final String APP_ID = "app_id";
    public static final String PING_FEDERATE_CLIENT_ID = "ClientName";
    /**
     * The value password matches the grant_type name that OAuth 2.0 uses for the resource-owner
     * password grant.
     */
    public static final String PING_FEDERATE_GRANT_TYPE = "password";
    public static final String AUTHENTICATION = "authentication";
    public static final String EXTRADETAILS = "extraDetails";
    public static final String GRD_SKIP_DTLS = "grdskipdtls";
    public static final String VISIBLE = "visible";
    public static final String FIELDS = "fields";
    public static final String GRIDS = "grids";
    public static final String GRID_ROWS = "grid_rows";
    public static final String TAB_SEARCH = "TAB_SEARCH";
    public static final String SEARCH_REQUEST_TYPE = "TYPE_SEARCH";
    public static final String SYNC_APP_DAYS = "keepsyncappsinlistfordays";
    public static final String SYNC_ERROR_APP_DAYS = "keepsyncerrorappsinlistfordays";
    /**
     * Three grid ids in one comma-separated string: GRID_SEARCH, GRID_SEARCH_CUS and
     * GRID_SEARCH_APP.
     */
    public static final String GRD_SEARCH = "GRID_SEARCH,GRID_SEARCH_CUS,GRID_SEARCH_APP";
    /**
     * Status values mix case styles (Completed, InComplete, sync_completed, SyncError).
     * String.equals is case-sensitive, so Completed here does not equal COMPLETED further down.
     */
    public static final String STATUS_COMPLETED = "Completed";
    public static final String STATUS_INCOMPLETE = "InComplete";
    public static final String STATUS_SYNC_COMPLETED = "sync_completed";
    public static final String STATUS_SYNC_ERROR = "SyncError";
    public static final String STATUS_SYNC_IN_PROGRESS = "SyncInProgress";
    public static final String APPLICATIONS = "Applications";
    public static final String FIELD = "Field";
    public static final String PMTMODE = "pmtmode";
    public static final String ADJ_TOWARDS = "AdjTwd";
    public static final String ADJ_AMOUNT = "Amt";
    public static final String AMOUNT = "amount";
    public static final String INFO = "Info";
    /**
     * FIELD_PHONE_NO is phone1 while COLLECTION_FIELD_MOBILE_NO is Phone1; they differ only in
     * case, and FIELD_EMAIL and FIELD_EMAIL_SENT share the same text, email.
     */
    public static final String FIELD_PHONE_NO = "phone1";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_EMAIL_SENT = "email";
    public static final String GRD_SUMMARY_PAYMENTS="summaryreport";
    public static final String GRD_REC_PAYMENTS="recpayments";
    public static final String GRD_RECHISTORY_PAYMENTS="receipthistory";
    public static final String GRDINSAMT="grdInsAmt";
    public static final String GRDMAINAMT="grdMainAmt";
    public static final String GRD_FIXED_TENOR_RATE = "grdFixedTRate";
    public static final String GRD_SKIP_INSTAL="grdskipinstal";
    public static final String COLLECTIONDETAILS="CollectionDetails";
    public static final String GRID_PTPGRID="ptpgrid";
    public static final String AMORTDETAILS="AmortDetails";
    public static final String APPLICATION_ID_RECEIPT = "applicationId";
    public static final String APPLICANT_ID_RECEIPT = "applicantId";
    /**
     * Three different spellings of an application id key, Applicationid here, application_id next
     * and applicationId for receipts. Each matches only its own exact text.
     */
    public static final String APPLICATION_ID = "Applicationid";
    public static final String APPLICATIONID = "application_id";
    public static final String APPLICANT_ID = "applicant_id";
    public static final String COLLECTION_FIELD_MOBILE_NO="Phone1";
    public static final String GRIDID_ASSETDETILS="grdasstdtls";
    /**
     * Both receipt flags hold N, so a check against either constant gives the same result.
     */
    public static final String RECEIPT_OFFLINE = "N";
    public static final String RECEIPT_OFFLINE_ONLINE = "N";
    /**
     * Field ids are kept verbatim, including the part after the dollar sign; MOBILE_NUMBER_FOR_OTP
     * ends with the same qualifier text.
     */
    public static final String APPLICANT_FIRST_NAME = "FIRSTNME$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B";
    public static final String APPLICANT_LAST_NAME = "LASTNME$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B";
    public static final String APPLICANT_NAME = "NM";
    public static final String TABS_ARRAY = "tab_array";
    public static final String TAB_FIELDS = "tab_fields";
    public static final String TAB_ID = "tab_id";
    public static final String SUB_TAB_ID = "subtabid";
    public static final String SCREEN_TYPE_ID = "screentypeid";
    public static final String ROW_ID = "rowid";
    public static final String _SYSDATE = "_SYSDATE";
    public static final String FIRST_NAME = "fnm";
    public static final String LAST_NAME = "lnm";
    public static final String USERID = "USERID";
    public static final String EKYC_PRODUCT_TYPE = "EKYC_PRODUCT_TYPE";
    public static final String EKYC_OPEN_APPLICATION = "OPEN_APPLICATION_ID";
    public static final String UNIQUE_ID = "uniqueID";
    public static final String GRID_ID = "grid_id";
    public static final String DBKEY_TAB = "tabAccount";
    public static final String DBKEY_KEYFLD = "BC";
    public static final String DBKEY_SCREEN = "OV";
    public static final int FILTER_RETAIN_COUNT = 3;
    public static final String SCREEN = "screen";
    /**
     * Final boolean flags are compile-time constants: they are copied into every class that reads
     * them, and a branch guarded by a false constant may be dropped when compiling. Changing one
     * therefore means recompiling those readers, not just this class.
     */
    public static final boolean DASHBORD_ENABLED = false;
    public static final String MAP = "map";
    public static final boolean MAP_ENABLED = false;
    /**
     * Same text as FIELDS, so either constant reads the same fields key.
     */
    public static final String FI_FIELDS_ARRAY = "fields";
    public static final boolean DELETE_DOCS = true;
    public static final boolean DELETE_APP = true;
    public static final String SEARCH_SUMMARY_VIEW = "SUMMARYVIEW";
    public static final String POS_ACTIVATE_CALL = "pos_activate_call";
    /**
     * Two error codes held in one comma-separated string, with no spaces between them.
     */
    public static final String ERRORCODE_BYPASS = "SVR-028,SVR-029";


    /**
     *
     * Constants used for http connections
     */
    public static final String GET_FETCH_ALLOCATION = "FETCH_ALLOCATION_CALL";
    /**
     * Status words are lowercase; a response carrying Success or SUCCESS would not equal these
     * under a case-sensitive comparison.
     */
    public static final String SUCCESS_STATUS = "success";
    public static final String FAILURE_STATUS = "failure";
    public static final String MARK_AS_COMPLETE_LOCATION = "mark_as_complete_loc";

    public static final String ADD_TO_LIST = "add_to_list";

    public static final String TRACK_RECORDS = "track_records";
    public static final String TRACK_RECORD = "track_record";
    public static final String TRACK_DATE = "date";
    public static final String USB_CONNECT_KEY =  "";

    /**
     * These flags are held as the text NO rather than as booleans, so a check has to compare
     * strings, while the OTP_BY_SERVER-style flags further down are real booleans.
     */
    public static final String IS_IMEI_ENABLE = "NO";
    public static final String ENV = "P";

    /*
        GRIDs
    */
    public static final String GRD_STEP_PAYMENT="grdsteppayment";
    public static final String GRD_STEP_PAY_DTLS="grdsteppaydtls";
    public static final String OTHER_ACC_GRID_ID="othraccounts";
    public static final String OTP_ACTIVE = "NO";
//    ----------------------------app Id -----------------

    public static final String APP_ID_COLLECTION = "COLLECTION";
    public static final String APP_ID_APPLICATION_ENTRY = "APPENTRY";
    public static final String APP_ID_FIELD_INVESTIGATION = "FIELDVERI";
    public static final String APP_ID_LEAD_MANAGEMENT = "LEADMANAGEMENT";
    public static final String APP_ID_QUOTATION = "QUOTATION";
    public static final String APP_ID_STOCK_AUDIT = "STOCKAUDIT";

    /**
     * Six module ids, each mapped to false. The reference is final but the map is not, so put can
     * change the flags at runtime; HashMap is not synchronized, so updates from several threads
     * would need outside locking.
     */
    public static final HashMap<String, Boolean> ALLOCATION_CALL = new HashMap<String, Boolean>(){{
        put(APP_ID_COLLECTION, false);
        put(APP_ID_APPLICATION_ENTRY, false);
        put(APP_ID_FIELD_INVESTIGATION, false);
        put(APP_ID_LEAD_MANAGEMENT, false);
        put(APP_ID_QUOTATION, false);
        put(APP_ID_STOCK_AUDIT, false);
    }};
    /**
     * Starts empty; nothing in this class adds to it, so any contents come from code that fills it
     * at runtime.
     */
    public static final ArrayList<String> ALLOWED_MODULES = new ArrayList<>();

    public static final String SYSTEM_SETTINGS_SMSGATEWAYNO="smsgatewayno";
    public static final String SYSTEM_SETTINGS_SMSGATEWAY_KEYWORD="smskeyword";
    public static final String SYSTEM_SETTINGS_FORCETRACKON="forcetrackon";

    public static final String MENU_CALL = "Call";
    public static final String MENU_SMS = "SMS";
    public static final String MENU_EMAIL = "Email";
    public static final String MENU_MARK_COMPLETE = "Mark Complete";
    public static final String MENU_ROUTE = "Route";
    public static final String MENU_TAG = "Tag";
    public static final String MENU_SAVE_SUMMARY = "Save Summary";
    public static final String MENU_SCHEDULE = "Schedule";
    public static final String MENU_CONVERT_TO_APPENTRY = "Convert to AppEntry";
    public static final String MENU_RECEIPT = "Receipt";
    public static final String MENU_VALIDATE_STARTER_KIT = "Validate Starter Kit";
    public static final String MENU_VALIDATE_MEID = "Validate MEID";
    public static final String MENU_GENERATE_CAF_NUM = "Generate CAF Numner";
    public static final String MENU_ADD_EKYC = "Add Customer EKYC";
    public static final String MENU_DELETE = "Delete";

    /**
     * LinkedHashMap keeps insertion order, so iterating menuConfig yields the menu items in the
     * order the static block below puts them.
     */
    public static final LinkedHashMap<String, Boolean> menuConfig =  new LinkedHashMap<>();

    // Menu items and whether each one is shown
    static {
        // The map gets eleven entries, and only MENU_ADD_EKYC is true. MENU_SAVE_SUMMARY,
        // MENU_VALIDATE_MEID, MENU_GENERATE_CAF_NUM and MENU_DELETE get no entry, so get returns
        // null for them, and unboxing that null into a boolean throws NullPointerException.
        menuConfig.put(MENU_CALL, false);
        menuConfig.put(MENU_SMS, false);
        menuConfig.put(MENU_EMAIL, false);
        menuConfig.put(MENU_MARK_COMPLETE, false);
        menuConfig.put(MENU_ROUTE, false);
        // MENU_ADD_EKYC is put in sixth, so iteration lists it sixth, ahead of Validate Starter
        // Kit, Schedule, Tag, Convert to AppEntry and Receipt, even though its constant is
        // declared after theirs.
        menuConfig.put(MENU_ADD_EKYC, true);
        menuConfig.put(MENU_VALIDATE_STARTER_KIT, false);
        menuConfig.put(MENU_SCHEDULE, false);
        menuConfig.put(MENU_TAG, false);
        menuConfig.put(MENU_CONVERT_TO_APPENTRY, false);
        menuConfig.put(MENU_RECEIPT, false);
    }


    public static final String TAB_VISIT_DETAILS="tabfollupdtls";
    public static final String TAB_SUK = "PROVIDER_INFO";
    public static final String RVC_TAB = "REVERIFICATION_OTP";
    public static final String RVC_SECTION = "SECTION_RE_OTP";
    public static final String READ_ONLY = "read_only";
    public static final String CURRENT_ITEM = "current_item";
    public static final String SIM_SWAP_SRF_TAB = "SIMSWAP_CUST_DATA";
    public static final String SRF_NUMBER = "SRF_NUMBER";
    public static final String SIM_SWAP_SRF_SECTION = "SIMSWAP_CUST_DETAILS";
    public static final String AUTOSYNORWIFI = "autoSyncOverWiFi";
    public static final String AUTOSYNORDATA = "autoSyncOverData";
    public static final String SYNIORWIFDATA = "syncIntervalOverWiFi";
    public static final String SYNIORDATA = "syncIntervalOverData";
    public static final String AUTONOTIWIFI = "autoNotificationOverWiFi";
    public static final String AUTONOTIORDATA = "autoNotificationOverData";
    public static final String NTITORWIFIDATA = "notificationIntervalOverWiFi";
    public static final String NOTIOVERDATA = "notificationIntervalOverData";
    public static final String IMGCOMPSIZE = "imageCompressionSize";
    public static final String AUTOIMGCOM = "autoImageCompression";
    public static final String CURRENT_TAB = "current_tab";
    public static final String CONFIGURED_OTP_FIELD_ID = "APLCTNCUSTOTP$APENTRY_APLCTN_LOAN";
    public static final String GENERATED_OTP_FIELD_ID = "GENERATED_OTP";
    public static final String MOBILE_NUMBER_FOR_OTP = "REGPHNNO$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B";
    public static final String GENERATED_OTP_CHANNEL_ID = "OTP_CHANNEL";
    public static final String CUSTOMER_NUM_ID = "LCNO";
    public static final String CASE_UNIQUE_ID = "unique_id";
    public static final String TRACKED_LOCATION = "tracked_location";
    public static final String ALERT_BOX = "alert_box_dialog";
    public static final String WEBVIEW_URL = "webview_url";
    public static final String OTP_enabledScreeenId = "";
    /**
     * Server and SMS delivery are on and email is off; as final booleans these are inlined into
     * readers at compile time.
     */
    public static final boolean OTP_BY_SERVER  = true;
    public static final boolean OTP_BY_SMS  = true;
    public static final boolean DOC_BROWSE_ENABLED  = false;
    public static final boolean DOC_CAPTURE_ENABLED  = true;
    public static final boolean OTP_BY_EMAIL  = false;
    public static final boolean FPS_USB = true;
    public static final String WARN_UPGRADE = "WARN_UPGRADE";
    public static final String WARN_UPGRADE_OPT = "WARN UPGRADE";
    public static final String WARN_UPGRADE_TITLE = "OPTIONAL UPGRADE";
    public static final String FORCE_UPGRADE = "FORCE_UPGRADE";
    public static final String FORCE_UPGRADE_REQ = "FORCE UPGRADE";
    public static final String FORCE_UPGRADE_TITLE = "MANDATORY UPGRADE";
    public static final int LOCATION_CAPTURE_TIME = 10;
    public static final int LOCATION_SAVE_TIME = 30;
    public static final int DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE = 30;
    public static final int DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_METER = 5;
    public static final String CONNECTION_TYPE = "IS_MNP_CONNECTION";
    public static final String CUSTOMER_CONNS_TOTAL = "CUSTOMER_CONNS_TOTAL";
    public static final int showTooltipforROFieldLengthOver = 50;
    public static final String DATA_POINT_RADIUS = "datapointradius";
    public static final int FINGERPRINT_QUALITY = 50;

    public static final boolean isSupperVisory = false;
    public static final boolean isLoginWithPingFederate = false;
    /**
     * Fifteen uppercase extensions with no dots. TIF is a prefix of TIFF and DOC of DOCX, so only
     * a whole-entry comparison after splitting on commas tells them apart, and a lowercase jpg
     * matches only if case is ignored.
     */
    public static final String ALLOWED_FILE_FORMATS = "JPG,JPEG,PNG,BMP,TIFF,TIF,GIF,PDF,DOC,DOCX,PPT,PPTX,XLS,XLSX,ZIP";
    public static final int MFS_VER = 41;
    public static final String UPDATE= "UPDATE";
    public static final String UPDATE_SINGLE= "UPDATESINGLE";
    public static final String ALL_UPDATE= "ALL";
    public static final String COMPLETED = "COMPLETED";
    public static final String UPC_GENERATION_DATE = "UPC_GENERATION_DATE";
    /**
     * The product is computed in int and then widened to long: 1000*60*60*24*15 = 1,296,000,000
     * ms, which is 15 days. That stays within int range up to a factor of 24 days (2,073,600,000).
     * At 25 days, 2,160,000,000 would wrap before widening.
     */
    public static final long UPC_NEXTDAY_MILISECOND = 1000*60*60*24*15;
    /**
     * Thirteen field ids, including IS_MNP_CONNECTION (the value of CONNECTION_TYPE) and
     * UPC_GENERATION_DATE. MOBILE_NO is a substring of OLD_MOBILE_NO and CHOICE_MOBILE_NO, so a
     * contains test on the whole string matches more fields than an exact match per entry.
     */
    public static final String READONLY_SUK_FIELD = "IS_MNP_CONNECTION,MOBILE_NO,SERIAL_NO,OLD_MOBILE_NO,CONFIRM_OLD_MOBILE_NO,FULL_SERIAL_NO,UNIQUE_PORTING_CODE,UPC_GENERATION_DATE,CONNECTION_TYPE,CHOICE_MOBILE_NO,CHOICE_FULL_SERIAL_NO,VANITY_MOBILE_NO,VANITY_FULL_SERIAL_NO";
    /**
     *
     * Constants used for Inner View Calls
     */
    public static final String INNER_AGENT_AUTH_TAB = "INNER_AGENT_AUTH_TAB";
    /**
     * Tab, section and field ids for the inner agent-auth and local-reference views;
     * INNER_AGENT_OS_EKYC_CODE and INNER_AGENT_OS_EKYC_DT hold values without the INNER_ prefix.
     */
    public static final String INNER_AGENT_AUTH_SECTION = "INNER_AGENT_AUTH_SECTION";
    public static final String INNER_AGENT_AADHAAR_NUMBER = "INNER_AGENT_AADHAAR_NUMBER";
    public static final String INNER_AGENT_OS_EKYC_CODE = "AGENT_OS_EKYC_CODE";
    public static final String INNER_AGENT_OS_EKYC_DT = "AGENT_OS_EKYC_DT";
    public static final String INNER_AGENT_AUTH_STATUS = "INNER_AGENT_AUTH_STATUS";
    public static final String INNER_LOCAL_REFERENCE_TAB = "LOCAL_REFERENCE_TAB";
    public static final String INNER_LOCAL_REFERENCE_SECTION = "LOCAL_REFERENCE_DETAILS";
    public static final String INNER_LOCAL_ADDRESS_SECTION = "CUST_LOCAL_REFERENCE_ADDRESS";
    public static final String INNER_LOCAL_REFERENCE_STATUS = "LOCAL_REFERENCE_STATUS";
    public static final String SCREENS_TO_HAVE_CONVERT_BUTTON = "";
    public static final String SCREENS_TO_BE_CONVERT = "";

    public static final String SCREEN_APENTRY_SEARCH_CUSTOMER = "CAS_SEARCH_CUSTOMER";
    public static final String SCREEN_APENTRY_APPROVE_CUSTOMER = "CAS_APPROVE_CUSTOMER";
    public static final String SCREEN_APENTRY_ADD_CUSTOMER = "CAS_ADD_CUSTOMER";
    public static final String SCREEN_APENTRY_SEARCH_AGENT = "CAS_SEARCH_AGENT";
    public static final String SCREEN_APENTRY_MANAGE_AGENT = "CAS_MANAGE_AGENT";
    public static final String SCREEN_APENTRY_ADD_AGENT = "CAS_ADD_AGENT";
    public static final String SCREEN_APENTRY_SEARCH_USER = "CAS_SEARCH_USER";
    /**
     * Concatenating two final String constants is itself a compile-time constant, so this becomes
     * CAS_SEARCH_CUSTOMER,CAS_SEARCH_RE_CUSTOMER,CAS_SEARCH_SIMSWAP_CUSTOMER; the add and agent
     * lists are built the same way.
     */
    public static final String ALL_SCREEN_CUSTOMER_SEARCH = SCREEN_APENTRY_SEARCH_CUSTOMER + ",CAS_SEARCH_RE_CUSTOMER,CAS_SEARCH_SIMSWAP_CUSTOMER";
    public static final String ALL_SCREEN_CUSTOMER_ADD = SCREEN_APENTRY_ADD_CUSTOMER + ",CAS_ADD_RE_CUSTOMER,CAS_ADD_SIMSWAP_CUSTOMER";
    public static final String ALL_SCREEN_AGENT_SEARCH = SCREEN_APENTRY_SEARCH_AGENT + ",CAS_SEARCH_RE_AGENT,CAS_SEARCH_SIMSWAP_AGENT";
    public static final String SCREEN_APPENTRY_OVERLAY_ECAF = "CAS_ADD_CUSTOMER_ECAF";

    /**
     * The COLLECTION screen constants hold the SIMSWAP screen ids, and the FIELDVERI ones below
     * hold the RE screen ids, so they share values with entries in the ALL_SCREEN lists above.
     */
    public static final String SCREEN_COLLECTION_SEARCH_CUSTOMER = "CAS_SEARCH_SIMSWAP_CUSTOMER";
    public static final String SCREEN_COLLECTION_SEARCH_AGENT = "CAS_SEARCH_SIMSWAP_AGENT";
    public static final String SCREEN_COLLECTION_ADD_CUSTOMER = "CAS_ADD_SIMSWAP_CUSTOMER";
    public static final String SCREEN_COLLECTION_OVERLAY_ECAF = "CAS_ADD_SIM_SWAP_CUSTOMER_ECAF";

    public static final String SCREEN_FIELDVERI_SEARCH_CUSTOMER = "CAS_SEARCH_RE_CUSTOMER";
    public static final String SCREEN_FIELDVERI_SEARCH_AGENT = "CAS_SEARCH_RE_AGENT";
    public static final String SCREEN_FIELDVERI_ADD_CUSTOMER = "CAS_ADD_RE_CUSTOMER";
    public static final String SCREEN_FIELDVERI_ADD_AGENT = "CAS_ADD_RE_AGENT";
    public static final String SCREEN_FIELDVERI_OVERLAY_ECAF = "CAS_ADD_RE_CUSTOMER_ECAF";


    /**
     * Evaluates to CAS_ADD_CUSTOMER,CAS_ADD_RE_CUSTOMER, so the SIMSWAP add screen is not in this
     * list.
     */
    public static final String EKYC_enabledScreeenId = SCREEN_APENTRY_ADD_CUSTOMER  + ",CAS_ADD_RE_CUSTOMER";
    public static final String AADHAAR_SEARCH_REQUEST_TYPE = "AADHAAR";

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 101;


    /**
     * Capture has ordinal 0 and Verify 1. valueOf is case-sensitive, so valueOf("capture") throws
     * IllegalArgumentException.
     */
    public enum ScannerAction {
        Capture,
        Verify

    }

    public static final boolean REFRESH_ON_DETAIL_SCREEN = false;

    public static final boolean SYNC_ON_DETAIL_SCREEN = true;
     public static final boolean Flag_Hide_Notificationsetting = true;
     public static final boolean Flag_Hide_Syncsettings = false;
     public static final boolean Flag_Hide_Imagesizesetting = true;
     public static final boolean Flag_Hide_Urlsettings = true;
     public static final boolean SAVE_LOCATION_CALL = false;

    public static final boolean isSummaryViewEnabled = false;

//  Menu & Button Filtering
    public static ArrayList<String> screenTobeIgnore = new ArrayList<>();
    public static ArrayList<String> screenTobeHidden = new ArrayList<>();
    public static ArrayList<String> screenTabTohaveSearch = new ArrayList<>();
    /**
     * No static block adds to this list, so it is empty unless code elsewhere fills it.
     */
    public static ArrayList<String> screenTabTohaveCalc = new ArrayList<>();

    // EKYC MAPPING LIST
    public static ArrayList<ScanFieldMapping> QR_SCAN_FIELD = new ArrayList<>();
    public static ArrayList<ScanFieldMapping> QR_SCAN_UIDS = new ArrayList<>();



    static {
        // simNo and RSN each pair with three field ids (FULL_SERIAL_NO, SERIAL_NO and
        // CVP_FULL_SERIAL_NO), and imsiNo and IMSI both pair with MEID, so the list holds ten
        // entries for six distinct keys.
        QR_SCAN_FIELD.add(new ScanFieldMapping("simNo","FULL_SERIAL_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("simNo","SERIAL_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("imsiNo","MEID"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("mobileNo","MOBILE_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("RSN","FULL_SERIAL_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("RSN","SERIAL_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("IMSI","MEID"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("MDN","MOBILE_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("simNo","CVP_FULL_SERIAL_NO"));
        QR_SCAN_FIELD.add(new ScanFieldMapping("RSN","CVP_FULL_SERIAL_NO"));

    }

    static {
        // Two pairs: name with CUSTOMER_EKYC_CODE and uid with CUSTOMER_EKYC_UID, the same pairs
        // QR_SCAN_UID holds as a map.
        QR_SCAN_UIDS.add(new ScanFieldMapping("name","CUSTOMER_EKYC_CODE"));
        QR_SCAN_UIDS.add(new ScanFieldMapping("uid","CUSTOMER_EKYC_UID"));
    }

    public static String VERIFY_RETAILER_EKYC = "retailer_ekyc";
    public static String VERIFY_AGENT_EKYC = "agent_ekyc";
    public static String VERIFY_CUSTUMER_EKYC = "customer_ekyc";
    public static String E_CAF_NUMBER = "ECAF";
    public static String CHANNEL_TYPE = "CHANNEL_TYPE";


    public static String CIRCLE_TYPE = "LOC_POS_CIRCLE";
    public static String CHANNEL = "ECOM";
    /**
     * These attribute names have the same text as the simNo and mobileNo keys used in
     * QR_SCAN_FIELD.
     */
    public static String XML_ATTRIBUTE_SIM_NO = "simNo";
    public static String XML_ATTRIBUTE_MOB_No = "mobileNo";


    /**
     * HashMap keeps one value per key, and a later put replaces an earlier one, so simNo and RSN
     * end up mapped to SERIAL_NO. The map holds six entries and has no CVP_FULL_SERIAL_NO targets,
     * whereas the QR_SCAN_FIELD list keeps every pair.
     */
    public static final HashMap<String, String> QR_SCAN_FIELDS =  new HashMap<String, String>(){{
        put("simNo","FULL_SERIAL_NO");
        put("simNo","SERIAL_NO");
        put("imsiNo","MEID");
        put("mobileNo","MOBILE_NO");
        put("RSN","FULL_SERIAL_NO");
        put("RSN","SERIAL_NO");
        put("IMSI","MEID");
        put("MDN","MOBILE_NO");

    }};
    public static final HashMap<String, String> QR_SCAN_UID =  new HashMap<String, String>(){{
        put("name","CUSTOMER_EKYC_CODE");
        put("uid","CUSTOMER_EKYC_UID");
    }};

    public static   String POS_RESPONSE_EVD="POSEVDNUM";
    public static  String POS_RESPONSE_NAME = "POSNAME";

    static {
        // Seven search screen ids written as literals rather than through the SCREEN_ constants,
        // so changing a constant's value does not change these entries.
        screenTobeIgnore.add("CAS_SEARCH_AGENT");
        screenTobeIgnore.add("CAS_SEARCH_CUSTOMER");
        screenTobeIgnore.add("CAS_SEARCH_USER");
        screenTobeIgnore.add("CAS_SEARCH_RE_CUSTOMER");
        screenTobeIgnore.add("CAS_SEARCH_RE_AGENT");
        screenTobeIgnore.add("CAS_SEARCH_SIMSWAP_AGENT");
        screenTobeIgnore.add("CAS_SEARCH_SIMSWAP_CUSTOMER");
    }
    static {
        // Sixteen screen ids, including all seven ids in screenTobeIgnore. CAS_ADD_RE_AGENT
        // (SCREEN_FIELDVERI_ADD_AGENT) is not in this list.
        screenTobeHidden.add("CAS_ADD_CUSTOMER");
        screenTobeHidden.add("CAS_SEARCH_CUSTOMER");
        screenTobeHidden.add("CAS_APPROVE_CUSTOMER");
        screenTobeHidden.add("CAS_ADD_AGENT");
        screenTobeHidden.add("CAS_SEARCH_USER");
        screenTobeHidden.add("CAS_MANAGE_AGENT");
        screenTobeHidden.add("CAS_SEARCH_AGENT");
        screenTobeHidden.add("CAS_ADD_RE_CUSTOMER");
        screenTobeHidden.add("CAS_ADD_SIMSWAP_CUSTOMER");
        screenTobeHidden.add("CAS_SEARCH_RE_CUSTOMER");
        screenTobeHidden.add("CAS_SEARCH_RE_AGENT");
        screenTobeHidden.add("CAS_ADD_CUSTOMER_ECAF");
        screenTobeHidden.add("CAS_ADD_RE_CUSTOMER_ECAF");
        screenTobeHidden.add("CAS_ADD_SIM_SWAP_CUSTOMER_ECAF");
        screenTobeHidden.add("CAS_SEARCH_SIMSWAP_AGENT");
        screenTobeHidden.add("CAS_SEARCH_SIMSWAP_CUSTOMER");
    }


    static {
        // The literal matches the text of the TAB_SEARCH constant.
        screenTabTohaveSearch.add("TAB_SEARCH");
    }
    public static ArrayList<String> fieldsToBeMasked = new ArrayList<>();
    static {
        // Six field ids. CUSTOMER_EKYC_UID is also the target of the uid key in QR_SCAN_UIDS, and
        // INNER_AGENT_AADHAAR_NUMBER has the same text as the constant of that name.
        fieldsToBeMasked.add("CUSTOMER_EKYC_UID");
        fieldsToBeMasked.add("CUSTOMER_EKYC_GENDER");
        fieldsToBeMasked.add("CUSTOMER_EKYC_DOB");
        fieldsToBeMasked.add("LOC_CUSTOMER_EKYC_STATE");
        fieldsToBeMasked.add("LOC_CUSTOMER_EKYC_DIST");
        fieldsToBeMasked.add("INNER_AGENT_AADHAAR_NUMBER");
    }

}
