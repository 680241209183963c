/*
 * Renders one form row per Configuration, with a field name, a mandatory marker and one of three
 * value widgets. When readOnly is "Y" the value shows as plain text. Otherwise a field with a
 * master name gets a spinner filled from master data in the database, and any other field gets an
 * editable text box. The keyboard action moves on to the next field, except on the last row, which
 * ends with Done.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.Masters;

import java.util.ArrayList;

public class SectionGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Configuration> configList;
	private String readOnly;
	public SectionGridAdapter(Context context, String _readOnly, ArrayList<Configuration> arrayList) {
		this.context=context;
		this.configList=arrayList;
		this.readOnly=_readOnly;
	}

	@Override
	public int getCount() {
		return configList.size();
	}

	@Override
	public Configuration getItem(int position) {
		return configList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Configuration config=configList.get(position);

		LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every position; convertView is not reused.
		View view = infalInflater.inflate(R.layout.tab_section_item, null);
		
		TextView tv_field_name=(TextView) view.findViewById(R.id.tv_field_name);
		TextView tv_mandatory=(TextView) view.findViewById(R.id.tv_mandatory);
		EditText edt_value=(EditText) view.findViewById(R.id.edt_value);
		TextView tv_value=(TextView) view.findViewById(R.id.tv_value);
		Spinner sp_single_selection_values=(Spinner) view.findViewById(R.id.sp_single_selection_values);
		
		// The marker appears only when mandatory equals "Y" in any case; a null or empty value
		// leaves the layout's default visibility.
		if(!(config.mandatory==null || config.mandatory.length()<=0) && config.mandatory.equalsIgnoreCase("Y")){
			tv_mandatory.setVisibility(View.VISIBLE);
		}
		tv_field_name.setText(config.name==null ? "" : config.name);
		// readOnly is compared directly, so the constructor must receive a non-null value.
		if(readOnly.equalsIgnoreCase("Y")){
			tv_value.setVisibility(View.VISIBLE);
			tv_value.setText(config.itemvalue==null ? "" : config.itemvalue);
		}else if(!(config.master==null || config.master.length()<=0)){
			sp_single_selection_values.setVisibility(View.VISIBLE);
			// Set list in Spinner View
			ArrayList<Masters> masters = DatabaseManager.getMasters(context, config.master);
			TabSpinnerAdapter adapter = new TabSpinnerAdapter(context, R.layout.spinner_item, masters);
			sp_single_selection_values.setAdapter(adapter);
		}else{
			edt_value.setVisibility(View.VISIBLE);
			edt_value.setText(config.itemvalue==null ? "" : config.itemvalue);
		}
		
		// With 5 configurations, position 4 gets IME_ACTION_DONE and positions 0 to 3 get
		// IME_ACTION_NEXT with no fullscreen extract UI; the option is set even when the edit box
		// is hidden.
		if (position == getCount() - 1) {
			edt_value.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			edt_value.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
		}
		
		return view;
	}

}
