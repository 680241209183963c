/*
 * An image view bound to one form field, either a top-level Configuration or one row of a
 * GridConfigItem column, whose stored value is a Base64 image. Binding through setTag sets
 * visibility and decodes the value into a bitmap shown in the view. It also installs a click
 * handler that opens the bitmap in a DialogCreator image viewer, or shows a toast when there is no
 * bitmap. Nothing here writes back to storage.
 */
package com.fendatro.corelib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.webservices.Configuration;
import com.fendatro.corelib.webservices.GridConfigItem;

import java.util.HashMap;

public class RSysImage extends ImageView {
    private static final String TAG = "RSysImage";
    private Configuration mConfig;
    private GridConfigItem mGridConfig;
    private String value="";
    private Bitmap imageBitmap;
    Context mContext;

    public RSysImage(Context context) {
        super(context);
        mContext = context;
    }

    public RSysImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RSysImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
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
     * key is used directly as the row index for grid visibility and value; setTag(Object) passes
     * -1.
     */
    private void performDataConfig(int key, Object tag){
        if (tag instanceof Configuration) {
            mConfig = (Configuration) tag;
        } else if (tag instanceof GridConfigItem) {
            mGridConfig = (GridConfigItem) tag;
        }

        // A top-level field hides the view two parents up with GONE. A grid cell hides its direct
        // parent with INVISIBLE when the row's flag is true, and shows it otherwise.
        if(mConfig!=null){
            ((View)this.getParent().getParent()).setVisibility(mConfig.isInVisible?View.GONE:View.VISIBLE);
        }else{
            if (mGridConfig.isInvisible != null && mGridConfig.isInvisible.size() > key) {
                ((View)this.getParent()).setVisibility(mGridConfig.isInvisible.get(key)?View.INVISIBLE:View.VISIBLE);
            }else{
                ((View)this.getParent()).setVisibility(View.VISIBLE);
            }
        }

       setDataToView(key);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageBitmap is null for an empty value, for the CUSTOMER_EKYC_PHT field and for
                // bytes that did not decode, so a tap in any of these cases shows the toast.
                if(imageBitmap!=null) {
                    try {
                        new DialogCreator(getContext())
                                .showImageViewerDialog(imageBitmap, false);
                    } catch (Exception e) {
                        e. printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Cannot show image. Download was corrupted.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private static HashMap<String,String> mapFileData = new HashMap<String, String>();

    private void setDataToView(int key) {
        if(mConfig!=null){
            value=mConfig.value;
        }else{
            if (mGridConfig.values != null && mGridConfig.values.size() > key) {
                value=mGridConfig.values.get(key);
            }
        }

        if(value!=null && value.trim().length() >0) {
            // This field always shows the new default drawable and never decodes its value.
            if (mConfig != null && "CUSTOMER_EKYC_PHT".equals(mConfig.id)){
                setImageResource(R.drawable.default_image_new);
                imageBitmap = null;
            }else {
                try {
                    // Base64.decode throws IllegalArgumentException on bad input, which is caught
                    // below, and BitmapFactory returns null for bytes that are not an image. In
                    // both cases setImageBitmap is skipped, so the view keeps its previous
                    // drawable.
                    byte[] imgbytes = Base64.decode(value, Base64.DEFAULT);
                    imageBitmap = BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length);
                } catch (IllegalArgumentException e) {
                    imageBitmap = null;
                }
                if (imageBitmap != null)
                    this.setImageBitmap(imageBitmap);
            }
        }else{
            // An empty, whitespace-only or missing value shows the default drawable.
            this.setImageResource(R.drawable.default_image);
            imageBitmap = null;
        }
    }

}
