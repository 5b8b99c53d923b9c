/*
 * Lets the user pick one of up to eight clock dials from a grid, stores the tapped position with
 * PrefsStore.setClockStyle and returns to SettingsActivity. Dials come from the static
 * AppConfig.dialBitmaps list when it already holds any. Otherwise LoadClocksTask decodes them with
 * WatchFaceImages.getDial on a worker thread behind a progress dialog, then fills that list and
 * attaches an adapter over it. A banner ad is loaded only on an active network. An interstitial,
 * when loaded, is shown on back, and its close handler takes over the navigation to settings.
 */
package comida.clock.wallpaper.water;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import comida.clock.wallpaper.water.MitUtils.images.WatchFaceImages;
import comida.clock.wallpaper.water.util.PrefsStore;

import java.util.ArrayList;

public class ClockSelectionActivity extends Activity implements View.OnClickListener {

    /**
     * Source of dial bitmaps by index. LoadClocksTask reads it off the UI thread, so it must be
     * set before that task starts.
     */
    WatchFaceImages bitmapSource;
    Button backButton;
    GridView gridClock;
    /**
     * Screen size in pixels from onCreate. The adapter uses screenHeight / 4 as the cell height.
     */
    int screenWidth, screenHeight;
    private Context context;

    AdView adView;
    /**
     * Always constructed in onCreate, so onClick and onBackPressed can query isLoaded. When
     * isAdVisible is false, it never loads and those handlers go straight to settings.
     */
    private InterstitialAd interstitialAd;


    /**
     * Requests a new interstitial, both at setup and after each close, so another ad can be ready
     * next time.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, or requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clockselectionactivity);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Used by the grid, back and ad listeners as the context for starting SettingsActivity.
        context = this;

        bindViews();
        // Created after bindViews but before the load branch below, which is the order the worker
        // thread needs.
        bitmapSource = new WatchFaceImages(this);

        // AppConfig.dialBitmaps is static and is not cleared here. Any non-empty list is reused
        // and the dials are not reloaded.
        if (AppConfig.dialBitmaps.size() == 0) {
            new LoadClocksTask().execute();
        } else {
            ClockImageAdapter imageAdapter = new ClockImageAdapter(getApplicationContext(), AppConfig.dialBitmaps);
            gridClock.setAdapter(imageAdapter);
        }

        setGridListener();
        // Offline, the banner keeps its layout visibility and no request is sent.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        interstitialAd = new InterstitialAd(this);

        // The ad unit id and listener are only set when the isAdVisible resource is true.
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
     * True only for an active network that is connected or connecting. No active network returns
     * false.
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
        adView = findViewById(R.id.adView);

        gridClock = findViewById(R.id.gvClock);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
    }

    /**
     * Positions 0 to 7 correspond to the dial indices requested in loadBitmaps, so the position is
     * saved directly as the clock style. For example, the first cell stores 0.
     */
    private void setGridListener() {
        gridClock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PrefsStore.setClockStyle(context, position);
                startActivity(new Intent(context, SettingsActivity.class));
                finish();
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Same outcome as the back key: the interstitial if it is loaded, otherwise settings at
        // once.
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
        // super is not called, so back always leads to SettingsActivity rather than just closing
        // this screen.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        } else {
            startActivity(new Intent(context, SettingsActivity.class));
            finish();
        }
    }

    /**
     * Adapter over the shared dial list, held by reference. getItem and getItemId both return the
     * position.
     */
    public class ClockImageAdapter extends BaseAdapter {
        ArrayList<Bitmap> bitmaps;
        private LayoutInflater inflater = null;
        Context context;

        public ClockImageAdapter(Context context, ArrayList<Bitmap> bitmaps) {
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

            // Only newly created cells get layout params and padding. Recycled ones are reused as
            // they are.
            if (convertView == null){
                imageView = new ImageView(getApplicationContext());
                // Full-width cells a quarter of the screen tall, with 20 pixels of padding on each
                // side. The default scale type fits the image inside that area and keeps its
                // aspect ratio.
                imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT,
                        screenHeight / 4));
                imageView.setPadding(20, 20, 20, 20);
            } else {
                imageView = (ImageView) convertView;
            }


            Bitmap bitmap = bitmaps.get(position);
            if (bitmap != null) {
                // Scales each bitmap to a quarter of its width and height on every bind; an
                // 800x800 dial becomes 200x200. A null entry sets no image, so a reused cell keeps
                // its previous picture.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true));
            }
            return imageView;
        }

    }


    /**
     * Raw AsyncTask: the worker's ArrayList<Bitmap> travels as Object and is cast back in
     * onPostExecute.
     */
    private class LoadClocksTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot dismiss it during loading. showBitmaps dismisses
            // it when the results arrive.
            progressDialog = new ProgressDialog(ClockSelectionActivity.this);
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
         * Runs on the worker thread and asks for dials 0 to 7 in order. An exception ends the
         * loop, and the list keeps the dials added before it.
         */
        protected ArrayList<Bitmap> loadBitmaps(Object... params) {
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            try {
                for (int i = 0; i < 8; i++) {
                    bitmaps.add(bitmapSource.getDial(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // showBitmaps moves the worker's own list into the shared static list on the UI thread.
            return bitmaps;
        }

        /**
         * Runs on the UI thread. If no dial loaded, the static list stays empty, the grid is blank
         * and the next onCreate loads again.
         */
        protected void showBitmaps(ArrayList<Bitmap> result) {
            if (result != null) {
                // A task from a screen recreated during loading may finish second; the list is
                // filled once.
                if (AppConfig.dialBitmaps.size() == 0) {
                    AppConfig.dialBitmaps.addAll(result);
                }
                ClockImageAdapter imageAdapter = new ClockImageAdapter(getApplicationContext(), AppConfig.dialBitmaps);
                gridClock.setAdapter(imageAdapter);
            } else {
                Toast.makeText(ClockSelectionActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // Dismisses only a dialog that is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
