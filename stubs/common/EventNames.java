// Stand-in for the SMS verification SDK's event names for its log (not served by Maven Central).
package common;

public class EventNames {
    public static String eventName(int event) {
        switch (event) {
            case 1: return "GET_SUPPORTED_COUNTRIES";
            case 2: return "GET_VERIFICATION_CODE";
            case 3: return "GET_TOKEN";
            case 8: return "SUBMIT_VERIFICATION_CODE";
            case 9: return "MOB_VERIFY";
            default: return "EVENT_" + event;
        }
    }

    public static String resultName(int result) {
        return result == -1 ? "COMPLETE" : "ERROR";
    }
}
