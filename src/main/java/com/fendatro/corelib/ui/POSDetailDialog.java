/*
 * Builds and shows a dialog listing a person's eKYC details and the POS details, all read from one
 * string map, then routes the "proceed" tap by the purpose string. The purpose picks a key prefix
 * ("AGENTEKYC" or "AGENCYEKYC"), and each personal field is looked up as prefix plus a suffix such
 * as "_UID". The POS fields use unprefixed keys. Each row is a horizontal LinearLayout holding a
 * bold label and a value, and rows are appended in code order to one of two containers from the
 * inflated layout. `showPOSDetails` must run before the button is tapped, because it fills
 * `pos_uid`, which the agent path then uses.
 */
package com.fendatro.corelib.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fendatro.corelib.activity.BaseLoginActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.fragements.ModuleListingFragment;
import com.fendatro.corelib.model.Analytics.EventEnum;
import com.fendatro.corelib.model.Analytics.FragmentEnum;
import com.fendatro.corelib.utils.AppConstants;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;

import java.util.HashMap;

public class POSDetailDialog {

	/**
	 * Created fresh on each showPOSDetails call; the button listener closes this same instance
	 * after the retailer and agent paths.
	 */
	private Dialog posdetailDialog;
	/**
	 * Personal keys are the eKYC prefix plus "_PHT", "_UID", "_NAME", "_GENDER", "_DOB", "_PHONE",
	 * "_EMAIL", "_CODE" or "_DT". Section keys are "CIRCLE", "BU", "POSNAME" and "POSCODE". A
	 * missing key yields null from get.
	 */
	private HashMap<String, String> POSDeatails;
	private Context mContext;
	/**
	 * pos_uid is not set by the constructor; it is read from the map inside showPOSDetails and
	 * later handed to VerifyPOSEKYCDialog.
	 */
	private String pos_aadhaar_num, pos_uid, pos_evd_num, purpose;

	/**
	 * The EVD number comes before the Aadhaar number here, but callPOSLoginApi later takes them in
	 * the opposite order. Purpose must be non-null, because every branch calls equalsIgnoreCase on
	 * it.
	 */
	public POSDetailDialog(Context mContext, String pos_evd, String pos_aadhaaar_num, HashMap<String, String> POS_DETAILS, String purpose) {
		this.POSDeatails = POS_DETAILS;
		this.pos_aadhaar_num = pos_aadhaaar_num;
		this.pos_evd_num = pos_evd;
		this.mContext = mContext;
		this.purpose = purpose;
	}

