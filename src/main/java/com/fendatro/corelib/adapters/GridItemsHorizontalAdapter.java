/*
 * Drives a data grid laid out sideways in a RecyclerView, either editable or read-only. Each
 * adapter position is one column built from a GridConfigItem: a header with one view per row
 * stacked under it. An optional extra column holds delete, summary or select buttons. The row
 * count lives in the shared Configuration's gridItemDepth; adding or deleting a row changes it,
 * resizes the RecyclerView and installs a new adapter so every column is rebuilt. refreshData
 * reloads each column's values, errors, visibility and master options from DatabaseManager.
 * Confirmation dialogs lead either to deleting a row's stored data or to saving a chosen
 * application and opening its detail fragment.
 */
package com.fendatro.corelib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.fragements.ListingDetailFragement;
import com.fendatro.corelib.fragements.ListingDetailTabFragement;
import com.fendatro.corelib.model.ListingFields;
import com.fendatro.corelib.ui.RSysCheckBox;
import com.fendatro.corelib.ui.RSysIndexSelect;
import com.fendatro.corelib.ui.RSysSpinner;
import com.fendatro.corelib.ui.RSysTextView;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.webservices.Applications;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;
import com.fendatro.corelib.webservices.Masters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Positions are columns, not rows; getItemCount and onCreateViewHolder both treat position ==
 * gridConfig.size() as the trailing button column.
 */
public class GridItemsHorizontalAdapter extends RecyclerView.Adapter<GridItemsHorizontalAdapter.DataObjectHolder> {


    /**
     * Handed to spinner, index-select and checkbox rows on bind, so those widgets can reach the
     * hosting tab fragment.
     */
    private ListingDetailTabFragement fragment;
    /**
     * The RecyclerView this adapter sits in; row changes set its height and replace its adapter
     * directly.
     */
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Passed to every replacement adapter, so gridItemDepth and the column configs changed here
     * carry over to the next instance.
     */
    private Configuration mDataset;
    /**
     * Indexed by row in search grids: the select button of row r resolves to applications.get(r).
     */
    private ArrayList<Applications> applications = null;
    /**
     * Loaded on the first application save and then kept for this adapter's lifetime.
     */
    private ArrayList<ListingFields> listConfig = null;
    /**
     * Forwarded unchanged to replacement adapters and into the detail fragment's arguments under
     * "add_to_list".
     */
    private String addToList = null;

    public GridItemsHorizontalAdapter(Context context, Configuration myDataset, ListingDetailTabFragement fragment, RecyclerView recyclerView, ArrayList<Applications> applications, String addtolist) {
        this.context = context;
        mDataset = myDataset;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.applications = applications;
        this.addToList = addtolist;
    }

    /**
     * The search-grid test is a substring match against the comma-joined list. Example: three
     * columns, readonly "Y", gridid "GRID_SEARCH" gives 4 items; the same grid with gridid
     * "orders" gives 3.
     */
    @Override
    public int getItemCount() {
        // one extra column holds the action buttons unless the grid is read-only (search grids always have it)
        return (mDataset.readonly != null && mDataset.readonly.equalsIgnoreCase("y")) && !"GRID_SEARCH,GRID_SEARCH_CUS,GRID_SEARCH_APP".contains(mDataset.gridid) ? mDataset.gridConfig.size() : mDataset.gridConfig.size() + 1;
    }

