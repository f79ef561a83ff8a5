/*
 * Shows video categories as tabs, with one VideoListFragment per category. onCreate binds the
 * views and then calls loadData. loadData shows a progress dialog the user cannot cancel. When
 * online, it fetches categories from the server and saves the raw JSON through AppUtils. When
 * offline, it rebuilds them from the saved JSON. Both paths end in setupViewPager, which builds
 * the tabs and closes the dialog. The static categories list is shared with the inner pager
 * adapter, whose page count, titles and fragments all read it, so it must be filled before
 * setupViewPager runs.
 */
package com.alvodor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alvodor.fragment.VideoListFragment;
import com.alvodor.model.CategoryItem;
import com.alvodor.retrofit.FrameApi;
import com.alvodor.retrofit.RetrofitClient;
import com.alvodor.utils.AppUtils;
import com.alvodor.view.CustomViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SelectVideoActivity extends AppCompatActivity {

    TabLayout tabLayout;
    CustomViewPager viewPager;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Filled by loadData; the pager adapter indexes into it, so tab i always shows category i.
     */
    public static ArrayList<CategoryItem> categories;

    /**
     * Saves the "data" array first so loadOfflineData can rebuild the list later, then adds one
     * CategoryItem per entry. An entry missing "vcat_id" or "vcat_name" stops the loop, but the
     * items already added still become tabs.
     */
    private void parseCategories(JSONObject jsonObject) {
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            AppUtils.saveCategoryJson(SelectVideoActivity.this, dataArray.toString());
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject objectCategory = dataArray.getJSONObject(i);
                CategoryItem item = new CategoryItem();
                item.setCatId(objectCategory.getInt("vcat_id"));
                item.setCatName(objectCategory.getString("vcat_name"));
                categories.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the dialog closes even when parsing failed; a missing "data"
        // array leaves the list empty and no tabs appear.
        setupViewPager();
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        viewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        toolbar = (Toolbar) findViewById(R.id.toolbar_video);
    }

    /**
     * The dialog cannot be cancelled by the user. Only setupViewPager or a failure to load closes
     * it.
     */
    private void loadData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Data Loading...");
        progressDialog.show();
        setSupportActionBar(toolbar);
        // Reset before either path. The online path appends to this list, while the offline path
        // replaces it with the parsed copy.
        categories = new ArrayList<>();
        if (AppUtils.isNetworkAvailable(this)) {
            loadOnlineData();
        } else {
            loadOfflineData();
        }
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadOnlineData() {
        Log.d("CALLER", "loadOnlineData");
        Retrofit retrofit = RetrofitClient.getRetrofit();
        FrameApi frameApi = retrofit.create(FrameApi.class);
        Call<JsonObject> call = frameApi.getVideoCat(AppUtils.appId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Gson turns the body back into text so org.json can read it. A null body
                    // becomes "null", which JSONObject rejects, so control lands in the catch that
                    // closes the dialog.
                    JSONObject jObject = new JSONObject(new Gson().toJson(response.body()));
                    parseCategories(jObject);
                    Log.d("CALLER", "Res1=>" + jObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("CALLER", "OnFail=>" + t.getMessage());
                // A failed request only closes the dialog, leaving the screen without tabs.
                progressDialog.dismiss();
            }


        });

    }

    private void loadOfflineData() {
        // A null result means no category JSON was ever saved, so there is nothing to build tabs
        // from.
        if (AppUtils.readCategoryJson(this) != null) {
            categories = AppUtils.parseCategories(AppUtils.readCategoryJson(this));

            setupViewPager();
        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "Internet not available try again later..", Toast.LENGTH_LONG).show();
        }
    }

    public void setupViewPager() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setPagingEnabled(false);
        // Keeps every category page alive beside the current one, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabRippleColor(null);
        // setupWithViewPager has just created one tab per page from getPageTitle; each tab is then
        // given the custom view from createTabView.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
        // This is the normal place where the loading dialog closes on both paths.
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        bindViews();
        loadData();
        setupToolbar();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    /**
     * Reports every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * Every method here reads the activity's static categories list, so it must not change after
     * setAdapter without notifying the adapter.
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {

        Context context;

        CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for the position with that category's id and name.
            return new VideoListFragment(categories.get(position).getCatId(), categories.get(position).getCatName());
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCatName();
        }

        View createTabView(int position) {
            // Inflated with no parent because the tab attaches the view itself.
            View v = LayoutInflater.from(SelectVideoActivity.this).inflate(R.layout.category_items, null);
            TextView tvThemeName = (TextView) v.findViewById(R.id.tvThemeName);
            ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(R.drawable.btn_gradiant);
            tvThemeName.setText(categories.get(position).getCatName());
            return v;
        }
    }
}
