/*
 * A text field bound to one form field, either a top-level Configuration or one row of a
 * GridConfigItem column, whose behaviour depends on the record's data type. Binding through setTag
 * or setTagData copies the record's keys and error, shows the stored value while no watcher is
 * attached, sets the input type in setDataType and then attaches a TextWatcher. The watcher writes
 * each edit to the TAB_ITEMS table and back into the record. Float fields pass through
 * validateNumber, which trims extra digits. Date and fingerprint fields take input by click, from
 * a date picker or a FingerPrintDataReader, and their setText reaches the same watcher.
 */
package com.fendatro.corelib.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.interfaces.FingerPrintDataReceiver;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.FingerPrintDataReader;
import com.fendatro.corelib.utils.SharedPrefsManager;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.utils.AppConstants;

import java.util.Calendar;

public class RSysEditText extends EditText implements FingerPrintDataReceiver {
    /**
     * Static, so one value is shared by all instances. Each fingerprint click stores that view's
     * context here before reading, so it holds the context of the field clicked last.
     */
    public static Context context;
    private Configuration mConfig;
    private GridConfigItem mGridConfig;
    private String _id;
    private String applicantId;
    private String tabId;
    private String childTabid;
    private String dataType;
    private String value;
    private String gridId;
    private String applicationId;
    private String screenId;
    private String error;
    /**
     * Row index within the grid column as a string; "-1" for a top-level field, and passed to
     * every save.
     */
    private String gridSeq = "-1";
    /**
     * Length rule. It is a single count for text, password and number types, or "before,after"
     * digit counts for float, such as "5,2".
     */
    private String len = "";
    /**
     * The text as it was before the current edit, split at the decimal point; validateNumber
     * rebuilds the last accepted value from it.
     */
    private String[] beforeParts;
    private TextWatcher textWatcher;
    Calendar calendar = Calendar.getInstance();
    /**
     * The date the picker opens on. It starts at the construction date and is replaced by a stored
     * date or the last picked one; month is zero-based, as DatePicker expects.
     */
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    /**
     * Set by the dialog's Clear button so that onDateSet does not write a date after the field was
     * cleared; it is reset on each click.
     */
    boolean isClearPressed = false;

    public RSysEditText(Context context) {
        super(context);
    }

    public RSysEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSysEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RSysEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the bound Configuration, or null for a grid cell.
     */
    public Configuration getCongig() {
        return mConfig;
    }

    public void setTagData(int position, Object config) {
        performDataConfig(position, config);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        setTag(-1, tag);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(tag);
        performDataConfig(key, tag);
    }

    /**
     * Passed to FingerPrintDataReader so that the reading comes back to this view's
     * onFingerPrintDataReceived.
     */
    FingerPrintDataReceiver fingerPrintDataReceiver = this;


