/*
 * Runs a one-time-password step before an application record is marked complete.
 * signWithOTPAndMarkComplete reads the entered OTP, the stored generated OTP and the OTP channel
 * from the record's fields, then branches on network availability. When online, it asks the server
 * to send or verify a code through PerformPostAsyncTask, and replies come back to
 * onAsyncCompleteResponse by label. When offline, it makes a four-digit code, stores it and texts
 * it from the device. Each send path writes GENERATED_OTP and OTP_CHANNEL on the record so the
 * next call knows how to verify, and verifyOTPBySMS compares the codes and then runs the
 * mark-complete checks.
 */
package com.fendatro.corelib.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.fendatro.corelib.activity.ListingActivity;
import com.fendatro.corelib.activity.R;
import com.fendatro.corelib.async.PerformPostAsyncTask;
import com.fendatro.corelib.db.BaseDatabaseProvider;
import com.fendatro.corelib.db.DatabaseManager;
import com.fendatro.corelib.interfaces.ProgressListener;
import com.fendatro.corelib.interfaces.ServiceCallListener;
import com.fendatro.corelib.model.ListingItems;
import com.fendatro.corelib.webservices.JsonResponse;
import com.fendatro.corelib.webservices.WebServiceMethods;

import java.security.SecureRandom;

/**
 * Passes itself as the ServiceCallListener of each post task it starts, so every server reply is
 * routed to onAsyncCompleteResponse on this same instance.
 */
public class OtpHandler implements ServiceCallListener{

	/**
	 * Cast to Activity for runOnUiThread and to ListingActivity after server verification, so it
	 * must be a ListingActivity for the online path.
	 */
	private Context mContext;
	private static final String TAG = "OtpHandler";
	public static final String OTP_SENT = "OTP sent";
	public static final String OTP_FAILED = "OTP failed";


	private String SENT = "SMS_SENT";
	private String DELIVERED = "SMS_DELIVERED";
	public static String status = "";
	/**
	 * Static, so it is shared by every instance. It is set false while a send or a server check is
	 * still pending, and by the delivery receiver when an SMS is cancelled.
	 */
	public static boolean isSuccessfulComplete = true;
	private ProgressListener progressListener = null;
	private String applicantName = "";

	/**
	 * Set only by parsing a successful send reply. verifyOTPByServer sends refrenceNumber, so it
	 * is null unless a send reply was parsed on this same instance first.
	 */
	private String otpValue=null;
	private String refrenceNumber=null;
	private String messageValue=null;
	private String responseOTP="";
	private String responseResult="";
	private ApplicationMarkCompleteManager applicationMarkCompleteManager = null;
	private String addToList = null;
	/**
	 * Kept so that the asynchronous reply handler and the SMS path can write to the record that
	 * started the request.
	 */
	private ListingItems mlistingItem;


	public OtpHandler(Context context){
		this.mContext = context;
		this.progressListener = null;
		// Resets the shared static flag whenever a new handler is built.
		this.isSuccessfulComplete = true;
	}


