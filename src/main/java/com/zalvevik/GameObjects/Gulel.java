/*
 * Builds slingshots from "gulel" objects in a Tiled map and drives their stones. Each slingshot
 * has a map body with an extra sensor fixture. Two soft distance joints hold its current stone to
 * that body. Input calls dragStone, which creates a mouse joint on the first touch and retargets
 * it afterwards, then release, which frees the stone and fires it. update returns destroyed plain
 * stones to a shared pool, advances the rest, and after a release loads the next stone while the
 * static stone count allows. draw renders the two bands around the held stone and, in level mode,
 * the remaining count.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Pool;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.GameWorld.MapBodyManager;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Gulel extends GameObject{
	
	/**
	 * Only the starting value of the shared count; generateObjects overwrites totalStones from the
	 * map.
	 */
	public static int MAX_STONES = 1;
	float ball_density = 20.0f;
	float radius = 9.0f;
	String stones_type;
	float x, y, height, width;
	public static final String userData="Gulel";
	public static final String inactiveUserData="inactiveGulel";
	/**
	 * Static, so all slingshots share one count, and the last slingshot generated sets it.
	 */
	public static int totalStones = MAX_STONES;
	/**
	 * Static; update sets it once the count is spent and this slingshot has no stones left, and
	 * nothing in this class clears it.
	 */
	public static boolean isEmpty = false;
	public int name;
	public static int count=1;
	boolean isActivated = false;
	boolean isShot = false;
	boolean needUpdate = true;
	GameWorld gameWorld;
	/**
	 * Read from the map's destroyStone property and copied to each new stone in addStone.
	 */
	private Boolean destroyStone;
	
	/**
	 * Every stone this slingshot has loaded, including ones in flight; currentBomb is the last one
	 * added, the one held and fired.
	 */
	private List<GulelStone> bombs = new ArrayList<GulelStone>();
	private GulelStone currentBomb;
	private Body gulel_body;
	private Body static_body;
	private int gulelSpeed = 20;
	MouseJoint stoneJointMouse;
	private Joint stoneJointLeft;
	private Joint stoneJointRight;
	private boolean isReleased = false;
	/**
	 * Shared by all slingshots; update frees only destroyed stones whose type is "stone" back into
	 * it.
	 */
	private static final Pool<GulelStone> bulletPool = new Pool<GulelStone>() {
		@Override
		protected GulelStone newObject() {
			return new GulelStone();
		}
	};
	
	/**
	 * Reused by every holdStone call; this field is shadowed by the local DistanceJointDef in
	 * addStone.
	 */
	MouseJointDef jd = new MouseJointDef();
	BodyDef bdef = new BodyDef();
	
	public Gulel(String gulelType) {
		super(AssetLoader.menu_atlas.findRegion(gulelType));
	}
	
	@Override
	public void update(World world, float delta){
				
		// The i-- after remove keeps the index on the element that shifted into slot i. Destroyed
		// bomb-type stones stay in the list and keep being updated.
		for(int i=0; i<bombs.size(); i++){
			if(bombs.get(i).isDestroyed() && stones_type.equalsIgnoreCase("stone")){
				bulletPool.free(bombs.get(i));
				bombs.remove(i--);
			}else{
				bombs.get(i).update(world, delta);
			}
		}
		
		// Runs once per release, because addStone clears isReleased. Outside level mode the count
		// never drops, so stones never run out. Example in level mode with 3: first release loads
		// a stone and leaves 2, second leaves 1, third falls through to the block below.
		if(isReleased && totalStones>1){
			addStone(world);
			if(gameWorld.isLevelMode()){
				totalStones--;
			}
		}
		
		// Forces the count to 0. isEmpty waits until every stone has been removed from the list,
		// so this check repeats on each update while isReleased stays true.
		if(totalStones<=1 && isReleased){
			if(bombs.size()==0){
				isEmpty = true;
			}
			totalStones=0;
		}
	}
	
	/**
	 * Must be called inside batcher.begin/end. It ends and restarts the batch to switch to the
	 * shape renderer. Physics meters times 100 give pixels. The bands need currentBomb to be set
	 * while unreleased.
	 */
	public void draw(Batch batcher, ShapeRenderer shapeRenderer){
		
		if(!isReleased){
			batcher.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(Color.BLACK);
			// Left band, from the stone center to a point at 28% of the width and 80.6% of the
			// height of the map bounds.
			shapeRenderer.rectLine(currentBomb.getBody().getWorldCenter().x*100,
					currentBomb.getBody().getWorldCenter().y*100, 
					x + width *0.28f, 
					y + height * 0.806f, 3);
			shapeRenderer.end();
			batcher.begin();
		}
		
		for(GulelStone bomb : bombs){
			bomb.draw(batcher);
		}
		
		if(!isReleased){
			batcher.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			// Right band, at 71.2% of the width. It is drawn after the stones so the stone sits
			// between the two bands, and it reuses the black color set above.
			shapeRenderer.rectLine(currentBomb.getBody().getWorldCenter().x*100,
					currentBomb.getBody().getWorldCenter().y*100, 
					x + width *0.712f, 
					y + height *0.806f, 3);
			shapeRenderer.end();
			batcher.begin();
		}
		
		// Blending is enabled so the circle at 0.3 alpha shades the corner behind the count. The
		// font scale is left at 0.5 afterwards.
		if(gameWorld.isLevelMode()){
			batcher.end();
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);  	
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	    	shapeRenderer.setColor(0, 0, 0, 0.3f);
			shapeRenderer.circle(x + width, y + 7, 14);
			shapeRenderer.end();
			batcher.begin();
			AssetLoader.font_white.getData().setScale(0.5f);
			AssetLoader.font_white.draw(batcher, "" + totalStones, x+width*0.742f, 
						y + 10);
		}
	}
	
	/**
	 * Properties are read as strings with defaults: stones 15, speed 20, radius 9, destroyStone
	 * false, ballDensity 20, stone_type "stone". Text that is not a number throws
	 * NumberFormatException from the parse calls.
	 */
	public static List<Gulel> generateObjects(GameWorld gameWorld, TiledMap tiledMap, MapBodyManager mapBodyManager){
		List<Gulel> gulels = new ArrayList<Gulel>();
		
		// create a gulel for each in the object layer - Gulel objects are Rectangles in the editor!
		MapLayer layer = tiledMap.getLayers().get("objects");
		MapObjects objects = layer.getObjects();

		Iterator<MapObject> objectIt = objects.iterator();
		// Shadows the static count and numbers slingshots from 1 in map order.
		int count=1;
		
		while (objectIt.hasNext()) {
			MapObject gulel_object = objectIt.next();

			// is it a gulel type
			String type = (String) gulel_object.getProperties().get("type");
			if (type == null || !type.equals("gulel")) {
				continue;
			}

			// bounds of this RectangleMapObject
			float objX = (Float) gulel_object.getProperties().get("x");
			float objY = (Float) gulel_object.getProperties().get("y");
			float objWidth = (Float) gulel_object.getProperties().get("width");
			float objHeight = (Float) gulel_object.getProperties().get("height");

			//Read custom properties assigned to Gulel.
			Integer stones_count = Integer.parseInt(gulel_object.getProperties().get("stones", "15", String.class));
			Integer gulel_speed = Integer.parseInt(gulel_object.getProperties().get("speed", "20", String.class));
			float radius = Float.parseFloat(gulel_object.getProperties().get("radius", "9", String.class));
			Boolean destroyStone = Boolean.parseBoolean(gulel_object.getProperties().get("destroyStone", "false", String.class));
			Integer ball_density = Integer.parseInt(gulel_object.getProperties().get("ballDensity", "20", String.class));
			String stones_type = gulel_object.getProperties().get("stone_type", "stone", String.class);
			
			Gulel gulel;
			// Any stone_type other than "stone", in any case, picks the bomb_gulel region.
			if(stones_type.equalsIgnoreCase("stone")){
				gulel = new Gulel("gulel");
			}else{
				gulel = new Gulel("bomb_gulel");
			}
			
			gulel.gameWorld = gameWorld;
			// Assigns the static count, so with several slingshots the last one's stones value
			// applies to all.
			totalStones = stones_count;
			gulel.radius = radius;
			gulel.ball_density = ball_density;
			gulel.name = count;
			gulel.gulelSpeed = gulel_speed;
			gulel.destroyStone = destroyStone;
			gulel.setGulelBounds(objX, objY, objWidth, objHeight);

			Body body = mapBodyManager.createPhysicsForObject(gameWorld.getWorld(), gulel_object, false);
			
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			bdef.position.x = (objWidth/2 + objX)/100;
			bdef.position.y = (objHeight/2 + objY)/100;
			
			FixtureDef fdef = new FixtureDef();
			fdef.isSensor = true;
			PolygonShape shape = new PolygonShape();
			// setAsBox takes half-extents, so the sensor is four times the object width and twice
			// its height. Example: a 50 px wide object gives a half-width of 1.0 m.
			shape.setAsBox((objWidth*2)/100, objHeight/100);
			fdef.shape = shape;
			
			body.createFixture(fdef).setUserData(count);
			shape.dispose();
			// The first fixture in the body's list gets the slingshot itself as user data, and the
			// body gets the "Gulel" tag.
			body.getFixtureList().get(0).setUserData(gulel);
			
			body.setUserData(userData);
			gulel.stones_type = stones_type;
			gulel.setGulelBody(body);
			// The first stone is loaded here without being taken off totalStones.
			gulel.addStone(gameWorld.getWorld());
			gulels.add(gulel);
			count++;
		}	
		
		return gulels;
	}
	
	public void setGulelBody(Body body) {
		this.gulel_body = body;
	}
	
	public void setAction(){
		isActivated = true;
	}
	
	@Override
	public void destroyPhysics(World world) {
		if(static_body!=null){
			world.destroyBody(static_body);
		}
		
		for(int i=0; i<bombs.size(); i++){
			if(!bombs.get(i).isDestroyed){
				bombs.get(i).destroyParticles();
			}
		}
		bombs.clear();
		stoneJointMouse = null;	
	}
	
	private void setGulelBounds(float x, float y, float width, float height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	private void addStone(World world){	
		
		currentBomb = bulletPool.obtain();
		// stone_type is set before createBomb because createBomb picks the sprite from it. The
		// position is the horizontal center at 80% of the height, in meters.
		currentBomb.init();
		float stoneX=(x + width / 2)/100;
		float stoneY=(y + (height *0.8f))/100;
		currentBomb.stone_type = stones_type;
		currentBomb.createBomb(world, stoneX, stoneY, width/100, height/100, 7, ball_density);
		currentBomb.destroyStone = this.destroyStone;
		
		Body bomb_body = currentBomb.getBody();
		
		// Two springs of length 0.05 m at 2.5 Hz with damping 0.5. Their anchors sit ±21.2% of the
		// width and 30.6% of the height from the slingshot body's origin; a width of 100 puts them
		// at ±0.212 m.
		DistanceJointDef jd = new DistanceJointDef();
		jd.bodyA = bomb_body;
		jd.bodyB = gulel_body;
		jd.length = 0.05f;
		jd.localAnchorB.set(new Vector2(-(width*0.212f)/100, (height*0.306f)/100));
		jd.frequencyHz = 2.5f;
        jd.dampingRatio = 0.5f;
        stoneJointLeft = world.createJoint(jd);
        
        jd.localAnchorB.set(new Vector2((width*0.212f)/100, (height*0.306f)/100));
        stoneJointRight = world.createJoint(jd);
        
        bombs.add(currentBomb);
        // Cleared here so update loads nothing more until the next release.
        isReleased = false;
	}
	
	
	private void shoot(World world, float touchX, float touchY){
		
		// Aims from the stone toward a point 0.3 m above the slingshot center, scaled by
		// gulelSpeed. Example: a stone 0.5 m straight below the center gives (0, 0.8) × 20 = (0,
		// 16) m/s.
		Vector2 velocity = (gulel_body.getWorldCenter().add(0,0.3f)).sub(currentBomb.getBody().getWorldCenter());
        velocity.x *= gulelSpeed;
        velocity.y *= gulelSpeed;
        currentBomb.shoot(velocity);
        Constants.playSound(AssetLoader.gulel_shoot_sound, 0.2f);
        isShot=true;
	}
	
	/**
	 * Does nothing after a release or when no stones are loaded. Touch coordinates are scaled by
	 * 2/100, so (150, 80) targets (3.0, 1.6) m.
	 */
	public void dragStone(World world, float touchX, float touchY) {
		if (!isReleased && bombs.size() > 0){
			if (stoneJointMouse == null) {
				holdStone(world, touchX, touchY);
				
			} else {
				stoneJointMouse.setTarget(new Vector2(touchX*2 / 100,
						touchY*2 / 100));
			}
		}
	}

	public void holdStone(World world, float touchX, float touchY){
		
		// The static anchor body is created once at the origin and reused for every later hold.
		if(static_body==null){
			bdef.position.set(0,0);
			bdef.type = BodyDef.BodyType.StaticBody;
			static_body=world.createBody(bdef);
		}
		
		jd.bodyA = static_body;
		jd.bodyB = currentBomb.getBody();
		jd.collideConnected = true;

		// The target starts at the stone's own center so the stone doesn't jump when grabbed; the
		// maximum force is 180 and the damping ratio is 1.
		jd.target.set(currentBomb.getBody().getWorldCenter());
		jd.maxForce = 180.0f;
		jd.dampingRatio = 1.0f;
		stoneJointMouse = (MouseJoint) world.createJoint(jd);
		
	}
		
	public void release(World world, float touchX, float touchY){
			// The joints are removed before the velocity is set so the springs and mouse joint no
			// longer pull the stone back. Calling this without a prior drag still fires the stone.
			destroyStoneJoints(world);
			shoot(world, touchX, touchY);
			currentBomb.isReleased=true;
			isReleased = true;
			GameWorld.firstShoot = false;
	}	
	
	public void destroyStoneJoints(World world){
		
		if(stoneJointMouse!=null){
			// Destroyed through its body's world rather than the world parameter.
			stoneJointMouse.getBodyA().getWorld().destroyJoint(stoneJointMouse);
			stoneJointMouse=null;
		}
		
		if(stoneJointLeft!=null){
			world.destroyJoint(stoneJointLeft);
			stoneJointLeft = null;
		}
			
		if(stoneJointRight!=null){
			world.destroyJoint(stoneJointRight);
			stoneJointRight = null;
		}

	}

	/**
	 * True from the first drag until release or destroyPhysics.
	 */
	public boolean isStoneHeld(){
		return (stoneJointMouse != null ) ;
	}

	public List<GulelStone> getBombs() {
		return bombs;
	}
	
	@Override
	public Body getBody(){
		return gulel_body;
	}
}
