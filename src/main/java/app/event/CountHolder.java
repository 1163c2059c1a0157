/*
 * Wraps a single integer count in a mutable public field.
 */
package app.event;

public class CountHolder {
    public int count;

    public CountHolder(int count){
        this.count=count;
    }
}
