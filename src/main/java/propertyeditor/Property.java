/*
 * Runtime-visible annotation for fields. It names a settings field for level editing and flags
 * whether it is editable and mandatory.
 */
package propertyeditor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a settings field that a level's constraints may set by its Java name
 * (EditableSettings.applyProperties reads it at run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	/**
	 * Name shown to a level editor.
	 */
	String name();

	/**
	 * Fields are editable unless they opt out.
	 */
	boolean editable() default true;

	/**
	 * Fields are optional unless they opt in.
	 */
	boolean mandatory() default false;
}
