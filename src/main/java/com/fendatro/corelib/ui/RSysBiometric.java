/*
 * A tappable image field that shows whether a biometric scan exists and keeps the encrypted PID
 * parts from the last capture. Tagging it with a Configuration or GridConfigItem sets the
 * visibility of its parent views and installs a click handler. A tap records the view in a static
 * field and starts a USB capture. When fingerprint data arrives, a PID block is built and its
 * parts are copied into the getters' fields through setValue.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.interfaces.FingerPrintDataReceiver;
import com.fendatro.corelib.usbDevices.UsbDeviceController;
import com.fendatro.corelib.utils.PIDCreator;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;

import java.util.HashMap;

public class RSysBiometric extends ImageView implements FingerPrintDataReceiver {

	/**
	 * Holds only the most recently tapped instance, so a capture result is routed to whichever
	 * field was tapped last.
	 */
	public static RSysBiometric rsysbiomatric = null;

	private Configuration mConfig;
	private GridConfigItem mGridConfig;
	FingerPrintDataReceiver fingerPrintDataReceiver = this;

	/**
	 * Static, so every construction replaces it; click handlers use the latest context, not
	 * necessarily their own.
	 */
	public static Context mContext;

	private String encodedEncryptedPIDXml, encryptedSessionKey, encodedHmac, encodedEncryptedHmac, timeStamp, ci;

	public RSysBiometric(Context context) {
		super(context);
		mContext = context;
		// Shows the "scanned" icon when a non-empty PID value is already held in memory, and the
		// "unscanned" icon otherwise.
		if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null && !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {
			setImageResource(R.drawable.biometric_image);
		} else {
			setImageResource(com.fendatro.corelib.activity.R.drawable.biometric_image_unscanned);
		}

	}

	public RSysBiometric(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null && !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {
			setImageResource(R.drawable.biometric_image);
		} else {
			setImageResource(com.fendatro.corelib.activity.R.drawable.biometric_image_unscanned);
		}
	}

	public RSysBiometric(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		if (SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml") != null && !"".equals(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"))) {
			setImageResource(R.drawable.biometric_image);
		} else {
			setImageResource(com.fendatro.corelib.activity.R.drawable.biometric_image_unscanned);
		}
	}

	public String getEncodedEncryptedPIDXml() {
		return encodedEncryptedPIDXml;
	}

	public void setEncodedEncryptedPIDXml(
			String encodedEncryptedPIDXml) {
		this.encodedEncryptedPIDXml = encodedEncryptedPIDXml;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public String getEncodedHmac() {
		return encodedHmac;
	}

	public void setEncodedHmac(String encodedHmac) {
		this.encodedHmac = encodedHmac;
	}

	public String getEncodedEncryptedHmac() {
		return encodedEncryptedHmac;
	}

	public void setEncodedEncryptedHmac(String encodedEncryptedHmac) {
		this.encodedEncryptedHmac = encodedEncryptedHmac;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}

	// A plain tag is applied as configuration with key -1
	@Override
	public void setTag(Object mObj) {
		super.setTag(mObj);
		// The two-argument override below also stores the object as the plain tag, so -1 only
		// selects the visibility entry.
		setTag(-1, mObj);
	}

	@Override
	public void setTag(int mId, Object mObj) {
		// Calls the single-argument super setter, so mId is never used as a view tag key; it only
		// indexes the grid visibility list.
		super.setTag(mObj);
		performDataConfig(mId, mObj);
	}

	private void performDataConfig(int mId, Object mObj) {
		// Other types, such as the String passed by setValue, leave both stored configs unchanged.
		// This re-applies the visibility from whichever config was tagged earlier, so one must be
		// tagged before any other tag.
		if (mObj instanceof Configuration) {
			mConfig = (Configuration) mObj;
		} else if (mObj instanceof GridConfigItem) {
			mGridConfig = (GridConfigItem) mObj;
		}

		// A Configuration wins over a grid item and toggles the grandparent with GONE, whereas the
		// grid path uses INVISIBLE and so keeps the cell's space.
		if (mConfig != null) {
			((View) getParent().getParent()).setVisibility(mConfig.isInVisible ? View.GONE : View.VISIBLE);
		} else {
			// mId indexes the per-cell flags. For example, with a list of size 2, mId 1 uses entry
			// 1, while mId 3 falls through to VISIBLE.
			if (mGridConfig.isInvisible != null && mGridConfig.isInvisible.size() > mId) {
				((View) getParent()).setVisibility(mGridConfig.isInvisible.get(mId) ? View.INVISIBLE : View.VISIBLE);
			} else {
				((View) getParent()).setVisibility(View.VISIBLE);
			}
		}
		setDataToView(mId);

	}

	private void setDataToView(int mId) {
		// Each config call replaces the click listener, so only one capture handler is attached.
		setFocusable(false);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded before capture starts, so the result can find this view through
				// getInstance.
				rsysbiomatric = (RSysBiometric) v;
				new UsbDeviceController(mContext).capture();
			}
		});
	}

	public static RSysBiometric getInstance() {
		return rsysbiomatric;
	}

	public void setValue(HashMap<String, String> hmap) {
		// Copies the six PID parts by fixed map keys; a missing key leaves that field null.
		setEncodedEncryptedHmac(hmap.get("encodedEncryptedHmac"));
		setEncryptedSessionKey(hmap.get("encryptedSessionKey"));
		setEncodedEncryptedPIDXml(hmap.get("encodedEncryptedPIDXml"));
		setEncodedHmac(hmap.get("encodedHmac"));
		setTimeStamp(hmap.get("timeStamp"));
		setCi(hmap.get("ci"));
		// Re-runs the visibility logic with index 0 while also storing the PID XML as the plain
		// tag.
		setTag(0, hmap.get("encodedEncryptedPIDXml"));
		if (hmap != null) {
			setImageResource(R.drawable.biometric_image);
		} else {
			setImageResource(com.fendatro.corelib.activity.R.drawable.biometric_image_unscanned);
		}
	}

	@Override
	public void onFingerPrintDataReceived(String FPSData) {
		HashMap<String, String> hmap= new HashMap<String, String>();
		// The PID block is built from the in-memory "encodedEncryptedPIDXml" value through
		// PIDCreator, and the result is then copied into this view's fields.
		hmap = PIDCreator.createPIDBlock(SharedPrefsManager.getMemoryStringValue("encodedEncryptedPIDXml"), null, null, mContext);
		setValue(hmap);
	}


}
