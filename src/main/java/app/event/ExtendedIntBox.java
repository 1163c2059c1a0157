/*
 * Carries one public int value and extends the empty Placeholder05 class.
 */
package app.event;

public class ExtendedIntBox extends Placeholder05 {
    public int val;
    public ExtendedIntBox(int val){
        this.val = val;
    }
}
