/*
 * Runs one play session: a state machine over GameState advanced by update(delta) each frame, a
 * Box2D world rebuilt from a Tiled map for each level, and score, time and level bookkeeping kept
 * in PrefsLoader. setRenderer and setInputStage must be called before startLevel and update, since
 * those use the renderer and input stage directly. startLevel loads the map, makes the world with
 * the shared contact listener, builds bodies and objects, then switches to RUNNING. updateRunning
 * steps the simulation until the round ends by a cleared level or a game over, and restart tears
 * down and rebuilds the world in place. The static fields world, firstShoot, comingSoon and
 * startTime are shared with other classes.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.zalvevik.GameObjects.Gulel;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.aManagers.ObjectsManager;
import com.zalvevik.aManagers.ParticlesManager;
import com.zalvevik.hiddenattacks.MainGame;
import com.evrazo.spellgame.managers.ListenerManager;

import java.io.File;

public class GameWorld {

    /**
     * update only acts on READY, MENU, RUNNING and RESTART; in every other state the world and
     * timers stay frozen.
     */
    public enum GameState {
        MENU, READY, RUNNING, HINT, GAMEOVER, LEVEL_CLEARED, HIGHSCORE, PAUSE, RESTART
    }

    public static float startTime = System.currentTimeMillis();
    /**
     * Set when the requested level file is missing; while true, updateRunning skips all
     * simulation, scoring and end checks.
     */
    public static boolean comingSoon = false;

    private GameState currentState;
    private Vector2 gate_position;
    private InputStage inputStage;

    /**
     * Replaced by a new World on every startLevel and restart, so references to an older instance
     * go stale.
     */
    public static World world;

    MapBodyManager mapBodyManager;

    public static int INITIAL_MAP_INDEX = 1;
    public int currentMapIndex = INITIAL_MAP_INDEX;

    private GameRenderer renderer;
    private TiledMap tiledMap;

    private String level_path = "map/test.tmx";
    private String TEST_MAP = "levelBuilder.tmx";

    /**
     * Read once at construction and not refreshed here, so the in-round highscore sound compares
     * against the best stored before this session began.
     */
    private int highscore = PrefsLoader.getHighScore();

    private boolean levelCleared = false;
    public static boolean firstShoot = true;

    public int score = 0;
    private ParticlesManager particlesManager = new ParticlesManager();
    private ObjectsManager objectsManager = new ObjectsManager(this);

    public int tries = 1;
    public static int MAX_TIME = 30;
    public static int BONUS_THRESHOLD_HITS = 7;
    public static float BONUS_TIME = 3.0f;
    /**
     * Static count of restarts; every fifth restart shows an interstitial and resets it to zero.
     */
    private static int restartCount = 0;
    /**
     * Seconds left in the round; counts down by frame delta and only ends the game in NORMAL mode.
     */
    public float time = MAX_TIME;
    public int currentMultiplier = 1;

    public enum GameMode {
        NORMAL, LEVEL, TIMER
    }

    public int currentLevel = 1;

    public float missedShots = 0;
    private boolean shownHighscore = false;
    public int levelStars = 0;
    private boolean highScore = false;

    public GameMode currentMode;

    FileHandle tiled_file;
    private MyContactListener contactListener;

    /**
     * Resets the static flags because they outlive earlier instances; no level is loaded here, so
     * startLevel must follow.
     */
    public GameWorld(String level, float gameWidth, float gameHeight, GameMode mode) {
        firstShoot = true;
        Constants.initColors();
        restartCount = 0;
        comingSoon = false;
        this.currentMode = mode;
        if (isLevelMode())
            currentMapIndex = PrefsLoader.getMapIndex();

        if (AssetLoader.menuMusic.isPlaying())
            AssetLoader.menuMusic.stop();
        contactListener = new MyContactListener(this);
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
    }

    /**
     * Builds the path from the lower-cased name, for example "Level3" becomes "map/level3.tmx"; if
     * that internal file is absent, the levelBuilder map loads instead and comingSoon is raised.
     */
    public void startLevel(String level) {
        if (Constants.isTestingLevels) {
            File mapFolder = new File(Gdx.files.getLocalStoragePath(), "map");
            File levelFile = new File(mapFolder, "level0.tmx");
            level_path = levelFile.getAbsolutePath();
        } else
            level_path = "map/" + level.toLowerCase() + ".tmx";
        // Gravity of 4.8 units per second squared pulls downward on y, and the true flag lets
        // resting bodies sleep.
        world = new World(new Vector2(0, -4.8f), true);
        world.setContactListener(contactListener);
        tiled_file = Gdx.files.internal(level_path);
        if (tiled_file.exists()) {
            tiledMap = new TmxMapLoader().load(level_path);
        } else {
            tiledMap = new TmxMapLoader().load("map/" + TEST_MAP);
            comingSoon = true;
        }
        // loadMap must run before resetObjects, which asks the fresh MapBodyManager to create the
        // map's physics bodies.
        loadMap();
        resetObjects();
        setRunning();
        levelCleared = false;
        renderer.reset(true);
    }

    private void loadMap() {
        mapBodyManager = new MapBodyManager(100,
                Gdx.files.internal("map/materials.json"), 1);
    }

    public void showHint() {
        currentState = GameState.HINT;
    }

    /**
     * The input stage is updated in every state, including PAUSE and GAMEOVER, so menus stay
     * responsive while gameplay is frozen.
     */
    public void update(float delta) {
        inputStage.update(delta);
        switch (currentState) {
            case READY:
            case MENU:
                updateReady(delta);
                break;
            case RUNNING:
                updateRunning(delta);
                break;
            case RESTART:
                restart();
                break;
        }
    }

    private void updateReady(float delta) {
    }

    /**
     * Clamps delta so a long frame costs at most 0.15 seconds of timer; a 0.5 second hitch removes
     * only 0.15. Physics always advances one fixed 0.0167 step per frame regardless of delta.
     */
    public void updateRunning(float delta) {
        if (delta > .15f)
            delta = .15f;
        if (!comingSoon) {

            time -= delta;
            objectsManager.update(delta);
            particlesManager.update(delta);
            world.step(0.0167f, 6, 2);
            // When the objects manager reports zero bodies left, the level counts as cleared in
            // any mode.
            if (objectsManager.bodyCount == 0)
                setLevelCleared();
            // The highscore != 0 check keeps the sound from playing on a first-ever game, and
            // shownHighscore limits it to once per round.
            if (isNormalMode() && !shownHighscore && highscore != 0
                    && score > highscore) {
                shownHighscore = true;
                Constants.playSound(AssetLoader.highscore_sound);
            }
            // NORMAL ends when the timer runs out; LEVEL ends when the sling is empty and the map
            // is not cleared; TIMER has no game-over branch here.
            if (isNormalMode() && time <= 0)
                setGameOver();
            else if (isLevelMode() && !objectsManager.isMapCleared
                    && Gulel.isEmpty)
                setGameOver();

        }
    }

    public void addScore(int increment) {
        score += increment;
    }

    public void setRunning() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        currentState = GameState.RUNNING;
    }

    public void ready() {
        currentState = GameState.READY;
        renderer.prepareTransition(0, 0, 0, 1f);
    }

    public void setRestart() {
        currentState = GameState.RESTART;
    }

    public void setGameOver() {
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_BANNER_AD);
        // The comparison runs before PrefsLoader.setHighScore(score), so isHighScore reflects the
        // best stored before this round; the upload that follows reads the value after saving.
        if (PrefsLoader.getHighScore() < score)
            setHighScore();
        currentState = GameState.GAMEOVER;
        inputStage.gameover();
        PrefsLoader.setHighScore(score);
        Constants.playSound(AssetLoader.level_lost_sound);
        MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        Constants.uploadScore(PrefsLoader.getFBId(),
                PrefsLoader.getUserName(), PrefsLoader.getAccessToken(),
                PrefsLoader.getHighScore());
        MainGame.listenerManager.call(ListenerManager.ListenerType.GAMECENTER_POST_SCORE);
    }

    public boolean isGameOver() {
        return currentState == GameState.GAMEOVER;
    }

    public boolean isShowingHint() {
        return currentState == GameState.HINT;
    }

    public void dispose() {
        world.dispose();
        particlesManager.dispose();
        tiledMap.dispose();
    }

    /**
     * Destroys map bodies and objects while the current world still exists; restart calls this
     * before disposing the world.
     */
    public void clearAll() {
        mapBodyManager.destroyPhysics();
        objectsManager.clearAll();
    }

    /**
     * Order matters: bodies are cleared in the old world, the world is disposed and recreated with
     * the contact listener reattached, and only then does resetObjects build new bodies into it.
     */
    public void restart() {
        shownHighscore = false;
        currentMapIndex = INITIAL_MAP_INDEX;
        if (isLevelMode())
            currentMapIndex = PrefsLoader.getMapIndex();

        firstShoot = true;
        levelCleared = false;
        currentMultiplier = 1;
        clearAll();

        missedShots = 0;
        time = MAX_TIME;
        world.dispose();
        world = new World(new Vector2(0, -4.8f), true);
        world.setContactListener(contactListener);
        resetObjects();
        highScore = false;
        renderer.reset(true);
        restartCount++;
        // With the counter starting at zero, the fifth restart makes it 5, shows the interstitial
        // and sets it back to zero.
        if (restartCount > 4) {
            restartCount = 0;
            MainGame.listenerManager.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
        }
        world.clearForces();
        setRunning();
    }

    /**
     * In LEVEL mode the score carries over from the stored level score instead of starting at
     * zero, and the level number comes from PrefsLoader.
     */
    private void resetObjects() {
        score = 0;
        if (isLevelMode()) {
            score = PrefsLoader.getLevelScore();
            currentLevel = PrefsLoader.getLevel();
        }
        missedShots = 0;
        startTime = System.currentTimeMillis();
        // The objects manager is reset before map physics and objects are created so the new
        // bodies are counted from a clean state.
        objectsManager.reset(this);
        mapBodyManager.createPhysics(tiledMap, "physics_obj");
        objectsManager.createObjects();
        particlesManager.reset();
    }

    public boolean isReady() {
        return currentState == GameState.READY;
    }

    public boolean isLevelClearedState() {
        return currentState == GameState.LEVEL_CLEARED;
    }

    public boolean isHighScore() {
        return highScore;
    }

    private void setHighScore() {
        highScore = true;
    }

    public boolean isMenu() {
        return currentState == GameState.MENU;
    }

    public boolean isRunning() {
        return currentState == GameState.RUNNING;
    }

    public boolean isPaused() {
        return currentState == GameState.PAUSE;
    }

    public void setRenderer(GameRenderer renderer) {
        this.renderer = renderer;
    }

    public TiledMap getTiledMap() {
        return tiledMap;
    }

    public World getWorld() {
        return world;
    }

    public InputStage getInputStage() {
        return inputStage;
    }

    public void setInputStage(InputStage inputStage) {
        this.inputStage = inputStage;
    }

    public void pause() {
        currentState = GameState.PAUSE;
    }

    public GameRenderer getRenderer() {
        return renderer;
    }

    public Vector2 getGate_position() {
        return gate_position;
    }

    public void setGate_position(Vector2 gate_position) {
        this.gate_position = gate_position;
    }

    /**
     * Saves the running score and the next level number, so clearing level 3 stores 4 for the next
     * startLevel or restart.
     */
    public void setLevelCleared() {
        levelCleared = true;
        inputStage.levelCleared();
        currentState = GameState.LEVEL_CLEARED;
        PrefsLoader.setLevelScore(score);
        PrefsLoader.saveLevel(currentLevel + 1);
        Constants.playSound(AssetLoader.level_cleared_sound);
    }

    public MapBodyManager getMapBodyManager() {
        return mapBodyManager;
    }

    public ObjectsManager getObjectsManager() {
        return objectsManager;
    }

    public GameState getCurrentState() {
        return currentState;
    }

    public boolean isLevelCleared() {
        return levelCleared;
    }

    public int getScore() {
        return score;
    }

    public ParticlesManager getParticlesManager() {
        return particlesManager;
    }

    public GameMode getCurrentMode() {
        return currentMode;
    }

    public boolean isLevelMode() {
        return currentMode == GameMode.LEVEL;
    }

    public boolean isNormalMode() {
        return currentMode == GameMode.NORMAL;
    }

    public boolean isTimerMode() {
        return currentMode == GameMode.TIMER;
    }
}
