// Stand-in for the SMS SDK vendor's network layer (not served by Maven Central).
package com.mob;

public class MobCommunicator {
    /** A failed call to the SDK's server; the message is the server's JSON answer. */
    public static class NetworkError extends Exception {
        public NetworkError(String message) {
            super(message);
        }
    }
}
