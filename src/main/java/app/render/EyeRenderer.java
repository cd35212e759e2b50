package app.render;

import com.badlogic.gdx.math.Vector2;

import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import app.game.entity.LevelObject;
import game.slime.Slime;
import game.slime.SlimeState;
import game.slime.SlimeStatus;
import game.slime.Wobble;
import app.geometry.Side;

/**
 * Vykreslovac ociek sliza.
 *
 */
public class EyeRenderer {
	/** Aktualna pozicia zrenicky laveho a praveho oka. */
	public final Vector2 leftEye = new Vector2(), rightEye = new Vector2();
	/** Skala oka podla rychlosti sliza. */
	public float scale = 1f;
	/** Slimak, co drzi oci. */
	public final Slime creature;
	/** Stav animacie. */
	public final Wobble wobble;

	public EyeRenderer(Slime slime) {
		this.creature = slime;
		this.wobble = creature.wobble;
	}

	public static final RectF
		EYE_RECT = new RectF(-0.34f, -0.44f, 0.34f, 0.44f), PUPIL_RECT = new RectF(-0.12f, -0.12f, 0.12f, 0.12f);

	public static final float maxPupilOffsetX, maxPupilOffsetY;
	static {
		// The pupil centre stays a third of the pupil width inside the eye edge. The margin is
		// 0.08, so the maximum offsets are 0.34 - 0.08 = 0.26 and 0.44 - 0.08 = 0.36.
		float margin = PUPIL_RECT.width() / 3;
		maxPupilOffsetX = EYE_RECT.width() / 2 - margin;
		maxPupilOffsetY = EYE_RECT.height() / 2 - margin;
	}
	public final Vector2 pupilTarget = new Vector2(), gaze = new Vector2();

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		canvas.translate(
			creature.position.x - creature.width * 0.5f / 2, 
			creature.position.y - creature.height * 0.5f / 2
		);

		// urcit orientaciu slizu
		final Vector2 orientation = wobble.scratchVector;
		// orientation is the Wobble's own vector. It is rebuilt every frame from the spring's
		// position and turned by rotation.value degrees, so its earlier contents are discarded.
		orientation.x = wobble.spring.position;
		orientation.y = 0f;
		orientation.rotateDeg(wobble.rotation.value);
		final float dizzy;
		if (wobble.owner.hasExtra(SlimeStatus.DIZZY)) {
			dizzy = 50f;
		}
		else {
			dizzy = 0f;
		}
		// This is the fraction of the remaining distance the pupil covers each frame. Dizzy gives
		// 0.01 instead of 0.1, so the pupil trails far behind its target.
		final float pupilFollowRate = wobble.owner.hasExtra(SlimeStatus.DIZZY) ? 0.01f : 0.1f;
		// A copy, so flipping it below leaves the owner's averageVelocity alone.
		final Vector2 velocity = wobble.owner.averageVelocity.cpy();
		final float velocityLength = velocity.len();
		// ci je sliz vo vzduchu
		final boolean airTime = !wobble.owner.isTouchingGround();
		final Side direction = wobble.owner.facing;

		// A non-null value here wins over every direction, velocity and last-hit rule below.
		Float rotation = wobble.getTargetAngle(); // uhol natocenia

		if(rotation != null) ;
		else if(direction != null) {
			// Below speed 2, a facing slime looks straight ahead: 0 degrees to the right, 180 to
			// the left.
			if(velocityLength >= 2)
				switch (direction) {
				case RIGHT:
					if (airTime)
						if (velocity.x > 0f)
							rotation = velocity.angle();
						else {
							velocity.x = -velocity.x;
							rotation = velocity.angle();
						}
					else
						if (velocity.x > 0f)
							rotation = velocity.angle();
						else {
							velocity.scl(-1);
							rotation = velocity.angle();
						}
					;
				break; case LEFT:
					if (airTime)
						if (velocity.x > 0f) {
							velocity.x = -velocity.x;
							rotation = velocity.angle();
						}
						else 
							rotation = velocity.angle();
					else
						if (velocity.x > 0f) {
							velocity.scl(-1);
							rotation = velocity.angle();
						}
						else
							rotation = velocity.angle();
					;
				break; default:
					throw new IllegalArgumentException("Unknown direciton: " + direction.name() + "!");
				}
			else
				switch (direction) {
				case RIGHT:
					rotation = 0f;
				break; case LEFT:
					rotation = 180f;
				break; default:
					throw new IllegalArgumentException("Unknown direciton: " + direction.name() + "!");
				}
		} else if (wobble.owner.isFloating() && wobble.owner.pulling)
			rotation = 270f;
		else if (velocityLength > 2)
			rotation = velocity.angle();
		else if (wobble.owner.lastHit.distance <= 10) {
			// smer k poslednemu zasiahnutemu objektu
			final Vector2 toTarget = ((LevelObject) wobble.owner.lastHit.target).position.cpy();
			toTarget.sub(wobble.owner.position);
			rotation = toTarget.angle();
		}
		// When dizzy, a missing angle becomes wobble.angle. An existing one shifts by a fifth
		// of wobble.angle minus 180, so 230 adds 10 degrees.
		if (wobble.owner.hasExtra(SlimeStatus.DIZZY)) {
			if (rotation == null)
				rotation = wobble.angle;
			else
				rotation += (wobble.angle - 180f) / 5f;
		}
		float eyeScale = 1f;
		
