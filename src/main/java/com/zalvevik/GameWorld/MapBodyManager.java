/*
 * Builds static Box2D bodies from the rectangle objects of a Tiled map layer. Each fixture takes
 * the density, friction and restitution of a material read from a JSON file at construction.
 * createPhysics walks a layer and hands each object to createPhysicsForObject, which records every
 * body it makes so that destroyPhysics can later remove them from their worlds. Map sizes are in
 * pixels, and dividing them by ppm turns them into world meters.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ObjectMap;
import com.zalvevik.ZBHelpers.Box2dVars;

public class MapBodyManager {

	private static final String DEFAULT_MATERIAL = "default";

	private int ppm;
	private Logger logger;
	private ObjectMap<String, JsonValue> materials = new ObjectMap<String, JsonValue>();
	private Array<Body> bodies = new Array<Body>();

	public MapBodyManager(int ppm, FileHandle materialsFile, int logLevel) {
		this.ppm = ppm;
		logger = new Logger("MapBodyManager", logLevel);
		// The materials file is read as a JSON collection whose entries each carry a name. A later
		// entry with the same name replaces an earlier one.
		for (JsonValue material : new JsonReader().parse(materialsFile))
			materials.put(material.getString("name"), material);
	}

	// static bodies for the objects of a layer, in the world the game has now
	public void createPhysics(TiledMap map, String layerName) {
		MapLayer layer = map.getLayers().get(layerName);
		if (layer == null) {
			logger.error("layer " + layerName + " does not exist");
			return;
		}
		// Every body goes into the shared GameWorld.world rather than a world passed in, and each
		// one is a non-sensor.
		for (MapObject object : layer.getObjects())
			createPhysicsForObject(GameWorld.world, object, false);
	}

	public Body createPhysicsForObject(World world, MapObject object, boolean isSensor) {
		if (!(object instanceof RectangleMapObject)) {
			logger.error("object " + object.getName() + " is not a rectangle");
			return null;
		}
		Rectangle rectangle = ((RectangleMapObject) object).getRectangle();
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents. For example, a 64 by 32 pixel rectangle with ppm 32 gives
		// half sizes of 1 and 0.5 meters.
		shape.setAsBox(rectangle.width / 2 / ppm, rectangle.height / 2 / ppm);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// Box2D places a body by its center, so the rectangle's center, not its corner, is scaled
		// into meters and written into bodyDef.position.
		rectangle.getCenter(bodyDef.position).scl(1f / ppm);
		Body body = world.createBody(bodyDef);

		// An object with no material property, or one naming a material missing from the file,
		// falls back to the entry named default. The file must therefore contain that entry.
		JsonValue material = materials.get(object.getProperties().get("material", DEFAULT_MATERIAL, String.class),
				materials.get(DEFAULT_MATERIAL));
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = material.getFloat("density");
		fixtureDef.friction = material.getFloat("friction");
		fixtureDef.restitution = material.getFloat("restitution");
		fixtureDef.isSensor = isSensor;
		fixtureDef.filter.categoryBits = Box2dVars.BIT_GROUND;
		body.createFixture(fixtureDef);
		// The fixture keeps its own copy of the shape, so the shape is released right after the
		// fixture is made.
		shape.dispose();

		// Keeping the body in this list is what lets destroyPhysics remove it later.
		bodies.add(body);
		return body;
	}

	public void destroyPhysics() {
		for (Body body : bodies)
			body.getWorld().destroyBody(body);
		// Clearing the list stops a second call from destroying the same bodies again.
		bodies.clear();
	}
}
