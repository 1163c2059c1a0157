/*
 * Tree node holding one mutable text value; accept hands the node to the visitor's matching visit
 * overload.
 */
package app.nav;

public class LabelNode extends AbstractNode {
    private String text;

    @Override
    public void accept(NodeVisitor visitor) { visitor.visit(this); }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }
}
