/*
 * Registers a third-party account with the account server through one XML-RPC call.
 * requestThirdRegister builds an eight-element positional parameter list and sends it with the
 * caller's method name to the servlet under getUrl's address. It returns the server's string
 * reply, or an empty string if any step throws.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;

import com.base.Crypto;
import com.taldatec.util.Base64;
import com.taltevel.helper.common.Utils;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;

import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

public class LKThirdRegister {
	public static String requestThirdRegister(Activity activity, String LKGameId, String thirdUserId, String thirdToken,
			int registerType, String requestMethod) {
		String result = "";
		try {

			// XML-RPC parameters are positional, so the order of the addElement calls must match
			// the remote method's signature.
			Vector<Object> params = new Vector<Object>();
			params.addElement(thirdUserId); // param 1: third-party account id
			params.addElement(thirdToken); //param 2: third-party token
			String passports = Base64.encodeBytes(
					Crypto.generateKey(activity, Helper.MD5.getMD5("111111"),
							String.valueOf(System.currentTimeMillis())),
					8);
			params.addElement(passports); // param 3: password
			params.addElement(registerType); // param 4: register type

			// Integer.valueOf throws NumberFormatException for a non-numeric game id; the catch
			// below then returns an empty result before the server is contacted.
			params.addElement(Integer.valueOf(LKGameId)); // param 5: gameid

			params.addElement(Utils.id(activity)); // param 6

			// getPhoneIp returns an empty string when it finds no non-loopback IPv4 address or
			// can't list the interfaces; a fixed address is sent in that case.
			if (LKUtils.getPhoneIp(activity).equals("")) {
				params.addElement("203.0.113.50"); // param 7: ip
			} else {
				params.addElement(LKUtils.getPhoneIp(activity)); // param 7: ip
			}
			
			String key = Base64.encodeBytes(
					Crypto.generateKey(activity, thirdUserId,
							String.valueOf(System.currentTimeMillis())),
					8);

			params.addElement(key); // param 8: key

			XmlRpcClient xmlRpcClient = new XmlRpcClient(LKOverseaConstant.getUrl(activity) + "/xmlRpcServerServlet");
			// A reply that is not a String makes this cast throw, which also ends in an empty
			// result.
			result = (String) xmlRpcClient.execute(requestMethod, params);
			Logger.d("requestThirdRegister result=" + result);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}
}
