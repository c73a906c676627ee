/*
 * Copies a Sprite and adds Box2D state for subclasses to fill in: body and fixture definitions, a
 * body, elapsed run time and collision mask bits.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class PhysicalSprite extends Sprite{

	/**
	 * Stays null until a subclass creates the body.
	 */
	protected Body body = null;
	protected BodyDef bdef = new BodyDef();
	protected FixtureDef fdef = new FixtureDef();

	protected float runTime = 0f;

	protected short maskBits;


	public PhysicalSprite(Sprite sprite){
		super(sprite);
	}

}
