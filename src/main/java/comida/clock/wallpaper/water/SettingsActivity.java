/*
 * Shows a full-screen settings list whose rows read and write the PrefsStore values the wallpaper
 * polls each frame: clock size through a seek bar, second-hand display and smooth animation as
 * toggles, and links to background and clock style pickers. onCreate builds the views, requests a
 * banner only when a network is up, and sets up an interstitial when the isAdVisible resource
 * allows. Leaving by the system back key or the on-screen back button shows that interstitial if
 * one has loaded, and its close callback finishes the activity; otherwise the activity finishes at
 * once.
 */
package comida.clock.wallpaper.water;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.water.MitUtils.images.WatchFaceImages;
import comida.clock.wallpaper.water.util.CheckableRelativeLayout;
import comida.clock.wallpaper.water.util.FontLoader;
import comida.clock.wallpaper.water.util.PrefsStore;

public class SettingsActivity extends Activity implements View.OnClickListener {
    private Context context;
    ImageView backButton, clockStylePreview, backgroundPreview, secondAnimationCheck, showSecondCheck;
    CheckableRelativeLayout clockStyleLayout, backgroundLayout, sizeLayout, showSecondLayout, secondAnimationLayout;
    SeekBar sizeSeekBar;
    WatchFaceImages bitmapLoader;
    AdView bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Loads a fresh request into interstitialAd, which must already exist; it runs once in
     * onCreate and again after each close.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settingsactivity);

        bitmapLoader = new WatchFaceImages(this);
        // context must be set before bindViews, which passes it to FontLoader and PrefsStore.
        context = this;
        bindViews();
        // The banner is only made visible and given a request when a network is up.
        if (isNetworkAvailable()) {
            bannerAd.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }

        // Created in every case so onBackPressed and the back button can query isLoaded; without
        // the isAdVisible flag no unit or load is set, so those paths finish directly.
        interstitialAd = new InterstitialAd(this);

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is how a back press actually leaves: it finishes the
                    // activity, then requests another ad.
                    finish();
                    loadInterstitial();
                }
            });

            loadInterstitial();
        }
    }

    /**
     * True while the active network is connected or still connecting; no active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }

    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        bannerAd = findViewById(R.id.adView);
        clockStyleLayout = findViewById(R.id.layoutClockStyle);
        backgroundLayout = findViewById(R.id.layoutBackground);
        sizeLayout = findViewById(R.id.layoutSize);
        showSecondLayout = findViewById(R.id.layoutShowSecond);
        secondAnimationLayout = findViewById(R.id.layoutSecondAnimation);
        clockStylePreview = findViewById(R.id.imageClockStyle);
        backgroundPreview = findViewById(R.id.imagebackground);

        backButton.setOnClickListener(this);
        clockStyleLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        showSecondLayout.setOnClickListener(this);
        secondAnimationLayout.setOnClickListener(this);

        Typeface tf = FontLoader.loadFont(context);

        TextView actionBarTitle = findViewById(R.id.txtActionBarTitle);
        actionBarTitle.setTypeface(tf);

        TextView title = findViewById(R.id.txtClockStyle);
        title.setTypeface(tf);

        TextView subTitle = findViewById(R.id.txtClockStyle1);
        subTitle.setTypeface(tf);

        TextView title2 = findViewById(R.id.txtBackground);
        title2.setTypeface(tf);
        TextView subTitle2 = findViewById(R.id.txtBackground1);
        subTitle2.setTypeface(tf);

        TextView title3 = findViewById(R.id.txtSize);
        title3.setTypeface(tf);
        TextView subTitle3 = findViewById(R.id.txtSize1);
        subTitle3.setTypeface(tf);

        TextView sizeText1 = findViewById(R.id.txtSmall);
        sizeText1.setTypeface(tf);
        TextView sizeText2 = findViewById(R.id.txtLarge);
        sizeText2.setTypeface(tf);

        TextView title4 = findViewById(R.id.txtShowSecond);
        title4.setTypeface(tf);
        TextView subTitle4 = findViewById(R.id.txtShowSecond1);
        subTitle4.setTypeface(tf);

        TextView title5 = findViewById(R.id.txtSecondAnimation);
        title5.setTypeface(tf);
        TextView subTitle5 = findViewById(R.id.txtSecondAnimation1);
        subTitle5.setTypeface(tf);

        sizeSeekBar = findViewById(R.id.seekBar1);
        sizeSeekBar.setProgress(PrefsStore.getClockSize(context));
        // Caps the size at 60, which the wallpaper turns into 160 to 340 dp at three dp per step.
        sizeSeekBar.setMax(60);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, drags included, so the running wallpaper, which rereads
                // the size each frame, resizes live; the listener is attached after setProgress,
                // so the initial value is not written back.
                PrefsStore.setClockSize(context, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        showSecondCheck = findViewById(R.id.imgShowSecond);
        secondAnimationCheck = findViewById(R.id.imgSecondAnimation);

        // Icons start from the stored values; onClick flips preference and icon together to keep
        // them in step.
        if (PrefsStore.isShowSecond(context))
            showSecondCheck.setImageResource(R.drawable.check);
        else
            showSecondCheck.setImageResource(R.drawable.uncheck);

        if (PrefsStore.isSecondAnimation(context))
            secondAnimationCheck.setImageResource(R.drawable.check);
        else
            secondAnimationCheck.setImageResource(R.drawable.uncheck);

        // Previews show the currently stored background and dial bitmaps as loaded, without
        // scaling.
        backgroundPreview.setImageBitmap(bitmapLoader.getBackground(PrefsStore.getBackground(context)));
        clockStylePreview.setImageBitmap(bitmapLoader.getDial(PrefsStore.getClockStyle(context)));
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial if loaded and leaves finishing to its close listener; otherwise
        // finishes now.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same choice as onBackPressed.
            case R.id.btnBack:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
            case R.id.layoutBackground:
                // This screen finishes right after starting the picker, so it is not left beneath
                // it in the back stack.
                startActivity(new Intent(context, BackgroundSelectionActivity.class));
                finish();
                break;
            case R.id.layoutClockStyle:
                startActivity(new Intent(context, ClockSelectionActivity.class));
                finish();
                break;
            case R.id.layoutSecondAnimation:
                // Flips the stored flag; the wallpaper reads it each frame both for the hand
                // motion and for the 1 ms or 200 ms redraw delay.
                if (PrefsStore.isSecondAnimation(context)) {
                    PrefsStore.setSecondAnimation(context, false);
                    secondAnimationCheck.setImageResource(R.drawable.uncheck);
                } else {
                    PrefsStore.setSecondAnimation(context, true);
                    secondAnimationCheck.setImageResource(R.drawable.check);
                }
                break;
            case R.id.layoutShowSecond:
                // Flips whether the second hand is drawn; the wallpaper checks this each frame.
                if (PrefsStore.isShowSecond(context)) {
                    PrefsStore.setShowSecond(context, false);
                    showSecondCheck.setImageResource(R.drawable.uncheck);
                } else {
                    PrefsStore.setShowSecond(context, true);
                    showSecondCheck.setImageResource(R.drawable.check);
                }
                break;
            // The size row lands here and does nothing; size changes come only from the seek bar.
            default:
                break;
        }
    }
}
