/*
 * Turns every non-empty cell of a named tile layer into a static Box2D body with a square chain
 * outline, converting pixel sizes to world units by dividing by PPM. The BodyDef and FixtureDef
 * fields are reused for every tile, with only position, shape and collision filter set per cell.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class MapTileManager {
	BodyDef bdef = new BodyDef();
	World world;
	TiledMap tiledMap;
	int PPM;

	public MapTileManager(World world, TiledMap tiledMap, int PPM) {
		this.world = world;
		this.tiledMap = tiledMap;
		this.PPM = PPM;
	}

	FixtureDef fdef = new FixtureDef();

	public void createLayer(String layerName, short category_bits,
			short mask_bits) {
		TiledMapTileLayer layer;
		layer = (TiledMapTileLayer) tiledMap.getLayers().get(layerName);
		// Only the tile width is read, so tiles are treated as square.
		float tileSize = layer.getTileWidth();

		for (int row = 0; row < layer.getHeight(); row++) {
			for (int col = 0; col < layer.getWidth(); col++) {
				TiledMapTileLayer.Cell cell = layer.getCell(col, row);

				if (cell == null || cell.getTile() == null) {
					continue;
				} else {
					// create tile
					bdef.type = BodyDef.BodyType.StaticBody;
					// The body sits at the tile centre; for example col 2 with tileSize 32 and PPM
					// 100 gives x = 2.5 * 32 / 100 = 0.8.
					bdef.position.set((col + 0.5f) * tileSize / PPM,
							(row + 0.5f) * tileSize / PPM);

					ChainShape cs = new ChainShape();
					Vector2[] v = new Vector2[4];

					// Corners are half a tile from the centre; createChain builds an open chain
					// from them, giving three edges: left, top and right.
					v[0] = new Vector2(-tileSize / 2 / PPM, -tileSize / 2 / PPM);
					v[1] = new Vector2(-tileSize / 2 / PPM, tileSize / 2 / PPM);
					v[2] = new Vector2(tileSize / 2 / PPM, tileSize / 2 / PPM);
					v[3] = new Vector2(tileSize / 2 / PPM, -tileSize / 2 / PPM);

					cs.createChain(v);

					fdef.shape = cs;
					fdef.filter.categoryBits = category_bits;
					fdef.filter.maskBits = mask_bits;
					world.createBody(bdef).createFixture(fdef);
					// Box2D copies the shape into the fixture, so the chain can be disposed as
					// soon as the fixture exists.
					cs.dispose();
				}
			}
		}
	}

}
