/*
 * Field annotation kept at run time, holding an optional name that defaults to an empty string.
 */
package org.zenbenia.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Param {

    String value() default "";
}
