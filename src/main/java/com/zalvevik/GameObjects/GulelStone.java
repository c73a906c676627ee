/*
 * A pooled projectile with a circular Box2D body. createBomb builds the body and picks the sprite
 * from stone_type. After it is fired, each update adds trail dots to a static list shared by all
 * stones, and destroyStone stones remove themselves after 2 seconds. A bomb that is activated
 * loses its body, counts frames, then destroyParticles marks it destroyed. init, also used by
 * reset, clears the flags so the instance can be reused.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.ZBHelpers.AssetLoader;

import java.util.ArrayList;
import java.util.List;

import net.dermetfan.gdx.graphics.g2d.Box2DSprite;

public class GulelStone extends Box2DSprite implements Pool.Poolable {

	Body body;
	boolean isActivated = false;
	boolean isDestroyed = false;
	boolean exploded;
	String stone_type = "stone";
	private Vector2 center;
	/**
	 * Static and cleared at every shoot, so only the latest shot's trail remains, and each stone
	 * draws the whole list.
	 */
	public static List<float[]> dots = new ArrayList<float[]>();
	private List<Body> particles = new ArrayList<Body>();

	private int explode_count =0;
	private float time=0;
	public boolean isReleased = false;
	public int soundCount = 0;
	public boolean isHit = false;
	public float release_count = 0;
	public boolean destroyStone = false;
	public static final String userData = "GulelStone";
	
	public GulelStone() {
		super();
		time=0;
		explode_count = 0;
		isReleased=false;
	}
	
	@Override
	public void draw(Batch batch){
		for(int i=0;i<dots.size(); i++){
			float dot[] =dots.get(i);
			batch.draw(AssetLoader.menu_atlas.findRegion("dot"), dot[0], dot[1]);
		}
	}
	
	void setBody(Body newBody) {
		body = newBody;
		center = body.getWorldCenter();
		// The user data points back at this stone so contact handling can find it from the body.
		body.setType(BodyDef.BodyType.DynamicBody);
		body.setUserData(this);
	}

	public void shoot(Vector2 velocity) {
		body.setLinearVelocity(velocity);
		dots.clear();
	}

	public void update(World world, float delta) {
		
		updateExplosion(world, delta);
		
		
		// Dots are added only while soundCount is 0 or less, at the body position in pixels
		// (meters times 100) shifted 5 px left and down.
		if(isReleased && !exploded){
			release_count +=delta;
			if(soundCount<=0){
				float dot[] = new float[2];
				dot[0] = getBody().getPosition().x*100-5;
				dot[1]= getBody().getPosition().y*100-5;
				dots.add(dot);
			}
			
			// release_count accumulates delta; once it exceeds 2 seconds it resets and the body is
			// destroyed a single time.
			if(destroyStone && stone_type.equalsIgnoreCase("stone") && release_count > 2){
				release_count =0;
				if(!isDestroyed){
					destroyParticles();
				}
			}
		}
	}

	/**
	 * An activation is handled on the next update. explode_count reaches 1 in that same update, so
	 * destroyParticles runs from the 13th update on and repeats on each later one.
	 */
	private void updateExplosion(World world, float delta){
		if(isActivated){
			center = body.getWorldCenter();
			world.destroyBody(body);
			exploded = true;
			time = 0;
			isActivated = false;
		}
		
		if(exploded){
			time+=delta;
			explode_count++;
		}
		
		if(explode_count>12){
			destroyParticles();
		}	
	}

	public Body getBody() {
		return body;
	}

	public boolean isExploded() {
		return exploded;
	}

	public void createBomb(World world, float x, float y, float width, float height, float radius, float density){
		
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.position.x = x;
		bdef.position.y = y;
		bdef.bullet = true;
		Body body = world.createBody(bdef);

		// create a shape for the body
		FixtureDef fdef = new FixtureDef();
		CircleShape cshape = new CircleShape();
		// Sizes are pixels divided by 100, so the radius of 7 gives 0.07 m. As a sensor the stone
		// reports contacts without bouncing. Category 16 with mask 14 lets it meet only bits 2, 4
		// and 8.
		cshape.setRadius(radius/100);
		fdef.shape = cshape;
		fdef.density = density;

		// indicates how strong the collide event will be
		fdef.restitution = 0.7f;
		fdef.isSensor = true;
		fdef.friction = 1.0f;
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 14;
		
		body.createFixture(fdef);
		cshape.dispose();
		setBody(body);
		if(stone_type.equalsIgnoreCase("stone"))
				set(new Sprite(AssetLoader.menu_atlas.findRegion("mortar_bomb")));
		else
			set(new Sprite(AssetLoader.menu_atlas.findRegion("bomb")));
	
	}
	
	public void setExploded(boolean exploded) {
		this.exploded = exploded;
	}

	public int getExplode_count() {
		return explode_count;
	}

	public void setExplode_count(int explode_count) {
		this.explode_count = explode_count;
	}

	/**
	 * Only bombs activate, and setActivated also requires the stone to be released and not yet
	 * exploded.
	 */
	public void setAction(){
		if(stone_type.equalsIgnoreCase("bomb")){
			setActivated();
		}
	}
	
	public void setActivated() {
		if(!exploded && isReleased)
			isActivated = true;
	}

	public void destroyParticles() {

		for(Body bd : this.particles){
			bd.getWorld().destroyBody(bd);
		}
		
		// An exploded stone's body was already destroyed in updateExplosion, so it is skipped
		// here.
		if(!exploded){
			this.body.getWorld().destroyBody(this.body);
		}
		
		particles.clear();
		isDestroyed=true;
	}

	public boolean isDestroyed(){
		return isDestroyed ;
	}
	

	@Override
	public void reset() {
		init();
	}

	/**
	 * Clears every flag but keeps the body, stone_type and center, so createBomb is needed before
	 * reuse.
	 */
	public void init(){
		isDestroyed = false;
		isHit = false;
		isActivated = false;
		exploded = false;
		explode_count = 0;
		isReleased = false;
		release_count = 0f;
		destroyStone = false;
		time = 0;
		soundCount = 0;
	}
	
	public boolean isMissedShot(){
		return (!exploded 
				&& (isReleased == true) && !isHit);
	}
}
