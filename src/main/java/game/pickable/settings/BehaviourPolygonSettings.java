/*
 * Polygon radius and edge count plus a behaviour that defaults to NORMAL.
 */
package game.pickable.settings;

import app.game.entity.ActivatableBody;

import propertyeditor.Property;

public class BehaviourPolygonSettings extends PolygonSettings {
	@Property(name = "Behaviour")
	public ActivatableBody.Behaviour behaviour = ActivatableBody.Behaviour.NORMAL;
}