	// Shows the eKYC and POS details dialog; proceeding continues according to the purpose
	public void showPOSDetails() {
		// Uses the device-default dialog theme without an action bar, and also drops the window
		// title, so only the inflated layout shows.
		this.posdetailDialog = new Dialog(this.mContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		this.posdetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.posdetailDialog.setContentView(R.layout.dialog_pos_details);
		TextView tv_evd_num_value = (TextView) this.posdetailDialog.findViewById(R.id.tv_evd_num_value);
		LinearLayout mPersonal_InfoLayout = (LinearLayout) this.posdetailDialog.findViewById(R.id.ll_personal_info_layout);
		LinearLayout layout1 = (LinearLayout) this.posdetailDialog.findViewById(R.id.ll_reeginal_language_layout);
		LinearLayout mTTL_info_layout = (LinearLayout) this.posdetailDialog.findViewById(R.id.ll_ttl_info_layout);
		// This is the default header text; the two eKYC purposes below overwrite it with a fixed
		// caption or the POS name.
		tv_evd_num_value.setText(this.pos_evd_num);
		Button btn_save = (Button) this.posdetailDialog.findViewById(R.id.btn_proceed);
		// The prefix stays empty for any other purpose, such as "change_agent_status", so the
		// personal lookups then use the bare suffixes.
		String ekycFor = "";
		if (purpose.equalsIgnoreCase(AppConstants.VERIFY_AGENT_EKYC)) {
			// Puts the in-memory flag in "EKYC" mode while the details are shown; the agent and
			// change-status taps switch it to "AUTH".
			SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "EKYC");
			ekycFor = "AGENTEKYC";
			tv_evd_num_value.setText("Agent Details");
		} else if (purpose.equalsIgnoreCase(AppConstants.VERIFY_RETAILER_EKYC)) {
			SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "EKYC");
			ekycFor = "AGENCYEKYC";
			tv_evd_num_value.setText(this.POSDeatails.get("POSNAME"));
		}
		LinearLayout mLayout = new LinearLayout(this.mContext);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);
		// A single params object is shared by every row, so all rows span the container width and
		// wrap their height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(layoutParams);
		mLayout.setWeightSum(2f);

		TextView tv_label = new TextView(this.mContext);
		// Each child has weight 1 against the row's weightSum of 2, so the label and the value
		// each take half the row.
		tv_label.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		TextView tv_value = new TextView(this.mContext);
		tv_value.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		TextView tv_label1 = new TextView(this.mContext);
		tv_label1.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		ImageView imageView = new ImageView(this.mContext);
		imageView.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout mLayout1 = new LinearLayout(this.mContext);
		mLayout1.setOrientation(LinearLayout.HORIZONTAL);
		mLayout1.setGravity(Gravity.CENTER);
		mLayout1.setLayoutParams(layoutParams);
		mLayout1.setWeightSum(2f);

		tv_label1.setText("Photo");
		// The photo is stored in the map as a string and decoded to a bitmap by CommonUtils before
		// display.
		imageView.setImageBitmap(CommonUtils.stringToBitMap(this.POSDeatails.get(ekycFor + "_PHT")));
		tv_label1.setTypeface(null, Typeface.BOLD);

		mLayout1.addView(tv_label1);
		mLayout1.addView(imageView);
		// Rows appear in the order they are added: photo, Aadhaar Id, name, gender, date of birth,
		// phone, email, address, reference code, date.
		mPersonal_InfoLayout.addView(mLayout1);

		TextView tv_label2 = new TextView(this.mContext);
		tv_label2.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value1 = new TextView(this.mContext);
		tv_value1.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout2 = new LinearLayout(this.mContext);
		mLayout2.setOrientation(LinearLayout.HORIZONTAL);
		mLayout2.setGravity(Gravity.CENTER);
		mLayout2.setLayoutParams(layoutParams);
		mLayout2.setWeightSum(2f);

		tv_label2.setText("Aadhaar Id");
		tv_value1.setText(this.POSDeatails.get(ekycFor + "_UID"));
		// Kept in a field because the click listener needs the UID after this method has returned.
		pos_uid = this.POSDeatails.get(ekycFor + "_UID");
		tv_label2.setTypeface(null, Typeface.BOLD);
		tv_value1.setTypeface(null, Typeface.BOLD);

		mLayout2.addView(tv_label2);
		mLayout2.addView(tv_value1);
		mPersonal_InfoLayout.addView(mLayout2);

		TextView tv_label3 = new TextView(this.mContext);
		tv_label3.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value2 = new TextView(this.mContext);
		tv_value2.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout3 = new LinearLayout(this.mContext);
		mLayout3.setOrientation(LinearLayout.HORIZONTAL);
		mLayout3.setGravity(Gravity.CENTER);
		mLayout3.setLayoutParams(layoutParams);
		mLayout3.setWeightSum(2f);

		tv_label3.setText("Name");
		tv_value2.setText(this.POSDeatails.get(ekycFor + "_NAME"));
		tv_label3.setTypeface(null, Typeface.BOLD);
		tv_value2.setTypeface(null, Typeface.BOLD);

		mLayout3.addView(tv_label3);
		mLayout3.addView(tv_value2);
		mPersonal_InfoLayout.addView(mLayout3);

		
		TextView tv_label4 = new TextView(this.mContext);
		tv_label4.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value3 = new TextView(this.mContext);
		tv_value3.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout4 = new LinearLayout(this.mContext);
		mLayout4.setOrientation(LinearLayout.HORIZONTAL);
		mLayout4.setGravity(Gravity.CENTER);
		mLayout4.setLayoutParams(layoutParams);
		mLayout4.setWeightSum(2f);

		tv_label4.setText("Gender");
		tv_value3.setText(this.POSDeatails.get(ekycFor + "_GENDER"));
		tv_label4.setTypeface(null, Typeface.BOLD);
		tv_value3.setTypeface(null, Typeface.BOLD);

		mLayout4.addView(tv_label4);
		mLayout4.addView(tv_value3);
		mPersonal_InfoLayout.addView(mLayout4);

		TextView tv_label5 = new TextView(this.mContext);
		tv_label5.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value4 = new TextView(this.mContext);
		tv_value4.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout5 = new LinearLayout(this.mContext);
		mLayout5.setOrientation(LinearLayout.HORIZONTAL);
		mLayout5.setGravity(Gravity.CENTER);
		mLayout5.setLayoutParams(layoutParams);
		mLayout5.setWeightSum(2f);

		tv_label5.setText("Date of Birth");
		tv_value4.setText(this.POSDeatails.get(ekycFor + "_DOB"));
		tv_label5.setTypeface(null, Typeface.BOLD);
		tv_value4.setTypeface(null, Typeface.BOLD);

		mLayout5.addView(tv_label5);
		mLayout5.addView(tv_value4);
		mPersonal_InfoLayout.addView(mLayout5);

		TextView tv_label6 = new TextView(this.mContext);
		tv_label6.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value5 = new TextView(this.mContext);
		tv_value5.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout6 = new LinearLayout(this.mContext);
		mLayout6.setOrientation(LinearLayout.HORIZONTAL);
		mLayout6.setGravity(Gravity.CENTER);
		mLayout6.setLayoutParams(layoutParams);
		mLayout6.setWeightSum(2f);

		tv_label6.setText("Phone");
		tv_value5.setText(this.POSDeatails.get(ekycFor + "_PHONE"));
		tv_label6.setTypeface(null, Typeface.BOLD);
		tv_value5.setTypeface(null, Typeface.BOLD);

		mLayout6.addView(tv_label6);
		mLayout6.addView(tv_value5);
		mPersonal_InfoLayout.addView(mLayout6);

		TextView tv_label7 = new TextView(this.mContext);
		tv_label7.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value6 = new TextView(this.mContext);
		tv_value6.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout7 = new LinearLayout(this.mContext);
		mLayout7.setOrientation(LinearLayout.HORIZONTAL);
		mLayout7.setGravity(Gravity.CENTER);
		mLayout7.setLayoutParams(layoutParams);
		mLayout7.setWeightSum(2f);

		tv_label7.setText("Email");
		tv_value6.setText(this.POSDeatails.get(ekycFor + "_EMAIL"));
		tv_label7.setTypeface(null, Typeface.BOLD);
		tv_value6.setTypeface(null, Typeface.BOLD);

		mLayout7.addView(tv_label7);
		mLayout7.addView(tv_value6);
		mPersonal_InfoLayout.addView(mLayout7);

		TextView tv_label8 = new TextView(this.mContext);
		tv_label8.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value7 = new TextView(this.mContext);
		tv_value7.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout8 = new LinearLayout(this.mContext);
		mLayout8.setOrientation(LinearLayout.HORIZONTAL);
		mLayout8.setGravity(Gravity.CENTER);
		mLayout8.setLayoutParams(layoutParams);
		mLayout8.setWeightSum(2f);

		tv_label8.setText("Address");
		// Address is assembled by CommonUtils from the prefix and the whole map, not read from a
		// single key.
		tv_value7.setText(CommonUtils.getAddress(ekycFor, this.POSDeatails));
		tv_label8.setTypeface(null, Typeface.BOLD);
		tv_value7.setTypeface(null, Typeface.BOLD);

		mLayout8.addView(tv_label8);
		mLayout8.addView(tv_value7);
		mPersonal_InfoLayout.addView(mLayout8);

		TextView tv_label9 = new TextView(this.mContext);
		tv_label9.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value8 = new TextView(this.mContext);
		tv_value8.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout9 = new LinearLayout(this.mContext);
		mLayout9.setOrientation(LinearLayout.HORIZONTAL);
		mLayout9.setGravity(Gravity.CENTER);
		mLayout9.setLayoutParams(layoutParams);
		mLayout9.setWeightSum(2f);

		tv_label9.setText("eKYC Reference Code");
		tv_value8.setText(this.POSDeatails.get(ekycFor + "_CODE"));
		tv_label9.setTypeface(null, Typeface.BOLD);
		tv_value8.setTypeface(null, Typeface.BOLD);

		mLayout9.addView(tv_label9);
		mLayout9.addView(tv_value8);
		mPersonal_InfoLayout.addView(mLayout9);

		TextView tv_label10 = new TextView(this.mContext);
		tv_label10.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value9 = new TextView(this.mContext);
		tv_value9.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout10 = new LinearLayout(this.mContext);
		mLayout10.setOrientation(LinearLayout.HORIZONTAL);
		mLayout10.setGravity(Gravity.CENTER);
		mLayout10.setLayoutParams(layoutParams);
		mLayout10.setWeightSum(2f);

		tv_label10.setText("eKYC Date");
		tv_value9.setText(this.POSDeatails.get(ekycFor + "_DT"));
		tv_label10.setTypeface(null, Typeface.BOLD);
		tv_value9.setTypeface(null, Typeface.BOLD);

		mLayout10.addView(tv_label10);
		mLayout10.addView(tv_value9);
		mPersonal_InfoLayout.addView(mLayout10);

		TextView tv_label11 = new TextView(this.mContext);
		tv_label11.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value10 = new TextView(this.mContext);
		tv_value10.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout11 = new LinearLayout(this.mContext);
		mLayout11.setOrientation(LinearLayout.HORIZONTAL);
		mLayout11.setGravity(Gravity.CENTER);
		mLayout11.setLayoutParams(layoutParams);
		mLayout11.setWeightSum(2f);

		tv_label11.setText("Circle");
		// POS-section rows read unprefixed keys, so they show the same values whatever the
		// purpose.
		tv_value10.setText(this.POSDeatails.get("CIRCLE"));
		tv_label11.setTypeface(null, Typeface.BOLD);
		tv_value10.setTypeface(null, Typeface.BOLD);

		mLayout11.addView(tv_label11);
		mLayout11.addView(tv_value10);
		// Goes into the second container, separate from the personal-info rows.
		mTTL_info_layout.addView(mLayout11);

		TextView tv_label12 = new TextView(this.mContext);
		tv_label12.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value11 = new TextView(this.mContext);
		tv_value11.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout12 = new LinearLayout(this.mContext);
		mLayout12.setOrientation(LinearLayout.HORIZONTAL);
		mLayout12.setGravity(Gravity.CENTER);
		mLayout12.setLayoutParams(layoutParams);
		mLayout12.setWeightSum(2f);

		tv_label12.setText("Business Unit");
		tv_value11.setText(this.POSDeatails.get("BU"));
		tv_label12.setTypeface(null, Typeface.BOLD);
		tv_value11.setTypeface(null, Typeface.BOLD);

		mLayout12.addView(tv_label12);
		mLayout12.addView(tv_value11);
		mTTL_info_layout.addView(mLayout12);

		TextView tv_label13 = new TextView(this.mContext);
		tv_label13.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value12 = new TextView(this.mContext);
		tv_value12.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout13 = new LinearLayout(this.mContext);
		mLayout13.setOrientation(LinearLayout.HORIZONTAL);
		mLayout13.setGravity(Gravity.CENTER);
		mLayout13.setLayoutParams(layoutParams);
		mLayout13.setWeightSum(2f);

		tv_label13.setText("POS Name");
		tv_value12.setText(this.POSDeatails.get("POSNAME"));
		tv_label13.setTypeface(null, Typeface.BOLD);
		tv_value12.setTypeface(null, Typeface.BOLD);

		mLayout13.addView(tv_label13);
		mLayout13.addView(tv_value12);
		mTTL_info_layout.addView(mLayout13);

		TextView tv_label14 = new TextView(this.mContext);
		tv_label14.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		TextView tv_value13 = new TextView(this.mContext);
		tv_value13.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		LinearLayout mLayout14 = new LinearLayout(this.mContext);
		mLayout14.setOrientation(LinearLayout.HORIZONTAL);
		mLayout14.setGravity(Gravity.CENTER);
		mLayout14.setLayoutParams(layoutParams);
		mLayout14.setWeightSum(2f);

		tv_label14.setText("POS Code");
		tv_value13.setText(this.POSDeatails.get("POSCODE"));
		tv_label14.setTypeface(null, Typeface.BOLD);
		tv_value13.setTypeface(null, Typeface.BOLD);

		mLayout14.addView(tv_label14);
		mLayout14.addView(tv_value13);
		mTTL_info_layout.addView(mLayout14);
		// The listener reads the purpose and the fields at tap time, so it uses the values set by
		// the last showPOSDetails call.
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retailer path: persists the EVD number, starts the POS login through the hosting
				// activity, then closes. mContext must be a BaseLoginActivity, or the cast throws.
				if (purpose.equalsIgnoreCase(AppConstants.VERIFY_RETAILER_EKYC)) {
					SharedPrefsManager.saveValue(mContext, "EVD", pos_evd_num);
					((BaseLoginActivity) mContext).callPOSLoginApi(pos_aadhaar_num, pos_evd_num);
					posdetailDialog.dismiss();
				} else if (purpose.equalsIgnoreCase(AppConstants.VERIFY_AGENT_EKYC)) {
					SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
					new VerifyPOSEKYCDialog(mContext, pos_uid).showVerifyPOSEKYCDialog();
					posdetailDialog.dismiss();
				} else if (purpose.equalsIgnoreCase("change_agent_status")) {
					SharedPrefsManager.setMemoryStringValue("auth_kyc_identifier", "AUTH");
					new DialogActiveUserList(mContext, ModuleListingFragment.getSelectedModuleID()).showActiveUserListDialog();
				}
                // Records the analytics event on every tap, including taps whose purpose matches
                // no branch.
                BaseApplication.getInstance().trackEvent(EventEnum.getRetailereKYCResult);
			}
		});

		// Back press or an outside tap can close the dialog without any branch running.
		this.posdetailDialog.setCancelable(true);
		this.posdetailDialog.show();
        // The screen view is logged once per show, after the dialog is displayed.
        BaseApplication.getInstance().trackScreenView(FragmentEnum.getRetailereKYCResult);
	}
}
