/*
 * Navigation tree node carrying a destination and a title, both fixed at construction. accept
 * passes the node to the visitor, and describe renders both fields as text.
 */
package app.nav;

public class RouteNode extends BaseNode {
    private String destination;
    private String title;

    public RouteNode() {
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected String describe() {
        // Null fields print as the word null, e.g. destination=home, title=null.
        return "destination=" + destination + ", title=" + title;
    }

    public String getDestination() { return destination; }

    public String getTitle() { return title; }

    public RouteNode(String destination, String title) {
        this.destination = destination;
        this.title = title;
    }
}
