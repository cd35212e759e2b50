/*
 * Polygon radius 0.6 and an edge count of 9 by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class PolygonSettings extends EditableSettings {
	@Property(name = "Radius")
	public float radius = 0.6f;

	@Property(name = "Edge count")
	public int edgeCount = 9;
}
