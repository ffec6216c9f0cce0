/*
 * Builds and removes the tutorial overlays: transparent blockers, masks with cut-out shapes, focus
 * circles, pointing and dragging hand animations, dialogs, info panels and a skip button. Nearly
 * all state is held in static fields, so each show method stores the actors it creates and the
 * matching hide method later removes them from the stage. Several panels are built from
 * '@'-separated records in which the first token selects the record type and the number of tokens
 * it consumes. Closing a dialog or info panel, or finishing a swap, calls
 * GEvent_Tree.finishProxy("lock"). bindScript and bindScriptDelay drive a GScript from an actor's
 * action once per frame.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.script.GEvent_Tree;
import com.sg.velviRel.core.script.GScript;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GShapeTools;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.Mask;
import com.sg.velviRel.gameLogic.base.NinePatchActor;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.ui.MainUI;
import com.sg.velviRel.gameLogic.ui.StarGroup;
import com.sg.velviRel.gameLogic.ui.Tip;

public class Tutorial {
	/**
	 * Full-screen blocker shared by showMapCircle, showWXSM and showIconCircle; each call replaces
	 * it, so any of the hide methods removes only the one created last.
	 */
	private static ShapeActor dangBan;
	private static Group dialog;
	/**
	 * Looping tap-hand used by the focus-circle tutorials; hideHand, hideMapCircle and
	 * hideIconCircle remove it.
	 */
	public static GSimpleAnimation hand;
	/**
	 * Dragging hand for swap hints; created once on first use and reused by later calls to
	 * showDrag.
	 */
	private static GSimpleAnimation handGame;
	private static Image img;
	private static Image imgSkip;
	private static Group infoGroup;
	private static Group mapCircle;
	private static GShapeSprite mapTouch;
	private static Mask mask;
	private static Mask maskCircle;
	private static NinePatch ninePatch;
	private static Group touchArea;
	/**
	 * Slides up from 800 below its resting place and slides back down when tapped.
	 */
	private static Group twoHours; // 两小时提示
	/**
	 * Positions recorded by the show methods; hideDialog and hideInfo read only yImg, to keep the
	 * head's height while it slides out to x = 500.
	 */
	private static float xDialog, xImg, xInfo;
	private static float yDialog, yImg, yInfo;
	/**
	 * Set by a 2 s action on the image in showWXSM, so a tap made during the slide-in animation
	 * does not close the panel.
	 */
	private static boolean isClosable = false; // 两小时提示是否可点击关闭

	/**
	 * Returns a new hand animation on each call, without storing it in the static hand field; the
	 * caller must add it to the stage and remove it.
	 */
	public static GSimpleAnimation getHand() {
		GAnimationManager.load("hand");
		GSimpleAnimation hand = new GSimpleAnimation();
		hand.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
		hand.changeAnimation("hand", "g_0",(byte) 2,false);
		hand.setTouchable(Touchable.disabled);
		return hand;
	}
	/**
	 * 拖动手指
	 * 
	 * @param x1
	 * @param y1
	 */
	public static void showDrag(final float x1, final float y1, final float x2,
			final float y2) {
		// The actor is created lazily, so each later call only changes its position and replaces
		// its animation.
		if (handGame == null) {
			GAnimationManager.load("hand");
			handGame = new GSimpleAnimation();
			handGame.setAtlas(GAssetsManager
					.getTextureAtlas("panda.pack"));
			handGame.setTouchable(Touchable.disabled);
		}
		handGame.setPosition(x1, y1);
		handGame.changeAnimation("hand", "g_0",(byte) 0,false);
		// Each pass of the loop starts here, putting the hand back at the start point at full
		// opacity, because the previous pass moved it and faded it out.
		Action init = Actions.run(new Runnable() {
			@Override
			public void run() {
				handGame.setPosition(x1, y1);
				handGame.setColor(1, 1, 1, 1);
				handGame.changeAnimation("g_0");
			}
		});
		Action delay = Actions.delay(1f);
		Action move = CustomActions.goTo(x2, y2, 0.5f);
		Action fadeout = Actions.fadeOut(0.5f);
		// One pass takes 3 s: reset, wait 1 s, move to (x2, y2) over 0.5 s, fade out over 0.5 s,
		// then a 1 s pause before the next pass.
		Action sequence = Actions.sequence(init, delay, move, fadeout,
				Actions.delay(1f));
		// The repeat never ends by itself; hideGameHand stops it by clearing the actor's actions.
		handGame.addAction(Actions.repeat(RepeatAction.FOREVER, sequence));
		GStage.addToLayer(GLayer.top, handGame);
	}

	/**
	 * Clearing the actions stops the endless drag loop, so the hand does not keep playing if it is
	 * added to the stage again.
	 */
	public static void hideGameHand() {
		if (handGame != null) {
			handGame.clearActions();
			handGame.remove();
		}
	}

	public static void hideHand() {
		if (hand != null) {
			hand.clearActions();
			hand.remove();
		}
	}

	/**
	 * 按照脚本读
	 * 
	 * @param shapes
	 */
	public static void showMask(int[] shapes) {
		// The mask is created once and kept, and hideMask empties its shapes, so each call adds
		// its shapes to whatever the mask already holds.
		if (mask == null) {
			mask = new Mask();
		}
		// Records are laid out as type 0 x y w h (a rectangle) or type 1 x y r (a circle); each
		// case moves i onto its last argument so that the loop's i++ lands on the next type.
		// Example {0,10,20,100,50,1,240,400,60}: a rectangle uses indices 0 to 4, then i becomes 5
		// and a circle at (240,400) with radius 60 is read.
		for (int i = 0; i < shapes.length; i++) {
			GShapeSprite empty = new GShapeSprite();
			switch (shapes[i]) {
			case 0:
				empty.createRectangle(true, shapes[i + 1], shapes[i + 2],
						shapes[i + 3], shapes[i + 4]);
				i += 4;
				break;
			case 1: // x, y ,r
				empty.createCircle(true, shapes[i + 1], shapes[i + 2],
						shapes[i + 3]);
				i += 3;
				break;
			default:
				throw new RuntimeException("error shape type : " + shapes[i]);
			}
			mask.addEmpty(empty);
		}
		// The mask itself ignores touches, so touches fall through to actors beneath it on the
		// stage.
		mask.setTouchable(Touchable.disabled); // 屏蔽触摸
		GStage.addToLayer(GLayer.ui, mask);
	}

	/**
	 * 画规划中的圆形
	 * 
	 * @param x
	 * @param y
	 * @param r
	 */
	public static void showCircle(int x, int y, float r) {
		// Like showMask but limited to one circle per call; repeated calls add further circles to
		// the same maskCircle until hideCircle empties it.
		if (maskCircle == null) {
			maskCircle = new Mask();
		}
		GShapeSprite empty = new GShapeSprite();
		empty.createCircle(true, x, y, r);
		maskCircle.addEmpty(empty);
		maskCircle.setTouchable(Touchable.disabled); // 屏蔽触摸
		GStage.addToLayer(GLayer.ui, maskCircle);
	}

	/**
	 * 选择层，画区块
	 * 
	 * @param x
	 * @param y
	 * @param r
	 */
	public static void showMapCircle(final int x, final int y, float r) {
		// A blocker with zero alpha: invisible, but full-screen, so it is in the way of touches
		// aimed at the actors beneath it.
		dangBan = new ShapeActor();
		dangBan.setSize(GMain.gameWidth, GMain.gameHeight);
		dangBan.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.ui, dangBan); // ui层
		// The mask and the focus effect go in mapCircle, for hideMapCircle to take them off.
		mapCircle = new Group();
		GStage.addToLayer(GLayer.ui, mapCircle);
		Image imgMask = new Image(GAssetsManager.getTextureRegion("ditumengban.png"));
		imgMask.setOrigin(imgMask.getWidth() / 2, imgMask.getHeight() / 2);
		imgMask.setPosition(-320, -280);
		mapCircle.addActor(imgMask);
		GAssetsManager.loadParticleEffect("teachjujiao/jiaoxuejujiao.p");
		GParticleSystem jujiao = new GParticleSystem(
				"teachjujiao/jiaoxuejujiao.p", 1, 3);
		jujiao.create(mapCircle, x, y); // 聚焦特效
		// 添加聚焦区域的点击事件
		GShapeSprite touch = new GShapeSprite();
		// The touch sprite is a 100 by 100 box centred on (x, y), with its circle of radius r
		// drawn at the box's local centre (50, 50); for x = 200, y = 300 the box spans 150 to 250
		// and 250 to 350.
		touch.setBounds(x - 50, y - 50, 100, 100);
		touch.createCircle(true, 50, 50, r);
		touch.setColor(0, 0, 0, 0);
		// This sits on the additive layer and not in mapCircle, so hideMapCircle has to remove
		// mapTouch separately.
		GStage.addToLayer(GLayer.additive, touch);
		mapTouch = touch;
		touch.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true claims the touch, so the listener also receives the touch's later
				// events.
				RankChoose.me.open();
				return true;
			};
		});
		// 添加手指动画
		if (hand == null) {
			GAnimationManager.load("hand");
			hand = new GSimpleAnimation();
			hand.setAtlas(GAssetsManager
					.getTextureAtlas("panda.pack"));
			hand.setTouchable(Touchable.disabled);
		}
		// The hand is placed 5 units above the focus point and keeps tapping through an endless
		// loop of restart and 0.5 s wait.
		hand.setPosition(x, y + 5);
		hand.changeAnimation("hand", "g_0",(byte) 0,false);
		Action init = Actions.run(new Runnable() {
			@Override
			public void run() {
				hand.setColor(1, 1, 1, 1);
				hand.changeAnimation("g_0");
			}
		});
		Action delay = Actions.delay(0.5f);
		Action sequence = Actions.sequence(init, delay);
		hand.addAction(Actions.repeat(RepeatAction.FOREVER, sequence));
		GStage.addToLayer(GLayer.ui, hand);
	}

	/**
	 * 显示微信扫描
	 * 
	 * @return
	 */
	public static Group showWXSM() {
		// 防止玩家点击界面，添加黑色蒙板
		dangBan = new ShapeActor();
		dangBan.setSize(GMain.gameWidth, GMain.gameHeight);
		// A 0.6-alpha black blocker on the top layer dims the screen and stands in the way of
		// touches aimed at the game beneath the panel.
		dangBan.setColor(0, 0, 0, 0.6f);
		GStage.addToLayer(GLayer.top, dangBan);
		twoHours = new Group();
		twoHours.setSize(GMain.gameWidth, GMain.gameHeight);
		// Starts 800 below its resting place; the first goTo brings it to (0, 0) in 0.2 s, then
		// the damped goTo settles it at (0, 20).
		twoHours.setPosition(0, -800);
		Image twoImg = new Image(
				GAssetsManager.getTextureRegion("gift/2hwxsm.png"));
		twoImg.setPosition(240 - twoImg.getWidth() / 2,
				424 - twoImg.getHeight() / 2);
		twoHours.addActor(twoImg);
		GParticleSystem dojojiesuo = new GParticleSystem(
				"daojujiesuo/get.p", 1, 3);
		// The particle effect is created at (240, 424), the same point the image is centred on.
		dojojiesuo.create(twoHours, 240, 424);
		Action move = CustomActions.goTo(0, 0, 0.2f);
		Action damp = CustomActions.goTo(0, 20, 0.2f, CustomActions.damp2);
		twoHours.addAction(Actions.sequence(move, damp));
		twoImg.addAction(Actions.sequence(Actions.delay(2f), new Action() {
			public boolean act(float delta) {
				isClosable = true;
				return true;
			}
		}));
		twoHours.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isClosable) {
					// The flag is cleared before anything else, so a second tap made during the
					// 0.2 s slide-out does nothing.
					isClosable = false;
					if (dangBan != null) {
						dangBan.remove();
					}
					twoHours.addAction(Actions.sequence(
							CustomActions.goTo(0, -800, 0.2f),
							Actions.removeActor()));
					// The reward is granted only on the first tap after the 2 s gate.
					Global.Free2Hour();
				}
			}
		});
		GStage.addToLayer(GLayer.top, twoHours);
		return twoHours;
	}

	/**
	 * A single static group reused by every showIconCircle call; hideIconCircle clears its
	 * children and removes it, and the next call adds it to the stage again.
	 */
	static Group groupIcon = new Group();

	public static void showIconCircle(final String typeName, final int touchX,
			final int touchY, float r, final int dangBanX, final int dangBanY,
			String contentDialog, boolean isMirror) {
		BitmapFont font = GAssetsManager
				.getBitmapFont("teach.fnt");
		// The group is reset to full screen at the origin on each call so that record coordinates
		// are screen coordinates.
		groupIcon.setSize(GMain.gameWidth, GMain.gameHeight);
		groupIcon.setPosition(0, 0);
		GStage.addToLayer(GLayer.top, groupIcon);
		dangBan = new ShapeActor();
		dangBan.setSize(GMain.gameWidth, GMain.gameHeight);
		dangBan.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.additive, dangBan);
		Image imgMask = new Image(GAssetsManager.getTextureRegion("ditumengban.png"));
		imgMask.setOrigin(imgMask.getWidth() / 2, imgMask.getHeight() / 2);
		// The mask image is moved by the negated offset, so a larger dangBanX or dangBanY moves
		// the mask image further left or down.
		imgMask.setPosition(-dangBanX, -dangBanY);
		groupIcon.addActor(imgMask);
		// 添加聚焦区域的点击事件
		GShapeSprite touch = new GShapeSprite();
		touch.setBounds(touchX - 50, touchY - 50, 100, 100);
		touch.createCircle(true, 50, 50, r);
		touch.setColor(0, 0, 0, 0);
		groupIcon.addActor(touch);
		touch.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Only the types "star" and "luck" do anything; a tap on a focus circle of any
				// other type is still consumed but does nothing.
				if (typeName.equals("star")) {
					GSound.playSound("button.mp3");
					hideIconCircle();
					StarGroup.show(null);
				}
				if (typeName.equals("luck")) {
					GSound.playSound("button.mp3");
					hideIconCircle();
					MainUI.addRunnable();
				}
				return true;
			};
		});
		// 添加手指动画
		GAnimationManager.load("hand");
		// A new hand is made on each call and replaces the static one, so hideHand removes only
		// the hand from the most recent call.
		hand = new GSimpleAnimation();
		hand.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
		hand.setTouchable(Touchable.disabled);
		hand.setPosition(touchX + 5, touchY - 5);
		hand.setOrigin(hand.getWidth()/2,hand.getHeight()/2);
		hand.changeAnimation("hand", "g_0",(byte) 0,false);
		Action init = Actions.run(new Runnable() {
			@Override
			public void run() {
				hand.setColor(1, 1, 1, 1);
				hand.changeAnimation("g_0");
			}
		});
		Action delay = Actions.delay(0.5f);
		Action sequence = Actions.sequence(init, delay);
		hand.addAction(Actions.repeat(RepeatAction.FOREVER, sequence));
		// When mirrored, the hand is flipped horizontally and placed 5 left of the touch point
		// instead of 5 right, so it points the same way from the other side.
		if(isMirror){
			hand.setScale(-1,1);
			hand.setPosition(touchX - 5, touchY - 5);
		}
		GStage.addToLayer(GLayer.top, hand);
		// Record sizes: 0 x y text takes 4 tokens, 1 x y atlas region takes 5, 2 x y pack json
		// anim takes 6, 3 x y img takes 4. The loop has no step of its own and depends on each
		// case moving i forward. Example "0@10@20@Hi@3@50@60@arrow": text "Hi" at (10,20), then i
		// = 4 reads image "teach/arrow.png" at (50,60), and i = 8 ends the loop.
		String[] contents = contentDialog.split("@");
		for (int i = 0; i < contents.length;) {
			// type+x+y
			int type = Integer.parseInt(contents[i]);
			switch (type) {
			case 0:
				int px = Integer.parseInt(contents[i + 1]);
				int py = Integer.parseInt(contents[i + 2]);
				String text = contents[i + 3];
				TextActor textActor = new TextActor(font, text, true);
				textActor.setColor(Color.BLACK);
				// Text is drawn at three quarters of the font size; in mirror mode the scale is
				// replaced by (-1, 1), so mirrored text is flipped and drawn at full size.
				textActor.setScale(0.75f);
				textActor.setPosition(px, py);
				if(isMirror){
					textActor.setScale(-1,1);
				}
				groupIcon.addActor(textActor);
				i += 4;
				break;
			case 1: // atlas内的图片
				// type:int x,y; String atlas; String region;
				px = Integer.parseInt(contents[i + 1]);
				py = Integer.parseInt(contents[i + 2]);
				String atlasName = contents[i + 3];
				String imgPName = contents[i + 4];
				TextureActor texturePActor = new TextureActor(
						GAssetsManager.getAtlasRegion(atlasName + ".pack",
								imgPName));
				texturePActor.setPosition(px, py);
				texturePActor.setOrigin(texturePActor.getWidth() / 2,
						texturePActor.getHeight() / 2);
				if(isMirror){
					texturePActor.setScale(-1,1);
				}
				groupIcon.addActor(texturePActor);
				i += 5;
				break;
			case 2: // 动画
				// type int x, y; String pack; String jsonName; String aniName;
				px = Integer.parseInt(contents[i + 1]);
				py = Integer.parseInt(contents[i + 2]);
				String packName = contents[i + 3];
				String jsonName = contents[i + 4];
				String animationName = contents[i + 5];
				// A pack named "ku" is replaced by "panda" before the atlas is loaded.
				if ("ku".equals(packName)) {
					packName = "panda";
				}
				GAnimationManager.load(packName);
				GSimpleAnimation animation = new GSimpleAnimation();
				animation.setAtlas(GAssetsManager
						.getTextureAtlas(packName + ".pack"));
				animation.changeAnimation(jsonName, animationName,(byte) 2,false);
				animation.setTouchable(Touchable.disabled);
				animation.setPosition(px, py);
				animation.setOrigin(animation.getWidth()/ 2,animation.getHeight()/2);
				if(isMirror){
					animation.setScale(-1,1);
				}
				groupIcon.addActor(animation);
				i += 6;
				break;
			case 3: // teach图片，没有定义在atlas内
				// teach文件夹下的所有pngtype+x+y+img
				px = Integer.parseInt(contents[i + 1]);
				py = Integer.parseInt(contents[i + 2]);
				String imgName = contents[i + 3];
				TextureActor textureActor = new TextureActor(
						GAssetsManager.getTextureRegion("teach/" + imgName
								+ ".png"));
				textureActor.setPosition(px, py);
				textureActor.setOrigin(textureActor.getWidth() / 2,
						textureActor.getHeight() / 2);
				if(isMirror){
					textureActor.setScale(-1,1);
				}
				groupIcon.addActor(textureActor);
				i += 4;
				break;
			default:
				throw new RuntimeException("shorInfo error type : " + type);
			}
		}
	}

	/**
	 * Removes the hand, the blocker and every actor added to groupIcon; clearing first empties the
	 * group so the next showIconCircle starts with no children.
	 */
	public static void hideIconCircle() {
		hideHand();
		if (dangBan != null) {
			dangBan.remove();
		}
		if (groupIcon != null) {
			groupIcon.clear();
			groupIcon.remove();
		}
	}

	/**
	 * removeAllEmpty drops the circles added by showCircle, so the next showCircle starts with an
	 * empty mask.
	 */
	public static void hideCircle() {
		if (maskCircle != null) {
			maskCircle.removeAllEmpty();
			maskCircle.remove();
		}
	}

	public static void hideMapCircle() {
		hideHand();
		if (dangBan != null) {
			dangBan.remove();
		}
		if (mapCircle != null) {
			mapCircle.clear();
			mapCircle.remove();
			// mapTouch is removed only when mapCircle exists; both are set together by
			// showMapCircle.
			mapTouch.remove();
		}
	}

	/**
	 * Empties the shapes added by showMask before taking the mask off the stage.
	 */
	public static void hideMask() {
		if (mask != null) {
			mask.removeAllEmpty();
			mask.remove();
		}
	}

	/**
	 * Requires skip to have been called first, since it removes imgSkip without checking for null.
	 */
	public static void hideScript() {
		GameRank.map.setState(GameMap.State.check);
		imgSkip.remove();
		// Marks the tip sequence as ended on the Tip class.
		Tip.isEnd = true;
	}

	/**
	 * Index 0 puts the map into the ready state and 1 into the stop state; any other value leaves
	 * the state unchanged.
	 */
	public static void isSwap(int index) {
		switch (index) {
		case 0:
			GameRank.map.setState(GameMap.State.ready);
			break;
		case 1:
			GameRank.map.setState(GameMap.State.stop);
			break;
		}
	}

	/**
	 * Inclusive on all four edges: px equal to x or to x + width counts as inside, and a point is
	 * rejected only when it lies strictly outside.
	 */
	static boolean hit(float px, float py, float x, float y, float width,
			float height) {
		return !(px < x || px > x + width || py < y || py > y + height);
	}

	/**
	 * Works only while a touch area exists, and nulls it afterwards, so a second call does not
	 * finish the lock proxy again.
	 */
	public static void swapCompleted() {
		if (touchArea != null) {
			touchArea.remove();
			hideGameHand();
			GEvent_Tree.finishProxy("lock");
			touchArea = null;
		}
	}

	/**
	 * 网格坐标
	 * 
	 * @param row1
	 * @param col1
	 * @param row2
	 * @param col2
	 */
	public static void waitForSwap(final int row1, final int col1,
			final int row2, final int col2) {
		// The allowed rectangle starts at the smaller column and row, shifted 25 left and 25 down
		// from their screen positions.
		final float cx = GameMap.getScreenX(Math.min(col1, col2)) - 25;
		final float cy = GameMap.getScreenY(Math.min(row1, row2)) - 25;
		// Width and height are counted in tiles; swapping (2,3) with (2,4) gives a box two tiles
		// wide and one tile tall.
		final float cw = (Math.abs(col1 - col2) + 1) * GameMap.tileW;
		final float ch = (Math.abs(row1 - row2) + 1) * GameMap.tileH;
		clampTouchArea(cx, cy, cw, ch);
		float x1 = GameMap.getScreenX(col1);
		float y1 = GameMap.getScreenY(row1);
		float x2 = GameMap.getScreenX(col2);
		float y2 = GameMap.getScreenY(row2);
		// The hand is dragged between the two cell positions, not between the edges of the touch
		// rectangle.
		showDrag(x1, y1, x2, y2);
	}

	private static void clampTouchArea(final float cx, final float cy,
			final float cw, final float ch) {
		// The full-screen group on the additive layer catches touches; only those inside the
		// rectangle are handed on to the map.
		touchArea = new Group() {
			public void draw(SpriteBatch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			};
		};
		touchArea.setSize(GMain.gameWidth, GMain.gameHeight);
		GStage.addToLayer(GLayer.additive, touchArea);
		touchArea.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Touches outside the rectangle are still claimed by returning true but are not
				// forwarded, so the player can only swap the two target cells.
				if (hit(x, y, cx, cy, cw, ch)) {
					// Coordinates are changed from touch-area space into the map's local space by
					// subtracting the map's position before calling the map's own listener.
					GameMap.me.listener.touchDown(event,
							x - GameMap.me.getX(), y - GameMap.me.getY(),
							pointer, button);
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (hit(x, y, cx, cy, cw, ch)) {
					GameMap.me.listener.touchDragged(event,
							x - GameMap.me.getX(), y - GameMap.me.getY(),
							pointer);
				}
			}
		});
	}

	/**
	 * 等待玩家点击指定区域
	 * 
	 * @param cx
	 * @param cy
	 * @param cw
	 * @param ch
	 */
	public static void waitForTouch(final float cx, final float cy,
			final float cw, final float ch) {
		// The group passes touches on the marked rectangle through to the layers beneath it and
		// keeps all other touches, the reverse of clampTouchArea.
		touchArea = new Group() {
			Vector2 point = new Vector2();

			public Actor hit(float x, float y, boolean touchable) {
				Actor found = null;
				if (touchable && getTouchable() == Touchable.disabled)
					return null;
				Array<Actor> children = getChildren();
				// Children are tested from the last added to the first, matching the reverse of
				// their drawing order.
				for (int i = children.size - 1; i >= 0; i--) {
					Actor child = children.get(i);
					if (!child.isVisible())
						continue;
					child.parentToLocalCoordinates(point.set(x, y));
					Actor hit = child.hit(point.x, point.y, touchable);
					// 点中指定区域时不拦截，让触摸穿透到下层
					if (hit != null) {
						// found is still null here, so returning it reports no hit and the stage
						// goes on to the layers beneath this group.
						return found;
					}
				}
				if (found != null)
					return found;
				// With no child hit, the full-screen group itself is returned as the hit target,
				// so the touch stops here.
				return super.hit(x, y, touchable);
			}
		};
		touchArea.setSize(GMain.gameWidth, GMain.gameHeight);
		Actor actor = new Actor() {
			public void draw(SpriteBatch spriteBatch, float parentAlpha) {
				// The child draws a red rectangle outline around the area that lets touches
				// through.
				GShapeTools.drawRectangle(spriteBatch, Color.RED, getX(),
						getY(), getWidth(), getHeight(), false);

			};
		};
		actor.setBounds(cx, cy, cw, ch);
		touchArea.addActor(actor);
		GStage.addToLayer(GLayer.top, touchArea);
	}

	/**
	 * duration=0手动点击 duration!=0 定时关闭
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param content
	 * @param duration
	 */
	public static void showInfo(float x, float y, float w, float h,
			String content, float duration) {
		// The duration controls closing: above zero closes on a timer, exactly zero makes the
		// whole screen a tap target, and a negative value adds neither, leaving the panel open
		// until hideInfo is called.
		GAnimationManager.load("panda");
		GSound.playSound("teach.ogg");
		xInfo = x;
		yInfo = y;
		infoGroup = new Group();
		infoGroup.setPosition(-480, 0);
		Group group = new Group();
		group.setPosition(x, y);
		// The nine-patch is built once and shared by later panels; only its size changes between
		// calls.
		if (ninePatch == null) {
			TextureRegion region = GAssetsManager.getTextureRegion("999.png");
			ninePatch = NinePatchActor.createNinePatch(region, 35, 32, 30, 54);
		}
		BitmapFont font = GAssetsManager
				.getBitmapFont("teach.fnt");
		NinePatchActor bg = new NinePatchActor(ninePatch, 0, 0, w, h);
		group.addActor(bg);
		// Same '@' record format as showIconCircle but with fewer types: 0 and 1 take 4 tokens and
		// 2 takes 5. The loop relies on each case to advance i.
		String[] contents = content.split("@");
		for (int i = 0; i < contents.length;) {
			// type+x+y
			int type = Integer.parseInt(contents[i]);
			switch (type) {
			case 0:
				int px = Integer.parseInt(contents[i + 1]);
				int py = Integer.parseInt(contents[i + 2]);
				String text = contents[i + 3];
				TextActor textActor = new TextActor(font, text, true);
				textActor.setColor(Color.BLACK);
				textActor.setScale(0.85f);
				textActor.setPosition(px, py);
				group.addActor(textActor);
				i += 4;
				break;
			case 1: // teach文件夹下的所有pngtype+x+y+img
				px = Integer.parseInt(contents[i + 1]);
				py = Integer.parseInt(contents[i + 2]);
				String imgName = contents[i + 3];
				TextureActor textureActor = new TextureActor(
						GAssetsManager.getTextureRegion("teach/" + imgName
								+ ".png"));
				textureActor.setPosition(px, py);
				group.addActor(textureActor);
				i += 4;
				break;
			case 2: // type int x, y; String pack; String aniName;
				px = Integer.parseInt(contents[i + 1]);
				py = Integer.parseInt(contents[i + 2]);
				String packName = contents[i + 3];
				// Unlike showIconCircle, a type 2 record here has no separate json name: the pack
				// name is used as the animation set and the atlas is always panda.pack.
				String animationName = contents[i + 4];
				if ("ku".equals(packName)) {
					packName = "panda";
				}
				GAnimationManager.load(packName);
				GSimpleAnimation animation = new GSimpleAnimation();
				animation.setAtlas(GAssetsManager
						.getTextureAtlas("panda.pack"));
				animation.changeAnimation(packName, animationName,(byte) 2,false);
				animation.setTouchable(Touchable.disabled);
				animation.setPosition(px, py);
				group.addActor(animation);
				i += 5;
				break;
			default:
				throw new RuntimeException("shorInfo error type : " + type);
			}
		}
		if (duration > 0) {
			infoGroup.addAction(Actions.delay(duration, new Action() {
				@Override
				public boolean act(float delta) {
					hideInfo();
					return true;
				}
			}));
		} else if (duration == 0) {
			// The group needs a full-screen size for its listener to receive taps anywhere, since
			// the group otherwise keeps the default zero size.
			infoGroup.setSize(GMain.gameWidth, GMain.gameHeight);
			infoGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideInfo();
					return true;
				}
			});
		}
		// The panel slides in from x = -480 to 0 over 0.2 s.
		infoGroup.addAction(Actions.moveTo(0, 0, 0.2f));
		infoGroup.addActor(group);
		GStage.addToLayer(GLayer.ui, infoGroup);
	}

	/**
	 * 隐藏
	 */
	public static void hideInfo() {
		// The head from showHead is also removed here, so closing the info panel removes the
		// portrait too; img itself is not set to null.
		if (img != null) {
			img.addAction(Actions.sequence(Actions.moveTo(500, yImg, 0.3f),
					Actions.removeActor()));
		}
		if (infoGroup != null) {
			infoGroup.addAction(Actions.sequence(Actions.moveTo(500, 0, 0.3f),
					Actions.removeActor()));
		}
		// The panel is nulled at once while its slide-out is still running, so a new showInfo can
		// start immediately.
		infoGroup = null;
		// Finishing the lock proxy releases whatever script step is waiting on it.
		GEvent_Tree.finishProxy("lock");
	}

	/**
	 * 跳过
	 * 
	 * @return
	 */
	public static Image skip(String name) {
		TextureRegion region = GAssetsManager.getTextureRegion("teach/" + name
				+ ".png");
		imgSkip = new Image(region);
		// The button's image is loaded from the teach folder and placed near the top-left at (10,
		// 770), with its origin at the centre so it shrinks around that point.
		imgSkip.setPosition(10, 770);
		imgSkip.setOrigin(imgSkip.getWidth() / 2, imgSkip.getHeight() / 2);
		GStage.addToLayer(GLayer.top, imgSkip);
		imgSkip.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// 手指缩小效果
				GSound.playSound("button.mp3");
				imgSkip.addAction(Actions.scaleTo(0.9f, 0.9f, 0.2f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Order matters: every tutorial overlay and proxy lock is torn down and isSkipped
				// is set before the script is fast-forwarded below.
				imgSkip.addAction(Actions.scaleTo(1f, 1f, 0.2f));
				imgSkip.remove();
				hideDialog();
				swapCompleted();
				hideMask();
				hideCircle();
				hideScript();
				hideInfo();
				GEvent_Tree.finishProxy("lock");
				GameRank.me.isSkipped = true;
				// The script is stepped with a delta of 1 until checkEventStatus("run", 2) reports
				// true; the do-while runs at least one step even if that status already holds.
				do {
					GameRank.me.script.run(null, null, 1);
				} while (!GameRank.me.script.checkEventStatus("run", 2));
			}
		});
		return imgSkip;
	}

	/**
	 * 显示人物头像
	 * 
	 * @return
	 */
	public static Image showHead(float x, float y, String imgName,
			float duration) {
		// The portrait starts 400 to the left, slides to (x, y) in 0.2 s, then bobs 3 up and 3
		// down over one second, forever.
		xImg = x;
		yImg = y;
		TextureRegion region = GAssetsManager.getTextureRegion("teach/"
				+ imgName + ".png");
		img = new Image(region);
		img.setPosition(x - 400, y);
		img.addAction(Actions.sequence(Actions.moveTo(x, y, 0.2f), Actions
				.forever(Actions.sequence(Actions.moveBy(0, 3, 0.5f),
						Actions.moveBy(0, -3, 0.5f)))));
		// The timer and the tap both call hideDialog, which removes this head and any dialog in
		// place.
		if (duration > 0) {
			img.addAction(Actions.delay(duration, Actions.run(new Runnable() {
				@Override
				public void run() {
					hideDialog();
				}
			})));
		}
		GStage.addToLayer(GLayer.top, img);
		// The listener is on the image only, so just a tap on the portrait closes it.
		if (duration == 0) {
			img.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideDialog();
					return true;
				}
			});
		}
		return img;
	}

	/**
	 * duration=0手动点击 duration!=0 定时关闭
	 * 
	 * @param text
	 */
	public static Group showDialog(float x, float y, String text,
			boolean isMirror, float duration) {
		GAnimationManager.load("panda");
		BitmapFont font = GAssetsManager
				.getBitmapFont("teach.fnt");
		// Putting the map in the check state while the dialog is shown.
		GameRank.map.setState(GameMap.State.check);
		xDialog = x;
		yDialog = y;
		TextActor textActor = new TextActor(font, text, true);
		textActor.setColor(Color.BLACK);
		textActor.setScale(0.85f);
		Group group = new Group();
		TextureActor bg = new TextureActor(GAssetsManager.getTextureRegion("dialog.png"));
		group.addActor(bg);
		GSimpleAnimation animation = new GSimpleAnimation();
		animation.setAtlas(GAssetsManager
				.getTextureAtlas("panda.pack"));
		animation.changeAnimation("panda", "g_1",(byte) 2,false);
		animation.setPosition(351, 180);
		group.addActor(animation);
		group.setPosition(x, y);
		double textHeight = textActor.getTextBounds().height;
		// The text's height picks its vertical offset: above 15 and below 39 gives y + 80, above
		// 39 and below 63 gives y + 70, above 64 and below 88 gives y + 50, and any other height,
		// including 39, 63 to 64 and 88 exactly, gives y + 40. Example: a height of 50 is placed
		// at y + 70.
		if (textHeight > 15 && textHeight < 39) {
			textActor.setPosition(((isMirror) ? 206 : 41) + x, 80 + y);
		} else if (textHeight > 39 && textHeight < 63) {
			textActor.setPosition(((isMirror) ? 206 : 41) + x, 70 + y);
		} else if (textHeight > 64 && textHeight < 88) {
			textActor.setPosition(((isMirror) ? 206 : 41) + x, 50 + y);
		} else {
			textActor.setPosition(((isMirror) ? 206 : 41) + x, 40 + y);
		}
		// Only the background group is flipped around x = 222; the text is added to the dialog
		// directly, so it stays readable and moves by its x offset (206 instead of 41) instead.
		if (isMirror) {
			group.setOrigin(222, 0);
			group.setScale(-1, 1);
		}
		dialog = new Group();
		if (duration > 0) {
			dialog.addAction(Actions.delay(duration, Actions.run(new Runnable() {
				@Override
				public void run() {
					hideDialog();
				}
			})));
		}
		// The dialog slides in from x = -480 to 0 over 0.2 s, the same as the info panel.
		dialog.setPosition(-480, 0);
		dialog.addActor(group);
		dialog.addActor(textActor);
		dialog.addAction(Actions.moveTo(0, 0, 0.2f));
		GStage.addToLayer(GLayer.ui, dialog);
		GSound.playSound("teach.ogg");
		if (duration == 0) {
			// A full-screen size makes any tap close the dialog when the duration is zero.
			dialog.setSize(GMain.gameWidth, GMain.gameHeight);
			dialog.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideDialog();
					return true;
				}
			});
		}
		return dialog;
	}

	public static void hideDialog() {
		// The lock proxy is finished before the slide-out starts, so the waiting script step can
		// go on during the 0.4 s and 0.5 s animations.
		GEvent_Tree.finishProxy("lock");
		if (img != null) {
			img.addAction(Actions.sequence(Actions.moveTo(500, yImg, 0.4f),
					Actions.removeActor()));
		}
		if (dialog != null) {
			dialog.addAction(Actions.sequence(Actions.moveTo(500, 0, 0.5f),
					Actions.removeActor()));
		}
		// The dialog is nulled right away; any second hideDialog call only finishes the lock again
		// and moves the portrait again.
		dialog = null;
	}

	/**
	 * 脚本启动
	 * 
	 * @param actor
	 * @param script
	 */
	public static void bindScript(Actor actor, final GScript script) {
		System.out.println("Tutorial.bindScript()==actor=="
				+ (actor == null) + "==script==="
				+ (script == null));
		// With a null actor or script nothing is bound, and the actor's existing actions are kept.
		if (actor != null && script != null) {
			// Clearing first ensures only one script-driving action runs on the actor.
			actor.clearActions();
			Action action = new Action() {
				@Override
				public boolean act(float delta) {
					script.run(null, null, delta);
					// Returning false keeps the action alive, so the script runs on every frame
					// with that frame's delta until the actor's actions are cleared.
					return false;
				}
			};
			actor.addAction(action);
		}
	}

	/**
	 * 延时开启脚本
	 * 
	 * @param actor
	 * @param script
	 */
	public static void bindScriptDelay(Actor actor, final GScript script,
			float delay) {
		// Without both an actor and a script, control is handed back at once through setCtrl and
		// no script is started.
		if (actor != null && script != null) {
			actor.clearActions();
			Action start = new Action() {
				@Override
				public boolean act(float delta) {
					RankChoose.me.setCtrl();
					return true;
				}
			};
			Action action = new Action() {
				@Override
				public boolean act(float delta) {
					script.run(null, null, delta);
					return false;
				}
			};
			// After the delay, setCtrl runs once and finishes, then the endless action drives the
			// script on each frame.
			actor.addAction(Actions.sequence(Actions.delay(delay), start,
					action));
		} else {
			RankChoose.me.setCtrl();
		}
	}
}
