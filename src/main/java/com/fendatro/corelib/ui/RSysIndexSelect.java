/*
 * Shows a single choice from a list of master options in a read-only text field and saves the
 * chosen option's code. A Configuration or GridConfigItem, passed as the tag or through
 * setTagData, is copied into the binding fields, and its stored position picks the item to
 * display. A tap opens a searchable dialog sorted by description. Picking an item sets the text,
 * and the text watcher then saves the code through DatabaseManager, writes the item's position
 * back into the config and refreshes the grid adapter or the owning fragment. The watcher is
 * attached only after the stored text is shown, so loading does not trigger a save.
 */
package com.fendatro.corelib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.adapters.GridItemsAdapter;
import com.fendatro.corelib.adapters.GridItemsHorizontalAdapter;
import com.fendatro.corelib.adapters.IndexedSelectionAdapter;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RSysIndexSelect extends EditText {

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
	 * Grid row of this field, kept as text. It stays "-1" until a grid binding sets it and is
	 * parsed back to int wherever a per-row list is indexed.
	 */
	private String gridSeq = "-1";
	
	/**
	 * Working copy of the options, refilled from tempMasters on every binding. Stored values are
	 * positions in this list, in its unsorted order.
	 */
	private ArrayList<Masters> masterArray = new ArrayList<Masters>();
	private ArrayList<Masters> tempMasters;
	
	private GridConfigItem mGridConfig;
	private Configuration mConfig;
	
	private ListingDetailTabFragement fragment;
	/**
	 * Held as Object; saveDataAndRefresh tests it against GridItemsAdapter and
	 * GridItemsHorizontalAdapter to choose which refresh to call.
	 */
	private Object gridAdapter;
	
	
	/**
	 * Current choice: selCode is what the watcher saves, and selMaster is used to find the
	 * position written back to the config.
	 */
	private Masters selMaster;
	private String selCode;
	private TextWatcher textWatcher;
	
    public RSysIndexSelect(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, defStyle2);
        
        // Not focusable, so the text cannot be typed in; it changes only through the selection
        // dialog.
        setFocusable(false);
    }

    public RSysIndexSelect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        setFocusable(false);
    }

    public RSysIndexSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setFocusable(false);
    }

    public RSysIndexSelect(Context context) {
        super(context);
        
        setFocusable(false);
    }
    
    /**
     * Binds the same way as setTag(int, Object) but leaves the view's own tag untouched.
     */
    public void setTagData(int seq, Object tag)
    {
    	performDataConfig(seq, tag);
    }
    
    @Override
    public void setTag(Object tag) {
    	super.setTag(tag);
    	// Binds as seq -1; a Configuration tag takes the form path whatever seq is.
    	setTag(-1, tag);
    }
    
    public void setTag(int seq, Object tag)
    {
    	super.setTag(tag);
    	
    	performDataConfig(seq, tag);
    }
    
    /**
     * A tag of neither type keeps the earlier binding. mConfig is checked first, so once set it
     * wins over any later grid item. Precondition: a Configuration or GridConfigItem must have
     * been passed at least once.
     */
    private void performDataConfig(int seq, Object tag)
    {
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
    		// Grid binding: values, errors, option lists and visibility are lists indexed by the
    		// row seq, so each row of the column reads its own entry.
    		_id = mGridConfig.colid;
    		applicationId = mGridConfig.applicationId;
    		applicantId = mGridConfig.applicantId;
    		tabId = mGridConfig.tabId;
    		childTabid = mGridConfig.childTabid;
    		gridId = mGridConfig.gridid;
    		// Row index as text for the save call; for example, seq 2 gives "2", and values.get(2)
    		// is this row's stored position.
    		gridSeq = "" + seq;
    		screenId = mGridConfig.screentypeid;
    		dataType = mGridConfig.datatype;
    		
    		if(mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq))
    		{
    			value = mGridConfig.values.get(Integer.parseInt(gridSeq));
    		}
    		
    		// A row without its own options, or with a null entry, falls back to the column's
    		// default options.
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
    	
		// A null or blank error calls nothing, so an error shown from an earlier binding stays on
		// the view.
		if(error != null && error.trim().length() > 0)
		{
			setError(error);
			
		}
    	
    	// The watcher of an earlier binding is taken off first, so filling in the stored text does
    	// not write it back to the database.
    	removeTextChangedListener(textWatcher);
    	// Runs before the new watcher is added, so setting the stored text here saves nothing.
    	setDataToView();
    	
    	setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectionDialog();
			}
		});
    	
    	// Saves on any non-blank text, using selCode rather than the text. The dialog sets selCode
    	// before calling setText, so the new code is the one saved.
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
				if(s != null && s.toString().trim().length() > 0)
				{
					saveDataAndRefresh(selCode);
				}
			}
		});
    }
    
    private void saveDataAndRefresh(String val)
    {
    	// A result above zero counts as saved; on zero or less nothing is written back or
    	// refreshed.
    	int result = DatabaseManager.saveTabItemData(
				getContext(), _id, val, applicationId, applicantId, tabId, childTabid, screenId, 
				gridId, gridSeq, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
    	
    	if(result > 0)
    	{
    		// Position in the unsorted masterArray, found with equals. The dialog hands back
    		// Masters from a copy of this list, so the sorted display order does not change the
    		// position. An item that is not found gives -1, which reads back as no choice.
    		int selPos = masterArray.indexOf(selMaster);
    		
    		if(mConfig != null)
    		{
    			mConfig.value = "" + selPos;
    		}
    		
    		if(mGridConfig != null)
    		{
    			// Writes the position for this row into the grid's values list through
    			// CommonUtils.fillAndSet.
    			CommonUtils.fillAndSet(Integer.parseInt(gridSeq), "" + selPos, mGridConfig.values);
    		}
    		
    		// A known grid adapter takes priority; the fragment is refreshed only when neither
    		// adapter type is set.
    		if(gridAdapter != null && gridAdapter instanceof GridItemsAdapter)
    		{
    			((GridItemsAdapter)gridAdapter).refreshData(Integer.parseInt(gridSeq), false);
    		}
    		else if(gridAdapter != null && gridAdapter instanceof GridItemsHorizontalAdapter)
    		{
    			((GridItemsHorizontalAdapter)gridAdapter).refreshData(false);
    		}
    		else
    		{
    			if(fragment != null)
    			{
    				fragment.refreshTab(mConfig);
    			}
    		}
    	}
    }
    
    public void setFrgamentObject(ListingDetailTabFragement fragment)
    {
    	this.fragment = fragment;
    }
    
    public void setGridAdapterObject(Object object)
    {
    	this.gridAdapter = object;
    }
    
    /**
     * Form fields set their grandparent to GONE, so it takes no space. Grid cells set only their
     * parent to INVISIBLE, so the cell keeps its space. The view must already be attached under
     * these parents.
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
    	
    	// Cleared first so options from an earlier binding do not linger.
    	masterArray.clear();
		if(tempMasters != null)
		{
			masterArray.addAll(tempMasters);
		}
		
		try
		{
			if(mConfig != null)
			{
				// Blank and "-1" both mean nothing chosen and show the select_ placeholder.
				// Otherwise the value is a position; for example, "3" shows
				// masterArray.get(3).description and loads selCode with its code.
				if(mConfig.value != null && mConfig.value.trim().length() > 0 && !mConfig.value.equalsIgnoreCase("-1"))
				{
					selMaster = masterArray.get(Integer.parseInt(mConfig.value));
					selCode = selMaster.code;
					setText(masterArray.get(Integer.parseInt(mConfig.value)).description);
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
					// Same rule as the form path, read from this row's entry in values.
					if(val != null && val.length() > 0 && !val.equalsIgnoreCase("-1"))
					{
						selMaster = masterArray.get(Integer.parseInt(val));
						selCode = selMaster.code;
						setText(masterArray.get(Integer.parseInt(mGridConfig.values.get(Integer.parseInt(gridSeq)))).description);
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
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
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
		// Single choice needs no OK button: tapping a row picks it and closes the dialog.
		alertDialog.findViewById(R.id.btn_ok).setVisibility(View.GONE);
		
		alertDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		final SideSelector sideSelector = (SideSelector)alertDialog.findViewById(R.id.side_selector);
		
		// The sort is done on a copy, so masterArray keeps the order that stored positions refer
		// to.
		ArrayList<Masters> lvMasterOptions = new ArrayList<Masters>();
		lvMasterOptions.addAll(masterArray);
		
		Collections.sort(lvMasterOptions, new InedexItemSortComprator());
		
		final IndexedSelectionAdapter adapter = new IndexedSelectionAdapter(getContext(), lvMasterOptions);
		lv_items.setAdapter(adapter);
		sideSelector.setListView(lv_items);
		
		edt_master_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the list on each change to the search box.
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
		
		lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is in the adapter's current, possibly filtered list, so the item is
				// taken from the adapter and not from masterArray.
				selMaster = adapter.getItem(position);
				selCode = selMaster.code;
				alertDialog.dismiss();
				
				// setText comes last, after selCode is set, so the text watcher saves the new
				// code.
				setText(selMaster.description);
			}
		});
    }
    
    // custom comparator to sort array list
  	public class InedexItemSortComprator implements Comparator<Masters> {

  		/**
  		 * Case-insensitive by description; for example, "apple" sorts before "Banana".
  		 */
  		@Override
  		public int compare(Masters item1, Masters item2) {
  			return item1.description.toLowerCase().compareTo(
  					item2.description.toLowerCase());
  		}
  	}

}
