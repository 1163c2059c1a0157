package app.state;

public class UploadConfig {
    public static int maxRetries = 20;

}
