/*
 * Reads one layer's preview pixels for a row and hands them to a ThumbnailPostTask on the
 * adapter's handler. It stops early when the layer has no native layer, when the row has since
 * been tagged for another layer, when thumbnails are turned off, or when no pixels come back.
 */
package net.melteria.draw.adapters;

import net.melteria.draw.R;

import layer.Layer;

class LayerThumbnailTask implements Runnable {
    final LayerIemAdapter adapter;
    final Layer layer;
    final LayerIemAdapter.ViewHolder holder;
    final int width;
    final int height;

    LayerThumbnailTask(LayerIemAdapter a, Layer layer, LayerIemAdapter.ViewHolder holder, int width, int height) {
        this.adapter = a;
        this.layer = layer;
        this.holder = holder;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (!layer.hasNativeLayer()) {
            return;
        }
        if (!layer.getId().equals(holder.rootView.getTag(R.id.tagsview))) {
            return;
        }

        if(!adapter.loadThumbnails) {
            return;
        }

        int[] previewPixels = layer.getColors(width, height, 1);

        if (previewPixels == null) {
            return;
        }

        adapter.handler.post(new ThumbnailPostTask(this, previewPixels));
    }
}
