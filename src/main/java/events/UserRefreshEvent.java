package events;

/**
 * Posted after sign-in has reloaded the signed-in user's data (dictionary, aliases), so screens
 * showing the user can refresh.
 */
public class UserRefreshEvent {
}
