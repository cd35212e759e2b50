package app.sprite;

import javax.microedition.khronos.opengles.GL10;

import render.texture.DrawState;

/**
 * Animovaná textúra.
 *
 */
public class AnimatedSprite extends Sprite {
	/**
	 * Vytvara novu textúru s animovaným rozmerom.
	 * @param frames klipy, z ktorých sa skladá výsledok.
	 * @param fps kolko fps animácia má
	 */
	public AnimatedSprite(CulledSprite[] frames, int fps) {
		super();
		this.frames = frames;
		// Milliseconds per frame; 12 fps gives about 83.3. Size comes from the first frame, so
		// frames must not be empty.
		frameDelay = 1000f / fps;
		width = frames[0].texture.width;
		height = frames[0].texture.height;
	}

	@Override
	public boolean draw(GL10 gl, DrawState state) {
		// Timing starts on the first draw, not at construction.
		if(startTime == -1l) startTime = System.currentTimeMillis();
		
		// At 83.3 ms per frame, 250 ms shows frame 3, wrapped by the frame count.
		final int i = (int)((
			(System.currentTimeMillis() - startTime) / frameDelay
		)) % frames.length;
		return frames[i].draw(gl, state);
	}

	public final float width, height, frameDelay;
	public CulledSprite[] frames;
	public long startTime = -1;

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}
}
