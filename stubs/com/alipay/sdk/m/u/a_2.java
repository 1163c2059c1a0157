// Stand-in for the payment SDK's bridge command kind (not served by Maven Central), under the callers' names:
// OooO0OO(command) = the kind of one command. A command is "name(args)" with a non-empty name; anything
// else is None.
package com.alipay.sdk.m.u;

public enum a_2 {
    None,
    Call;

    public static a_2 OooO0OO(String command) {
        if (command == null) {
            return None;
        }
        int open = command.indexOf('(');
        int close = command.lastIndexOf(')');
        if (open <= 0 || close < open || command.substring(0, open).trim().isEmpty()) {
            return None;
        }
        return Call;
    }
}
