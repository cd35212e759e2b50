/*
 * Base for the settings classes. applyProperties parses string values into public @Property fields
 * according to each field's type and reports rejected keys or types as ConstraintException.
 */
package game.pickable.settings;

import java.lang.reflect.Field;
import java.util.Map;

import propertyeditor.Property;

public abstract class EditableSettings {
	public final void applyProperties(Map<String, String> properties) throws ConstraintException {
		try {
			for (Map.Entry<String, String> property : properties.entrySet()) {
				// Keys are Java field names, not display names, so the key is scrollViewTime
				// rather than Scroll view time; getField also finds public inherited fields.
				Field field = getClass().getField(property.getKey());

				if (!field.isAnnotationPresent(Property.class)) {
					throw new ConstraintException("Field " + property.getKey()
							+ " not editable!");
				}

				Class<?> type = field.getType();
				Object o;

				if (type == Boolean.class || type == boolean.class) {
					// Any value other than a case-insensitive "true" gives false, not an error.
					o = Boolean.parseBoolean(property.getValue());
				} else if (type == Float.class || type == float.class) {
					// A malformed number throws NumberFormatException, which is not wrapped.
					o = Float.parseFloat(property.getValue());
				} else if (type == Integer.class || type == int.class) {
					o = Integer.parseInt(property.getValue());
				} else if (type == Double.class || type == double.class) {
					o = Double.parseDouble(property.getValue());
				} else if (type == String.class) {
					o = property.getValue();
				} else if (type.isEnum()) {
					// Names match in any case, so "switch" sets SWITCH; an unknown name throws
					// IllegalArgumentException.
					o = Enum.valueOf((Class<Enum>) type, property.getValue().toUpperCase());
				} else {
					throw new ConstraintException("Unsupported field type: "
							+ type.getSimpleName() + "!");
				}

				// Entries apply in map order, and earlier ones stay set if a later one fails.
				field.set(this, o);
			}
		} catch (NoSuchFieldException e) {
			throw new ConstraintException("Cannot load constraint!", e);
		} catch (SecurityException e) {
			throw new ConstraintException("Cannot load constraint!", e);
		} catch (IllegalAccessException e) {
			throw new ConstraintException("Cannot load constraint!", e);
		}
	}

	public static class ConstraintException extends Exception {

		public ConstraintException(String message) {
			super(message);
		}

		public ConstraintException(String message, Throwable cause) {
			super(message, cause);
		}

	}
}
