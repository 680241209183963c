/*
 * Static reference data: a fixed catalog of app modules and module menus, built once when the
 * class is first loaded. The catalog is held in public, mutable lists that any caller can read or
 * change. Each entry pairs a code and a display label with three color strings and a drawable
 * icon.
 */
package com.fendatro.corelib.refData;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.model.Module.ModuleMenu;

import java.util.ArrayList;

public class RefData {

    public static ArrayList<AppModule> _offeredModules;
    public static ArrayList<ModuleMenu> _offeredMenues;



    static {

        _offeredModules  = new ArrayList<>();
        _offeredMenues  = new ArrayList<>();

        _offeredModules.add(new AppModule("APPENTRY","Customer On-boarding",null,"#ffffff", "#F56D23", "#F56D23", R.drawable.icon_customer_onboarding));
        _offeredModules.add(new AppModule("FIELDVERI","Re-Verification" ,null,"#ffffff", "#F56D23", "#F56D23", R.drawable.icon_verification_agent));
        _offeredModules.add(new AppModule("QUOTATION","Manage Agents",null,"#ffffff", "#F56D23", "#F56D23",R.drawable.manage_agent));
        _offeredModules.add(new AppModule("COLLECTION","Sim Swap",null, "#ffffff", "#F56D23", "#F56D23",R.drawable.icon_customer_onboarding));

        // This menu entry uses "*" for both its code and its label. Its type is "directInvoke",
        // where the other two entries use "Label".
        _offeredMenues.add(new ModuleMenu("*", "*", "directInvoke", null, null, "#ffffff", "#F56D23", "#F56D23", R.drawable.new_menu_1));

        _offeredMenues.add(new ModuleMenu("NEW","New","Label",null, null, "#ffffff", "#F56D23", "#F56D23", R.drawable.new_menu_1));

        _offeredMenues.add(new ModuleMenu("SEARCH","Search","Label",null, null, "#ffffff", "#F08C77", "#0099CC", R.drawable.searchmenu));

    }

}