		if(wobble.owner.averageVelocity.len() >= 12f)
			eyeScale = 1.2f ;
		// scale moves a tenth of the way toward its target each frame, so 1 heading for 1.2 gives
		// 1.02. The wobble itself advances in Slime.update.
		eyeScale -= scale;
		eyeScale *= 0.1f;
		eyeScale += scale;
		
		scale = eyeScale;
		
		// The left eye is drawn at the origin, then the canvas moves half the slime's width for
		// the right eye. side -1 mirrors orientation.y and the dizzy offset.
		drawEye(canvas, leftEye, -20f, rotation, dizzy, pupilFollowRate, orientation, 1, scale, paint);
		canvas.translate(creature.width * 0.5f, 0f);
		drawEye(canvas, rightEye, 20f, rotation, dizzy, pupilFollowRate, orientation, -1, scale, paint);

		canvas.restore();
	}

	/**
	 * Vykresluje jedno oko
	 * @param canvas plátno
	 * @param eyePosition pozícia zreničky
	 * @param rotationOffset kam otocí oči voči natOcení slimáka
	 * @param rotation Uhol natOcení slimáka
	 * @param dizzyness intenzita zavratu
	 * @param pupilFollowRate rýchlosť, ktorou zrenička dobieha cieľ
	 * @param orientation vektor orientace
	 * @param side strana, z ktorej to je
	 * @param scale skala oka
	 * @param paint štetec
	 */
	public final void drawEye(Canvas canvas, Vector2 eyePosition, float rotationOffset, Float rotation, float dizzyness, float pupilFollowRate, Vector2 orientation, int side, float scale, Paint paint) {
		canvas.save();

		// OKO
		if(!creature.isDead()) canvas.scale(scale, scale);
		canvas.translate(orientation.x, orientation.y * side);
		canvas.rotate(rotationOffset);

		// Dead eyes skip the scale and show two diagonals across half the eye rectangle.
		if (creature.isDead()) {
			paint.setStrokeWidth(0.1f);
			paint.setColor(Color.BLACK);
			canvas.drawLine(EYE_RECT.left / 2, EYE_RECT.top / 2, EYE_RECT.right / 2, EYE_RECT.bottom / 2, paint);
			canvas.drawLine(EYE_RECT.right / 2, EYE_RECT.top / 2, EYE_RECT.left / 2, EYE_RECT.bottom / 2, paint);
		} else {
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			canvas.drawOval(EYE_RECT, paint);
			paint.setColor(Color.BLACK);
			paint.setStyle(Style.STROKE);
			// Divided by scale so the outline keeps width 0.1 after the canvas scaling.
			paint.setStrokeWidth(0.1f / scale);
			canvas.drawOval(EYE_RECT, paint);

			// ZrenIcka
			if (rotation != null) {
				// The angle is relative to this eye's own tilt. For example, rotation 90, offset
				// -20, dizzy 50 and side 1 give 160.
				final float targetAngle = rotation - rotationOffset + dizzyness * side;
				// A point on an ellipse with the maximum offsets as radii, so the pupil never
				// leaves the eye.
				gaze.x = maxPupilOffsetX * (float)Math.cos(Math.toRadians(targetAngle));
				gaze.y = maxPupilOffsetY * (float)Math.sin(Math.toRadians(targetAngle));
				pupilTarget.set(gaze);
			} else {
				pupilTarget.x = 0f;
				pupilTarget.y = 0f;
			}

			eyePosition.x += (pupilTarget.x - eyePosition.x) * pupilFollowRate;
			eyePosition.y += (pupilTarget.y - eyePosition.y) * pupilFollowRate;

			// Undoes the eye scale so the pupil and brows keep a fixed size.
			canvas.scale(1 / scale, 1 / scale);
			canvas.translate(eyePosition.x, eyePosition.y);

			paint.setColor(Color.BLACK);
			paint.setStyle(Style.FILL);
			canvas.drawOval(PUPIL_RECT, paint);

			// efekty
			final SlimeState state = creature.state;
			if (state == SlimeState.SCARED || state == SlimeState.ANGRY) {
				paint.setStrokeWidth(0.1f);
				paint.setStyle(Style.STROKE);

				// Takes back half of the pupil's x shift, all of its y shift and the eye's tilt,
				// so the brow sits level above the eye.
				canvas.translate(-eyePosition.x * 0.5f, -eyePosition.y);
				canvas.rotate(-rotationOffset);

				final SlimeState currentState = creature.state;
				if (currentState == SlimeState.SCARED)
					canvas.drawLine(0.1f * side, -0.7f, -0.4f * side, -0.4f, paint);
				else if (currentState == SlimeState.ANGRY)
					canvas.drawLine(0.3f * side, -0.4f, -0.1f * side, -0.7f, paint);
			}
		}

		canvas.restore();
	}
}
