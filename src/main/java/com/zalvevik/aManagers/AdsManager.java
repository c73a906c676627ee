/*
 * Fetches a list of ads over HTTP on a background thread, parses it into the static adsList and,
 * back on the render thread, starts downloading the first ad's image. checkAndLoadAd puts that
 * image on the menu stage with close, left and right buttons once it has arrived, and draw dims
 * the screen behind it with a white frame. Nothing appears until showNews clears isAdClosed, and
 * closing sets it again.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class AdsManager {

	private String message = "";
	static String URL;
	private final int BUTTON_CLOSE = 0;
	private final int BUTTON_PLAY = 1;
	private final int BUTTON_RIGHT = 2;
	private final int BUTTON_LEFT = 3;
	/**
	 * Static so that requestAd, which has no instance, can check whether an ad is already on
	 * screen.
	 */
	private static boolean isAdLoaded = false;
	private static boolean isAdRequested = false;
	private boolean isAdClosed = true;
	public static AdsDataList adsList;
	static TextureDownload ad_image = new TextureDownload();
	private Stage stage;
	private Button closeButton;
	int currentAdIndex = 0;
	private Button rightButton;
	private Button leftButton;
	private MainScreen menuScreen;
	private float gameHeight;
	private float gameWidth;
	Image currentImage;

	/**
	 * Clearing isAdLoaded lets checkAndLoadAd add an image again, which is how left and right show
	 * another ad.
	 */
	public void showNews() {

		isAdLoaded = false;
		isAdClosed = false;
	}

	public AdsManager(MainScreen screen) {
		menuScreen = screen;
		gameHeight = 240;
		gameWidth = 400;
		initStage();
	}

	/**
	 * Its body runs once per showNews: it needs a downloaded image, and setting isAdLoaded blocks
	 * repeats. The image is scaled to half, so subtracting a quarter of the region size centers it
	 * on the 400 by 240 layout; a 400 by 240 region sits at (100, 60) and shows 200 by 120.
	 */
	public void checkAndLoadAd() {
		if (ad_image.getImage() != null && !isAdLoaded && !isAdClosed) {
			menuScreen.setAllButtonsVisibility(false);
			isAdLoaded = true;
			Image image = new Image(ad_image.getImage());
			image.setName(Integer.toString(BUTTON_PLAY));
			image.setPosition(gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4, gameHeight / 2
					- ad_image.getImage().getRegionHeight() / 4);
			image.setScale(.5f);
			currentImage = image;
			image.addListener(buttonTouchListener);

			// Index 0 puts the image beneath the stage's other actors, while the buttons added
			// below go on top.
			stage.getRoot().addActorAt(0, image);

			// Close sits 2.5 plus half its width inside the image's right edge and 30 below its
			// top; in the example above that is x = 297.5 minus half the button width, y = 150.
			closeButton.setPosition(gameWidth
					- (closeButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4),
					(gameHeight / 2 + ad_image.getImage().getRegionHeight() / 4) - 30);
			// Left sits 35 left of the image's left edge and right 35 right of the close button's
			// x, both 2.5 above the image's bottom edge.
			leftButton.setPosition(-35 + gameWidth / 2 - ad_image.getImage().getRegionWidth() / 4, gameHeight / 2
					+ 2.5f - ad_image.getImage().getRegionHeight() / 4);
			rightButton.setPosition(
					35 + gameWidth
							- (closeButton.getWidth() / 2 + 2.5f + gameWidth / 2 - ad_image.getImage().getRegionWidth()
									/ 4), gameHeight / 2 + 2.5f - ad_image.getImage().getRegionHeight() / 4);

			stage.addActor(closeButton);
			stage.addActor(leftButton);
			stage.addActor(rightButton);

			closeButton.setVisible(true);
			rightButton.setVisible(true);
			leftButton.setVisible(true);

		}

	}

	public void initStage() {
		// buttonTouchListener is already assigned here because field initializers run before the
		// constructor body; each button's name is its constant, which the listener parses back.
		stage = menuScreen.getStage();
		closeButton = new Button(AssetLoader.skin, "close");
		closeButton.setName(Integer.toString(BUTTON_CLOSE));
		closeButton.setTransform(true);
		closeButton.setScale(0.5f);
		closeButton.setPosition(20, 10);
		closeButton.setVisible(false);
		closeButton.addListener(buttonTouchListener);

		leftButton = new Button(AssetLoader.skin, "ad_left");
		leftButton.setName(Integer.toString(BUTTON_LEFT));
		leftButton.setTransform(true);
		leftButton.setScale(0.5f);
		leftButton.setVisible(false);
		leftButton.addListener(buttonTouchListener);

		rightButton = new Button(AssetLoader.skin, "ad_right");
		rightButton.setName(Integer.toString(BUTTON_RIGHT));
		rightButton.setTransform(true);
		rightButton.setScale(0.5f);
		rightButton.setVisible(false);
		rightButton.addListener(buttonTouchListener);

	}

	public void initRenderer() {

	}

	/**
	 * Does nothing while adsList is null; an index outside adList throws, including index 0 on an
	 * empty list.
	 */
	private static void loadAd(int i) {
		if (adsList != null) {
			System.out.println("-------------IMAGE_URL: " + adsList.adList.get(i).image_url);
			ad_image.setURL(adsList.adList.get(i).image_url);

			ad_image.downloadImage();
		}
	}

	private InputListener buttonTouchListener = new InputListener() {

		// Returning true makes scene2d deliver the matching touchUp; only the ad image acts on
		// press, opening the current ad's url.
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

			int button_name = Integer.parseInt(event.getListenerActor().getName());

			switch (button_name) {
			case BUTTON_PLAY:
				Gdx.net.openURI(adsList.adList.get(currentAdIndex).url);
				break;
			default:
				break;
			}
			return true;
		}

		// Every release plays the click. Left and right clamp the index to the list bounds, so
		// with three ads at index 2 right reloads ad 2; both remove the image and call showNews so
		// the new one is added once downloaded. Close sets isAdClosed, which stops drawing and
		// reloading.
		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			int button_name = Integer.parseInt(event.getListenerActor().getName());
			Constants.playSound(AssetLoader.click_sound);
			Image image = currentImage;
			switch (button_name) {
			case BUTTON_LEFT:
				if (image != null)
					image.remove();
				if (currentAdIndex >= 1) {
					currentAdIndex--;
				}
				loadAd(currentAdIndex);
				showNews();
				break;
			case BUTTON_RIGHT:
				if (image != null)
					image.remove();
				if (currentAdIndex < adsList.adList.size() - 1) {
					currentAdIndex++;
				}
				loadAd(currentAdIndex);
				showNews();
				break;
			case BUTTON_CLOSE:
				menuScreen.showOnlyMenuButtons();
				closeButton.setVisible(false);
				leftButton.setVisible(false);
				rightButton.setVisible(false);
				if (image != null) {
					image.remove();
					image.setVisible(false);
				}
				isAdClosed = true;
				break;
			default:
				break;
			}

		}

	};

	public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
		if (isAdLoaded && !isAdClosed) {

			// Blending lets the 0.6 alpha black rectangle dim the scene instead of covering it.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			shapeRenderer.setColor(0, 0, 0, 0.6f);
			shapeRenderer.rect(0, 0, gameWidth * 2, gameHeight * 2);
			shapeRenderer.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			// Values here are twice the 400 by 240 layout, so the full region size frames the
			// half-scaled image; a 400 by 240 region gives a 420 by 260 frame from (192, 110).
			shapeRenderer.rect(gameWidth - ad_image.getImage().getRegionWidth() / 2 - 8,
					-10 + gameHeight - ad_image.getImage().getRegionHeight() / 2,
					ad_image.getImage().getRegionWidth() + 20, ad_image.getImage().getRegionHeight() + 20);
			shapeRenderer.end();

		}

	}

	public static void requestAd() {

		String orientation = "landscape";
		String platform = "android";
		// Any type other than iOS reports android, and the orientation is always landscape.
		switch (Gdx.app.getType()) {
		case Android:
			platform = "android";
			break;
		case iOS:
			platform = "ios";
			break;
		default:
			break;
		}
		URL = "http://api.example/Advertisements/rest/ads_data?platform=" + platform + "&orientation="
				+ orientation + "&game=ballhunt";

		// Skipped while an ad is loaded or a request is pending; isAdRequested is cleared only on
		// failure or cancel, so after a success later calls do nothing.
		if (!isAdLoaded && !isAdRequested) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					isAdRequested = true;

					System.out.println("HTTP Tread Running");
					HttpRequestBuilder requestBuilder = new HttpRequestBuilder();

					Net.HttpRequest httpRequest = requestBuilder.newRequest().timeout(0).method("GET").url(URL).build();

					Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

						// libGDX calls this off the render thread, so the list is parsed here
						// while loadAd, which starts a texture download, is posted to the render
						// thread.
						@Override
						public void handleHttpResponse(Net.HttpResponse httpResponse) {
							final String result = httpResponse.getResultAsString();
							jsonparse(result);
							Gdx.app.postRunnable(new Runnable() {

								@Override
								public void run() {

									loadAd(0);
								}
							});
							System.out.print("URL: " + URL + "\n\n httpResponse as String:"
									+ result);

						}

						// A parse failure is printed and leaves adsList at its previous value, so
						// the posted loadAd(0) does nothing if no list was ever parsed.
						private void jsonparse(String result) {
							try {
								Json json = new Json();
								adsList = json.fromJson(AdsDataList.class, result);
							} catch (Exception e) {
								e.printStackTrace();
								System.out.print("AdsManager:Exception" + e.getMessage());
							}
						}

						@Override
						public void failed(Throwable t) {
							System.out.print("AdsManager:faied" + t.getMessage());
							isAdRequested = false;
						}

						@Override
						public void cancelled() {
							System.out.print("AdsManager:Cancelleds");
							isAdRequested = false;
						}
					});

				}
			}).start();
		}

	}

}
