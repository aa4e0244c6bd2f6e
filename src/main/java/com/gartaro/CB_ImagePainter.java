package com.gartaro;

import java.util.HashMap;
import java.util.Map;

public class CB_ImagePainter {
    static native String getThumbnailPath(String image_path);
    static native String getPreviewPath(String image_path);

    // layers
    native int numLayers();
    native int editLayerIndex();
    native void setEditLayerIndex(int index);
    native boolean appendNewLayer();
    native boolean canAppendNewLayer();
    native boolean removeLayerAtIndex(int index);

    // image data
    private native String[][] _getImageUserData();             // gets data for entire image
    private native void       _setImageUserData(String[][] d); // sets data for entire image
    private native String[][] _getLayerUserData(int index);   // gets data for a specific layer
    private native void       _setLayerUserData(String[][] d, int index); // sets data for a specific layer
    Map<String, String>       getImageUserData(){ return arrayToMap(_getImageUserData()); }
    void                      setImageUserData(Map<String, String> d) { _setImageUserData(mapToArray(d)); }
    Map<String, String>       getLayerUserData(int index){
        String[][] data = _getLayerUserData(index);
        if(data != null){
            return arrayToMap(_getLayerUserData(index));
        }
        return null;
    }
    void                      setLayerUserData(Map<String, String> d, int index){ _setLayerUserData(mapToArray(d), index); }

    // paint tool
    native void setToolMode(int mode);
    native int  toolMode();
    native void setSmartBrushEnabled(boolean enabled);
    native boolean smartBrushEnabled();
    native void setBrushSize(int size);
    native int  brushSize();
    native void setAutoBrushSizeEnabled(boolean enabled);
    native boolean autoBrushSizeEnabled();
    native void setBrushTapFillEnabled(boolean enabled);
    native boolean brushTapFillEnabled();
    native void setPaintColor(int color, boolean rememberInHistory);
    native int paintColor();
    native int paintColorAtIndex(int index);
    native void drawFilledPolygon(int[] points); // points is x1,y1,x2,y2,...
    native int[] getClosestLinePoint(int x, int y, int max_distance);

    // image modification
    native void commitChanges();    // save changes made to current 'edit' layer
    native boolean hasChangesToCommit();    // whether the current 'edit' layer has uncommitted changes
    native void decommitChanges();  // un-save any changes not commited yet
    native boolean hasMadeChanges();    // checks whether any commits have been made yet
    native boolean hasMadeChangesInTopLayer();    // whether top layer has changes
    native boolean hasMadeChangesInMaskAtIndex(int index);    // whether the mask at index has changes
    native void clearHistory();     // clears undo history and "hasMadeChanges" flag
    native int maxHistorySize();  // number of changes allowed in undo history
    native void setMaxHistorySize(int new_size); // set number of changes allowed in undo history
    native boolean clearMaskAtIndex(int index);

    native int getRenderedWidth();
    native int getRenderedHeight();
    native byte[] renderedImage();
    native void loadImage(byte[] raw, int w, int h, int numBytes);
    native void loadCompressedImage(byte[] compressedImage, int numBytes);
    native void loadPNG(String compressed_png_path, boolean sharpen);
    native boolean loadFromDirectory(String dir_path);
    native boolean saveToDirectory(String dir_path);
    native void stepBackward();
    native boolean canStepBackward();
    native boolean touchedImage(int x, int y, int action);

    native int enableWithLicenseKey(Object activity, String license);

    private String[][] mapToArray(Map<String, String> map){
        int mapSize = map.size();
        String[][] result = new String[mapSize][2];
        int r = 0;
        for (Map.Entry<String, String> entry : map.entrySet()){
            result[r][0] = entry.getKey();
            result[r][1] = entry.getValue();
            r++;
        }
        return result;
    }

    private Map<String, String> arrayToMap(String[][] array){
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < array.length; i++){
            map.put(array[i][0], array[i][1]);
        }
        return map;
    }
}