    /**
     * Binding skips child 0, the header, in every column. For each later child, getChildAt(1) is
     * the value or button view inside the inflated row layout, so every row layout must be a
     * ViewGroup with at least two children.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // In read-only grids, binding wires widgets, select buttons, mandatory markers and tags
        // only; no delete or summary buttons are bound here.
        if (mDataset.readonly != null && mDataset.readonly.equalsIgnoreCase("y")) {
            for (int i = 0; i < holder.parentView.getChildCount(); i++) {
                if (i > 0) {

                    View view = ((ViewGroup) holder.parentView.getChildAt(i)).getChildAt(1);
                    // Custom input widgets receive the fragment and this adapter so their own
                    // callbacks can call back into the grid.
                    if (view instanceof RSysSpinner) {
                        ((RSysSpinner) view).setFrgamentObject(fragment);
                        ((RSysSpinner) view).setGridAdapterObject(this);
                    }
                    if (view instanceof RSysIndexSelect) {
                        ((RSysIndexSelect) view).setFrgamentObject(fragment);
                        ((RSysIndexSelect) view).setGridAdapterObject(this);
                    }
                    if (view instanceof RSysCheckBox) {
                        ((RSysCheckBox) view).setFrgamentObject(fragment);
                        ((RSysCheckBox) view).setGridAdapterObject(this);
                    }
                    if (view.getId() == R.id.btn_add) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                                mDataset.gridItemDepth++;
                                int height = (int) ((mDataset.gridItemDepth + 2) * CommonUtils.convertDpToPixel(50, context));
                                params.height = height;
                                recyclerView.setLayoutParams(params);
                                // Same row-add path as in editable grids, except the height always
                                // uses two extra 50dp slots.
                                GridItemsHorizontalAdapter adapter = new GridItemsHorizontalAdapter(context, mDataset, fragment, recyclerView, applications, addToList);
                                recyclerView.setAdapter(adapter);
                            }
                        });
                    } else if (view.getId() == R.id.btn_select) {
                        // Captures the child index for the listener; child i is row i-1, which
                        // addApplication resolves.
                        final int SelectSeq = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addApplication(SelectSeq, applications);
                            }
                        });
                    } else if (position < mDataset.gridConfig.size()) {
                        GridConfigItem gridConfigItem = mDataset.gridConfig.get(position);
                        View tv_mandatory = holder.parentView.getChildAt(i).findViewById(R.id.tv_mandatory);
                        if (tv_mandatory != null) {
                            // The marker shows only for "Y" in any case; null, empty or other
                            // values hide it.
                            if (gridConfigItem.mandatory != null && gridConfigItem.mandatory.length() > 0 && gridConfigItem.mandatory.equalsIgnoreCase("Y"))
                                tv_mandatory.setVisibility(View.VISIBLE);
                            else tv_mandatory.setVisibility(View.GONE);

                        }
                        // The key passed is the row index: child i holds row i-1 because child 0
                        // is the header.
                        view.setTag(i - 1, gridConfigItem);


                    }

                }

            }
        } else {
            // Editable grid, data column: the same widget wiring, plus the add button and
            // summary-cell tagging.
            if (position < mDataset.gridConfig.size()) {
                for (int i = 0; i < holder.parentView.getChildCount(); i++) {
                    if (i > 0) {

                        View view = ((ViewGroup) holder.parentView.getChildAt(i)).getChildAt(1);
                        if (view instanceof RSysSpinner) {
                            ((RSysSpinner) view).setFrgamentObject(fragment);
                            ((RSysSpinner) view).setGridAdapterObject(this);
                        }
                        if (view instanceof RSysIndexSelect) {
                            ((RSysIndexSelect) view).setFrgamentObject(fragment);
                            ((RSysIndexSelect) view).setGridAdapterObject(this);
                        }
                        if (view instanceof RSysCheckBox) {
                            ((RSysCheckBox) view).setFrgamentObject(fragment);
                            ((RSysCheckBox) view).setGridAdapterObject(this);
                        }
                        // recpayments grids hide the add button, so rows cannot be added there.
                        if (mDataset.gridid.equalsIgnoreCase("recpayments") && view.getId() == R.id.btn_add) {
                            view.setVisibility(View.GONE);
                        } else if (view.getId() == R.id.btn_add) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                                    mDataset.gridItemDepth++;
                                    int height;
                                    // Height is (depth + 2) × 50dp, or (depth + 3) × 50dp when the
                                    // grid is editable and shows a summary, matching the extra
                                    // summary row from onCreateViewHolder. Example: depth going
                                    // from 2 to 3 with a summary gives 6 × 50dp.
                                    if((mDataset.readonly != null && !mDataset.readonly.equalsIgnoreCase("N")) || mDataset.showsummary == null ||
                                            !mDataset.showsummary.equalsIgnoreCase("Y"))
                                            height = (int) ((mDataset.gridItemDepth + 2) * CommonUtils.convertDpToPixel(50, context));
                                    else
                                        height = (int) ((mDataset.gridItemDepth + 3) * CommonUtils.convertDpToPixel(50, context));

                                    params.height = height;
                                    recyclerView.setLayoutParams(params);
                                    // A new adapter is needed rather than notifyDataSetChanged,
                                    // because each column's rows are inflated once in
                                    // onCreateViewHolder and only fresh holders get the extra row.
                                    GridItemsHorizontalAdapter adapter = new GridItemsHorizontalAdapter(context, mDataset, fragment, recyclerView, applications, addToList);
                                    recyclerView.setAdapter(adapter);
                                }
                            });
                        } else {
                            GridConfigItem gridConfigItem = mDataset.gridConfig.get(position);

                            View tv_mandatory = holder.parentView.getChildAt(i).findViewById(R.id.tv_mandatory);
                            if (tv_mandatory != null) {
                                if (gridConfigItem.mandatory != null && gridConfigItem.mandatory.length() > 0 && gridConfigItem.mandatory.equalsIgnoreCase("Y"))
                                    tv_mandatory.setVisibility(View.VISIBLE);
                                else tv_mandatory.setVisibility(View.GONE);

                            }


                            // The summary row is the last row, but in column 0 the add button sits
                            // below it. Example: depth 3 with a summary gives column 0 header, 4
                            // rows and the add button, 6 children; other columns have 5. Either
                            // way the summary child is index 4.
                            if (((position == 0 && i == holder.parentView.getChildCount() - 2) || (position != 0 && i == holder.parentView.getChildCount() - 1)) && (mDataset.readonly == null || mDataset.readonly.equalsIgnoreCase("N")) && mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y")) {

                                // The summary cell is tagged with a separate config flagged
                                // isSummary. It carries the column's summary type, ids and its
                                // current values list object rather than the column config itself.
                                GridConfigItem summaryConfig = new GridConfigItem();
                                summaryConfig.summarytype = gridConfigItem.summarytype;
                                summaryConfig.values = gridConfigItem.values;
                                summaryConfig.applicantId = gridConfigItem.applicantId;
                                summaryConfig.applicationId = gridConfigItem.applicationId;
                                summaryConfig.isSummary = true;
                                view.setTag(i - 1, summaryConfig);

                            } else
                                view.setTag(i - 1, gridConfigItem);


                        }

                    }

                }

            } else {
                // The trailing button column: one delete button per row plus an optional summary
                // button at the bottom.
                for (int i = 0; i < holder.parentView.getChildCount(); i++) {
                    if (i > 0) {

                        View view = ((ViewGroup) holder.parentView.getChildAt(i)).getChildAt(1);
                        // recpayments grids hide delete buttons as well as the add button.
                        if (mDataset.gridid.equalsIgnoreCase("recpayments") && view.getId() == R.id.btn_delete) {
                            view.setVisibility(View.GONE);
                        } else if (view.getId() == R.id.btn_delete) {
                            // The child index is passed through; deleteRow turns it into row i-1.
                            final int deleteSeq = i;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showDeleteDialog(deleteSeq);
                                }
                            });
                        } else if (view.getId() == R.id.btn_summary) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The summary button only reloads stored data and rebuilds the
                                    // adapter.
                                    refreshData(true);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * selectSeq is a child index, so the button on child r+1 picks applications.get(r). A null
     * entry and a null or empty list each get their own toast. Example: selectSeq 1 gives
     * applications.get(0).
     */
    private void addApplication(int selectSeq, ArrayList<Applications> applications) {
        if (applications != null && applications.size() > 0) {
            Applications application = applications.get(selectSeq - 1);
            if (application != null) {
                showAddApplicationDialog(application);
            } else {
                Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, context.getString(R.string.applications_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing for null. Otherwise it saves the application into the tab items table, then
     * opens ListingDetailFragement through the host activity, so context must be a
     * ListingActivity.
     */
    private void showApplication(Applications application) {

        ArrayList<Applications> apps = new ArrayList<>();
        if (application != null) {
            apps.add(application);


            // The save comes before getListingItems reads the listing item that goes into the
            // bundle as "current_item".
            addApplicationsInDatabase(apps);


            Bundle bundle = new Bundle();

            bundle.putString("Applicationid", application.Applicationid);


            bundle.putString("applicant_id", application.applicantid);


            bundle.putString("screentypeid", application.screenid);
            bundle.putString("add_to_list", addToList);
            // get(0) requires at least one listing item for this application and applicant pair.
            bundle.putSerializable("current_item", (Serializable) DatabaseManager.getListingItems(context, application.Applicationid, application.applicantid).get(0));
            Fragment fragment = new ListingDetailFragement();
            fragment.setArguments(bundle);
            ((ListingActivity) context).addFragement(fragment);
        }
    }


    /**
     * Shrinks the grid by one row. It decrements the depth, recomputes the height with the add
     * button's rule, deletes stored data for row deleteSeq-1, then reloads and rebuilds. Example:
     * the delete button in child 2 removes row "1", the second row.
     */
    private void deleteRow(int deleteSeq) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        mDataset.gridItemDepth--;
        int height;
        if ((mDataset.readonly != null && !mDataset.readonly.equalsIgnoreCase("N")) || mDataset.showsummary == null ||
                !mDataset.showsummary.equalsIgnoreCase("Y"))
            height = (int) ((mDataset.gridItemDepth + 2) * CommonUtils.convertDpToPixel(50, context));
        else
            height = (int) ((mDataset.gridItemDepth + 3) * CommonUtils.convertDpToPixel(50, context));
        params.height = height;
        recyclerView.setLayoutParams(params);

        DatabaseManager.deleteGridItemDataAndResetOther(context, mDataset.applicationId, mDataset.applicantId, mDataset.tabid, mDataset.childTabid, mDataset.screentypeid, mDataset.gridid, "" + (deleteSeq - 1), BaseDatabaseProvider.getUri("TAB_ITEMS"));
        refreshData(true);
    }

    /**
     * Returning the position gives each column its own view type. onCreateViewHolder then reads
     * the column index from viewType, and a holder built for one column is never bound to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataObjectHolder holder;
        // A viewType below gridConfig.size() is a data column; the one value above it is the
        // trailing button column.
        if (viewType <= mDataset.gridConfig.size() - 1) {
            GridConfigItem gridConfigItem = mDataset.gridConfig.get(viewType);
            LinearLayout layout1 = new LinearLayout(context);
            layout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout1.setOrientation(LinearLayout.VERTICAL);
            View header = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tab_section_horizontal_grid_header_item, parent, false);
            TextView tv_grid_header = ((TextView) header.findViewById(R.id.tv_grid_header));
            if (tv_grid_header != null) {
                tv_grid_header.setTag(gridConfigItem);
                tv_grid_header.setText(gridConfigItem.desc);
            }
            layout1.addView(header);
            // Resulting child order: header at 0, rows at 1 to loopCount, then the add button in
            // column 0 of editable grids.
            int loopCount = mDataset.gridItemDepth;
            // editable grids with a summary get an extra summary row
            if ((mDataset.readonly == null || mDataset.readonly.trim().equalsIgnoreCase("N")) && mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y"))
                loopCount++;


            for (int i = 0; i < loopCount; i++) {
                View view;
                // A read-only grid forces the column config itself read-only, and that change
                // stays on the shared config object.
                if (mDataset.readonly != null && mDataset.readonly.equalsIgnoreCase("Y")) {
                    gridConfigItem.readonly = "Y";

                }
                // Row layouts are chosen in order: summary row, image, read-only text,
                // master-backed pickers by datatype, checkbox, document, then plain edit text.
                if (i == loopCount - 1 && (mDataset.readonly == null || mDataset.readonly.trim().equalsIgnoreCase("N")) && mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y"))
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_textview, parent, false);

                else if (gridConfigItem.datatype != null && gridConfigItem.datatype.equalsIgnoreCase("Image")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_image, parent, false);
                } else if (gridConfigItem.readonly != null && gridConfigItem.readonly.equalsIgnoreCase("Y")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_textview, parent, false);
                    final RSysTextView text = ((RSysTextView) view.findViewById(R.id.tv_value));
                    // A long press opens the full text in a dialog only when it exceeds 50
                    // characters; returning true consumes the press either way.
                    text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (text.getText() != null && text.getText().toString().length() > 50) {
                                CommonUtils.showdialog(text.getText().toString(), context);
                            }
                            return true;
                        }
                    });
                } else if (gridConfigItem.mastername != null && gridConfigItem.mastername.trim().length() > 0) {
                    // Master-backed columns pick their widget by datatype; any other datatype
                    // falls back to the spinner layout.
                    if (gridConfigItem.datatype.equalsIgnoreCase("dropdown"))
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_spinner, parent, false);
                    else if (gridConfigItem.datatype.equalsIgnoreCase("indexedsingle"))
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_indexselect, parent, false);
                    else if (gridConfigItem.datatype.equalsIgnoreCase("indexedmulti"))
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_multiselect, parent, false);
                    else
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_spinner, parent, false);

                } else if (gridConfigItem.datatype != null && gridConfigItem.datatype.equalsIgnoreCase("checkbox")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_checkbox, parent, false);
                } else if (gridConfigItem.datatype != null && gridConfigItem.datatype.equalsIgnoreCase("document")) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_doc, parent, false);
                } else
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_edittext, parent, false);
                layout1.addView(view);

            }
            // Only column 0 of an editable grid gets the add button beneath its rows.
            if (viewType == 0 && (mDataset.readonly == null || !mDataset.readonly.equalsIgnoreCase("y"))) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_add_btn, parent, false);

                layout1.addView(view);
            }
            holder = new DataObjectHolder(layout1);

        } else {
            // Search grids get a column of select buttons instead; gridid is matched as a
            // substring of the comma-joined list.
            if ("GRID_SEARCH,GRID_SEARCH_CUS,GRID_SEARCH_APP".contains(mDataset.gridid)) {
                holder = createSelectButton(parent);
            } else {

                LinearLayout layout1 = new LinearLayout(context);
                layout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout1.setOrientation(LinearLayout.VERTICAL);
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tab_section_horizontal_grid_header_item, parent, false);
                // INVISIBLE keeps the header's space, so the buttons stay level with the rows of
                // the data columns.
                header.setVisibility(View.INVISIBLE);
                layout1.addView(header);
                for (int i = 0; i < mDataset.gridItemDepth; i++) {
                    // receipthistory grids get no delete buttons, leaving only the spacer header
                    // and the optional summary button.
                    if (!mDataset.gridid.equalsIgnoreCase("receipthistory")) {
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.grid_item_delete_button, parent, false);

                        layout1.addView(view);
                    }

                }
                if (mDataset.showsummary != null && mDataset.showsummary.equalsIgnoreCase("Y")) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.grid_item_summary_btn, parent, false);

                    layout1.addView(view);
                }

                holder = new DataObjectHolder(layout1);
            }
        }
        return holder;
    }

    /**
     * Button column for search grids: an invisible spacer header, then one select button per row
     * and no summary button.
     */
    private DataObjectHolder createSelectButton(ViewGroup parent) {
        LinearLayout layout1 = new LinearLayout(context);
        layout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout1.setOrientation(LinearLayout.VERTICAL);
        View header = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_section_horizontal_grid_header_item, parent, false);
        header.setVisibility(View.INVISIBLE);
        layout1.addView(header);
        for (int i = 0; i < mDataset.gridItemDepth; i++) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_select_btn, parent, false);
            layout1.addView(view);
        }

        DataObjectHolder dataObjectHolder = new DataObjectHolder(layout1);
        return dataObjectHolder;
    }

