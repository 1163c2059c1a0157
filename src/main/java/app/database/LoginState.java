package app.database;

import net.melteria.draw.model.LoginUser;

import app.state.AppState;

public class LoginState {

    public static int getLoginState() {
        LoginUser user = AppState.currentUser;
        boolean hadLogin = user.hasLogin();
        int status = AppState.currentUser.getStatus();

        if (hadLogin) {
            if (status == 1) {
                if (user.getLevel() > 0) {
                    if (user.getVipId() >= 3) {
                        return 105;
                    } else {
                        if (user.getVipId() >= 1) {
                            return 104;
                        } else {
                            return 103;
                        }
                    }
                } else {
                    return 102;
                }
            } else {
                return 106;
            }
        } else {
            return 107;
        }
    }
}
