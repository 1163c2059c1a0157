// Stand-in for the SMS verification SDK's settings holder (not served by Maven Central).
package config;

public class PlayerController {
    private static final PlayerController INSTANCE = new PlayerController();

    public static PlayerController getInstance() {
        return INSTANCE;
    }
}
