package com.velvera.ssm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation class means these class should not be accessed by other class
 * 
 * 
 */

@Target(value = { ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR })
@Retention(value = RetentionPolicy.SOURCE)
public @interface Internal {
}
