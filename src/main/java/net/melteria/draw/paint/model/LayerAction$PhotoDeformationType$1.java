package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class LayerAction$PhotoDeformationType$1 implements Internal.EnumLiteMap<LayerAction.PhotoDeformationType> {
    LayerAction$PhotoDeformationType$1() {
    }

    @Override
    public LayerAction.PhotoDeformationType findValueByNumber(int number) {
        return LayerAction.PhotoDeformationType.forNumber(number);
    }
}
