/*
 * Shows up to twenty background images in a grid, saves the tapped index through
 * PrefsStore.setBackground and returns to SettingsActivity. onCreate fills the grid straight from
 * the static AppConfig.backgroundBitmaps list when it already holds images. Otherwise
 * LoadBackgroundsTask decodes them on a worker thread behind a progress dialog, fills that shared
 * list and then attaches an adapter over it. A banner ad is requested only when a network is
 * active, and an interstitial is prepared only when the isAdVisible resource is true. Leaving by
 * btnBack or the back key shows the interstitial if one is loaded, and its close handler then does
 * the same return to settings.
 */
package comida.clock.wallpaper.water;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.water.MitUtils.images.WatchFaceImages;
import comida.clock.wallpaper.water.util.FontLoader;
import comida.clock.wallpaper.water.util.PrefsStore;

import java.util.ArrayList;

public class BackgroundSelectionActivity extends Activity implements View.OnClickListener {


    /**
     * Produces background bitmaps by index. The loading task's worker calls it, so it must exist
     * before that task is started.
     */
    WatchFaceImages bitmapSource;
    Button backButton;

    /**
     * Display size in pixels, read once in onCreate. The adapter makes each grid cell screenHeight
     * / 2 tall.
     */
    int screenWidth, screenHeight;

    GridView gridBackground;

    private Context context;
    AdView adView;
    /**
     * Always constructed in onCreate, so the back handlers can call isLoaded on it. It only gets
     * an ad unit and load requests when isAdVisible is true.
     */
    private InterstitialAd interstitialAd;


    /**
     * Asks for a new interstitial. It runs once at setup and again from onAdClosed, so another ad
     * can be ready after one has been shown.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.backgroundselectionactivity);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // context is assigned before bindViews because bindViews passes it to FontLoader.loadFont.
        context = this;
        // Created before the loading branch below, because LoadBackgroundsTask reads bitmapSource
        // from its worker thread.
        bitmapSource = new WatchFaceImages(this);

        bindViews();


        // AppConfig.backgroundBitmaps is static and is never cleared here. Once it holds anything,
        // later visits reuse it as is and skip the loading task.
        if (AppConfig.backgroundBitmaps.size() == 0) {
            new LoadBackgroundsTask().execute();
        } else {
            BackgroundImageAdapter adapter = new BackgroundImageAdapter(getApplicationContext(), AppConfig.backgroundBitmaps);
            gridBackground.setAdapter(adapter);
        }

        // The click listener is attached whether or not an adapter is set yet. Taps only arrive
        // once a grid has items.
        setGridListener();
        // When offline, the banner keeps the visibility set in the layout and no ad request is
        // made.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        interstitialAd = new InterstitialAd(this);

        // With isAdVisible false, the interstitial has no unit id and is never loaded. isLoaded
        // then stays false, and both back paths open settings directly.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(context, SettingsActivity.class));
                    finish();
                    loadInterstitialAd();
                }
                @Override
                public void onAdLoaded() {
                }
            });
            loadInterstitialAd();
        }
    }


    /**
     * Returns true only when an active network exists and is connected or connecting. No active
     * network, for example with all radios off, gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            return true;
        return false;
    }

    private void bindViews() {
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        adView = findViewById(R.id.adView);


        gridBackground = findViewById(R.id.gvBackground);
        Typeface typeface = FontLoader.loadFont(context);
        TextView txtActionBarTitle = findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setTypeface(typeface);

    }

    /**
     * Grid positions match the order in which loadBitmaps asked for indices, so the position is
     * saved as the background number. For example, tapping the third cell stores 2.
     */
    private void setGridListener() {
        gridBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PrefsStore.setBackground(context, position);
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // btnBack takes the same path as the back key: it shows the interstitial, or goes to
        // settings at once if none is loaded.
        if (v.getId() == R.id.btnBack) {
            if (interstitialAd.isLoaded()){
                interstitialAd.show();
            } else {
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never simply closes this screen. It always ends in
        // SettingsActivity, either directly or through the interstitial's close handler.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        } else {
            startActivity(new Intent(context, SettingsActivity.class));
            finish();
        }
    }


    /**
     * Grid adapter that holds the bitmap list by reference, so it reads whatever the list contains
     * at draw time. getItem and getItemId both return the position itself.
     */
    public class BackgroundImageAdapter extends BaseAdapter {
        ArrayList<Bitmap> bitmaps;
        Context context;
        private LayoutInflater inflater = null;

        public BackgroundImageAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            // Ref to the Parent Array of Bitmap images

            this.bitmaps = bitmaps;
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return bitmaps.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView;

            // Layout params, scale type and padding are only set on newly created cells. A
            // recycled convertView already has them.
            if (convertView == null) {
                imageView = new ImageView(getApplicationContext());
                // Each cell fills the grid column's width and is half the screen tall. For
                // example, a 1920-pixel-high screen gives 960-pixel cells.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT,
                        screenHeight / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(2, 2, 2, 2);
            } else {
                imageView = (ImageView) convertView;
            }
            Bitmap bitmap = bitmaps.get(position);
            if (bitmap != null) {
                // A scaled copy at half size is made on every bind; a 1080x1920 bitmap becomes
                // 540x960. A null entry sets no image, so a recycled cell keeps what it showed
                // before.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true));
            }
            return imageView;
        }

    }


    /**
     * Raw AsyncTask: doInBackground returns the list as Object and onPostExecute casts it back, so
     * both sides rely on it being an ArrayList<Bitmap>.
     */
    private class LoadBackgroundsTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the worker starts, and made non-cancelable so back or
            // outside taps cannot close it during loading. showBitmaps dismisses it.
            progressDialog = new ProgressDialog(BackgroundSelectionActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmaps(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            showBitmaps((ArrayList<Bitmap>) object);
        }

        /**
         * Runs on the worker thread and touches no views. It only calls bitmapSource.
         */
        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            try {

                // Loads background indices 0 to 19 in order. An exception stops the loop, and the
                // list keeps whatever was added before it.
                for (int i = 0; i < 20; i++) {
                    bitmaps.add(bitmapSource.getBackground(i));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The worker fills its own list; showBitmaps moves it into the shared static list on
            // the UI thread, which onCreate checks next time.
            return bitmaps;
        }

        /**
         * Runs on the UI thread after loading. An empty result leaves the static list empty, so
         * the grid shows nothing and the next onCreate starts another load.
         */
        protected void showBitmaps(ArrayList<Bitmap> result) {

            if (result != null) {
                // A task from a screen recreated during loading may finish second; the list is
                // filled once.
                if (AppConfig.backgroundBitmaps.size() == 0) {
                    AppConfig.backgroundBitmaps.addAll(result);
                }
                BackgroundImageAdapter imageAdapter = new BackgroundImageAdapter(getApplicationContext(), AppConfig.backgroundBitmaps);
                gridBackground.setAdapter(imageAdapter);

            } else {
                Toast.makeText(BackgroundSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // The isShowing check means a dialog that is already gone is not dismissed again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
