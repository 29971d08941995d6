/*
 * Builds the order payload for a payment. The constructor captures user, server and game ids from
 * the static User fields plus a manifest channel code; getPrePayUrl loads the sign key and a URL
 * from an asset config file; toString emits Base64-encoded JSON signed with MD5. getPrePayUrl must
 * be called before toString, because it is the only place signKey is set.
 */
package com.taltevel.helper.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class PrePayInfo {

	private String userName;
	private String orderidClient;
	private String chargeMoney;
	private String gatewayId;
	private String gameId;
	private String customInfo;
	private String channelCode;
	private String signKey;

	private Context mContext;

	//以下常量在支付下单时有效
	private final String USERNAME = "userName";
	private final String ORDERIDCLIENT = "orderidClient";
	private final String CHARGEMONEY = "chargeMoney";
	private final String GATEWAYID = "gatewayId";
	private final String GAMEID = "gameId";
	private final String CUSTOMINFO = "customInfo";
	private final String PLATNAME = "platName";
	private final String SIGN = "sign";

	/**
	 * User fields are copied once here, so User must be filled before construction; later changes
	 * to User are not picked up.
	 */
	public PrePayInfo(Context context, String customInfo,String chargeMoney, String orderidClient) {
		mContext = context;
		userName = User.userId;
		this.orderidClient = orderidClient;
		this.chargeMoney = chargeMoney;
		this.gatewayId = User.serverId;
		this.gameId = User.gameId;
		this.customInfo = customInfo;
		this.channelCode = Helper.getMeteDataByKey(context, "channelCode");

		// A missing or empty channelCode meta-data entry fails construction outright.
		if(TextUtils.isEmpty(channelCode)){
			throw new IllegalAccessError("not find mate-data channelCode on AndroieManifest.xml !");
		}
	}


	public String getPrePayUrl(String url_key) {
		String url = "";
		Properties prop = new Properties();
		// The asset file is read on every call; if it cannot be opened, the properties stay empty
		// and both signKey and the returned URL come back null.
		try (InputStream inputStream = mContext.getAssets().open("ok_config.cfg")) {
			prop.load(inputStream);
		} catch (IOException e) {
			Logger.e("not find ok_config.cfg file on assets dir !");
			e.printStackTrace();
		}

		try {
			signKey = prop.getProperty("sign.key");
			url = prop.getProperty(url_key);
		} catch(Exception e) {
			Logger.e("Exception: not find sign.key or "+url_key+" on ok_config.cfg file !");
		}

		return url;
	}

	private String getSign() {
		if(TextUtils.isEmpty(signKey)) {
			throw new IllegalArgumentException("sign.key is empty, please check ok_config.cfg !");
		}
		// Signed text is userName, orderidClient, chargeMoney, gatewayId and signKey joined with
		// no separators, e.g. "u1","o9","6","2","k" give "u1o962k"; gameId, customInfo and
		// channelCode are not signed.
		String tmp = new StringBuilder().append(userName).append(orderidClient).append(chargeMoney).append(gatewayId).append(signKey).toString();

		return Helper.MD5.getMD5(tmp);
	}

	/**
	 * 生成下单参数串
	 * @return Base64转换过的json字符串
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		String result = "";
		try {
			json.put(USERNAME,userName);
			json.put(ORDERIDCLIENT,orderidClient);
			json.put(GATEWAYID, gatewayId);
			json.put(GAMEID, gameId);
			json.put(CUSTOMINFO,customInfo);
			json.put(CHARGEMONEY, chargeMoney);
			json.put(PLATNAME, channelCode);
			// An empty sign key makes getSign throw; the catch below absorbs it and toString
			// returns an empty string.
			json.put(SIGN, getSign());

			Logger.d("prePayInfo="+json.toString());

			// The JSON is UTF-8 encoded before Base64; the DEFAULT flag wraps long output and ends
			// it with a newline.
			byte[] temp = json.toString().getBytes("utf-8");
			result = Base64.encodeToString(temp,Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

}
