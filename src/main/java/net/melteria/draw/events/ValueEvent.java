package net.melteria.draw.events;

public class ValueEvent {
    int value;

    public ValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
