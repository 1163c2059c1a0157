package app.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens that a colour card (a saved set of colours) changed: posts the changed card
 * on the app's event bus.
 */
public final class ColorModelEvents {

    private static final ColorModelEvents instance = new ColorModelEvents();

    public static ColorModelEvents getInstance() {
        return instance;
    }

    public void notifyColorModelChanged(Object colorModel) {
        // The card is posted as itself, so subscribers receive it by the card's own type.
        EventBus.getDefault().post(colorModel);
    }
}
