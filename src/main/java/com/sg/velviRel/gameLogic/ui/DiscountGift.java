/*
 * Builds full-screen offer popups and the reward flow that follows a purchase from one of them.
 * Each popup stacks a 60% black backdrop, artwork, an animated character from downGroup, a close
 * button and a buy button into a group on the top layer, and registers its close logic with
 * Util.addExit. A buy tap calls one of the static gift methods, which send a numbered request
 * through GMessage. On success the callback grants items or coins to Global, saves and raises a
 * static flag; on fail or cancel it removes an empty polling actor. That actor sits on the bottom
 * layer and checks the flag every frame; once the flag is set, it shows GetItemUI with a pair of
 * itemContent lines, and dismissing that panel leads on to the caller's before and after
 * runnables.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.script.GEvent_Tree;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.CustomVar;

/***
 * 打折礼包
 **/
public class DiscountGift {

	/**
	 * Single shared instance, created on the first show() call and reused, so the regions below
	 * are loaded only once.
	 */
	private static DiscountGift ui = null;
	/**
	 * Popup artwork and the shared close and buy-button images, all fetched in the constructor.
	 */
	private TextureRegion sevenfoldRegion;
	private TextureRegion yfRegion;
	private TextureRegion rxRegion;
	private TextureRegion closeRegion;
	private TextureRegion downWordRegion;
	private TextureRegion czRegion;
	private TextureAtlas effectAtlas;
	private TextureRegion goumaiRegion;
	private TextureRegion goumai280Region;

	/**
	 * Set by fee15's success callback and consumed by its polling action; fee15 clears it before
	 * sending, so a value left from an earlier run cannot trigger the reward panel at once.
	 */
	static boolean isNext15; // 是否接着进行下一步

	/**
	 * Same handshake as isNext15, used by gifts4.
	 */
	static boolean isNext4;
	/**
	 * Reward captions shown in pairs by GetItemUI: 0 and 1 for gifts0Dot1, 2 and 3 for gifts29, 4
	 * and 5 for fee15, 6 and 7 for gifts4, 8 and 9 for giftsRx29. Editing an entry changes only
	 * the text; what is granted is coded in those methods.
	 */
	public static String itemContent[] = {
			"1小时无限生命",
			"+108金",
			"1移动次数+1神奇魔棒+1白金锤子",
			"1神之右手+288金",
			"1瓢虫炸弹+1多彩宝石",
			"1旋转风车+1组合宝石+188金",

			"3多彩宝石+3神奇魔棒", "1移动次数",
			"4白金锤子+3移动次数", "4旋转风车+3神之右手" };
	/**
	 * Handshake flags for gifts0Dot1, gifts29 and giftsRx29; being static, each is shared by every
	 * call of its method.
	 */
	static boolean isNext0Dot1;
	static boolean isNext29;
	static boolean isNextRx29;
	/**
	 * Outcome of the gifts29 bonus, read when its reward panel is built and when it closes: -1
	 * means nothing extra, -2 means the life maximum was raised, and anything else is the value
	 * returned by Global.unlock(4). Only -2 and 4 get an extra caption and animation.
	 */
	static int unlock;

	/**
	 * Private, so instances come only through show().
	 */
	private DiscountGift() {
		sevenfoldRegion = GAssetsManager.getTextureRegion("gift/chuangguan.png");
		yfRegion = GAssetsManager.getTextureRegion("gift/1fen.png");
		rxRegion = GAssetsManager.getTextureRegion("gift/renxing.png");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxx");

		downWordRegion = GAssetsManager.getTextureRegion("gift/mrsc.png");
		czRegion = GAssetsManager.getTextureRegion("gift/chaozhi.png");
		effectAtlas = GAssetsManager.getTextureAtlas("effect.pack");
		goumaiRegion = GAssetsManager.getAtlasRegion("effect.pack", "lijigm");
		goumai280Region = GAssetsManager.getAtlasRegion("effect.pack", "lijilq");

	}

