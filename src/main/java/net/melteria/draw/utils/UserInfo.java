package net.melteria.draw.utils;

/**
 * The signed-in user's state as the helpers read it: the same static fields as AppState.
 */
public class UserInfo extends app.state.AppState {
}
