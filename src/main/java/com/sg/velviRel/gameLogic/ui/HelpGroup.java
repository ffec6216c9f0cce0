/*
 * Shows a help panel over a 60% black full-screen overlay, with three help pages laid side by side
 * 380 px apart inside a clip area. Dragging moves the page strip, a fling steps teachIndex between
 * 0 and 2 and moves the indicator dot, and lifting the finger snaps the strip to that page. show
 * drops the panel in from y 848 to 230. The exit button and the runnable given to Util.addExit
 * both play rmAction, which slides the panel back out and then removes the whole group.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GClipGroup;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class HelpGroup extends Group {
	ScrollPane scrollPane;
	private GShapeSprite shape;
	private TextureActor imgKong = null;
	private TextureActor imgPoint = null;
	Group group = new Group();
	Group gsliding1 = new Group();
	Group gsliding2 = new Group();
	Group gsliding3 = new Group();
	Group gslidingsGroup = new Group();
	TextureActor exit;
	int imgSliding = 380;
	/**
	 * Current page, kept in 0..2 by fling; both the dot position and the snap target in touchUp
	 * come from it.
	 */
	int teachIndex = 0;// 滚动序号
	/**
	 * First dot position; each page adds 26 px, so page 1 puts the dot at x 241.
	 */
	private int dianX = 215;// 点X坐标
	private int dianY = 360;// 点Y坐标
	private TextureRegion bangziRegion = GAssetsManager
			.getTextureRegion("tishiban.png");
	private TextureRegion diantiao = GAssetsManager.getAtlasRegion(
			"ui.pack", "diantiao");
	private TextureRegion exitRegion;
	private TextureRegion slidingOne;
	private TextureRegion slidingTwo;
	private TextureRegion slidingThree;

	public HelpGroup() {
		// The region loaded here is the moving dot; the constructor stores it in the field that
		// init and the fling handler position.
		TextureActor imgPoint = new TextureActor(GAssetsManager
				.getAtlasRegion("ui.pack", "dian1"));
		this.imgPoint = imgPoint;
		exitRegion = GAssetsManager.getAtlasRegion("ui.pack", "30");
		slidingOne = GAssetsManager.getAtlasRegion("ui.pack", "help002");
		slidingTwo = GAssetsManager.getAtlasRegion("ui.pack", "help003");
		slidingThree = GAssetsManager.getAtlasRegion("ui.pack", "help004");
		init();
	}

	private void init() {
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				HelpGroup.this.group.addAction(rmAction());
			}
		});
		shape = new GShapeSprite();
		// Added to this HelpGroup rather than to group, so the dim layer stays in place while the
		// panel slides.
		shape.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		// 提示板
		TextureActor bangziActor = new TextureActor(bangziRegion);
		bangziActor.setPosition(17, 0);
		group.addActor(bangziActor);// 提示板
		// 字
		TextureActor ziActor = new TextureActor(GAssetsManager
				.getAtlasRegion("ui.pack", "43"));
		ziActor.setPosition(153, 3);
		group.addActor(ziActor);
		// 点条
		TextureActor dianActor = new TextureActor(diantiao);
		dianActor.setPosition(130, 352);
		group.addActor(dianActor);
		// Draws the three empty dots at x 215, 241 and 267; imgPoint is added after them so it
		// draws on top.
		for (int i = 0; i < 3; i++) {
			imgKong = new TextureActor(GAssetsManager.getAtlasRegion(
					"ui.pack", "dian2"));
			imgKong.setPosition(dianX + i * 26, dianY);
			group.addActor(imgKong);
		}
		imgPoint.setPosition(dianX, dianY);
		group.addActor(imgPoint);

		TextureActor sliding1 = new TextureActor(slidingOne);
		sliding1.setPosition(105, 110);
		gsliding1.addActor(sliding1);
		gslidingsGroup.addActor(gsliding1);

		TextureActor sliding2 = new TextureActor(slidingTwo);
		sliding2.setPosition(imgSliding + 105, 110);
		gsliding2.addActor(sliding2);
		gslidingsGroup.addActor(gsliding2);

		TextureActor sliding3 = new TextureActor(slidingThree);
		// The third page starts at 2 * 380 + 105 = 865, reached by scrolling the strip to x -760.
		sliding3.setPosition(imgSliding * 2 + 105, 110);
		gsliding3.addActor(sliding3);
		gslidingsGroup.addActor(gsliding3);

		GClipGroup gClipGroup = new GClipGroup();
		gClipGroup.setPosition(0, 0);
		// The clip width equals imgSliding, the spacing between pages.
		gClipGroup.setClipArea(70, 110, 380, 250);
		gClipGroup.addActor(gslidingsGroup);
		group.addActor(gClipGroup);

		group.addListener(new ActorGestureListener() {
			public void pan(InputEvent event, float x, float y, float deltaX,
					float deltaY) {
				// 手指滑动拖动屏幕
				if (x < 0 || x > 74 || y < 0 || y > 78) {
					float offsetX = HelpGroup.this.gslidingsGroup.getX() + deltaX;
					HelpGroup.this.gslidingsGroup.setX(offsetX);
					super.pan(event, x, y, deltaX, deltaY);
				}
			}

			public void fling(InputEvent event, float velocityX, float velocityY,
					int button) {
				// A positive velocity goes back a page and zero or negative goes forward, clamped
				// at both ends: from page 2 a leftward fling stays on 2.
				if (velocityX > 0) {
					// 手指向右滑动
					System.out.println("手指向右滑动" + velocityX + "teachIndex"
							+ teachIndex);
					teachIndex--;
					teachIndex = Math.max(0, teachIndex);
					imgPoint.setPosition(dianX + teachIndex * 26, dianY);
				} else {
					teachIndex++;
					System.out.println("手指向左滑动" + velocityX + "teachIndex"
							+ teachIndex);
					teachIndex = Math.min(teachIndex, 2);
					imgPoint.setPosition(dianX + teachIndex * 26, dianY);
				}
				super.fling(event, velocityX, velocityY, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				System.out.println("滑动松开teachIndex" + teachIndex);
				// Snaps to the page held in teachIndex when the finger lifts, with 380 px per
				// step as the pages lie, e.g. index 2 gives x -760.
				gslidingsGroup.addAction(Actions.moveTo(
						-(teachIndex * imgSliding), gslidingsGroup.getY(),
						0.2f));
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// 按钮
		exit = new TextureActor(exitRegion);
		ScaleButton exitButton = new ScaleButton();
		exitButton.addActor(exit);
		exitButton.setPosition(440, 30);
		exitButton.setSize(35, 35);
		group.addActor(exitButton);
		// Returns true so the button keeps receiving the touch; the sound plays and Util.getExit
		// runs before the slide-out starts.
		exitButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				HelpGroup.this.group.addAction(rmAction());
				return true;
			}
		});
		addActor(group);
	}

	/**
	 * Moves the panel to y 848 over 0.3 s, accelerating with pow2In, then a one-shot action resets
	 * this group's Y to 0 and removes it from its parent.
	 */
	private Action rmAction() {
		return Actions.sequence(Actions.moveTo(-18, 848, .3f, Interpolation.pow2In),
				new Action() {
					public boolean act(float delta) {
						HelpGroup.this.setY(0);
						HelpGroup.this.remove();
						return true;
					}
				});
	}

	public void show() {
		// rmAction leaves the panel at y 848, so each show starts from there: 0.2 s to y 200, then
		// 0.4 s to 230 with damp2 easing.
		group.setPosition(-18, 848);
		Action move = CustomActions.goTo(-18, 200, 0.2f);
		Action damp = CustomActions.goTo(-18, 230, 0.4f, CustomActions.damp2);
		group.addAction(Actions.sequence(move, damp));
	}
}
