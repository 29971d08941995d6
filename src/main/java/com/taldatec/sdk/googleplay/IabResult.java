/*
 * Pairs a billing response code with a readable message, and counts as a success only when the
 * code equals IabHelper's OK constant.
 */
package com.taldatec.sdk.googleplay;

public class IabResult {
    int mResponse;
	String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null, empty or whitespace-only message falls back to IabHelper's description for the
        // response code.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response); 
        }
        else {
            mMessage = message; 
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() {  return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() {return "IabResult: " + getMessage();}
}
