/*
 * Decrypts AES-encrypted images from the app's assets into Bitmaps. The key string's bytes are
 * used directly as the AES key. The batch method fills a static cache keyed by image name and
 * returns it. The single-image method returns its bitmap without caching it. Both overwrite the
 * shared static fields on each call, so these fields describe only the most recent load.
 */
package comida.clock.wallpaper.water.MitUtils.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {
    public static Context appContext;
    public static FileInputStream currentStream;
    public static CipherInputStream currentCipherStream;
    public static AssetFileDescriptor currentAssetFd;
    public static ArrayList<String> assetNames;

    /**
     * Entries build up across batch calls; loading a name a second time replaces its earlier
     * bitmap.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<>();

    /**
     * Any exception stops the loop and is only printed. Images decoded before it stay in the
     * returned map, and later ones are absent. A stream that BitmapFactory cannot decode is stored
     * as a null value.
     */
    public static LinkedHashMap<String, Bitmap> loadEncryptedBitmaps(Context context, String[] imageNames, String assetDirectory, String key) {
        try {
            appContext = context;
            AssetManager assetManager = appContext.getAssets();
            assetNames = new ArrayList(Arrays.asList(imageNames));

            for (int i = 0; i < imageNames.length ; i++) {
                // openFd works only for assets stored uncompressed in the package; a compressed
                // one throws.
                currentAssetFd = assetManager.openFd(assetDirectory + "/" + imageNames[i]);
                currentStream = currentAssetFd.createInputStream();
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
                // "AES" with no mode or padding takes the provider's default. The key must be 16,
                // 24 or 32 bytes long, or init throws InvalidKeyException.
                @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                currentCipherStream = new CipherInputStream(currentStream, cipher);
                Bitmap bitmap = BitmapFactory.decodeStream(currentCipherStream, null, null);
                bitmapCache.put(imageNames[i], bitmap);
                // Closing the cipher stream also closes the asset stream it wraps.
                currentCipherStream.close();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return bitmapCache;
    }

    /**
     * Unlike the batch method, failures propagate to the caller and the result is not added to
     * bitmapCache. A null return means the decrypted bytes were not a decodable image.
     */
    public static Bitmap loadEncryptedBitmap(Context context, String imageName, String assetDirectory, String key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        appContext = context;
        AssetManager assetManager = appContext.getAssets();
        assetNames = new ArrayList(Arrays.asList(new String[] {imageName}));

            currentAssetFd = assetManager.openFd(assetDirectory + "/" + imageName);
            currentStream = currentAssetFd.createInputStream();
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            currentCipherStream = new CipherInputStream(currentStream, cipher);
            Bitmap bitmap = BitmapFactory.decodeStream(currentCipherStream, null, null);
            currentCipherStream.close();

        return bitmap;
    }


}
