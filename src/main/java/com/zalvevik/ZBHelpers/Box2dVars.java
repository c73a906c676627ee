/*
 * Static helpers that place a rectangular Box2D body from layout coordinates, plus shared
 * collision category bits and the divisor that scales inputs into world units. rotateObject moves
 * and turns a body, while rotateOnly only turns it.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class Box2dVars {
	/**
	 * Each category is a distinct single bit (player 2, ground 4, balloon 8, bullet 16), so
	 * categories combine into masks with bitwise OR.
	 */
	public static final short BIT_GROUND = 0x1 << 2, BIT_PLAYER = 0x1 << 1, BIT_BALLOON = 0x1 << 3, BIT_BULLET = 0x1 << 4;
	public static final float PPM = 100;

	// rotation (clockwise positive) in degrees with reference to (x,y) as left bottom in Box2D
	public static void rotateObject(Body rod, float x, float y, float width, float height, float rotation) {
		// The center is placed so the corner at (x, y + height) stays fixed while the rectangle
		// turns clockwise: the first add follows the turned half diagonal, the second moves height
		// down the turned side. With rotation 0 the center lands at (x + width / 2, y + height /
		// 2) / PPM.
		Vector2 pos = new Vector2(x / PPM, (y + height) / PPM);
		float angle = rotation * MathUtils.degRad;
		float radius = (float) (Math.sqrt(width * width + height * height) / 2) / PPM;
		double theta = Math.atan(height / width);
		pos.add((float) (radius * Math.cos(-angle + theta)), (float) (radius * Math.sin(-angle + theta)));
		pos.add((float) (height / PPM * Math.cos(MathUtils.HALF_PI + angle)),
				(float) (-height / PPM * Math.sin(MathUtils.HALF_PI + angle)));

		// Box2D angles run counter-clockwise, so the clockwise angle is negated.
		rod.setTransform(pos, -angle);
	}

	// rotation (clockwise positive) in degrees with reference to (x,y) as left bottom in Box2D
	public static void rotateOnly(Body rod, float x, float y, float width, float height, float rotation) {
		Vector2 pos = new Vector2(x / PPM, (y + height) / PPM);
		float angle = rotation * MathUtils.degRad;
		float radius = (float) (Math.sqrt(width * width + height * height) / 2) / PPM;
		double theta = Math.tanh(height / width) * MathUtils.degRad;
		pos.add((float) (radius * Math.cos(-angle + theta)), (float) (radius * Math.sin(-angle + theta)));
		pos.add((float) (height / PPM / 2 * Math.cos(MathUtils.HALF_PI + angle)),
				(float) (-height / PPM / 2 * Math.sin(MathUtils.HALF_PI + angle)));

		// Only the angle changes here: the body keeps its current world center.
		rod.setTransform(rod.getWorldCenter(), -angle);
	}
}
