package database;

import android.util.SparseArray;

import net.melteria.draw.model.LoginUser;

import app.api.UserApi;
import app.database.ApiClient;
import app.database.DraftDao;
import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;

/**
 * The signed-in user's profile kept in memory: loaded from the local database at start, then
 * refreshed from the server.
 */
public final class UserCache {

    /**
     * Created eagerly; there is one cache per process.
     */
    private static final UserCache instance = new UserCache();

    private final SparseArray<LoginUser> users = new SparseArray<>();

    public static UserCache getInstance() {
        return instance;
    }

    /** Reads the user saved on this device, if it is that user. */
    public void load(int userId) {
        LoginUser saved = DraftDao.getInstance().getLoginUser();
        // The saved user is kept only if it is the requested user; otherwise nothing is cached.
        if (saved != null && saved.getId() == userId) {
            users.put(userId, saved);
        }
    }

    /** Asks the server for the user's profile and keeps it. */
    public void refresh(final int userId) {
        // Ids of zero or below are never sent to the server.
        if (userId <= 0) {
            return;
        }
        ApiClient.create(UserApi.class, ApiClient.getClient(10)).getPersonBasic(userId, userId, 0)
                .enqueue(new ApiCallback<LoginUser>() {
                    @Override
                    public void onResponse(ApiCall<LoginUser> call, Response<LoginUser> response) {
                        // An empty body or a failure leaves whatever was cached before.
                        if (response.body() != null) {
                            users.put(userId, response.body());
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<LoginUser> call, Throwable t) {
                    }
                });
    }
}
