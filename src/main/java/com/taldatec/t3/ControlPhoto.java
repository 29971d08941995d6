/*
 * Keeps the Unity object name given at construction and acts on UnityPlayer.currentActivity.
 * uploadImage makes a folder under external storage and starts ClipImageActivity with the object
 * name, folder, file id and source flag; that activity does the rest. deletePhoto runs on its own
 * thread. It fetches a delete signature from SelectPhoto's sign URL and, only when one comes back,
 * sends a delete task for the file to a Tencent UploadManager, whose outcome is only logged.
 */
package com.taldatec.t3;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs SelectPhoto's head-photo calls on the current Unity activity: the upload through
 * ClipImageActivity, and the delete of a stored photo.
 */
public class ControlPhoto {

    /**
     * Passed on to ClipImageActivity as gameObjName.
     */
    private String objName;

    public ControlPhoto(String objName) {
        this.objName = objName;
    }

    public void uploadImage(boolean isCamera, String fileId) {
        Activity activity = UnityPlayer.currentActivity;
        // The camera writes its photo into this folder under the external storage.
        String dirname = "/" + activity.getPackageName();
        // dirname is relative to external storage and starts with a slash, so it appends to that
        // path directly here and is passed on unchanged; an existing folder is left as it is.
        new File(Environment.getExternalStorageDirectory() + dirname).mkdirs();

        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("gameObjName", objName);
        intent.putExtra("dirname", dirname);
        intent.putExtra("fileId", fileId);
        intent.putExtra("isCamera", isCamera);
        // Each value travels as an intent extra, and nothing is returned to this class.
        activity.startActivity(intent);
    }

    public void deletePhoto(final String fileId) {
        final Activity activity = UnityPlayer.currentActivity;
        final String url = SelectPhoto.SIGNURL + "?type=del&fileid=" + fileId;
        Log.d("updater", "deletePhoto: " + url);

        // The blocking HTTP request runs off the calling thread. Any failure is printed and ends
        // the delete, and nothing is reported back to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                try {
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(response.getEntity().getContent()));
                    // Lines are joined without separators before the reply is parsed as one JSON
                    // object.
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        sb.append(line);
                    }
                    // getString throws JSONException when sign is absent, which ends the delete
                    // like a network failure; an empty value is stopped just below.
                    String deleSign = new JSONObject(sb.toString()).getString("sign");
                    if (TextUtils.isEmpty(deleSign)) {
                        Log.e("updater", "deletePhoto no sign: " + fileId);
                        return;
                    }
                    FileDeleteTask task = new FileDeleteTask(fileId, Const.FileType.Photo, SelectPhoto.BUCKET,
                            new FileDeleteTask.IListener() {
                                @Override
                                public void onSuccess(Void result) {
                                    Log.d("updater", "deletePhoto done: " + fileId);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    Log.d("updater", "deletePhoto failed: " + errorCode + "  " + errorMsg);
                                }
                            });
                    // The delete is sent only after the fetched signature is set on the task.
                    task.setRequestSign(deleSign);
                    // A new UploadManager is made for each delete, on the activity captured when
                    // deletePhoto was called.
                    new UploadManager(activity, null).sendCommand(task);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
