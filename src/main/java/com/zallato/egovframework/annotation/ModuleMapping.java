/*
 * Annotates classes with a module id, a flag and two config module names, readable at run time;
 * the strings default to empty and the flag to false.
 */
package com.zallato.egovframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleMapping {
	String moduleId() default "";
	boolean useSDesign() default false;
	String confModule() default "";
	String confSModule() default "";
}
