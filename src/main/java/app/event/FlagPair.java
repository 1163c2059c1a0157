/*
 * Holds two independent boolean flags and inherits everything else from ScreenUtil.
 */
package app.event;

public class FlagPair extends ScreenUtil {

    public boolean firstFlag;
    public boolean secondFlag;

    public FlagPair(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}
