/*
 * Pairs a label string with an integer count in public fields.
 */
package app.event;

public class LabelCount {
    public String label;
    public int count;

    public LabelCount(String label, int count){
        this.label=label;
        this.count=count;
    }
}
