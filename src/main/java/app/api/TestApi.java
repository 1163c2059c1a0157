package app.api;

import o00ooOO0.o00oOoo_2;

import okhttp3.ResponseBody;

import o00ooO0O.o0OOO0o_2;

public interface TestApi {
    /**
     * Returns the raw ResponseBody, so the caller parses and closes it.
     */
    @o00oOoo_2("api/test/testRequest")
    o0OOO0o_2<ResponseBody> testRequest();
}
