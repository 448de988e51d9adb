package com.velvera.ssm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to mark the original class from which the class was coded. This link
 * class shou be own the same type as the link class so that we could easily to
 * compare the implementation details.
 * 
 * 
 */
@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR })
@Retention(value = RetentionPolicy.SOURCE)
public @interface ClassCodeLink {
    // Source retention only: the compiler drops this, so it is not in class files or visible to
    // reflection.
    Class<?>[] value();

    // "" means no type was given.
    String type() default "";
}