    /**
     * Reloads each column's per-row data from the database for gridItemDepth rows on the UI
     * thread. With true it replaces the adapter so holders are rebuilt; with false it only rebinds
     * existing holders, which suffices when values changed but the row count did not.
     */
    public void refreshData(final boolean refreshFromAdapter) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refreshes column configs before any rebinding, since binding tags views with
                // these configs and their lists.
                for (GridConfigItem configuration : mDataset.gridConfig) {
                    addPropertiesToGridItem(mDataset.gridItemDepth, configuration);
                }
                if (refreshFromAdapter) {
                    GridItemsHorizontalAdapter adapter = new GridItemsHorizontalAdapter(context, mDataset, fragment, recyclerView, applications, addToList);
                    recyclerView.setAdapter(adapter);
                } else
                    GridItemsHorizontalAdapter.this.notifyDataSetChanged();

            }
        });

    }

    /**
     * Wraps one column; parentView is the vertical LinearLayout whose children are the header,
     * rows and buttons.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        ViewGroup parentView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            parentView = ((ViewGroup) itemView);
        }
    }

    /**
     * Not cancelable, so back press or outside touch does not close it and the user must answer.
     * Yes opens the application before dismissing.
     */
    private void showAddApplicationDialog(final Applications application) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to save this application?");
        builder.setCancelable(false);
        ArrayList<Applications> apps = new ArrayList<>();
        if (application != null) {
            apps.add(application);
        }
        builder.setPositiveButton
                (context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        showApplication(application);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * listConfig is loaded once. Calling loadInBackground directly runs the query on the current
     * thread instead of through a loader manager.
     */
    private void addApplicationsInDatabase(ArrayList<Applications> apps) {

        if (listConfig == null)
            listConfig = new GetListConfig(context).loadInBackground();
        DatabaseManager.saveTableItemsList(context, apps, BaseDatabaseProvider.getUri("TAB_ITEMS"), null, "N", true);

    }

    /**
     * Uses the same non-cancelable pattern; OK hands the child index to deleteRow, which removes
     * row deleteSeq-1.
     */
    private void showDeleteDialog(final int deleteSeq) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to delete the entry?");
        builder.setCancelable(false);
        builder.setPositiveButton
                (context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        deleteRow(deleteSeq);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Rebuilds the column's per-row lists from scratch. Index i is always the list's current size,
     * so each add(i, ...) acts as an append. createGridMastersAndValue must likewise add exactly
     * one value and one option list per row, or the next row's index is out of range.
     */
    private int addPropertiesToGridItem(int gridItemsCount, GridConfigItem gridConfigItem) {

        gridConfigItem.values = new ArrayList<String>(gridItemsCount);
        gridConfigItem.errors = new ArrayList<String>(gridItemsCount);
        gridConfigItem.isInvisible = new ArrayList<>(gridItemsCount);
        gridConfigItem.gridMasterOptionsArray = new ArrayList<>(gridItemsCount);


        for (int i = 0; i < gridItemsCount; i++) {
            String[] valueAndError = DatabaseManager.getValueAndErrorOfField(context, gridConfigItem.applicationId, gridConfigItem.applicantId, gridConfigItem.tabId, gridConfigItem.childTabid, gridConfigItem.colid, gridConfigItem.gridid, i);
            String value = valueAndError[0];
            String error = valueAndError[1];

            // Visibility is worked out per row from linked fields, so the same column can be
            // hidden on one row and shown on another.
            boolean isInvisible = CommonUtils.isInvisibleByLinkedFields(context, null, gridConfigItem, i);//get visibility of field
            gridConfigItem.isInvisible.add(i, isInvisible);
            // Master-backed columns store a value derived from the stored code; others store the
            // raw value.
            if (gridConfigItem.mastername != null && gridConfigItem.mastername.trim().length() > 0) {
                createGridMastersAndValue(gridConfigItem, i, value);
            } else {
                gridConfigItem.values.add(i, value);
            }
            gridConfigItem.errors.add(i, error);

        }
        Masters master = new Masters();
        master.description = "Select One";
        // defaultMasterOptions is the unfiltered master list, kept apart from the per-row
        // gridMasterOptionsArray, which may be filtered by dependent masters.
        gridConfigItem.defaultMasterOptions = new ArrayList<>();
        // indexed types get no "Select One" placeholder.
        if (gridConfigItem.datatype == null || !(gridConfigItem.datatype.equalsIgnoreCase("indexedsingle") || gridConfigItem.datatype.equalsIgnoreCase("indexedmulti")))
            gridConfigItem.defaultMasterOptions.add(master);
        gridConfigItem.defaultMasterOptions.addAll(DatabaseManager.getMasters(context, gridConfigItem.mastername));

        return gridItemsCount;
    }


    /**
     * Builds the row's option list and converts the stored code s into what the widget shows.
     * Read-only columns get the description, editable single-choice columns the option index as
     * text, and indexedmulti the comma-joined descriptions.
     */
    private void createGridMastersAndValue(GridConfigItem configuration, int gridSeqNum, String value) {

        // Masters that this master depends on. Each maps to the grid column that holds it, so that
        // column's value in the same row can filter the options.
        ArrayList<String> dependsOnArray = DatabaseManager.getDependingMaster(context, configuration.mastername);

        String s;

        if (dependsOnArray != null && dependsOnArray.size() > 0) {
            //getting the fields which this drop-down is depending

            //getting list of depended fields
            ArrayList<String> colIdArray = new ArrayList<>();

            for (String dependsOn : dependsOnArray) {
                colIdArray.add(DatabaseManager.getGridCoulumnIdFromMaster(context, configuration, dependsOn));

            }


            if (colIdArray != null && colIdArray.size() > 0) {
                s = createMastersListForGridItems(configuration, gridSeqNum, value, dependsOnArray, colIdArray);
            } else {
                s = createMastersListForGridItems(configuration, gridSeqNum, value);

            }
        } else {
            s = createMastersListForGridItems(configuration, gridSeqNum, value);
        }


        // Example: options [Select One, M→Male, F→Female] with s "F" give position 2 and valTxt
        // "Female"; editable stores "2", read-only "Female". The placeholder has no code and never
        // matches, so an unmatched s stores "0" or "".
        int position = 0;
        String valTxt = "";
        ArrayList<Masters> masterArray = configuration.gridMasterOptionsArray.get(gridSeqNum);
        if (!configuration.datatype.equalsIgnoreCase("indexedmulti")) {
            for (int j = 0; j < masterArray.size(); j++) {
                if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(s)) {
                    position = j;
                    valTxt = masterArray.get(j).description;
                    break;
                }
            }

            if (configuration.readonly != null && configuration.readonly.trim().equalsIgnoreCase("y")) {

                configuration.values.add(gridSeqNum, valTxt);
            } else
                configuration.values.add(gridSeqNum, "" + position);
        } else {
            // Each comma-separated code maps to its description, and codes with no match are
            // dropped. Example: "A,C" with A→Alpha and C→Gamma gives "Alpha,Gamma"; a blank s
            // gives "".
            String val;
            if (s != null && s.trim().length() > 0) {
                String[] valueArray = s.split(",");

                for (int k = 0; k < valueArray.length; k++) {
                    val = valueArray[k];
                    for (int j = 0; j < masterArray.size(); j++) {
                        if (masterArray.get(j).code != null && masterArray.get(j).code.equalsIgnoreCase(val)) {
                            if (valTxt.length() == 0)
                                valTxt = masterArray.get(j).description;
                            else valTxt += "," + masterArray.get(j).description;
                            break;
                        }
                    }
                }
            }
            configuration.values.add(gridSeqNum, "" + valTxt);

        }
    }


    /**
     * Reads each depended-on column's value in the same row and pairs it with its master name.
     * Blank values are skipped, so an empty parent field does not filter the options.
     */
    private String createMastersListForGridItems(GridConfigItem configuration, int gridSeqNum, String value, ArrayList<String> dependsOnArray, ArrayList<String> colIdArray) {
        ArrayList<String[]> linkedValueArray = new ArrayList<>();
        String linkedValue;

        for (int m = 0; m < colIdArray.size(); m++) {
            linkedValue = DatabaseManager.getValueOfField(context, configuration.applicationId, configuration.applicantId, configuration.tabId, configuration.childTabid, colIdArray.get(m), configuration.gridid, gridSeqNum);


            if (linkedValue != null && linkedValue.trim().length() > 0) {
                linkedValueArray.add(new String[]{linkedValue, dependsOnArray.get(m)});
            }

        }

        ArrayList<Masters> masterList = DatabaseManager.getMasterValuesDependingOtherMaster(context, configuration.mastername, linkedValueArray);
        ArrayList<Masters> gridMasterOptions = new ArrayList<>();
        // Placeholders: "Select One" for ordinary types, "-Select One-" for indexedsingle, none
        // for indexedmulti, so index 0 is a real option only in multi-select.
        if (!(configuration.datatype.equalsIgnoreCase("indexedsingle") || configuration.datatype.equalsIgnoreCase("indexedmulti"))) {
            Masters master = new Masters();
            master.description = "Select One";
            gridMasterOptions.add(master);
        } else {
            if (configuration.datatype.equalsIgnoreCase("indexedsingle")) {
                Masters master = new Masters();
                master.description = "-Select One-";
                gridMasterOptions.add(master);
            }
        }
        gridMasterOptions.addAll(masterList);
        // Added at gridSeqNum in the same row order addPropertiesToGridItem walks.
        configuration.gridMasterOptionsArray.add(gridSeqNum, gridMasterOptions);


        // masterList excludes the placeholder, so the single-option check counts real options
        // only.
        return saveValueIfSingleOptionExist(configuration, gridSeqNum, value, masterList);


    }

    /**
     * Unfiltered version: every option of the master is offered, with the same placeholder rule.
     */
    private String createMastersListForGridItems(GridConfigItem configuration, int gridSeqNum, String value) {
        ArrayList<Masters> gridMasterOptions = new ArrayList<>();
        if (!(configuration.datatype.equalsIgnoreCase("indexedsingle") || configuration.datatype.equalsIgnoreCase("indexedmulti"))) {
            Masters master = new Masters();
            master.description = "Select One";
            gridMasterOptions.add(master);
        } else {
            if (configuration.datatype.equalsIgnoreCase("indexedsingle")) {
                Masters master = new Masters();
                master.description = "-Select One-";
                gridMasterOptions.add(master);
            }
        }
        ArrayList<Masters> masterList = DatabaseManager.getMasters(context, configuration.mastername);
        gridMasterOptions.addAll(masterList);
        configuration.gridMasterOptionsArray.add(gridSeqNum, gridMasterOptions);


        return saveValueIfSingleOptionExist(configuration, gridSeqNum, value, masterList);

    }


    /**
     * When exactly one real option exists and the stored value differs, that option's code is
     * saved to this row in the database and returned. Otherwise value comes back unchanged,
     * including for an empty or null list.
     */
    private String saveValueIfSingleOptionExist(GridConfigItem configuration, int gridSeqNum, String value, ArrayList<Masters> masterList) {


        if (masterList != null && masterList.size() == 1) {
            String singleValue = masterList.get(0).code;
            if (!(value.equals(singleValue))) {


                value = singleValue;
                DatabaseManager.saveTabItemData(context, configuration.colid, value, configuration.applicationId, configuration.applicantId, configuration.tabId, configuration.childTabid, configuration.screentypeid, configuration.gridid, "" + gridSeqNum, BaseDatabaseProvider.getUri("TAB_ITEMS"), null);
                // Posted instead of called directly, because this runs inside refreshData's loop
                // on the UI thread, where runOnUiThread would start a nested refresh at once. The
                // next pass finds the saved value equal and neither saves nor refreshes again.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshData(false);
                    }
                });
            }

        }

        return value;

    }

    /**
     * Loader body that reads the list configuration with the adapter's context; used here only
     * through a direct call.
     */
    class GetListConfig extends AsyncTaskLoader<ArrayList<ListingFields>> {

        public GetListConfig(Context context) {
            super(context);
        }

        @Override
        public ArrayList<ListingFields> loadInBackground() {
            ArrayList<ListingFields> listingFieldsArray = DatabaseManager.getListConfig(GridItemsHorizontalAdapter.this.context);
            return listingFieldsArray;
        }
    }

}
