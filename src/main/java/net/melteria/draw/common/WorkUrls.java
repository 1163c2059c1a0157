package net.melteria.draw.common;

import app.config.ApiConfig;

/**
 * Base addresses of the two API hosts (both the API server that {@link ApiConfig} names) and the
 * prefix of a work's share page.
 */
public class WorkUrls {

    /**
     * All three are read once, when this class is first loaded. Later changes in ApiConfig are not
     * seen.
     */
    public static final String MAIN_BASE_URL = ApiConfig.getBaseUrl();
    public static final String OTHER_BASE_URL = ApiConfig.getBaseUrl();
    public static final String SHARE_URL_PREFIX = ApiConfig.getBaseUrl() + "h5/work/";
}
