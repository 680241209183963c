/*
 * Supplies the rows of an Android ListView of listing items, building every row view in code from
 * per-field display settings. Items are kept twice: a de-duplicated master set holding everything
 * handed in, and a visible list holding the subset that passes the current text or key filter.
 * getView draws only from the visible list, in either a tabular column layout or a wrapped
 * label:value layout, chosen once from the first listing config entry. Selection, counting and
 * filtering methods work on the visible list, and most of them call notifyDataSetChanged so the
 * ListView redraws.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingFragement;
import com.fendatro.corelib.model.FieldData;
import com.fendatro.corelib.model.FieldMetaData;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.ui.FlowLayout;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.ScreenConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class ListingAdapter extends BaseAdapter {

    /**
     * The constructor casts this context to ListingActivity to get its inflater, so the adapter
     * must be built from that activity.
     */
    private volatile Context context;
    private ArrayList<ListingFields> listConfig;
    /**
     * Taken from the first config entry's defaultType; it stays null when the config list is
     * empty, and getView then fails at its equals call.
     */
    private String list_type;
    /**
     * The visible rows, in master-set order; filters clear and refill it from listingSet, and
     * getCount, getItem and selection methods read only this list.
     */
    private ArrayList<ListingItems> list = null;
    /**
     * Master copy of every item given to the adapter; a LinkedHashSet so duplicates under
     * ListingItems equality collapse while first-insertion order is kept.
     */
    private final LinkedHashSet<ListingItems> listingSet;

    private LayoutInflater inflater;
    private boolean isMultiSelection = false;
    /**
     * Read only by setListingItem, for the current search text; may be null.
     */
    private ListingFragement fragment;


    public ListingAdapter(Context context, ArrayList<ListingItems> listings, ArrayList<ListingFields> listConfig, ListingFragement fragment) {
        this.context = context;
        this.listConfig = listConfig;
        if (listConfig.size() > 0) list_type = listConfig.get(0).defaultType;
        // Passing the input through the set drops duplicate items before the visible list is
        // filled, so the visible list starts as the de-duplicated input in original order.
        listingSet = new LinkedHashSet<ListingItems>();
        listingSet.addAll(listings);
        list=new ArrayList<ListingItems>();
        list.addAll(listingSet);
        this.fragment=fragment;
        inflater = ((ListingActivity) context).getLayoutInflater();
    }

    @SuppressLint({"ViewHolder", "InflateParams", "SimpleDateFormat"})
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row starts
        // from the layout's defaults and added field views never pile up from an earlier row.
        View vi = inflater.inflate(R.layout.listing_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.rl_listing_item_container = vi.findViewById(R.id.rl_listing_item_container);
        holder.tv_schedule = vi.findViewById(R.id.tv_shedule);
        holder.rl_tag_container = vi.findViewById(R.id.rl_tag_container);
        holder.ll_tag_schedule_container = vi.findViewById(R.id.ll_tags_schedule_container);
        holder.ll_list_item_container = vi.findViewById(R.id.ll_list_item_container);
        holder.tv_tags = vi.findViewById(R.id.tv_tags);
        holder.tv_tag_count = vi.findViewById(R.id.tv_tag_count);
        holder.iv_checked = vi.findViewById(R.id.iv_checked);
        // Taps on the schedule text and tag area are forwarded as an item click at this position
        // with id 0, so the ListView's item click listener handles them; the cast needs the parent
        // to be a ListView.
        holder.tv_schedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        holder.rl_tag_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).performItemClick(v, position, 0);
            }
        });
        // Background choice: in multi-selection a selected item gets the selected drawable;
        // otherwise the drawable depends on isDownloaded, using the plain pair in multi-selection
        // and the selector pair outside it.
        if (isMultiSelection) {
            if (list.get(position).isSelected) {
                holder.rl_listing_item_container.setBackgroundResource(R.drawable.listing_item_bg_selected);
            }
            else {
                if(list.get(position).isDownloaded){
                    holder.rl_listing_item_container.setBackgroundResource(R.drawable.listing_item_bg);
                }else{
                    holder.rl_listing_item_container.setBackgroundResource(R.drawable.listing_item_bg_downloaded);
                }

            }
        } else {
            if(list.get(position).isDownloaded){
                holder.rl_listing_item_container.setBackgroundResource(R.drawable.list_item_selector);
            }else{
                holder.rl_listing_item_container.setBackgroundResource(R.drawable.list_item_selector_downloaded);
            }

        }
        ListingItems item = list.get(position);
        if (item != null) {
            // Only NumberFormatException and Resources.NotFoundException are caught; if schedule
            // is not numeric, the schedule text and tags below are skipped and those views keep
            // their layout defaults, while field rendering after the try still runs.
            try {
                // setStatusImage switches on the status string, so a null status throws here and
                // is not caught by this try.
                setStatusImage(holder.iv_checked,item.status);
                long schedule= 0;
                long system_date= System.currentTimeMillis();

                // A null or empty schedule stays 0, i.e. the epoch millisecond, which compareToDay
                // places before today and the colour step below marks as past.
                if(item.schedule!=null && !item.schedule.equals("")) {
                    schedule = Long.parseLong(item.schedule);
                }



                // match is 0 when both instants fall on the same local calendar day; then only the
                // time of day is shown, otherwise the date.
                int match=compareToDay(new Date(schedule), new Date(system_date));
                if(match==0){
                    holder.tv_schedule.setText(new SimpleDateFormat("HH:mm").format(new Date(schedule)));

                }else{

                    holder.tv_schedule.setText(new SimpleDateFormat("dd-MM-yyyy").format(new Date(schedule)));
                }
                // Colour order matters: anything earlier than now is red even if it is today, so a
                // same-day entry is green only when it is still ahead of the current time.
                if(schedule<system_date){
                    holder.tv_schedule.setTextColor(context.getResources().getColor(R.color.red_dark));
                }else if(match==0){
                    holder.tv_schedule.setTextColor(context.getResources().getColor(R.color.green));
                }
                else{
                    holder.tv_schedule.setTextColor(context.getResources().getColor(R.color.blue_schedule_text));
                }

                // The first tag is shown as text and the rest as a count; three tags give the
                // first tag plus "+2", while one tag hides the count.
                List<String> tags = item.tags;
                if (tags != null && tags.size() > 0) {
                    holder.tv_tags.setText(tags.get(0));
                } else {
                    holder.tv_tags.setText("");
                }
                if (tags != null && tags.size() > 1) {
                    holder.tv_tag_count.setVisibility(View.VISIBLE);
                    holder.tv_tag_count.setText("+" + (tags.size() - 1));
                } else {
                    holder.tv_tag_count.setVisibility(View.INVISIBLE);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            ArrayList<ListingFields> listingFields = item.listingFields;
            List<FieldData> rowFields = item.fields;
            // Tabular mode first sets item.screen from any screen config whose screentypeid equals
            // the item's screen_id; with several matches the last one wins.
            if (list_type.equals("tabular")) {
                if(DatabaseManager.getScreensForListPaint(context)!=null){

                    for(ScreenConfig screenItem:DatabaseManager.getScreensForListPaint(context))
                    {
                        if(screenItem.screentypeid.equals(item.screen_id))
                        {
                            item.screen=screenItem.screen;
                        }
                    }
                }
                // Tabular columns come from the adapter-wide listConfig, not from the item's own
                // listingFields.
                putItemInTabularFormat(holder, rowFields, listConfig, item.application_id, item.applicant_id, item.screen_id);
            } else {
                putItemsInListType(holder, rowFields);
            }

        }
        return vi;
    }

    private void putItemInTabularFormat(ViewHolder holder, List<FieldData> fields, ArrayList<ListingFields> listConfig, String application_id, String applicant_id,String screen_id) {
        // With a weight sum of 100 and each column's weight taken from maxWidth, maxWidth acts as
        // a percentage of row width: entries of 30 and 70 split the row 30/70.
        holder.ll_list_item_container.setWeightSum(100);
        holder.ll_list_item_container.setOrientation(LinearLayout.HORIZONTAL);
        for (ListingFields listingFields : listConfig) {
            // Called for every config entry, so the visibility left on the tag and schedule views
            // comes from the last entry in the list.
            setScheduleTagOptions(holder, listingFields);
            // Entries without a fieldId add no column but still changed the tag and schedule
            // visibility above.
            if (listingFields.fieldId != null) {
                TextView tv_field = new TextView(context);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.weight = Float.parseFloat(listingFields.maxWidth);
                tv_field.setLayoutParams(layoutParam);
                tv_field.setPadding(8, 8, 8, 8);
                // maxWidth must hold an integer string here; a value such as "30.5" passes
                // parseFloat above but throws NumberFormatException here, which this method does
                // not catch.
                tv_field.setEms(Integer.parseInt(listingFields.maxWidth));
                if (listingFields.isbold.equalsIgnoreCase("Y")) {
                    tv_field.setTypeface(null, Typeface.BOLD);
                }
                tv_field.setText(getFieldValue(application_id,applicant_id,screen_id,listingFields, fields));
                holder.ll_list_item_container.addView(tv_field);
            }
        }
    }

    /**
     * Resolves one tabular cell: a few reserved field ids are read from the database or the item,
     * other ids are looked up in the row's field data, and an empty result falls back to a
     * per-field database lookup.
     */
    private String getFieldValue(String application_id, String applicant_id, String screen_id,ListingFields field, List<FieldData> fields) {

        String value = "";

        if(field.fieldId.equals("_SYSDATE")){

            value=DatabaseManager.getApplicationCreatedDate(context, application_id, applicant_id);

        }else if(field.fieldId.equals("screentypeid")){

            value=screen_id;

        }else if(!field.fieldId.equals("_AppNumber")){


                // Takes the first row field with the same fieldId, a non-empty value and the same
                // gridid in the field metadata; when the config entry has a tabid, the metadata
                // tabid must match too.
                for (FieldData listingFields : fields) {
                    FieldMetaData fieldProperties=null;

                    // fieldProperties comes from the shared DatabaseManager.mapFields metadata and
                    // stays null when that map is empty or has no entry for the id.
                    if (DatabaseManager.mapFields.size() > 0) {
                        fieldProperties = DatabaseManager.mapFields.get(listingFields.fieldId);
                    }

                    if (field.tabid.length() > 0){

                        if (listingFields.fieldValue != null && listingFields.fieldId.equals(field.fieldId) && fieldProperties.tabid.equals(field.tabid) && listingFields.fieldValue.length()>0 && fieldProperties.gridid.equals(field.gridid)) {

                            value = listingFields.fieldValue;
                            break;
                        }

                    }else{

                        if (listingFields.fieldValue != null && listingFields.fieldId.equals(field.fieldId) && listingFields.fieldValue.length()>0 && fieldProperties.gridid.equals(field.gridid)) {

                            value = listingFields.fieldValue;
                            break;
                        }

                    }

                }

        }else{

           value=DatabaseManager.getApplNo(context,application_id,applicant_id,screen_id);
        }

        // The fallback runs for every branch, reserved ids included: any null or empty result is
        // replaced by getItemValue for the config entry's fieldId.
        if(value==null) value="";
        if(value.equals("")){

           value= DatabaseManager.getItemValue(context,application_id,applicant_id,field.fieldId);

        }
        return value;
    }

    /**
     * Compares the calendar days of two instants in the default time zone by formatting both as
     * yyyyMMdd and comparing the strings; fixed-width digits make string order follow day order.
     */
    public static int compareToDay(Date date1, Date date2){

        // Returns the String.compareTo difference, not just -1, 0 or 1: day strings ending in 05
        // and 10 first differ at the tens digit and give '0' minus '1', i.e. -1. Either argument
        // null gives 0, the same as an equal day.
        int result=0;

        if(date1!= null && date2!= null){

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String date1Str = df.format(date1);
            String date2Str = df.format(date2);

            result=date1Str.compareTo(date2Str);
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    private void putItemsInListFormat(ViewHolder holder, ArrayList<ListingFields> fields) {
        for (ListingFields listingFields : fields) {
            // Entries with a blank or null newLineBefore are skipped entirely, including their
            // effect on tag and schedule visibility.
            if (listingFields.newLineBefore != null && listingFields.newLineBefore.trim().length() > 0) {
                setScheduleTagOptions(holder, listingFields);
                if (listingFields.fieldId != null && listingFields.fieldValue != null && listingFields.fieldValue.trim().length() > 0) {
                    TextView tv_field = new TextView(context);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutParam.setMargins(6, 0, 6, 0);
                    tv_field.setLayoutParams(layoutParam);
                    tv_field.setMaxLines(1);
                    tv_field.setEllipsize(TextUtils.TruncateAt.END);
                    tv_field.setEms(Integer.parseInt(listingFields.maxWidth));
                    if (listingFields.isbold.equalsIgnoreCase("Y")) {
                        tv_field.setTypeface(null, Typeface.BOLD);
                    }
                    FlowLayout flowLayout;
                    // newLineBefore "Y" starts a new FlowLayout row; any other non-blank value
                    // appends to the last row, creating one if the container is still empty. The
                    // cast relies on the container holding only FlowLayouts in this mode.
                    if (listingFields.newLineBefore.equalsIgnoreCase("Y")) {
                        flowLayout = new FlowLayout(context);
                        flowLayout.setPadding(5, 5, 5, 5);
                        holder.ll_list_item_container.addView(flowLayout);
                    } else {
                        int lastChildno = holder.ll_list_item_container.getChildCount();
                        if (lastChildno > 0)
                            flowLayout = (FlowLayout) holder.ll_list_item_container.getChildAt(lastChildno - 1);
                        else {
                            flowLayout = new FlowLayout(context);
                            flowLayout.setPadding(5, 5, 5, 5);
                            holder.ll_list_item_container.addView(flowLayout);
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    // With showLabel "Y" the shortname is preferred over fieldName; a field with
                    // shortname "Amt" and value "500" renders as "Amt:500 ", with a trailing space
                    // before the next field.
                    if (listingFields.showLabel.equalsIgnoreCase("Y")) {
                        if (listingFields.shortname != null && listingFields.shortname.trim().length() > 0) {
                            builder.append(listingFields.shortname + ":");
                        } else if (listingFields.fieldName != null && listingFields.fieldName.trim().length() > 0) {
                            builder.append(listingFields.fieldName + ":");
                        }
                    }
                    builder.append(listingFields.fieldValue + " ");
                    if (builder.toString().trim().length() >= 0) {
                        tv_field.setText(builder.toString());
                        flowLayout.addView(tv_field);
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void putItemsInListType(ViewHolder holder, List<FieldData> fields) {
        for (FieldData rowFields : fields) {
            FieldMetaData listingFields = null;
            if (DatabaseManager.mapFields.size() > 0) {

                listingFields = DatabaseManager.mapFields.get(rowFields.fieldId);
            }
            // Fields without metadata, or with a blank newLineBefore, add nothing to the row and
            // do not touch tag or schedule visibility.
            if (listingFields != null && listingFields.newLineBefore != null && listingFields.newLineBefore.trim().length() > 0) {
                setScheduleTagOptions(holder, listingFields);
                if (rowFields.fieldId != null && rowFields.fieldValue != null && rowFields.fieldValue.trim().length() > 0) {
                    TextView tv_field = new TextView(context);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutParam.setMargins(6, 0, 6, 0);
                    tv_field.setLayoutParams(layoutParam);
                    tv_field.setMaxLines(1);
                    tv_field.setEllipsize(TextUtils.TruncateAt.END);
                    // maxWidth must be integer text, since the parse is not guarded here.
                    tv_field.setEms(Integer.parseInt(listingFields.maxWidth));
                    if (listingFields.isbold.equalsIgnoreCase("Y")) {
                        tv_field.setTypeface(null, Typeface.BOLD);
                    }
                    FlowLayout flowLayout;
                    if (listingFields.newLineBefore.equalsIgnoreCase("Y")) {
                        flowLayout = new FlowLayout(context);
                        flowLayout.setPadding(5, 5, 5, 5);
                        holder.ll_list_item_container.addView(flowLayout);
                    } else {
                        int lastChildno = holder.ll_list_item_container.getChildCount();
                        if (lastChildno > 0)
                            flowLayout = (FlowLayout) holder.ll_list_item_container.getChildAt(lastChildno - 1);
                        else {
                            flowLayout = new FlowLayout(context);
                            flowLayout.setPadding(5, 5, 5, 5);
                            holder.ll_list_item_container.addView(flowLayout);
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    if (listingFields.showLabel.equalsIgnoreCase("Y")) {
                        if (listingFields.shortname != null && listingFields.shortname.trim().length() > 0) {
                            builder.append(listingFields.shortname + ":");
                        } else if (listingFields.fieldName != null && listingFields.fieldName.trim().length() > 0) {
                            builder.append(listingFields.fieldName + ":");
                        }
                    }
                    builder.append(rowFields.fieldValue + " ");
                    if (builder.toString().trim().length() >= 0) {
                        tv_field.setText(builder.toString());
                        flowLayout.addView(tv_field);
                    }
                }
            }
        }
    }

    /**
     * The tags-and-schedule wrapper is shown only when both tagEnabled and scheEnabled are "Y";
     * each child is shown for its own flag, compared case-insensitively.
     */
    private void setScheduleTagOptions(ViewHolder holder, ListingFields listingFields) {
        holder.ll_tag_schedule_container.setVisibility(listingFields.tagEnabled.equalsIgnoreCase("Y") && listingFields.scheEnabled.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
        holder.rl_tag_container.setVisibility(listingFields.tagEnabled.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
        holder.tv_schedule.setVisibility(listingFields.scheEnabled.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
    }

    /**
     * Same visibility rule, driven by field metadata instead of a listing config entry.
     */
    private void setScheduleTagOptions(ViewHolder holder, FieldMetaData listingFields) {

        holder.ll_tag_schedule_container.setVisibility(listingFields.tagEnabled.equalsIgnoreCase("Y") && listingFields.scheEnabled.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
        holder.rl_tag_container.setVisibility(listingFields.tagEnabled.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
        holder.tv_schedule.setVisibility(listingFields.scheEnabled.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);
    }

    private void setStatusImage(ImageView imageView, String status) {

        // Status strings are matched case-sensitively; anything unmatched falls to default and
        // shows the same image as "InComplete".
        switch (status){

            case "InComplete":
                imageView.setImageResource(R.drawable.cancel);
                imageView.clearAnimation();
                break;
            case "Completed":
                imageView.setBackgroundResource(R.drawable.ok);
                imageView.clearAnimation();
                break;
            case "SyncInProgress":
                // The rotation resource is loaded for each row drawn in this state and given a
                // repeat count of 1000; other states clear any animation on the view.
                Animation fadeAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.clockwise_rotate);
                fadeAnimation.setRepeatMode(Animation.INFINITE);
                fadeAnimation.setRepeatCount(1000);
                imageView.setImageResource(R.drawable.sync);
                imageView.startAnimation(fadeAnimation);
                break;
            case "SyncError":
                imageView.setImageResource(R.drawable.sync_fail);
                imageView.clearAnimation();
                break;
            case "sync_completed":
                imageView.setImageResource(R.drawable.sync_done);
                imageView.clearAnimation();
                break;
            default:
                imageView.setImageResource(R.drawable.cancel);
                imageView.clearAnimation();

        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ListingItems getItem(int position) {
        return list.get(position);
    }

    /**
     * Builds an Applications record from the visible row at this position, carrying the
     * application, applicant and screen ids and the schedule.
     */
    public Applications getApplication(int position) {
        ListingItems listingItems = getItem(position);
        Applications app = new Applications();
        app.Applicationid = listingItems.application_id;
        app.applicantid = listingItems.applicant_id;
        app.screenid = listingItems.screen_id;
        app.schedule = listingItems.schedule;
        return app;
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids refer to the visible list and change whenever a
        // filter reorders or shrinks it.
        return position;
    }


    /**
     * Holds the child views found in one getView call; it is not stored on the row as a tag, so it
     * lives only for that call.
     */
    class ViewHolder {
        ImageView iv_checked;
        TextView tv_tags, tv_schedule, tv_tag_count;
        TextView tv_type;
        RelativeLayout rl_listing_item_container, rl_tag_container;
        LinearLayout ll_tag_schedule_container, ll_list_item_container;
    }


    /**
     * Stores the negation of the passed value rather than of the current flag, so callers pass the
     * item's present state: passing true deselects it.
     */
    public void setSelectionToggle(final int position,final boolean isSelected) {
        list.get(position).isSelected = !isSelected;

        notifyDataSetChanged();
    }

    /**
     * Counts selections in the visible list only; selected items hidden by a filter are not
     * included.
     */
    public int getItemSelectionCount() {
        int count = 0;
        for (ListingItems listingItems : list) {
            if (listingItems.isSelected) count++;
        }
        return count;
    }

    /**
     * Returns the selected items from the visible list in display order, sharing the item objects
     * with the adapter.
     */
    public ArrayList<ListingItems> getItemSelectedItems() {
        ArrayList<ListingItems> items = new ArrayList<>();
        for (ListingItems listingItems : list) {
            if (listingItems.isSelected) items.add(listingItems);
        }
        return items;
    }

    /**
     * Like getItemSelectedItems, but each selected visible item is converted to an Applications
     * record with its ids and schedule.
     */
    public ArrayList<Applications> getSelectedApplications() {
        ArrayList<Applications> applications = new ArrayList<>();
        for (ListingItems listingItems : list) {
            if (listingItems.isSelected) {
                Applications app = new Applications();
                app.Applicationid = listingItems.application_id;
                app.applicantid = listingItems.applicant_id;
                app.screenid = listingItems.screen_id;
                app.schedule = listingItems.schedule;
                applications.add(app);
            }
        }
        return applications;
    }

    /**
     * Redraws at once, since backgrounds in getView depend on this flag.
     */
    public void setMultiSelection(boolean isMultiSelection) {
        this.isMultiSelection = isMultiSelection;
        notifyDataSetChanged();
    }

    public boolean isMultiSelection() {
        return isMultiSelection;
    }

    // Keeps only items with a searchable field containing the given text
    public void filter(String charText) {
        // Lower-cased with the default locale to match the field values lowered the same way
        // below, so the search is case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        Log.i("ListingAdapter", "List:- "+list);

        // An empty query restores every item from the master set in its stored order.
        if (charText.length() == 0) {
            list.addAll(listingSet);
        }
        else
        {
            LinkedHashSet<ListingItems> set_li = new LinkedHashSet<ListingItems>();
          for (ListingItems li : listingSet)
          {

              // An item is kept when any field whose metadata has addToSearch "Y" contains the
              // query; the loop stops at the first hit, and the set keeps master order. An item's
              // fields list must not be null.
              for (FieldData rowFields : li.fields) {
                  FieldMetaData lf = null;

                  if (DatabaseManager.mapFields.size() > 0) {
                      lf = DatabaseManager.mapFields.get(rowFields.fieldId);
                  }

                  if(lf != null && lf.addToSearch.equalsIgnoreCase("Y"))
                  {
                      if(rowFields.fieldValue!=null) {
                          if (rowFields.fieldValue.toLowerCase(Locale.getDefault()).contains(charText)) {
                              set_li.add(li);
                              break;
                          }
                      }
                  }
              }
            }
          Log.i("ListingAdapter", "Set:- "+set_li);
            list.addAll(set_li);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves multi-selection and clears selections, but only on visible items; items hidden by a
     * filter keep their isSelected flag.
     */
    public void deselectAllItems() {
        isMultiSelection=false;
        for (ListingItems listingItems : list) {
            if (listingItems.isSelected) listingItems.isSelected = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live visible list itself; changes to it act on the adapter directly and are not
     * redrawn until notifyDataSetChanged is called.
     */
    public ArrayList<ListingItems> getlist() {

        return list;
    }

    public void clearList() {
        // Acts only when the visible list has rows; if a filter has already emptied it, the master
        // set keeps its items.
        if(list!=null && list.size()>0) {
            list.clear();
            listingSet.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * Keeps master items having a field whose id equals key and whose value is one of the given
     * strings, matched exactly and case-sensitively by List.contains.
     */
    public void filterlistingItems(String key, ArrayList<String> value) {
        list.clear();
        Log.i("ListingAdapter", "List:- "+list);


            LinkedHashSet<ListingItems> set_li = new LinkedHashSet<ListingItems>();
            for (ListingItems li : listingSet)
            {
                    for (FieldData lf : li.fields) {

                        if(lf.fieldId!=null && lf.fieldId.equals(key)){

                            if(value.contains(lf.fieldValue)){
                                set_li.add(li);
                                break;
                            }

                        }
                    }
            }
            Log.i("ListingAdapter", "Set:- "+set_li);
            // No notifyDataSetChanged is called here, so the ListView shows the new rows only once
            // something else notifies the adapter.
            list.addAll(set_li);
            Log.i("ListingAdapter", "List:- "+list);


    }


    /**
     * Replaces both collections with the de-duplicated input in its order, which also drops any
     * active filter; no redraw is triggered here.
     */
    public void setList(ArrayList<ListingItems> list) {
        this.list.clear();
        listingSet.clear();
        this.listingSet.addAll(list);
        this.list.addAll(listingSet);
    }

    /**
     * Adds one item to the master set; duplicates are ignored with no redraw. A new item joins the
     * visible list only when no visible row has the same three ids.
     */
    public void setListingItem(ListingItems result) {
        if(listingSet.add(result)){
            if(!contains(result.application_id,result.applicant_id,result.screen_id))
            {
                // With a search active the new item is shown only if one of its own listingFields
                // with addToSearch "Y" contains the query; the field value is lower-cased, but the
                // query text is used as the fragment returns it.
                if(fragment!=null && fragment.getSearchQueryText().length()>0)
                {
                    for(ListingFields lf:result.listingFields) {
                        if (lf.addToSearch.equalsIgnoreCase("Y")) {
                            if (lf.fieldValue != null) {
                                if(lf.fieldValue.toLowerCase(Locale.getDefault()).contains(fragment.getSearchQueryText()))
                                {
                                    list.add(result);
                                    break;
                                }

                            }
                        }
                    }
                }
                else
                {
                    list.add(result);
                }

            }
            // Redraws whenever the master set grew, even if the item was kept out of the visible
            // list.
            notifyDataSetChanged();
        }
    }

    /**
     * Matches visible rows on application, applicant and screen ids together; each visible item
     * must have all three ids non-null.
     */
    private boolean contains(String application_id, String applicant_id, String screen_id) {

        for(ListingItems item:list) {
            if(item.application_id.equals(application_id) &&
                    item.applicant_id.equals(applicant_id) &&
                    item.screen_id.equals(screen_id) ){

                return true;
            }
        }
        return false;

    }


}
