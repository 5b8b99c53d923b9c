/*
 * Loads one decrypted watch-face image for each part (background, dial and the three hands) from a
 * zero-based index. Each getter adds 1, builds "prefix + N + suffix" and decrypts that file from
 * its part's asset folder through EncryptedAssetLoader, using the key from LoadMakSekure. For
 * example, getDial(0) reads "dial/dial_1.png". Backgrounds are .jpg and the other parts are .png.
 * A failed load is printed and null is returned, so callers must handle null.
 */
package comida.clock.wallpaper.water.MitUtils.images;

import android.content.Context;
import android.graphics.Bitmap;

import comida.clock.wallpaper.water.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class WatchFaceImages {

    Context context;
    LoadMakSekure keyProvider;

    public WatchFaceImages(Context context) {
        this.context = context;
        keyProvider = new LoadMakSekure(this.context);
    }

    public Bitmap getBackground(int number) {
        // Asset file names are numbered from 1; for example, index 2 becomes "background/bg3.jpg".
        number += 1;
        String imageName = "bg" + number + ImageExtensions.jpgExtension;
        // Stays null when the load throws, and the loader itself can also return null.
        Bitmap backgroundImage = null;
        try {
            backgroundImage = EncryptedAssetLoader.loadEncryptedBitmap(context, imageName, "background", keyProvider.getAssetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return backgroundImage;
    }

    public Bitmap getDial(int number) {
        number += 1;
        String imageName = "dial_" + number + ImageExtensions.pngExtension;
        Bitmap dialImage = null;
        try {
            dialImage = EncryptedAssetLoader.loadEncryptedBitmap(context, imageName, "dial", keyProvider.getAssetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return dialImage;
    }

    public Bitmap getHourHand(int number) {
        number += 1;
        // The hour hands are stored in the "hhandle" folder, and the minute and second hands below
        // in "mhandle" and "shandle".
        String imageName = "h_hand_" + number + ImageExtensions.pngExtension;
        Bitmap hourHandImage = null;
        try {
            hourHandImage = EncryptedAssetLoader.loadEncryptedBitmap(context, imageName, "hhandle", keyProvider.getAssetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return hourHandImage;
    }

    public Bitmap getMinuteHand(int number) {
        number += 1;
        String imageName = "m_hand_" + number + ImageExtensions.pngExtension;
        Bitmap minuteHandImage = null;
        try {
            minuteHandImage = EncryptedAssetLoader.loadEncryptedBitmap(context, imageName, "mhandle", keyProvider.getAssetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return minuteHandImage;
    }

    public Bitmap getSecondHand(int number) {
        number += 1;
        String imageName = "s_hand_" + number + ImageExtensions.pngExtension;
        Bitmap secondHandImage = null;
        try {
            secondHandImage = EncryptedAssetLoader.loadEncryptedBitmap(context, imageName, "shandle", keyProvider.getAssetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return secondHandImage;
    }
}
