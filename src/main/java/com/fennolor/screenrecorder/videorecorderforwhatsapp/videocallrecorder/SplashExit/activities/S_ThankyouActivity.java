/*
 * Shows the thank-you screen, which S_SecondSplashActivity opens when back is pressed while
 * offline. It animates its cards, shows a native banner ad with a fallback banner view, and offers
 * more apps, rate, share, yes and no actions. Back is ignored, so the user has to leave through
 * one of these buttons.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.SplashExit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import appactions.AppActions;

import com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.R;
import com.pesonal.adsdk.AdManager;

public class S_ThankyouActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_thankyou);
        ((CardView) findViewById(R.id.cv_bottom)).setAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_bottom_to_top));
        ((ImageView) findViewById(R.id.iv_thankyou_text)).setAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_top_to_bottom));
        // If the native banner fails, the fallback banner layout is shown; if it loads, the
        // fallback is hidden.
        AdManager.getInstance(this).showNativeBannerAd((ViewGroup) findViewById(R.id.native_ad_container), new AdManager.NativeAdCallback() {
            @Override
            public void onAdFailed() {
                findViewById(R.id.ll_adbanner).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                findViewById(R.id.ll_adbanner).setVisibility(View.GONE);
            }
        }, AdManager.nativeBannerAdType);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ty_more:
                AppActions.moreApps(this);
                return;

            // "No" returns to the first splash screen and closes this one.
            case R.id.ty_no:
                startActivity(new Intent(this, S_FirstSplashActivity.class));
                finish();
                return;

            case R.id.ty_rate:
                AppActions.rateApp(this);
                return;

            case R.id.ty_share:
                AppActions.shareApp(this);
                return;

            case R.id.ty_yes:
                // finishAffinity finishes this activity and every activity below it in the task
                // with the same affinity, closing the app's screens.
                finishAffinity();
                return;
        }

    }
}
