/*
 * Resolves a protobuf wire number to its LineType constant for the protobuf runtime by passing it
 * to LineType.forNumber.
 */
package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class DrawModel$DrawLine$LineType$1 implements Internal.EnumLiteMap<DrawModel.DrawLine.LineType> {
    DrawModel$DrawLine$LineType$1() {
    }

    @Override
    public DrawModel.DrawLine.LineType findValueByNumber(int number) {
        return DrawModel.DrawLine.LineType.forNumber(number);
    }
}
