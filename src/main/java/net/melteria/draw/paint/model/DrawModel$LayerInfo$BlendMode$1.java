/*
 * Resolves a protobuf wire number to its BlendMode constant for the protobuf runtime by passing it
 * to BlendMode.forNumber.
 */
package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class DrawModel$LayerInfo$BlendMode$1 implements Internal.EnumLiteMap<DrawModel.LayerInfo.BlendMode> {
    DrawModel$LayerInfo$BlendMode$1() {
    }

    @Override
    public DrawModel.LayerInfo.BlendMode findValueByNumber(int number) {
        return DrawModel.LayerInfo.BlendMode.forNumber(number);
    }
}
