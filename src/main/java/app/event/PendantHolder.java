/*
 * Carries one PendantItem reference as a public field, set at construction.
 */
package app.event;

import net.melteria.draw.model.PendantItem;

public class PendantHolder {
    public PendantItem pendant;

    public PendantHolder(PendantItem pendant) {
        this.pendant = pendant;
    }
}
