/*
 * Applies a deferred tag toggle once PermissionDialogs lets it proceed, without clearing other
 * selections, then refreshes the adapter and posts the change.
 */
package net.melteria.draw.adapters;

import net.melteria.draw.utils.PermissionDialogs;

import app.event.TopicItem;

import app.event.EventDispatcher;

class ToggleCallback implements PermissionDialogs.ProceedCallback {

    final TagClickListener listener;

    ToggleCallback(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProceed() {
        listener.bean.setSelected(!listener.bean.isSelected());
        listener.adapter.notifyDataSetChanged();
        EventDispatcher.getInstance().post(new TopicItem(listener.bean, listener.adapter.mode));
    }
}
