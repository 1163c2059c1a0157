/*
 * Runtime-retained marker annotation that can be placed only on fields, so reflective code can
 * detect it.
 */
package net.melteria.draw.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcludeField {
}
