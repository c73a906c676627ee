/*
 * Builds the scene2d overlay of on-screen buttons for a level and turns its touch events into game
 * actions: pausing, resuming, restarting, menu navigation, sound and music toggles, and dragging
 * and releasing slingshot stones in the physics world. Each button's name holds its integer id,
 * and one shared listener parses that id to pick the action. The screen states (play, pause, hint,
 * level cleared, game over, level ready) are built by first hiding every button with
 * setAllVisibility and then showing and moving the few that state needs. The constructor must run
 * createButtons before resume, since resume and every state method use the button fields. Stone
 * handling is a separate stage listener that queries the GameWorld's Box2D world.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.Screens.MainScreen;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.hiddenattacks.MainGame;
import com.evrazo.spellgame.managers.ListenerManager;

import java.util.ArrayList;
import java.util.List;

public class InputStage {

    /**
     * Button ids, stored as actor names and parsed back in buttonTouchListener; the switch
     * statements need each value to be distinct.
     */
    private static final int BUTTON_BACK = 19;
    private static final int BUTTON_BACKWARD = 12;
    private static final int BUTTON_FORWARD = 11;
    private static final int BUTTON_JUMP = 0;
    private static final int BUTTON_LEFT = 2;
    private static final int BUTTON_PAUSE = 3;
    private static final int BUTTON_LIKE = 20;
    private static final int BUTTON_RESTART = 6;
    private static final int BUTTON_PLAY_LEVEL = 13;
    private static final int BUTTON_SKIP = 21;
    private static final int BUTTON_MENU = 5;
    private static final int BUTTON_REPLAY = 10;
    private static final int BUTTON_RESUME = 4;
    private static final int BUTTON_RIGHT = 1;
    private static final int BUTTON_MUSIC = 16;
    private static final int BUTTON_SOUND = 17;
    private static final int BUTTON_MUSICOFF = 15;
    private static final int BUTTON_SOUNDOFF = 14;
    private static final int BUTTON_HINT = 8;
    private static final int BUTTON_SHARE = 18;


    long hours;
    long minutes;
    long seconds;
    long days;
    protected Button button_jump, button_left, button_menu, button_right, button_forward, button_backward, button_playLevel;
    protected Button button_pause, button_restart, button_replay, resumeButton, button_music, button_sound, button_soundOff, button_musicOff, button_share;
    protected Stage stage;
    private float gameWidth;
    private float gameHeight;
    private Skin skin = AssetLoader.skin;
    private GameWorld gameWorld;
    /**
     * Every button that setAllVisibility toggles, including backButton, which is added to it first
     * in createButtons.
     */
    private List<Button> buttons = new ArrayList<>();
    private Button backButton, likeButton;
    /**
     * Attached to the stage in createButtons; keyUp only defers to the default InputListener
     * behaviour.
     */
    private InputListener stageKeyListener = new InputListener() {
        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            return super.keyUp(event, keycode);
        }
    };
    /**
     * One listener shared by all buttons; the pressed button is identified by its name, so any
     * actor it is attached to must carry a numeric name or Integer.parseInt throws.
     */
    public InputListener buttonTouchListener = new InputListener() {


        // Handles actions that run on press; setMusic and setSound are handled on release in
        // touchUp instead.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            switch (button_name) {
                case BUTTON_PAUSE:
                    pause();
                    break;
                // resume only rebuilds the play layout, so the world also has to be switched back
                // to running here.
                case BUTTON_RESUME:
                    resume();
                    gameWorld.setRunning();
                    break;
                case BUTTON_MENU:
                    menu();
                    break;
                case BUTTON_RESTART:
                    restart();
                    break;
                // Opens an external web page and leaves game state unchanged.
                case BUTTON_LIKE: {
                    System.out.println("like page!");
                    Gdx.net.openURI("https://www.facebook.com/example-studio");
                    break;

                }
                case BUTTON_REPLAY:
                    replay();
                    break;
                // showHint pauses the game and starts a video ad before the world shows its hint.
                case BUTTON_HINT:
                    InputStage.this
                            .showHint();
                    System.out.print("hint");
                    break;
                // Leaves for the main screen without the dispose calls that menu() makes.
                case BUTTON_BACK:
                    Constants.goToScreen(new MainScreen());
                    break;
                case BUTTON_SHARE:
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE);
                default:
                    break;
            }

            // Returning true makes scene2d deliver the matching touchUp to this listener, which
            // the toggle and play-level cases depend on.
            return true;
        }

        // Rebuilds the play layout and then disables the movement buttons, dimming them to alpha
        // 0.3 from the 0.7 that resume set, while pause stays usable.
        private void replay() {
            resume();
            button_jump.setTouchable(Touchable.disabled);
            button_left.setTouchable(Touchable.disabled);
            button_right.setTouchable(Touchable.disabled);
            button_pause.setTouchable(Touchable.enabled);
            button_left.setColor(1, 1, 1, 0.3f);
            button_right.setColor(1, 1, 1, 0.3f);
            button_jump.setColor(1, 1, 1, 0.3f);

        }


        // Toggle and play-level actions happen on release. Pressing the "on" button turns the
        // setting off and the reverse: for example, releasing BUTTON_MUSIC calls setMusic(false),
        // which hides that button and shows its off twin.
        @Override
        public void touchUp(InputEvent event, float x, float y,
                            int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            int button_name = Integer.parseInt(event.getListenerActor().getName());
            switch (button_name) {
                case BUTTON_MUSIC:
                    setMusic(false);
                    break;
                case BUTTON_MUSICOFF:
                    setMusic(true);
                    break;
                case BUTTON_SOUND:
                    setSound(false);
                    break;
                case BUTTON_SOUNDOFF:
                    setSound(true);
                    break;
                // The play button shown by readyLevel starts the level by switching to the play
                // layout.
                case BUTTON_PLAY_LEVEL:
                    resume();
                    break;
            }
        }
    };
    /**
     * Set by showHint to record whether music was on before the hint muted it.
     */
    boolean musicEnabled = false;

    /**
     * Sizes the stage to the game's logical width and height and makes it the global input
     * processor, so its buttons and drag handling receive every touch.
     */
    public InputStage(GameWorld gameWorld, float width, float height) {
        super();

        this.gameWorld = gameWorld;
        this.gameWidth = width;
        this.gameHeight = height;

        // StretchViewport scales the width by height space to the whole screen, so all positions
        // below are in game units, not pixels.
        stage = new Stage(new StretchViewport(width, height));

        Gdx.input.setInputProcessor(stage);

        // Must come before resume(), which uses the buttons created here.
        createButtons();
        resume();
    }


    public void reset(final GameWorld w) {
    }

    /**
     * The stage draws with its own batch, so both arguments go unused.
     */
    public void draw(SpriteBatch batcher, ShapeRenderer shapeRenderer) {
        stage.draw();
    }


    /**
     * Advances the stage's actors and actions by delta seconds.
     */
    public void update(float delta) {
        stage.act(delta);
    }


    /**
     * Creates every button from its skin style, gives it its id name and the shared listener, sets
     * scale and position, adds most to the stage and to the buttons list, and then attaches the
     * stage-wide listeners for the slingshot.
     */
    private void createButtons() {
        backButton = new Button(skin, "back");
        backButton.setName(Integer.toString(BUTTON_BACK));
        // A Button is a Group, and setScale only changes how it is drawn when transform is on, so
        // each scaled button sets it first.
        backButton.setTransform(true);
        backButton.setScale(.5f);
        backButton.setPosition(20, gameHeight - backButton.getHeight() * Constants.SCALE - 10);
        backButton.addListener(buttonTouchListener);
        stage.addActor(backButton);
        buttons.add(backButton);
        likeButton = new Button(skin, "like");
        button_pause = new Button(skin, "pause");
        button_share = new Button(skin, "share");
        button_playLevel = new Button(skin, "play");
        button_forward = new Button(skin, "play");
        button_backward = new Button(skin, "play");
        button_replay = new Button(skin, "play");
        button_left = new Button(skin, "play");
        button_right = new Button(skin, "play");
        button_jump = new Button(skin, "play");
        resumeButton = new Button(skin, "resume");
        button_menu = new Button(skin, "menu");
        button_restart = new Button(skin, "restart");
        button_sound = new Button(skin, "sound");
        button_music = new Button(skin, "music");
        button_soundOff = new Button(skin, "sound_off");
        button_musicOff = new Button(skin, "music_off");

        // These names are what buttonTouchListener parses back with Integer.parseInt.
        button_sound.setName(Integer.toString(BUTTON_SOUND));
        button_share.setName(Integer.toString(BUTTON_SHARE));
        button_soundOff.setName(Integer.toString(BUTTON_SOUNDOFF));
        button_music.setName(Integer.toString(BUTTON_MUSIC));
        button_musicOff.setName(Integer.toString(BUTTON_MUSICOFF));
        likeButton.setName(Integer.toString(BUTTON_LIKE));
        button_forward.setName(Integer.toString(BUTTON_FORWARD));
        button_playLevel.setName(Integer.toString(BUTTON_PLAY_LEVEL));
        button_backward.setName(Integer.toString(BUTTON_BACKWARD));
        button_replay.setName(Integer.toString(BUTTON_REPLAY));
        button_restart.setName(Integer.toString(BUTTON_RESTART));
        button_menu.setName(Integer.toString(BUTTON_MENU));
        button_pause.setName(Integer.toString(BUTTON_PAUSE));
        button_left.setName(Integer.toString(BUTTON_LEFT));
        button_right.setName(Integer.toString(BUTTON_RIGHT));
        button_jump.setName(Integer.toString(BUTTON_JUMP));
        resumeButton.setName(Integer.toString(BUTTON_RESUME));
        button_share.addListener(buttonTouchListener);
        button_sound.addListener(buttonTouchListener);
        button_soundOff.addListener(buttonTouchListener);
        button_music.addListener(buttonTouchListener);
        button_musicOff.addListener(buttonTouchListener);
        likeButton.addListener(buttonTouchListener);
        button_playLevel.addListener(buttonTouchListener);
        button_forward.addListener(buttonTouchListener);
        button_backward.addListener(buttonTouchListener);
        button_replay.addListener(buttonTouchListener);
        button_restart.addListener(buttonTouchListener);
        button_menu.addListener(buttonTouchListener);
        button_pause.addListener(buttonTouchListener);
        button_left.addListener(buttonTouchListener);
        button_right.addListener(buttonTouchListener);
        button_jump.addListener(buttonTouchListener);
        resumeButton.addListener(buttonTouchListener);
        button_sound.setTransform(true);
        button_sound.setScale(.5f);
        // The four sound and music toggles all start at the same hidden spot, for example x = 380
        // when gameWidth is 800; pause() spreads them out.
        button_sound.setPosition(gameWidth / 2f - 20, 5);


        button_share.setTransform(true);
        button_share.setScale(.5f);

        likeButton.setTransform(true);
        likeButton.setScale(.5f);

        button_soundOff.setTransform(true);
        button_soundOff.setScale(.5f);
        button_soundOff.setPosition(gameWidth / 2f - 20, 5);

        button_music.setTransform(true);
        button_music.setScale(.5f);
        button_music.setPosition(gameWidth / 2f - 20, 5);

        button_musicOff.setTransform(true);
        button_musicOff.setScale(.5f);
        button_musicOff.setPosition(gameWidth / 2f - 20, 5);
        button_menu.setTransform(true);
        button_menu.setScale(.5f);
        // Initial top-right spot for the menu button; resume() puts it back here after pause,
        // levelCleared or gameover move it.
        button_menu.setPosition(gameWidth - (button_menu.getWidth()) * 1.5f - 50, gameHeight - 10 - button_menu.getHeight() / 2f);

        button_replay.setTransform(true);
        button_replay.setScale(.51f);
        button_replay.setPosition(gameWidth / 2f - (button_replay.getWidth() * .4f) / 2, (gameHeight / 2f) - (button_replay.getWidth() * .4f) / 2);

        button_restart.setTransform(true);
        button_restart.setScale(.5f);
        button_restart.setPosition(gameWidth / 2f - 20, 5);
        button_forward.setTransform(true);
        button_forward.setScale(.4f);
        button_forward.setPosition(gameWidth / 2f - 80, 5);


        button_backward.setTransform(true);
        button_backward.setScale(.4f);
        button_backward.setPosition(gameWidth / 2f + 40, 5);

        button_pause.setTransform(true);
        button_pause.setScale(.5f);
        button_pause.setPosition(10, gameHeight - 10 - button_pause.getHeight() / 2f);
        resumeButton.setTransform(true);
        resumeButton.setScale(.5f);
        resumeButton.setPosition(gameWidth - resumeButton.getWidth() / 2f - 18, gameHeight - 10 - resumeButton.getHeight() / 2f);


        button_left.setTransform(true);
        button_left.setScale(.6f);

        button_left.setPosition(((button_left.getWidth() / 2.6f)) - 65, -5);
        button_right.setTransform(true);
        button_right.setScale(.6f);

        button_right.setPosition(60 + button_left.getWidth() / 2.6f - 55, -5);
        button_jump.setTransform(true);
        button_jump.setScale(.6f);
        button_jump.setPosition(gameWidth - (button_jump.getWidth()) / 2f, -10);
        button_playLevel.setTransform(true);
        button_playLevel.setScale(.5f);
        button_playLevel.setPosition(gameWidth - 60 - (button_playLevel.getWidth() * .5f), gameHeight / 1.5f - 100);
        // Only the play button starts visible among these; resume(), called next by the
        // constructor, then switches to the play layout.
        button_playLevel.setVisible(true);
        likeButton.setVisible(false);
        button_share.setVisible(false);
        resumeButton.setVisible(false);
        button_replay.setVisible(false);
        button_menu.setVisible(false);
        button_forward.setVisible(false);
        button_backward.setVisible(false);

        button_restart.setVisible(false);
        button_sound.setVisible(false);
        button_soundOff.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        stage.addActor(button_musicOff);
        stage.addActor(button_share);
        stage.addActor(button_sound);
        stage.addActor(button_soundOff);
        stage.addActor(button_music);
        stage.addActor(likeButton);
        stage.addActor(button_restart);

        stage.addActor(button_replay);
        stage.addActor(button_forward);
        stage.addActor(button_backward);
        stage.addActor(button_playLevel);

        stage.addActor(button_pause);
        stage.addActor(resumeButton);
        stage.addActor(button_menu);


        // Adding a button to this list lets setAllVisibility hide it in every state change.
        buttons.add(button_share);
        buttons.add(button_replay);
        buttons.add(button_forward);
        buttons.add(button_backward);
        buttons.add(likeButton);
        buttons.add(button_playLevel);
        buttons.add(button_left);
        buttons.add(button_right);
        buttons.add(button_jump);
        buttons.add(button_pause);
        buttons.add(resumeButton);
        buttons.add(button_menu);
        buttons.add(button_restart);
        buttons.add(button_music);
        buttons.add(button_musicOff);

        buttons.add(button_soundOff);
        buttons.add(button_sound);
        stage.addListener(stageKeyListener);
        // Handles dragging on the stage itself, so touches that land off the buttons can still
        // pick up, drag and release slingshot stones.
        stage.addListener(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, final float x, final float y, int pointer) {
                // The first loop keeps dragging a stone that is already held and returns, so the
                // pickup search below only runs when no stone is held.
                List<Gulel> gulels = gameWorld.getObjectsManager().getGulels();
                if (gulels != null) {
                    for (Gulel gulel : gulels) {
                        if (gulel.isStoneHeld()) {
                            gulel.dragStone(gameWorld.getWorld(), x, y);
                            return;
                        }
                    }
                    // no stone held yet: pick up the one under the touch point
                    for (final Gulel gulel : gulels) {
                        // Divides the stage point by 50 (x * 2 / 100) to get world units, for
                        // example (150, 100) becomes (3, 2), and queries a zero-size box there. A
                        // fixture whose Integer user data equals this gulel's name starts the
                        // drag. Returning false from reportFixture ends the query after the first
                        // fixture reported.
                        gameWorld.getWorld().QueryAABB(new QueryCallback() {
                            @Override
                            public boolean reportFixture(Fixture fixture) {
                                if (fixture.getUserData() instanceof Integer) {
                                    if (((int) fixture.getUserData()) == gulel.name) {
                                        gulel.dragStone(gameWorld.getWorld(), x, y);
                                    }
                                }

                                return false;
                            }
                        }, x * 2 / 100, y * 2 / 100, x * 2 / 100, y * 2 / 100);
                    }
                }
            }


            // While a coming-soon level is running, any touch opens the platform's store page,
            // chosen by whether the app runs on iOS.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (gameWorld.comingSoon && gameWorld.isRunning()) {
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("https://userpub.itunes.apple.com/WebObjects/MZUserPublishing.woa/wa/addUserReview?id=YOUR_APP_ID&type=Purple+Software");
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                    }
                }
                // ClickListener.touchDown returns true for a handled press, which is what lets the
                // stage send touchDragged and touchUp back to this listener.
                return super.touchDown(event, x, y, pointer, button);
            }

            // On release, lets go of the first held stone at the release point and stops looking.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                List<Gulel> gulels = gameWorld.getObjectsManager().getGulels();
                if (gulels != null) {
                    for (Gulel gulel : gulels) {
                        if (gulel.isStoneHeld()) {
                            // tries only counts releases while the static GameWorld.firstShoot
                            // flag is set.
                            if (GameWorld.firstShoot) {
                                gameWorld.tries++;
                            }

                            gulel.release(gameWorld.getWorld(), x, y);
                            return;
                        }
                    }
                }
            }
        });


    }

    /**
     * Stores the sound setting globally and in preferences, then shows exactly one of the sound
     * pair: the "on" button when enabled, the "off" button otherwise.
     */
    private void setSound(boolean b) {
        Constants.isSoundOn = b;
        PrefsLoader.setSound(b);
        if (b) {
            button_sound.setVisible(true);
            button_soundOff.setVisible(false);
        } else {
            button_sound.setVisible(false);
            button_soundOff.setVisible(true);
        }
    }

    /**
     * Same pattern as setSound for music, and it also stops or starts the menu music, so a call
     * made only to sync the buttons changes playback as well.
     */
    private void setMusic(boolean b) {
        Constants.isMusicOn = b;
        PrefsLoader.setMusic(b);
        if (b) {
            button_music.setVisible(true);
            button_musicOff.setVisible(false);
        } else {
            button_music.setVisible(false);
            button_musicOff.setVisible(true);
        }
        if (!b) {
            if (AssetLoader.menuMusic.isPlaying()) AssetLoader.menuMusic.stop();
        } else Constants.playMusic(AssetLoader.menuMusic);
    }

    /**
     * Disposes this stage first, then the world and its renderer, and only then switches screens.
     */
    private void menu() {
        dispose();
        gameWorld.dispose();
        gameWorld.getRenderer().dispose();
        Constants.goToScreen(new MainScreen());
    }

    public Stage getStage() {
        return stage;
    }

    public void dispose() {

        stage.dispose();
    }

    /**
     * Shows a banner ad, pauses the world and lays out a centered pause menu: resume on top, then
     * menu, sound and music in one row below it.
     */
    private void pause() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        gameWorld.pause();
        // Lifts every pause-menu control by 10 units; menu, sound and music share the same y,
        // gameHeight / 2 minus half a toggle height minus 20, plus this shift.
        int pauseShift = 10;

        resumeButton.setPosition(gameWidth / 2f - resumeButton.getWidth() / 4f, gameHeight / 1.5f - 10 - resumeButton.getHeight() / 2f + pauseShift);
        button_menu.setPosition(gameWidth / 2f - button_sound.getWidth() - 10, gameHeight / 2 - button_sound.getHeight() / 2 - 20 + pauseShift);
        button_sound.setPosition(gameWidth / 2f - button_menu.getWidth() / 4, gameHeight / 2 - button_musicOff.getHeight() / 2 - 20 + pauseShift);
        button_soundOff.setPosition(gameWidth / 2f - button_menu.getWidth() / 4, gameHeight / 2 - button_musicOff.getHeight() / 2 - 20 + pauseShift);
        button_musicOff.setPosition(gameWidth / 2f + (button_musicOff.getWidth() * (.5f)) + 10, gameHeight / 2 - button_musicOff.getHeight() / 2 - 20 + pauseShift);
        button_music.setPosition(gameWidth / 2f + (button_musicOff.getWidth() * (.5f))+10, gameHeight / 2 - button_musicOff.getHeight() / 2 - 20 + pauseShift);

        // Sets which twin of each toggle is visible from the saved preferences; setMusic also
        // starts or stops the menu music to match.
        setSound(PrefsLoader.getSound());
        setMusic(PrefsLoader.getMusic());
        // Swaps pause for resume and hides the gameplay controls and restart while paused.
        button_pause.setVisible(false);
        resumeButton.setVisible(true);
        button_menu.setVisible(true);
        button_restart.setVisible(false);
        button_jump.setVisible(false);
        button_left.setVisible(false);
        button_right.setVisible(false);
    }

    /**
     * Flags the world for a restart and returns the overlay to the play layout.
     */
    private void restart() {
        gameWorld.setRestart();
        resume();

    }

    /**
     * Builds on pause(): plays a video ad and mutes music for the hint. setMusic(false) also
     * writes the muted state to preferences, so the earlier state is kept in musicEnabled.
     */
    private void showHint() {
        pause();
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_VIDEO_AD);
        //pause music
        if (PrefsLoader.getMusic()) {
            setMusic(false);
            musicEnabled = true;
        }else{
            musicEnabled = false;
        }
        // Moves resume near the bottom center and hides the other pause-menu controls that pause()
        // had shown, leaving resume as the way back.
        resumeButton.setPosition(gameWidth / 2f - 20, 45);
        button_menu.setVisible(false);
        button_restart.setVisible(false);
        button_sound.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);
        button_soundOff.setVisible(false);
        gameWorld.showHint();
    }

    /**
     * Syncs the music state, hides every button, and shows only menu and restart in one row, with
     * restart 40 units to the right of menu (offsets 80 and 40 on the same base x).
     */
    public void gameover() {
        setMusic(PrefsLoader.getMusic());
        setAllVisibility(false);
        button_menu.setVisible(true);
        button_restart.setVisible(true);
        button_restart.setPosition(80 + gameWidth / 1.5f - button_menu.getWidth() * 1.5f - 50, gameHeight / 1.5f - 40 - button_menu.getHeight() / 2f);
        button_menu.setPosition(40 + gameWidth / 1.5f - button_menu.getWidth() * 1.5f - 50, gameHeight / 1.5f - 40 - button_menu.getHeight() / 2f);
    }

    /**
     * Starts from the pause layout so the world is paused and the ad is shown, then overrides it
     * with the level-cleared screen: back, share, like and restart are visible, and the sound,
     * music, menu and replay buttons end hidden.
     */
    public void levelCleared() {
        pause();
        backButton.setVisible(true);
        button_share.setVisible(true);
        likeButton.setVisible(true);
        button_replay.setVisible(true);
        button_restart.setVisible(true);
        button_sound.setVisible(false);
        button_soundOff.setVisible(false);
        button_music.setVisible(false);
        button_musicOff.setVisible(false);

        // Restores restart's scale, matching what resume() does before reusing it.
        button_restart.setScale(.5f);
        button_replay.setVisible(false);
        button_menu.setVisible(false);
        button_menu.setPosition(20 + gameWidth / 1.5f - button_menu.getWidth() * 1.5f - 50, gameHeight / 1.5f - 10 - button_menu.getHeight() / 2f);

        // Resume, restart and like sit in one row at the same y, with x offsets of +100 (plus the
        // gameWidth / 1.5 base), +100 and +60. Share sits 45 units above that row.
        resumeButton.setPosition(100 + gameWidth / 1.5f + 20 - resumeButton.getWidth() / 2f - 18, gameHeight / 1.5f - 10 - resumeButton.getHeight() / 2f - 60);
        button_restart.setPosition(100 + gameWidth / 2f - 12, gameHeight / 1.5f - 10 - resumeButton.getHeight() / 2f - 60);
        likeButton.setPosition(60 + gameWidth / 2f - 17, gameHeight / 1.5f - 10 - resumeButton.getHeight() / 2f - 60);
        button_share.setPosition(40 + gameWidth / 2f - 17, gameHeight / 1.5f - 10 - resumeButton.getHeight() / 2f - 15);
        button_replay.setPosition(85 + gameWidth / 2f - (button_replay.getWidth() * .4f) / 2, (gameHeight / 1.5f - 100) - 30);
    }

    /**
     * Only affects buttons that were added to the buttons list.
     */
    public void setAllVisibility(boolean visibility) {
        for (Button b : buttons)
            b.setVisible(visibility);
    }

    /**
     * Builds the play layout: stops the menu music, clears the ad flag, hides everything, then
     * shows pause and the movement controls. It also undoes replay's dimming and disabled touch
     * and puts menu, resume and restart back where createButtons placed them.
     */
    public void resume() {
        if (AssetLoader.menuMusic.isPlaying()) AssetLoader.menuMusic.stop();
        button_share.setVisible(false);

        Constants.videoAdShown = false;
        likeButton.setVisible(false);
        // Runs after the two explicit hides above, so every listed button ends up hidden before
        // the play controls are shown again.
        setAllVisibility(false);
        button_restart.setScale(.5f);
        button_pause.setVisible(true);
        button_restart.setVisible(false);
        button_left.setVisible(true);
        button_right.setVisible(true);
        button_jump.setVisible(true);
        backButton.setVisible(false);
        button_jump.setTouchable(Touchable.enabled);
        button_left.setTouchable(Touchable.enabled);
        button_right.setTouchable(Touchable.enabled);
        button_pause.setTouchable(Touchable.enabled);
        // Alpha 0.7 is the normal play look; replay() lowers it to 0.3.
        button_left.setColor(1, 1, 1, 0.7f);
        button_right.setColor(1, 1, 1, 0.7f);
        button_jump.setColor(1, 1, 1, 0.7f);
        button_menu.setPosition(gameWidth - (button_menu.getWidth()) * 1.5f - 50, gameHeight - 10 - button_menu.getHeight() / 2f);
        resumeButton.setPosition(gameWidth - resumeButton.getWidth() / 2f - 18, gameHeight - 10 - resumeButton.getHeight() / 2f);
        button_restart.setPosition(gameWidth / 2f - 20, 5);

        // On a coming-soon level only the pause button stays visible, and a touch on the stage
        // opens the store page instead.
        if (gameWorld.comingSoon) {
            setAllVisibility(false);
            button_pause.setVisible(true);
        }
    }

    /**
     * Pre-level state: only the play and back buttons are visible, and play calls resume() when
     * released.
     */
    public void readyLevel() {
        setAllVisibility(false);
        button_playLevel.setVisible(true);
        backButton.setVisible(true);

    }
}
