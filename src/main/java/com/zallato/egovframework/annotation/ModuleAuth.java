/*
 * Annotates methods with names, a check-mode flag and module ids, all readable by reflection at
 * run time.
 */
package com.zallato.egovframework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleAuth {
	String[] name() default {};
	boolean checkMode() default false;
	String[] accessModule() default {};
}