	/**
	 * Formats a millisecond duration as minutes:seconds:hundredths, each part padded to two
	 * digits. For example, 65432 gives 65 s, so minute 1 and second 5, and 432/10 = 43, producing
	 * "01:05:43". Minutes are not capped, so 6000000 ms prints as "100:00:00".
	 */
	public String formatTime(long date) {
		int sumSecond = (int) (date / 1000); // 总秒数
		int minute = sumSecond / 60;
		int second = sumSecond % 60;
		int sSecond = (int) (date % 1000) / 10;
		return (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second + ":" + (sSecond < 10 ? "0" : "") + sSecond;
	}

	/**
	 * Loads the atlas and animation data for the character at
	 * RankChoose.animalAnimations[animalID], plays its "g_0" animation mirrored horizontally and
	 * wraps it in a group placed at (x, y). The group takes the unscaled animation size, so with a
	 * scale below 1 the visible character is smaller than its group.
	 */
	public static Group downGroup(int x, int y, int animalID, float scale) {

		String roleName = RankChoose.animalAnimations[animalID];
		GAssetsManager.loadTextureAtlas(roleName + ".pack");
		GAssetsManager.loadGameData(roleName, Util.animationLoad);
		TextureAtlas roleAtlas = GAssetsManager.getTextureAtlas(roleName + ".pack");

		GSimpleAnimation animal = new GSimpleAnimation();

		animal.setAtlas(roleAtlas);
		animal.changeAnimation(roleName, "g_0", (byte) 2, false);

		animal.setPosition(0, 0);
		Group downGroup = new Group();
		downGroup.setSize(animal.getWidth(), animal.getHeight());
		downGroup.setPosition(x, y);
		System.out.println("动画高：：：" + animal.getHeight() + "动画宽：：：" + animal.getWidth());
		animal.setScale(scale);
		animal.flip(true, false);
		downGroup.addActor(animal);

		return downGroup;

	}

	/**
	 * Popup whose buy button goes through giftsRx29 with payment; runnable runs when the popup is
	 * closed, or is handed on as the after step of the purchase flow.
	 */
	public void showRXGift(final Runnable runnable) {
		final Group rxGroup = new Group();
		rxGroup.setSize(480f, 848f);
		rxGroup.setOrigin(rxGroup.getWidth() / 2.0f, rxGroup.getHeight() / 2.0f);

		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(480f, 848f);
		shapeActor.setColor(0, 0, 0, 0.6f);
		rxGroup.addActor(shapeActor);

		Group imgRGroup = new Group();
		imgRGroup.setSize(480f, 848f);
		imgRGroup.setPosition(0f, 0f);
		Image img = new Image(rxRegion);
		img.setPosition(240 - img.getWidth() / 2, 120);
		imgRGroup.addActor(img);

		imgRGroup.addActor(downGroup(30, 340, 3, 0.54f));

		// 关闭
		final Group closeGroup = new Group();
		closeGroup.size(40, 40);
		closeGroup.setPosition(410, 180);
		Image close = new Image(closeRegion);
		close.setPosition(10, 10);
		closeGroup.addActor(close);
		imgRGroup.addActor(closeGroup);

		// ------------------------关闭监听-----------------------
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				if (rxGroup != null) {
					rxGroup.remove();
				}
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		// Calls Util.getExit() and then repeats the removal and callback of the exit handler
		// registered just above.
		closeGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				if (rxGroup != null) {
					rxGroup.remove();
				}
				if (runnable != null) {
					runnable.run();
				}

			}
		});

		// 领取
		final Group anniuGroup = new Group();
		// Buy button: a 172 by 68 group with its origin at the centre, so the 0.95 press scale
		// shrinks it in place; it is centred on x 240 using the width of its texture.
		anniuGroup.size(172, 68);
		anniuGroup.setOrigin(86, 34);
		TextureActor lingqu = new TextureActor(goumaiRegion);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1", effectAtlas);
		xparticleActor.setPosition(75, 30);
		anniuGroup.setPosition(240 - lingqu.getWidth() / 2, 620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgRGroup.addActor(anniuGroup);

		// 移除自身
		final Runnable remRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs as giftsRx29's before step, so the popup is removed only once the reward
				// panel is dismissed; a failed or cancelled request leaves it open.
				Util.getExit();
				if (rxGroup != null) {
					rxGroup.remove();
				}

			}
		};

		anniuGroup.addListener(new InputListener() {

			// Returning true claims the touch so touchUp is delivered; scene2d calls touchUp on
			// any release after this, even one outside the button.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// true sends request 16 through GMessage; runnable becomes the after step, passed
				// to MainUI.isFirstLottery once the reward panel closes.
				DiscountGift.giftsRx29(true, remRunnable, runnable);
			}

		});

		// 往下字
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(125, 800);
		imgRGroup.addActor(downWord);
		rxGroup.addActor(imgRGroup);

		GStage.addToLayer(GLayer.top, rxGroup);
	}

	// 超值礼包
	public void showCZGift(final boolean isItem, final Runnable runnable) {

		// Popup bought through gifts29; isItem is passed on and decides whether the bonus is
		// always the item 4 unlock (true) or the life maximum raise while it is below 30 (false).
		final Group czGroup = new Group();
		czGroup.setSize(480f, 848f);
		czGroup.setOrigin(czGroup.getWidth() / 2.0f, czGroup.getHeight() / 2.0f);

		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(480f, 848f);
		shapeActor.setColor(0, 0, 0, 0.6f);
		czGroup.addActor(shapeActor);

		// Rotating glow behind the panel; see lightBG.
		czGroup.addActor(lightBG(-200, -120));

		Group imgCGroup = new Group();
		imgCGroup.setSize(480f, 848f);
		imgCGroup.setPosition(0f, 0f);
		Image img = new Image(czRegion);
		img.setPosition(60, 120);
		imgCGroup.addActor(img);

		imgCGroup.addActor(downGroup(10, 320, 1, 0.54f));
		// 关闭
		final Group closeGroup = new Group();
		closeGroup.size(40, 40);
		closeGroup.setPosition(420, 180);
		Image close = new Image(closeRegion);
		close.setPosition(10, 10);
		closeGroup.addActor(close);
		imgCGroup.addActor(closeGroup);

		// ------------------------关闭监听-----------------------
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				// Closing shrinks the group and spins it away only while CustomVar.vars[3] is 3.
				// In that case it then removes the group, calls
				// GEvent_Tree.finishProxy("waitTouch") and bumps the counter, so the animation
				// happens once; any other value removes the group at once. In both cases runnable
				// runs right away, before any animation ends.
				Action scaleGroup = Actions.scaleTo(0.1f, 0.05f, 0.2f);
				float ax, ay, d;
				// Spin parameters depend on Global.isYiFen, which gifts0Dot1 sets on success.
				if (Global.isYiFen) {
					ax = 160;
					ay = -80;
					d = 330;
				} else {
					ax = 190;
					ay = 20;
					d = 350;
				}
				CustomActions.InvertedSpinAction action = CustomActions.invertedSpin(ax, ay, d, 1, Interpolation.pow3);
				if (CustomVar.vars[3] == 3) {
					czGroup.addAction(Actions.sequence(scaleGroup, action, new Action() {

						@Override
						public boolean act(float delta) {
							czGroup.remove();
							GEvent_Tree.finishProxy("waitTouch");
							return true;
						}
					}));
					CustomVar.vars[3]++;
					Global.saveWrite();
				} else {
					czGroup.remove();
				}

				if (runnable != null) {
					runnable.run();
				}

			}
		});
		// Delegates to the handler returned by Util.getExit() rather than repeating the close
		// logic.
		closeGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit().run();

			}
		});

		// 领取
		final Group anniuGroup = new Group();
		anniuGroup.size(172, 68);
		anniuGroup.setOrigin(86, 34);
		TextureActor lingqu = new TextureActor(goumaiRegion);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1", effectAtlas);
		xparticleActor.setPosition(75, 30);
		anniuGroup.setPosition(240 - lingqu.getWidth() / 2, 620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgCGroup.addActor(anniuGroup);

		// 移除自身
		final Runnable remRunnable = new Runnable() {
			@Override
			public void run() {
				// Before step of the purchase: refreshes MainUI.moneyGroup, if present, so the
				// coins added by gifts29 show, then removes the popup.
				if (MainUI.moneyGroup != null) {
					MainUI.moneyGroup.initMoney();
				}

				czGroup.remove();
				Util.getExit();
			}
		};

		anniuGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				anniuGroup.setScale(1f, 1f);
				// true sends request 15; isItem decides the bonus as described above.
				DiscountGift.gifts29(isItem, true, remRunnable, runnable);
			}

		});

		// 往下字
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(125, 800);
		imgCGroup.addActor(downWord);

		czGroup.addActor(imgCGroup);

		GStage.addToLayer(GLayer.top, czGroup);

	}

	// 一分礼包
	public void showYFGift(Runnable runnable) {
		// Shorthand for the main-screen case, which may chain on to the showCZGift popup.
		showYFGift(true, runnable);
	}

	/**
	 * On close, if isMain is true and Global.myRank is above 20, the showCZGift popup opens and
	 * receives runnable, instead of runnable running here.
	 */
	public void showYFGift(final boolean isMain, final Runnable runnable) {

		final Group yfGroup = new Group();
		yfGroup.setSize(480f, 848f);
		yfGroup.setOrigin(yfGroup.getWidth() / 2.0f, yfGroup.getHeight() / 2.0f);

		ShapeActor shape = new ShapeActor();
		shape.size(480f, 848f);
		shape.setColor(0, 0, 0, 0.6f);
		yfGroup.addActor(shape);

		Group imgYGroup = new Group();
		imgYGroup.setSize(480f, 848f);
		imgYGroup.setPosition(0f, 0f);
		Image img = new Image(yfRegion);
		img.setPosition(240 - img.getWidth() / 2, 120);
		imgYGroup.addActor(img);

		imgYGroup.addActor(downGroup(30, 340, 2, 0.54f));
		// 关闭
		final Group closeGroup = new Group();
		closeGroup.size(40, 40);
		closeGroup.setPosition(410, 180);
		Image close = new Image(closeRegion);
		close.setPosition(10, 10);
		closeGroup.addActor(close);
		imgYGroup.addActor(closeGroup);

		// ------------------------关闭监听-----------------------
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				// Same one-shot close animation as in showCZGift, but keyed on CustomVar.vars[3]
				// == 1 and with fixed spin values; vars[3] goes from 1 to 2 here, while showCZGift
				// acts on 3.
				Action scaleGroup = Actions.scaleTo(0.1f, 0.05f, 0.2f);

				float ax, ay, d;
				ax = 160;
				ay = -80;
				d = 330;

				CustomActions.InvertedSpinAction action = CustomActions.invertedSpin(ax, ay, d, 1, Interpolation.pow3);

				if (CustomVar.vars[3] == 1) {
					yfGroup.addAction(Actions.sequence(scaleGroup, action, new Action() {

						@Override
						public boolean act(float delta) {
							yfGroup.remove();
							GEvent_Tree.finishProxy("waitTouch");
							return true;
						}
					}));
					CustomVar.vars[3]++;
					Global.saveWrite();
				} else {
					yfGroup.remove();
				}
				if (isMain && Global.myRank > 20) {
					show().showCZGift(false, runnable);
				} else if (runnable != null) {
					runnable.run();
				}
			}
		});
		closeGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit().run();
			}
		});

		// 领取
		final Group anniuGroup = new Group();
		anniuGroup.size(172, 68);
		anniuGroup.setOrigin(86, 34);

		TextureActor lingqu = new TextureActor(goumaiRegion);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1", effectAtlas);
		xparticleActor.setPosition(75, 30);
		anniuGroup.setPosition(240 - lingqu.getWidth() / 2, 620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgYGroup.addActor(anniuGroup);

		anniuGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Before step removes the popup and asks RankChoose.me.mainUI to update; after
				// runs plainly, because gifts0Dot1 calls both in turn without
				// MainUI.isFirstLottery.
				gifts0Dot1(new Runnable() {

					@Override
					public void run() {
						Util.getExit();
						yfGroup.remove();
						RankChoose.me.mainUI.updateSite();
					}
				}, runnable);
			}

		});

		// 往下字
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(125, 800);
		imgYGroup.addActor(downWord);

		yfGroup.addActor(imgYGroup);

		GStage.addToLayer(GLayer.top, yfGroup);
	}

	// 7.5礼包
	public void sevenGift(final Runnable runnable) {

		// Popup bought through fee15; its panel slides in from below instead of appearing in
		// place.
		final Group group = new Group();
		// Unlike the other popups, the backdrop covers GMain.gameWidth by GMain.gameHeight rather
		// than a fixed 480 by 848.
		group.size(GMain.gameWidth, GMain.gameHeight);

		ShapeActor shape = new ShapeActor();
		shape.size(GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.6f);
		group.addActor(shape);

		final Group sevenGroup = new Group();
		sevenGroup.size(480f, 848f);
		sevenGroup.setPosition(0f, -890f);

		TextureActor giftBG = new TextureActor(sevenfoldRegion);
		giftBG.setPosition(240 - giftBG.getWidth() / 2, 120);
		sevenGroup.addActor(giftBG);

		sevenGroup.addActor(downGroup(60, 284, 0, 0.56f));

		final Group anniuGroup = new Group();
		anniuGroup.size(172, 68);
		anniuGroup.setOrigin(86, 34);

		TextureActor lingqu = new TextureActor(goumaiRegion);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1", effectAtlas);
		xparticleActor.setPosition(75, 30);
		anniuGroup.setPosition(240 - lingqu.getWidth() / 2, 620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		sevenGroup.addActor(anniuGroup);
		anniuGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				anniuGroup.setScale(1f, 1f);
				// Before step removes the whole popup, backdrop included; after is left to fee15's
				// chain.
				DiscountGift.fee15(new Runnable() {

					@Override
					public void run() {
						Util.getExit();
						group.remove();
					}
				}, runnable);
			}
		});

		Group closeGroup = new Group();
		closeGroup.size(40, 40);
		closeGroup.setPosition(410, 180);

		// Exit handler removes the whole backdrop group; the close listener below repeats this
		// after calling Util.getExit().
		Util.addExit(new Runnable() {

			@Override
			public void run() {
				if (group != null) {
					group.remove();
				}
				if (runnable != null) {
					runnable.run();
				}

			}
		});
		TextureActor closeActor = new TextureActor(closeRegion);
		closeActor.setPosition(10, 10);
		closeGroup.addActor(closeActor);
		closeGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit();
				group.remove();
				if (runnable != null) {
					runnable.run();
				}
			}
		});

		sevenGroup.addActor(closeGroup);
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(125, 800);
		sevenGroup.addActor(downWord);

		// The panel starts at y -890, jumps to 0 in 0.1 s and then eases to y 20 over 0.2 s with
		// CustomActions.damp2.
		Action move = CustomActions.goTo(0, 0, 0.1f);
		Action damp = CustomActions.goTo(0, 20, 0.2f, CustomActions.damp2);
		sevenGroup.addAction(Actions.sequence(move, damp));
		group.addActor(sevenGroup);
		GStage.addToLayer(GLayer.top, group);

	}

	// 获得道具界面
	/**
	 * @param content1
	 *            道具内容1
	 * @param content2
	 *            道具内容2
	 */
	public static Group GetItemUI(String content1, String content2, final Runnable runnable) {

		// Builds, but does not add to the stage, a reward panel with two caption lines, with
		// content2 20 units above content1. The caller must add the returned group, and runnable
		// runs after the panel is dismissed.
		final Group group = new Group();
		group.setSize(GMain.gameWidth, GMain.gameHeight);

		final Group itemgroup = new Group();
		itemgroup.size(480, 330);
		itemgroup.setOrigin(240, 165);
		itemgroup.setPosition(0, 120);
		Actor shapeActor = new ShapeActor();
		shapeActor.size(GMain.gameWidth, GMain.gameHeight);
		shapeActor.setPosition(0, 0);
		shapeActor.setColor(0f, 0f, 0f, 0.6f);
		group.addActor(shapeActor);

		final TextureAtlas effect = GAssetsManager.getTextureAtlas("effect.pack");
		// 出生点光芒特效
		XparticleActor lightEffect = XparticleActor.getInstance("baox01", effect);
		lightEffect.setPosition(240, 200);
		itemgroup.addActor(lightEffect);

		TextureRegion itemBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "gmhd");

		BitmapFont font = GAssetsManager.getBitmapFont("gift.fnt");
		TextureActor itemBG = new TextureActor(itemBgRegion);
		itemBG.setPosition(0, 0);
		itemgroup.addActor(itemBG);

		final XparticleActor flyActor = XparticleActor.getInstance("bxjm", effect);
		flyActor.setPosition(100, 35);
		Gdx.app.debug("DiscountGift.GetItemUI", flyActor.getX() + "===" + flyActor.getY() + "===" + flyActor.isVisible());
		itemgroup.addActor(flyActor);

		TextActor textContent = new TextActor(font, content1, false, BitmapFont.HAlignment.CENTER);
		textContent.setSize(480f, 25f);
		textContent.setPosition(0f, 265);
		textContent.setOriginX(200);
		// 0.9411765 is 240/255, a light grey.
		textContent.setColor(0.9411765f, 0.9411765f, 0.9411765f, 1f);
		itemgroup.addActor(textContent);

		TextActor textContent2 = new TextActor(font, content2, false, BitmapFont.HAlignment.CENTER);
		textContent2.setSize(480f, 25f);
		textContent2.setPosition(0f, 285);
		textContent2.setOriginX(280);
		textContent2.setColor(0.9411765f, 0.9411765f, 0.9411765f, 1f);
		itemgroup.addActor(textContent2);

		// Hidden until the sequence below makes it visible at scale 0.1, so it grows from small
		// instead of flashing at full size; the pop-in takes 0.1 + 0.2 s.
		itemgroup.setVisible(false);
		Action sound = Actions.run(new Runnable() {

			@Override
			public void run() {
				GSound.playSound("luckspinget.ogg");

			}
		});
		// 显示物品
		itemgroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f), Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f), sound,Actions.run(new Runnable() {
			
			@Override
			public void run() {
				// The click listener is attached only after the pop-in and sound, so taps during
				// the animation cannot close the panel. Closing shrinks it over 0.2 s, hides it,
				// removes the whole group, clears the flying particle and then runs runnable.
				group.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						itemgroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.2f), Actions.visible(false), Actions.run(new Runnable() {

							@Override
							public void run() {
								group.remove();
								if (flyActor != null) {
									Gdx.app.log("DiscountGift.GetItemUI(...)", "itemgroup");
									flyActor.clear();
								}
								if (runnable != null) {
									runnable.run();
								}
							}
						})));
					}
				});
			}
		})));
		group.addActor(itemgroup);
		return group;
	}

	/**
	 * Rotation is added per act call and not scaled by delta, so speed follows the frame rate: at
	 * 60 frames a second it turns 96 degrees a second. The modulo keeps the angle within 0 to 360.
	 */
	public static Actor lightBG(int x, int y) {
		TextureRegion bjgRegion = GAssetsManager.getTextureRegion("bjg.png");
		TextureActor bjImage = new TextureActor(bjgRegion) {

			@Override
			public void act(float delta) {
				super.act(delta);
				setRotation((getRotation() + 1.6f) % 360);
			}
		};
		bjImage.setScale(0.7f, 0.7f);
		// Origin comes from the unscaled size, so the glow spins about its centre.
		bjImage.setOrigin(bjImage.getWidth() / 2, bjImage.getHeight() / 2);
		bjImage.setPosition(x, y);
		return bjImage;
	}

	/**
	 * Plays a two-second heart animation and then runs runnable. One heart flips horizontally five
	 * times (5 x 0.4 s); the other flies to (50, 80) and snaps back five times (5 x (0.3 + 0.1)
	 * s). A transparent full-screen shape is added first, so it lies beneath the hearts, and it is
	 * removed with them.
	 */
	public static void flyHeart(final Runnable runnable) {
		final ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
		shapeActor.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.top, shapeActor);
		TextureRegion lifeRegion = GAssetsManager.getAtlasRegion("ui.pack", "13");
		final TextureActor heartActor1 = new TextureActor(lifeRegion);
		heartActor1.setOriginX(heartActor1.getWidth() / 2);
		heartActor1.setPosition(213, 400);
		// A scale x of -1 mirrors the heart around the origin set above, giving the flip.
		heartActor1.addAction(Actions.repeat(5, Actions.sequence(Actions.scaleTo(-1, 1, 0.2f), Actions.scaleTo(1, 1, 0.2f))));
		final TextureActor heartActor2 = new TextureActor(lifeRegion);
		heartActor2.setPosition(213, 400);

		heartActor2.addAction(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.moveTo(50, 80, 0.3f), Actions.visible(false), Actions.moveTo(213, 400, 0.1f),
				Actions.visible(true))), new Action() {

			@Override
			public boolean act(float delta) {
				// Cleanup is timed by heartActor2 alone, which finishes at the same 2.0 s as
				// heartActor1; returning true makes it run once.
				heartActor1.remove();
				heartActor2.remove();
				if (shapeActor != null) {
					shapeActor.remove();
				}

				if (runnable != null) {
					runnable.run();
				}
				return true;
			}
		}));

		GStage.addToLayer(GLayer.top, heartActor1);
		GStage.addToLayer(GLayer.top, heartActor2);

	}

	/**
	 * Lazily creates the shared instance, whose constructor fetches all the popup artwork.
	 */
	public static DiscountGift show() {
		if (ui == null) {
			ui = new DiscountGift();
		}

		return ui;

	}

	/**
	 * Purchase flow for showCZGift: isMoney true routes through GMessage request 15, while false
	 * grants at once. Success adds one each of items 9, 7, 8 and 12, 208 coins and a bonus chosen
	 * from isItem and Global.life_max, then saves and sets isNext29. The poller then shows the
	 * reward panel and the matching bonus animation, runs before and passes after to
	 * MainUI.isFirstLottery.
	 */
	public static void gifts29(final boolean isItem, final boolean isMoney, final Runnable before, final Runnable after) {
		isNext29 = false;
		final Actor actor = new Actor();
		// Reset on each call; it stays -1 when isItem is false, life_max is 30 or more and item 4
		// is already unlocked.
		unlock = -1;
		GMessage.NoticeInterface sendInterface = new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				if (isItem) {

					unlock = Global.unlock(4);
				} else {
					// For example, a life_max of 25 becomes 35 and unlock becomes -2, while at 30
					// the item 4 path is taken instead. If Global.isFreehour is set, life is also
					// refilled to the new maximum.
					if ((Global.life_max < 30)) {
						Global.life_max += 10;
						Global.timeStart = Global.getTime();
						if (Global.isFreehour) {
							Global.life = Global.life_max;
						}
						unlock = -2;
					} else {
						if (!Global.itemUnlock(4)) {
							unlock = Global.unlock(4);
						}
					}
				}
				Global.getItem(9, 1);
				Global.getItem(7, 1);
				Global.getItem(8, 1);
				Global.getItem(12, 1);
				// 获得金币
				Global.money += 208;

				Global.saveWrite();
				isNext29 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}

		};
		// Without payment, sendSuccess runs synchronously here before the polling action exists,
		// so the flag is already true and the panel appears on the first frame.
		if (isMoney) {
			GMessage.send(15, sendInterface);
		} else {
			sendInterface.sendSuccess();
		}

		// Returns false each frame until the flag is set, which keeps the sequence waiting;
		// returning true lets Actions.removeActor drop the poller. If fail or cancel removed the
		// actor first, the stage no longer acts it and the wait ends without a panel.
		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean handled = false;
				if (isNext29) {
					isNext29 = false;
					final Runnable scRunnable = new Runnable() {

						@Override
						public void run() {
							if (before != null) {
								before.run();
							}
							MainUI.isFirstLottery(after);
						}
					};
					String text = "";
					switch (unlock) {
					case -2:
						text = "+10生命上限";
						break;
					case 4:
						text = "+解锁时空怀表";
						break;

					default:
						break;
					}

					// The bonus caption is appended to the itemContent[3] line.
					Group group = GetItemUI(itemContent[2], itemContent[3] + text, new Runnable() {

						@Override
						public void run() {
							// -2 plays flyHeart, and 4 slides a GetProps panel up from y -600 over
							// 0.4 s before continuing; any other value continues at once.
							switch (unlock) {
							case -2:
								flyHeart(scRunnable);
								break;
							case 4:
								GetProps getProps = new GetProps(4, scRunnable);
								getProps.setPosition(0, -600);
								MoveToAction moveToAction = Actions.moveTo(0, 0, 0.4f);
								getProps.addAction(moveToAction);
								GStage.addToLayer(GLayer.top, getProps);
								break;
							default:
								scRunnable.run();
								break;
							}
						}
					});

					GStage.addToLayer(GLayer.top, group);

					handled = true;
				}
				return handled;
			}
		};
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

	/**
	 * Purchase flow for showRXGift with request 16 and a fixed bundle: three each of items 7 and 3
	 * and two each of items 9 and 12, captioned with itemContent 8 and 9. isMoney must not be
	 * null, since it is unboxed in the test below.
	 */
	public static void giftsRx29(final Boolean isMoney, final Runnable before, final Runnable after) {
		final Actor actor = new Actor();
		GMessage.NoticeInterface sendInterface = new GMessage.NoticeInterface() {

			@Override
			public void sendSuccess() {
				Global.getItem(7, 3);
				Global.getItem(3, 3);
				Global.getItem(9, 2);
				Global.getItem(12, 2);
				Global.saveWrite();
				isNextRx29 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}

		};
		if (isMoney) {
			GMessage.send(16, sendInterface);
		} else {
			sendInterface.sendSuccess();
		}

		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean handled = false;
				if (isNextRx29) {
					isNextRx29 = false;
					final Runnable scRunnable = new Runnable() {

						@Override
						public void run() {
							if (before != null) {
								before.run();
							}
							MainUI.isFirstLottery(after);
						}
					};

					Group group = GetItemUI(itemContent[8], itemContent[9], scRunnable);
					GStage.addToLayer(GLayer.top, group);
					handled = true;
				}

				return handled;
			}
		};
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

	/**
	 * Always goes through GMessage request 18; success grants one of item 9 and three each of
	 * items 2 and 8. Closing the reward panel clears Global.isXSGifts before running before and
	 * passing after to MainUI.isFirstLottery.
	 */
	public static void gifts4(final Runnable before, final Runnable after) {
		final Actor actor = new Actor();
		isNext4 = false;
		GMessage.send(18, new GMessage.NoticeInterface() {

			@Override
			public void sendSuccess() {
				Global.getItem(9, 1);
				Global.getItem(2, 3);
				Global.getItem(8, 3);

				Global.saveWrite();
				isNext4 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}

		});

		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean handled = false;
				if (isNext4) {
					isNext4 = false;
					final Runnable scRunnable = new Runnable() {

						@Override
						public void run() {
							Global.isXSGifts = false;

							if (before != null) {
								before.run();
							}
							MainUI.isFirstLottery(after);
						}
					};

					Group group = GetItemUI(itemContent[6], itemContent[7], scRunnable);
					GStage.addToLayer(GLayer.top, group);
					handled = true;
				}
				return handled;
			}
		};
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

	/**
	 * Request 13; success sets Global.isYiFen, calls Global.Free1Hour and adds 108 coins. Unlike
	 * the other flows, after runs directly when the panel closes, without MainUI.isFirstLottery.
	 */
	public static void gifts0Dot1(final Runnable before, final Runnable after) {
		final Actor actor = new Actor();
		isNext0Dot1 = false;
		GMessage.send(13, new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				Global.isYiFen = true;
				Global.Free1Hour();
				Global.money += 108;
				Global.saveWrite();
				isNext0Dot1 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}

		});
		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				// Starts true and is cleared in the else branch, so the result matches the other
				// pollers: false while waiting, true once the panel is shown.
				boolean handled = true;
				if (isNext0Dot1) {
					isNext0Dot1 = false;
					Group group = GetItemUI(itemContent[0], itemContent[1], new Runnable() {

						@Override
						public void run() {
							if (before != null) {
								before.run();
							}
							if (after != null) {
								after.run();
							}
						}
					});
					GStage.addToLayer(GLayer.top, group);
				} else {
					handled = false;
				}

				return handled;
			}
		};
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

	/**
	 * Request 14; success grants one each of items 2, 1, 3 and 5 plus 188 coins. The poller then
	 * shows itemContent 4 and 5 and continues with before and MainUI.isFirstLottery(after).
	 */
	public static void fee15(final Runnable before, final Runnable after) {
		final Actor actor = new Actor();
		isNext15 = false;
		GMessage.send(14, new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				System.out.println("领取7.5的礼包");
				Global.getItem(2, 1);
				Global.getItem(1, 1);
				Global.getItem(3, 1);
				Global.getItem(5, 1);
				Global.money += 188;
				Global.saveWrite();
				isNext15 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}

		});

		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean handled = false;
				if (isNext15) {
					isNext15 = false;
					final Runnable scRunnable = new Runnable() {

						@Override
						public void run() {
							if (before != null) {
								before.run();
							}
							MainUI.isFirstLottery(after);
						}
					};

					Group getItemGroup = GetItemUI(itemContent[4], itemContent[5], scRunnable);
					GStage.addToLayer(GLayer.top, getItemGroup);
					handled = true;
				}
				return handled;
			}
		};
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

}
