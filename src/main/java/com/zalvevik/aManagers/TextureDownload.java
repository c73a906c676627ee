/*
 * Fetches a picture from a URL and keeps it as a TextureRegion once it is decoded. downloadImage
 * requests the current URL, and on an HTTP 200 reply the bytes are decoded on the render thread.
 * The result is stored only if the URL is unchanged and no image is held yet. setURL disposes any
 * held texture and clears it, so a later download can fill it again. Until then getTexture falls
 * back to the menu atlas's "box" region and render draws nothing.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpStatus;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

// A picture fetched over the network; a placeholder stands in until it arrives
public class TextureDownload {

	private String url;
	private TextureRegion image;

	public TextureDownload() {
	}

	/**
	 * The batch argument is not kept; only the URL is stored, and nothing is fetched until
	 * downloadImage is called.
	 */
	public TextureDownload(SpriteBatch batch, String url) {
		this.url = url;
	}

	public void setURL(String url) {
		this.url = url;
		if (image != null)
			image.getTexture().dispose();
		image = null;
	}

	public void downloadImage() {
		// Captured at request time so a reply can be compared with the URL current when it
		// arrives.
		final String requested = url;
		Constants.requestURL(requested, new Net.HttpResponseListener() {

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
					failed(new Exception("HTTP " + httpResponse.getStatus().getStatusCode()));
					return;
				}
				final byte[] bytes = httpResponse.getResult();
				// textures can only be made on the render thread
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
							// A reply that arrives after setURL switched to another URL, or when
							// an image is already held, is decoded but not kept.
							if (requested.equals(url) && image == null)
								image = new TextureRegion(new Texture(pixmap));
							// The pixmap is released in both branches once any texture has been
							// built from it.
							pixmap.dispose();
						} catch (RuntimeException e) {
							// A decode failure is logged the same way as a network failure.
							failed(e);
						}
					}
				});
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("TextureDownload", requested + ": " + t.getMessage());
			}

			@Override
			public void cancelled() {
				Gdx.app.error("TextureDownload", requested + ": cancelled");
			}
		});
	}

	// the downloaded picture, null until it has arrived
	public TextureRegion getImage() {
		return image;
	}

	public TextureRegion getTexture() {
		return image != null ? image : AssetLoader.menu_atlas.findRegion("box");
	}

	public void render(SpriteBatch batch) {
		// Calls begin and end itself, so it must not be called between another begin and end on
		// the same batch.
		if (image == null)
			return;
		batch.begin();
		batch.draw(image, 20, 250, 50, 50);
		batch.end();
	}
}
