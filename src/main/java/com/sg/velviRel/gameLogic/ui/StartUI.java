/*
 * Builds and animates the panel shown before a level starts. It has a dimmed backdrop and a board
 * that slides in, showing the level number, the stars earned, the goal type, the target score, up
 * to several selectable tool slots and a start button. One static instance is built lazily by
 * show, which stores the restart flag and calls showStartUI to refill the board for a level. hide
 * slides the board away, runs a follow-up and detaches the panel. Tool slots live in the static
 * items list: getItems turns checked slots into tool types for GameMap when play begins, and
 * cancelSelect hands selections back when the panel is closed.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.transitions.GTransition;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Tutorial;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.CheckButton;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.Mask;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * Extends Group so the backdrop, the board and any tutorial overlays are one actor tree, which
 * hide detaches in one call once the slide-out ends.
 */
public class StartUI extends Group {

	/**
	 * Holds the single reused panel; show creates it on first use and isShow tests whether it is
	 * attached.
	 */
	public static StartUI ui;
	/**
	 * The board that slides in and out; shape stays fixed behind it as a full-screen dimmer.
	 */
	private Group group;
	private TextureRegion bg;
	private TextureRegion buttonBg, charRegion, beginRegion;
	private ScaleButton beginButton;
	private Actor closeActor;
	private TextureActor taskIcon;
	private TextureActor taskTitle;
	private Group taskIconGroup;
	private TextureRegion region, taskCharRegion;
	/**
	 * Indexed by getTaskIcon, so its six entries line up with that method's results 0 to 5.
	 */
	TextureRegion[] taskRegion = new TextureRegion[6];
	private GNumSprite scoreNum;
	private Data.RankData data;
	public Actor shape;
	private int rank;
	private TextureRegion star, star1;
	private Actor[] stars;
	/**
	 * Index i of starX, starY and starRotation describes one star slot; stars[i] is lit when the
	 * best score reaches data.scores[i].
	 */
	private int[] starX = { 115, 230, 346 };
	private int[] starY = { 164, 135, 162 };
	private int[] starRotation = { -20, 0, 20 };
	private Group taskGroup;
	private TextureRegion diguan;
	private Actor diguanActor;
	private TextureRegion rankNumRegion;
	private GNumSprite rankNumSprite;
	private TextureRegion close;
	private TextureRegion mubiaoRegion;
	private Group dialogGroup = new Group();
	private TextureRegion defenNum;
	private TextureRegion defenBg;
	/**
	 * Toggled by the dialog's touch handler. After the first dialog is dismissed isDrawTeach is
	 * true; dismissing a later one sets isDrawTeachT and flips isDrawTeach back.
	 */
	private boolean isDrawTeach, isDrawTeachT;

	/**
	 * Runs once, because show reuses the instance; all regions are fetched here so init can wrap
	 * them in actors.
	 */
	public StartUI() {
		group = new Group();
		bg = GAssetsManager.getTextureRegion("xinxiban.png");
		buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");

		charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
		// Cuts a 141 by 45 piece at y 180 from the label texture; taskCharRegion is a 249 by 34
		// strip from row 0, recut per level in showStartUI.
		beginRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 180, 141, 45);

