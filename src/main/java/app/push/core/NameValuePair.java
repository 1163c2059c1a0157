/*
 * Immutable pair that serves its name as getKey and its value as getSecret.
 */
package app.push.core;

public class NameValuePair implements KeyProvider {

    private final String name;
    private final String value;

    /**
     * The name is required; the value may be null and is returned as given.
     */
    public NameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getKey() {
        return this.name;
    }

    @Override
    public String getSecret() {
        return this.value;
    }
}
