package com.velvera.ssm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * It is used for supporting release tool to automatically copy test files for
 * specified class.
 * 
 * 
 */
@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR })
@Retention(value = RetentionPolicy.SOURCE)
public @interface TestByStringCodeLink {
    // Source retention only, so only tools that read the source can see these names.
    String[] value();
}
