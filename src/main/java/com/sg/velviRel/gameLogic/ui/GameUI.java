/*
 * Builds and updates the in-game HUD: a score bar with star or key markers, the remaining steps or
 * time counter, the level number, task counters and four animated item buttons. The constructor
 * loads the atlas regions and then calls init(), which clears and rebuilds the children, while
 * act() refreshes score, counter and low-limit warning from GameRank every frame. Items 7, 8 and
 * 12 share one SelectButton group, and choosing 7 or 8 enlarges GameRank.tipGroup so its touch
 * listener turns a board tap into a row and column for Global.useItem. With no stock left, a
 * GameItem pauses the game, sends a purchase message, polls for the answer and then shows the
 * static addBigDojo popup.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.SelectButton;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class GameUI extends Group {
	/**
	 * Particle at the growing end of the score bar; each ScoreBar constructor replaces it, so it
	 * follows the most recently built bar.
	 */
	public static Actor burnPoint;
	public GNumSprite scoreSprite;
	public GNumSprite count;
	public GameItem item0;
	public TaskArray taskArray;
	/**
	 * Holds item1, item2 and item3 only, so at most one of them is selected at a time; item0 acts
	 * at once and is never selected.
	 */
	private SelectButton.SelectButtonGroup buttonGroup;
	private TextureRegion yezi1;// 左右底子
	private TextureRegion yezi2;
	private TextureRegion rankRegion;// 关卡图片
	private TextureRegion rankNum;// 关卡数字
	private TextureRegion taskBG;// 任务背景
	private TextureRegion taskNum;// 任务数字
	private TextureRegion gouRegion;// 完成勾
	private TextureRegion limitBG;// 步数时间选择背景
	private TextureRegion limitTitle;// 步数时间
	private TextureRegion limitNum;// 步数时间数字
	private TextureRegion limitBG_red;
	private TextureRegion limit_small;
	private TextureRegion limit_cover;
	private TextureRegion score;// 得分字样
	private TextureRegion scoreNum;// 得分数字
	private TextureRegion barBG;// 能量条
	private TextureRegion bar;
	private TextureRegion key;// 钥匙
	private TextureRegion star;// 星星
	private TextureRegion starBG;// 星星背景
	private TextureRegion iconbg;
	private TextureRegion numRegion;
	/**
	 * Fixed at construction: step levels show a step count, all others a formatted time.
	 */
	private boolean isStepMode = true;

	public GameUI() {
		// A level with a positive step limit counts steps; otherwise it counts time, and the title
		// region is chosen to match.
		isStepMode = GameRank.rankData.steps > 0;
		yezi1 = GAssetsManager.getAtlasRegion("ui.pack", "yezi1");
		yezi2 = GAssetsManager.getAtlasRegion("ui.pack", "yezi2");
		rankRegion = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
		rankNum = GAssetsManager.getAtlasRegion("ui.pack", "gameguanka");
		taskBG = GAssetsManager.getAtlasRegion("ui.pack", "gameing008");
		taskNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi14");
		gouRegion = GAssetsManager.getAtlasRegion("ui.pack", "gou");
		limitBG = GAssetsManager.getAtlasRegion("ui.pack", "gameing003");
		limitTitle = GAssetsManager.getAtlasRegion("ui.pack", isStepMode ? "zi002" : "zi003");
		limitNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi6");
		limitBG_red = GAssetsManager.getAtlasRegion("ui.pack", "gameing006");
		limit_small = GAssetsManager.getAtlasRegion("ui.pack", "gameing011");
		limit_cover = GAssetsManager.getAtlasRegion("ui.pack", "gameing007");
		score = GAssetsManager.getAtlasRegion("ui.pack", "defen");
		scoreNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi14");
		barBG = GAssetsManager.getAtlasRegion("ui.pack", "gameing005");
		bar = GAssetsManager.getAtlasRegion("ui.pack", "gameing004");
		key = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm018");
		star = GAssetsManager.getAtlasRegion("ui.pack", "25");
		starBG = GAssetsManager.getAtlasRegion("ui.pack", "26");
		iconbg = GAssetsManager.getAtlasRegion("ui.pack", "19");
		numRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi7");
		init();
	}

	public void init() {
		// Removes any previous children so init() can rebuild the HUD from the current GameRank
		// state.
		clear();
		this.addActor(new TextureActor(yezi2));
		ScoreBar ui = null;
		// Challenge levels get a bar with a single key marker, other levels a bar with three
		// stars.
		if (GameRank.isChallenge) {
			ui = new ScoreBar(true);
		} else {
			ui = new ScoreBar();
		}
		ui.setPosition(0, 13);
		addActor(ui);
		{
			// The red background and small red mark start visible; act() shows them only when the
			// limit is nearly used up.
			redBG = new TextureActor(limitBG_red);
			redBG.setPosition(28, 8);
			ui.addActor(redBG);
			XparticleActor xuqi = XparticleActor.getInstance("xuqi", GameRank.effectAtlas);
			xuqi.setPosition(95, 80);
			ui.addActor(xuqi);
			redSmall = new TextureActor(limit_small);
			redSmall.setPosition(19, 110);
			ui.addActor(redSmall);
			TextureActor cover = new TextureActor(limit_cover);
			cover.setPosition(28, 8);
			ui.addActor(cover);
			TextureActor limit = new TextureActor(limitTitle);
			limit.setPosition(56, 88);
			ui.addActor(limit);
			// The counter is built with ':' and '-' as extra glyphs so formatTime output such as
			// "2:05" can be drawn.
			count = new GNumSprite(limitNum, 99, ":-", -6, 4);
			// Time text is wider than a step number, so it starts 3 pixels further left.
			if (!isStepMode) {
				count.setPosition(94, 68);
			} else {
				count.setPosition(97, 68);
			}
			ui.addActor(count);
			Gdx.app.debug("GameUI.init", (GameMap.me.bossAnimation != null) + "");
		}
		// 关卡
		if (!GameRank.isChallenge && GameRank.rankData.taskType != 7) {
			TextureActor rankbg = new TextureActor(rankRegion);
			rankbg.setPosition(149, 22);
			ui.addActor(rankbg);
			GNumSprite sprite = new GNumSprite(rankNum, GameRank.me.mapID, null, 0, 4);
			sprite.setPosition(196, 35);
			ui.addActor(sprite);
		}
		// score
		TextureActor scoreImage = new TextureActor(score);
		scoreImage.setPosition(380, 50);
		ui.addActor(scoreImage);
		// Starts at 0; act() writes GameRank.score into it every frame.
		scoreSprite = new GNumSprite(scoreNum, 0, "/", 0, 0);
		scoreSprite.setPosition(380, 70);
		ui.addActor(scoreSprite);

		// 任务
		taskArray = null;
		// An empty task string means the level has no tasks, so taskArray stays null.
		if (GameRank.task.toString().length() > 0) {
			taskArray = new TaskArray();
			taskArray.init();
			for (int i = 0; i < taskArray.taskArray.size; i++) {
				ui.addActor(taskArray.taskArray.get(i));
			}
			GameRank.task.setXY(270, 115, 76);
		}
		{
			addActor(new TextureActor(yezi1));
			// MidMenu receives this group and is not stored here.
			new MidMenu(this);
		}

		// 道具栏
		boolean isTime = GameRank.rankData.taskType == 4;
		item0 = new GameItem(9, isTime);
		item0.setName("item0");
		// Each button starts above the screen at a tenth of its size, and active() drops it into
		// place.
		item0.setPosition(8, 850);
		item0.setScale(0.1f);
		// Item 9 is used at once with no board cell; returning true keeps it out of itemGroup, so
		// it never stays selected.
		item0.setRunnable(new SelectButton.CheckCallBack() {

			@Override
			public boolean check() {
				Global.useItem(9, 0, 0);
				return true;
			}

			@Override
			public void cancel() {
			}
		});
		// Start times fall from item0 to item3 (3.05 to 0.85); what they control lies in
		// GameItem's base class.
		active(item0, 8);
		addActor(item0);
		item0.setStartTime(3.05f);

		GameItem item1 = new GameItem(7, false);
		item1.setName("item1");
		item1.setPosition(121, 850);
		item1.setScale(0.1f);
		// Items 7 and 8 need a board cell, so tipGroup is enlarged to 480x700 to catch the next
		// tap, and returning false leaves the button selected.
		item1.setRunnable(new SelectButton.CheckCallBack() {

			@Override
			public boolean check() {
				GameRank.tipGroup.setSize(480, 700);
				return false;
			}

			@Override
			public void cancel() {
			}
		});
		active(item1, 121);
		addActor(item1);
		item1.setStartTime(2.25f);

		GameItem item2 = new GameItem(8, false);
		item2.setName("item2");
		item2.setPosition(234, 850);
		item2.setScale(0.1f);
		item2.setRunnable(new SelectButton.CheckCallBack() {

			@Override
			public boolean check() {
				GameRank.tipGroup.setSize(480, 700);
				return false;
			}

			@Override
			public void cancel() {
			}
			
		});
		active(item2, 234);
		addActor(item2);
		item2.setStartTime(1.45f);

		GameItem item3 = new GameItem(12, false);
		item3.setName("item3");
		item3.setPosition(347, 850);
		item3.setScale(0.1f);
		// Item 12 is used at once; cancelling it clears GameMap.isMove and gives one item 12 back
		// with Global.getItem.
		item3.setRunnable(new SelectButton.CheckCallBack() {

			@Override
			public boolean check() {
				GameRank.tipGroup.setSize(0, 0);
				Global.useItem(12, 0, 0);
				return false;
			}

			@Override
			public void cancel() {
				GameMap.isMove = false;
				Global.getItem(12, 1);
			}
		});
		active(item3, 347);
		addActor(item3);
		item3.setStartTime(0.85f);

		buttonGroup = new SelectButton.SelectButtonGroup();
		buttonGroup.add(item1, item2, item3);

		// Only runs while a button is selected; otherwise the touch is not consumed and passes on.
		GameRank.tipGroup.addListener(new InputListener() {
			SelectButton selectButton;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				selectButton = buttonGroup.getSelectButton();
				if (selectButton != null) {
					// Board-local pixels: a tap at tx=120, ty=260 gives row 5, col 2 on the 9x9
					// grid of 50-pixel cells.
					int tx = (int) (x - GameMap.me.getX());
					int ty = (int) (y - GameMap.me.getY());
					// 棋盘 9x9 格，每格 50
					if (tx >= 0 && ty >= 0 && tx < 450 && ty < 450) {
						int row = ty / 50;
						int col = tx / 50;
						boolean result = false;
						// The selected button's name decides whether item 7 or item 8 is applied
						// to the cell.
						if (selectButton.getName() == "item1") {
							result = Global.useItem(7, row, col);
							if (result) {
								GameRank.map.hideTip();
							}
						} else if (selectButton.getName() == "item2") {
							result = Global.useItem(8, row, col);
						}
						// Selection and tipGroup are released only when the item actually took
						// effect, so a tap on an invalid cell keeps the item armed.
						if (result) {
							releaser();
						}
					}
					// A selected item consumes every tap, including taps outside the board.
					return true;
				}
				return false;
			}

		});

	}

	/**
	 * Message ids for GMessage.send, indexed by itemId - 7; for example item 9 uses index 2, which
	 * gives 7.
	 */
	private int[] sendIds = new int[] { 10, 11, 7, -1, -1, 12 };
	private TextureActor redBG;
	private TextureActor redSmall;

	/**
	 * Runs the selected item's runnable cancel() through reduce(), which refunds item 12, and then
	 * releases everything.
	 */
	public void clearItem() {
		GameItem gameItem = (GameItem) buttonGroup.getSelectButton();
		if (gameItem != null) {
			gameItem.reduce();
		}
		releaser();
	}

	/**
	 * Deselects the group, shrinks tipGroup to zero so it stops taking board taps, and tells
	 * itemGroup the item has ended.
	 */
	public void releaser() {
		buttonGroup.release();
		GameRank.tipGroup.setSize(0, 0);
		GameRank.itemGroup.itemEnd();
	}

	/**
	 * Grows from 0.1 to full size while falling to y 718 with an accelerating curve over 0.5 s,
	 * then settles to y 738 with a damped motion over another 0.5 s.
	 */
	private void active(Actor actor, float x) {
		Action scale = Actions.scaleTo(1, 1, 0.5f);
		Action move = CustomActions.goTo(x, 718, 0.5f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(x, 738, 0.5f, CustomActions.damp3);
		actor.addAction(Actions.sequence(Actions.parallel(scale, move), damp));

	}

	/**
	 * Draws all tasks as one actor, reading GameRank.task in "region:count,region:count" form.
	 */
	class TaskGroup extends Actor {
		GNumSprite numSprite = new GNumSprite(taskNum, 0, "/", 0, 3);
		int offsetX = 76;
		int startX;
		TextureRegion[] item;
		String[] itemDis;

		public TaskGroup() {
			String temp = GameRank.task.toString();
			System.err.println("GameUI.TaskGroup.TaskGroup()" + temp);
			if (temp.length() > 0) {
				String[] tasks = temp.split(",");
				// Moves the row left by half its total spacing so it stays centred; 3 tasks give
				// 76*2/2 = 76.
				startX = offsetX * (tasks.length - 1) / 2;
				item = new TextureRegion[tasks.length];
				itemDis = new String[tasks.length];
				for (int j = 0; j < tasks.length; j++) {
					String[] task = tasks[j].split(":");
					item[j] = GAssetsManager.getAtlasRegion("ui.pack", task[0]);
					itemDis[j] = task[1];
				}
			}
		}

		// 更新数量
		public void update() {
			// 更新文字
			String temp = GameRank.task.toString();
			if (temp.length() > 0) {
				String[] tasks = temp.split(",");
				for (int j = 0; j < tasks.length; j++) {
					String[] task = tasks[j].split(":");
					itemDis[j] = task[1];
				}
			}
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			update();
			float x = getX();
			float y = getY();

			for (int j = 0; j < itemDis.length; j++) {
				// Each task draws its background, icon and count around the current x, then x
				// moves 76 to the right.
				batch.draw(taskBG, x - 37 - startX, y - 34);
				batch.draw(item[j], x - 16 - startX, y - 16);
				// 数量
				numSprite.setNum(itemDis[j]);
				numSprite.setPosition(x - startX, 26 + y);
				numSprite.draw(batch, parentAlpha);
				x += offsetX;
			}

		}
	}

	/**
	 * Score progress bar: a fill region whose width follows an animated score, with markers at the
	 * level's score thresholds.
	 */
	class ScoreBar extends Group {
		private int targetScore;
		private XparticleActor taskStar;
		/**
		 * One x,y pair for each of the three star markers, in the bar's local coordinates.
		 */
		private float[][] starPosition = new float[3][2];
		private float[] keyPosition = new float[2];
		int score;
		boolean[] showStar = new boolean[3];
		TextureActor[] stars = new TextureActor[3];
		float barX = 141;
		float barY = 55;
		int barWidth = 233;
		int startWidth = 15;
		int countWidth = 190;
		private boolean isChallenge = false;
		int[] scores;
		private TextureActor keyActor;

		public ScoreBar() {
			scores = GameRank.rankData.scores;
			for (int i = 0; i < starPosition.length; i++) {
				// Integer arithmetic places a threshold along the 190-pixel span; with scores
				// {1000,2000,4000}, star 0 lands at 141+15+47 = 203.
				starPosition[i][0] = barX + startWidth + scores[i] * countWidth / scores[2];
				starPosition[i][1] = barY + 8;
				// The last star is pinned at x 357, just beyond the 346 where the top threshold
				// would fall.
				starPosition[2][0] = 357;
				stars[i] = new TextureActor(starBG, 13, 13);
				stars[i].setPosition(starPosition[i][0], starPosition[i][1]);
				addActor(stars[i]);
			}
			burnPoint = XparticleActor.getInstance("burn", GameRank.effectAtlas);
			setScore(0);
		}

		public ScoreBar(boolean isChallenge) {
			this.isChallenge = isChallenge;
			scores = GameRank.rankData.scores;
			// Challenge bars mark only the first threshold, with a key instead of stars, and leave
			// the star array empty.
			keyPosition[0] = barX + startWidth + scores[0] * countWidth / scores[2];
			keyPosition[1] = barY + 3;
			keyActor = new TextureActor(key, 21, 26);
			keyActor.setPosition(keyPosition[0], keyPosition[1]);
			addActor(keyActor);
			burnPoint = XparticleActor.getInstance("burn", GameRank.effectAtlas);
			setScore(0);
		}

		private void setScore(int score) {
			this.score = score;
			bar.flip(false, true);
			// Fill width is 15 plus the scaled score, capped at 248; score 2000 of 4000 gives 15 +
			// 95 = 110.
			int w = startWidth + (int) (Math.min(barWidth, countWidth * ((float) score) / scores[2]));
			bar.setRegion(bar.getRegionX(), bar.getRegionY(), w, bar.getRegionHeight());
			bar.flip(false, true);
			// burnPoint is not a child of this group, so it is positioned in parent coordinates at
			// the fill's right end and half the bar's height.
			burnPoint.setPosition(getX() + barX + w, getY() + barY + bar.getRegionHeight() / 2);
		}

		@Override
		public void setPosition(float x, float y) {
			super.setPosition(x, y);
			int w = startWidth + (int) (Math.min(barWidth, countWidth * ((float) score) / scores[2]));
			burnPoint.setPosition(getX() + barX + w, getY() + barY + bar.getRegionHeight() / 2);
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			targetScore = GameRank.score;
			// burnPoint is not a child, so it has to be stepped by hand.
			burnPoint.act(delta);
			if (score < targetScore) {
				// The int score grows by a hundredth of the top threshold each frame (40 for 4000)
				// and is clamped to GameRank.score, so the fill takes about 100 frames to go from
				// empty to full.
				score += scores[2] / 100.0f;
				score = Math.min(score, targetScore);
				setScore(score);
			}
			if (!isChallenge) {
				for (int i = 0; i < scores.length; i++) {
					// Each star lights up once, swapping to the filled region and spawning a burst
					// particle at its position.
					if (!showStar[i] && score >= scores[i]) {
						showStar[i] = true;
						stars[i].setRegion(star, 13, 13);
						if (i < 3) {
							taskStar = XparticleActor.getInstance("01starboom", GameRank.effectAtlas);
						} else {
							taskStar = XparticleActor.getInstance("02starboom", GameRank.effectAtlas);
						}
						taskStar.setPosition(starPosition[i][0], starPosition[i][1]);
						addActor(taskStar);
					}
				}
			}

		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			batch.draw(barBG, getX() + barX, getY() + barY);
			batch.draw(bar, getX() + barX, getY() + barY);
			// Bar background and fill are drawn beneath the children, and the limit panel sits 4
			// pixels left of the group.
			batch.draw(limitBG, getX() - 4, getY());
			super.draw(batch, parentAlpha);
			// The burn particle stops drawing once the animated score passes the top threshold.
			if (score <= scores[2]) {
				burnPoint.draw(batch, parentAlpha);
			}
		}

	}

	// 步数 道具
	public class GameItem extends SelectButton {
		private TextureRegion iconRegion;
		private GNumSprite itemNumSprite;
		private SelectButton.CheckCallBack runnable;
		private int itemCount;
		private int itemId;
		private boolean isGray;
		private boolean isNext;

		public GameItem(int itemId, boolean isTime) {
			setSize(105, 105);
			this.itemId = itemId;
			iconRegion = GAssetsManager.getAtlasRegion("ui.pack", "item" + itemId);
			getCount();
			itemNumSprite = new GNumSprite(numRegion, itemCount, -5);
			// 多加一个判断 如果是时间 置灰
			if (isTime || Global.tools[itemId][1] == 0) {
				isGray = true;
				iconRegion = GAssetsManager.getAtlasRegion("ui.pack", "grayitem" + itemId);
			}
			initButton();
			setNumVisible();
		}

		public int getCount() {
			itemCount = Global.tools[itemId][0];
			return itemCount;
		}

		
		@Override
		public void setSkip(boolean skip) {
			if (!isGray) {
				super.setSkip(skip);
			}
		}

		private void initButton() {
			// 道具icon
			this.addActor(new TextureActor(iconRegion), 20, 20);
			this.addActor(new TextureActor(iconbg));
			this.addActor(itemNumSprite, 25, 30);

			this.setCallBack(new SelectButton.CheckCallBack() {

				@Override
				public boolean check() {
					boolean ok = false;
					GSound.playSound("paopao.ogg");
					// Item presses do nothing unless the map takes input, bonus time is off and
					// the game is not paused.
					if (GameMap.isCtrl() && !GameMap.isBonusTime && !GameRank.isPaused) {
						// 进入锁定页面 输出提示
						if (Global.tools[itemId][1] == 0) {
							GStage.addToLayer(GLayer.ui, StartUI.noDojo());
						} else if (isGray) {
							Gdx.app.debug("GameUI.GameItem.initButton().check", "时间关卡");
						} else if (Global.tools[itemId][0] <= 0) {// 数量不够 弹掉道具框
							// Out of stock: the game stays paused until the purchase message
							// answers; failure or cancel unpauses and removes the polling actor.
							GameRank.isPaused = true;
							isNext = false; // 是否走下面的流程
							// 走掉道具流程
							final Actor actor = new Actor();
							GMessage.send(sendIds[itemId - 7], new GMessage.NoticeInterface() {

								@Override
								public void sendSuccess() {// 购买成功
									isNext = true;
								}

								@Override
								public void sendFail() { // 购买失败
									GameRank.isPaused = false;
									actor.remove();
								}

								@Override
								public void sendCancel() { // 取消购买
									GameRank.isPaused = false;
									actor.remove();
								}
							});
							// An invisible helper actor polls isNext every frame, because the
							// purchase answer arrives through a callback instead of on this path.
							actor.size(0, 0);
							Action action = new Action() {

								@Override
								public boolean act(float delta) {
									if (isNext) {
										isNext = false;
										// On success the item's pack amount is granted, the count
										// refreshed through setVisible, and the popup then lottery
										// check run before the game resumes.
										Global.getItem(itemId, Data.itemDatas[itemId].num);
										setVisible(true);
										final Runnable nextRunnable = new Runnable() {
											@Override
											public void run() {
												GameRank.isPaused = false;
											}
										};
										addBigDojo(itemId, new Runnable() {

											@Override
											public void run() {
												MainUI.isFirstLottery(Global.firstLottery, nextRunnable);
											}
										});
										// Returning true lets the sequence go on to removeActor,
										// so the helper removes itself after one grant.
										return true;
									}
									return false;
								}
							};
							actor.addAction(Actions.sequence(action, Actions.removeActor()));
							addActor(actor);
						} else {
							boolean next = false;
							if (runnable != null) {
								// The runnable decides whether the item finished at once (true) or
								// waits for a board tap (false, registered with itemGroup and left
								// selected).
								next = runnable.check();
							}
							setNumVisible();
							if (!next) {
								GameRank.itemGroup.addItem(GameItem.this, itemId);
								ok = true;
							}
						}
					}
					// False on every path except a pending board item, including the purchase
					// path.
					return ok;
				}

				@Override
				public void cancel() {
					// Cancelling undoes the selection state that check() set up, then lets the
					// runnable refund its item.
					GameRank.tipGroup.setSize(0, 0);
					GameRank.itemGroup.itemEnd();
					if (runnable != null) {
						runnable.cancel();
					}
					setNumVisible();
				}
			});
		}

		public void setRunnable(SelectButton.CheckCallBack runnable) {
			this.runnable = runnable;
		}

		private void setNumVisible() {
			itemNumSprite.setNum(getCount());
			System.err.println("GameRank.GameItem.setNumVisible():::id"+itemId+" : 个数"+itemCount);
			// The count shows only for non-grey items with stock above zero.
			if (itemCount <= 0) {
				itemNumSprite.setVisible(false);
			} else {
				itemNumSprite.setVisible(!isGray ? true : false);
			}
		}

		@Override
		public void setVisible(boolean visible) {
			// Refreshes the count first, so showing a button after a purchase also shows the new
			// stock.
			setNumVisible();
			super.setVisible(visible);
		}

		public void reduce() {
			if (runnable != null) {
				runnable.cancel();
			}
		}
	}

	/**
	 * One task cell with icon, remaining count and a check mark; id indexes the entry in
	 * GameRank.task.
	 */
	public class TaskSingle extends Group {
		private GNumSprite numSprite = new GNumSprite(taskNum, 0, "/", 0, 3);
		private boolean isComplete = false;
		private TextureActor gouActor;
		private int id;

		public TaskSingle(TextureRegion taskRegion, int id) {
			this.id = id;
			setSize(70, 84);
			// Origin at the centre so shake() rotates the cell about its middle.
			setOrigin(35, 42);
			addActor(new TextureActor(taskBG));
			TextureActor taskActor = new TextureActor(taskRegion);
			taskActor.setPosition(20, 18);
			addActor(taskActor);
			numSprite.setPosition(37, 60);
			addActor(numSprite);
			gouActor = new TextureActor(gouRegion);
			gouActor.setPosition(37, 35);
			gouActor.setVisible(false);
			addActor(gouActor);
		}

		public int getId() {
			return id;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Completion is permanent: once set, the check mark replaces the count and the string
			// is no longer parsed.
			if (isComplete) {
				numSprite.setVisible(false);
				gouActor.setVisible(true);
			} else {
				String temp = GameRank.task.toString();
				if (temp.length() > 0) {
					String[] tasks = temp.split(",");
					if(tasks.length > id){
						String[] task = tasks[id].split(":");
						numSprite.setNum(task[1]);
						// A "boss" entry shows only its icon, without a number.
						numSprite.setVisible(!"boss".equals(task[0]));
					}
				}
				// Read after the count is updated, so the final count is drawn for one frame
				// before the check mark appears.
				isComplete = GameRank.task.isCompleted(id);
			}
		}

		public void shake() {
			// Shaking only starts when no action is running, so repeated calls do not stack
			// rotations.
			if (getActions().size == 0) {
				GSound.playSound("buttonother.ogg");
				this.addAction(CustomActions.rotateTo(10, 1, CustomActions.damp4));
			}

		}
	}

	/**
	 * Builds one TaskSingle for each task entry, laid out in a row centred on x 232.
	 */
	public class TaskArray {
		public Array<TaskSingle> taskArray = new Array<TaskSingle>(2);
		private int offsetX = 76;
		private float x = 232;
		private float y = 70;
		private TextureRegion[] item;
		private int startX;

		public TaskArray() {
			String temp = GameRank.task.toString();
			System.err.println("GameUI.TaskGroup.TaskGroup()" + temp);
			if (temp.length() > 0) {
				String[] tasks = temp.split(",");
				// Centring offset as in TaskGroup; two tasks give 38, placing the cells at 194 and
				// 270.
				startX = offsetX * (tasks.length - 1) / 2;
				item = new TextureRegion[tasks.length];
				for (int j = 0; j < tasks.length; j++) {
					String[] task = tasks[j].split(":");
					item[j] = GAssetsManager.getAtlasRegion("ui.pack", task[0]);
					System.err.println("GameUI.TaskGroup.TaskGroup()" + task[0]);
				}
			}
		}

		/**
		 * Requires a non-empty task string; the x field keeps advancing, so each further call
		 * appends cells further to the right.
		 */
		public void init() {
			for (int i = 0; i < item.length; i++) {
				TaskSingle single = new TaskSingle(item[i], i);
				single.setPosition(x - startX, y);
				x += offsetX;
				taskArray.add(single);
			}
		}
	}

	/**
	 * Added after the existing children, so the actor is drawn above the rest of the HUD.
	 */
	public void addFlyTile(Actor actor) {
		addActor(actor);
	}

	/**
	 * Splits seconds into minutes and zero-padded seconds; 125.7 gives min 2, sec 5 and "2:05".
	 */
	public static String formatTime(float second) {
		int min = (int) (second / 60);
		int sec = (int) (second % 60);
		String s = String.valueOf(min);
		return s + ":" + (sec < 10 ? "0" : "") + sec;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		scoreSprite.setNum(GameRank.score);
		if (isStepMode) {
			count.setNum(GameRank.stepCount);
		} else {
			count.setNum(formatTime(GameRank.timeCount));
		}
		// game状态
		if (GameRank.rankData.steps > 0) {
			// The red warning shows with 5 or fewer steps left, or, on time levels, 10 or fewer
			// seconds.
			redBG.setVisible((GameRank.stepCount) <= 5);
			redSmall.setVisible((GameRank.stepCount) <= 5);
			// setSkip(true) goes to item0 only while 1 to 5 steps remain outside bonus time; at 0
			// steps or in bonus time it is false, and on time levels it is left unchanged.
			if (!GameMap.isBonusTime && GameRank.stepCount != 0) {
				item0.setSkip(GameRank.stepCount >= 6 ? false: true);
			}else{
				item0.setSkip(false);
			}
		} else {
			redBG.setVisible((GameRank.timeCount) <= 10);
			redSmall.setVisible((GameRank.timeCount) <= 10);
		}
	}

	/**
	 * Shows a centred popup of the item's large icon and pack amount, then runs the callback and
	 * removes itself.
	 */
	public static void addBigDojo(final int itemId, final Runnable runnable) {
		Group bigDojoGroup = new Group();
		bigDojoGroup.setSize(150, 150);
		bigDojoGroup.setOrigin(75, 75);
		// Kept hidden until it has been scaled down, so it never shows at full size before the
		// grow animation.
		bigDojoGroup.setVisible(false);
		TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj" + itemId);
		TextureActor bigDojo = new TextureActor(bigDojoRegion);
		bigDojo.setOrigin(bigDojo.getWidth() / 2, bigDojo.getHeight() / 2);
		bigDojoGroup.addActor(bigDojo);
		TextureRegion chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxxx");
		TextureActor chaActor = new TextureActor(chaRegion);
		chaActor.setPosition(110, 100);
		bigDojoGroup.addActor(chaActor);
		TextureRegion numberRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
		GNumSprite numSprite = new GNumSprite(numberRegion, Data.itemDatas[itemId].num, null, 0, 0);
		numSprite.setPosition(133, 95);
		bigDojoGroup.addActor(numSprite);
		XparticleActor dojojiesuo = XparticleActor.getInstance("get", GameRank.effectAtlas);
		dojojiesuo.setPosition(75, 75);
		bigDojoGroup.addActor(dojojiesuo);
		bigDojo.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				GSound.playSound("uknock.ogg");
			}
		})));
		bigDojoGroup.setPosition(165, 349);
		// About 1.9 s in all: 0.1 s shrink while hidden, 0.3 s grow, 1.2 s hold and 0.3 s shrink,
		// then the callback runs once and the group is removed.
		bigDojoGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.3f), Actions.delay(1.2f), Actions.scaleTo(0.1f, 0.1f, 0.3f), new Action() {

					@Override
					public boolean act(float delta) {
						if (runnable != null) {
							runnable.run();
						}
						return true;
					}
				}, Actions.removeActor()));
		GStage.addToLayer(GLayer.top, bigDojoGroup);
	}

}
