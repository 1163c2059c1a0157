/*
 * Carries an invited id, name and code; the constructor's id, name and code parameters fill them
 * in that order.
 */
package app.event;

public class IdNamePair {
    public int invitedId;
    public String invitedName;
    public String inviteCode;

    public IdNamePair(int id, String name, String code){
        this.invitedId = id;
        this.invitedName = name;
        this.inviteCode = code;
    }
}
