/*
 * One editable integer order, 1 by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class OrderSettings extends EditableSettings {
	@Property(name = "Order")
	public int order = 1;
}
