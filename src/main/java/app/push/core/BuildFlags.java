/*
 * Derives build flags once, at class load, from a build type string chosen by Config.debugEnabled.
 * It also holds a mode that starts from that type but can be changed at runtime with setMode.
 */
package app.push.core;

public class BuildFlags {
   public static final String buildType;
   public static final boolean hasMarker;
   public static final boolean debugBuild;
   public static final boolean logable;
   public static final boolean yyBuild;
   private static int mode;
   public static boolean testBuild;
   public static final boolean betaBuild;
   public static final boolean rcBuild;

   static {
      // Config.debugEnabled is read only here, so changing it after this class loads has no effect
      // on these flags.
      if (Config.debugEnabled) {
         buildType = "ONEBOX";
      } else {
         buildType = "@SHIP.TO.2A2FE0D7@";
      }

      hasMarker = buildType.contains("2A2FE0D7");
      debugBuild = hasMarker || "DEBUG".equalsIgnoreCase(buildType);
      logable = "LOGABLE".equalsIgnoreCase(buildType);
      yyBuild = buildType.contains("YY");
      testBuild = buildType.equalsIgnoreCase("TEST");
      betaBuild = "BETA".equalsIgnoreCase(buildType);
      rcBuild = buildType.startsWith("RC");
      mode = 1;
      // Maps the type to a mode: SANDBOX gives 2, ONEBOX gives 3, anything else gives 1.
      if (buildType.equalsIgnoreCase("SANDBOX")) {
         mode = 2;
      } else if (!buildType.equalsIgnoreCase("ONEBOX")) {
         mode = 1;
      } else {
         mode = 3;
      }
   }

   public static int getMode() {
      return mode;
   }

   /**
    * Reflects the current mode, including any value set through setMode.
    */
   public static boolean isOnebox() {
      boolean onebox;
      if(mode == 3) {
         onebox = true;
      } else {
         onebox = false;
      }

      return onebox;
   }

   public static boolean isSandbox() {
      boolean sandbox;
      if(mode == 2) {
         sandbox = true;
      } else {
         sandbox = false;
      }

      return sandbox;
   }

   public static void setMode(int newMode) {
      mode = newMode;
   }
}
