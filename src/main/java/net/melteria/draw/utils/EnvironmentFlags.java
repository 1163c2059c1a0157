package net.melteria.draw.utils;

/**
 * Flags of the build and the environment the app runs in. The defaults are those of a store build:
 * official, no test environment, no restricted channel.
 */
public final class EnvironmentFlags {

    /** A build from the official channel (not a test package). */
    public static boolean isOfficialBuild = true;

    /** The test environment's extras (cloud test accounts and the like) are on. */
    public static boolean enabled = false;

    /** A channel where some share targets are not offered. */
    public static boolean isRestricted = false;

    /**
     * The flags are static and writable; whatever sets them must run before they are read, else
     * readers see the store defaults.
     */
    private EnvironmentFlags() {
    }
}
