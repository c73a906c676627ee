/*
 * Holds one changeable float that a tween animates through the getter and setter.
 */
package com.zalvevik.TweenAccessors;

public class Value {

	private float val;

	public float getValue() {
		return val;
	}

	public void setValue(float newVal) {
		val = newVal;
	}
}
