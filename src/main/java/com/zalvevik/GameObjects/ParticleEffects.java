/*
 * Pools copies of one particle effect loaded from the effects folder, using the menu atlas for
 * images. setParticleEffect places a new copy, update advances each copy and frees the finished
 * ones, and reset frees them all.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;

public class ParticleEffects {
private ParticleEffect prototype;
private ParticleEffectPool pool;
private Array<ParticleEffectPool.PooledEffect> effects;
	
	public ParticleEffects(String fileName){
		initParticles(fileName);
	}
	
	public void initParticles(String fileName){
        prototype = new ParticleEffect();
        prototype.load(Gdx.files.internal("effects/"+fileName), AssetLoader.menu_atlas);
        prototype.start();
        // The pool starts empty and keeps at most 50 freed effects for reuse.
        pool = new ParticleEffectPool(prototype, 0, 50);      
        effects = new Array<ParticleEffectPool.PooledEffect>(); 
	}
	
	public void draw(SpriteBatch batcher){
        for (ParticleEffectPool.PooledEffect effect : effects)
        	effect.draw(batcher);
	}
	
	public void setParticleEffect(float x, float y){
		ParticleEffectPool.PooledEffect effect = pool.obtain();
        effect.setPosition(x, y);
        effects.add(effect);
	}
	
	public void update(float delta){
		// The loop runs backwards so removing an entry doesn't skip the one after it; removeValue
		// matches by identity.
		for (int i = effects.size - 1; i >= 0; i--) {
		    ParticleEffectPool.PooledEffect effect = effects.get(i);
		    effect.update(delta);
		    if (effect.isComplete()) {
		        effect.free();
		        effects.removeValue(effect, true);
		    }
		}
	}
	
	public void dispose(){
		prototype.dispose();
	}
	
	public void reset(){
		for (int i = effects.size - 1; i >= 0; i--) {
		    ParticleEffectPool.PooledEffect effect = effects.get(i);
		    effect.free();
		    effects.removeValue(effect, true);
		}
	}
	
}
