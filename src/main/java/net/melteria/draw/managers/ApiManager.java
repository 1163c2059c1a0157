package net.melteria.draw.managers;

import app.database.ApiClient;

/**
 * The screens that name ApiManager get the app's one API client.
 */
public class ApiManager {

    public static ApiClient getInstance() {
        return ApiClient.getInstance();
    }
}
