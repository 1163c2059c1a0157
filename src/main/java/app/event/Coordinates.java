/*
 * Stores an x and y int pair, readable through getters, with no setters.
 */
package app.event;

public class Coordinates {
    private int x;
    private int y;
    public Coordinates(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX(){
        return x;
    }

    public int getY(){
        return  y;
    }
}
