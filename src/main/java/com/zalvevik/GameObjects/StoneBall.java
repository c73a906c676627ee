/*
 * Builds ball targets from the "objects" layer of a Tiled map as circular Box2D bodies and plays a
 * fireworks animation when one is hit. generateObjects makes one ball per object typed
 * "stone_ball" at its map position; generateObject makes a single named ball at a random spot.
 * Both register each ball in the manager's ballsMap under its score. setAction arms the ball, and
 * the next update destroys its body and starts the explosion. Once the animation ends, update
 * marks the ball destroyed.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Box2dVars;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.ObjectsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Box2D positions are in meters; the sprite and animation code converts them at 100 pixels per
 * meter.
 */
public class StoneBall extends GameObject{

	public static final String userData = "Stone_ball";
	Body body;
	boolean exploded;
	boolean isActivated = false;
	/**
	 * Bodies in this list are destroyed and cleared together in destroyParticles.
	 */
	private List<Body> particles = new ArrayList<Body>();
	/**
	 * Counts updates since the explosion started; update needs it above 9 before the ball may be
	 * marked destroyed.
	 */
	private int explode_count = 0;
	/**
	 * Cached world center in meters, used as the explosion's draw position after the body is gone.
	 */
	private Vector2 center;
	private Animation<TextureRegion> explode_animation;
	private float time = 0;
	private boolean setParticlesAndScore = false;
	
	/**
	 * fireworks_index picks the frame set: only 2 to 8 append the number, so 3 gives "fw3" while 1
	 * or 9 fall back to plain "fw". Each frame lasts 0.05 s.
	 */
	public StoneBall(String image, int fireworks_index){
		super(new Sprite(AssetLoader.menu_atlas.findRegion(image)));	
		explode_count = 0;
		
		String fire = "fw";
		if(fireworks_index >1 && fireworks_index <= 8){
			fire = fire + fireworks_index;
		}
		
		explode_animation = new Animation<TextureRegion>(0.05f, AssetLoader.fw_atlas.findRegions(fire));
	}
	
	@Override
	public void draw(Batch batch) {
		// Only the explosion is drawn. A center of (2.5, 3) m gives a 200 px square at (150, 200),
		// centered on the ball.
		if(exploded) {
			batch.draw(explode_animation.getKeyFrame(time,false),
					center.x * 100 - 100, center.y * 100 - 100, 200, 200);
		}
		
		
	}
	
	private void setBody(Body newBody) {
		body = newBody;
		center = body.getWorldCenter();
	}
	
	@Override
	public void update(World world, float delta) {
		
		if(isActivated) {
			// The center must be read before destroyBody, because the body cannot be used
			// afterwards.
			center = body.getWorldCenter();
			world.destroyBody(body);
			exploded = true;
			time = 0;
			// Clearing the flag makes this block run once per activation.
			isActivated = false;
		}
		
		// Both conditions must hold: at least ten exploded updates have passed and the non-looping
		// animation has reached its end.
		if(explode_count > 9 && explode_animation.isAnimationFinished(time)) {
			destroyParticles(world);
			isDestroyed = true;
		}
		
		// Time and count advance after the checks, so the frame that starts the explosion counts
		// as its first.
		if(exploded) {time +=delta; explode_count++;}
	}
	