		region = GAssetsManager.getTextureRegion("51.png");
		taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, 0, 249, 34);

		star = GAssetsManager.getAtlasRegion("ui.pack", "40");
		star1 = GAssetsManager.getAtlasRegion("ui.pack", "41");
		diguan = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "gameguanka");
		close = GAssetsManager.getAtlasRegion("ui.pack", "29");
		mubiaoRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
		defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
		defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
		taskRegion[0] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm007");
		taskRegion[1] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm010");
		taskRegion[2] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm008");
		taskRegion[3] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm009");
		taskRegion[4] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm006");
		taskRegion[5] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm011");

		// Must come after the region loads, since init builds actors from these fields.
		init();
	}

	/**
	 * Builds the fixed actor tree once; everything tied to a particular level is set later by
	 * showStartUI.
	 */
	public void init() {
		setSize(GMain.gameWidth, GMain.gameHeight);
		shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		shape.setPosition(0, 0);
		// Black at 60 percent opacity over the whole screen dims the game behind the board.
		shape.setColor(0, 0, 0, .6f);
		addActor(shape);
		addActor(group);
		Actor bgActor = new TextureActor(bg);
		group.addActor(bgActor);

		diguanActor = new TextureActor(diguan);
		diguanActor.setPosition(26, 36);
		group.addActor(diguanActor);
		rankNumSprite = new GNumSprite(rankNumRegion, 0, null, 0, 4);
		rankNumSprite.setPosition(73, 50);
		group.addActor(rankNumSprite);

		closeActor = new TextureButton(close);
		closeActor.setPosition(369, 22);
		group.addActor(closeActor);
		// Order matters: cancelSelect runs right away, while the callback given to hide waits for
		// the 0.3 second slide-out. The callback shows the tutorial hand again on rank 0. Then it
		// either loads RankChoose from GameRank.me when restart is set, or calls
		// MainUI.showAction.
		closeActor.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {

					@Override
					public void run() {
						if (Global.myRank == 0 && !Tutorial.hand.isVisible()) {
							Tutorial.hand.setVisible(true);
						}
						if (restart) {
							GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);
						} else {
							MainUI.showAction();
						}
					}
				});
				cancelSelect();
				return true;
			}

		});

		// The unlit stars are added first, so the lit ones added after them draw on top;
		// showStartUI only toggles the lit set.
		for (int i = 0; i < 3; i++) {
			Actor star1a = new TextureActor(star1, 52, 50);
			star1a.setPosition(starX[i], starY[i]);
			star1a.setRotation(starRotation[i]);
			group.addActor(star1a);
		}
		stars = new TextureActor[3];
		for (int i = 0; i < 3; i++) {
			stars[i] = new TextureActor(star, 52, 50);
			stars[i].setPosition(starX[i], starY[i]);
			stars[i].setRotation(starRotation[i]);
			group.addActor(stars[i]);
		}

		taskIconGroup = new Group();
		taskIconGroup.setPosition(90, 220);
		taskIcon = new TextureActor(taskRegion[0]);
		taskTitle = new TextureActor(taskCharRegion);
		taskTitle.setPosition(0, 15);
		taskIconGroup.addActor(taskIcon);
		taskIconGroup.addActor(taskTitle);
		group.addActor(taskIconGroup);

		TextureActor taskBG = new TextureActor(defenBg);
		taskBG.setPosition(90, 270);
		group.addActor(taskBG);
		taskGroup = new Group();

		taskGroup.setPosition(106, 290);
		group.addActor(taskGroup);
		TextureActor mubiao = new TextureActor(mubiaoRegion);
		taskGroup.addActor(mubiao);
		scoreNum = new GNumSprite(defenNum, 0, 0, (byte) 1);
		scoreNum.setPosition(77, 16);
		taskGroup.addActor(scoreNum);

		beginButton = new ScaleButton();
		beginButton.setBounds(152, 490, 171, 68);
		beginButton.addActor(new TextureActor(buttonBg));
		beginButton.addActor(new TextureActor(beginRegion), 12, 6);
		group.addActor(beginButton);
		beginButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
				GSound.stopMusic();
				GSound.playSound("buttonstart.ogg");

				// Starting needs at least 5 life: with life 4, 4 minus 5 is -1, so the buy-life
				// dialog opens. Returning false leaves the touch unclaimed.
				if (Global.life - 5 < 0) {
					isBuyLife();
					return false;
				} else {
					// The chosen tool types are stored before the slide-out starts, so they are in
					// place before the level loads.
					GameMap.item = getItems(data);

					Util.getExit();
					hide(new Runnable() {

						@Override
						public void run() {
							// With restart set, the current GameRank is reset in place; otherwise
							// a new GameRank for rank is loaded with a one second fade.
							if (restart) {
								GameRank.me.reset();
							} else {
								//游戏开始后移除游戏引导圈
								Tutorial.hideMapCircle();
								GTransition transition = GTransitionFade.init(1);
								RankChoose.me.loadScreen(new GameRank(rank), transition, Util.loadingActor);
							}
						}
					});
					return true;
				}
			}

		});
	}

	/**
	 * Registers the backdrop toggles first, then shows the LessLife dialog on the top layer.
	 */
	public void isBuyLife() {
		addRunnable();
		lessLife = LessLife.getInstance();
		lessLife.show(true);
		GStage.addToLayer(GLayer.top, lessLife);
	}

	/**
	 * Hands Util two callbacks that show and hide the backdrop. The dialogs opened from this panel
	 * call this before they appear.
	 */
	public void addRunnable() {
		Util.addShowAndHide(new Runnable() {
			@Override
			public void run() {
				showMask(true);
			}
		}, new Runnable() {
			@Override
			public void run() {
				showMask(false);
			}

		});
	}

	public void showMask(boolean isShow) {
		// Only changes visibility when it differs from the requested state.
		if (shape.isVisible() != isShow) {
			shape.setVisible(isShow);
		}
	}

	/**
	 * Builds a self-removing popup that the caller must add to a layer. The fox panel starts at y
	 * -500 and plays a sound. It moves to 0 in 0.2 seconds, settles to 20 over 0.4 seconds and
	 * holds for 1 second. Then a second sound plays, it drops to -848 in 0.4 seconds, and the
	 * whole overlay removes itself, about 2 seconds in total.
	 */
	public static Group noDojo() {
		TextureAtlas texture = GAssetsManager.getTextureAtlas("fox.pack");
		TextureRegion shibaiBanRegion = GAssetsManager.getAtlasRegion("ui.pack", "shibaiban");
		TextureRegion noDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "fontsuoding");

		final Group noDojoGroup = new Group();
		noDojoGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		noDojoGroup.setPosition(0, 0);
		GShapeSprite dangBan = new GShapeSprite();
		dangBan.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
		// The full-screen rectangle is fully transparent, so it adds no visible tint under the fox
		// panel.
		dangBan.setColor(0, 0, 0, 0);
		noDojoGroup.addActor(dangBan);
		final Group foxGroup = new Group();
		foxGroup.setPosition(0, -500);

		GSimpleAnimation foxAnimation = GSimpleAnimation.getInstance("fox", "g_3", texture);
		foxAnimation.setPosition(230, 275);
		foxAnimation.setScale(.7f);
		foxGroup.addActor(foxAnimation);
		TextureActor shiBaiBg = new TextureActor(shibaiBanRegion);
		shiBaiBg.setPosition(0, 340);
		foxGroup.addActor(shiBaiBg);
		TextureActor fail = new TextureActor(noDojoRegion);
		fail.setPosition(90, 360);
		foxGroup.addActor(fail);

		noDojoGroup.addActor(foxGroup);
		Action move = CustomActions.goTo(0, 0, 0.2f);
		// act returns true on its first frame, so the action ends at once and the sound plays a
		// single time within the sequence.
		Action playIn = new Action() {
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuin.ogg");
				return true;
			}
		};
		Action damp = CustomActions.goTo(0, 20, .4f, CustomActions.damp2);
		Action delay = Actions.delay(1);

		Action playOut = new Action() {
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuout.ogg");
				return true;
			}
		};
		Action out = CustomActions.goTo(0, -848, 0.4f, Interpolation.pow2In);
		Action end = new Action() {
			@Override
			public boolean act(float delta) {
				noDojoGroup.remove();
				return true;
			}
		};
		foxGroup.addAction(Actions.sequence(playIn, move, damp, delay, playOut, out, end));
		return noDojoGroup;
	}

	/**
	 * Returns false, so friendMaxScore keeps whatever its loop picks.
	 */
	public static boolean isFriend() {
		return false;
	}

	public static int friendSort() {
		return 0;
	}

	/**
	 * Returns the first star threshold above the best score, or the best score itself once all
	 * three are passed. Example: best 1500 with thresholds 1000, 2000, 3000 passes index 0 and
	 * stops at 2000. Best 3500 passes all three, leaving num at 2 and returning 3500. Needs scores
	 * to have at least 3 entries.
	 */
	public int friendMaxScore(int rank, int[] scores) {
		int score = Global.scores[rank];

		int num = 0;
		for (int i = 0; i < 3; i++) {
			if (score < scores[i]) {
				score = scores[i];
				break;
			} else {
				num = i;
			}
		}

		if (num == 2) {
			if (isFriend()) {
				score = 100000;
			}
		}

		return score;
	}

	LessLife lessLife;
	/**
	 * Set by show before showStartUI; read there for the tutorial dialogs and later by the close
	 * and start callbacks.
	 */
	private boolean restart;

	/**
	 * Refills the shared board for one level and starts its entry animations. It registers an exit
	 * callback with the same close behaviour as the close button.
	 */
	public void showStartUI(int rank) {
		this.rank = rank;
		data = Data.getRankData(rank);
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						if (restart) {
							GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1),
									Util.loadingActor);
						} else {
							MainUI.showAction();
						}
					}
				});
				cancelSelect();
			}

		});

		rankNumSprite.setNum(rank);
		// Levels of task type 7 hide the level number plate and its background.
		if (data.taskType == 7) {
			diguanActor.setVisible(false);
			rankNumSprite.setVisible(false);
		} else {
			diguanActor.setVisible(true);
			rankNumSprite.setVisible(true);
		}
		// tk picks the row of the goal-title strip. Rows below 4 use left 60, so iconX is 123, the
		// icon group sits at 117 and the title at 15. Other rows use left 10, giving iconX 98,
		// group 92 and title 40.
		int tk = getTask(data.taskType);
		float left = 10;
		if (tk < 4) {
			left = 60;
		}
		float iconX = (20f + 166f + left) / 2f;
		taskIconGroup.setX(iconX - 6);
		taskIcon.setRegion(taskRegion[getTaskIcon(data.taskType)], 0, 0);
		// Each title row is 34 high, so row 5 is cut from y 170.
		taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, tk * 34, 249, 34);
		taskTitle.setRegion(taskCharRegion, 0, 0);
		taskTitle.setX(45 - left / 2);

		scoreNum.setNum(friendMaxScore(rank, data.scores));
		// The number sits 77 in from taskGroup's left, so this centres the label and number in
		// 480. A 100-wide number puts the group at 151.
		float width = (480 - scoreNum.getWidth() - 78) / 2f;
		taskGroup.setX(width);
		for (int i = 0; i < 3; i++) {
			stars[i].setVisible(Global.scores[rank] >= data.scores[i]);
		}
		// Clearing is needed because the instance is reused; actions left from the last showing
		// would otherwise keep running alongside the new entry animation.
		closeActor.clearActions();
		closeActor.setScale(0);
		Action act1 = Actions.scaleTo(1, 1, 0.4f, Interpolation.linear);
		Action act2 = Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4));
		Action all = Actions.parallel(act1, act2);
		closeActor.addAction(Actions.sequence(Actions.delay(0.1f), all,
				Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));

		beginButton.clearActions();
		beginButton.setScale(0);

		Action scaleTo = Actions.scaleTo(1, 1, 0.8f, Interpolation.bounce);
		Action rotate = Actions.repeat(1, CustomActions.rotateTo(5, 0.8f, CustomActions.damp4));
		beginButton.addAction(Actions.sequence(Actions.parallel(scaleTo, rotate), Util.autoScale()));

		// Slots from the previous level are detached and the static list emptied before new ones
		// are built, so items only ever holds this level's slots.
		for (StartItem i : items) {
			i.remove();
		}
		items.clear();

		// data.tools lists tool types, and a 0 ends the list. Slot i sits at x i*105+65, that is
		// 65, 170 and 275. getItems relies on items index i matching data.tools[i], which holds
		// because the loop stops at the first 0.
		for (int i = 0; i < data.tools.length; i++) {
			int index = data.tools[i];
			if (index == 0) {
				break;
			}
			StartItem item = new StartItem(i, index);
			item.setRunnable(new Runnable() {
				@Override
				public void run() {
					addRunnable();
				}
			});
			item.setPosition(i * 105 + 65, 325);
			group.addActor(item);
			items.add(item);
		}

		// The board starts off-screen at y -600. It jumps to 130 in 0.2 seconds, settles to 150
		// over 0.4 seconds and waits 0.3 seconds before show runs.
		group.setPosition(10, -600);
		Action move = CustomActions.goTo(10, 130, 0.2f);
		Action damp = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		Action show = Actions.run(new Runnable() {
			@Override
			public void run() {
				// The hand appears only when the tapped level is this one and myRank is 0. It is
				// built once, hidden, and made visible half a second after first being added.
				if (Global.rankTouch == StartUI.this.rank && Global.myRank == 0) {
					if (hand == null) {
						hand = Tutorial.getHand();
						hand.setVisible(false);
						hand.setPosition(240, 650);
						hand.addAction(Actions.sequence(Actions.delay(.5f), Actions.visible(true)));
					}
					addActor(hand);
				}
			}
		});

		group.addAction(Actions.sequence(move, damp, Actions.delay(.3f), show));
		// The hand is taken off right away; the show action adds it back after the entry animation
		// if the conditions still hold.
		if (hand != null) {
			hand.remove();
		}
		System.err.println("StartUI.init.Global.myRank====" + Global.myRank + "===RankChoose.curRank===" + RankChoose.curRank + "===isDrawTeach===" + isDrawTeach); 
		// Tutorial tips appear only on a fresh open, not a restart, for the two matching rank
		// pairs, and each only while its flag is still unset.
		if (Global.myRank == 20 && restart == false && RankChoose.curRank == 20 && !isDrawTeach) {
			drawDialog(103, 360, 40, 40, 20, 470, "这是一个时间关卡，你\n需要在规定时间内达\n成指定分数，加油咯！");
		}
		if (Global.myRank == 133 && restart == false && RankChoose.curRank == 126 && !isDrawTeachT) {
			drawDialog(103, 360, 40, 40, 20, 470, "这是一个指定消除关卡，\n你需要在规定移动次数\n内消除足够多的目标宝\n石，努力吧！");

		}
	}

	private GSimpleAnimation hand;

	/**
	 * Slides the board to y -650 in 0.3 seconds, keeping its x. Then it runs the callback before
	 * detaching the whole panel, so isShow is still true inside the callback. The hand is removed
	 * at once.
	 */
	public void hide(final Runnable runnable) {
		Action move = Actions.moveTo(group.getX(), -650, 0.3f, Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (runnable != null) {
					runnable.run();
				}
				remove();
			}
		});
		group.addAction(Actions.sequence(move, end));
		if (hand != null) {
			hand.remove();
		}
	}

	/**
	 * One shared panel is reused. restart must be set before showStartUI, which reads it for the
	 * tutorial dialogs, and the close callbacks read it later.
	 */
	public static StartUI show(int rankIndex, boolean restart) {
		// Only the first call builds the panel; later calls refill the same actors.
		if (ui == null) {
			ui = new StartUI();
		}
		ui.restart = restart;
		ui.showStartUI(rankIndex);

		return ui;
	}

	/**
	 * True while attached, including during the slide-out, since hide detaches only after the
	 * slide ends.
	 */
	public static boolean isShow() {
		return ui != null && ui.getParent() != null;
	}

	/**
	 * One tool slot: a checkable bubble with the tool icon and count, a price or free tag, and a
	 * selected label. Global.tools[toolIndex][0] is the count and [1] above 0 means unlocked. A
	 * [1] of exactly 1 marks a slot left selected: select clamps [1] to at most 1 and cancel
	 * raises 1 to 2.
	 */
	public static class StartItem extends Group {
		private TextureActor item;
		GNumSprite num;
		private TextureRegion itemBG;
		private TextureRegion itemNumRegion;
		private int itemNum;
		private TextureRegion selectRegion;
		private TextureRegion priceRegion;
		private TextureActor select;
		private TextureRegion priceBGRegion;
		private TextureRegion rizengRegion;
		private TextureRegion selectTextRegion;
		private int index;
		private TextureRegion freeRegion;
		private TextureRegion priceIconRegion;
		private TextureRegion itemRegion;
		public boolean isFree;
		boolean isUnlock;
		int toolIndex;
		CheckButton iconGroup;
		Runnable runnable;

		/**
		 * initUnlock must run first because init reads the count and region it sets.
		 */
		public StartItem(int index, int toolIndex) {
			this.index = index;
			this.toolIndex = toolIndex;
			initUnlock();
			loadAssets();
			init();
		}

		/**
		 * Locked tools use the gray variant of the icon.
		 */
		private void initUnlock() {
			itemNum = Global.tools[toolIndex][0];
			isUnlock = Global.tools[toolIndex][1] > 0;
			itemRegion = GAssetsManager.getAtlasRegion("ui.pack", "item" + toolIndex);
			if (!isUnlock) {
				itemRegion = GAssetsManager.getAtlasRegion("ui.pack", "grayitem" + toolIndex);
			}
		}

		/**
		 * Re-reads the count and lock state after a purchase or gift dialog ends, hiding the count
		 * when it is 0.
		 */
		final void refresh() {
			initUnlock();
			item.setRegion(itemRegion, 0, 0);
			num.setNum(Global.tools[toolIndex][0]);
			num.setVisible(true);
			if (Global.tools[toolIndex][0] == 0) {
				num.setVisible(false);
			}
		}

		public int getToolsIndex() {
			return toolIndex;
		}

		public boolean isSelect() {
			// A slot whose button was never built counts as unselected.
			return iconGroup == null ? false : iconGroup.isChecked();
		}

		public void setRunnable(Runnable runnable) {
			this.runnable = runnable;
		}

		private void loadAssets() {
			itemBG = GAssetsManager.getAtlasRegion("ui.pack", "19");
			itemNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi7");
			selectRegion = GAssetsManager.getAtlasRegion("ui.pack", "17");
			priceRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
			priceBGRegion = GAssetsManager.getAtlasRegion("ui.pack", "70");
			rizengRegion = GAssetsManager.getAtlasRegion("ui.pack", "rizeng");
			selectTextRegion = GAssetsManager.getAtlasRegion("ui.pack", "yixuan");
			freeRegion = GAssetsManager.getAtlasRegion("ui.pack", "72");
			priceIconRegion = GAssetsManager.getAtlasRegion("ui.pack", "71");
		}

		private void init() {
			// Staggers the pop-in by slot: 0.12, 0.24 and 0.36 seconds for slots 0, 1 and 2.
			final float duration = (index + 1) * 0.12f;
			iconGroup = new CheckButton(0.4f + duration);
			iconGroup.setName("icon");
			item = new TextureActor(itemRegion);
			item.setPosition(20, 20);
			iconGroup.addActor(item);
			TextureActor ppActor = new TextureActor(itemBG);
			iconGroup.addActor(ppActor);
			num = new GNumSprite(itemNumRegion, itemNum, -5);
			num.setPosition(25, 25);
			if (Global.tools[toolIndex][0] <= 0) {
				num.setVisible(false);
			}
			iconGroup.addActor(num);
			iconGroup.setOrigin(55, 55);

			select = new TextureActor(selectRegion);
			select.setPosition(70, 70);
			iconGroup.setSelector(select);
			iconGroup.setScale(0);

			Action act1 = Actions.scaleTo(1, 1, 0.4f, Interpolation.linear);
			Action act2 = Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4));
			Action all = Actions.parallel(act1, act2);
			iconGroup.addAction(Actions.sequence(Actions.delay(duration), all));

			// Three tag cases. A free item shows the daily-free tag; an empty stock shows the
			// price icon and the price from Data.itemDatas; a stocked item shows the other free
			// tag.
			isFree = Global.itemIsFree(toolIndex);

			final Group priceGroup = new Group();
			final TextureActor priceBG = new TextureActor(priceBGRegion);
			final TextureActor selectActor = new TextureActor(selectTextRegion);
			selectActor.setVisible(false);
			selectActor.setPosition(48, 124);

			if (isFree) {
				TextureActor free = new TextureActor(rizengRegion);
				free.setPosition(23, 4);
				priceGroup.addActor(free);
			} else if (itemNum <= 0) {
				TextureActor icon = new TextureActor(priceIconRegion);
				icon.setPosition(4, 2);
				priceGroup.addActor(icon);
				GNumSprite price = new GNumSprite(priceRegion, Data.itemDatas[toolIndex].price, 0, (byte) 1);
				price.setPosition(36, 14);
				priceGroup.addActor(price);
			} else {
				TextureActor free = new TextureActor(freeRegion);
				free.setPosition(23, 4);
				priceGroup.addActor(free);
			}

			iconGroup.checkCallBack(new CheckButton.CheckCallBack() {

				@Override
				public boolean run() {
					GSound.playSound("paopao.ogg");

					if (isUnlock) {
						if ((!isFree && Global.tools[toolIndex][0] <= 0)) {
							if (runnable != null) {
								runnable.run();
							}
							GStage.addToLayer(GLayer.top, ConfigUI.show(toolIndex, new GMessage.NoticeInterface() {

								@Override
								public void sendSuccess() {
									Global.getItem(toolIndex, Data.itemDatas[toolIndex].num);
									num.setVisible(true);
									iconGroup.check(true);
								}

								@Override
								public void sendFail() {
									refresh();
								}

								@Override
								public void sendCancel() {
									refresh();
								}
							}));

							return false;
						}
					} else {

						if (toolIndex == 4) {
							DiscountGift.show().showCZGift(true, new Runnable() {

								@Override
								public void run() {
									refresh();
								}
							});
						} else {
							GStage.addToLayer(GLayer.top, StartUI.noDojo());
						}
						return false;
					}

					return true;
				}

				@Override
				public void select() {
					priceGroup.setVisible(false);
					selectActor.setVisible(true);
					Global.itemSelect(toolIndex);
					num.setNum(Global.tools[toolIndex][0]);
					Global.tools[toolIndex][1] = Math.min(1, Global.tools[toolIndex][1]);
					if (Global.tools[toolIndex][0] <= 0) {
						num.setVisible(false);
					}
				}

				@Override
				public void cancel() {
					priceGroup.setVisible(true);
					selectActor.setVisible(false);

					if (Global.tools[toolIndex][1] == 1) {
						Global.tools[toolIndex][1]++;
					}
					// Undoes select(): a free item gives back one use of its daily allowance, and
					// a paid item returns the single unit taken by Global.itemSelect.
					if (isFree) {
						Global.freeTools[toolIndex][2]--;
					} else {
						Global.getItem(toolIndex, 1);
						num.setNum(Global.tools[toolIndex][0]);
						if (Global.tools[toolIndex][0] > 0) {
							num.setVisible(true);
						}
					}
				}

			});

			addActor(iconGroup);

			priceBG.setPosition(25, 120);
			addActor(priceBG);

			addActor(selectActor);

			priceGroup.setPosition(25, 120);
			addActor(priceGroup);

			// Restores a selection from the last showing, but only if the tool is free or still in
			// stock.
			if (Global.tools[toolIndex][1] == 1) {
				if (isFree || Global.tools[toolIndex][0] > 0) {
					iconGroup.check(true);
				}
			}

		}
	}

	/**
	 * Maps a task type to a goal-title row. Types 1 to 3 keep their number, 4 gives 5, 7 shares
	 * row 1 with type 1, and any other type gives 4.
	 */
	public static int getTask(int type) {
		switch (type) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 5;
		case 7:
			return 1;
		default:
			return 4;
		}
	}

	/**
	 * Maps a task type to a taskRegion index. Types 1 to 4 give 0 to 3, 7 gives 4, and any other
	 * type gives 5.
	 */
	public static int getTaskIcon(int type) {
		switch (type) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 7:
			return 4;
		default:
			return 5;
		}
	}

	/**
	 * Static, so it survives between showings; showStartUI clears and refills it.
	 */
	public static Array<StartItem> items = new Array<StartItem>();

	/**
	 * Hands back the selection of each checked slot, passing whether it was free. The buttons
	 * themselves stay checked.
	 */
	public static void cancelSelect() {
		for (StartItem i : items) {
			if (i.isSelect()) {
				Global.getItem(i.getToolsIndex(), i.isFree);
			}
		}
	}

	/**
	 * Collects data.tools[i] for each checked slot in slot order, returning an empty array when
	 * none is checked. data must be the level the slots were built from.
	 */
	public static int[] getItems(Data.RankData data) {
		IntArray tempArray = new IntArray();
		for (int i = 0; i < items.size; i++) {
			if (items.get(i).isSelect()) {
				int type = data.tools[i];
				tempArray.add(type);
			}
		}
		return tempArray.toArray();
	}
	
	/**
	 * 
	 * @param px1   遮罩镂空区域的x
	 * @param py1    遮罩镂空区域的y
	 * @param optionWidth 镂空区域的宽
	 * @param optionHeight 镂空区域的高
	 * @param xx 背景的x
	 * @param yy 背景的y
	 * @param text 文字
	 */
	private void drawDialog(float px1, float py1, float optionWidth, float optionHeight, float xx, float yy,
			String text) {
		// Loads the panda animation data before the animation below is built from it.
		GAnimationManager.load("panda");
		BitmapFont f = GAssetsManager.getBitmapFont("teach.fnt");
		// The group is shared: a dialog drawn again drops the last one's actors and listener.
		dialogGroup.clear();
		dialogGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		// Hidden at first, then shown by the delayed action added at the end, so the tip appears
		// half a second after the call.
		dialogGroup.setVisible(false);

		final Mask mask = new Mask();
		GShapeSprite empty = new GShapeSprite();
		empty.createRectangle(true, px1, py1, optionWidth, optionHeight);
		mask.addEmpty(empty);
		// The mask ignores touches, so a tap reaches dialogGroup's listener, which dismisses the
		// tip.
		mask.setTouchable(Touchable.disabled);
		dialogGroup.addActor(mask);

		TextActor textActor = new TextActor(f, text, true);
		textActor.setColor(Color.BLACK);
		textActor.setScale(0.85f);

		TextureRegion bgRegion = GAssetsManager.getTextureRegion("dialog.png");
		TextureActor bg = new TextureActor(bgRegion);
		bg.setPosition(xx, yy);
		dialogGroup.addActor(bg);

		GSimpleAnimation animation = new GSimpleAnimation();
		animation.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
		animation.changeAnimation("panda", "g_1", (byte) 2, false);
		animation.setPosition(375, 650);
		dialogGroup.addActor(animation);

		dialogGroup.setPosition(0, 0);
		double height = textActor.getTextBounds().height;
		// Picks a text y from the measured height. A height of 50 gives 540, and 80 gives 520.
		// Heights at or below 15, exactly 39 or 64, or above 88 fall through to 510.
		if (height > 15 && height < 39) {
			textActor.setPosition(41, 550);
		} else if (height > 39 && height < 63) {
			textActor.setPosition(41, 540);
		} else if (height > 64 && height < 88) {
			textActor.setPosition(41, 520);
		} else {
			textActor.setPosition(41, 510);
		}
		dialogGroup.addActor(textActor);
		
		TextureRegion region = GAssetsManager.getTextureRegion("teach/jiaoxuejm010.png");
		Image img = new Image(region);
		img.setPosition(50, 670);
		// Bobs the image 3 units up and back down each second, for as long as the dialog exists.
		img.addAction(Actions.forever((Actions.sequence(Actions.moveBy(0, 3, 0.5f), Actions.moveBy(0, -3, 0.5f)))));
		dialogGroup.addActor(img);
		dialogGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A tap anywhere dismisses the dialog and advances the two flags, so the same tip
				// is not drawn again.
				if (dialogGroup != null) {
					mask.remove();
					dialogGroup.remove();
					if (isDrawTeach) {
						isDrawTeachT = !isDrawTeachT;
					}
					isDrawTeach = !isDrawTeach;
				}

				return true;
			}

		});
		dialogGroup.addAction((Actions.sequence(Actions.delay(0.5f), Actions.visible(true))));
		this.addActor(dialogGroup);
	}
}
