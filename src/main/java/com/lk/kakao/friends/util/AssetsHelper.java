/*
 * Keeps one static Properties object for the whole process. initAssetsHelper fills it from an
 * asset file, and getProperty reads it one key at a time. Every init call loads into the same
 * object, so keys from several files accumulate, and a later file overwrites earlier values for
 * the same key.
 */
package com.lk.kakao.friends.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties file from the assets folder into Properties
 *
 */
public class AssetsHelper {
    /**
     * Stays null until the first initAssetsHelper call whose asset opens successfully.
     */
    private static Properties properties;

    public static void initAssetsHelper(Context context,String propertiesName) {
        InputStream inputStream = null;
        try {
            AssetManager mAssetManager = context.getAssets();
            inputStream = mAssetManager.open(propertiesName);
            if (properties == null) {
                properties = new Properties();
            }
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string before any successful init, and null for a key that none of the
     * loaded files contain.
     */
    public static String getProperty(String propertyName) {
        String value = "";
        if (properties != null) {
            value = properties.getProperty(propertyName);
        } else {
            Log.e("AssetsHelper", "please call getProperties before call initAssetsHelper !");
        }
        return value;
    }
}
