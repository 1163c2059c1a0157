package net.melteria.draw.paint.layer;

import android.util.SparseArray;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import app.resource.FloatBufferPool;
import layer.Layer;

/**
 * The layers of a canvas, one ordered list per painter key (the local painter and, in a room, each other
 * member), bottom layer first, and each key's current layer.
 */
public class LayerManager {

    /** How a layer is drawn onto the canvas. */
    public enum RenderType {
        BLEND, BLEND_CLIP
    }

    /** What is merged: a whole layer, or a stroke onto its layer. */
    public enum MergeType {
        LAYER, STROKE
    }

    /** Viewport and geometry used when merging onto a target that is the full canvas or only the view. */
    public static class MergeViewport {
        public int fullWidth;
        public int fullHeight;
        public int viewWidth;
        public int viewHeight;
        public float[] fullMatrix;
        public float[] viewMatrix;
        public FloatBuffer fullVertices;
        public FloatBuffer viewVertices;
    }

    /**
     * Keyed by painter key. Each list is ordered bottom first, and currentLayers holds at most one
     * layer per key.
     */
    private final SparseArray<ArrayList<Layer>> layerGroups = new SparseArray<>();
    private final SparseArray<Layer> currentLayers = new SparseArray<>();
    private int canvasWidth;
    private int canvasHeight;

    public LayerManager(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getWidth() {
        return canvasWidth;
    }

    public int getHeight() {
        return canvasHeight;
    }

    /** The layer lists of every painter key. */
    public SparseArray<ArrayList<Layer>> getLayerGroups() {
        // This and its aliases return the live map, so changes made by a caller change this
        // manager.
        return layerGroups;
    }

    public SparseArray<ArrayList<Layer>> getAllLayers() {
        return layerGroups;
    }

    public SparseArray<ArrayList<Layer>> getMpLayerMap() {
        return layerGroups;
    }

    /** The layers of one key, bottom first; created empty when the key has none yet. */
    public ArrayList<Layer> getGroupLayers(int key) {
        // Even a plain lookup stores an empty list for an unknown key. getLayer(key, index) does
        // not, and returns null instead.
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers == null) {
            layers = new ArrayList<>();
            layerGroups.put(key, layers);
        }
        return layers;
    }

    public ArrayList<Layer> getLayers(int key) {
        return getGroupLayers(key);
    }

    public int getLayerCount() {
        // Counts the layers of every key, not only the local painter's.
        int count = 0;
        for (int i = 0; i < layerGroups.size(); i++) {
            count += layerGroups.valueAt(i).size();
        }
        return count;
    }

    public Layer getLayer(int key, int index) {
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers == null || index < 0 || index >= layers.size()) {
            return null;
        }
        return layers.get(index);
    }

    public Layer getLayer(int key, String id) {
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers != null && id != null) {
            for (Layer layer : layers) {
                if (id.equals(layer.getId())) {
                    return layer;
                }
            }
        }
        return null;
    }

    /** The current layer of a key. */
    public Layer getLayer(int key) {
        return currentLayers.get(key);
    }

    public Layer getActiveLayer(int key) {
        return currentLayers.get(key);
    }

    public Layer getCurrentLayer(int key) {
        return currentLayers.get(key);
    }

    public Layer getSelectedLayer(int key) {
        return currentLayers.get(key);
    }

    public void setLayer(int key, Layer layer) {
        // Unlike touchLayer, this stores null as well.
        currentLayers.put(key, layer);
    }

    /** Makes the layer the key's current one (the layer a painter last drew on or picked). */
    public void touchLayer(int key, Layer layer) {
        if (layer != null) {
            currentLayers.put(key, layer);
        }
    }

    /** Inserts the layer at index (clamped; -1 puts it on top) and makes it current. */
    public void addLayer(int key, Layer layer, int index) {
        ArrayList<Layer> layers = getGroupLayers(key);
        // Example: index 7 with 3 layers becomes 3, so the layer goes on top.
        if (index < 0 || index > layers.size()) {
            index = layers.size();
        }
        layers.add(index, layer);
        currentLayers.put(key, layer);
    }

    /** Makes an empty layer with the given id on top of the key's layers and makes it current. */
    public Layer createLayer(int key, FloatBufferPool pool, String layerId) {
        // The layer takes the canvas size at this moment. setCanvasSize later does not resize
        // existing layers.
        Layer layer = Layer.create(pool, canvasWidth, canvasHeight);
        if (layerId != null && !layerId.isEmpty()) {
            layer.setId2(layerId);
        }
        // The size is taken before adding, so the third layer of a key is named "3". Names can
        // repeat after removals.
        layer.getBuilder().setName(String.valueOf(getGroupLayers(key).size() + 1)).setMpKey(key);
        addLayer(key, layer, -1);
        return layer;
    }

    /** Removes the layer; the current layer moves to the one below it, or to the new bottom. */
    public boolean removeLayer(int key, Layer layer) {
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers == null) {
            return false;
        }
        // Matches with equals. The current-layer check below uses identity.
        int index = layers.indexOf(layer);
        if (index < 0) {
            return false;
        }
        layers.remove(index);
        // The current layer changes only when the removed layer was the current one. The removed
        // layer is not destroyed.
        if (currentLayers.get(key) == layer) {
            if (layers.isEmpty()) {
                currentLayers.remove(key);
            } else {
                // Example: removing index 2 makes index 1 current, and removing index 0 makes the
                // new bottom current.
                currentLayers.put(key, layers.get(Math.max(0, index - 1)));
            }
        }
        return true;
    }

    /** Moves a layer from one position to another in its key's order. */
    public boolean moveLayer(int key, int from, int to) {
        ArrayList<Layer> layers = layerGroups.get(key);
        if (layers == null || from < 0 || from >= layers.size() || to < 0 || to >= layers.size()) {
            return false;
        }
        // to is read after the removal. With [A, B, C], moving 0 to 2 gives [B, C, A]. The current
        // layer stays the same.
        layers.add(to, layers.remove(from));
        return true;
    }

    public int indexOf(int key, Layer layer) {
        ArrayList<Layer> layers = layerGroups.get(key);
        return layers == null ? -1 : layers.indexOf(layer);
    }

    /** Forgets every layer without releasing them. */
    public void clear() {
        // The layers keep their pixels. Use resetLayers when they must be freed.
        layerGroups.clear();
        currentLayers.clear();
    }

    /** Releases every layer's pixels and forgets them. */
    public void resetLayers() {
        for (int i = 0; i < layerGroups.size(); i++) {
            for (Layer layer : layerGroups.valueAt(i)) {
                layer.destroy();
            }
        }
        clear();
    }
}
