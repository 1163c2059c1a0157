/*
 * Marker interface with no members; ProviderManager creates instances of classes that implement
 * it.
 */
package app.push.core;

public interface ExtensionProvider {

}
