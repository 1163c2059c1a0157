// Stand-in for the SMS SDK vendor's "privacy forbidden" error (not served by Maven Central).
package com.mob.commons;

public class ForbThrowable extends Throwable {
    public ForbThrowable() {
        super("{\"status\":612,\"detail\":\"privacy policy not granted\"}");
    }
}
