/*
 * Builds a two-column grid of videos for one category, combining files found in a device folder
 * with entries fetched from the server. onCreateView runs initRecyclerView and then loadVideos,
 * which clears the shared lists, scans the local folder synchronously and, when a network is up,
 * queues a server request. The adapter is created over localVideos in that same call. Retrofit
 * delivers its callback later on the main thread, so the adapter already exists when parseVideos
 * appends server items to localVideos and refreshes it. Server entries whose videoName matches a
 * local file name without its extension are dropped as duplicates.
 */
package com.alvodor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alvodor.model.VideoItem;
import com.alvodor.retrofit.FrameApi;
import com.alvodor.retrofit.RetrofitClient;
import com.alvodor.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class VideoListFragment extends Fragment {
    /**
     * Passed as the category_id query parameter of the server request.
     */
    int categoryId;
    /**
     * Names both the subfolder under "Video Status" that is scanned and the value handed to the
     * adapter.
     */
    String folderName;

    View rootView;
    private RecyclerView recyclerView;
    com.alvodor.adapter.VideoListAdapter adapter;
    private String TAG = "CALLER";

    /**
     * Backs the adapter: local items come first, then server items are appended after the response
     * arrives.
     */
    private ArrayList<VideoItem> localVideos;
    private ArrayList<VideoItem> serverVideos;
    /**
     * Extension-stripped names of local files, used only to filter duplicates out of the server
     * list.
     */
    private ArrayList<String> localFileNames;
    /**
     * Scratch value reused on each pass of the local scan; it is not read anywhere else.
     */
    private String currentFileName;

    public VideoListFragment(int categoryId, String folderName) {
        this.categoryId = categoryId;
        this.folderName = folderName;
    }

    /**
     * Example: local names [a, b] and server names [a, c, d] give serverVideos [c, d], reversed to
     * [d, c], so the grid shows a, b, d, c.
     */
    private void parseVideos( JSONObject response) {
        try{
            JSONObject jsonObject;
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);

                // With no local names every server entry is added; otherwise an entry is added
                // only when its name is not already on the device.
                if(localFileNames.size() > 0 ) {
                    if (!localFileNames.contains(jsonObject.getString("videoName"))){
                        VideoItem item = new VideoItem();
                        item.setType("1");
                        item.setThumbUrl(jsonObject.getString("thumbUrl"));
                        item.setName(jsonObject.getString("videoName"));
                        item.setSize(jsonObject.getString("videoSize"));
                        item.setUrl(jsonObject.getString("videoUrl"));
                        serverVideos.add(item);
                    }
                } else {
                    VideoItem item = new VideoItem();
                    item.setType("1");
                    item.setThumbUrl(jsonObject.getString("thumbUrl"));
                    item.setName(jsonObject.getString("videoName"));
                    item.setSize(jsonObject.getString("videoSize"));
                    item.setUrl(jsonObject.getString("videoUrl"));
                    serverVideos.add(item);
                }
            }
        }catch (JSONException e) { e.printStackTrace(); }

        // Shows the server list in the opposite order to the response.
        Collections.reverse(serverVideos);

        localVideos.addAll(serverVideos);
        adapter.notifyDataSetChanged();
    }

    private void loadVideos() {
        // Fresh lists on every call, so reloading never keeps items from an earlier load.
        serverVideos = new ArrayList<>();
        localVideos = new ArrayList<>();
        localFileNames = new ArrayList<>();

        loadLocalVideos();
        if(AppUtils.isNetworkAvailable(getActivity())) {
            fetchServerVideos();
        }

        // The adapter holds this same list instance, which lets parseVideos add to it and just
        // call notifyDataSetChanged.
        adapter = new com.alvodor.adapter.VideoListAdapter(
                getActivity(), localVideos, folderName);

        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        // Needs rootView, so this must run after inflation and before loadVideos sets the adapter.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setSaveEnabled(true);
    }

    private void loadLocalVideos() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Video Status" + "/" + folderName;

        File file = new File(path);

        if(file.exists()) {
            File[] files = file.listFiles();
            if(files == null) {
                return;
            }

            for(File _file : files) {
                if(_file.isFile()) {
                    currentFileName = _file.getName();
                    // Only a dot after the first character counts as an extension: "clip.mp4"
                    // becomes "clip" and is recorded, while "clip" or ".hidden" keep their full
                    // names and are not recorded for duplicate filtering.
                    if(currentFileName.indexOf(".") > 0) {
                        currentFileName = currentFileName.substring(0, currentFileName.lastIndexOf("."));
                        localFileNames.add(currentFileName);
                    }

                    // Every regular file becomes an item, whatever its name.
                    VideoItem item = new VideoItem();
                    item.setName(currentFileName); // name
                    item.setType("0"); // type
                    item.setUrl(_file.getAbsolutePath()); // path
                    localVideos.add(item);
                }
            }
        }
    }

    private void fetchServerVideos() {
        RetrofitClient.getRetrofit().create(FrameApi.class).getVideoCatWise(categoryId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try{
                            // Converts the Gson body to an org.json object through its JSON text;
                            // a null body becomes the text "null", which the constructor rejects,
                            // and that exception is caught here.
                            JSONObject json_ = new JSONObject(
                                    new Gson().toJson(response.body()));
                            parseVideos(json_);
                            Log.d(TAG, json_.toString());
                        } catch (JSONException e) { e.printStackTrace(); }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating must come first because initRecyclerView looks up the grid inside rootView.
        rootView = inflater.inflate(R.layout.all_fragment, container,false);
        initRecyclerView();
        loadVideos();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
