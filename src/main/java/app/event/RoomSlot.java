/*
 * Pairs a Room reference with an int position, both public and set at construction.
 */
package app.event;

import net.melteria.draw.model.socket.Room;

public class RoomSlot {
    public Room room;
    public int pos;

    public RoomSlot(Room room, int pos) {
        this.room = room;
        this.pos = pos;
    }
}
