/*
 * Moves a view position (x, y) toward a target point by a fraction of the gap each update, clamped
 * to a min/max box. start sets the target and speed profile, update eases toward it and, once the
 * position has stayed nearly still for holdTime seconds, drops the target and marks the scroller
 * idle, while center jumps there at once. type limits motion: -1 horizontal only, 1 vertical only,
 * 0 both. start, center and update are synchronized on the instance; the clamp methods and plain
 * fields are not.
 */
package app.sprite;

import com.badlogic.gdx.math.Vector2;

import android.graphics.RectF;

import app.game.entity.LevelObject;
import game.pickable.settings.ActivatableSettings;
import com.telvatra.GameSurfaceView;
import app.geometry.VectorSource;

/**
 * Kontrolér scrollovania.
 *
 */
public class Scroller {
	/** Interface, ktorý sleduje interakcie so scrollovaním. */
	public static interface ScrollListener {
	}

	/** Rozmery zobrazenej oblasti. */
	public RectF bounds;
	/** Oblas levelu definujúca posny offset. */
	public float minX, maxX, minY, maxY;
	/** Èi sa to ma pohybovat inac. */
	public boolean inverted;
	public float speedFactor = 1f;
	/** Èi ma prestat pôsobit. */
	public boolean finished;
	public ScrollListener listener;
	public float maxSpeed, speedDivisor;
	public float holdTime;
	/** Pozicia suradnic. */
	public float x, y;

	/** Ci posuv uz dobehol k cielu. */
	public boolean idle = true;

	public float idleTime = 0f;

	public VectorSource target;
	public boolean instant;
	public int type;

	public Scroller(int type) {
		// Only -1, 0 and 1 are accepted, matching the axis tests in update.
		if(type < -1 || type > 1) {
			throw new IllegalArgumentException("Typ scrolleru mus\u00ed b\u00fdt jeden z konstant Scrolleru!");
		}
		this.type = type;
	}

	public synchronized void start(VectorSource target, boolean instant, boolean slow, RectF bounds) {
		if(finished) {
			return;
		}
		else if(this.target != null) {
			this.target = null;
		}
		this.target = target;
		this.instant = instant;
		this.bounds = bounds;
		// The hold defaults to 1.5 seconds, replaced by scrollViewTime when the target is a level
		// object with activatable settings.
		this.holdTime = 1.5f;
		
		if (target instanceof LevelObject) {
			final LevelObject object = (LevelObject) target;
			if (object.getProperties() instanceof ActivatableSettings) {
				holdTime = ((ActivatableSettings) object.getProperties()).scrollViewTime;
			}
		}
			
		
		this.idle = false;
		this.idleTime = 0f;
		
		// A slow start ramps speedFactor from 0 up to 1 over about a second of updates, with a
		// lower speed cap and larger divisor.
		if(slow) {
			speedFactor = 0f;
			maxSpeed = 20f;
			speedDivisor = 100f;
		}
		else {
			speedFactor = 1f;
			maxSpeed = 100f;
			speedDivisor = 60f;
		}
	}

	/**
	 * Returns how far x actually moved after clamping, so a position pinned at a bound reports 0;
	 * x 5, minX 0 and a request of -3 leave x at 0 and return 5.
	 */
	public float clampX(float x) {
		final float previous = this.x;
		
		this.x = x;
		if (this.x < minX) {
			this.x = minX;
		}
		if (this.x > maxX) {
			this.x = maxX;
		}
	
		return Math.abs(previous - this.x);
	}

	public float clampY(float y) {
		final float previous = this.y;
		
		this.y = y;
		if (this.y < minY) {
			this.y = minY;
		}
		if (this.y > maxY) {
			this.y = maxY;
		}
	
		return Math.abs(previous - this.y);
	}

	/**
	 * Centrovat target.
	 */
	public synchronized void center() {
		if(target == null) {
			return;
		}
		
		final Vector2 targetVector = target.getVector();
		// Subtracting half the view size places the target point at the center of bounds.
		final float
			targetX = targetVector.x - bounds.width() / 2,
			targetY = targetVector.y - bounds.height() / 2;
		
		clampX(targetX);
		clampY(targetY);
	}

	/**
	 * Updatni scrolling level.
	 * @param delta interval
	 */
	public synchronized void update(float delta) {
		if(target == null) {
			return;
		}
		// speedFactor grows by delta each update until it reaches 1, then stays pinned at 1.
		if(speedFactor < 1)
			speedFactor += delta;
		else
			speedFactor = 1;

		final Vector2 targetVector = target.getVector();

		float changeX, changeY = 0;
		
		if(type <= 0) {
			final float targetX = targetVector.x - bounds.width() / 2;

			// A gap of 600 with divisor 60 gives 10, capped at maxSpeed; at delta 0.016 and
			// speedFactor 1 the step size is 10*0.016*100 = 16.
			float dx = (targetX - x) / speedDivisor;
			// obmedz rychlost
			if(dx > maxSpeed)
				dx = maxSpeed;
			else if(dx < -maxSpeed)
				dx = -maxSpeed;

			changeX = clampX((inverted ? -1 : 1) * -dx * delta * 100 * speedFactor + x);
		}
		else {
			changeX = 0;
		}

		if(type >= 0) {
			final float targetY = targetVector.y - bounds.height() / 2;

			float dy = (targetY - y) / speedDivisor;
			// obmedz rychlost
			if(dy > maxSpeed)
				dy = maxSpeed;
			else if(dy < -maxSpeed)
				dy = -maxSpeed;

			changeY = clampY((inverted ? -1 : 1) * -dy * delta * 100 * speedFactor + y);
		}

		// Idle time builds only over updates where both axes moved less than 0.1, and never for
		// instant scrolls.
		if((!instant) && Math.abs(changeX) < 0.1f && Math.abs(changeY) < 0.1f && (!idle)) {
			this.idleTime += delta;
			if(idleTime >= holdTime) {
				this.idle = true;
				this.target = null;

				// The listener is cast to GameSurfaceView.LevelListener, so a listener of any
				// other type throws ClassCastException here.
				if(listener != null) GameSurfaceView.flushFocus(((GameSurfaceView.LevelListener)listener).view);
			}
		}
	}
}
