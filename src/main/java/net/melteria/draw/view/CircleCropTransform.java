package net.melteria.draw.view;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops loaded images to a circle (avatars, group heads): Glide's circle crop.
 */
public class CircleCropTransform extends CircleCrop {
}
