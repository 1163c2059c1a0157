// Stand-in for the payment SDK's bridge command kind (com.alipay.sdk.m.u.a, not served by Maven Central):
// fromCommand(command) = the kind of one command. A command is "name(args)" with a non-empty name; anything
// else is None.
package com.alipay.sdk.m.u;

public enum a {
    None,
    Call;

    public static a fromCommand(String command) {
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
