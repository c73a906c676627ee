/*
 * A floating score marker taken from a shared pool. init places it and sets its text and color.
 * Each update moves it by speedY and hides it once it has travelled more than 30 units or dropped
 * below zero. reset runs when an instance is freed back to the pool and restores a zero distance,
 * visibility and a speed of 1.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;

public class Bonus implements Pool.Poolable{
	
	public float centerX;
	public float centerY;
	public float speedX;
	public float speedY;
	public String score;
	Color color;
	public boolean visible;
	public float distance=0;
	
	public static Pool<Bonus> pool = new Pool<Bonus>(){
		@Override
		protected Bonus newObject() {
			return new Bonus();
		}		
	};
	
	public void init(float x, float y, String score, Color color){
		this.centerX = x;
		this.centerY = y;
		this.color = color;
		this.score = score;
	}
	
	public void update(){
		this.centerY += speedY;
		distance += Math.abs(speedY);
		// With speedY at 1, distance reaches 31 on the 31st update, so the marker shows for 30
		// updates after a reset.
		if(distance > 30 || centerY < 0){
			visible=false;
		}
	}

	@Override
	public void reset() {
		distance = 0;
		visible=true;
		speedY=1;
	}
	
	public Color getColor(){
		return color;
	}
	
}
