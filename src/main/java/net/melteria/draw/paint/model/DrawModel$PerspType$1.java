/*
 * Resolves a protobuf wire number to its PerspType constant by passing it to PerspType.forNumber.
 */
package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class DrawModel$PerspType$1 implements Internal.EnumLiteMap<DrawModel.PerspType> {
    DrawModel$PerspType$1() {
    }

    @Override
    public DrawModel.PerspType findValueByNumber(int number) {
        return DrawModel.PerspType.forNumber(number);
    }
}
