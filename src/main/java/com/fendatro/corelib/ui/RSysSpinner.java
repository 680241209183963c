/*
 * Shows a list of master options as a dropdown inside a tab form and saves the user's choice. A
 * config object passed to setTag or setTagData is sorted by type and stored, then
 * setAdapter(String) copies its ids, picks the option list, error and saved value, fills the
 * adapter and selects that value. The reloadOnSet flag lets the selection callback that follows a
 * programmatic selection pass without saving. Later choices are written through DatabaseManager,
 * stored back as a position index, and the owning grid adapter or fragment is refreshed.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.GridItemsAdapter;
import com.fendatro.corelib.adapters.GridItemsHorizontalAdapter;
import com.fendatro.corelib.adapters.TabSpinnerAdapter;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;

/**
 * Custom Spinner Class used for Tab UI
 */
public class RSysSpinner extends Spinner {
    /**
     * Once a Configuration has been stored, setAdapter takes the form-field branch even if a
     * GridConfigItem arrives later.
     */
    private Configuration mConfig;
    private String _id;
    private String applicationId, applicantId, tabId, childTabid;
    private Object gridAdapter;
    private ListingDetailTabFragement fragment;
    private String screenId;
    private TabSpinnerAdapter adapter;
    private String error;
    private boolean reloadOnSet;

    public RSysSpinner(Context context) {
        super(context);
    }

