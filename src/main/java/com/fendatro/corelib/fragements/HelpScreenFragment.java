package com.fendatro.corelib.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;

/**
 * The drawer's FAQ screen: the help text (string faq_text) in a scrolling view. Back from here
 * returns to the module grid (ListingActivity.onBackPressed).
 */
public class HelpScreenFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		TextView tv_faq = new TextView(getActivity());
		tv_faq.setPadding(padding, padding, padding, padding);
		tv_faq.setText(R.string.faq_text);

		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(tv_faq);
		return scrollView;
	}
}