	/**
	 * Entry point. It needs mlistingItem, addToList and applicationMarkCompleteManager to be set
	 * here before any later step, because onAsyncCompleteResponse and verifyOTPBySMS read those
	 * fields and not their parameters.
	 */
	public void signWithOTPAndMarkComplete(Context context,ApplicationMarkCompleteManager amcm,String atl,ListingItems listingItem, String applicantName, ProgressListener progressListener ) {
		applicationMarkCompleteManager = amcm;
		addToList = atl;

		mlistingItem=listingItem;

		String enteredOTP =DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
				listingItem.screen_id, "APLCTNCUSTOTP$APENTRY_APLCTN_LOAN");
		String generatedOTP=DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
				listingItem.screen_id, "GENERATED_OTP");

		Log.i("OTP HANDLER", " ApplicationId:"+listingItem.application_id+
				" ApplicantId:"+listingItem.applicant_id+
				" ScreenId:"+listingItem.screen_id);

		this.progressListener = progressListener;
		this.applicantName = applicantName;

		// Network state decides between server and device paths. An empty entered OTP means a code
		// must be sent; otherwise the code is checked.
		if(CommonUtils.ifNetworkAvailable(context)){

			if(enteredOTP!=null && !(enteredOTP.equals(""))){
				String otp_channel =DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
						listingItem.screen_id, "OTP_CHANNEL");

				// A server check finishes later in onAsyncCompleteResponse, so the flag is set
				// false for now. A channel that is neither ONLINE nor OFFLINE does nothing and
				// leaves the flag unchanged.
				if("ONLINE".equalsIgnoreCase(otp_channel)){
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {		
							Toast.makeText(mContext, "Verifying OTP from Server.", Toast.LENGTH_LONG).show();	
						}
					});

					verifyOTPByServer(context,listingItem,enteredOTP);
					isSuccessfulComplete=false;
				}
				else if("OFFLINE".equalsIgnoreCase(otp_channel)){
					isSuccessfulComplete=verifyOTPBySMS(context, listingItem, enteredOTP, generatedOTP);

				}
			}
			else{
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {		
						Toast.makeText(mContext, "Sending OTP SMS from Server.", Toast.LENGTH_LONG).show();	
					}
				});
				sendOTPByServer(context, listingItem);
				isSuccessfulComplete=false;
			}

		}
		else{
			String otp_channel =DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
					listingItem.screen_id, "OTP_CHANNEL");

			// Without a network only a device-sent (OFFLINE) code can be checked. An ONLINE code
			// gets an information dialog instead.
			if(enteredOTP!=null && !(enteredOTP.equals(""))){

				if("OFFLINE".equalsIgnoreCase(otp_channel)){
					isSuccessfulComplete=verifyOTPBySMS(context, listingItem, enteredOTP, generatedOTP);
				}
				else{
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							CommonUtils.showInformationDialog(mContext, "OTP Verification", "Online OTP can not be verified in offline mode");	
						}
					});
				}


			}
			else{


				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						CommonUtils.showInformationDialog(mContext, "OTP", 
								"Sending OTP SMS from device as server is not reachable."+
										" If you do not want to send OTP SMS from device, "+
										"please ensure you have internet connection and mark as complete again.");

					}
				});	
				// No entered code and no network: a code is texted from the device itself.
				sendOTPBySMS(context, listingItem);
				isSuccessfulComplete=false;

			}
		}

	}




	/**
	 * A 10-digit number gets the prefix 91, so 9876543210 becomes 919876543210. Numbers of any
	 * other length are sent unchanged.
	 */
	private void sendOTPByServer(Context context, ListingItems listingItem){
		String mobileNumber = DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
				listingItem.screen_id, 
				"REGPHNNO$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B");
		String mob = "";
		if(mobileNumber.length()==10)
		{
			mob="91";
			mobileNumber=mob.concat(mobileNumber);
		}
		String smscontent="Dear Customer, One Time Password (OTP) to complete your loan application is ";
		String otp_request= WebServiceMethods.createGenerateOTPRequest(context, mobileNumber, "OTP", smscontent);

		// The label "send_otp_server_call" selects the matching case in onAsyncCompleteResponse.
		new PerformPostAsyncTask(this, context, false, context
				.getString(R.string.loging_off), "send_otp_server_call", otp_request)
		.execute(CommonUtils.getCurrentActiveServerURL(context)+ AppConstants.INVOKE_OTPSERVER_URL);		
	}

	private void verifyOTPByServer(Context context, ListingItems listingItem,String enteredOTP){
		String mobileNumber = DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
				listingItem.screen_id, 
				"REGPHNNO$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B");
		String mob = "";
		if(mobileNumber.length()==10)
		{
			mob="91";
			mobileNumber=mob.concat(mobileNumber);
		}

		// Carries the reference number parsed from the earlier send reply, together with the code
		// the user typed.
		String otp_verify_request= WebServiceMethods.createVerifyOTPRequest(context, mobileNumber, "OTP", enteredOTP,refrenceNumber);

		new PerformPostAsyncTask(this, context, false, context
				.getString(R.string.loging_off), "verify_otp_server_call", otp_verify_request)
		.execute(CommonUtils.getCurrentActiveServerURL(context)+ AppConstants.VERIFY_OTPSERVER_URL);		
	}


	/**
	 * Dispatches on the label given when the post task was built. Any exception that escapes the
	 * inner handlers is caught and ignored by the outer catch.
	 */
	@Override
	public void onAsyncCompleteResponse(JsonResponse response, String label) 
	{
		try{
			switch (label)
			{
			case "send_otp_server_call":

				// A null or non-success send reply falls through with no message to the user.
				if ((response != null) && (response.result!=null) && (response.result.equalsIgnoreCase("success")))
				{

					try{
						
						messageValue = response.message;
						// The message is read as comma-separated key=value pairs: the value of the
						// second pair is the reference and the value of the third is the OTP. For
						// example, "x=1,ref=77,otp=4321" gives reference 77 and OTP 4321. Fewer
						// parts throw and show the "not reachable" toast.
						String[] messageData = messageValue.split(",");
						String refnum= messageData[1];

						refrenceNumber=refnum.split("=")[1];
						String passwordValue= messageData[2];
						otpValue=passwordValue.split("=")[1];
						messageValue= response.result;
						
						responseOTP=otpValue;
						responseResult=messageValue;


						if(responseResult.equalsIgnoreCase("success")){
							 
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {		
									Toast.makeText(mContext, "OTP sent sucessfully.", Toast.LENGTH_LONG).show();	
								}
							});
							
							// Storing the server's code as GENERATED_OTP, with channel ONLINE,
							// makes the next call with an entered code take the server-verify
							// branch.
							DatabaseManager.saveTabItemData(mContext,
									"GENERATED_OTP",
									responseOTP, mlistingItem.application_id,
									mlistingItem.applicant_id, 
									"", null,
									mlistingItem.screen_id,
									"", "-1",
									BaseDatabaseProvider.getUri("TAB_ITEMS"),"");
							DatabaseManager.saveTabItemData(mContext,
									"OTP_CHANNEL",
									"ONLINE", mlistingItem.application_id,
									mlistingItem.applicant_id, 
									"", null,
									mlistingItem.screen_id,
									"", "-1",
									BaseDatabaseProvider.getUri("TAB_ITEMS"),"");
						}
						else{
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext, "OTP server not responding. Please try again.", Toast.LENGTH_LONG).show();	
								}
							});
							
						}
					}
					catch(Exception e){
						((Activity) mContext).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, "OTP server not reachable", Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					}

				}
				break;
			case "verify_otp_server_call":

				// After the server confirms the code, the stored code is passed as both the
				// entered and the generated value. The comparison in verifyOTPBySMS then matches
				// for any non-empty stored code, and only the regex, mandatory-field and status
				// checks remain.
				if ((response != null) && (response.result!=null) && (response.result.equalsIgnoreCase("success"))){

					try {

						otpValue= DatabaseManager.getFieldValue(mContext, mlistingItem.application_id, mlistingItem.applicant_id, 
								mlistingItem.screen_id, "GENERATED_OTP");	
						verifyOTPBySMS(mContext, mlistingItem, otpValue, otpValue);
												
						((ListingActivity)mContext).showListingFragement();

					} catch (Exception e) {
						e.printStackTrace();
					}


				}
				else{

					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {		
							Toast.makeText(mContext, "OTP verification failed", Toast.LENGTH_LONG).show();	
						}
					});

				}

				break;

			default:
				break;
			}

		}
		catch(Exception e){

		}

	}

	/**
	 * nextInt(9000) gives 0 to 8999, so adding 1000 yields a four-digit code from 1000 to 9999.
	 * The code is stored before the phone number is checked, so it is saved even when no SMS goes
	 * out.
	 */
	private void sendOTPBySMS(Context context, ListingItems listingItem){
		//generate OTP
		String generatedOTP=String.valueOf( new SecureRandom().nextInt( 9000 ) + 1000 );

		String mobileNumber = DatabaseManager.getFieldValue(context, listingItem.application_id, listingItem.applicant_id, 
				listingItem.screen_id, 
				"REGPHNNO$APENTRY_APLCTN_LOAN.APENTRY_APLCNT_B");
		// save GENERATED_OTP in "TAB_ITEMS"
		DatabaseManager.saveTabItemData(context,
				"GENERATED_OTP",
				generatedOTP, listingItem.application_id,
				listingItem.applicant_id, 
				"", null,
				listingItem.screen_id,
				"", "-1",
				BaseDatabaseProvider.getUri("TAB_ITEMS"),"");	

		try{
			if(mobileNumber!=null && mobileNumber.trim().length()>0){

				// A 12-digit number only gets a leading plus sign; a 10-digit number gets +91, so
				// 9876543210 becomes +919876543210. Other lengths are used as they are.
				if(mobileNumber.length()==12)
				{
					mobileNumber="+".concat(mobileNumber);
				}
				else if(mobileNumber.length()==10)
				{
					mobileNumber="+91".concat(mobileNumber);
				}



				// These intents carry the SENT and DELIVERED actions that the two receivers below
				// listen for. The radio reports the outcome through the broadcast result code.
				PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(
						SENT), 0);

				PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
						new Intent(DELIVERED), 0);


				// ---when the SMS has been sent---
				context.registerReceiver(  new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {

						// RESULT_OK means the radio accepted the SMS. Any other code is reported
						// as failure, through a dialog when no progress listener is set or through
						// the listener otherwise.
						switch (getResultCode()) {
						case Activity.RESULT_OK:

							if(progressListener == null){
								CommonUtils.showInformationDialog(
										context,
										"OTP_SENT_SUCCESSFULLY",
										"OTP has been sent to customer. "
												+ "Please enter it in the loan application to be able to mark it as complete");

							}
							else
								progressListener.increaseProgress(applicantName + " OTP sent");

							break;
						default:

							if(progressListener == null)
								CommonUtils.showInformationDialog(context, "ERROR_SENDING_OTP",
										"Sms Service not avaliable you cant send OTP.");
							else
								progressListener.increaseProgress(applicantName + " Sms Service not avaliable you cant send OTP.");


							break;
						}
					}
				}, new IntentFilter(SENT));

				// ---when the SMS has been delivered---
				context.registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Only a cancelled delivery acts: it clears the shared flag and reports a
						// mobile-number problem. Other delivery results are ignored.
						switch (getResultCode()) {
						case Activity.RESULT_CANCELED:
							isSuccessfulComplete = false;


							if(progressListener == null) {
								CommonUtils.showInformationDialog(
										context,
										"OTP Missing or Incorrect !",
										"You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.");

							}

							else
								progressListener.increaseProgress(applicantName + 
										" You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.");



							break;
						default:
							break;
						}
					}
				}, new IntentFilter(DELIVERED)); 

				// Sends a single-part text whose body ends with the generated code. The result
				// arrives later through the two pending intents.
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(
						mobileNumber,          
						null,
						"Dear Customer, One Time Password (OTP) to complete your loan application is "+generatedOTP,sentPI, deliveredPI);
				// Marks the channel OFFLINE on mlistingItem, so a later call checks the code on
				// the device even when the network is back.
				DatabaseManager.saveTabItemData(mContext,
						"OTP_CHANNEL",
						"OFFLINE", mlistingItem.application_id,
						mlistingItem.applicant_id, 
						"", null,
						mlistingItem.screen_id,
						"", "-1",
						BaseDatabaseProvider.getUri("TAB_ITEMS"),"");

			}

			else{
				// An empty or blank number sends nothing, but GENERATED_OTP has already been
				// stored above.
				if(progressListener==null)
					CommonUtils.showInformationDialog(
							context,
							"OTP Missing or Incorrect !",
							"You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.");
				else
					progressListener.increaseProgress(applicantName + 
							" You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.");

			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if(progressListener == null){
				CommonUtils.showInformationDialog(
						context,
						"OTP Missing or Incorrect !",
						"You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.");
			}
			else
				progressListener.increaseProgress(applicantName + 
						" You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete.");
		}
	}

	/**
	 * Returns true only when the codes match, the record is not already complete, the regex and
	 * mandatory-field checks pass, and markStatusComplete succeeds. A null or empty stored code
	 * sends a new SMS and returns false.
	 */
	private boolean verifyOTPBySMS(Context context, ListingItems listingItem,String enteredOTP,String generatedOTP){
		boolean successfullyComplete=false;

		if(generatedOTP!=null && generatedOTP.length()>0){

			if(enteredOTP.equals(generatedOTP)) {

				String status = DatabaseManager.getStatus(mContext,listingItem.application_id, listingItem.applicant_id, listingItem.screen_id);
				// Both "Completed" and "sync_completed" count as already done; this is reported
				// and false is returned.
				if(status.equals("Completed") || status.equals("sync_completed")) {
					this.progressListener.increaseProgress(applicantName + " already marked as complete.");
				}
				else {
					// validate regex first
					boolean checkif = applicationMarkCompleteManager.checkALLRegexFields(mContext,listingItem.application_id, listingItem.applicant_id, listingItem.screen_id);   
					// A failed regex check returns false with no message from this method.
					if(checkif == true) {
						// matched all regex, validate mandatory fields
						checkif = applicationMarkCompleteManager.checkAllMandatoryFilleds(mContext,listingItem.application_id, listingItem.applicant_id, listingItem.screen_id);
						if( checkif == true) {

							boolean success = applicationMarkCompleteManager.markStatusComplete(context, addToList, listingItem, applicantName, progressListener);	

							if(!success) {
								CommonUtils.showInformationDialog(context,"", "Unable to mark application as complete. Unknown error.");
							}
							else {

								successfullyComplete=true;
							}
						} else {
							// matched regex but mandatory field not found
							this.progressListener.increaseProgress(applicantName + " all mandatory fields not filled.");

						}

					}
				}
			}

			else{
				// A wrong code is reported with the mobile-number message and returns false.
				progressListener.increaseProgress(applicantName + " " +
						"You must enter a valid value in the MOBILE NUMBER field to be able to mark the application as complete." );

			}
		}
		else {
			sendOTPBySMS(context, listingItem);
		}
		return successfullyComplete;
	}

	/**
	 * Its label "send_otp_email_call" has no case in onAsyncCompleteResponse, so the reply reaches
	 * the default branch and is ignored.
	 */
	@SuppressWarnings("unused")
	private void sendEmail(Context context, String applicationId,String applicantId,String screenid,String email_content){
		// email should go from server.
		String email_id = DatabaseManager.getFieldValue(context, applicationId, applicantId, 
				screenid, 
				"email");
		String email_request= WebServiceMethods.createEmailRequest(context, email_id, "OTP", 
				email_content);
		new PerformPostAsyncTask(this, context, false, context
				.getString(R.string.loging_off), "send_otp_email_call", email_request)
		.execute(CommonUtils.getCurrentActiveServerURL(context)+ AppConstants.INVOKE_EMAIL_URL);
	}






}
