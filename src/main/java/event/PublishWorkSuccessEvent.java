package event;

/**
 * A work was published for the drawing idea with this id (value).
 */
public class PublishWorkSuccessEvent {
    /**
     * Id of the drawing idea the work was published for.
     */
    public int value;

    public PublishWorkSuccessEvent(int value) {
        this.value = value;
    }
}
