/*
 * Stand-in for the loader library's configuration (not served by Maven Central): the splash sets
 * how many loads may run at once; the stand-in keeps the options.
 */
package loader;

public final class LoaderConfig {

    private static Options options = new Options.Builder().build();

    private LoaderConfig() {
    }

    public static void init(Options value) {
        options = value;
    }

    public static Options getOptions() {
        return options;
    }

    public static final class Options {
        public final int maxCount;

        Options(int maxCount) {
            this.maxCount = maxCount;
        }

        public static final class Builder {
            private int maxCount = 10;

            public Builder setMaxCount(int maxCount) {
                this.maxCount = maxCount;
                return this;
            }

            public Options build() {
                return new Options(maxCount);
            }
        }
    }
}