    private void performDataConfig(int key, Object tag) {
        if (tag instanceof Configuration) {
            mConfig = (Configuration) tag;
        } else if (tag instanceof GridConfigItem) {
            mGridConfig = (GridConfigItem) tag;
        }
        if (mConfig != null) {
            _id = mConfig.id;
            applicationId = mConfig.applicationId;
            applicantId = mConfig.applicantId;
            tabId = mConfig.tabid;
            childTabid = mConfig.childTabid;
            screenId = mConfig.screentypeid;
            dataType = mConfig.datatype;
            value = mConfig.value;
            len = mConfig.length;
            error = mConfig.error;
        } else {
            _id = mGridConfig.colid;
            applicationId = mGridConfig.applicationId;
            applicantId = mGridConfig.applicantId;
            tabId = mGridConfig.tabId;
            childTabid = mGridConfig.childTabid;
            gridId = mGridConfig.gridid;
            // The key becomes the row used for value, error, visibility and saves; a row past the
            // end of values or errors gets null.
            gridSeq = "" + key;
            screenId = mGridConfig.screentypeid;
            dataType = mGridConfig.datatype;
            len = mGridConfig.length;
            if (mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq)) {
                value = mGridConfig.values.get(Integer.parseInt(gridSeq));
            } else {
                value = null;
            }
            if (mGridConfig.errors != null && mGridConfig.errors.size() > Integer.parseInt(gridSeq)) {
                error = mGridConfig.errors.get(Integer.parseInt(gridSeq));
            } else {
                error = null;
            }
        }
        // A blank or whitespace-only error clears any error left from an earlier binding.
        if (error != null && error.trim().length() > 0) {
            setError(error);
        } else {
            setError(null);
        }
        // The watcher of an earlier binding is taken off, so a bound view saves each change once.
        removeTextChangedListener(textWatcher);
        setDataToView();
        this.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every change, including setText calls made by the watcher itself, so
                // it always holds the text from just before the edit being handled.
                beforeParts = s.toString().split("\\.");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A float field with a length rule goes through validateNumber, which also saves.
                // A float without len, and every other type, saves the raw text.
                if(len!=null && len.trim().length() > 0 && dataType.equalsIgnoreCase("float")){
                    if(s.toString().startsWith(".")){
                        // A leading point gets a zero, so ".5" becomes "0.5". This setText
                        // re-enters the watcher, which saves the fixed text, and the cursor moves
                        // to the end.
                        setText("0"+s.toString());
                        setSelection(getText().length());
                    }else{
                        validateNumber(s.toString());

                    }
                }else{
                    saveDataAndRefresh(s);
                }

            }
        });
    }

    private void saveDataAndRefresh(Editable s_val){
        // gridSeq goes to the save as a string, so a top-level field is stored with "-1" and
        // whatever gridId holds.
        DatabaseManager.saveTabItemData(getContext(), _id, s_val.toString(), applicationId, applicantId, tabId, childTabid,
                screenId, gridId, gridSeq, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);

        if(mConfig!=null){
            mConfig.value = s_val.toString();
        }else{
            // Grid rows update the shared values list through CommonUtils.fillAndSet at index
            // gridSeq.
            CommonUtils.fillAndSet(Integer.parseInt(gridSeq),s_val.toString(),mGridConfig.values);
        }
    }
    private void setDataToView() {
        if (mConfig != null) {
            // A top-level field hides the view two parents up with GONE. Grid cells below hide
            // only their direct parent with INVISIBLE, which keeps the row layout.
            setValue(mConfig.value);
            ((View)this.getParent().getParent()).setVisibility(mConfig.isInVisible?View.GONE:View.VISIBLE);
            // This runs while no watcher is attached, so the in-memory "server_user_name" value is
            // shown and saved here directly; it replaces whatever value was stored.
            if ("AGENT_EKYC_UID".equals(_id)) {
                final String uidNumber = SharedPrefsManager.getMemoryStringValue("server_user_name");
                setValue(uidNumber);
                DatabaseManager.saveTabItemData(getContext(), "AGENT_EKYC_UID", uidNumber, applicationId, applicantId, tabId, childTabid,
                        screenId, gridId,gridSeq, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
            }
            if ("INNER_AGENT_AADHAAR_NUMBER".equals(_id)) {
                final String uidNumber = SharedPrefsManager.getMemoryStringValue("server_user_name");
                setValue(uidNumber);
                DatabaseManager.saveTabItemData(getContext(), "INNER_AGENT_AADHAAR_NUMBER", uidNumber, applicationId, applicantId, tabId, childTabid,
                        screenId, gridId,gridSeq, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
            }
        } else {
            if (mGridConfig.values != null && mGridConfig.values.size() > Integer.parseInt(gridSeq)) {
                setValue(mGridConfig.values.get(Integer.parseInt(gridSeq)));
            }
            if (mGridConfig.isInvisible != null && mGridConfig.isInvisible.size() > Integer.parseInt(gridSeq)) {
                ((View) this.getParent()).setVisibility(mGridConfig.isInvisible.get(Integer.parseInt(gridSeq)) ? View.INVISIBLE : View.VISIBLE);
            } else {
                ((View) this.getParent()).setVisibility(View.VISIBLE);
            }
        }

        // Runs on every binding, so a recycled view gets the input type of its new record.
        setDataType();
    }

    private void setDataType() {
        try {
            // A stored date is read as day/month/year split at "/", with the month lowered by one
            // for the zero-based picker. A malformed value is printed and stops the parse at the
            // part that failed.
            if (dataType.equalsIgnoreCase("Date") && value != null && value.trim().length() > 0) {
                String[] txts = value.split("/");
                day = Integer.parseInt(txts[0]);
                month = Integer.parseInt(txts[1]) - 1;
                year = Integer.parseInt(txts[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dataType != null && (dataType.equalsIgnoreCase("String") || dataType.equalsIgnoreCase("AlphaNumeric"))) {
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            setLengthFilter();
        } else if (dataType != null && dataType.equalsIgnoreCase("password")) {
            // Password fields accept digits only and mask them.
            this.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
            setLengthFilter();
        } else if (dataType != null && dataType.equalsIgnoreCase("number")) {
            this.setInputType(InputType.TYPE_CLASS_NUMBER);
            setLengthFilter();
        } else if (dataType != null && dataType.equalsIgnoreCase("float")) {
            // Float gets no LengthFilter, because its len holds two counts that validateNumber
            // enforces.
            this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (dataType != null && dataType.equalsIgnoreCase("Date")) {
            // Not focusable, so a tap opens the picker instead of the keyboard.
            this.setFocusable(false);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClearPressed = false;
                    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            if(!isClearPressed) {
                                day = dayOfMonth;
                                month = monthOfYear;
                                RSysEditText.this.year = year;
                                // Written as dd/MM/yyyy with the month back to one-based, the same
                                // form setDataType parses; the watcher then saves it.
                                setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/" + year);
                            }
                        }
                    };
                    DatePickerDialog dp = new DatePickerDialog(getContext(), dateSetListener, year, month, day);
                    String dateFiledValue;
                    if(mConfig != null){
                        dateFiledValue = mConfig.id;
                    } else {
                        dateFiledValue = "UPC_GENERATION_DATE";
                    }
                    // Grid date fields get the same range as UPC_GENERATION_DATE: from today to 15
                    // days ahead. The minimum is one second back so that today stays selectable.
                    if("UPC_GENERATION_DATE".contains(dateFiledValue)) {
                        dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                        dp.getDatePicker().setMaxDate(System.currentTimeMillis() + AppConstants.UPC_NEXTDAY_MILISECOND);
                    }
                    // Clear empties the field, and the watcher saves an empty string.
                    dp.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setText("");
                            isClearPressed = true;
                        }
                    });
                    // Not cancelable, so the dialog can be closed only with its buttons.
                    dp.setCancelable(false);
                    dp.show();
                }
            });
        } else if (dataType != null && dataType.equalsIgnoreCase("fingerprint")) {
            // Not focusable, so a tap starts a reading instead of opening the keyboard.
            this.setFocusable(false);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RSysEditText.context = getContext();
                    FingerPrintDataReader fingerPrintDataReader = new FingerPrintDataReader(getContext(), fingerPrintDataReceiver);

                    fingerPrintDataReader.read();
                }
            });
        }
    }

    private void setLengthFilter() {
        int temp = 0;
        try {
            // A missing, non-numeric or zero len adds no filter, and any filter already set stays
            // in place.
            if (len != null && len.trim().length() > 0) {
                temp = Integer.parseInt(len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp > 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(temp)});
        }
    }

    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void onFingerPrintDataReceived(String FPSData) {
        // setText triggers the watcher, so the reading is saved like typed text.
        setValue(FPSData);

    }

    protected void validateNumber(String s) {
        // The current text is saved first, before any trimming; the corrected text is saved again
        // below.
        saveDataAndRefresh(getText());
        int MAX_BEFORE_DECIMAL = 3;
        int MAX_AFTER_DECIMAL = 2;

        // A len of "5,2" allows 5 digits before the point and 2 after it. A missing or non-numeric
        // part keeps the defaults of 3 and 2.
        String[] lengths = len.split(",");
        if(lengths.length>0){
            try{
                MAX_BEFORE_DECIMAL = Integer.parseInt(lengths[0]);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(lengths.length>1){
            try{
                MAX_AFTER_DECIMAL = Integer.parseInt(lengths[1]);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        String[] parts = s.split("\\.");
        if(parts.length>1){
            // With "3,2", typing a fourth integer digit into "123.5" gives "1234.5", and the text
            // is rebuilt from the old parts as "123.5". The setText re-enters the watcher with the
            // corrected text before the save below.
            if(parts[0].length()>MAX_BEFORE_DECIMAL){
               setText(beforeParts[0].substring(0,MAX_BEFORE_DECIMAL)+"."+beforeParts[1]);
                setSelection(getText().length());
                saveDataAndRefresh(getText());
            }else if(parts[1].length()>MAX_AFTER_DECIMAL){
                setText(beforeParts[0]+"."+beforeParts[1].substring(0,MAX_AFTER_DECIMAL));
                setSelection(getText().length());
                saveDataAndRefresh(getText());
            }
        }else{
            // Without a point, "1234" under a limit of 3 becomes the first three characters of the
            // old text, "123"; min keeps substring in range when the old text was shorter.
            if(parts[0].length()>MAX_BEFORE_DECIMAL){
                setText(beforeParts[0].substring(0,Math.min(MAX_BEFORE_DECIMAL, beforeParts[0].length())));
                setSelection(getText().length());
                saveDataAndRefresh(getText());
            }
        }

    }

    /**
     * The id of the bound field: id for a Configuration, colid for a grid item.
     */
    public String getFieldId() {
        return _id;
    }
}
