/*
 * Wraps a single integer level in a mutable public field.
 */
package app.event;

public class LevelHolder {

    public int level;

    public LevelHolder(int level){
        this.level=level;
    }

}
