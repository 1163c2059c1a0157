package net.melteria.draw.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import theme.ThemeUtils;

public class StateDrawableSetter extends ViewSetter {
    public StateDrawableSetter(View view, int[] attrs, int[][] stateSets, int[] drawableIds) {
        super(view, attrs, stateSets, drawableIds);
    }

    @Override
    public void applyTheme(Resources.Theme theme, int themeId) {
        int[] attrIds;
        if (this.viewRef != null && this.viewRef.get() != null && (attrIds = this.attrs) != null && this.stateSets != null && this.drawableIds != null) {
            if (attrIds.length != this.stateSets.length || attrIds.length != this.drawableIds.length) {
                return;
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            Context context=this.viewRef.get().getContext();
            for(int index=0;index< this.attrs.length;index++){
                Drawable drawable;
                if (this.attrs[index]!=-1){
                    int color=ThemeUtils.resolveContextAttr(context, this.attrs[index]).data;

                    drawable=ThemeUtils.tintDrawable(context, this.drawableIds[index], color);
                }else {
                    drawable=context.getResources().getDrawable(this.drawableIds[index]);
                }
                stateListDrawable.addState(this.stateSets[index], drawable);
            }
            stateListDrawable.setBounds(0, 0, stateListDrawable.getIntrinsicWidth(), stateListDrawable.getIntrinsicHeight());
            if (this.viewRef.get() instanceof ImageView) {
                ((ImageView)this.viewRef.get()).setImageDrawable(stateListDrawable);
            } else if (!(this.viewRef.get() instanceof TextView) || this.compoundDir == ViewSetter.CompoundDrawableDir.NONE)
                this.viewRef.get().setBackgroundDrawable(stateListDrawable);
            else {
                TextView textView = (TextView) this.viewRef.get();
                switch (this.compoundDir) {
                    case BOTTOM:
                        textView.setCompoundDrawables(null, null, null, stateListDrawable);
                        break;
                    case TOP:
                        textView.setCompoundDrawables(null, stateListDrawable, null, null);
                        break;
                    case RIGHT:
                        textView.setCompoundDrawables(null, null, stateListDrawable, null);
                        break;
                    case LEFT:
                        textView.setCompoundDrawables(stateListDrawable, null, null, null);
                        break;
                }
            }
        }
    }

}
