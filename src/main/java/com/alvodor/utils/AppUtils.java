/*
 * Static helpers that cache the category list as a JSON file in the app's private data directory,
 * parse it into CategoryItem objects, and check connectivity. saveCategoryJson writes through
 * getCatDirectory, which creates the folder first. readCategoryJson opens the same file path
 * directly and returns null when the file is missing or unreadable. parseCategories turns null
 * into an empty list, so reading and then parsing always yields a list.
 */
package com.alvodor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alvodor.model.CategoryItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    public static String appName = "Acme Media";

    // app json path
    public static String catListDir = "video_cat_list";

    public static int appId = 49;

    /**
     * Expects a top-level JSON array of objects with an int vcat_id and a string vcat_name. If an
     * element is malformed, the categories parsed before it are returned.
     */
    public static ArrayList<CategoryItem> parseCategories(String content) {
        ArrayList<CategoryItem> catList = new ArrayList<>();
        CategoryItem category;
        JSONArray jsonArray;
        JSONObject jsonObject;

        if(content != null) {
            try{
                jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    category = new CategoryItem();
                    jsonObject = jsonArray.getJSONObject(i);

                    category.setCatId(jsonObject.getInt("vcat_id"));
                    category.setCatName(jsonObject.getString("vcat_name"));

                    catList.add(category);
                }
            }catch (JSONException e) { e.printStackTrace(); }
        }

        return catList;
    }

    public static void saveCategoryJson(Context mContext, String content) {
        String catDirPath = getCatDirectory(mContext);
        // Replaces any existing file. Errors are only printed, so the caller cannot tell whether
        // the save worked.
        try (FileWriter contentJsonFile = new FileWriter(catDirPath + "/all_partical_name.json")) {
            contentJsonFile.write(content);
            contentJsonFile.flush();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;

        // True only when an active network exists and reports itself connected.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            //Network is available
            isAvailable = true;
        }
        return isAvailable;
    }

    public static String getCatDirectory(Context context){
        String catDirPath = context.getApplicationInfo().dataDir +"/"+catListDir;
        File catDir = new File(catDirPath);
        if (!catDir.exists()) {
            // mkdir creates just the final folder under the app data directory. The path is
            // returned even if creating it failed.
            catDir.mkdir();
        }
        Log.d("WWW", "catDirPath = " + catDirPath);
        return catDir.getAbsolutePath();
    }

    public static String readCategoryJson(Context _mContext){
        try{
            String catDirPath = _mContext.getApplicationInfo().dataDir +"/"+catListDir;
            File catFile = new File(catDirPath + "/all_partical_name.json");
            FileInputStream in_s = new FileInputStream(catFile);
            // The buffer is sized from available(), and a single read fills it. The bytes are
            // decoded with the platform default charset.
            byte[] buffer = new byte[in_s.available()];
            in_s.read(buffer);
            in_s.close();
            return new String(buffer);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
