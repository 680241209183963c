/*
 * Shows a repeating form grid in a RecyclerView: each data row holds one input widget per column
 * of mDataset.gridConfig plus a delete button, an optional summary row follows, and a final row
 * holds an add button unless the grid is read-only. Per-row values, errors, visibility and
 * dropdown options are loaded from DatabaseManager into shared lists on each GridConfigItem,
 * indexed by row sequence. Add, delete, summary and single-option auto-saves change
 * mDataset.gridItemDepth or stored data. After a 100 ms delay they either install a fresh adapter
 * built on the same mDataset or rebind one item. Dropdown options can be filtered by values
 * already entered in linked columns of the same row.
 */
package com.fendatro.corelib.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.ui.RSysCheckBox;
import com.fendatro.corelib.ui.RSysDoc;
import com.fendatro.corelib.ui.RSysEditText;
import com.fendatro.corelib.ui.RSysImage;
import com.fendatro.corelib.ui.RSysIndexSelect;
import com.fendatro.corelib.ui.RSysMultiSelect;
import com.fendatro.corelib.ui.RSysRecyclerView;
import com.fendatro.corelib.ui.RSysSpinner;
import com.fendatro.corelib.ui.RSysTextView;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;
import com.fendatro.corelib.utils.AppConstants;

import java.util.ArrayList;

/**
 * Instances are short-lived: full refreshes replace this adapter on the RecyclerView with a new
 * one that shares the same Configuration, so all lasting state lives in mDataset.
 */
public class GridItemsAdapter extends RecyclerView.Adapter<GridItemsAdapter.DataObjectHolder> {


    /**
     * Shared and mutated in place: gridItemDepth is the number of data rows, and each
     * GridConfigItem carries per-row lists whose index is the row sequence.
     */
    private Configuration mDataset;

    private Context context;
    private ListingDetailTabFragement fragment;
    private RecyclerView recyclerView;

    public GridItemsAdapter(Context context,Configuration gridConfig,
                            RecyclerView recyclerView, ListingDetailTabFragement fragment, int gridItemsCount) {

        this.context=context;
        this.mDataset=gridConfig;
        this.fragment=fragment;
        this.recyclerView=recyclerView;
    }

