/*
 * Shows the selected module's menus as a grid and records which menu the user taps, for the
 * activity and SubMenuFragment to read. The module is looked up by the position
 * ModuleListingFragment stored, in the list BaseLoginActivity returns. The adapter and chosen
 * position are kept in static fields, so getSelectedMenu can be called without a fragment
 * instance. A tap clears application data and biometric values, then tells ListingActivity to move
 * on; the options menu offers a route back to the module grid.
 */
package com.fendatro.corelib.fragements;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.MainMenuAdapter;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.model.Analytics.FragmentNameSelection;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.model.Module.ModuleMenu;
import com.fendatro.corelib.utils.CommonUtils;

/**
 * Shows a grid of all the main menus of a module such as ongoing, pending,
 * approved etc
 * @see SubMenuFragment
 * @see ModuleListingFragment
 */
public class MainMenuFragment extends Fragment {

    private Context _context;


    /**
     * Static so that getSelectedMenu works from other classes; it holds the adapter of the most
     * recently created view and stays null until onCreateView runs.
     */
    private static MainMenuAdapter _menuAdapter = null;
    /**
     * Stays at -1 until the user taps a menu; SubMenuFragment uses this value as an index into the
     * module's menu list.
     */
    private static int _SelectedMenuPos = -1;
    private String _moduleName = null;
    private String _moduleId = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ID is fetched again on every resume, so screen tracking reports whichever module is
        // selected at that moment.
        _moduleId = BaseLoginActivity.getAllowedModules().get(
                ModuleListingFragment.getSelectedModulePos()).get_moduleId();
        BaseApplication.getInstance().trackScreenView(
                FragmentNameSelection.getFragmentEnum(_moduleId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_menu_list_fragment, container, false);

        setHasOptionsMenu(true);
        _moduleName = BaseLoginActivity.getAllowedModules()
                .get(ModuleListingFragment.getSelectedModulePos()).get_moduleName();
        GridView _mainMenuGridView = (GridView) v.findViewById(R.id.gv_main_menu);
        _menuAdapter = new MainMenuAdapter(_context,
                BaseLoginActivity.getAllowedModules()
                        .get(ModuleListingFragment.getSelectedModulePos()).get_menus());
        _mainMenuGridView.setAdapter(_menuAdapter);
        _mainMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pSelectedMenuPos, long id) {

                // Stored before the activity is told, because the next fragment reads the position
                // back through getSelectedMenuPos.
                _SelectedMenuPos = pSelectedMenuPos;
                // Clears application data first so that edits left unsaved under one menu do not
                // carry over into the next.
                DatabaseManager.deleteAllApplication(_context);
                CommonUtils.removeBioMetricValues();
                ((ListingActivity) getActivity()).mainMenuSelected();
            }
        });

        return v;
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((ListingActivity) _context).getMenuInflater().inflate(
                R.menu.listing, menu);
        menu.findItem(R.id.menu_search).setVisible(false);// make the search
        // button invisible
        // as no need of
        // this button in this fragment
        menu.findItem(R.id.notifications).setVisible(false);
        menu.findItem(R.id.three_dots_item).setVisible(false);
        // Only the module home item stays visible; choosing it is handled in
        // onOptionsItemSelected.
        menu.findItem(R.id.moduleHome).setVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.moduleHome) {
            ((ListingActivity) getActivity()).showModuleListingFragment();
        }
        // Falls through to the superclass even after handling moduleHome, so the method returns
        // the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    public static int getSelectedMenuPos() {
        return _SelectedMenuPos;
    }

    public static ModuleMenu getSelectedMenu() {
        ModuleMenu result = null;

        if (_menuAdapter != null) {
            result = _menuAdapter.getMenuAt(_SelectedMenuPos);
        }

        return result;
    }
}
