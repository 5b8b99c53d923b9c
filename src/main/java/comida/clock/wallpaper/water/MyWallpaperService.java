/*
 * Draws a live analog clock wallpaper: a background stretched to the surface, then a dial and
 * hour, minute and optional second hands, each scaled to one square size and rotated about the
 * surface centre. onCreateEngine loads and scales the first set of bitmaps from PrefsStore,
 * onSurfaceChanged records the surface size, and the engine's drawFrame redraws on a Handler loop
 * while visible. Each frame rereads the preferences and reloads bitmaps only when the background,
 * style or size differs from the last values kept in static fields, so settings changes appear
 * without restarting the wallpaper.
 */
package comida.clock.wallpaper.water;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Calendar;

import comida.clock.wallpaper.water.MitUtils.images.WatchFaceImages;
import comida.clock.wallpaper.water.util.PrefsStore;

public class MyWallpaperService extends WallpaperService {
    static Context appContext;
    WatchFaceImages bitmapLoader;
    /**
     * Static, so the surface size and the last applied background, style and size are shared by
     * every engine this service creates; all start at 0, which drawFrame treats as already
     * applied.
     */
    static int lastBackground, surfaceWidth, surfaceHeight, lastClockStyle, lastSize;
    Bitmap backgroundBitmap, dialBitmap, hourHandBitmap, minuteHandBitmap, secondHandBitmap;
    WallpaperEngine engine;

    @Override
    public Engine onCreateEngine() {
        // Set before the loader and preference reads below, which all take this context.
        appContext = this;
        engine = new WallpaperEngine();
        bitmapLoader = new WatchFaceImages(appContext);
        int backgroundType = PrefsStore.getBackground(appContext);


        Log.e("TAG", "onCreateEngine: " + backgroundType);
        backgroundBitmap = bitmapLoader.getBackground(backgroundType);
        dialBitmap = bitmapLoader.getDial(PrefsStore.getClockStyle(appContext));
        hourHandBitmap = bitmapLoader.getHourHand(PrefsStore.getClockStyle(appContext));
        minuteHandBitmap = bitmapLoader.getMinuteHand(PrefsStore.getClockStyle(appContext));
        secondHandBitmap = bitmapLoader.getSecondHand(PrefsStore.getClockStyle(appContext));

        // Side in dp is 160 plus three per size step; a stored size of 20 gives 220 dp, which at
        // density 2.0 becomes 440 px.
        int size = dpToPx(160 + PrefsStore.getClockSize(appContext) * 3);

        // All four images become the same square, so each can be drawn centred on the surface and
        // rotated about that centre.
        dialBitmap = scaleBitmap(dialBitmap, size, size);
        hourHandBitmap = scaleBitmap(hourHandBitmap, size, size);
        minuteHandBitmap = scaleBitmap(minuteHandBitmap, size, size);
        secondHandBitmap = scaleBitmap(secondHandBitmap, size, size);

        return engine;
    }

