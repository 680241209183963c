/*
 * Shows several choices from a list of master options in a read-only text field as comma-joined
 * descriptions, and saves their codes. Binding by tag copies a Configuration or GridConfigItem
 * into the fields and shows the stored value string as it is. The text watcher is attached after
 * that, so loading does not save. The dialog pre-ticks options whose description appears in the
 * current text. OK sets the text to the chosen descriptions, which fires the watcher to save the
 * comma-joined codes and write the same string back into the config.
 */
package com.fendatro.corelib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.IndexedMultiSelectionAdapter;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RSysMultiSelect extends EditText {

	private String _id;
	private String applicantId;
	private String applicationId;
	private String tabId;
	private String dataType;
	private String value;
	private String screenId;
	private String error;
	private String childTabid;
	private String gridId;
	/**
	 * Grid row as text; stays "-1" until a grid binding sets it.
	 */
	private String gridSeq = "-1";
	
	/**
	 * Refilled from tempMasters on each binding; the dialog marks and sorts this list in place.
	 */
	private ArrayList<Masters> masterArray = new ArrayList<Masters>();
	private ArrayList<Masters> tempMasters;
	
	private GridConfigItem mGridConfig;
	private Configuration mConfig;
	
	
	/**
	 * Set only by the dialog's OK button; the watcher reads it to build the codes it saves.
	 */
	private ArrayList<Masters> selMasters;
	private TextWatcher textWatcher;
	
    public RSysMultiSelect(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        
        setFocusable(false);
    }

    public RSysMultiSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        setFocusable(false);
    }

    public RSysMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setFocusable(false);
    }

    public RSysMultiSelect(Context context) {
        super(context);
        
        setFocusable(false);
    } 
    
    @Override
    public void setTag(Object tag) {
    	super.setTag(tag);
    	setTag(-1, tag);
    }
    
    @Override
    public void setTag(int seq, Object tag)
    {
    	super.setTag(tag);
    	
    	if(tag instanceof Configuration)
    	{
    		mConfig = (Configuration)tag;
    	}
    	else if(tag instanceof GridConfigItem)
    	{
    		mGridConfig = (GridConfigItem)tag;
    	}
    	
    	if(mConfig != null)
    	{
    		_id = mConfig.id;
    		applicationId = mConfig.applicationId;
    		applicantId = mConfig.applicantId;
    		tabId = mConfig.tabid;
    		childTabid = mConfig.childTabid;
    		screenId = mConfig.screentypeid;
    		dataType = mConfig.datatype;
    		value = mConfig.value;
    		tempMasters = mConfig.masterOptions;
    		error = mConfig.error;
    	}
    	else
    	{
    		_id = mGridConfig.colid;
    		applicationId = mGridConfig.applicationId;
    		applicantId = mGridConfig.applicantId;
    		tabId = mGridConfig.tabId;
    		childTabid = mGridConfig.childTabid;
    		gridId = mGridConfig.gridid;
    		// Row index as text; for example, seq 1 makes values.get(1) this row's stored string.
    		gridSeq = "" + seq;
    		screenId = mGridConfig.screentypeid;
    		dataType = mGridConfig.datatype;
    		
    		if(mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq))
    		{
    			value = mGridConfig.values.get(Integer.parseInt(gridSeq));
    		}
    		
    		// A row without its own options, or with a null entry, uses the column's default
    		// options.
    		if(mGridConfig.gridMasterOptionsArray != null && 
    				mGridConfig.gridMasterOptionsArray.size() > Integer.parseInt(gridSeq))
    		{
    			if(mGridConfig.gridMasterOptionsArray.get(Integer.parseInt(gridSeq)) != null)
    			{
    				tempMasters = mGridConfig.gridMasterOptionsArray.get(Integer.parseInt(gridSeq));
    			}
    			else
    			{
    				tempMasters = mGridConfig.defaultMasterOptions;
    			}
    		}
    		else
    		{
    			tempMasters = mGridConfig.defaultMasterOptions;
    		}
    		
    		if(mGridConfig.errors != null && 
    				mGridConfig.errors.size() > Integer.parseInt(gridSeq))
    		{
    			error = mGridConfig.errors.get(Integer.parseInt(gridSeq));
    		}
    	}
    	
		// A blank error calls nothing, so an earlier error stays shown.
		if(error != null && error.trim().length() > 0)
		{
			setError(error);
		}
    	
    	// The watcher of an earlier binding is taken off first, so showing the stored value does
    	// not save it again.
    	removeTextChangedListener(textWatcher);
    	// Runs before the watcher is added again, so the stored value is shown without being
    	// saved.
    	setDataToView();
    	
    	setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectionDialog();
			}
		});
    	
    	addTextChangedListener(textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank text or the placeholder saves an empty string.
				String val = "";
				if(s != null && s.toString().trim().length() > 0
						&& !s.toString().equalsIgnoreCase(getResources().getString(R.string.select_)))
				{
					// If selMasters is empty, the text itself is what gets saved.
					val = s.toString();
					
					// Codes are joined in selection order; for example, codes A1 and B2 give
					// "A1,B2".
					for (int i = 0; i < selMasters.size(); i++) {
						if (i == 0) {
							val = selMasters.get(i).code;
						} else {
							val += "," + selMasters.get(i).code;
						}
					}
				}
				
				// Runs on every text change, including the empty case.
				saveDataAndRefresh(val);
			}
		});
    	
    }
    
    private void saveDataAndRefresh(String val)
    {
    	// The return value is not checked, so the value is written back whatever the save
    	// returned.
    	DatabaseManager.saveTabItemData(
    			getContext(), _id, val, applicationId, applicantId, tabId, childTabid, 
				screenId, gridId, gridSeq, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
    	
    	if(mConfig != null)
		{
			// The config now holds the codes, and setDataToView shows this string as the text on
			// the next binding.
			mConfig.value = val;
		}
		else
		{
			// Writes the string at this row of the grid's values list through
			// CommonUtils.fillAndSet.
			CommonUtils.fillAndSet(Integer.parseInt(gridSeq), val, mGridConfig.values);
		}
    }
    
    /**
     * Form fields hide their grandparent with GONE; grid cells hide only their parent with
     * INVISIBLE, which keeps its space. The stored string is shown without any parsing.
     */
    private void setDataToView()
    {
    	if(mConfig != null)
    	{
    		((View)getParent().getParent()).setVisibility(mConfig.isInVisible?View.GONE:View.VISIBLE);
    	}
    	else
    	{
    		if(mGridConfig.isInvisible != null && 
    				mGridConfig.isInvisible.size() > Integer.parseInt(gridSeq))
    		{
    			((View)getParent()).setVisibility(mGridConfig.isInvisible.get(Integer.parseInt(gridSeq))?View.INVISIBLE:View.VISIBLE);
    		}
    		else
    		{
    			((View)getParent()).setVisibility(View.VISIBLE);
    		}
    	}
    	
    	masterArray.clear();
		if(tempMasters != null)
		{
			masterArray.addAll(tempMasters);
		}
		
		if(mConfig != null)
		{
			if(mConfig.value != null && mConfig.value.trim().length() > 0)
			{
				setText(mConfig.value);
			}
			else
			{
				setText(getResources().getString(R.string.select_));
			}
		}
		else 
		{
			if(mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq))
			{
				String val = mGridConfig.values.get(Integer.parseInt(gridSeq));
				// An empty entry for this row shows the select_ placeholder.
				if(val != null && val.length() > 0)
				{
					setText(val);
				}
				else
				{
					setText(getResources().getString(R.string.select_));
				}
			}
			else 
			{
				setText(getResources().getString(R.string.select_));
			}
		}
    }
    
    private void showSelectionDialog()
    {
    	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.multi_select_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(true);
		alertDialog.show();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		ListView lv_items = (ListView)alertDialog.findViewById(R.id.lv_items);
		EditText edt_master_search = (EditText)alertDialog.findViewById(R.id.edt_master_search);
		Button btn_okay = (Button)alertDialog.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button)alertDialog.findViewById(R.id.btn_cancel);
		final SideSelector sideSelector = (SideSelector)alertDialog.findViewById(R.id.side_selector);
		
		
		// The current text is split on commas and each part is compared, ignoring case, with each
		// option's description to pre-tick options. Marks are only set to true here, never
		// cleared.
		String currentSelected = getText().toString();
		if(!TextUtils.isEmpty(currentSelected) && !currentSelected.equalsIgnoreCase(getResources().getString(R.string.select_)))
		{
			for (int i = 0; i < masterArray.size(); i++) {
				String[] selVals = currentSelected.split(",");
				
				for (String selVal : selVals) {
					if(selVal.equalsIgnoreCase(masterArray.get(i).description))
					{
						masterArray.get(i).isSelected = true;
					}
				}
			}
		}
		
		// Sorts masterArray itself; this is harmless here because stored values are codes, not
		// positions.
		Collections.sort(masterArray, new InedexItemSortComprator());
		
		final IndexedMultiSelectionAdapter adapter = new IndexedMultiSelectionAdapter(getContext(), masterArray);
		lv_items.setAdapter(adapter);
		sideSelector.setListView(lv_items);
		
		edt_master_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btn_okay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selected items come from the adapter. With none chosen, the placeholder is set
				// and the watcher saves an empty string.
				selMasters = adapter.getSelectedItems();
				String val = "";
				if(selMasters != null && selMasters.size() > 0)
				{
					for (int i = 0; i < selMasters.size(); i++) {
						if (i == 0) {
							// The text shows descriptions, for example "Red,Blue"; the watcher
							// turns the same selection into codes.
							val = selMasters.get(i).description;
						} else {
							val += "," + selMasters.get(i).description;
						}
					}
					setText(val);
				}
				else
				{
					setText(getResources().getString(R.string.select_));
				}
				alertDialog.dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
    }

    // custom comparator to sort array list
  	public class InedexItemSortComprator implements Comparator<Masters> {

  		/**
  		 * Case-insensitive by description, the same order as the single-choice field.
  		 */
  		@Override
  		public int compare(Masters item1, Masters item2) {
  			return item1.description.toLowerCase().compareTo(
  					item2.description.toLowerCase());
  		}
  	}

}
