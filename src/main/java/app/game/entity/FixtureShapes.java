package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

import game.level.SpriteData;
import app.render.Drawer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Local vertex positions of a body's fixture shapes, together with the visual parts of the body.
 *
 * @see SpriteData
 */
public class FixtureShapes {

	/**
	 * Owner level object.
	 */
	public LevelObject owner;

	/**
	 * Index of this part, shown by {@link #toString()}.
	 */
	public int partIndex;

	/**
	 * An object with multiple "parts" can change its visuals to represent different states.
	 */
	public final Map<String, SpriteData> parts;

	/**
	 * Currently active part.
	 */
	public String partKey;

	/**
	 * Every listener must be an app.render.Drawer, because notifyListeners casts each one and any other
	 * PartListener throws ClassCastException.
	 */
	public final Set<PartListener> listeners;

	/**
	 * Local vertex coordinates for each fixture (in the same order).
	 */
	public final Vector2[][] vertices;

	/**
	 * Parent body reference.
	 */
	public final Body body;

	public Vector2[] outline;

	public FixtureShapes(Body body, SpriteData sprite) {
		// Wraps the single sprite under the key "default". A null sprite leaves parts null, and
		// the outline stays null.
		this(body, singlePart(sprite), "default", null);
	}

	/**
	 * Returns null for a null sprite, so callers must handle a null parts map.
	 */
	private static Map<String, SpriteData> singlePart(SpriteData sprite) {
		if (sprite == null) {
			return null;
		}
		Map<String, SpriteData> parts = new HashMap<String, SpriteData>();
		parts.put("default", sprite);
		return parts;
	}

	public void notifyListeners() {
		// Iterating a Collections.synchronizedSet must hold the set's lock, or a concurrent add or
		// remove can throw ConcurrentModificationException.
		synchronized (listeners) {
			for (PartListener listener : listeners) {
				((Drawer) listener).onPartChanged(this.partKey);
			}
		}
	}

	/**
	 * Makes key the active part and shows it in every listener that has built a texture for it.
	 */
	public void showPart(String key) {
		this.partKey = key;
		synchronized (listeners) {
			for (PartListener listener : listeners) {
				Drawer drawer = (Drawer) listener;
				synchronized (drawer.textures) {
					if (drawer.textures.containsKey(key)) {
						drawer.onPartChanged(key);
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		// No constructor assigns owner, so it must be set before this is called.
		return owner.toString() + " part " + this.partIndex;
	}

	/**
	 * Create shapes with the given vertices for a single part.
	 */
	public FixtureShapes(Body body, SpriteData sprite, Vector2[][] vertices) {
		// The vertices are stored as given and are not read from the body. The outline stays null.
		Map<String, SpriteData> parts = null;
		if (sprite != null) {
			parts = new HashMap<String, SpriteData>();
			parts.put("default", sprite);
		}
		this.listeners = Collections.synchronizedSet(new HashSet<PartListener>());
		this.body = body;
		this.vertices = vertices;
		this.parts = parts;
		this.partKey = "default";
	}

	/**
	 * Initialize fixture data for the given body.
	 */
	public FixtureShapes(Body body, Map<String, SpriteData> parts, String initialPart) {
		this(body, parts, initialPart, null);
	}

	public FixtureShapes(Body body, Map<String, SpriteData> parts, String partKey, Vector2[] outline) {
		this.listeners = Collections.synchronizedSet(new HashSet<PartListener>());
		this.body = body;
		this.parts = parts;
		this.partKey = partKey;
		this.outline = outline;

		Array<Fixture> list = body.getFixtureList();
		// There is one row per fixture, in body.fixtures order. A body without fixtures gives an
		// empty array.
		vertices = new Vector2[list.size][];
		int counter = 0;

		for (Fixture fix : list) {
			Shape shape = fix.getShape();
			switch (shape.getType()) {
				case Edge:
					// Any edge fixture aborts construction, even after earlier fixtures were read.
					throw new IllegalArgumentException("Edge shape not supported!");
				case Chain: {
					ChainShape chainShape = (ChainShape) shape;
					vertices[counter] = new Vector2[chainShape.getVertexCount()];
					// Read vertex properties one by one.
					Vector2 reusablePt = new Vector2();
					for (int i = 0; i < vertices[counter].length; i++) {
						chainShape.getVertex(i, reusablePt);
						// A fresh Vector2 is stored for each vertex, so the next read into
						// reusablePt leaves stored entries unchanged.
						vertices[counter][i] = new Vector2(reusablePt);
					}
					break;
				}
				case Polygon: {
					PolygonShape poly = (PolygonShape) shape;
					vertices[counter] = new Vector2[poly.getVertexCount()];
					// Read vertex properties one by one.
					Vector2 reusablePt = new Vector2();
					for (int i = 0; i < vertices[counter].length; i++) {
						poly.getVertex(i, reusablePt);
						// This copies the point for the same reason as the chain case: each entry
						// must be its own instance.
						vertices[counter][i] = new Vector2(reusablePt);
					}
					break;
				}
				case Circle: {
					CircleShape circle = (CircleShape) shape;
					// A circle becomes two entries built from its position. The second is also
					// given the radius as (radius, 0).
					vertices[counter] = new Vector2[2];
					vertices[counter][0] = circle.getPosition().cpy();
					Vector2 follower = circle.getPosition().cpy();
					follower.add(circle.getRadius(), 0);
					vertices[counter][1] = follower;
					break;
				}
				default:
					throw new IllegalArgumentException("Unknown shape type!");
			}
			counter++;
		}
	}
}
