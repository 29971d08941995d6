/*
 * Reads upload settings from a bundled asset, then requests a signature over HTTP on a background
 * thread and passes it to UploadManager.authorize. Photo upload and delete calls are forwarded to
 * a ControlPhoto. The constructor runs getParams before getSign, so the request goes to the
 * configured sign URL rather than the default. The settings live in static fields shared by every
 * instance, and each new instance may overwrite them. QCloudInit must run before
 * StartUploadHeadImage or DeleteHeadImage, because it is the only place controlPhoto is assigned.
 */
package com.taldatec.t3;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.upload.UploadManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhoto {

    private String objName;
    private ControlPhoto controlPhoto;
    /**
     * Asset name, opened relative to the app's assets root; each of its lines is read as
     * key=value.
     */
    private String uploadCfg = "upload.cfg";

    /**
     * Defaults used when the asset is missing or lacks a key; getParams can replace SIGNURL, APPID
     * and BUCKET, but never USERID.
     */
    public static String SIGNURL = "http://sign.example/sign/getsign.php";
    public static String APPID = "YOUR_APP_ID";
    public static String USERID = "0";
    public static String BUCKET = "lkcqzj";

    public SelectPhoto(String name) {
        objName = name;  
        // Authorization finishes later on its own thread, so the constructor returns before it is
        // known whether it succeeded.
        getParams();
        getSign();
    }

    public void QCloudInit() {

        controlPhoto = new ControlPhoto(objName);

    }

    public void StartUploadHeadImage(boolean isCamera, String fileId) {
   
        controlPhoto.uploadImage(isCamera, fileId);

    }
    
    public void DeleteHeadImage(String fileId)
    {
        controlPhoto.deletePhoto(fileId);
    }

  

    private void getParams() {
    	
        try {
            Activity currentActivity = UnityPlayer.currentActivity;
            // Without an activity the assets can't be reached; this return also skips the logging
            // below, so the defaults go unlogged.
            if(currentActivity == null)
                return;
            AssetManager asset = currentActivity.getAssets();

            InputStreamReader isReader = new InputStreamReader(asset.open(uploadCfg));
            BufferedReader breader = new BufferedReader(isReader);
            String line;
            while (true) {
                try {
                    if ((line = breader.readLine()) == null) break;
                    // Only lines that split into exactly two parts count. "appid = 12" becomes
                    // ["appid","12"] after trimming, while "a=b=c" gives three parts and "appid="
                    // gives one, so both are ignored, as are unknown keys.
                    String[] keyValue = line.split("=");
                    if(keyValue.length == 2){
                        for ( int i=0;i<keyValue.length;i++){
                            keyValue[i]=keyValue[i].trim();
                        }
                        // Keys compare case-sensitively after trimming; a later line with the same
                        // key overwrites an earlier one.
                        if(keyValue[0].equals("signUrl")){
                            SIGNURL = keyValue[1];
                        }else if(keyValue[0].equals("appid")){
                            APPID = keyValue[1];
                        }else if(keyValue[0].equals("spaceName")){
                           BUCKET = keyValue[1];
                        }
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
            breader.close();
            isReader.close();
        } catch (IOException e) {
            // A missing asset ends up here, keeping the defaults.
            e.printStackTrace();
        }
        Log.d("updater","SIGNURL: " + SIGNURL);
        Log.d("updater","APPID: " + APPID);
        Log.d("updater","BUCKET: " + BUCKET);
    }

    private void getSign() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet request = new HttpGet(SIGNURL);
                try {
                    HttpResponse response = client.execute(request);
                    HttpEntity entity = response.getEntity();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(entity.getContent()
                            )
                    );

                    String line = reader.readLine();
                    while (line != null) {
                        builder.append(line);
                        line = reader.readLine();
                    }
                    JSONObject jsonObject = new JSONObject(builder.toString());
                    // A missing "sign" key throws JSONException, caught below, so authorization is
                    // skipped.
                    String signId = (String) jsonObject.get("sign"); // get signature

                	Log.d("updater","result: " + signId);
                	
                    // An empty signature is not passed on; in that case, and on any caught
                    // exception, UploadManager stays unauthorized and only the stack trace is
                    // printed.
                    if (!TextUtils.isEmpty(signId)) {
                        init(signId);
                    }


                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();

    }

    private void init(String signId) {
        // Called on the request thread, not the main thread; the result is only logged.
        boolean isInited = UploadManager.authorize(APPID, USERID, signId);
        Log.d("updater","init: " + isInited);
    }

}
