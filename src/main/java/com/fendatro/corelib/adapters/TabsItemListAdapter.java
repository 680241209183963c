/*
 * Supplies the rows of a tab list, one per Configuration in the first ScreenConfig of the given
 * list; later ScreenConfig entries are never read. Each row shows the tab name, an alert icon when
 * the configuration has isError set and a favourite icon otherwise. Only the row whose index
 * equals the position given at construction shows the arrow. The list must hold at least one
 * ScreenConfig, since getCount, getView and getItem all index element 0.
 */
package com.fendatro.corelib.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.ScreenConfig;

import java.util.ArrayList;

public class TabsItemListAdapter extends BaseAdapter
{

    private Context                    context;

    private ArrayList<ScreenConfig>    list;

    /**
     * Index of the row that shows the arrow; nothing in this class changes it after construction.
     */
    private int currentPosition;

    private LayoutInflater             mInflater;

    /**
     * Instantiates a new tabs item list adapter.
     *
     * @param context  the context
     * @param list     the list
     * @param position the currently selected tab position
     */
    public TabsItemListAdapter(Context context, ArrayList<ScreenConfig> list, int position)
    {
        this.context = context;
        this.list = list;
        this.currentPosition = position;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return list.get(0).configuration.size();
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflates a new row on every call and ignores convertView, so each row starts from the
        // layout's own state; that is why the arrow is only ever made visible and never hidden.
        View view = mInflater.inflate(R.layout.list_item_tabs, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_tab_item = (TextView) view.findViewById(R.id.tv_tab_item);
        holder.iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        holder.iv_tab_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        Configuration config = list.get(0).configuration.get(position);

        holder.tv_tab_item.setText(config.tabname);

        if(position == currentPosition)
        {
            holder.iv_tab_arrow.setVisibility(View.VISIBLE);
        }

        if (config.isError)
        {
            holder.iv_tab_icon.setImageResource(R.drawable.alert);
        }
        else
        {
            holder.iv_tab_icon.setImageResource(R.drawable.favourite);
        }
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */

    @Override
    public String getItem(int position)
    {
        // Returns the tab name rather than the Configuration, so items come back as Strings.
        String tabname = list.get(0).configuration.get(position).tabname;
        return tabname;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position)
    {
        // The position itself serves as the id.
        return position;
    }

    private class ViewHolder
    {
        TextView                  tv_tab_item;
        ImageView                 iv_tab_icon;
        ImageView                 iv_tab_arrow;
    }

}
