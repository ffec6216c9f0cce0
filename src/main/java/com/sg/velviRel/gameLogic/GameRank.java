/*
 * GameRank is the screen that runs one match-3 rank (level). loadAssets queues this rank's
 * atlases, background, music, sounds and animation data. init fetches them and builds the
 * background, then inGame adds the tip and item groups and calls reset. reset rebuilds the map,
 * task, UI and tutorial script, and 1.8 s later either starts play through begin or shows the task
 * tip. Most gameplay state is static and shared with other classes through these members: the map,
 * the task, score, combo and the time and step counters. render counts the time limit down, and
 * endGame slides the board away before showing the victory or fail UI.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XParticle;
import com.sg.velviRel.core.script.GEvent;
import com.sg.velviRel.core.script.GEvent_Tree;
import com.sg.velviRel.core.script.GParser;
import com.sg.velviRel.core.script.GScript;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.define.Tasks;
import com.sg.velviRel.gameLogic.define.UseSound;
import com.sg.velviRel.gameLogic.tile.AutoTile;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.tile.Tile;
import com.sg.velviRel.gameLogic.ui.FailUI;
import com.sg.velviRel.gameLogic.ui.GameUI;
import com.sg.velviRel.gameLogic.ui.ItemGroup;
import com.sg.velviRel.gameLogic.ui.TaskTipUI;
import com.sg.velviRel.gameLogic.ui.Tip;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

public class GameRank extends GScreen {
	/**
	 * Picks the rank data, the background image count and the tutorial script file
	 * script/rank<mapID>.json.
	 */
	public int mapID;
	public static GameMap map;
	public static ItemGroup itemGroup;

	public boolean activeScript;
	public GScript script;

	/**
	 * Once true, the script parser ignores every command; in this file only reset sets it back to
	 * false.
	 */
	boolean isSkipped;
	private TextureActor bgActor;

	public static TextureAtlas tileAtlas;
	public static TextureAtlas animationAtlas;
	public static TextureAtlas effectAtlas;

	public static GNumSprite timeNum;
	public static TextureRegion numRegion;
	private TextureRegion timeNumRegion;

	/**
	 * Static, so it outlives the screen; the one-argument constructor clears it and the
	 * two-argument one overrides it.
	 */
	public static boolean isChallenge;
	/**
	 * True from reset until begin; while true, render does not count down timeCount.
	 */
	public static boolean isPaused;
	public static Group tipGroup;
	boolean paused;

	public static TextureAtlas autoTile;

	public static GameUI gameUI;
	public static Tasks.TaskListener task;
	public static TaskTipUI taskTip;

	public static int steps;
	public static float timeCount;
	/**
	 * Starts at 1, rises with each nonzero countScore and returns to 1 through resetCombo.
	 */
	public static int comboNum = 1;
	
	/**
	 * Each number sprite from showNumber adds to it, either when the sprite lands or at once
	 * during bonus time.
	 */
	public static int score;
	public static int stepGift;

	public static boolean isBossRank;

	public static Data.RankData rankData;

	public static int stepCount;
	/**
	 * endGame's action uses delay as its timer and index as its phase: 0 slides the board out, 1
	 * shows the result and 2 means done; reset sets index back to 0.
	 */
	private float delay = 0;
	private int index = 0;
	private String bgMusicName = "bgm3.ogg";
	float waitTime;
	/**
	 * Time gathered by reset's start action, set back to 0 once it passes 1.8 s.
	 */
	float time = 0;
	/**
	 * Last constructed instance, reachable from static code.
	 */
	public static GameRank me;
	public String bgName = "bg1.jpg";

	public GameRank(int mapID) {
		me = this;
		this.mapID = mapID;
		isChallenge = false;
	}

	public GameRank(int mapID, boolean challenge) {
		this(mapID);
		isChallenge = challenge;
	}

	/**
	 * Builds the background name from Global.getImageCount(mapID); a count of 3 gives "bg3.png",
	 * which replaces the default "bg1.jpg". rankData is fetched here, so this must run before
	 * reset reads it. The animation list must stay identical to the one in dispose.
	 */
	public void loadAssets() {
		bgName = "bg" + Global.getImageCount(mapID) + ".png";

		rankData = Data.getRankData(mapID);
		GAssetsManager.loadTextureAtlas("tile.pack");
		GAssetsManager.loadTextureAtlas("animationAtlas.pack");
		GAssetsManager.loadTextureAtlas("ui.pack");
		GAssetsManager.loadTextureAtlas("autoTile.pack");
		GAssetsManager.loadTexture(bgName);
		GAssetsManager.loadMusic(bgMusicName);

		UseSound.loadGameRankSound();

		String[] animation = { "i002", "i004", "i005", "i006", "i007", "i008",
				"i009", "i010", "i011", "i022", "i026", "i030" };

		for (int i = 0; i < animation.length; i++) {
			GAssetsManager.loadGameData(animation[i], Util.animationLoad);
		}
		GAssetsManager.loadGameData("panda", Util.animationLoad);

	}

	/**
	 * Undoes loadAssets name by name, then writes the save data through Global.saveWrite.
	 */
	public void dispose() {
		map.dispose();
		gameUI = null;
		GAssetsManager.unloadTextureAtlas("tile.pack");
		GAssetsManager.unloadTextureAtlas("animationAtlas.pack");
		GAssetsManager.unloadTextureAtlas("ui.pack");
		GAssetsManager.unloadTextureAtlas("autoTile.pack");
		GAssetsManager.unloadTexture(bgName);
		GSound.unloadMusic(bgMusicName);
		UseSound.unloadGameRankSound();
		String[] animation = { "i002", "i004", "i005", "i006", "i007", "i008",
				"i009", "i010", "i011", "i022", "i026", "i030" };
		for (int i = 0; i < animation.length; i++) {
			GAssetsManager.unload(animation[i]);
		}
		GAssetsManager.unload("panda");
		Global.saveWrite();
	}

	/**
	 * The AutoTile texture and the CandyTile selection effect are set before inGame runs, because
	 * inGame goes on to build the map.
	 */
	public void init() {

		autoTile = GAssetsManager.getTextureAtlas("autoTile.pack");
		AutoTile.setTexture(autoTile);

		effectAtlas = GAssetsManager.getTextureAtlas("effect.pack");
		tileAtlas = GAssetsManager.getTextureAtlas("tile.pack");
		animationAtlas = GAssetsManager.getTextureAtlas("animationAtlas.pack");
		numRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi5");
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi7");

		timeNum = new GNumSprite(timeNumRegion, 9, -9);

		// Every CandyTile shares one static selection particle effect taken from effect.pack.
		CandyTile.select = XParticle.getInstance("select", effectAtlas)
				.getEffect();

		TextureRegion bgRegion = GAssetsManager.getTextureRegion(bgName);
		bgActor = new TextureActor(bgRegion);
		// The background sits on the bottom layer and also hosts the timed actions of reset and
		// endGame.
		GStage.addToLayer(GLayer.bottom, bgActor);

		initSound();

		inGame();
	}

	public void inGame() {
		System.err.println("GameRank.inGame.......");
		// The tip group goes on the ui layer and the item group on the sprite layer; both are
		// static, so other classes can reach them.
		tipGroup = new Group();
		GStage.addToLayer(GLayer.ui, tipGroup);

		itemGroup = new ItemGroup();
		GStage.addToLayer(GLayer.sprite, itemGroup);

		reset();
	}

	/**
	 * Restores the per-rank counters from rankData, so a restart begins with the full time limit
	 * and step count.
	 */
	public void reset() {
		Util.clearExitArray();
		isSkipped = false;
		isPaused = true;
		activeScript = false;
		score = 0;
		stepGift = 0;
		timeCount = rankData.time;
		stepCount = rankData.steps;
		steps = 0;
		index = 0;

		// Clears the previous map and takes it off the stage before making a new one, so only one
		// board stays on the sprite layer.
		if (map != null) {
			map.clear();
			map.remove();
		}

		map = new GameMap(rankData.rankName);
		map.setPosition(500, 220);

		// The map starts at x=500, waits 0.8 s, moves to the centred x=(gameWidth -
		// maxWidth*tileW)/2, then eases 20 px further right; with a width of 480, 9 columns and 50
		// px tiles that is 15, then 35.
		Action move = CustomActions.goTo((GMain.gameWidth - map.maxWidth * GameMap.tileW) / 2, 220,
				0.5f, Interpolation.pow2In);
		Action damp = CustomActions.goTo((GMain.gameWidth - map.maxWidth * GameMap.tileW) / 2 + 20,
				220, 0.5f, CustomActions.damp3);
		map.addAction(Actions.sequence(Actions.delay(.8f), move, damp));

		GStage.addToLayer(GLayer.sprite, map);

		// Music plays only on non-boss ranks.
		if (isBossRank == false) {
			GSound.playMusic();
			GSound.setMusicVolume(0.6f);
		}

		task = Tasks.getTask(rankData.task);

		// The UI survives restarts: it is re-initialised if it exists and created and added to the
		// map layer only the first time.
		if (GameRank.gameUI != null)
			GameRank.gameUI.init();
		else {
			GameRank.gameUI = new GameUI();
			GStage.addToLayer(GLayer.map, GameRank.gameUI);
		}

		if (taskTip == null)
			taskTip = new TaskTipUI();

		initScript();

		// Runs every frame and returns false until more than 1.8 s have passed, then acts once and
		// returns true, so the stage drops the action.
		bgActor.addAction(new Action() {
			@Override
			public boolean act(float delta) {

				boolean end = true;
				time += delta;
				if (time > 1.8f) {
					time = 0;
					// When true, the tutorial script is bound to the map and play starts;
					// otherwise the task tip is shown and Tip.isEnd is set, and begin is not
					// called here.
					if (isShowTaskTip()) {
						System.err.println("GameRank.reset.act........");
						Tutorial.bindScript(map, script);
						begin();
					} else {
						GStage.addToLayer(GLayer.ui, taskTip);
						taskTip.show();
						Tip.isEnd = true;
					}
				} else
					end = false;
				return end;

			}

		});

	}

	/**
	 * Returns true at once when Global.myRank < 6 and curRank equals vars[0]+1. Otherwise it is
	 * true only for a listed rank whose value matches; curRank 21 with vars[0]=8 gives 9, so true.
	 * Any other rank gives false.
	 */
	public boolean isShowTaskTip() {
		boolean isShow = true;
		if (Global.myRank >= 6 || RankChoose.curRank != CustomVar.vars[0] + 1) {
			switch (RankChoose.curRank) {
			case 11:
				if (CustomVar.vars[0] + 1 != 7) {
					isShow = false;
				}
				break;
			case 21:
				if (CustomVar.vars[0] + 1 != 9) {
					isShow = false;
				}
				break;
			case 25:
				if (CustomVar.vars[0] + 1 != 10) {
					isShow = false;
				}
				break;
			case 51:
				if (CustomVar.vars[0] + 1 != 11) {
					isShow = false;
				}
				break;
			case 66:
				if (CustomVar.vars[0] + 1 != 12) {
					isShow = false;
				}
				break;
			case 81:
				if (CustomVar.vars[0] + 1 != 13) {
					isShow = false;
				}
				break;
			case 96:
				if (CustomVar.vars[0] + 1 != 14) {
					isShow = false;
				}
				break;
			case 111:
				if (CustomVar.vars[0] + 1 != 15) {
					isShow = false;
				}
				break;
			case 156:
				if (CustomVar.vars[0] + 1 != 16) {
					isShow = false;
				}
				break;
			case 186:
				if (CustomVar.vars[0] + 1 != 17) {
					isShow = false;
				}
				break;
			case 201:
				if (CustomVar.vars[0] + 1 != 8) {
					isShow = false;
				}
				break;
			default:
				isShow = false;
				break;
			}
		}
		return isShow;
	}

	/**
	 * True only when curRank is one of the listed ranks and vars[1]+1 equals that rank's value;
	 * curRank 36 needs vars[1]=2. Any other rank gives false.
	 */
	public boolean isShowTV() {
		boolean isShow = true;
		switch (RankChoose.curRank) {
		case 11:
			if (CustomVar.vars[1] + 1 != 1) {
				isShow = false;
			}
			break;
		case 21:
			if (CustomVar.vars[1] + 1 != 2) {
				isShow = false;
			}
			break;
		case 36:
			if (CustomVar.vars[1] + 1 != 3) {
				isShow = false;
			}
			break;
		case 51:
			if (CustomVar.vars[1] + 1 != 4) {
				isShow = false;
			}
			break;
		case 66:
			if (CustomVar.vars[1] + 1 != 5) {
				isShow = false;
			}
			break;
		case 81:
			if (CustomVar.vars[1] + 1 != 6) {
				isShow = false;
			}
			break;
		case 96:
			if (CustomVar.vars[1] + 1 != 7) {
				isShow = false;
			}
			break;
		case 111:
			if (CustomVar.vars[1] + 1 != 8) {
				isShow = false;
			}
			break;
		case 126:
			if (CustomVar.vars[1] + 1 != 9) {
				isShow = false;
			}
			break;
		case 141:
			if (CustomVar.vars[1] + 1 != 10) {
				isShow = false;
			}
			break;
		case 156:
			if (CustomVar.vars[1] + 1 != 11) {
				isShow = false;
			}
			break;
		case 171:
			if (CustomVar.vars[1] + 1 != 12) {
				isShow = false;
			}
			break;
		case 186:
			if (CustomVar.vars[1] + 1 != 13) {
				isShow = false;
			}
			break;
		default:
			isShow = false;
			break;
		}
		return isShow;
	}

	/**
	 * Same shape, using vars[2]: curRank 10 needs vars[2]=0 and curRank 200 needs 13; any other
	 * rank gives false.
	 */
	public boolean isShowEnd() {
		boolean isShow = true;
		switch (RankChoose.curRank) {
		case 10:
			if (CustomVar.vars[2] + 1 != 1) {
				isShow = false;
			}
			break;
		case 20:
			if (CustomVar.vars[2] + 1 != 2) {
				isShow = false;
			}
			break;
		case 32:
			if (CustomVar.vars[2] + 1 != 3) {
				isShow = false;
			}
			break;
		case 50:
			if (CustomVar.vars[2] + 1 != 4) {
				isShow = false;
			}
			break;
		case 65:
			if (CustomVar.vars[2] + 1 != 5) {
				isShow = false;
			}
			break;
		case 80:
			if (CustomVar.vars[2] + 1 != 6) {
				isShow = false;
			}
			break;
		case 95:
			if (CustomVar.vars[2] + 1 != 7) {
				isShow = false;
			}
			break;
		case 110:
			if (CustomVar.vars[2] + 1 != 8) {
				isShow = false;
			}
			break;
		case 125:
			if (CustomVar.vars[2] + 1 != 9) {
				isShow = false;
			}
			break;
		case 140:
			if (CustomVar.vars[2] + 1 != 10) {
				isShow = false;
			}
			break;
		case 155:
			if (CustomVar.vars[2] + 1 != 11) {
				isShow = false;
			}
			break;
		case 170:
			if (CustomVar.vars[2] + 1 != 12) {
				isShow = false;
			}
			break;
		case 185:
			if (CustomVar.vars[2] + 1 != 13) {
				isShow = false;
			}
			break;
		case 200:
			if (CustomVar.vars[2] + 1 != 14) {
				isShow = false;
			}
			break;
		default:
			isShow = false;
			break;
		}
		return isShow;
	}

	/**
	 * Boss ranks add the boss and other ranks put the map into its check state; clearing isPaused
	 * starts the timer. The exit handler quits the game only when GameMap.isCtrl() is true at that
	 * moment.
	 */
	public void begin() {
		if (isBossRank) {
			map.addBoss();
		} else {
			map.setState(GameMap.State.check);
		}
		isPaused = false;
		
		Util.addExit(new Runnable() {
			
			@Override
			public void run() {
				if (GameMap.isCtrl()) {
					GMain.gameExit();
				}
			}
		});
		

	}

	public void initSound() {
		GSound.initMusic(bgMusicName);
		UseSound.initGameRankSound();
	}

	/**
	 * A zero score returns 0 with no sprite, no task notice and no combo increase. A nonzero score
	 * is shown, reported to the task and raises comboNum, and the value is returned unchanged;
	 * score itself grows later, in showNumber.
	 */
	public static int countScore(int num, float x, float y) {
		if (num == 0) {
			num = 0;
		} else {
			showNumber(num, x, y);
			scoreNotify(num);
			comboNum++;
		}
		return num;
	}

	/**
	 * Like countScore, but it leaves comboNum alone.
	 */
	public static int countFixedScore(int num, float x, float y) {
		if (num == 0) {
			num = 0;
		} else {
			showNumber(num, x, y);
			scoreNotify(num);
		}
		return num;
	}

	/**
	 * The sprite starts 25 px inside the tile at map offset (x, y). It floats 20 px up over 0.8 s,
	 * then flies to GameUI.burnPoint while shrinking to half size over 0.5 s.
	 */
	public static void showNumber(final int number, float x, float y) {
		final GNumSprite numSprite = GNumSprite.getNumSprite(numRegion, number,
				0, (byte) 4);
		numSprite.setPosition(map.getX() + x + 25, map.getY() + y + 25);

		Action action = Actions.moveBy(0, -20, 0.8f, Interpolation.pow3Out);
		Action fly = CustomActions.local(GameUI.burnPoint, 0.5f,
				Interpolation.pow2In);
		Action scale = Actions.scaleTo(0.5f, 0.5f, 0.5f);
		Action parallel = Actions.parallel(fly, scale);
		Action end = Actions.run(new Runnable() {
			public void run() {
				score += number;
				numSprite.free();
			}

		});
		Action endBonusTime = new Action() {
			@Override
			public boolean act(float delta) {
				numSprite.free();
				return true;
			}

		};
		// During bonus time the score is added at once and the final action only frees the sprite,
		// so the number is not counted twice.
		if (GameMap.isBonusTime) {
			score += number;
			numSprite.addAction(Actions.sequence(action, parallel, endBonusTime));
		} else {
			numSprite.addAction(Actions.sequence(action, parallel, end));
		}
		GStage.addToLayer(GLayer.top, numSprite);
	}

	public static void resetCombo() {
		comboNum = 1;
	}

	/**
	 * These notifiers forward to task, which reset assigns; calling them before reset has run
	 * reaches a null task.
	 */
	public static void hitNotify(Tile tile) {
		task.hitNotify(tile);
	}

	public static void swapNotify(int id1, int id2, Tile src) {
		task.swapNotify(id1, id2, src);
	}

	public static void scoreNotify(int score) {
		task.scoreNotify(score);
	}

	public void render(float delta) {
		super.render(delta);
		if (!isPaused) {

			// Only ranks with a positive time limit count down, and the count is clamped so it
			// stops at 0.
			if (rankData.time > 0) {
				timeCount -= delta;
				timeCount = Math.max(0, timeCount);
			}

		}
	}

	/**
	 * After 0.2 s, slides gameUI 500 px left over 1 s, removes it and sends the map back to x=500.
	 * After 1.2 s it adds VictoryUI or FailUI, sets delay back to 0 and finishes.
	 */
	public void endGame(final boolean isVictory) {
		bgActor.addAction(new Action() {
			public boolean act(float delta) {
				boolean end = true;
				delay += delta;
				if (delay > 0.2f && index == 0) {
					System.out
							.println("GameRank.endGame(...).new Action() {...}.act()");
					gameUI.addAction(Actions.sequence(
							Actions.moveTo(-500, 0, 1), Actions.removeActor()));
					gameUI.clear();

					map.addAction(CustomActions.goTo(500, 220, 0.3f,
							Interpolation.pow2In));
					index = 1;
				}

				if (delay > 1.2f && index == 1) {
					if (isVictory) {
						GStage.addToLayer(GLayer.ui, VictoryUI.show());
					} else {
						GStage.addToLayer(GLayer.ui, FailUI.show());
					}
					delay = 0;
					index++;
				} else {
					end = false;
				}
				return end;
			}

		});
	}

	/**
	 * With no script file, script stays null.
	 */
	public void initScript() {
		script = null;
		FileHandle fileHandle = Gdx.files.internal("script/rank" + mapID
				+ ".json");
		if (fileHandle.exists()) {
			new CustomVar();

			GParser parser = new GParser() {
				@Override
				protected void parse(Object tag, GScript script, GEvent.SOrder order) {

					String command = order.getCommand();
					// Once isSkipped is set, every later command is ignored, including hide
					// commands.
					if (isSkipped == true)
						return;

					if (command.equals("showDialog")) {
						int showDialog_isWait, x, y, iconIndex;
						x = order.getInt(0);
						y = order.getInt(1);
						String word = order.getString(2);

						showDialog_isWait = order.getInt(3);
						// Token 5 comes straight from the raw order array, not from getInt.
						iconIndex = Integer.parseInt(order.getOrder()[5]);
						boolean isWait = showDialog_isWait == 1 ? true : false;
						// A waiting dialog closes on a tap (duration 0); otherwise iconIndex is
						// its duration. The bubble is never mirrored.
						Tutorial.showDialog(x, y, word, false, isWait ? 0 : iconIndex);
						// A non-negative iconIndex sets the tag's proxy to "lock"; hideDialog does
						// not clear it.
						if (iconIndex >= 0)
							GEvent_Tree.setProxy(tag, "lock");
					} else if ("showInfo".equals(command)) {
						int showInfo_left, showInfo_top, showInfo_width, showInfo_height, waitTime;
						showInfo_left = order.getInt(0);
						showInfo_top = order.getInt(1);

						showInfo_width = order.getInt(2);
						showInfo_height = order.getInt(3);

						String word = order.getString(4);
						waitTime = order.getInt(5);
						if (waitTime >= 0)
							GEvent_Tree.setProxy(tag, "lock");
						Tutorial.showInfo(showInfo_left, showInfo_top,
								showInfo_width, showInfo_height, word, waitTime);
					} else if ("hideDialog".equals(command)) {
						Tutorial.hideDialog();
					} else if ("showGameMask".equals(command)) {
						String[] temps = order.getOrder();
						// The tokens after the command come in fours: row, column, height in rows
						// and width in columns. Each four become five ints: type 0, x-25, y-25,
						// width, height. Nine tokens give (9-1)/4*5 = 10 ints, two rectangles;
						// leftover tokens beyond a full group are dropped by the integer division.
						int[] mask = new int[(temps.length - 1) / 4 * 5];
						int n = 1;
						for (int i = 0; i < mask.length; i += 5, n += 4) {
							mask[i] = 0;
							mask[i + 1] = (int) GameMap
									.getScreenX(Integer.parseInt(temps[n + 1])) - 25;
							mask[i + 2] = (int) GameMap
									.getScreenY(Integer.parseInt(temps[n])) - 25;
							mask[i + 3] = Integer.parseInt(temps[n + 3]) * GameMap.tileW;
							mask[i + 4] = Integer.parseInt(temps[n + 2]) * GameMap.tileH;
						}
						Tutorial.showMask(mask);

					} else if ("showGameMaskCircle".equals(command)) {
						String[] temps = order.getOrder();
						// Groups of three (row, column, radius in 50 px units) become four ints
						// with type 1; seven tokens give 2 circles and 8 ints.
						int[] mask = new int[(temps.length - 1) / 3 * 4];
						int n = 1;
						for (int i = 0; i < mask.length; i += 4, n += 3) {
							mask[i] = 1;
							mask[i + 1] = (int) GameMap
									.getScreenX(Integer.parseInt(temps[n + 1]));
							mask[i + 2] = (int) GameMap
									.getScreenY(Integer.parseInt(temps[n]));
							mask[i + 3] = Integer.parseInt(temps[n + 2]) * 50;
						}
						Tutorial.showMask(mask);

					} else if ("showCircle".equals(command)) {
						int showCircle_x, showCircle_y;
						float showCircle_r;
						showCircle_x = order.getInt(0);
						showCircle_y = order.getInt(1);

						showCircle_r = order.getFloat(2);
						Tutorial.showCircle(showCircle_x, showCircle_y,
								showCircle_r);

					} else if ("hideMask".equals(command)) {
						Tutorial.hideMask();
					} else if ("hideCircle".equals(command)) {
						Tutorial.hideCircle();
					} else if ("waitForSwap".equals(command)) {
						int row, col, row_y, col_y;
						row = order.getInt(0);
						col = order.getInt(1);

						row_y = order.getInt(2);
						col_y = order.getInt(3);

						Tutorial.waitForSwap(row, col, row_y, col_y);

						// Unlike showDialog and showInfo, a swap wait always locks.
						GEvent_Tree.setProxy(tag, "lock");
					} else if ("showHead".equals(command)) {
						int tip_x, tip_y;
						String tip_img;
						int imgIdx;
						tip_x = order.getInt(0);
						tip_y = order.getInt(1);

						tip_img = order.getString(2);

						// imgIdx is read from position 4, so position 3 is skipped.
						imgIdx = order.getInt(4);
						Tutorial.showHead(tip_x, tip_y, tip_img, imgIdx);

					} else if ("gameOver".equals(command)) {
						Tutorial.hideScript();
					} else if ("isSwap".equals(command)) {
						int stepID = order.getInt(0);
						Tutorial.isSwap(stepID);
					} else if ("isWait".equals(command)) {
						boolean isWait = false;
						isWait = order.getInt(0) == 1;
						if (isWait)
							GEvent_Tree.setProxy(tag, "lock");
					} else if ("skip".equals(command)) {

						String file = order.getString(0);
						Tutorial.skip(file);
					}

				}

				@Override
				protected boolean checkIn(Object tag, GScript script,
						GEvent event) {
					// Only trigger events pass.
					return event.isTrigger() ? true : false;
				}

			};

			script = new GScript("rank" + mapID + ".json", 1, parser);
		}
	}

	/**
	 * Button 1 (the right mouse button in libGDX) prints every loaded asset name; every touch
	 * returns true, so nothing later on the stage gets it.
	 */
	public boolean gTouchDown(int screenX, int screenY, int pointer, int button) {
		if (button == 1) {
			Array<String> assetsString = GAssetsManager.getAssetNameList();
			for (String string : assetsString) {
				System.out.println("GameRank :" + string);
			}
			return true;
		}
		return true;
	}
}
