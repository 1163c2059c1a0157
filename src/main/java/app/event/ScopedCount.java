/*
 * Holds two integers plus a limit that is kept only when the current user passes
 * checkYouthClosed().
 */
package app.event;

import app.state.AppSession;

public class ScopedCount {
    public int first;
    public int second;
    public int limit;

    public ScopedCount(int first, int second, int limit){
        this.first=first;
        this.second=second;
        // AppSession.currentUser must be set here; if the check returns false, limit becomes 0
        // regardless of the argument.
        if (AppSession.currentUser.checkYouthClosed()) {
            this.limit = limit;
        }else {
            this.limit = 0;
        }
    }
}
