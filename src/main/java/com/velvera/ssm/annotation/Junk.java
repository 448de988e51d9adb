package com.velvera.ssm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * If this annotation exists, this class should be migrated soon.
 * 
 * 
 */
@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR })
@Retention(value = RetentionPolicy.SOURCE)
public @interface Junk {
}