    /**
     * Resizes through a Matrix scale of new over old size on each axis and returns a new bitmap; a
     * 500 px dial asked for 440 gets factor 0.88 on both axes.
     */
    private Bitmap scaleBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight
                / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, false);
    }

    /**
     * Adds 0.5 before the int cast so the pixel count rounds to nearest instead of truncating.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class WallpaperEngine extends Engine {
        /**
         * Handler on the thread that built the engine; drawRunnable is posted to it once per
         * frame.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        /**
         * Preference values read at the start of each frame and compared with the static last
         * fields.
         */
        int currentClockStyle = 0, currentBackground = 0, currentSize = 0;
        private Paint paint;
        private boolean visible = true;

        public WallpaperEngine() {
            super();
            this.paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Posts the first frame at construction; drawFrame then reschedules itself while
            // visible.
            handler.post(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                // Dropping the pending frame stops the redraw loop while hidden; becoming visible
                // posts a fresh one.
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Cleared so a frame already running does not post another after the surface is gone.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            // Stretches the stored background, loaded afresh rather than the last scaled copy, to
            // the new surface size, because drawFrame draws it at 0,0 with no further scaling.
            backgroundBitmap = Bitmap.createScaledBitmap(bitmapLoader.getBackground(PrefsStore.getBackground(appContext)), width, height, true);
            Log.i("OnsurfaceChange", "called");
            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame() {
            currentClockStyle = PrefsStore.getClockStyle(appContext);
            currentBackground = PrefsStore.getBackground(appContext);
            currentSize = PrefsStore.getClockSize(appContext);

            // Reloads and stretches the background only when the chosen one differs from the last
            // applied, using the size stored by onSurfaceChanged.
            if (lastBackground != currentBackground) {
                backgroundBitmap = Bitmap.createScaledBitmap(bitmapLoader.getBackground(PrefsStore.getBackground(appContext)), surfaceWidth, surfaceHeight, true);
                lastBackground = currentBackground;
            }

            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // When lockCanvas gives null, nothing is drawn, but the frame is still rescheduled
                // below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    Calendar calendar = Calendar.getInstance();
                    // HOUR gives the 12-hour value 0 to 11, so hour times 30 covers one full turn.
                    int hour = calendar.get(Calendar.HOUR);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    int millis = calendar.get(Calendar.MILLISECOND);

                    canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                    // A style or size change reloads all four images and rescales them with the
                    // same formula as onCreateEngine, then stores the new values so later frames
                    // skip this work.
                    if (lastClockStyle != currentClockStyle || lastSize != currentSize) {
                        dialBitmap = bitmapLoader.getDial(PrefsStore.getClockStyle(appContext));
                        hourHandBitmap = bitmapLoader.getHourHand(PrefsStore.getClockStyle(appContext));
                        minuteHandBitmap = bitmapLoader.getMinuteHand(PrefsStore.getClockStyle(appContext));
                        secondHandBitmap = bitmapLoader.getSecondHand(PrefsStore.getClockStyle(appContext));

                        int size = dpToPx(160 + PrefsStore.getClockSize(appContext) * 3);

                        dialBitmap = scaleBitmap(dialBitmap, size, size);
                        hourHandBitmap = scaleBitmap(hourHandBitmap, size, size);
                        minuteHandBitmap = scaleBitmap(minuteHandBitmap, size, size);
                        secondHandBitmap = scaleBitmap(secondHandBitmap, size, size);

                        lastClockStyle = currentClockStyle;
                        lastSize = currentSize;
                    }

                    canvas.drawBitmap(dialBitmap, (surfaceWidth / 2) - dialBitmap.getWidth() / 2, (surfaceHeight / 2) - dialBitmap.getHeight() / 2, paint);

                    // Hour angle in whole degrees: 30 per hour plus half a degree per minute by
                    // integer division; at 3:40 that is 90 + 20 = 110.
                    int hr = ((hour * 30) + (minute / 2));
                    // Rotations accumulate on the canvas, so each later hand turns only by the
                    // difference from the angle already applied.
                    canvas.rotate(hr, surfaceWidth / 2, surfaceHeight / 2);

                    canvas.drawBitmap(hourHandBitmap, (surfaceWidth / 2) - hourHandBitmap.getWidth() / 2, (surfaceHeight / 2) - hourHandBitmap.getHeight() / 2, paint);

                    // Minute angle: 6 per minute plus one per ten seconds; at 40 min 25 s that is
                    // 240 + 2 = 242, and the next rotate adds 242 - 110 = 132 to reach it.
                    int min = (minute * 6) + (second / 10);
                    canvas.rotate(min - hr, surfaceWidth / 2, surfaceHeight / 2);

                    canvas.drawBitmap(minuteHandBitmap, (surfaceWidth / 2) - minuteHandBitmap.getWidth() / 2, (surfaceHeight / 2) - minuteHandBitmap.getHeight() / 2, paint);

                    // The second hand is drawn last because its rotation builds on the minute
                    // angle; without this setting the frame ends with the minute hand.
                    if (PrefsStore.isShowSecond(appContext)) {
                        if (PrefsStore.isSecondAnimation(appContext)) {
                            // Turns to 6 degrees per second plus a millisecond share of the next
                            // 6, e.g. 15 s 500 ms gives 93; the minute angle is subtracted.
                            canvas.rotate((second * 6) + (6f * millis / 1000) - min, surfaceWidth / 2, surfaceHeight / 2);
                            canvas.drawBitmap(secondHandBitmap, (surfaceWidth / 2) - secondHandBitmap.getWidth() / 2, (surfaceHeight / 2) - secondHandBitmap.getHeight() / 2, paint);
                        } else {
                            // Stepped mode turns in whole 6-degree steps, so 25 s gives 150 less
                            // the 242 already applied.
                            canvas.rotate((second * 6) - min, surfaceWidth / 2, surfaceHeight / 2);
                            canvas.drawBitmap(secondHandBitmap, (surfaceWidth / 2) - secondHandBitmap.getWidth() / 2, (surfaceHeight / 2) - secondHandBitmap.getHeight() / 2, paint);
                        }
                    }
                }
            } finally {
                if (canvas != null) {
                    // An IllegalArgumentException from posting is swallowed so the rescheduling
                    // below still runs.
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException ignore) {
                    }
                }
            }
            // Removes any queued frame first, such as one posted by onVisibilityChanged, so only
            // one loop runs.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                // Smooth seconds redraw after 1 ms; otherwise every 200 ms, so stepped hands
                // change within a fifth of a second of each tick.
                if (PrefsStore.isSecondAnimation(appContext))
                    handler.postDelayed(drawRunnable, 1);
                else
                    handler.postDelayed(drawRunnable, 200);
            }
        }
    }
}
