/*
 * Resolves a protobuf wire number to its CanvasRateType constant for the protobuf runtime by
 * passing it to CanvasRateType.forNumber.
 */
package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class DrawModel$DrawData$CanvasRateType$1 implements Internal.EnumLiteMap<DrawModel.DrawData.CanvasRateType> {
    DrawModel$DrawData$CanvasRateType$1() {
    }

    @Override
    public DrawModel.DrawData.CanvasRateType findValueByNumber(int number) {
        return DrawModel.DrawData.CanvasRateType.forNumber(number);
    }
}
