/*
 * Wraps a native painting engine in a touchable view. Every edit goes through CB_ImagePainter, and
 * edits that change the picture end with refreshRenderedImage(), which rebuilds the bitmap the
 * base view draws. An optional listener hears about history changes, tool start and finish,
 * touches and finished loads, and it decides whether a touch may start the current tool.
 * _toolStarted carries that decision from ACTION_DOWN through the rest of the gesture.
 * setCBImagePainterListener also passes the listener's licence key to the engine.
 */
package com.gartaro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.Map;

/**
 * The painting view: one engine painter with its layers (the photo is layer 0, colour layers
 * above it), tool mode and undo history.
 */
public class CBImagePainter extends CBImageView {
    private static final String TAG = "CBImagePainter";

    private CB_ImagePainter _painter;
    private CBImagePainterListener _listener;
    /**
     * True from an approved ACTION_DOWN until UP, CANCEL or a non-move event outside the image;
     * while it is false, touches inside the image are ignored.
     */
    private boolean _toolStarted;

    public interface CBImagePainterListener {
        void onHistoryChanged();
        void onStartedTool(int toolMode);
        void onFinishedTool(int toolMode);
        void onImageTouched();
        void onImageProcessed();
        boolean shouldStartTool(int toolMode);
        String getCBLicenseKey();
    }

    private void init() {
        // The native library is loaded only outside layout-editor preview, where isInEditMode() is
        // true; the painter object is created in both cases.
        if (!isInEditMode()) {
            System.loadLibrary("CambrianSDK");
        }
        _painter = new CB_ImagePainter();
    }

    public CBImagePainter(Context context) {
        super(context);
        init();
    }

    public CBImagePainter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CBImagePainter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The engine paints only once it accepts the listener's licence key for the host activity.
     */
    public void setCBImagePainterListener(CBImagePainterListener listener) {
        _listener = listener;
        // listener must be non-null, because its key is read at once; a result of 1 is logged as
        // accepted and any other value as rejected.
        int licensed = _painter.enableWithLicenseKey(getContext(), listener.getCBLicenseKey());
        Log.d(TAG, "licencia: " + (licensed == 1 ? "aceptada" : "rechazada"));
    }

    // tool
    public void setToolMode(int mode) {
        _painter.setToolMode(mode);
    }

    public int getToolMode() {
        return _painter.toolMode();
    }

    // layers
    public int numLayers() {
        return _painter.numLayers();
    }

    public int editLayerIndex() {
        return _painter.editLayerIndex();
    }

    public void setEditLayerIndex(int index) {
        _painter.setEditLayerIndex(index);
    }

    public boolean appendNewLayer() {
        return _painter.appendNewLayer();
    }

    public boolean canAppendNewLayer() {
        return _painter.canAppendNewLayer();
    }

    public boolean removeLayerAtIndex(int index) {
        // The picture is refreshed whether or not the removal succeeded.
        boolean removed = _painter.removeLayerAtIndex(index);
        refreshRenderedImage();
        return removed;
    }

    public Map<String, String> getLayerUserData(int index) {
        return _painter.getLayerUserData(index);
    }

    public void setLayerUserData(Map<String, String> data, int index) {
        _painter.setLayerUserData(data, index);
    }

    // colour
    public int getPaintColorAtIndex(int index) {
        return _painter.paintColorAtIndex(index);
    }

    /** Colours the edit layer; remembered changes can be undone. */
    public void setPaintColor(int color, boolean rememberInHistory) {
        _painter.setPaintColor(color, rememberInHistory);
        refreshRenderedImage();
        // Changes that are not remembered repaint the picture but do not call onHistoryChanged.
        if (rememberInHistory && _listener != null) {
            _listener.onHistoryChanged();
        }
    }

    // history
    public boolean canStepBackward() {
        return _painter.canStepBackward();
    }

