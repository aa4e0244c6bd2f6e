package com.gartaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A view over an image that the engine has loaded and rendered. It draws the rendering fitted
 * into the view and hands touches on in image coordinates.
 */
public abstract class CBImageView extends View {
    private static final String TAG = "CBImageView";

    private Bitmap _bitmap;
    private final int[] _imageSize = new int[2];
    private final RectF _imageRect = new RectF();

    public CBImageView(Context context) {
        super(context);
    }

    public CBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads compressed image data into the engine and writes the rendered width and height into size. */
    abstract void loadCompressedImage(byte[] imageData, int orientation, int[] size);

    /** The rendering as RGBA bytes, four a pixel, row by row. */
    abstract byte[] getRenderedImage();

    abstract boolean imageTouched(Point imageViewLocation, Point imageLocation, int action);

    abstract void outOfRangeTouched(Point imageViewLocation, Point imageLocation, int action);

    /**
     * Reads the photo at uri (a file or a content Uri) and loads it. A camera capture's temporary
     * file is deleted once read.
     */
    public void loadCompressedImage(Uri uri, boolean fromCamera, int orientation) {
        try {
            loadCompressedImage(readAll(getContext().getContentResolver().openInputStream(uri)), orientation);
        } catch (IOException e) {
            Log.e(TAG, "No se pudo leer la imagen " + uri, e);
        }
        if (fromCamera && "file".equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        }
    }

    /** Reads the stream to its end and closes it. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        return bytes.toByteArray();
    }

    void loadCompressedImage(byte[] imageData, int orientation) {
        loadCompressedImage(imageData, orientation, _imageSize);
        refreshRenderedImage();
    }

    /** Builds the bitmap again from the engine's rendering and redraws. */
    void refreshRenderedImage() {
        byte[] rgba = getRenderedImage();
        int w = _imageSize[0], h = _imageSize[1];
        if (rgba == null || w <= 0 || h <= 0) {
            _bitmap = null;
        } else {
            int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (rgba[4 * i + 3] & 0xff) << 24 | (rgba[4 * i] & 0xff) << 16
                        | (rgba[4 * i + 1] & 0xff) << 8 | (rgba[4 * i + 2] & 0xff);
            }
            _bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
        invalidate();
    }

    /** The current rendering, or null before an image is loaded. */
    Bitmap getBitmap() {
        return _bitmap;
    }

    /** Where the image lies in the view: fitted whole, centred. */
    private RectF imageRect() {
        float scale = Math.min((float) getWidth() / _imageSize[0], (float) getHeight() / _imageSize[1]);
        float w = _imageSize[0] * scale, h = _imageSize[1] * scale;
        _imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        return _imageRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_bitmap != null && getWidth() > 0 && getHeight() > 0) {
            canvas.drawBitmap(_bitmap, null, imageRect(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        RectF rect = imageRect();
        Point viewLocation = new Point((int) event.getX(), (int) event.getY());
        Point imageLocation = new Point(
                (int) ((event.getX() - rect.left) * _imageSize[0] / rect.width()),
                (int) ((event.getY() - rect.top) * _imageSize[1] / rect.height()));
        int action = event.getActionMasked();
        if (imageLocation.x >= 0 && imageLocation.y >= 0
                && imageLocation.x < _imageSize[0] && imageLocation.y < _imageSize[1]) {
            imageTouched(viewLocation, imageLocation, action);
        } else {
            outOfRangeTouched(viewLocation, imageLocation, action);
        }
        return true;
    }
}