    public RSysSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSysSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RSysSpinner(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTagData(int position, Object object) {
        performDataConfig(position, object);
    }

    @Override
    public void setTag(Object object) {
        // The one-argument form stores the tag and then routes through the two-argument override
        // with key -1, so both forms end in performDataConfig.
        super.setTag(object);
        setTag(-1, object);
    }

    @Override
    public void setTag(int key, Object object) {
        // The key is not used as a tag key here; the object is stored as the plain tag and the key
        // becomes the grid row sequence.
        super.setTag(object);
        performDataConfig(key, object);
    }

    private GridConfigItem mGridConfig;
    /**
     * Row index of a grid cell as a string, parsed with Integer.parseInt wherever a list is
     * indexed; "-1" until a grid config sets it.
     */
    private String gridId, gridSeq = "-1";
    /**
     * Backing list handed to TabSpinnerAdapter; saveAndReload reads the selected option's code
     * from it by position.
     */
    private ArrayList<Masters> masterArray = new ArrayList<Masters>();

    private ArrayList<Masters> tempMasters;

    private void performDataConfig(int position, Object object) {
        if (object instanceof Configuration) {
            mConfig = (Configuration) object;
        } else if (object instanceof GridConfigItem) {
            mGridConfig = (GridConfigItem) object;
        }
        // Turns the key into the row sequence, so key 3 becomes "3".
        setAdapter(position + "");
    }

    private void setAdapter(final String seq) {
        if (mConfig != null) {
            _id = mConfig.id;
            applicationId = mConfig.applicationId;
            applicantId = mConfig.applicantId;
            tabId = mConfig.tabid;
            childTabid = mConfig.childTabid;
            screenId = mConfig.screentypeid;

            tempMasters = mConfig.masterOptions;
            error = mConfig.error;

            ((View) getParent().getParent()).setVisibility(mConfig.isInVisible ? View.GONE : View.VISIBLE);
        } else {
            _id = mGridConfig.colid;
            applicationId = mGridConfig.applicationId;
            applicantId = mGridConfig.applicantId;
            tabId = mGridConfig.tabId;
            childTabid = mGridConfig.childTabid;
            gridId = mGridConfig.gridid;
            gridSeq = seq;
            screenId = mGridConfig.screentypeid;

            // Falls back to defaultMasterOptions when the per-row array is null, shorter than or
            // equal to the row index, or holds null at that index; with 2 rows and gridSeq "2",
            // the defaults are used.
            if (mGridConfig.gridMasterOptionsArray == null || mGridConfig.gridMasterOptionsArray != null && mGridConfig.gridMasterOptionsArray.size() <= Integer.parseInt(gridSeq) || mGridConfig.gridMasterOptionsArray.get(Integer.parseInt(gridSeq)) == null) {
                tempMasters = mGridConfig.defaultMasterOptions;
            } else {
                tempMasters = mGridConfig.gridMasterOptionsArray.get(Integer.parseInt(gridSeq));
            }

            if (mGridConfig.isInvisible != null && mGridConfig.isInvisible.size() > Integer.parseInt(gridSeq)) {
                ((View) getParent()).setVisibility(mGridConfig.isInvisible.get(Integer.parseInt(gridSeq)) ? View.INVISIBLE : View.VISIBLE);
            } else {
                ((View) getParent()).setVisibility(View.VISIBLE);
            }

            if (mGridConfig.errors != null && mGridConfig.errors.size() > Integer.parseInt(gridSeq)) {
                error = mGridConfig.errors.get(Integer.parseInt(gridSeq));
            }
        }

        // Data and selection are set before the listener is attached, and setSelectedMaster clears
        // reloadOnSet so the first callback does not save.
        setDataToSpinner();
        setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                saveAndReload(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    private void setDataToSpinner() {
        masterArray.clear();
        if (tempMasters != null)
            masterArray.addAll(tempMasters);
        adapter = new TabSpinnerAdapter(getContext(),
                R.layout.spinner_item, masterArray);
        setAdapter(adapter);
        if (mConfig != null) {
            setSelectedMaster(mConfig.value);
        } else {
            if (mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq)) {
                String retrivalValue = mGridConfig.values.get(Integer.parseInt(gridSeq));

                if (retrivalValue != null) {
                    if (retrivalValue.trim().length() <= 0) {
                        // A blank or null stored value is written back into the shared values list
                        // as "0", so the first option becomes the recorded value.
                        mGridConfig.values.set(Integer.parseInt(gridSeq), "0");
                    }
                } else {
                    mGridConfig.values.set(Integer.parseInt(gridSeq), "0");
                }

                setSelectedMaster(mGridConfig.values
                        .get(Integer.parseInt(gridSeq)));
            } else {
                setSelectedMaster("0");
            }

        }
    }

    private int setSelectedMaster(String valueprev) {
        // Marks the next onItemSelected as programmatic so saveAndReload skips saving it.
        reloadOnSet = false;
        int set = 0;
        try {
            // Values are stored as option positions; "2" selects the third option, while a
            // non-numeric value leaves set at 0.
            set = Integer.parseInt(valueprev);
        } catch (Exception e) {

        }
        setSelection(set);
        if (error != null && error.trim().length() > 0)
            post(new Runnable() {
                @Override
                public void run() {
                    View selectedView = getSelectedView();
                    if (selectedView != null)
                        ((TextView) selectedView.findViewById(R.id.tv_error)).setError(error);
                }
            });
        return set;
    }

    public void setFrgamentObject(ListingDetailTabFragement fragment) {
        this.fragment = fragment;
    }

    public void setGridAdapterObject(Object o) {
        this.gridAdapter = o;
    }

    private void saveAndReload(int position) {
        // Saves only user-driven changes; the option code at the chosen position is stored, not
        // the position.
        if (reloadOnSet) {
            int success = DatabaseManager.saveTabItemData(getContext(),
                    _id,
                    masterArray.get(position).code, applicationId,
                    applicantId, tabId, childTabid,
                    screenId, gridId, gridSeq,
                    BaseDatabaseProvider.getUri("TAB_ITEMS"),
                    null
            );
            if (success > 0) {
                if (mConfig != null) {
                    // The position index is kept in memory, matching what setSelectedMaster parses
                    // back on the next bind.
                    mConfig.value = "" + position;
                }
                if (mGridConfig != null)
                    CommonUtils.fillAndSet(Integer.parseInt(gridSeq), "" + position,
                            mGridConfig.values);

                // A grid adapter takes priority over the fragment; only when neither grid adapter
                // type is set does the fragment refresh its tab and reload from the database.
                if (gridAdapter != null && gridAdapter instanceof GridItemsAdapter) {
                    ((GridItemsAdapter) gridAdapter).refreshData(Integer.parseInt(gridSeq), false);
                } else if (gridAdapter != null && gridAdapter instanceof GridItemsHorizontalAdapter) {
                    ((GridItemsHorizontalAdapter) gridAdapter).refreshData(false);
                } else if (fragment != null && reloadOnSet) {
                    fragment.refreshTab(mConfig);
                    fragment.getDataFromDB(true);
                }
            }
        }
        // After the skipped programmatic callback, later selections are saved.
        if (!reloadOnSet)
            reloadOnSet = true;
    }

}
