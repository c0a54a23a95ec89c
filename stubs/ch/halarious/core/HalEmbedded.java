package ch.halarious.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for halarious: the field takes the resource, or list of resources, _embedded.&lt;name&gt;.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HalEmbedded {
    String name();
}
