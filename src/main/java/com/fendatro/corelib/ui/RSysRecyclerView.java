/*
 * A RecyclerView that takes a Configuration or GridConfigItem as its tag and, for a form
 * Configuration, shows or hides itself from its isInVisible flag. setTagData binds without
 * changing the view's tag.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;

public class RSysRecyclerView extends RecyclerView {

	private GridConfigItem mGridConfig;
	private Configuration mConfig;
	
	public RSysRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public RSysRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RSysRecyclerView(Context context) {
		super(context);
	}
	
	public void setTagData(int seq, Object tag)
    {
    	performDataConfig(seq, tag);
    }

	@Override
    public void setTag(Object tag) {
    	super.setTag(tag);
    	setTag(-1, tag);
    }
    
    @Override
    public void setTag(int seq, Object tag)
    {
    	super.setTag(tag);
    	
    	performDataConfig(seq, tag);
    }
    
	/**
	 * A grid item is only stored and changes nothing on screen. Once a Configuration is set, it
	 * keeps deciding visibility, and GONE takes the list out of layout.
	 */
	private void performDataConfig(int seq, Object tag) {
		if(tag instanceof Configuration)
    	{
    		mConfig = (Configuration)tag;
    	}
    	else if(tag instanceof GridConfigItem)
    	{
    		mGridConfig = (GridConfigItem)tag;
    	}
    	
    	if(mConfig != null)
    	{
    		setVisibility(mConfig.isInVisible?View.GONE:View.VISIBLE);
    	}
	}
}
