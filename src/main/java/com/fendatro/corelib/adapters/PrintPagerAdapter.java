/*
 * Shows each receipt as a page in a ViewPager. Every page holds a list of label and value rows and
 * a print button that hands that page's receipt to the PrintCallbacks listener. addReceiptItem
 * appends a receipt and tells the pager to refresh. A nested BaseAdapter renders one receipt's
 * fields, and every row uses a single typeface loaded from assets in the constructor.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.interfaces.PrintCallbacks;
import com.fendatro.corelib.model.ReceiptItem;
import com.fendatro.corelib.webservices.Receiptconfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrintPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<ReceiptItem> printList;
	private String tag = "ViewPagerAdapter";
	private LayoutInflater inflater;
	private PrintCallbacks printCallbacks;
	private Typeface tf;

	public PrintPagerAdapter(Context context, PrintCallbacks printCallbacks, ArrayList<ReceiptItem> printlist) {
		this.context = context;
		printList = printlist;
		this.printCallbacks=printCallbacks;
		// Loaded once and shared by every row label and value; createFromAsset throws if the font
		// asset cannot be found.
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.medium.ttf");
	}

	@Override
	public int getCount() {
		return printList.size();
	}
	

	public void addReceiptItem(ReceiptItem receiptItem) {
		// The list given to the constructor is held by reference, so this also grows the caller's
		// list.
		printList.add(receiptItem);
		// Without this call the ViewPager would not pick up the new page count.
		notifyDataSetChanged();
	}

	public ArrayList<ReceiptItem> getPagerList() {
		return printList; 
	}
	public ReceiptItem getItem(int position) {
		return printList.get(position); 
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are matched by identity against the object instantiateItem returned; the cast
		// expects the receipt page layout's root to be a RelativeLayout, as destroyItem does too.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View receiptView = inflater.inflate(R.layout.receipt_page_item, container, false);
		// ------------- Listview -----------------------------\\
		ListView lv_print = (ListView) receiptView.findViewById(R.id.lv_print);
		// Clears item click handling so the receipt rows only display data.
		lv_print.setOnItemClickListener(null);
		setDataToListView(lv_print, this.printList.get(position).receiptFields);
		
		// ------------- Print Button -----------------------------\\
		Button printButton = (Button) receiptView.findViewById(R.id.btn_print);
		printButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is captured when the page is created, so the callback receives the
				// receipt at that index when the button is clicked.
				printCallbacks.onPrintClick(printList.get(position));
			}
		});
		
		((ViewPager) container).addView(receiptView);
		// The page view itself is the key object that isViewFromObject and destroyItem receive.
		return receiptView;
	}
	private void setDataToListView(ListView lv_prints, ArrayList<Receiptconfig> receiptFields) {
		PrintListAdapter adapter = new PrintListAdapter(context,receiptFields);
		lv_prints.setAdapter(adapter);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	/**
	 * Row adapter for one receipt's fields; it draws on the outer adapter's context and typeface.
	 */
	class PrintListAdapter extends BaseAdapter {

		ArrayList<Receiptconfig> receiptFields;
		public PrintListAdapter(Context context, ArrayList<Receiptconfig> receiptFields) {
			this.receiptFields=receiptFields;
		}
		@Override
		public int getCount() {
			return this.receiptFields.size();
		}

		@Override
		public Receiptconfig getItem(int position) {
			return this.receiptFields.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater receiptRowViewInflator = LayoutInflater.from(context);
			// A new row is inflated on every call; convertView is not reused.
			View view = receiptRowViewInflator.inflate(R.layout.receipt_table_row_layout, null);			

			TextView label = (TextView) view.findViewById(R.id.tv_receipt_label);
			label.setTypeface(tf);
			TextView value = (TextView) view.findViewById(R.id.tv_receipt_value);
			value.setTypeface(tf);

			Receiptconfig receiptConfig = this.receiptFields.get(position);
			label.setText(receiptConfig.label);
			value.setText(receiptConfig.fieldValue);

			// A blank or whitespace-only label hides the label view, so only the value shows on
			// that row.
			if (receiptConfig.label.trim().length() <= 0) {
				label.setVisibility(View.GONE);
			} else {
				label.setVisibility(View.VISIBLE);
			}
			// Disabling the row keeps it from showing pressed or focused states.
			view.setEnabled(false);

			return view;
		}
	}

	@SuppressLint("SimpleDateFormat")
	protected CharSequence getTodaysDate() {
		Date todaysDate = new Date();
		// The pattern gives an abbreviated month, the day with no padding, a literal comma set off
		// by spaces, and a four-digit year, in the default locale.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d ',' yyyy");
		return dateFormatter.format(todaysDate);
	}

}
