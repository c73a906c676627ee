/*
 * A sprite drawn through Box2DSprite that gives physics objects a shared base. update and
 * destroyPhysics do nothing here and getBody returns null, so subclasses such as Gulel override
 * whichever they need.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class GameObject extends Box2DSprite {

	public boolean isDestroyed = false;
	
	public GameObject(TextureRegion sprite) {
		super(sprite);
	}

	public GameObject(Sprite sprite) {
		super(sprite);
	}

	public void update(World world, float delta) {}

	public Body getBody() {return null;}

	public void destroyPhysics(World world) {}

}