    public void stepBackward() {
        _painter.stepBackward();
        refreshRenderedImage();
        if (_listener != null) {
            _listener.onHistoryChanged();
        }
    }

    public void commitChanges() {
        _painter.commitChanges();
    }

    public void decommitChanges() {
        // Refreshes the picture afterwards, which commitChanges does not.
        _painter.decommitChanges();
        refreshRenderedImage();
    }

    // image
    /** Loads an image from the app's assets. */
    public void loadAsset(String name, boolean sharpen) {
        try {
            // readAll reads the asset fully and closes the stream; the data is loaded with
            // orientation 0, and an unreadable asset is only logged.
            loadCompressedImage(readAll(getContext().getAssets().open(name)), 0);
        } catch (IOException e) {
            Log.e(TAG, "No se pudo abrir " + name, e);
        }
    }

    @Override
    void loadCompressedImage(byte[] imageData, int orientation, int[] size) {
        // Runs for every load through CBImageView.loadCompressedImage(byte[], int). The size
        // written here is what the base view later uses to build the bitmap and map touches, and
        // onImageProcessed fires before that refresh.
        _painter.loadCompressedImage(imageData, imageData.length);
        size[0] = _painter.getRenderedWidth();
        size[1] = _painter.getRenderedHeight();
        if (_listener != null) {
            _listener.onImageProcessed();
        }
    }

    @Override
    byte[] getRenderedImage() {
        return _painter.renderedImage();
    }

    public boolean hasLoadedImage() {
        // True once a refresh has built a bitmap; a missing rendering or a zero width or height
        // leaves it null.
        return getBitmap() != null;
    }

    /** The painted image as it is shown, for saving and sharing. */
    public Bitmap getImageBitmap() {
        // Returns the base view's current Bitmap object; each refresh replaces it with a new one,
        // so a caller that keeps it holds the older rendering.
        return getBitmap();
    }

    /** Keeps the work so far before the camera takes over the screen. */
    public void openedCamera() {
        // Same engine call as commitChanges, with no repaint.
        _painter.commitChanges();
    }

    /** Shows the painting again once the camera has closed. */
    public void closedCamera() {
        refreshRenderedImage();
    }

    // touch
    @Override
    boolean imageTouched(Point imageViewLocation, Point imageLocation, int action) {
        int toolMode = getToolMode();
        // Each gesture is judged once, on ACTION_DOWN: with no listener the tool always starts,
        // otherwise shouldStartTool decides. onImageTouched fires on every down, whether or not
        // the tool started.
        if (action == MotionEvent.ACTION_DOWN) {
            _toolStarted = _listener == null || _listener.shouldStartTool(toolMode);
            if (_toolStarted && _listener != null) {
                _listener.onStartedTool(toolMode);
            }
            if (_listener != null) {
                _listener.onImageTouched();
            }
        }
        // A rejected gesture returns false for every later event until the next down.
        if (!_toolStarted) {
            return false;
        }
        // The engine reports whether the touch changed the picture; only then is the bitmap
        // rebuilt and the history listener told.
        if (_painter.touchedImage(imageLocation.x, imageLocation.y, action)) {
            refreshRenderedImage();
            if (_listener != null) {
                _listener.onHistoryChanged();
            }
        }
        // The final event reaches the engine before the tool ends, so the last point is painted
        // before onFinishedTool.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishTool(toolMode);
        }
        return true;
    }

    @Override
    void outOfRangeTouched(Point imageViewLocation, Point imageLocation, int action) {
        // Moves outside the image keep the tool running. An up, cancel or other non-move event
        // outside ends it without passing that event to the engine, so lifting off the image still
        // reports the finish.
        if (_toolStarted && action != MotionEvent.ACTION_MOVE) {
            finishTool(getToolMode());
        }
    }

    private void finishTool(int toolMode) {
        _toolStarted = false;
        if (_listener != null) {
            _listener.onFinishedTool(toolMode);
        }
    }
}
