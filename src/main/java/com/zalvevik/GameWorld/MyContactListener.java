package com.zalvevik.GameWorld;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalvevik.GameObjects.GulelStone;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

/**
 * Turns StoneBall hits on a GulelStone into score, multiplier and bonus time, and turns other
 * stone contacts into misses.
 */
public class MyContactListener implements ContactListener {
	GameWorld gameWorld;
	int soundIndex = 0;

	public MyContactListener(GameWorld myworld) {
		gameWorld = myworld;
	}

	@Override
	public void beginContact(Contact contact) {
		Fixture fA = contact.getFixtureA();
		Fixture fB = contact.getFixtureB();

		// Box2D gives the two fixtures in no fixed order. The helper always returns false, so the
		// swapped order is checked on every contact.
		if (beginContact(fA, fB) == false) {
			beginContact(fB, fA);
		}

	}

	private void targetHit(GulelStone stone) {
		stone.isHit = true;
		gameWorld.missedShots = 0;

		// Multiplier 1 picks sound 0. Multipliers of 7 and above all use sound 6.
		soundIndex = gameWorld.currentMultiplier - 1;
		if (soundIndex >= 7) {
			soundIndex = 6;
		}

		// so score can be seen before bonus is added
		gameWorld.addScore(gameWorld.currentMultiplier);
		gameWorld.getObjectsManager().addBonus(
				stone.getBody().getPosition().x * 100 - 30,
				stone.getBody().getPosition().y * 100,
				"+" + gameWorld.currentMultiplier, Color.DARK_GRAY);
		Constants.playSound(AssetLoader.ball_hit_sounds[soundIndex]);

		// bonus time once the multiplier reaches the threshold
		if (gameWorld.isNormalMode()) {
			// Once the multiplier reaches the threshold, every further hit adds bonus time, not
			// just the first one.
			if (gameWorld.currentMultiplier >= GameWorld.BONUS_THRESHOLD_HITS) {

				gameWorld.getObjectsManager().addBonus(260f,
						440f, "+" + (int) GameWorld.BONUS_TIME,
						new Color(77f / 255f, 175f / 255f, 124f / 255f, 1));
				// extra time, capped at the maximum
				gameWorld.time += GameWorld.BONUS_TIME;
				if (gameWorld.time > GameWorld.MAX_TIME) {
					gameWorld.time = GameWorld.MAX_TIME;
				}
			}
		}

		// increase multiplier
		gameWorld.currentMultiplier++;
		stone.soundCount++;
	}

	private boolean beginContact(Fixture fA, Fixture fB) {
		// if a ball hit the gulel stone
		if ((fB.getBody().getUserData() instanceof GulelStone)
				&& (fA.getBody().getUserData() instanceof StoneBall)) {

			// gulel was hit, so set things to do in its update
			GulelStone stone = (GulelStone) fB.getBody().getUserData();
			stone.setAction();
			// change ball direction
			StoneBall ball = (StoneBall) fA.getBody().getUserData();
			ball.setAction();

			targetHit(stone);

		}
		// stone hit something other than the gulel
		else if ((fB.getBody().getUserData() instanceof GulelStone)
				&& (!(fA.getBody().getUserData() instanceof String)
						|| !((String) fA.getBody().getUserData()).equalsIgnoreCase("Gulel"))) {
			GulelStone stone = (GulelStone) fB.getBody().getUserData();
			stone.setActivated();

			// This branch stops soundCount at 2, while targetHit raises it with no limit.
			if (stone.soundCount < 2) {
				stone.soundCount++;
			}

			// therefore a missed shot
			if (stone.isMissedShot()) {
				// A miss resets the multiplier and counts toward missedShots. Any hit sets
				// missedShots back to 0.
				gameWorld.currentMultiplier = 1;
				gameWorld.missedShots++;
			}
		}

		return false;
	}

	@Override
	public void endContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		this.endContact(fa, fb);
		this.endContact(fb, fa);
	}

	private void endContact(Fixture fA, Fixture fB) {
		// nothing to do when a contact ends
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

}
