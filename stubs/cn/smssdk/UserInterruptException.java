// Stand-in for the SMS verification SDK's exception for a send cancelled by an interceptor.
package cn.smssdk;

public class UserInterruptException extends Exception {
    public UserInterruptException() {
        super("{\"status\":618,\"detail\":\"user interrupted\"}");
    }
}
