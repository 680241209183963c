/*
 * Base activity that ends the app when a session check fails, when the device is rooted, or when
 * the app stays in the background too long. onCreate runs the exit and session checks and then the
 * root check. onPause starts a background timer and onResume cancels it. The handler and pause
 * flag are static, so every activity built on this class shares one timer.
 */
package com.fendatro.corelib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.fendatro.corelib.app.BaseApplication;
import com.fendatro.corelib.custom.ExitActivity;
import com.fendatro.corelib.custom.RootUtil;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.utils.CommonUtils;
import com.fendatro.corelib.utils.SharedPrefsManager;

/**
 * Base activity design that provides functionality of destroying the application if in background for specified time.
 * It also manages session.
 */
public class BaseActivity extends AppCompatActivity
{
	/**
	 * Twenty minutes in milliseconds: 20 × 60 × 1000 = 1,200,000.
	 */
	private static final long BACKGROUND_INTERVAL = 20*60*1000;
	private static Handler mHandler;
	private static boolean isPaused = false;

	private static String SPLASH_ACTIVITY_CLASS = "SplashActivity";

	private String TAG = "Background";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (mHandler == null)
		{
			// Created on the first onCreate, so it posts to the main thread's looper.
			mHandler = new Handler();
		}
		// cancel session if it is not valid
		if (getIntent().getBooleanExtra("EXIT", false) || !checkSession())
		{
			// killApp ends the process through System.exit, so the root check below is reached
			// only when the session passes.
			killApp(this);
		}

		RootUtil rootUtilobj = new RootUtil(this);
		boolean isDeviceRooted = rootUtilobj.isDeviceRooted();
		if (isDeviceRooted)
		{
			quitRootedDevice(this);
		}
	}

	public void quitRootedDevice(Context context)
	{
		final Context contxt = context;
		try
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			// Not cancelable, so the only way out of the dialog is the button that starts the
			// uninstall request.
			alertDialogBuilder.setMessage("App doesn't support Rooted device ..." + "\nApp will now Uninstall");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					String app_pkg_name = contxt.getPackageName();
					Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
					intent.setData(Uri.parse("package:" + app_pkg_name));
					intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
					((Activity) contxt).startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			// show alert
			alertDialog.show();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	int UNINSTALL_REQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UNINSTALL_REQUEST_CODE)
		{
			// Any result other than OK, such as the user cancelling the uninstall, ends the app.
			if (resultCode != RESULT_OK)
			{
				killApp(this);
			}
		}
	}
	
	private boolean checkSession()
	{
		boolean isSessionValid = false;
		// Login activities and any class whose simple name is SplashActivity pass without a stored
		// user name.
		if (this instanceof BaseLoginActivity || SPLASH_ACTIVITY_CLASS.equals(getClass().getSimpleName()))
		{
			isSessionValid = true;
		}
		else
		{
			String strUsename = SharedPrefsManager.getMemoryStringValue("server_user_name");
			// A null or empty stored user name counts as no session.
			if (strUsename != null && !"".equals(strUsename))
			{
				isSessionValid = true;
			}
		}
		return isSessionValid;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isPaused = false;
		// Because the handler is shared, resuming any activity cancels a timer posted by another
		// activity's pause, for example when switching between two screens.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isPaused = true;
		mHandler.postDelayed(backgroundTimer, BACKGROUND_INTERVAL);

	}

	public void stopApplication(Context context)
	{
		((Activity) context).finish();
		System.exit(0);
		((BaseApplication) getApplicationContext()).killApp();
	}

	private Runnable backgroundTimer = new Runnable()
	{
		@Override
		public void run()
		{
			// Checked again when the timer fires, so the app is killed only if no activity has
			// resumed since.
			if (isPaused)
			{
				try
				{
					killApp(BaseActivity.this);// kill the app when it stayed in background too long
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	public void killApp(Context context)
	{
		try
		{
			// Data and biometric values are cleared before the exit calls that end the process.
			DatabaseManager.deleteAllApplication(context);
			CommonUtils.removeBioMetricValues();
			ExitActivity.exitApplication(context);
			System.exit(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
