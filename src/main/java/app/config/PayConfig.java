package app.config;

public class PayConfig {

    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
    public static String cashierUrl = "https://mclient.alipay.com/wapcashier/api/cashierMainMergeRequest.htm";
    /** The gateway's second address; none is configured (null), so nothing falls back to it. */
    public static String backupUrl;
    public static boolean initialized;
    /**
     * Default key; setRsaPublicKey replaces it at runtime and persists the new value, so readers
     * may see either.
     */
    public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";
}
