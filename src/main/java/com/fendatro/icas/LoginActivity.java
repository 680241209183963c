/*
 * Completes the OTP and login replies after BaseLoginActivity has handled them, and opens the main
 * screen after a good login. An OTP request goes to a DialogVerifyOTP, a verified OTP stores the
 * POS details and shows user activation, and a successful login runs openMainScreen.
 * openMainScreen rebuilds the menus of RefData's offered modules, saves them for the user and
 * reloads them into _appModules and AppConstants.ALLOWED_MODULES. It then replaces this activity
 * with MobilActivity.
 */
package com.fendatro.icas;

import android.content.Intent;
import android.widget.Toast;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseRead;
import com.fendatro.corelib.db.DatabaseUpd;
import com.fendatro.corelib.db.tables.AllowedMenuesTable;
import com.fendatro.corelib.db.tables.AllowedModulesTable;
import com.fendatro.corelib.db.tables.AllowedSubMenuTable;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.model.Module.ModuleMenu;
import com.fendatro.corelib.refData.RefData;
import com.fendatro.corelib.ui.ActivateUserDialog;
import com.fendatro.corelib.ui.DialogVerifyOTP;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.JsonResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The launcher: finishes the replies that BaseLoginActivity leaves open and opens the main screen
 * after a good login.
 */
public class LoginActivity extends BaseLoginActivity {

	/** The screen that each module's "*" menu opens. */
	private static final HashMap<String, String> NEW_APPLICATION_SCREENS = new HashMap<String, String>() {{
		// Modules without an entry here keep their "*" menu as it was copied from RefData.
		put("APPENTRY", "CAS_ADD_CUSTOMER");
		put("FIELDVERI", "CAS_ADD_RE_CUSTOMER");
		put("COLLECTION", "CAS_ADD_SIMSWAP_CUSTOMER");
	}};

	/** The search screens that each module's "SEARCH" menu lists as its sub-menu. */
	private static final HashMap<String, String[]> SEARCH_SCREENS = new HashMap<String, String[]>() {{
		// Each array becomes the screen list of the module's SEARCH menu, in this order.
		put("APPENTRY", new String[]{"CAS_SEARCH_CUSTOMER", "CAS_SEARCH_AGENT"});
		put("FIELDVERI", new String[]{"CAS_SEARCH_RE_CUSTOMER", "CAS_SEARCH_RE_AGENT"});
		put("COLLECTION", new String[]{"CAS_SEARCH_SIMSWAP_CUSTOMER", "CAS_SEARCH_SIMSWAP_AGENT"});
	}};

	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResult, String fromTag) {
		// super runs first for every tag, including tags the switch below ignores.
		super.onAsyncCompleteResponse(jsonResult, fromTag);
		switch (fromTag) {
		case "generate_otp_call":
			// checked and saved as the OTP dialog does it
			new DialogVerifyOTP(this, pos_evd_num, true, "").onAsyncCompleteResponse(jsonResult, fromTag);
			break;
		case "verify_otp_call":
			// Matches "success" in any case, unlike login_call; a null reply shows nothing.
			if (jsonResult != null && "success".equalsIgnoreCase(jsonResult.result)) {
				POS_DETAILS = jsonResult.info;
				SharedPrefsManager.setMemoryStringValue("POS_NAME", POS_DETAILS.get("POSNAME"));
				SharedPrefsManager.setMemoryStringValue("POS_AADHAAR_NO", POS_DETAILS.get("UID"));
				SharedPrefsManager.saveValue(this, "POS_CIRCLE", POS_DETAILS.get("CIRCLE"));
				new ActivateUserDialog(this).showAcivateUserDialog();
			} else if (jsonResult != null) {
				Toast.makeText(this, jsonResult.message, Toast.LENGTH_LONG).show();
			}
			break;
		case "login_call":
			if (jsonResult != null && "success".equals(jsonResult.result)) {
				openMainScreen(jsonResult.user.userid);
			} else {
				// Falls back to the fixed text when there is no reply or the reply has no message.
				Toast.makeText(this, jsonResult != null && jsonResult.message != null ? jsonResult.message
						: "Login failed, please try again", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	private void openMainScreen(String userId) {
		for (AppModule module : RefData._offeredModules) {
			ArrayList<ModuleMenu> menus = new ArrayList<ModuleMenu>();
			for (ModuleMenu offeredMenu : RefData._offeredMenues) {
				// Each menu is a new ModuleMenu built from the offered one, so reassigning its
				// screens does not reassign the offered menu's field.
				ModuleMenu menu = new ModuleMenu(offeredMenu);
				// For example, module APPENTRY's "*" menu gets the single screen CAS_ADD_CUSTOMER.
				if ("*".equals(menu.get_menuId()) && NEW_APPLICATION_SCREENS.containsKey(module.get_moduleId()))
					menu.screens = new ArrayList<String>(Collections.singletonList(NEW_APPLICATION_SCREENS.get(module.get_moduleId())));
				// FIELDVERI's SEARCH menu, for example, becomes type "menu" with
				// CAS_SEARCH_RE_CUSTOMER and CAS_SEARCH_RE_AGENT.
				if ("SEARCH".equals(menu.get_menuId()) && SEARCH_SCREENS.containsKey(module.get_moduleId())) {
					menu.set_menuType("menu");
					menu.screens = new ArrayList<String>(Arrays.asList(SEARCH_SCREENS.get(module.get_moduleId())));
				}
				menus.add(menu);
			}
			module.set_menus(menus);
		}
		DatabaseUpd.saveAllowedModules(this, userId, BaseDatabaseProvider.getUri(AllowedModulesTable.TABLE_NAME),
				BaseDatabaseProvider.getUri(AllowedMenuesTable.TABLE_NAME),
				BaseDatabaseProvider.getUri(AllowedSubMenuTable.TABLE_NAME), RefData._offeredModules);
		// Refilled from the database rather than RefData, so the list holds what was saved for
		// this user.
		_appModules.clear();
		_appModules.addAll(DatabaseRead.getAllowedModules(userId));
		// Cleared first so that module ids from an earlier login do not remain.
		AppConstants.ALLOWED_MODULES.clear();
		for (AppModule module : _appModules)
			AppConstants.ALLOWED_MODULES.add(module.get_moduleId());
		ModuleListingFragment.setSelectedModuleID("");
		startActivity(new Intent(this, MobilActivity.class));
		// Removes the login screen, so Back from MobilActivity does not return to it.
		finish();
	}
}
