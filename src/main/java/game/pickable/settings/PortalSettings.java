/*
 * Portal direction type and whether collisions stay on during transport, plus the inherited
 * activatable fields.
 */
package game.pickable.settings;

import app.game.entity.PortalBody;

import propertyeditor.Property;

public class PortalSettings extends ActivatableSettings {
	@Property(name = "Portal Type")
	public PortalBody.PortalType portalType = PortalBody.PortalType.BIDIRECTIONAL;

	@Property(name = "Collisions on transport")
	public boolean collisionsOnTransport = false;
}
