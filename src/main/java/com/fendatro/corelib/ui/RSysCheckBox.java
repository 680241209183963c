/*
 * A check box bound to one form field, either a top-level Configuration or one row of a
 * GridConfigItem column, that keeps the field's stored "Y" flag and its checked state in step.
 * Binding through setTag or setTagData runs performDataConfig, which copies the record's keys into
 * fields, shows the stored value and only then attaches the change listener. Each later toggle
 * runs saveAndRefresh: it writes the row to the TAB_ITEMS table, updates the in-memory record and
 * asks the attached grid adapter or, if none, the tab fragment to redraw. The adapter or fragment
 * has to be set before the user toggles for any refresh to happen.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fendatro.corelib.adapters.GridItemsAdapter;
import com.fendatro.corelib.adapters.GridItemsHorizontalAdapter;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;

import java.util.Calendar;

public class RSysCheckBox extends CheckBox {

    private Configuration mConfig;
    private GridConfigItem mGridConfig;
    /**
     * Row index within the grid column, kept as a string; it stays "-1" for a top-level binding
     * and goes to the database save as is.
     */
    private String gridSeq = "-1";
    private String _id;
    private String name;
    private String value;
    private String applicationId;
    private String applicantId;
    private String tabId;
    private String childTabid;
    private String dataType;
    private String gridId;
    private String screenId;
    private ListingDetailTabFragement fragment;
    /**
     * Held as Object so either grid adapter type fits; saveAndRefresh picks the refresh call with
     * instanceof.
     */
    private Object gridAdapter;
    Calendar calendar = Calendar.getInstance();

    public RSysCheckBox(Context context) {
        super(context);
    }

    public RSysCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSysCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RSysCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTagData(int position, Object config){
        performDataConfig(position, config);
    }
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // The plain setTag goes into the keyed path with key -1, so any tag set through the
        // framework also rebinds the view, and a grid item bound this way gets row -1.
        setTag(-1, tag);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(tag);
        performDataConfig(key, tag);
    }

    private void performDataConfig(int key, Object tag){
        // A tag of any other type leaves both records as they were and only rebinds. Once mConfig
        // is set it is checked first, so it takes precedence over a grid item bound later.
        if (tag instanceof Configuration) {
            mConfig = (Configuration) tag;
        } else if (tag instanceof GridConfigItem) {
            mGridConfig = (GridConfigItem) tag;
        }

        if (mConfig != null) {
            _id = mConfig.id;
            applicationId = mConfig.applicationId;
            applicantId= mConfig.applicantId;
            tabId= mConfig.tabid;
            childTabid= mConfig.childTabid;
            screenId=mConfig.screentypeid;
            dataType=mConfig.datatype;
            value=mConfig.value;
            name = mConfig.name;
        } else {
            _id = mGridConfig.colid;
            applicationId=mGridConfig.applicationId;
            applicantId= mGridConfig.applicantId;
            tabId= mGridConfig.tabId;
            childTabid= mGridConfig.childTabid;
            gridId= mGridConfig.gridid;
            // The key becomes the row index. For example, key 2 with values [Y, "", y] gives value
            // "y", which setValue shows as checked because the match ignores case.
            gridSeq= ""+key;
            screenId=mGridConfig.screentypeid;
            dataType=mGridConfig.datatype;
            if (mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq)) {
                value = mGridConfig.values.get(Integer.parseInt(gridSeq));
            }
            name = mGridConfig.desc;
        }
        // The stored value is shown while no listener is attached, so on any binding
        // setChecked does not write back to the database.
        this.setOnCheckedChangeListener(null);
        setDataToView();
        this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveAndRefresh(isChecked);
            }
        });
    }

    private void saveAndRefresh(boolean isChecked){
        String saveVal="";
        if(isChecked){
            saveVal = "Y";
        }
        // Checked saves "Y" and unchecked saves an empty string, not "N". The in-memory
        // Configuration below gets "N", while grid rows get the same empty string through saveVal;
        // setValue treats both as unchecked.
        DatabaseManager.saveTabItemData(getContext(), _id, isChecked ? "Y" : "", applicationId, applicantId, tabId, childTabid,
                screenId, gridId,gridSeq,BaseDatabaseProvider.getUri("TAB_ITEMS"), null);

        if(mConfig!=null){
            mConfig.value = (isChecked ? "Y" : "N");
        }else{
            CommonUtils.fillAndSet(Integer.parseInt(gridSeq),saveVal,mGridConfig.values);
        }
        // Only one refresh runs. GridItemsAdapter is given this row index,
        // GridItemsHorizontalAdapter is given none, and the fragment is used only when no adapter
        // is set.
        if(gridAdapter != null && gridAdapter instanceof GridItemsAdapter){
            ((GridItemsAdapter) gridAdapter).refreshData(Integer.parseInt(gridSeq),false);
        }else if(gridAdapter != null && gridAdapter instanceof GridItemsHorizontalAdapter){
            ((GridItemsHorizontalAdapter) gridAdapter).refreshData(false);
        }else if(fragment != null){
            fragment.refreshTab(mConfig);
        }
    }

    private void setDataToView() {
        // A top-level field hides the view three parents up with GONE, so it takes no space. A
        // grid cell hides only its direct parent with INVISIBLE, so the row keeps its layout, and
        // the parent is shown when the row has no flag.
        if(mConfig!=null){
            setText(mConfig.name);
            setValue(mConfig.value,mConfig.name);
            ((View)this.getParent().getParent().getParent()).setVisibility(mConfig.isInVisible?View.GONE:View.VISIBLE);
        }else{
            setText(mGridConfig.desc);
            if (mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq)) {
                setValue(mGridConfig.values.get(Integer.parseInt(gridSeq)),mGridConfig.desc);
            }
            if (mGridConfig.isInvisible != null && mGridConfig.isInvisible.size() > Integer.parseInt(gridSeq)) {
                ((View)this.getParent()).setVisibility(mGridConfig.isInvisible.get(Integer.parseInt(gridSeq))?View.INVISIBLE:View.VISIBLE);
            }else{
                ((View)this.getParent()).setVisibility(View.VISIBLE);
            }

        }
    }

    private void setValue(String value, String name){
        // Only "Y", in any case, checks the box; null, empty, "N" or any other string clears it.
        if (value != null && value.equalsIgnoreCase("Y")) {
            setChecked(true);
        } else {
            setChecked(false);
        }
    }
    /**
     * Used by saveAndRefresh only while no grid adapter is set.
     */
    public void setFrgamentObject(ListingDetailTabFragement fragement){
        this.fragment = fragement;
    }

    public void setGridAdapterObject(Object gridAdapter){
        this.gridAdapter = gridAdapter;
    }
}
