/*
 * Builds the home screen in onCreate in a fixed order: the layout, then the styled title, then the
 * start button's listener. The listener hands the permission decision to PermissionHelper and
 * starts SelectVideoActivity only when it returns true; otherwise the click does nothing more
 * here.
 */
package com.alvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;
import com.alvodor.utils.CustomTypefaceSpan;
import com.alvodor.utils.FontUtils;
import com.alvodor.utils.PermissionHelper;

/**
 * Home screen: the app's name in the emoji font, and one button that opens the categories once
 * storage access is granted.
 */
public class MainActivity extends AppCompatActivity {

    private void setTitleFont() {
        SpannableString title = new SpannableString(getString(R.string.app_name));
        // One span from 0 to the full length covers every character of the name.
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge would not take the emoji
        // typeface.
        title.setSpan(new CustomTypefaceSpan("", FontUtils.loadEmojiTypeface(this)), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Requires a theme that supplies an action bar, since getSupportActionBar() gives null
        // when there is none.
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitleFont();
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for storage access, with its rationale when Android says to explain,
                // and opens the categories only once it is granted.
                if (PermissionHelper.checkStoragePermission(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, SelectVideoActivity.class));
                }
            }
        });
    }
}
