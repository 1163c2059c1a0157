/*
 * Holds an old and a new phone with their codes, plus newZone, all fixed by the constructor; only
 * the three new values have getters.
 */
package net.melteria.draw.net.param.fieldParam;

import net.melteria.draw.net.param.IQueryFieldParam;

public class DeviceBindFieldParam implements IQueryFieldParam.IFieldParam {

    /**
     * The two old values have no getter, so only code in this package can read them directly.
     */
    String oldPhone;
    String oldCode;
    String newPhone;
    String newCode;
    String newZone;

    public DeviceBindFieldParam(String oldPhone, String oldCode, String newPhone, String newCode, String newZone) {
        this.oldPhone = oldPhone;
        this.oldCode = oldCode;
        this.newPhone = newPhone;
        this.newCode = newCode;
        this.newZone = newZone;
    }

    public String getNewCode() {
        return newCode;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public String getNewZone() {
        return newZone;
    }
}
