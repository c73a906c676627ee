/*
 * Wraps a single explosion effect loaded from explosion.p. It passes on placement, per-frame
 * update, drawing, reset and release to that effect, so only one effect object is ever used.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameObjects.ParticleEffects;

public class ParticlesManager {

	private ParticleEffects explosions = new ParticleEffects("explosion.p");

	public void explode(float x, float y) {
		explosions.setParticleEffect(x, y);
	}

	public void update(float delta) {
		explosions.update(delta);
	}

	public void draw(SpriteBatch batcher) {
		explosions.draw(batcher);
	}

	public void reset() {
		explosions.reset();
	}

	public void dispose() {
		explosions.dispose();
	}
}
