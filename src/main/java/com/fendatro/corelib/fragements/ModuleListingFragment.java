package com.fendatro.corelib.fragements;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.ModuleListFramgmentAdapter;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.model.Analytics.FragmentEnum;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.ui.DialogVerifyOTP;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;

/**
 * Shows a grid of modules otherwise known as apps that the user has access to.
 * Each module is shown as a tile (icon along with name).
 * @see MainMenuFragment
 */
public class ModuleListingFragment extends Fragment {

    private Context _context = null;
    /**
     * Static so that the table classes can prefix their table names with it. It stays empty until
     * a module is chosen.
     */
    private static String _selectedModuleID = "";
    private static String _selectedModuleName = "";
    /**
     * Index into BaseLoginActivity.getAllowedModules(). MainMenuFragment and SubMenuFragment index
     * that same list with it.
     */
    private static int _moduleSelectedPos = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.getInstance().trackScreenView(
                FragmentEnum.getModuleListing);
        // The grid is back: the drawer drops the rows of the module's screens (Tracking reads that module's settings).
        ((ListingActivity) getActivity()).resetLeftDrawer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if Login is successful and user has only 1 module allowed then take user to menu list fragement
        //directly from here and don't show a new separate screen of only one module.
        if (BaseLoginActivity.getAllowedModules().size() == 1) {
            // With a single module the grid is skipped. Position 0, its name and its ID are set, and the
            // main menu is shown straight from onCreate.
            _moduleSelectedPos = 0;
            _selectedModuleName = BaseLoginActivity.getAllowedModules().get(0).get_moduleName();
            setSelectedModuleID(BaseLoginActivity.getAllowedModules().get(0).get_moduleId());
            showNextActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.module_list_fragment, container, false);
        GridView _modulesGridView = (GridView) v.findViewById(R.id.gridview);
        // This list is edited in place below. The click handler looks modules up by position in
        // getAllowedModules(), so tiles and lookups line up only if both refer to the same list.
        ArrayList<AppModule> allowedModule = BaseLoginActivity.getAllowedModules();

        //Code for showing AddAgent, Remove Agent, Block Agent, Unblock Agent under Quotation module tile.

        //From the whole list of modules, only the QUOTATION module is replaced by the 4 tiles discussed above.
        //The remaining tiles under different modules are the same as before having the same properties.
        for (AppModule mModule : allowedModule) {
            // The match ignores case. Because of the break, only the first QUOTATION module is
            // expanded.
            if (mModule.get_moduleId().equalsIgnoreCase("QUOTATION")) {

                mModule.get_imageId();
                mModule.get_imageId();
                mModule.get_imageId();
                mModule.get_imageId();

                // The four agent tiles copy the quotation tile's colours, pass null as the third
                // argument and use their own icons.
                AppModule module_add_agent = new AppModule("ADD_AGENT",
                        "Register Agent",
                        null,
                        mModule.get_textColor(),
                        mModule.get_topColor(),
                        mModule.get_bottomColor(),
                        R.drawable.icon_register_agent);

                AppModule module_delete_agent = new AppModule("REMOVE_AGENT",
                        "Remove Agent",
                        null,
                        mModule.get_textColor(),
                        mModule.get_topColor(),
                        mModule.get_bottomColor(),
                        R.drawable.icon_remove_agent);

                AppModule module_bolck_agent = new AppModule("BLOCK_AGENT",
                        "Block Agent",
                        null,
                        mModule.get_textColor(),
                        mModule.get_topColor(),
                        mModule.get_bottomColor(),
                        R.drawable.icon_block_agent);

                AppModule module_unbock_agent = new AppModule("UNBLOCK_AGENT",
                        "Unblock Agent",
                        null,
                        mModule.get_textColor(),
                        mModule.get_topColor(),
                        mModule.get_bottomColor(),
                        R.drawable.icon_unblock_agent);

                // The new tiles are appended at the end. With modules [A, QUOTATION, B] the grid
                // becomes [A, B, Register, Remove, Block, Unblock].
                allowedModule.add(module_add_agent);
                allowedModule.add(module_delete_agent);
                allowedModule.add(module_bolck_agent);
                allowedModule.add(module_unbock_agent);


                int currentOrmPos = allowedModule.indexOf(mModule);
                // Removing by index after the appends keeps the other modules in their original
                // relative order.
                allowedModule.remove(currentOrmPos);
                // Ends the loop before the iterator advances again. Continuing after the add and
                // remove would throw ConcurrentModificationException.
                break;

            }
        }

        ModuleListFramgmentAdapter mAdapter = new ModuleListFramgmentAdapter(_context, allowedModule);
        _modulesGridView.setAdapter(mAdapter);
        _modulesGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Name, ID and position are all set before branching, so both the OTP
                        // dialog and the main menu see the tapped module.
                        _selectedModuleName = BaseLoginActivity
                                .getAllowedModules().get(position).get_moduleName();
                        setSelectedModuleID(BaseLoginActivity
                                .getAllowedModules().get(position).get_moduleId());
                        _moduleSelectedPos = position;
                        //check if selected module is one of the manage agent modules then open verify agent viewData otherwise
                        // load mainmenu fragment's view
                        if (AppConstants.iCAS_MANAGE_AGENT_MODULES.keySet().contains(_selectedModuleID)) {
                            // Manage-agent tiles, the keys of iCAS_MANAGE_AGENT_MODULES, open this
                            // dialog with the stored "EVD" value. They skip the application
                            // cleanup done in the other branch.
                            DialogVerifyOTP dialogVerifyOTP = new DialogVerifyOTP(_context, SharedPrefsManager.getStringValue(_context, "EVD"), false, _selectedModuleID);
                            dialogVerifyOTP.showOTPDialog();
                        } else {
                            //if new screen is to be opened, need to delete all the application which have not been saved.
                            //example, if user open application A for editing, does some changes, then without saving
                            //goes back to listing screen to select different application B...changes of application A should
                            //not persist.
                            DatabaseManager.deleteAllApplication(_context);
                            // Biometric values are cleared together with the unsaved applications
                            // before moving on.
                            CommonUtils.removeBioMetricValues();
                            showNextActivity();
                        }
                    }
                });

        return v;
    }

    /**
     * Called when user selects one of the listed module from the view
     */
    private void showNextActivity() {
        ((ListingActivity) getActivity()).showMainMenuFragment(_moduleSelectedPos);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(_context);
    }

    /**
     * Used to get the ID of the selected module
     */
    public static String getSelectedModuleID() {
        // Read by every module-scoped table class to build its table name.
        return _selectedModuleID;
    }

    /**
     * Used to set the ID of the selected module
     *
     * @param pSelectedModuleID
     */
    public static void setSelectedModuleID(String pSelectedModuleID) {
        _selectedModuleID = pSelectedModuleID;
        SharedPrefsManager.setMemoryStringValue("app_id", pSelectedModuleID);
    }

    /**
     * Used to get the selected position of the selected Moudle menu
     */
    public static int getSelectedModulePos() {
        return _moduleSelectedPos;
    }

    public static String getSelectedModuleName() {
        return _selectedModuleName;
    }


}
