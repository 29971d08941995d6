/*
 * Runs Google Play in-app purchases through IabHelper and checks each purchase against two server
 * URLs read from assets/property.cfg. initGooglePlay loads the config and consumes any purchases
 * already owned; pay stores the order fields, rebuilds the helper and queries inventory. If
 * purchases are pending they are verified instead of starting a new one; otherwise the server
 * returns a payload, the purchase flow launches, and the result goes through server verification
 * and consume to the LKPayListener. initGooglePlay must run first because it sets mActivity and
 * the key, and the host activity must forward results through onActivityResult.
 */
package com.taldatec.sdk.googleplay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.sdk.googleplay.IabHelper;
import com.taldatec.sdk.googleplay.IabResult;
import com.taldatec.sdk.googleplay.Inventory;
import com.taldatec.sdk.googleplay.MD5Util;
import com.taldatec.sdk.googleplay.Purchase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GooglePayMain {
	
	/**
	 * Created lazily on the first getInstance call and shared after that, so all purchase state
	 * lives on this one object.
	 */
	private static GooglePayMain mInstance = null;
	private final String TAG = "googleplay";
    private Activity mActivity;

	private IabHelper mHelper; 
	
	/**
	 * Filled by initGooglePlay from property.cfg; each one is null when its key is missing or the
	 * file cannot be read.
	 */
	private String googlePlayKey = "";
	private String googlePlayPrePurChaseUrl = "";
	private String googleConsumeUrl = "";
	private String googlePlayEncrypt = "";
	
	/**
	 * Set by pay and read later on other threads by the inventory callback and the pre-purchase
	 * request, so a second pay call overwrites what a pending one uses.
	 */
	private String mPid   	="";
	private String mCustomInfor = "";
	private String mUserName = "";
	private String mServerId = "";
	/**
	 * 1 during initGooglePlay and 0 during pay; checkPayPurchase shows its alert dialog only when
	 * this is 0, so verification at startup stays silent.
	 */
	private int mPayType 	= 0;
	private LKPayListener mLkPayListener = null;
	
	/**
	 * Passed to launchPurchaseFlow so that IabHelper can match the result handed to
	 * onActivityResult.
	 */
	private final static int GOOGLE_PAY_REQUEST_CODE = 100088;
	    
	public static GooglePayMain getInstance() {
		if(mInstance == null){
			mInstance = new GooglePayMain();
		}
		return mInstance;
	}
	
	private int getResourceId(String name, String className) {
		return mActivity.getResources().getIdentifier(name, className, mActivity.getPackageName());
	}
		
	public void initGooglePlay(final Activity activity) {
		
		try {
			mActivity = activity;
			// Each getProperties call opens and parses property.cfg again.
			googlePlayKey = getProperties(mActivity, "ENCODEDPUBLICKEY");
			googlePlayPrePurChaseUrl = getProperties(mActivity, "PRE_PAY_URL");
			googleConsumeUrl = getProperties(mActivity, "CONSUME_VERIFY_URL");
			googlePlayEncrypt = getProperties(mActivity, "PRE_PAY_KEY");
			
			Log.i(TAG, "initGooglePlay={googlePlayKey="+googlePlayKey+", googlePlayPrePurChaseUrl="+ googlePlayPrePurChaseUrl+", googleConsumeUrl="+googleConsumeUrl+", googlePlayEncrypt=***}");
			mPayType = 1;
			mHelper = null;
			mHelper =  new IabHelper(mActivity,googlePlayKey);
			mHelper.enableDebugLogging(true);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.i(TAG, "init failed");
					}
					else if (result.isSuccess()) {
							// Startup only consumes leftover purchases; no listener is called and
							// no new purchase starts.
							mHelper.queryInventoryAsync(gotInventoryFinishedListener_init);
						}
					}
			});
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Always builds and sets up a fresh IabHelper, so a purchase works even after dispose;
	 * mActivity and googlePlayKey must already be set by initGooglePlay.
	 */
	public void pay(String pid, String userName, String serverId, String customInfor, String ext, LKPayListener lkPayListener) {
		mPid = pid;
		mCustomInfor = customInfor;
		mUserName = userName;
		mServerId = serverId;
		mPayType = 0;
		mLkPayListener = lkPayListener;
		if(mHelper != null)
			mHelper = null;
		mHelper =  new IabHelper(mActivity,googlePlayKey);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					// Both failure branches show the same init-failed dialog and report -1 to the
					// listener.
					if (!mHelper.setupDone()) {
						HintDialog.getInstance().ShowAlertDialog(mActivity,mActivity.getResources().getString(getResourceId("GooglePlayPay_ErrorTitle","string")),mActivity.getResources().getString(getResourceId("GooglePlayPay_Init_faile","string")));
						if(mLkPayListener!=null)
							mLkPayListener.onFailed(-1);
			    	}
			    	else{
						mHelper.queryInventoryAsync(gotInventoryFinishedListener_pay);
			    	}
			    }
				else{
					HintDialog.getInstance().ShowAlertDialog(mActivity,mActivity.getResources().getString(getResourceId("GooglePlayPay_ErrorTitle","string")),mActivity.getResources().getString(getResourceId("GooglePlayPay_Init_faile","string")));
					if(mLkPayListener!=null)
						mLkPayListener.onFailed(-1);
				}
			}
		});
	    
	}
	
	/**
	 * Handles the inventory query started by pay: it reports failure, verifies pending purchases,
	 * or asks the server for a payload before buying.
	 */
	private final IabHelper.QueryInventoryFinishedListener gotInventoryFinishedListener_pay = new IabHelper.QueryInventoryFinishedListener() {
		public void	onQueryInventoryFinished(IabResult result, Inventory inv) {
		    
		    Log.d(TAG, "###Query Inventory Finished isFailure:"+result.isFailure());
		    
		    
		    if (result.isFailure()) {
		         HintDialog.getInstance().ShowAlertDialog(mActivity,"Error", result.getMessage());
		         if(mLkPayListener!=null)
		        	 mLkPayListener.onFailed(-1);
		    }
		    else{
		        Log.d(TAG, "###Query Inventory Successful");	    
		        List<Purchase> purList   = inv.getAllPurchases();
		        
		        Log.i(TAG, "product list length: " + purList.size());
		        // When purchases are already owned, they are verified and consumed and the
		        // requested product is not bought in this call; the listener hears the result of
		        // those purchases.
		        if (purList != null && purList.size() > 0) {
		        	for (Purchase purchase : purList) 
	       				checkPurchase(purchase);
		        }
		        else{
		        	Log.i(TAG, mCustomInfor);
		    		HintDialog.getInstance().ShowProgressDialog(mActivity,null);
		    		Map<String, String> paramMap = new HashMap<String, String>();

		    		paramMap.put("userName", mUserName); 
		    		paramMap.put("productId", mPid);
		    		paramMap.put("customInfo", mCustomInfor);
		    		paramMap.put("gatewayId", mServerId);
		    		// Signed as MD5 of "user_product_server_secret", for example "u1_gem100_s1_"
		    		// followed by the PRE_PAY_KEY value.
		    		paramMap.put("sign", MD5Util.getMD5String(mUserName+"_"+mPid+"_"+mServerId+"_"+googlePlayEncrypt));
		    		requestServerWithPostUseLisener(googlePlayPrePurChaseUrl, paramMap,new HttpRequestServerResponse() {			    				
			    			@Override
			    			public void requestServerResponse(String contentString) {
			    				Log.i(TAG, "payload reply:"+contentString);
			    				HintDialog.getInstance().DismissProgressDialog();
			    				String payloadResult = checkPayLoadResult(contentString);
			    				// checkPayLoadResult returns a payload only for status 1 with a
			    				// 32-character message; every other case has already been shown to
			    				// the user and ends in onFailed(-1).
			    				if(payloadResult!=null && payloadResult.length()!=0){
			    					Log.i(TAG, "begin google pay:" + mPid);	    					
			    					try{
			    						mHelper.launchPurchaseFlow(mActivity, mPid, GOOGLE_PAY_REQUEST_CODE , purchaseFinishedListener_, payloadResult);
			    					}catch(Exception e)
			    					{
			    						e.printStackTrace();
			    						if(mLkPayListener!=null)
			    							mLkPayListener.onFailed(-1);
			    					}
			    				}
			    				else if(mLkPayListener!=null)
			    					mLkPayListener.onFailed(-1);
			    				
			    			}
			    	});
		        }
		    }
		}
	};
	
	/**
	 * Handles the inventory query from initGooglePlay; failure shows a dialog only, and any owned
	 * purchases are verified and consumed.
	 */
	private final IabHelper.QueryInventoryFinishedListener gotInventoryFinishedListener_init = new IabHelper.QueryInventoryFinishedListener() {
		public void	onQueryInventoryFinished(IabResult result, Inventory inv) {
		    Log.d(TAG, "###Query Inventory Finished");
		    
		    
		    if (result.isFailure()) {
		         HintDialog.getInstance().ShowAlertDialog(mActivity,"Error", result.getMessage());
		    }
		    else{
		        Log.d(TAG, "###Query Inventory Successful");	    
		        List<Purchase> purList   = inv.getAllPurchases();
		        Log.i(TAG, "product size:" + purList.size());
		        if (purList != null && purList.size() > 0) {
		        	for (Purchase purchase : purList) {
		        		checkPurchase(purchase);	
					}
		        }
		    }
		}
	};
	
	/**
	 * Sends the purchase's payload, original JSON and signature to the consume URL, and consumes
	 * the purchase only when the server reply counts as owned.
	 */
	private void checkPurchase(final Purchase purchase){
		
		Map<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("payload", purchase.getDeveloperPayload()); 
		paramMap.put("json", purchase.getOriginalJson());
		paramMap.put("sign", purchase.getSignature());
		requestServerWithPostUseLisener(googleConsumeUrl, paramMap,new HttpRequestServerResponse() {			    				
    			@Override
    			public void requestServerResponse(String contentString) {
    				Log.i(TAG, "lk_sdk_checkpayload:"+ purchase.getDeveloperPayload()+ "json:" + purchase.getOriginalJson()+ "sin:" + purchase.getSignature());
    				// The response arrives on the worker thread, so consumeAsync is posted to the
    				// main looper.
    				if(checkPayPurchase(contentString) == true){					
    				    Handler mainHandler = new Handler(Looper.getMainLooper());			
    				    mainHandler.post(new Runnable(){
    						@Override
    						public void run() {
    							Log.i(TAG, "checkPurchase success to consume");
    							mHelper.consumeAsync(purchase, consumeFinishedListener_);
    						}	
    				   });   			    
    				    
    				}
    				else{
    					// A reply that is not owned is only logged; the purchase stays unconsumed
    					// and is checked again on the next inventory query.
    					Log.d(TAG, "+++++++==CheckPurchase = " + contentString);
    				}				
    			}
    	});
	}
	
	/**
	 * Receives the result of launchPurchaseFlow and passes each successful purchase to server
	 * verification.
	 */
	private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener_ = new IabHelper.OnIabPurchaseFinishedListener() {
		
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			Log.i(TAG, "OnIabPurchaseFinishedListener pay result:" + result + "pay info:" + info);
			
			if (result.isFailure()) {
				// A user cancel returns with no dialog and no listener call; other failures show
				// the dialog and report -1.
				if(result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED){
					HintDialog.getInstance().ShowAlertDialog(mActivity,"Error", "pay cancel");		
					if(mLkPayListener!=null)
			        	 mLkPayListener.onFailed(-1);
				}
				return;
						}	
			
			// A success with no Purchase ends here without any listener call.
			if(info==null)
				return;
			
			checkPurchase(info);
			
		}
	};
	
	/**
	 * Keys of the two-entry map built by parseResponseJson.
	 */
	private final String responsJsonStatusKeyString = "Status";
    private final String responsJsonMessageKeyString = "Message";

    /**
     * Posts paramMap as a URL-encoded form on a new thread, with a 10-second connection timeout,
     * and passes the trimmed body to the callback on that thread.
     */
    private void requestServerWithPostUseLisener( final String urlString ,final Map<String, String> paramMap, final HttpRequestServerResponse listenerHandler ) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				// Stays as the result when the request throws, so the callback still runs once and
				// the parse gives status "0".
				String resultString = "{\"0\":\"unkown reason\"}";

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

				HttpClient httpClient = new DefaultHttpClient(httpParams);

				HttpPost httpPost = new HttpPost(urlString);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				Set<String> keys = paramMap.keySet();
				for (String string : keys) {
					nameValuePairs.add(new BasicNameValuePair(string,paramMap.get(string)));
				}
			    try {  
			         httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
			         HttpResponse response = httpClient.execute(httpPost);  
			         resultString = EntityUtils.toString(response.getEntity()).trim();  
			    } catch (Exception e) {  
			    	Log.i(TAG, "requestServerWithPostUseLisener exception :"+e);
			    } 
			     
				if( listenerHandler!=null ) {
					listenerHandler.requestServerResponse(resultString);
				}
			}
		}).start();
	}
    

    /**
     * Turns a reply into Status and Message. {"code":"1","message":"abc"} is first rewritten to
     * {"1":"abc"}, which gives Status "1" and Message "abc". A reply with no code, such as
     * {"-101":"x"}, uses the first key the iterator yields as the status and its value as the
     * message.
     */
    private Map<String, String> parseResponseJson(String jsonContentString) {

		Map<String, String> resultMap = new HashMap<String, String>(2);
		try{

				JSONObject jsonObject = new JSONObject(jsonContentString);				
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if(!TextUtils.isEmpty(code)){
					jsonObject = new JSONObject();
					jsonObject.put(code, message);
				}

				Iterator<?> keyIterator = jsonObject.keys();

				if(keyIterator.hasNext()) {
					String keyString = (String)keyIterator.next();
					resultMap.put(responsJsonStatusKeyString, keyString.trim());
					resultMap.put(responsJsonMessageKeyString, jsonObject.has(keyString)?jsonObject.getString(keyString):"");
				}
		}
		catch(Exception e)
		{
			Log.i(TAG, "exception:" + e);
		}		

		// Invalid JSON or an empty object leaves the map empty, so status "0" is used and the
		// caller's default case applies.
		if(resultMap.size() == 0) {
			resultMap.put(responsJsonStatusKeyString, "0");
			resultMap.put(responsJsonMessageKeyString, "Unkown Reason");
		}
		return resultMap;
	}
    
    /**
     * Returns the payload for launchPurchaseFlow or null; each failing status is mapped to a
     * string resource that is logged and shown in a dialog.
     */
    private String checkPayLoadResult(String resultString)
    {
    	Map<String, String> resultMap = parseResponseJson(resultString);
		String statusString = resultMap.get(responsJsonStatusKeyString);
		String payloadString = resultMap.get(responsJsonMessageKeyString);
    	// The status must be an integer string, or Integer.valueOf throws.
    	int statusValue  = Integer.valueOf(statusString).intValue();
    	String messageString = "";
    	switch(statusValue){
		case 1:
			// Status 1 with a message of any other length falls through to the signature error
			// message.
			if(payloadString!=null && payloadString.length()==32) return payloadString;
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_sing_error","string"));
			break;
		case -101:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Error101","string"));
			break;
		case -102:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Error102","string"));
			break;
		case -103:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Error103","string"));
			break;
		case -104:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Error104","string"));
			break;
		default:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Error0","string"));
			break;	
    	}
    	
    	if(messageString==null || messageString.length()==0) return null;
    	
    	Log.i(TAG, "checkPayLoadResult error info:" + messageString);
			HintDialog.getInstance().ShowAlertDialog(mActivity,mActivity.getResources().getString(getResourceId("GooglePlayPay_ErrorTitle","string")),messageString);

    	return null;
    }
    
    /**
     * Returns true when the server reply means the purchase should be consumed: status 1, -1001 to
     * -1006, -1252 or -1472. All other codes return false and leave the purchase unconsumed.
     */
    private Boolean checkPayPurchase(String reString){
    	Map<String, String> resultMap = parseResponseJson(reString);
		String resultStr = (String)resultMap.get(responsJsonStatusKeyString);
    	int statusValue  = Integer.valueOf(resultStr).intValue();
    	
    	Boolean isOwend  = false;
    	String messageString = "";
    	
    	switch (statusValue) {
		case -100:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Error100","string"));
			break;
		case -200:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Error200","string"));
			break;
		case -1001:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Error1001","string"));
			isOwend  = true;
			break;
		case -1002:
			isOwend  = true;
			break;
		case -1003:
			isOwend  = true;
			break;
		case -1004:
			isOwend  = true;
			break;
		case -1005:
			isOwend  = true;
			break;
		case -1006:
			isOwend  = true;
			break;
		case -1007:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Error1007","string"));
			break;	
		case -1252:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Error1252","string"));
			isOwend = true;
			break;
		case -1472:
			isOwend = true;
			break;	
		case 1:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_Success","string"));
			isOwend  = true;
			break;
		default:
			messageString = mActivity.getResources().getString(getResourceId("GooglePlayPay_Purchase_fail_lateragain","string"));				
			break;
		}
    	
		// Codes with no message resource, such as -1002 to -1006 and -1472, are neither logged nor
		// shown.
		if(messageString.length()!=0){
			Log.i(TAG, "lk_sdk_pay:"+ messageString + ";statusValue:" + statusValue);
			if(mPayType==0)
				HintDialog.getInstance().ShowAlertDialog(mActivity,mActivity.getResources().getString(getResourceId("GooglePlayPay_ErrorTitle","string")),messageString);
		}
    	return isOwend;

    }
    
    /**
     * Final step of both the purchase path and the leftover path: a successful consume reports
     * onSuccess("1"), and anything else reports onFailed(-1).
     */
    private final IabHelper.OnConsumeFinishedListener consumeFinishedListener_ = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase,IabResult result) {

        	if(result.isSuccess()){
	    		if(mLkPayListener!=null)
		       		 mLkPayListener.onSuccess("1");
				Log.i(TAG, "OnConsumeFinishedListener pay success");
			}
        	else{
				Log.i(TAG, "OnConsumeFinishedListener pay fail");
	       		if(mLkPayListener!=null)
		       		 mLkPayListener.onFailed(-1);
			}
        }
    };
    
	/**
	 * Releases the helper; a later pay call builds a new one.
	 */
	public void dispose()
	{
		if(mHelper!=null) mHelper.dispose();
		mHelper = null;   
	}
	
	/**
	 * Must be called from the host activity so that IabHelper can finish the purchase flow started
	 * with GOOGLE_PAY_REQUEST_CODE; it does nothing once the helper is disposed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		if(mHelper!=null) mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reads one key from assets/property.cfg and returns null when the key is missing or the file
	 * cannot be opened or parsed.
	 */
	private String getProperties(Context c, String s) { 
		String upropertiesString = null; 
		try { 
			Properties properties = new Properties(); 
			InputStream in = c.getAssets().open("property.cfg");
			properties.load(in);
			in.close();
			upropertiesString = properties.getProperty(s); 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
		return upropertiesString; 
	} 
}
