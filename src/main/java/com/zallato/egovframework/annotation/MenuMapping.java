/*
 * Marks a class with URI patterns, kept at run time so reflection can read them; the default is
 * none.
 */
package com.zallato.egovframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MenuMapping {
	
	String[] uriPattern() default {};
}