    @Override
    public int getItemCount() {
        // Data rows, plus one summary row when showsummary is Y, plus one add-button row unless
        // read-only; e.g. depth 3 with summary gives 5 items: 0-2 data, 3 summary, 4 add.
        return mDataset.readonly!=null && mDataset.readonly.equalsIgnoreCase("y")?mDataset.gridItemDepth:(mDataset.showsummary!=null && mDataset.showsummary.equalsIgnoreCase("Y")?mDataset.gridItemDepth+2:(mDataset.gridItemDepth+1));
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        // Set data into views here
        for(int i=0;i<holder.rowView.getChildCount();i++) {
            // Every child of the row is a ViewGroup inflated from a grid_item_* layout, and the
            // widget or button sits at index 1 inside it, so those layouts must keep that order.
            final View view = ((ViewGroup)holder.rowView.getChildAt(i)).getChildAt(1);


            if (view.getId() == R.id.btn_add) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The depth is raised before the count is recomputed, so pos already
                        // includes the new row; e.g. depth 2 without summary becomes 3, pos is 4,
                        // and pos-1 = 3 is the new add-button row.
                        mDataset.gridItemDepth = mDataset.gridItemDepth + 1;
                        final int pos = (mDataset.readonly!=null && mDataset.readonly.equalsIgnoreCase("y"))?mDataset.gridItemDepth:(mDataset.showsummary!=null && mDataset.showsummary.equalsIgnoreCase("Y")?mDataset.gridItemDepth+2:(mDataset.gridItemDepth+1));
                        // A full reset rebuilds the adapter because the number of rows changed.
                        refreshData(pos-1, true);

                    }
                });
            } else if (view.getId() == R.id.btn_delete) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bound adapter position is the row's sequence, because data rows
                        // start at position 0.
                        showDeleteDialog(position);

                    }
                });
            } else if (view.getId() == R.id.btn_summary) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a summary row the count is depth+2, so pos-2 is the summary row's
                        // position; only that item is rebound after the column data is reloaded.
                        final int pos = (mDataset.readonly!=null && mDataset.readonly.equalsIgnoreCase("y"))?mDataset.gridItemDepth:(mDataset.showsummary!=null && mDataset.showsummary.equalsIgnoreCase("Y")?mDataset.gridItemDepth+2:(mDataset.gridItemDepth+1));
                        refreshData(pos-2, false);

                    }
                });
            } else if(i<mDataset.gridConfig.size()) {
                // Children beyond the column count, such as the trailing delete or summary button
                // container, fail the guard; column i always maps to gridConfig entry i.
                final GridConfigItem gridItemConfig = mDataset.gridConfig.get(i);
                final int pos = (mDataset.readonly != null && mDataset.readonly.equalsIgnoreCase("y")) ? mDataset.gridItemDepth : (mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y") ? mDataset.gridItemDepth + 2 : (mDataset.gridItemDepth + 1));

                GridConfigItem gridConfigItem;
                // Matches only the summary row of an editable grid; that row gets a separate
                // GridConfigItem carrying the column's summarytype, ids and full values list,
                // flagged isSummary, instead of the column's own config.
                if (position == pos - 2 && (mDataset.readonly==null || mDataset.readonly.trim().equalsIgnoreCase("N")) && mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y")) {
                    gridConfigItem=new GridConfigItem();
                    gridConfigItem.summarytype=gridItemConfig.summarytype;
                    gridConfigItem.values=gridItemConfig.values;
                    gridConfigItem.applicantId=gridItemConfig.applicantId;
                    gridConfigItem.applicationId=gridItemConfig.applicationId;
                    gridConfigItem.isSummary=true;
                } else {
                    gridConfigItem = mDataset.gridConfig.get(i);
                }
                // The mandatory marker shows only when the bound config's mandatory flag is Y,
                // case-insensitive.
                View tv_mandatory = holder.rowView.getChildAt(i).findViewById(R.id.tv_mandatory);
                if (tv_mandatory != null) {
                    if (gridConfigItem.mandatory != null && gridConfigItem.mandatory.length() > 0 && gridConfigItem.mandatory.equalsIgnoreCase("Y")) {
                        tv_mandatory.setVisibility(View.VISIBLE);
                    } else {
                        tv_mandatory.setVisibility(View.GONE);
                    }
                }

                // Spinners, index selects and checkboxes receive the fragment and this adapter,
                // giving them access to its public refresh methods.
                if (view instanceof RSysSpinner) {
                    ((RSysSpinner) view).setFrgamentObject(fragment);
                    ((RSysSpinner) view).setGridAdapterObject(this);
                }
                if (view instanceof RSysIndexSelect) {
                    ((RSysIndexSelect) view).setFrgamentObject(fragment);
                    ((RSysIndexSelect) view).setGridAdapterObject(this);
                }

                if(view instanceof RSysCheckBox) {
                    ((RSysCheckBox) view).setFrgamentObject(fragment);
                    ((RSysCheckBox) view).setGridAdapterObject(this);
                }
                if (view instanceof RSysCheckBox ||
                        view instanceof RSysDoc ||
                        view instanceof RSysEditText ||
                        view instanceof RSysImage ||
                        view instanceof RSysIndexSelect ||
                        view instanceof RSysMultiSelect ||
                        view instanceof RSysRecyclerView ||
                        view instanceof RSysSpinner ||
                        view instanceof RSysTextView
                    ) {
                    // The row position is passed as the tag key, so the config is attached under
                    // that row's index.
                    view.setTag(position, gridConfigItem);
                }
                if (view instanceof RSysTextView) {
                    // A long press on a text field shows its full text in a long toast.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Toast.makeText(v.getContext(), ((RSysTextView) view).getText(), Toast.LENGTH_LONG).show();
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so onCreateViewHolder receives the position as
        // viewType and can decide whether to build a data, summary or add-button row; holders are
        // never shared between positions.
        return position;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        LinearLayout linearLayout=new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // ifCount is the number of rows that hold column widgets; e.g. depth 3 with summary gives
        // 4, so viewTypes 0-3 get columns and 4 gets the add button.
        int ifCount=mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y") ? mDataset.gridItemDepth+1 : mDataset.gridItemDepth ;
        // Positions past the column rows become the add row; in read-only mode that container is
        // left empty.
        if (viewType > ifCount-1) {
            if(mDataset.readonly==null || !mDataset.readonly.equalsIgnoreCase("y")) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_add_btn_horizontal, parent, false);
                linearLayout.addView(view);
            }
        } else {
            for(int i=0;i<mDataset.gridConfig.size();i++) {
                GridConfigItem gridConfigItem=mDataset.gridConfig.get(i);
                // A read-only grid marks each column config read-only; the change is made on the
                // shared config, so later adapters also inflate text views for these columns.
                if(mDataset.readonly!=null && mDataset.readonly.equalsIgnoreCase("Y")) {
                    gridConfigItem.readonly="Y";
                }
                View view;
                // On the summary row of an editable grid every column is shown as a text view,
                // whatever its datatype.
                if (viewType == ifCount-1 && (mDataset.readonly==null || mDataset.readonly.trim().equalsIgnoreCase("N")) && mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_textview, parent, false);
                    final RSysTextView text = ((RSysTextView) view.findViewById(R.id.tv_value));

                    text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The full-text dialog opens only when the text is longer than
                            // AppConstants.showTooltipforROFieldLengthOver; the press is consumed
                            // either way.
                            if(text.getText()!=null && text.getText().toString().length()>AppConstants.showTooltipforROFieldLengthOver) {
                                CommonUtils.showdialog(text.getText().toString(), context);
                            }
                            return true;
                        }
                    });
                } else {
                    // Checks run in order: Image datatype, then read-only text, then master-backed
                    // columns (dropdown, indexedsingle, indexedmulti, anything else as a spinner),
                    // then checkbox, document, and finally a plain edit text.
                    if (gridConfigItem.datatype != null && gridConfigItem.datatype.equalsIgnoreCase("Image")) {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_image, parent, false);
                    } else if (gridConfigItem.readonly != null && gridConfigItem.readonly.equalsIgnoreCase("Y")) {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_textview, parent, false);
                    } else if (gridConfigItem.mastername != null && gridConfigItem.mastername.trim().length() > 0) {
                        if (gridConfigItem.datatype.equalsIgnoreCase("dropdown")) {
                            view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.grid_item_spinner, parent, false);
                        } else if (gridConfigItem.datatype.equalsIgnoreCase("indexedsingle")) {
                            view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.grid_item_indexselect, parent, false);
                        } else if (gridConfigItem.datatype.equalsIgnoreCase("indexedmulti")) {
                            view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.grid_item_multiselect, parent, false);
                        } else {
                            view = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.grid_item_spinner, parent, false);

                        }

                    } else if (gridConfigItem.datatype!=null && gridConfigItem.datatype.equalsIgnoreCase("checkbox")) {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_checkbox, parent, false);
                    } else if (gridConfigItem.datatype!=null && gridConfigItem.datatype.equalsIgnoreCase("document")) {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_doc, parent, false);
                    } else {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_edittext, parent, false);
                    }
                }
                linearLayout.addView(view);
            }
            // The summary row ends with a summary button and data rows end with a delete button; a
            // read-only grid gets neither.
            if(viewType == ifCount-1 && mDataset.showsummary!=null && mDataset.showsummary.equalsIgnoreCase("Y")) {
                if(mDataset.readonly==null || !mDataset.readonly.equalsIgnoreCase("y")) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_summary_btn_horizontal, parent, false);
                    linearLayout.addView(view);
                }
            } else {
                if(mDataset.readonly==null || !mDataset.readonly.equalsIgnoreCase("y")) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_delete_button_horizontal, parent, false);
                    linearLayout.addView(view);
                }
            }
        }
        DataObjectHolder dataObjectHolder = new DataObjectHolder(linearLayout);
        return dataObjectHolder;
    }

    /**
     * Asks for confirmation before deleting; with setCancelable(false) only the two buttons can
     * close the dialog.
     */
    private void showDeleteDialog(final int deleteSeq) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to delete the entry?");
        builder.setCancelable(false);

        builder.setPositiveButton(
                context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // deleteSeq is the adapter position captured at bind time, which equals
                        // the row's grid sequence.
                        deleteRow(deleteSeq);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }


                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deleteRow(int deleteSeq) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The depth is lowered before the reload so addPropertiesToGridItem reads one row fewer;
        // the row is removed from the TAB_ITEMS store by its sequence, passed as a string.
        mDataset.gridItemDepth = mDataset.gridItemDepth - 1;

        DatabaseManager.deleteGridItemDataAndResetOther(context, mDataset.applicationId, mDataset
                        .applicantId, mDataset.tabid, mDataset.childTabid, mDataset.screentypeid, mDataset.gridid
                , deleteSeq + "", BaseDatabaseProvider.getUri("TAB_ITEMS"));
        refreshAfterRemove(deleteSeq);

    }

    public void refreshAfterRemove(final int removedPosition) {
        // The refresh runs 100 ms later on the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Reload values, errors and master options of every grid column*/
                for (GridConfigItem configuration : mDataset.gridConfig) {
                    // Every column's per-row lists are rebuilt for the new depth before the fresh
                    // adapter is installed.
                    addPropertiesToGridItem(mDataset.gridItemDepth, configuration);
                }
                /* This line will update the adapter with new dataset*/
                recyclerView.setAdapter(new GridItemsAdapter(context, mDataset,
                        recyclerView, fragment, mDataset.gridItemDepth));
                /* Scroll to the removed position, only when it is within the item range*/
                if (removedPosition > 0 && removedPosition < getItemCount()) {
                    // getItemCount reads the shared mDataset, so it reflects the reduced depth;
                    // position 0 and positions past the end are not scrolled to.
                    recyclerView.scrollToPosition(removedPosition);
                }
            }
        }, 100);
    }

    /**
     * changedPosition is used only when fullGridReset is false; a full reset always scrolls to the
     * last row instead.
     */
    public void refreshData(final int changedPosition, final boolean fullGridReset) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 /* Reload values, errors and master options of every grid column*/
                for (GridConfigItem configuration : mDataset.gridConfig) {
                    addPropertiesToGridItem(mDataset.gridItemDepth, configuration);
                }


                // Adding a row changes the item count, so a new adapter is installed; otherwise
                // only one existing item is rebound.
                if (fullGridReset) {
                    /* This line will update the adapter with new dataset*/
                    recyclerView.setAdapter(new GridItemsAdapter(context, mDataset,
                            recyclerView, fragment, mDataset.gridItemDepth));
                    /*
                     * selected the last element as add button will push down as one item is added to already
                     * existing items in adapter
                     */
                    final int pos = (mDataset.readonly!=null && mDataset.readonly.equalsIgnoreCase("y"))?mDataset.gridItemDepth:(mDataset.showsummary!=null && mDataset.showsummary.equalsIgnoreCase("Y")?mDataset.gridItemDepth+2:(mDataset.gridItemDepth+1));
                    // pos-1 is the last position, the add-button row in an editable grid; e.g.
                    // depth 3 with summary gives pos 5 and scrolls to 4.
                    recyclerView.scrollToPosition(pos-1);
                } else {
                    // Rebinds only the given position on this adapter instance using the freshly
                    // reloaded lists.
                    notifyItemChanged(changedPosition);


                }
            }
        }, 100);
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder {

        /**
         * The vertical LinearLayout built in onCreateViewHolder, whose children are the column
         * containers followed by an optional button container.
         */
        ViewGroup rowView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            this.rowView = ((ViewGroup) itemView);
        }
    }

    /**
     * Rebuilds, for gridItemsCount rows, a column's values, errors, invisibility flags and per-row
     * master options from the database, then rebuilds the default option list; it returns the
     * count it was given.
     */
    private int addPropertiesToGridItem(int gridItemsCount, GridConfigItem gridConfigItem) {
        // Fresh lists replace the old ones; the capacity argument sets no size, and each add(i,
        // ...) below appends at index i, so rows must be filled in ascending order from 0.
        gridConfigItem.values = new ArrayList<>(gridItemsCount);
        gridConfigItem.errors = new ArrayList<>(gridItemsCount);
        gridConfigItem.isInvisible = new ArrayList<>(gridItemsCount);
        gridConfigItem.gridMasterOptionsArray = new ArrayList<ArrayList<Masters>>(gridItemsCount);
        for (int i = 0; i < gridItemsCount; i++) {
            String[] valueAndError = DatabaseManager.getValueAndErrorOfField(context, gridConfigItem.applicationId
                    , gridConfigItem.applicantId, gridConfigItem.tabId, gridConfigItem.childTabid, gridConfigItem.colid,
                    gridConfigItem.gridid, i);
            String value=valueAndError[0];
            String error=valueAndError[1];
            // Invisibility is decided per row from linked fields and stored at the same row index.
            boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(context, null, gridConfigItem, i);
            gridConfigItem.isInvisible.add(i, isInvisible);
            // Master-backed columns store a derived value, an option index or description, rather
            // than the raw stored code.
            if(gridConfigItem.mastername!=null && gridConfigItem.mastername.trim().length()>0) {
                createGridMastersAndValue(gridConfigItem, i,value);
            } else {
                gridConfigItem.values.add(i, value);
            }
            gridConfigItem.errors.add(i, error);


        }
        // Default options are a "Select One" placeholder, omitted for indexed datatypes, followed
        // by the column's full master list.
        Masters master = new Masters();
        master.description = "Select One";
        gridConfigItem.defaultMasterOptions = new ArrayList<>();
        // Indexed types get no placeholder in the default options.
        if(gridConfigItem.datatype == null || (!gridConfigItem.datatype.equalsIgnoreCase("indexedsingle") && !gridConfigItem.datatype.equalsIgnoreCase("indexedmulti"))) {
            gridConfigItem.defaultMasterOptions.add(master);
        }
        gridConfigItem.defaultMasterOptions.addAll(DatabaseManager.getMasters(context, gridConfigItem.mastername));

        return gridItemsCount;
    }

    /**
     * Builds this row's master option list and appends the row's display value to
     * configuration.values; both come from the option list stored at gridSeqNum.
     */
    private void createGridMastersAndValue(GridConfigItem configuration, int gridSeqNum, String value) {
        //here is dependency of other master
        ArrayList<String> dependsOnArray = DatabaseManager.getDependingMaster(context, configuration.mastername);
        String masterCode;
        // When the master depends on other masters, the options are filtered by the values of the
        // linked columns in this row.
        if (dependsOnArray != null && dependsOnArray.size() > 0) {
            // colIdArray gets one column id per depending master, in the same order, so index m
            // pairs a column with its master name.
            ArrayList<String> colIdArray = new ArrayList<String>();
            for (String dependsOn : dependsOnArray) {
                colIdArray.add(DatabaseManager.getGridCoulumnIdFromMaster(context, configuration, dependsOn));
            }
            if (colIdArray != null && colIdArray.size() > 0) {
                masterCode = createMastersListForGridItems(configuration, gridSeqNum,value, dependsOnArray, colIdArray);
            } else {
                masterCode = createMastersListForGridItems(configuration, gridSeqNum,value);
            }
        } else {
            masterCode = createMastersListForGridItems(configuration, gridSeqNum,value);
        }
        // This is the list that createMastersListForGridItems has just stored for this row,
        // placeholder included.
        ArrayList<Masters> masterArray = configuration.gridMasterOptionsArray.get(gridSeqNum);
        // Single-choice columns locate the stored code in the option list; without a match
        // position stays 0 (the placeholder) and the text stays empty.
        if (!configuration.datatype.equalsIgnoreCase("indexedmulti")) {
            int position = 0;
            String valTxt = "";
            for (int j = 0; j < masterArray.size(); j++) {
                if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(masterCode)) {
                    position = j;
                    valTxt = masterArray.get(j).description;
                    break;
                }
            }
            // Read-only columns store the description; others store the list index as a string,
            // e.g. options [Select One, A(a), B(b)] with code b give "2".
            if(configuration.readonly!=null && configuration.readonly.trim().equalsIgnoreCase("y")) {
                configuration.values.add(gridSeqNum, valTxt);
            } else {
                configuration.values.add(gridSeqNum, position+"");
            }


        } else {
            // Multi-select stores descriptions for a comma-separated code list; e.g. codes "a,b"
            // give "A,B", and codes with no matching option are skipped.
            String valTxt = "";
            if (masterCode != null && masterCode.trim().length() > 0) {
                String valueArray[] = masterCode.split(",");
                for (int k = 0; k < valueArray.length; k++) {
                    String val = valueArray[k];
                    for (int j = 0; j < masterArray.size(); j++) {
                        if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(val)) {
                            if (valTxt.length() == 0) {
                                valTxt = masterArray.get(j).description;
                            } else {
                                valTxt = valTxt + "," + masterArray.get(j).description;
                            }
                            break;
                        }
                    }

                }
            }
            configuration.values.add(gridSeqNum, valTxt+"");

        }

    }

    /**
     * Builds the option list for one row, filtered by the values of linked columns, stores it at
     * the row index and returns the code that should be treated as this row's value.
     */
    private String createMastersListForGridItems(GridConfigItem configuration, int gridSeqNum, String value, ArrayList<String> dependsOnArray, ArrayList<String> colIdArray) {
        ArrayList<String[]> linkedValueArray = new ArrayList<String[]>();
        for (int m = 0; m < colIdArray.size(); m++) {
            String linkedValue = DatabaseManager.getValueOfField(context, configuration.applicationId
                    , configuration.applicantId, configuration.tabId, configuration.childTabid, colIdArray.get(m), configuration.gridid,
                    gridSeqNum);
            // Blank linked values are left out, so the filter uses only linked columns already
            // filled in this row; each pair is {value, depending master name}.
            if (linkedValue != null && linkedValue.trim().length() > 0) {
                linkedValueArray.add(new String[]{linkedValue, dependsOnArray.get(m)});
            }
        }
        ArrayList<Masters> masterList = DatabaseManager.getMasterValuesDependingOtherMaster(context, configuration.mastername, linkedValueArray);
        ArrayList<Masters> gridMasterOptions = new ArrayList<>();
        // Ordinary dropdowns get a "Select One" placeholder, indexedsingle gets "-Select One-",
        // and indexedmulti gets none, which shifts option indexes by one or zero.
        if(!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
            Masters master = new Masters();
            master.description = "Select One";
            gridMasterOptions.add(master);
        } else {
            if(configuration.datatype.equalsIgnoreCase("indexedsingle")) {
                Masters master = new Masters();
                master.description = "-Select One-";
                gridMasterOptions.add(master);
            }
        }
        gridMasterOptions.addAll(masterList);
        // Stored with add at the row index, so rows must be processed in ascending order for the
        // index to match the row.
        configuration.gridMasterOptionsArray.add(gridSeqNum, gridMasterOptions);
        // The returned code may differ from the stored value when the filtered list has exactly
        // one option.
        return saveValueIfSingleOptionExist(configuration, gridSeqNum,value, masterList);
    }

    /**
     * Same as the filtered version, but options come from the column's full master list.
     */
    private String createMastersListForGridItems(GridConfigItem configuration, int gridSeqNum, String value) {
        ArrayList<Masters> gridMasterOptions = new ArrayList<>();
        if(!configuration.datatype.equalsIgnoreCase("indexedsingle") && !configuration.datatype.equalsIgnoreCase("indexedmulti")) {
            Masters master = new Masters();
            master.description = "Select One";
            gridMasterOptions.add(master);
        } else {
            if(configuration.datatype.equalsIgnoreCase("indexedsingle")) {
                Masters master = new Masters();
                master.description = "-Select One-";
                gridMasterOptions.add(master);
            }
        }
        ArrayList<Masters> masterList = DatabaseManager.getMasters(context, configuration.mastername);
        gridMasterOptions.addAll(masterList);
        configuration.gridMasterOptionsArray.add(gridSeqNum, gridMasterOptions);
        return saveValueIfSingleOptionExist(configuration, gridSeqNum,value, masterList);
    }

    /**
     * When exactly one real option exists, that option's code becomes the row's value; a
     * placeholder is not in masterList and does not count.
     */
    private String saveValueIfSingleOptionExist(GridConfigItem configuration, final int gridSeqNum, String value, ArrayList<Masters> masterList) {
        if(masterList!=null && masterList.size()==1) {
            final String singleValue=masterList.get(0).code;
            // The store is written only when the value differs, so the follow-up refresh reloads
            // the saved code and does not trigger another save for the same row.
            if(!(value.equals(singleValue))) {
                value=singleValue;
                DatabaseManager.saveTabItemData(context,configuration.colid, singleValue, configuration.applicationId,
                        configuration.applicantId,configuration.tabId,configuration.childTabid,configuration.screentypeid,configuration.gridid,
                        gridSeqNum+"", BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
                // Rebinds the row's item after 100 ms so the widget shows the auto-selected
                // option.
                refreshData(gridSeqNum, false);
            }
        }
        return value;
    }
}
