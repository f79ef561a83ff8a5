/*
 * Plays a splash made of four images that fade in one after another, then opens MainActivity and
 * closes itself. onCreate makes the window fullscreen, binds the images and calls
 * readScreenMetrics, which starts the chain. Each animation's end listener reveals the next image
 * and starts its animation, so the images always appear in order from image1 to image4. The end of
 * the last animation opens MainActivity.
 */
package com.alvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.energiastudio.share2umusicalbitparticlevideostatus.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Loaded in startAnimations. The end of each one starts the next in the order first, second,
     * third, last, and lastAnim ends the splash.
     */
    private Animation firstAnim, secondAnim, lastAnim, thirdAnim;

    /**
     * These must be bound by bindImages before startAnimations runs, since each is made visible
     * right as its animation starts.
     */
    private ImageView image1, image2, image3, image4;

    private void bindImages() {
        image1 = (ImageView) findViewById(R.id.ivImg1);
        image2 = (ImageView) findViewById(R.id.ivImg2);
        image3 = (ImageView) findViewById(R.id.ivImg3);
        image4 = (ImageView) findViewById(R.id.ivImg4);
    }

    /**
     * Its only job that takes effect is starting the animation chain; this is the only caller of
     * startAnimations.
     */
    private void readScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        startAnimations();


    }

    private void startAnimations() {
        firstAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_1);
        secondAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_2);
        thirdAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_3);
        lastAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_4);

        image1.setVisibility(View.VISIBLE);
        image1.startAnimation(firstAnim);


        // The listener is attached just after image1 starts animating; the end event comes later,
        // so the chain still begins.
        firstAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the first fade reveals the second image.
                image2.setVisibility(View.VISIBLE);
                image2.startAnimation(secondAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        secondAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                image3.setVisibility(View.VISIBLE);
                image3.startAnimation(thirdAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        thirdAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                image4.setVisibility(View.VISIBLE);
                image4.startAnimation(lastAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        lastAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // The final fade leaves the splash.
                openMainActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void openMainActivity() {
        // Finishing first keeps the splash off the back stack; startActivity still works from a
        // finishing activity.
        finish();
        Intent mainActivityIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mainActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindImages();
        readScreenMetrics();

    }

    @Override
    protected void onDestroy() {
        // Only asks the VM to collect garbage before teardown; the VM may ignore the request.
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
