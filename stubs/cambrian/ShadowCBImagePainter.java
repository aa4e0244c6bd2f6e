package cambrian;

import com.gartaro.CB_ImagePainter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the native image engine CambrianSDK, which can't be had: supplies the native
 * methods of CB_ImagePainter under Robolectric (listed in robolectric.properties). Each painter
 * keeps its own layers (base layer 0 and one colour layer to start, at most the base and 3 colour
 * layers), their colours and user data, the tool mode, an undo history of colour changes and the
 * decoded photo. The licence check always refuses, so the engine never paints a touch: native
 * methods left out here (touchedImage, commitChanges, ...) answer false or nothing, and the
 * rendering is the photo as loaded.
 */
@Implements(CB_ImagePainter.class)
public class ShadowCBImagePainter {
    static final int MAX_LAYERS = 4;
    static final int NEW_LAYER_COLOR = 0xFFFFFFFF;

    private static final class Layer {
        int color = NEW_LAYER_COLOR;
        String[][] userData;
    }

    private final List<Layer> layers = new ArrayList<Layer>();
    /** Undo entries: {layer index, colour before the change}. */
    private final List<int[]> history = new ArrayList<int[]>();
    private int editLayer = 1;
    private int toolMode;
    private EngineImage image;

    public ShadowCBImagePainter() {
        layers.add(new Layer());
        layers.add(new Layer());
    }

    @Implementation
    protected int enableWithLicenseKey(Object activity, String license) {
        return 0;
    }

    @Implementation
    protected int numLayers() {
        return layers.size();
    }

    @Implementation
    protected int editLayerIndex() {
        return editLayer;
    }

    @Implementation
    protected void setEditLayerIndex(int index) {
        if (index > 0 && index < layers.size()) {
            editLayer = index;
        }
    }

    @Implementation
    protected boolean canAppendNewLayer() {
        return layers.size() < MAX_LAYERS;
    }

    @Implementation
    protected boolean appendNewLayer() {
        if (!canAppendNewLayer()) {
            return false;
        }
        layers.add(new Layer());
        editLayer = layers.size() - 1;
        return true;
    }

    @Implementation
    protected boolean removeLayerAtIndex(int index) {
        if (index < 1 || index >= layers.size()) {
            return false;
        }
        layers.remove(index);
        for (Iterator<int[]> it = history.iterator(); it.hasNext(); ) {
            int[] entry = it.next();
            if (entry[0] == index) {
                it.remove();
            } else if (entry[0] > index) {
                entry[0]--;
            }
        }
        if (editLayer > index || editLayer >= layers.size()) {
            editLayer--;
        }
        return true;
    }

    @Implementation
    protected String[][] _getLayerUserData(int index) {
        return layers.get(index).userData;
    }

    @Implementation
    protected void _setLayerUserData(String[][] data, int index) {
        layers.get(index).userData = data;
    }

    @Implementation
    protected void setToolMode(int mode) {
        toolMode = mode;
    }

    @Implementation
    protected int toolMode() {
        return toolMode;
    }

    @Implementation
    protected void setPaintColor(int color, boolean rememberInHistory) {
        Layer layer = layers.get(editLayer);
        if (rememberInHistory) {
            history.add(new int[]{editLayer, layer.color});
        }
        layer.color = color;
    }

    @Implementation
    protected int paintColorAtIndex(int index) {
        return layers.get(index).color;
    }

    @Implementation
    protected boolean canStepBackward() {
        return !history.isEmpty();
    }

    @Implementation
    protected void stepBackward() {
        if (!history.isEmpty()) {
            int[] entry = history.remove(history.size() - 1);
            layers.get(entry[0]).color = entry[1];
        }
    }

    @Implementation
    protected void loadCompressedImage(byte[] compressedImage, int numBytes) {
        EngineImage decoded = EngineImage.decode(compressedImage);
        if (decoded != null) {
            image = decoded;
        }
    }

    @Implementation
    protected int getRenderedWidth() {
        return image == null ? 0 : image.width;
    }

    @Implementation
    protected int getRenderedHeight() {
        return image == null ? 0 : image.height;
    }

    @Implementation
    protected byte[] renderedImage() {
        return image == null ? null : image.rgba();
    }
}
