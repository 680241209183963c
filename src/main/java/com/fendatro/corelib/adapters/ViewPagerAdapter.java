/*
 * Builds one pager page per Configuration in the first ScreenConfig of the list, each showing the
 * tab name and an alert or favourite background chosen by its isError flag. instantiateItem adds
 * the inflated view to the container and returns that same view as the page key. isViewFromObject
 * matches that key by identity, and destroyItem removes it. Clicking a page reports its index to
 * the PageClickListener, and getCurrentTabId maps an index to that configuration's tabid.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.interfaces.PageClickListener;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.ScreenConfig;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter
{

    private LayoutInflater     inflater;
    private Context            context;
    private Typeface           tf;
    private ArrayList<ScreenConfig> list;

    private PageClickListener  mPageClickListener;

    /**
     * Instantiates a new view pager adapter.
     *
     * @param context           the context
     * @param pageClickListener the page click listener
     * @param list              the list
     */
    public ViewPagerAdapter(Context context, PageClickListener pageClickListener, ArrayList<ScreenConfig> list)
    {
        this.context = context;
        this.list = list;
        this.mPageClickListener = pageClickListener;
        // The context must be a ListingActivity, or this cast throws ClassCastException.
        inflater = ((ListingActivity) context).getLayoutInflater();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Marks every page as gone on notifyDataSetChanged, so the pager destroys and rebuilds all
        // pages and picks up changed names or error flags.
        return POSITION_NONE;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View view = inflater.inflate(R.layout.fragement_tab_item, null);
        Holder holder = new Holder();
        holder.tv_tab_name = (TextView) view.findViewById(R.id.tv_tab_name);
        holder.iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        Configuration config = list.get(0).configuration.get(position);
        holder.tv_tab_name.setText(config.tabname);

        if (config.isError)
        {
            holder.iv_tab_icon.setBackgroundResource(R.drawable.alert);
        }
        else
        {
            holder.iv_tab_icon.setBackgroundResource(R.drawable.favourite);
        }

        // The view has to be attached here, because the pager uses the returned object only as a
        // key and does not add it.
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Sends the index captured when the page was built; it stays right because pages
                // are rebuilt, not reused, after the data changes.
                mPageClickListener.OnPageClick(position);
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // Needs at least one ScreenConfig in the list, as element 0 is read.
        return list.get(0).configuration.size();
    }

    /**
     * This method is used to get current tab id at specified position.
     *
     * @return String
     */
    public String getCurrentTabId(int position)
    {
        return list.get(0).configuration.get(position).tabid;
    }

    class Holder
    {
        TextView   tv_tab_name;
        ImageView  iv_tab_icon;
        LinearLayout ll_tab_container;
    }
}
