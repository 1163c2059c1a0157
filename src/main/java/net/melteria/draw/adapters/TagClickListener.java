/*
 * Handles a tap on one tag chip, deciding from the bean's level, the adapter's preselect flag and
 * its mode whether and how the selection may change. It reaches into TagAdapter's package-visible
 * fields and hands the permission path to ToggleCallback.
 */
package net.melteria.draw.adapters;

import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.net.bean.TopicBean.DataBean;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.PermissionDialogs;

import app.event.TopicItem;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

class TagClickListener implements View.OnClickListener {

    final TagAdapter adapter;
    final DataBean bean;

    TagClickListener(TagAdapter adapter, DataBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // Level 0 items only show an informational dialog and are never selected.
        if (bean.getLevel() == 0) {
            new CommonDialog.Builder(adapter.context)
                    .setMessage(R.string.level_toast_from_setting)
                    .setMiddleButton(R.string.got_it, null)
                    .create().show();
            return;
        }
        // A preselected adapter blocks all changes. A warning toast appears only when the
        // preselected name equals one particular decoded value.
        if(adapter.preselect){
            if(adapter.preselectName.equals(StringCipher.decrypt("lfrQg+j3"))) {
                ToastHelper.show(StringCipher.decrypt("ldz9gej9hdTykfLxlfzki/TKlfrXif3mn8z8hdbpifPcj/XAh+TJlsHpg8zO"), ToastHelper.ToastType.WARNING);
            }
            return;
        }
        if(adapter.mode == 1){
            // Toggles first, then clears every other bean only if this one ended up selected.
            // Tapping a selected item therefore leaves nothing selected, and selecting a new one
            // keeps exactly one selected.
            bean.setSelected(!bean.isSelected());
            if(bean.isSelected()){
                for(DataBean dataBean : adapter.topic.getData()){
                    if(!dataBean.equals(bean)) {
                        dataBean.setSelected(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            EventDispatcher.getInstance().post(new TopicItem(bean, adapter.mode));
        }else {
            // Nothing changes here. The toggle happens later in ToggleCallback.onProceed, and only
            // if the permission check calls it.
            PermissionDialogs.checkTopicLevel(adapter.context, bean, adapter.vipMode,
                    new ToggleCallback(this));
        }
    }
}
