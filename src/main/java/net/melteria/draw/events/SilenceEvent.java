package net.melteria.draw.events;

/**
 * The video's mute state was changed from its silence cover (false = sound on).
 */
public class SilenceEvent {
    /**
     * Final, so an event always reports the state it was made with.
     */
    private final boolean silent;

    public SilenceEvent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }
}
