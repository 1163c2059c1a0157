/*
 * Declares no methods; it only marks the types that implement it.
 */
package app.push.core;

public interface ConnectionTag
{
}
