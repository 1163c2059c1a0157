package event;

/**
 * A danmu was added: the album reader closes its danmu input box.
 */
public class PlayerController {
}
