package net.melteria.draw.paint.model;

import com.google.protobuf.Internal;

class LayerAction$FilterAction$FilterType$1 implements Internal.EnumLiteMap<LayerAction.FilterAction.FilterType> {
    LayerAction$FilterAction$FilterType$1() {
    }

    @Override
    public LayerAction.FilterAction.FilterType findValueByNumber(int number) {
        return LayerAction.FilterAction.FilterType.forNumber(number);
    }
}
