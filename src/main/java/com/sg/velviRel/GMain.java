/*
 * Boots the game and builds two slide-in quit dialogs as static overlays. create() sets up the
 * stage, loads saved settings and sounds, opens the logo screen, and polls key code 67 every
 * frame. On each new press it runs whatever Runnable was last handed to Util.addExit. exitAll()
 * builds a quit-the-app dialog and gameExit() builds an in-level pause dialog with score and task
 * progress. Both share the lazily built dim overlay `shape` and the regions fetched by load(), and
 * both register a dismiss Runnable so the key poll can close them.
 */
package com.sg.velviRel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GDirectedGame;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.LogoScreen;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.UseSound;
import com.sg.velviRel.gameLogic.ui.DiscountGift;
import com.sg.velviRel.gameLogic.ui.LessLife;

public class GMain extends GDirectedGame {
	/**
	 * Static handle to the instance, assigned in the constructor; it holds the most recently
	 * constructed GMain.
	 */
	public static GMain me;
	public static final int gameWidth = 480;
	/**
	 * Virtual stage height, 848, paired with the 480 width passed to GStage.init.
	 */
	public static final int gameHeight = 4 * 212;
	/**
	 * Device pixel size read in create(), unlike the fixed virtual gameWidth and gameHeight.
	 */
	public static float screenWidth;
	public static float screenHeight;
	/**
	 * This and the other regions below are null until load() first runs; exitAll() and gameExit()
	 * call load() before using them.
	 */
	public static TextureRegion scoreNumRegion;
	public static TextureRegion taskNumRegion;
	public static TextureRegion starRegion;
	public static Group gameExitGroup;
	public static TextureRegion chaRegion;
	public static TextureRegion gouRegion;
	public static TextureRegion frameRegion;

	public static TextureRegion exitBan;
	public static TextureRegion exitWordRegion;
	public static TextureRegion jixuRegion;
	public static TextureRegion endRegion;
	public static TextureRegion closeRegion;
	public static TextureRegion blueBgRegion;
	public static TextureRegion redBgRegion;

	public static TextureRegion charRegion;
	/**
	 * Rebuilt on every exitAll() call, so it always refers to the latest quit dialog.
	 */
	public static Group exitGroup;

	@Override
	public void create() {
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		Gdx.input.setInputProcessor(inputMultiplexer);
		GStage.init(gameWidth, gameHeight, 0, 0, null);

		// Global.init() runs before the sound calls because changeMusic and changeSound read
		// Global.isMusicOpen and Global.isSoundOpen.
		Global.init();
		UseSound.loadPublicSound();
		UseSound.changeMusic(Global.isMusicOpen);
		UseSound.changeSound(Global.isSoundOpen);
		// Called here with false; the end button in exitAll() calls the same method with true and
		// a delay in milliseconds.
		GMessage.notification(false, 0, 0L);
		setScreen(new LogoScreen());
		// runs the registered exit action once per press of key code 67
		GStage.registerUpdateService("deviceKeyUpdate", new GStage.GUpdateService() {
			// Edge latch: holding the key fires the exit action once, and the latch clears only on
			// a frame where the key is up.
			private boolean isKeyPressed = false;

			@Override
			public boolean update(float delta) {
				if (!isKeyPressed && GScreen.isKeyPressed(67)) {
					isKeyPressed = true;
					// While Util.isExit() is true nothing runs; the latch stays set, so the action
					// cannot fire again until the key is released and pressed anew.
					if (Util.isExit()) {
						return false;
					}
					System.out.println("GUpdateService().update():Key");
					// Runs the Runnable most recently registered by exitAll() or gameExit(), which
					// removes that dialog; a null result is skipped.
					Runnable runnable = Util.getExit();
					if (runnable != null) {
						runnable.run();
					}
				}
				if (!GScreen.isKeyPressed(67)) {
					isKeyPressed = false;
				}
				return false;
			}
		});
	}

