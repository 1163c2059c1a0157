/*
 * Resolves a protobuf wire number to its BrushType constant for the protobuf runtime by passing it
 * to BrushType.forNumber.
 */
package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class DrawModel$DrawLine$BrushType$1 implements Internal.EnumLiteMap<DrawModel.DrawLine.BrushType> {
    DrawModel$DrawLine$BrushType$1() {
    }

    @Override
    public DrawModel.DrawLine.BrushType findValueByNumber(int number) {
        return DrawModel.DrawLine.BrushType.forNumber(number);
    }
}
