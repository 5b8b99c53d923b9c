/*
 * Binds AppItem objects to grid cells, reusing recycled cells and loading each icon once through
 * the shared Volley queue. A cell shows its name at once. Its icon comes either from the in-memory
 * map or, after a request, from the reply, if that reply still matches the cell's current tag; the
 * map lives as long as the adapter.
 */
package comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import comida.clock.wallpaper.water.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One grid cell per promoted app: its name, and its icon fetched from the icon URL through Volley.
 */
public class AppGridAdapter extends ArrayAdapter<AppItem> {
    private Activity activity;
    private int layoutId;
    // Icons already fetched, so a cell bound again does not fetch its icon again.
    private HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

    public AppGridAdapter(Activity activity, int layoutId, ArrayList<AppItem> items) {
        super(activity, layoutId, items);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        AppItem item = getItem(position);
        ((TextView) cell.findViewById(R.id.txt_appname)).setText(item.getAppName());

        final ImageView icon = cell.findViewById(R.id.img_appicon);
        final String iconUrl = item.getIconUrl();
        // A recycled cell may get a late icon of its former item, so the tag names the wanted URL.
        icon.setTag(iconUrl);
        if (icons.containsKey(iconUrl)) {
            icon.setImageBitmap(icons.get(iconUrl));
            return cell;
        }
        // Clears a recycled cell's old icon so it does not show the wrong app until the new one
        // arrives.
        icon.setImageDrawable(null);
        // Max width and height of 0 leave the bitmap at its decoded size; with no error listener,
        // a failed icon stays blank, is not cached, and is requested again on the next bind.
        AppController.getInstance().addToRequestQueue(new ImageRequest(iconUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Stored even when the cell has moved on to another item, so the next bind
                        // of this URL uses it at once.
                        icons.put(iconUrl, bitmap);
                        if (iconUrl.equals(icon.getTag())) {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, null));
        return cell;
    }
}
