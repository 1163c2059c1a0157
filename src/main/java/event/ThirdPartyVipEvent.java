package event;

/** Posted when a membership bought through a third-party payment has been confirmed. */
public class ThirdPartyVipEvent {
}
