// Stand-in for the SMS SDK vendor's reflection helper (com.mob.tools, not served by Maven Central).
package com.mob.tools.utils;

public class ReflectHelper {
    /** Loads the class by name; throws when it is not there. */
    public static Class<?> importClass(String name) throws Throwable {
        return Class.forName(name);
    }
}
