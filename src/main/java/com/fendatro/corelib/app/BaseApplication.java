package com.fendatro.corelib.app;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fendatro.corelib.activity.AnalyticsTrackers;
import com.fendatro.corelib.model.Analytics.EventEnum;
import com.fendatro.corelib.model.Analytics.FragmentEnum;

public class BaseApplication extends Application
{
    private static final String TAG = BaseApplication.class.getSimpleName();

    public static ImageLoader imageLoader;

    private int                appPid;

    private long               startTime = 0;

    public static DisplayImageOptions defaultOptions;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Records this process's ID so killApp signals the running app.
        appPid = android.os.Process.myPid();
        // Runs before anything reads the static imageLoader or defaultOptions.
        createImageLoaderInstantce();
        // getInstance returns null until this assignment has run.
        _instance = this;
        AnalyticsTrackers.initialize(this);
        // Requests the APP tracker once at startup so later tracking calls get an already created
        // tracker.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        startTime = System.currentTimeMillis();
    }

    /**
     * This method is used to create instance of the image loader.
     */
    private void createImageLoaderInstantce()
    {
        // Caches images both in memory and on disk, scales them to exact target size and fades
        // each one in over 300 ms.
        defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();

        // The loader puts no size limit on this disk cache. It lives in the app cache directory,
        // which the system may clear.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).diskCache(new UnlimitedDiskCache(getCacheDir())).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * This method is used to kill process id for killing current application.
     */
    public void killApp()
    {
        // SIGNAL_KILL ends the process at once; no activity or application callbacks run.
        android.os.Process.sendSignal(appPid, android.os.Process.SIGNAL_KILL);
    }

    private static BaseApplication _instance;

    /**
     * This method is used to get singleton instance of this application.
     * 
     * @return base application.
     */
    public static synchronized BaseApplication getInstance()
    {
        return _instance;
    }

    /**
     * Gets the google analytics tracker.
     * 
     * @return the google analytics tracker
     */
    synchronized public Tracker getGoogleAnalyticsTracker()
    {
        AnalyticsTrackers mAnalyticsTrackers = AnalyticsTrackers.getInstance();
        return mAnalyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    /**
     * This method is used to track screen view based on Fragment name.
     * 
     * @param pFragmentEnum the fragment enum
     */
    public void trackScreenView(FragmentEnum pFragmentEnum)
    {
        Tracker mTracker = getGoogleAnalyticsTracker();
        mTracker.setScreenName(pFragmentEnum.getFragmentName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits right away. Events and exceptions are not dispatched here and wait for
        // the regular dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    /**
     * This method is used to track analytics for Exception thrown by application.
     * 
     * @param e the exception
     */
    public void trackException(Exception e)
    {
        // A null exception is ignored and sends nothing.
        if (e != null)
        {
            Tracker mTracker = getGoogleAnalyticsTracker();
            // Always reported as non-fatal. The description is built from the current thread's
            // name and the exception.
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(this, null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }

    /**
     * This method is used to track events for google analytics based on category, event and label.
     * 
     * @param action the action
     */
    public void trackEvent(EventEnum action)
    {
        Tracker mTracker = getGoogleAnalyticsTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory(action.getCategory()).setAction(action.getEventName()).setLabel(action.getLabel()).build());
    }

    /**
     * This method is used to track events for google analytics based on category, event and label.
     * 
     * @param pCategory the category
     * @param pEvent    the event
     * @param pLabel    the label
     */
    public void trackEvent(String pCategory, String pEvent, String pLabel)
    {
        Tracker mTracker = getGoogleAnalyticsTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory(pCategory).setAction(pEvent).setLabel(pLabel).build());
    }
}
