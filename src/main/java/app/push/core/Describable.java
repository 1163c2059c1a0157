/*
 * Contract for objects that can give a text description of themselves.
 */
package app.push.core;

public interface Describable {

    String getDescription();
}
