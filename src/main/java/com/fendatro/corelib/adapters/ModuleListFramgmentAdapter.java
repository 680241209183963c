/*
 * Draws one grid cell per allowed module: a top-to-bottom gradient built from the module's two
 * colours, plus its name, text colour and image. It also offers static lookups by position. The
 * module list is a static field that each constructor replaces, so those lookups read the list of
 * the adapter built most recently. getTotalCount works on its own: it counts the distinct
 * application ids created by the stored server user, in an applications table whose name starts
 * with the module id, inside the encrypted database.
 */
package com.fendatro.corelib.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.tables.ApplicationsTable;
import com.fendatro.corelib.model.Module.AppModule;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class ModuleListFramgmentAdapter extends BaseAdapter {
	private Context _context;
	/**
	 * Shared across all instances; the static getters return "" while it is null.
	 */
	private static ArrayList<AppModule> _allowedModules = null;
	
	public ModuleListFramgmentAdapter(Context c, ArrayList<AppModule> pAllowedModules){
		 _context = c;
		 _allowedModules = pAllowedModules;
	}

	@Override
	public int getCount() {
		int result = 0;
		if(_allowedModules != null)
		{
			result = _allowedModules.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = new View(_context); 
		mView = inflater.inflate(R.layout.modulelist_gridview_layout, null);
		// The first colour is the top of the gradient and the second the bottom; both strings must
		// parse with Color.parseColor or it throws.
		int[] colors = new int[] {Color.parseColor(_allowedModules.get(position).get_topColor()), Color.parseColor(_allowedModules.get(position).get_bottomColor())};
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// Zero radius keeps the cell corners square.
		gd.setCornerRadius(0f);
		// View.setBackground needs API 16, which the TargetApi annotation on this method declares.
		mView.setBackground(gd);		
		TextView mTextView = (TextView) mView.findViewById(R.id.grid_text);
		mTextView.setTextColor(Color.parseColor(_allowedModules.get(position).get_textColor()));
		ImageView imageView = (ImageView)mView.findViewById(R.id.grid_image);
		if(_allowedModules != null && position< _allowedModules.size() )
		{
			mTextView.setText(_allowedModules.get(position).get_moduleName() );
		}
		
		imageView.setImageResource(_allowedModules.get(position).get_imageId());
		return mView;
	}

	public static String getModuleName(int pPosition) {
		String result = "";
		if(_allowedModules != null && pPosition < _allowedModules.size() )
		{
			result = _allowedModules.get(pPosition).get_moduleName();
		}
		return result;
	}
	
	public static String getModuleId(int pPosition) {
		String result = "";
		if(_allowedModules != null && pPosition < _allowedModules.size() )
		{
			result = _allowedModules.get(pPosition).get_moduleId();
		}
		return result;
	}
	
	/**
	 * get total count of the records
	 * @param context : calling Activity
	 * @param pSelectedModuleId : selected module id
	 * @return : count
	 */
	public static int getTotalCount(Context context, String pSelectedModuleId) {
		Cursor mCursor = null;
		int result = 0;
		// Each module has its own table, named by the module id, an underscore and the bare
		// applications table name; for module "m1" the query reads "m1_" followed by that bare
		// name. The user name is bound as a parameter.
		String mQueryStr = "SELECT COUNT(DISTINCT application_id) FROM " + pSelectedModuleId+ "_"+ApplicationsTable.getBareTableName() + " WHERE created_by_user_id = ?";
		// The user matched is the value stored under "server_user_name" in shared preferences.
		String uname =SharedPrefsManager.getStringValue(context,"server_user_name");
		
		SQLiteDatabase db = BaseDatabaseProvider.getEncryptedReadableDatabase();
		try {
			mCursor = db.rawQuery(mQueryStr,new String[]{uname});
			
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				// COUNT returns a single row, so the loop reads that one value; result stays 0 if
				// the cursor is empty.
				while (!mCursor.isAfterLast())
				{
					result = mCursor.getInt(0);	
					mCursor.moveToNext();
				}		
			}			

		} catch (Throwable t) {
			// Any failure, such as a missing table for the module, is printed and the method
			// returns 0.
			t.printStackTrace();
		  } finally {
			//  take care of closing mCursor here
			if(mCursor != null)
			{
				// Closed in finally so the cursor is released on both success and error.
				mCursor.close();
			}
		}	

		return result;
	}

}