	public static void load() {
		// The overlay is created once and reused: a 60%-opaque black rectangle covering the whole
		// 480x848 stage. The regions below are fetched again on every call.
		if (shape == null) {
			shape = new ShapeActor();
			shape.setSize(gameWidth, gameHeight);
			shape.setColor(0, 0, 0, 0.6f);
		}

		exitBan = GAssetsManager.getTextureRegion("tishiban.png");
		exitWordRegion = GAssetsManager.getAtlasRegion("ui.pack", "tuichutishi");
		charRegion = GAssetsManager.getTextureRegion("141.png");
		// Cut from the top-left 77x32 pixels of charRegion instead of being loaded as its own
		// asset.
		jixuRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 0, 77, 32);
		endRegion = GAssetsManager.getAtlasRegion("ui.pack", "gameover");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "30");
		redBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "01");
		blueBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "02a");
		gouRegion = GAssetsManager.getAtlasRegion("ui.pack", "gou");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "cha");
		starRegion = GAssetsManager.getAtlasRegion("ui.pack", "68");
		scoreNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi9");
		taskNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi11");
		frameRegion = GAssetsManager.getAtlasRegion("ui.pack", "12");

	}

	public GMain() {
		me = this;
	}

	public static void exit() {

		GMessage.exit();
	}

	public static ShapeActor shape;

	public static void exitAll() {

		// Registered before the dialog is built so the device key poll in create() can dismiss it
		// by removing the group and overlay.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				exitGroup.remove();
				if (shape != null) {
					shape.remove();
				}
			}
		});
		exitGroup = new Group();
		// Starts at y = gameHeight (848) and is animated toward 0 by the actions added at the end.
		exitGroup.setPosition(0, gameHeight);
		exitGroup.setSize(gameWidth, gameHeight);
		load();
		// The overlay is added to the top layer before exitGroup, which is added last.
		GStage.addToLayer(GLayer.top, shape);
		TextureActor exitBoard = new TextureActor(exitBan);
		exitBoard.setPosition(0, 240);
		exitGroup.addActor(exitBoard);

		TextureActor exitWord = new TextureActor(exitWordRegion);
		// Centred on x = 240, half of gameWidth.
		exitWord.setPosition(240 - exitWord.getWidth() / 2, 380);
		exitGroup.addActor(exitWord);

		// 继续游戏
		ScaleButton nextButton = new ScaleButton();
		nextButton.setSize(171, 68);
		nextButton.addActor(new TextureActor(redBgRegion));
		nextButton.addActor(new TextureActor(jixuRegion), 45, 10);
		nextButton.setPosition(240 - nextButton.getWidth() / 2, 450);
		exitGroup.addActor(nextButton);
		nextButton.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit();
				GSound.playSound("button.mp3");
				exitGroup.remove();
				if (shape != null) {
					shape.remove();
				}
				return true;
			}
		});

		// 结束游戏
		ScaleButton endButton = new ScaleButton();
		endButton.setSize(171, 68);
		endButton.addActor(new TextureActor(blueBgRegion));
		endButton.addActor(new TextureActor(endRegion), 25, 10);
		// Uses nextButton's width; both buttons are sized 171, so this centres endButton the same
		// way.
		endButton.setPosition(240 - nextButton.getWidth() / 2, 480);
		exitGroup.addActor(endButton);
		endButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				System.out.println("生命开关是否启动：" + LessLife.isRemind + ":::" + System.currentTimeMillis());
				if (LessLife.isRemind && Global.life < Global.life_max) {
					// The delay is (missing lives − 1) five-minute steps plus Global.time(300000).
					// With life_max 5 and life 2 that is 2 × 300000 = 600000 ms, plus that call's
					// result.
					GMessage.notification(true, 0, (Global.life_max - Global.life - 1) * 5 * 60000L + Global.time(5 * 60000L));
				}
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The gift is shown only when myRank is above 20 and showGiftOnExit is set. System.exit(0)
				// follows in the same call either way.
				if (Global.myRank > 20 && GMain.showGiftOnExit)
					DiscountGift.show().sevenGift(null);
				if (shape != null) {
					shape.remove();
				}
				// Terminates the JVM in the same call, after the optional gift call and the
				// overlay removal.
				System.exit(0);
			}
		});

		// 关闭按钮
		TextureActor close = new TextureActor(closeRegion);
		close.setPosition(430, 270);
		exitGroup.addActor(close);
		close.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit();
				GSound.playSound("button.mp3");
				if (shape != null) {
					shape.remove();
				}
				exitGroup.remove();

				return true;
			}
		});

		// Slides in over 0.2 s with pow2In to (0, 0), then runs a second 0.2 s damp3 move to (0,
		// -20).
		Action move = CustomActions.goTo(0, 0, 0.2f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, -20, 0.2f, CustomActions.damp3);
		exitGroup.addAction(Actions.sequence(move, damp));

		GStage.addToLayer(GLayer.top, exitGroup);
	}

	public static void gameExit() {

		// Undoes everything the lines after it set up: removes the dialog and overlay, unpauses
		// the rank and restores music and sound.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				gameExitGroup.remove();
				if (shape != null) {
					shape.remove();
				}
				GameRank.isPaused = false;
				GSound.playMusic();
				GSound.resumeSound();
				System.err.println("GMain.gameExit.exit.................");
			}
		});
		// Pauses play and audio before the dialog is built; the continue and close buttons and the
		// registered Runnable each reverse these four settings.
		GameRank.isPaused = true;
		GSound.pauseMusic();
		GSound.stopSound();
		gameExitGroup = new Group();
		gameExitGroup.setPosition(0, gameHeight);
		gameExitGroup.setSize(gameWidth, gameHeight);
		load();
		GStage.addToLayer(GLayer.top, shape);
		TextureActor exitBoard = new TextureActor(exitBan);
		exitBoard.setPosition(0, 240);
		gameExitGroup.addActor(exitBoard);

		TextureActor exitWord = new TextureActor(exitWordRegion);
		exitWord.setPosition(240 - exitWord.getWidth() / 2, 340);
		gameExitGroup.addActor(exitWord);

		// Text is "score/target", e.g. 1200/3000, where the target is the first entry of
		// rankData.scores.
		GNumSprite scoreNum = new GNumSprite(scoreNumRegion, GameRank.score + "/" + GameRank.rankData.scores[0], "/", -5, 4);
		scoreNum.setPosition(240, 410);
		gameExitGroup.addActor(scoreNum);
		TextureActor starActor = new TextureActor(starRegion);
		// x = 240 − half the number's width − star width; with a 100-wide number and a 30-wide
		// star that is 160.
		starActor.setPosition(240 - scoreNum.getWidth() / 2 - starActor.getWidth(), 390);
		gameExitGroup.addActor(starActor);

		String taskText = GameRank.task.toString();
		// Task text is parsed as comma-separated name:value entries, e.g. "a:3,b:5" gives two.
		// Nothing is drawn when the text is empty or contains "star:".
		if (taskText.length() > 0 && !taskText.contains("star:")) {
			// One sprite is shared by all entries; draw() resets its number and position for each
			// entry before drawing it.
			final GNumSprite numSprite = new GNumSprite(taskNumRegion, 0, "/", -4, 3);
			final String[] tasks = taskText.split(",");
			Actor actor = new Actor() {
				int offsetX = 67;
				// Integer shift that centres the row: 3 tasks give 67·2/2 = 67, 2 tasks give 67/2
				// = 33, and 1 task gives 0.
				int startX = offsetX * (tasks.length - 1) / 2;
				TextureRegion item[] = new TextureRegion[tasks.length];
				String itemDis[] = new String[tasks.length];
				{
					for (int j = 0; j < tasks.length; j++) {
						String[] pair = tasks[j].split(":");
						// Every entry needs a ':'. Without one, pair[1] throws
						// ArrayIndexOutOfBoundsException. The icon name is the task name with "a"
						// appended.
						item[j] = GAssetsManager.getAtlasRegion("ui.pack", pair[0] + "a");
						itemDis[j] = pair[1];
					}
				}

				@Override
				public void draw(SpriteBatch batch, float parentAlpha) {
					batch.draw(frameRegion, getX(), getY());
					float x = getX() + 119;
					float y = getY() + 12;
					// Each entry draws its icon at x − 30 − startX, its count 52 above, and a tick
					// or cross; x then advances 67, starting from getX() + 119.
					for (int j = 0; j < tasks.length; j++) {
						batch.draw(item[j], x - 30 - startX, y);
						numSprite.setNum(itemDis[j]);
						numSprite.setPosition(x - startX, 52 + y);
						// Task type 7 draws icons and tick/cross marks but no counts.
						if (GameRank.rankData.taskType != 7) {
							numSprite.draw(batch, parentAlpha);
						}
						if (GameRank.task.isCompleted(j)) {
							batch.draw(gouRegion, x - startX + 5, y + 30);
						} else {
							batch.draw(chaRegion, x - startX + 5, y + 30);
						}
						x += offsetX;
					}
				}
			};
			actor.setPosition(122, 450);
			gameExitGroup.addActor(actor);
		}
		// Tick when the score has reached the first target, otherwise cross. Either one is placed
		// 5 px right of half the number width from x = 240.
		if (GameRank.score >= GameRank.rankData.scores[0]) {
			TextureActor gou = new TextureActor(gouRegion);
			gou.setPosition(240 + scoreNum.getWidth() / 2 + 5, 400);
			gameExitGroup.addActor(gou);
		} else {
			TextureActor cha = new TextureActor(chaRegion);
			cha.setPosition(240 + scoreNum.getWidth() / 2 + 5, 400);
			gameExitGroup.addActor(cha);
		}

		// 继续游戏
		ScaleButton nextButton = new ScaleButton();
		nextButton.setSize(171, 68);
		nextButton.addActor(new TextureActor(blueBgRegion));
		nextButton.addActor(new TextureActor(jixuRegion), 45, 10);
		// The buttons sit side by side at x = 50 and x = 260; 50 + 171 = 221 leaves a 39 px gap.
		nextButton.setPosition(50, 560);
		gameExitGroup.addActor(nextButton);
		// ClickListener fires on release over the button, whereas the close icon reacts on
		// touchDown.
		nextButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.getExit();
				GSound.playSound("button.mp3");
				if (shape != null) {
					shape.remove();
				}
				gameExitGroup.remove();
				GameRank.isPaused = false;
				GSound.playMusic();
				GSound.resumeSound();
			}
		});

		// 结束游戏
		ScaleButton endGameButton = new ScaleButton();
		endGameButton.setSize(171, 68);
		endGameButton.addActor(new TextureActor(redBgRegion));
		endGameButton.addActor(new TextureActor(endRegion), 25, 12);
		endGameButton.setPosition(260, 560);
		gameExitGroup.addActor(endGameButton);
		endGameButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				Util.getExit();
				GSound.playSound("button.mp3");
				// Slides the group back to y = gameHeight over 0.2 s and waits 0.3 s. Only then
				// does it remove the overlay and group and call GameMap.gameLoss(). isPaused and
				// the paused audio are not restored on this path.
				Action move = Actions.moveTo(0, gameHeight, 0.2f);
				Action delay = Actions.delay(0.3f);
				Action end = Actions.run(new Runnable() {

					@Override
					public void run() {
						if (shape != null) {
							shape.remove();
						}
						gameExitGroup.remove();
						GameMap.gameLoss();
					}
				});
				gameExitGroup.addAction(Actions.sequence(move, delay, end));
			}

		});

		// 关闭按钮
		TextureActor close = new TextureActor(closeRegion);
		close.setPosition(430, 270);
		gameExitGroup.addActor(close);
		close.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit();
				GSound.playSound("button.mp3");
				if (shape != null) {
					shape.remove();
				}
				gameExitGroup.remove();
				GameRank.isPaused = false;
				GSound.playMusic();
				GSound.resumeSound();

				return true;
			}
		});

		Action move = CustomActions.goTo(0, 0, 0.2f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, -20, 0.2f, CustomActions.damp3);
		gameExitGroup.addAction(Actions.sequence(move, damp));

		GStage.addToLayer(GLayer.top, gameExitGroup);
	}

	/**
	 * Read only by the end button's touchUp in exitAll(), together with Global.myRank > 20;
	 * defaults to false.
	 */
	public static boolean showGiftOnExit = false;
}
