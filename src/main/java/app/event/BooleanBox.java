/*
 * Holds one public boolean, isAudioActive, assigned by the constructor.
 */
package app.event;

public class BooleanBox {
    public boolean isAudioActive;

    public BooleanBox(boolean isAudioActive) {
        this.isAudioActive = isAudioActive;
    }
}
