/*
 * Declares an empty class that ExtendedIntBox extends, so ExtendedIntBox inherits no members from
 * it.
 */
package app.event;

public class Placeholder05 {

}
