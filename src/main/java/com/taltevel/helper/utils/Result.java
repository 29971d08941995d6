/*
 * Groups the value objects that are handed back to callers as JSON strings: payment results, init
 * capabilities and login credentials with extra user info. Each toString builds a JSONObject, logs
 * it at debug level through Logger and returns its text. ExtParam instead returns the JSONObject
 * itself, so Login can nest it.
 */
package com.taltevel.helper.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	
	public static class Payment {
		/**
		 * Defaults keep the payload well formed when no setter is called: amount "0" and empty
		 * ids.
		 */
		private String amount = "0";
		private String productId = "";
		private String orderId = "";
		
		public Payment(){}
		
		public Payment(String productId) {
			this.productId = productId;
		}
		
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getProductId() {
			return productId;
		}
		public void setProductId(String productId) {
			this.productId = productId;
		}
		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		@Override
		public String toString() {
			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("amount",amount);
				jsObj.put("productId", productId);
				jsObj.put("orderId", orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = jsObj.toString();
			Logger.d("Payment : "+result);
			return result;
		}
	}

	public static class Init {
		/**
		 * Fixed version number included in every init payload.
		 */
		public static final int versionCode = 100101;

		private boolean isMusic = true;
		private boolean hasLogoutUI = false;
		private boolean hasExitUI = false;
		private boolean hasUserCenter = false;
		private boolean hasBBS = false;
		
		/**
		 * Each constructor sets only its own flags and the rest keep their defaults; e.g. new
		 * Init(true, false) yields isMusic true, hasLogoutUI true, hasExitUI false, hasUserCenter
		 * false and hasBBS false.
		 */
		public Init(boolean isMusic) {
			this.isMusic = isMusic;
		}
		
		public Init(boolean isHasLogoutUI, boolean isHasExitUI) {
			hasLogoutUI = isHasLogoutUI;
			hasExitUI = isHasExitUI;
		}

		/**
		 * Integer flags: only exactly 1 turns a feature on, so 0, 2 or -1 leave it off.
		 */
		public Init(int hasUserCenter, int hasBBS) {
			if(hasUserCenter == 1) {
				this.hasUserCenter = true;
			}
			if(hasBBS == 1) {
				this.hasBBS = true;
			}
		}
		
		public boolean isMusic() {
			return isMusic;
		}
		
		public boolean isHasLogoutUI() {
			return hasLogoutUI;
		}

		public void setHasLogoutUI(boolean has) {
			hasLogoutUI = has;
		}

		public boolean isHasExitUI() {
			return hasExitUI;
		}
		
		public void setHasExitUI(boolean has) {
			hasExitUI = has;
		}

		public boolean isHasUserCenter() {
			return hasUserCenter;
		}

		public void setHasUserCenter(boolean has) {
			hasUserCenter = has;
		}

		public boolean isHasBBS() {
			return hasBBS;
		}
		
		@Override
		public String toString() {
			JSONObject jObject = new JSONObject();
			try {
				jObject.put("versionCode", versionCode);
				jObject.put("isMusic", isMusic);
				jObject.put("hasLogoutUI", hasLogoutUI);
				jObject.put("hasExitUI", hasExitUI);
				jObject.put("hasUserCenter", hasUserCenter);
				jObject.put("hasBBS", hasBBS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String result = jObject.toString();
			Logger.d("Init : "+result);
			return result;
		}
	}

	public static class ExtParam {

		/**
		 * Allowed values for userType; when none is given, the unknown type is used.
		 */
		public interface UserType {
			String TYPE_UNKOWN = "unkown";
			String TYPE_FACEBOOK = "facebook";
			String TYPE_KAKAO = "kakao";
			String TYPE_GOOGLE = "google";
			String TYPE_VISTOR = "vistor";
			String TYPE_PLAYFUN = "playfun";
		}

		private String userName;
		private String userType = UserType.TYPE_UNKOWN;

		public ExtParam(){ }

		/**
		 * @param userName 注册时的id
		 * @param userType 在UserType对象中定义
		 */
		public ExtParam(String userName,String userType) {
			this.userName = userName;
			this.userType = userType;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		/**
		 * Returns a JSONObject rather than a string so Login can embed it as a nested object; with
		 * a null userName, org.json leaves the userName key out.
		 */
		public JSONObject toJSONObject() {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("userName", userName);
				jobj.put("userType", userType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jobj;
		}
	}

	public static class Login {
		
		private String userId = "";
		private String token = "";
		private ExtParam extPara;
		
		public Login(String userId, String token) {
			this.userId = userId;
			this.token = token;
			// The two-argument form supplies an empty ExtParam, so extPara is not null on this
			// path.
			this.extPara = new ExtParam();
		}
		
		public Login(String userId, String token,ExtParam extParam) {
			this.extPara = extParam;
			this.userId = userId;
			this.token = token;
		}

		
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		
		public ExtParam getExtPara() {
			return extPara;
		}
		
		public void setExtPara(ExtParam extParam) {
			extPara = extParam;
		}
		@Override
		public String toString() {
			String result = "";
         	JSONObject jsonObject = new JSONObject();
            try {
            	jsonObject.put("userId", userId);
            	jsonObject.put("token", token);
				// toString requires a non-null extPara, since the catch covers only JSONException;
				// on a JSONException the method returns an empty string.
				jsonObject.put("extPara", extPara.toJSONObject());

				result = jsonObject.toString();
            	Logger.d("Login : "+result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            return result;
		}
	}

}
