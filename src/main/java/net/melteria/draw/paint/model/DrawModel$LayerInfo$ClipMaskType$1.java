/*
 * Resolves a protobuf wire number to its ClipMaskType constant for the protobuf runtime by passing
 * it to ClipMaskType.forNumber.
 */
package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class DrawModel$LayerInfo$ClipMaskType$1 implements Internal.EnumLiteMap<DrawModel.LayerInfo.ClipMaskType> {
    DrawModel$LayerInfo$ClipMaskType$1() {
    }

    @Override
    public DrawModel.LayerInfo.ClipMaskType findValueByNumber(int number) {
        return DrawModel.LayerInfo.ClipMaskType.forNumber(number);
    }
}
