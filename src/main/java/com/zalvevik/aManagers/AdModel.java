/*
 * One parsed ad entry: image_url is downloaded for display, url opened on tap.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AdModel  {
	public Image image;
	String name;
	String url;
	String image_url;
	

}
