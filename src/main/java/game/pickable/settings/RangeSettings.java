/*
 * Its min and max fields lack @Property, so applyProperties rejects both.
 */
package game.pickable.settings;

public class RangeSettings extends EditableSettings {
	public float min;
	public float max;
}
