/*
 * Holds three public ints and a String label, all set by one constructor.
 */
package app.event;

public class TaggedPoint {
    public int x, y, z;
    public String label;

    public TaggedPoint(int x, int y, int z, String label){
        this.x = x;
        this.y = y;
        this.z = z;
        this.label = label;
    }
}
