package net.melteria.draw.events;

public class StateEvent {
    public static int defaultState = 1;
    public static int sharedCount = 0;
    private int state = -1;

    public StateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }
}
