/*
 * Static helpers and process-wide state for the painting screen. The three public colour fields
 * are plain statics shared by every caller, and tests clear them between runs. Colour and
 * combination changes go out as local broadcasts tagged with the sender's identity hash, and
 * isSender lets a receiver skip its own. Camera photos go to one fixed cache file:
 * launchCameraIntent hands it to the camera through FileProvider, and getPhotoUri later points to
 * it.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;

import data.PaintColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared state and helpers of the paint screen: the colours of layers 1 to 3, colour broadcasts,
 * photos and dialogs.
 */
public class PaintUtility {
    private static final String TAG = "PaintUtility";
    private static final String SENDER_EXTRA = "Sender";
    private static final String FILE_PROVIDER = "com.comex.talrafen.fileprovider";
    /**
     * Distinct request codes let getPhotoUri tell a camera result from a library pick.
     */
    public static final int REQUEST_CAMERA = 1337;
    public static final int REQUEST_LIBRARY = 1338;

    /**
     * Only _currentColor has accessors; the second and third are read and written directly.
     */
    public static PaintColor _currentColor;
    public static PaintColor _currentColor2;
    public static PaintColor _currentColor3;

    public static PaintColor getCurrentPaintColor() {
        return _currentColor;
    }

    public static void setCurrentPaintColor(PaintColor paintColor) {
        _currentColor = paintColor;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    // Broadcasts

    public static void broadcastPaintColor(PaintColor paintColor, int color, Context context, Object sender) {
        // Receivers of ColorChangedNotification get both the PaintColor and the int colour the
        // caller passes with it.
        Intent intent = new Intent("ColorChangedNotification");
        intent.putExtra("PaintColor", paintColor);
        intent.putExtra("Color", color);
        send(intent, context, sender);
    }

    public static void broadcastCombinacion(PaintColor[] combinacion, Context context, Object sender) {
        // colors[i] is the int colour of combinacion[i], so a three-colour combination sends an
        // int array of length three alongside it.
        int[] colors = new int[combinacion.length];
        for (int i = 0; i < combinacion.length; i++) {
            colors[i] = combinacion[i].getColor();
        }
        Intent intent = new Intent("ColorCombinacionNotification");
        intent.putExtra("Combinacion", combinacion);
        intent.putExtra("CombinacionColor", colors);
        send(intent, context, sender);
    }

    private static void send(Intent intent, Context context, Object sender) {
        // The identity hash, not the object, goes into the intent; isSender recomputes it for the
        // comparison.
        intent.putExtra(SENDER_EXTRA, System.identityHashCode(sender));
        // LocalBroadcastManager delivers only to receivers in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Whether object sent this broadcast. */
    public static boolean isSender(Intent intent, Object object) {
        // An intent without the extra is never reported as sent by anyone, even for an object
        // whose hash is 0.
        return intent.hasExtra(SENDER_EXTRA)
                && intent.getIntExtra(SENDER_EXTRA, 0) == System.identityHashCode(object);
    }

    // Dialogs

    public static ProgressDialog showProgressDialog(Context context, String message) {
        // Returns the dialog without showing it; the caller calls show(). Back and outside touches
        // can't cancel it, so something must dismiss it, hideDialogAfterDelay for instance.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void hideDialogAfterDelay(final Dialog dialog, long delayMillis) {
        // Posting to the main looper lets this be called from any thread, since the dismissal then
        // runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog already dismissed in the meantime is left alone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, delayMillis);
    }

    // Photos

    /** Writes the image as a PNG into the pictures folder; null when it can't be written. */
    public static File savePhoto(Context context, Bitmap image) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each saved photo its own name.
        File file = new File(folder, "TalraFen_" + System.currentTimeMillis() + ".png");
        if (!writePng(image, file)) {
            return null;
        }
        // The media-scanner broadcast lets the gallery list the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }

    /** Writes the image to a temporary file that other apps may read; null when it can't be written. */
    public static Uri saveTempPhoto(Context context, Bitmap image) {
        // A fixed name, so each share overwrites the previous temporary image.
        File file = new File(context.getCacheDir(), "compartir.png");
        if (!writePng(image, file)) {
            return null;
        }
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority.
        return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
    }

    private static boolean writePng(Bitmap image, File file) {
        if (image == null) {
            return false;
        }
        // Creates the folder when it is missing.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect; a false result from compress is
            // returned as a failed write.
            boolean written = image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return written;
        } catch (IOException e) {
            Log.e(TAG, "No se pudo escribir " + file, e);
            return false;
        }
    }

    private static File cameraFile(Context context) {
        return new File(context.getCacheDir(), "camara.jpg");
    }

    public static void launchCameraIntent(Activity activity) {
        File file = cameraFile(activity);
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, FILE_PROVIDER, file));
        // The camera app writes to the URI, so it needs the write grant; the fixed file name means
        // each capture replaces the last.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void launchLibraryIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_LIBRARY);
    }

    /** The photo a camera or library result brings, or null when it brings none. */
    public static Uri getPhotoUri(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            // With EXTRA_OUTPUT set, the photo is in the cache file rather than in the result
            // intent, so that file's URI is returned.
            return Uri.fromFile(cameraFile(activity));
        }
        // Any request code other than the camera's takes the picked image's URI from the result.
        return intent == null ? null : intent.getData();
    }
}
