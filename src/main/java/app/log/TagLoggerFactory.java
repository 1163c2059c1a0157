package app.log;

public class TagLoggerFactory {
    public static TagLogger newLogger(String tag) {
        return new TagLogger(tag);
    }
}
