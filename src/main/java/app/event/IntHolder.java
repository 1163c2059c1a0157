/*
 * Holds one package-private int, which getValue reads back.
 */
package app.event;

public class IntHolder {

    int intValue;

    public IntHolder(int intValue){
      this.intValue = intValue;
    }

    public int getValue(){
        return intValue;
    }
}
