/*
 * Marks a field to receive a named object group; an empty value means the field's name.
 */
package com.telvatra.level.script;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectGroup {
	String value() default "";
}
