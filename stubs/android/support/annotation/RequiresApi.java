/*
 * Stand-in for the Android Support Library's android.support.annotation.RequiresApi: a marker that
 * a method needs at least the given API level. It documents the code and changes nothing at run time.
 */
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks that a method may only be called on the given API level or higher.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface RequiresApi {

    /**
     * @return The lowest API level the method runs on.
     */
    int api();
}
