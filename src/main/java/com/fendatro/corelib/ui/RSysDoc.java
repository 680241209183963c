package com.fendatro.corelib.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A document field (datatype "document"), in a form row or a grid cell. A tap offers the camera
 * or a file; ListingActivity starts either and hands the result back to saveDoc, which copies the
 * file into the app's "documents" folder and stores the copy's path as the field's TAB_ITEMS
 * value with item_type "document". Those are the files that the document sync uploads
 * (DatabaseManager.getAddedDocuments) and deletes after syncing. The button shows the saved
 * file's name.
 */
public class RSysDoc extends Button {
	private static final String EMPTY_TEXT = "Attach";

	private Configuration mConfig;
	private GridConfigItem mGridConfig;
	private String _id;
	private String applicationId;
	private String applicantId;
	private String tabId;
	private String childTabid;
	private String screenId;
	private String gridId;
	private String gridSeq = "-1";
	private String value;

	public RSysDoc(Context context) {
		super(context);
		init();
	}

	public RSysDoc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RSysDoc(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSourceDialog();
			}
		});
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		setTag(-1, tag);
	}

	/**
	 * key is the grid row for a GridConfigItem (-1 for a form field). View.setTag(int, Object)
	 * would refuse such keys, so the tag is stored as the plain tag.
	 */
	@Override
	public void setTag(int key, Object tag) {
		super.setTag(tag);
		performDataConfig(key, tag);
	}

	/**
	 * As in the other RSys widgets: a form field hides its row (two levels up) with GONE, a grid
	 * cell hides its wrapper with INVISIBLE.
	 */
	private void performDataConfig(int key, Object tag) {
		if (tag instanceof Configuration) {
			mConfig = (Configuration) tag;
		} else if (tag instanceof GridConfigItem) {
			mGridConfig = (GridConfigItem) tag;
		}
		String error = null;
		if (mConfig != null) {
			_id = mConfig.id;
			applicationId = mConfig.applicationId;
			applicantId = mConfig.applicantId;
			tabId = mConfig.tabid;
			childTabid = mConfig.childTabid;
			screenId = mConfig.screentypeid;
			value = mConfig.value;
			error = mConfig.error;
			View row = getParent() == null ? null : (View) getParent().getParent();
			if (row != null) row.setVisibility(mConfig.isInVisible ? View.GONE : View.VISIBLE);
		} else if (mGridConfig != null) {
			_id = mGridConfig.colid;
			applicationId = mGridConfig.applicationId;
			applicantId = mGridConfig.applicantId;
			tabId = mGridConfig.tabId;
			childTabid = mGridConfig.childTabid;
			screenId = mGridConfig.screentypeid;
			gridId = mGridConfig.gridid;
			gridSeq = "" + key;
			value = mGridConfig.values != null && mGridConfig.values.size() > key && key >= 0
					? mGridConfig.values.get(key) : null;
			error = mGridConfig.errors != null && mGridConfig.errors.size() > key && key >= 0
					? mGridConfig.errors.get(key) : null;
			boolean hidden = mGridConfig.isInvisible != null && mGridConfig.isInvisible.size() > key
					&& key >= 0 && mGridConfig.isInvisible.get(key);
			if (getParent() != null) ((View) getParent()).setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		} else {
			return;
		}
		showValue();
		setError(error != null && error.trim().length() > 0 ? error : null);
	}

	private void showValue() {
		setText(value != null && value.trim().length() > 0 ? new File(value).getName() : EMPTY_TEXT);
	}

	private void showSourceDialog() {
		if (_id == null || !(getContext() instanceof ListingActivity)) {
			return;
		}
		final ListingActivity activity = (ListingActivity) getContext();
		new AlertDialog.Builder(activity)
				.setTitle(mConfig != null && mConfig.name != null ? mConfig.name : "Document")
				.setMessage("Take a photo or choose a file")
				.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startCameraCapture(RSysDoc.this);
					}
				})
				.setNegativeButton("File", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startFilePick(RSysDoc.this);
					}
				})
				.show();
	}

	/**
	 * Copies the picked or captured file (the camera always writes the same file) to a file of its
	 * own and saves that path. The copy this field held before is deleted.
	 *
	 * @param uri     the file chosen (content: or file:)
	 * @param isImage true for a camera capture
	 */
	public void saveDoc(Uri uri, boolean isImage) {
		if (uri == null || _id == null) {
			return;
		}
		File dir = new File(getContext().getFilesDir(), "documents");
		String ext = isImage ? "jpg" : extensionOf(uri);
		File copy = new File(dir, _id + "_" + System.currentTimeMillis() + (ext.length() > 0 ? "." + ext : ""));
		try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
			if ((!dir.isDirectory() && !dir.mkdirs()) || in == null) {
				throw new IOException("cannot copy " + uri);
			}
			try (OutputStream out = new FileOutputStream(copy)) {
				IOUtils.copy(in, out);
			}
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			copy.delete();
			Toast.makeText(getContext(), "The document could not be saved.", Toast.LENGTH_LONG).show();
			return;
		}

		if (value != null && value.trim().length() > 0) {
			File previous = new File(value);
			if (dir.equals(previous.getParentFile())) previous.delete();
		}
		value = copy.getAbsolutePath();
		DatabaseManager.saveTabItemData(getContext(), _id, value, applicationId, applicantId, tabId, childTabid,
				screenId, gridId, gridSeq, BaseDatabaseProvider.getUri("TAB_ITEMS"), "document");
		if (mConfig != null) {
			mConfig.value = value;
			mConfig.itemvalue = value;
			mConfig.error = null;
		} else {
			CommonUtils.fillAndSet(Integer.parseInt(gridSeq), value, mGridConfig.values);
		}
		showValue();
		setError(null);
	}

	private String extensionOf(Uri uri) {
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
				getContext().getContentResolver().getType(uri));
		if (ext == null) {
			ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		}
		return ext == null ? "" : ext;
	}
}