	public static StoneBall generateObject(GameWorld gameWorld, ObjectsManager manager, String body_name, int fireworks_index) {
		
		World world = gameWorld.getWorld();
	    TiledMap tiledMap = gameWorld.getTiledMap();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		MapObject obj = objects.get(body_name);
		StoneBall ball = null;
		// No map object with that name means no body and no ball.
		if(obj == null) return null;
		
		
		float x =(Float)obj.getProperties().get("x");
		float y =(Float)obj.getProperties().get("y");
		float width =(Float)obj.getProperties().get("width");
		float height =(Float)obj.getProperties().get("height");
		float rotation = obj.getProperties().get("rotation", 0f, Float.class);
		Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "false", String.class));
		Integer score = Integer.parseInt(obj.getProperties().get("score", "1", String.class));
		String image_name = obj.getProperties().get("image", "ball_red", String.class);
		
		/*Ball body type*/
		boolean fixedRotation = Boolean.parseBoolean(obj.getProperties().get("fixedRotation", "false", String.class));
		
		/*Ball fixture properties*/
		float density = Float.parseFloat(obj.getProperties().get("newDensity", "10f", String.class));
		float restitution = Float.parseFloat(obj.getProperties().get("restitution", "0.1", String.class));
		

		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.StaticBody;

		//random ball position
		bdef.position.x =  ((width/2 + x)/ 100f) - Constants.random.nextInt(400)/100f;
		// nextInt(350)+100 spans 100..449, so y falls between 1.00 and 4.49 m.
		bdef.position.y =  (Constants.random.nextInt(350) + 100)/100f;
		Body new_body = world.createBody(bdef);

		FixtureDef fdef = new FixtureDef();
		CircleShape cshape = new CircleShape();
		cshape.setRadius(width/2/100f);

		fdef.shape = cshape;
		fdef.density = density;
		fdef.restitution = 1f;
		fdef.friction = 1f;
		fdef.filter.categoryBits = 4;
		new_body.createFixture(fdef);
		new_body.setGravityScale(0.1f);// to slow drop speed
		// The fixture keeps its own copy of the shape, so the CircleShape can be disposed right
		// after createFixture.
		cshape.dispose();
		if(fixedRotation) new_body.setFixedRotation(true);
		
		ball = new StoneBall(image_name, fireworks_index);
		new_body.setUserData(ball);
		if(isStatic)
			new_body.setType(BodyDef.BodyType.DynamicBody);
		else
			new_body.setType(BodyDef.BodyType.DynamicBody);
		ball.setBody(new_body);
		// The ball is stored under its map "score" property, which defaults to 1.
		manager.ballsMap.put(score, ball);
		
		return ball;
	 	
	}
	
	
	/**
	 * Unlike generateObject, this method reads the map from the manager and places each ball at
	 * the center of its map rectangle.
	 */
	public static List<StoneBall> generateObjects(GameWorld gameWorld, ObjectsManager manager, int fireworks_index) {
		
		World world = gameWorld.getWorld();
		TiledMap tiledMap = manager.getTiledMap();
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();
		Iterator<MapObject> objectIt = objects.iterator();
		MapObject obj;
		List<StoneBall> balls = new ArrayList<StoneBall>();
		
		while(objectIt.hasNext()){
			
			obj = objectIt.next();	
			String type =(String)obj.getProperties().get("type");
			
			if (type != null && type.equals("stone_ball")) {
				float x =(Float)obj.getProperties().get("x");
				float y =(Float)obj.getProperties().get("y");
				float width =(Float)obj.getProperties().get("width");
				float height =(Float)obj.getProperties().get("height");
				Boolean isStatic = Boolean.parseBoolean(obj.getProperties().get("isStatic", "false", String.class));
				Integer score = Integer.parseInt(obj.getProperties().get("score", "1", String.class));
				String image_name = obj.getProperties().get("image", "ball_red", String.class);
				float rotation = obj.getProperties().get("rotation", 0f, Float.class);
				
				/*Ball body type*/
				boolean fixedRotation = Boolean.parseBoolean(obj.getProperties().get("fixedRotation", "false", String.class));
				
				/*Ball fixture properties*/
				float density = Float.parseFloat(obj.getProperties().get("newDensity", "10f", String.class));
				float restitution = Float.parseFloat(obj.getProperties().get("restitution", "0.1", String.class));
				
		
				BodyDef bdef = new BodyDef();
				// Bullet mode turns on continuous collision detection, which keeps fast balls from
				// passing through thin bodies.
				bdef.bullet = true;
				bdef.type = BodyDef.BodyType.StaticBody;
				bdef.position.x =  (width/2 + x)/ 100f;
				// The rectangle center in pixels is converted to meters. For example, y=100 and
				// height=50 give 1.25 m.
				bdef.position.y = (height/2 + y) / 100f;
				
				Body new_body = world.createBody(bdef);
		
				FixtureDef fdef = new FixtureDef();
				CircleShape cshape = new CircleShape();
				cshape.setRadius(width/2/100f);
		
				fdef.shape = cshape;
				fdef.density = density;
				fdef.restitution = restitution;
				// Balls that are not static bounce fully, whatever the map restitution says.
				if(!isStatic) fdef.restitution = 1f;
				fdef.friction = 1f;
				fdef.filter.categoryBits = 4;
				new_body.createFixture(fdef);
				cshape.dispose();
				if(fixedRotation) new_body.setFixedRotation(true);
				
				StoneBall ball = new StoneBall(image_name, fireworks_index);
				// Rotation is applied from the map geometry after the body exists and before its
				// type is set.
				Box2dVars.rotateObject(new_body, x, y, width, height, rotation);
				new_body.setUserData(ball);
				if(isStatic)
					new_body.setType(BodyDef.BodyType.StaticBody);
				else
					new_body.setType(BodyDef.BodyType.DynamicBody);
				
				ball.setBody(new_body);
				balls.add(ball);
				
				
				manager.ballsMap.put(score, ball);
				
			}
			
			
		}
		return balls;
	}
	

	@Override
	public Body getBody(){
		return body;
	}
	
	public boolean isExploded() {
		return exploded;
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
	 * Has no effect once the ball has exploded, so a second hit cannot restart the explosion.
	 */
	public void setAction() {
		if(!exploded)
			isActivated = true;
	}
	
	
	public void destroyParticles(World world) {
		
		for(Body bd : particles) {
			
			world.destroyBody(bd);
		}
		
		// After an explosion, update has already destroyed the ball's body, so destroying it again
		// is skipped.
		if(!exploded)
			world.destroyBody(body);
		particles.clear();

	}
	
	public boolean isDestroyed() {
		return isDestroyed;
	}
	
}
