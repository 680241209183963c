/*
 * Lists the submenus of the menu chosen in MainMenuFragment and records which one the user taps.
 * The list is found by chaining two stored positions, the module position from
 * ModuleListingFragment and the menu position from MainMenuFragment, so both must be set before
 * the view is built. The adapter and the tapped position live in static fields that are read
 * through getSelectedMenu and getSelectedSubMenuPos. The options menu leads back to the main menu
 * grid.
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
import android.widget.ListView;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.SubMenuAdapter;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.model.Module.ModuleMenu;
import com.fendatro.corelib.model.Module.ModuleSubMenu;
import com.fendatro.corelib.utils.CommonUtils;

/**
 * Shows list of submenus of a a selected menu of a module
 * <br>
 * A main menu such as Ongoind contains 1 or more submenu based on apps.
 */
public class SubMenuFragment extends Fragment {
    private Context mContext;
    /**
     * Static so that getSelectedMenu can be called without an instance; it is replaced each time
     * onCreateView runs.
     */
    private static SubMenuAdapter _subMenuAdapter = null;
    /**
     * Stays at -1 until a submenu is tapped.
     */
    private static int _SelectedSubMenuPos = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sub_menu_list_fragment,
                container, false);
        setHasOptionsMenu(true);


        ListView _subMenuListView = (ListView) v
                .findViewById(R.id.lv_sub_menu);
        // For example, module position 2 and menu position 1 select the second menu of the third
        // allowed module, and that menu's submenus fill the list.
        _subMenuAdapter = new SubMenuAdapter(
                mContext,
                BaseLoginActivity
                        .getAllowedModules()
                        .get(ModuleListingFragment.getSelectedModulePos())
                        .get_menus()
                        .get(MainMenuFragment.getSelectedMenuPos())
                        .get_subMenus());
        _subMenuListView.setAdapter(_subMenuAdapter);

        _subMenuListView
                .setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pSelectedSubMenuPos, long id) {
                        // Saved before SubMenuSelected is called, so the activity can read the
                        // choice back via getSelectedSubMenuPos or getSelectedMenu.
                        _SelectedSubMenuPos = pSelectedSubMenuPos;
                        ((ListingActivity) getActivity()).SubMenuSelected();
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
        CommonUtils.hideKeyboard(mContext);
    }

    public static int getSelectedSubMenuPos() {
        return _SelectedSubMenuPos;
    }

    /**
     * Returns null when no view has been created yet; otherwise it asks the adapter for the item
     * at the stored position.
     */
    public static ModuleSubMenu getSelectedMenu() {
        ModuleSubMenu result = null;

        if (_subMenuAdapter != null)
            result = _subMenuAdapter.getSubMenuAt(_SelectedSubMenuPos);

        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((ListingActivity) mContext).getMenuInflater().inflate(
                R.menu.listing, menu);
        menu.findItem(R.id.menu_search).setVisible(false);// make the search button invisible
        menu.findItem(R.id.notifications).setVisible(false);
        menu.findItem(R.id.three_dots_item).setVisible(false);
        // Only the main menu home item is shown; the other three listing items are hidden.
        menu.findItem(R.id.mainmenuhome).setVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.mainmenuhome) {
            ((ListingActivity) getActivity()).showMainMenuFragment(MainMenuFragment.getSelectedMenuPos());
        }

        // Delegates to the superclass in every case, including after mainmenuhome has been
        // handled.
        return super.onOptionsItemSelected(item);
    }
}
