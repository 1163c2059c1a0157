/*
 * Carries one BonusExtra reference as a public field, set at construction.
 */
package app.event;

import net.melteria.draw.net.bean.BonusExtra;

public class BonusHolder {
    public BonusExtra bonus;

    public BonusHolder(BonusExtra bonus) {
        this.bonus = bonus;
    }
}
