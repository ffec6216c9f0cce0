/*
 * Builds a collapsible settings menu. A setup button inside setGroup toggles five buttons (person,
 * sound, music, help, quit), which pop out one after another over an arc backdrop that scales up
 * behind them. Touches on the setup button and on the full-screen bg group both go through
 * showButtonListener, which calls showSetupUI to run show or recover depending on isOpen. isMoveTo
 * is the shared lock: it is cleared when a toggle starts and is set again only by the last action
 * of the open or close animation, so taps during an animation are refused.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GImage;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.SelectIcon;

public class SetupUI extends Group {
	private Group bg;// 背景
	private GImage  setupIcon1,setupIcon2;
	private TextureButton person, sound, music, help, quit;

	/**
	 * Field initializers, including setGroup, showButtonListener and the setup icon regions, run
	 * before this body, so init can use them; the other button regions must be loaded here before
	 * init is called.
	 */
	public SetupUI() {
		setGroup.setSize(100, 128);
		setGroup.setOrigin(50, 64);
		setGroup.setPosition(-15, 735);

		personRegion = GAssetsManager.getAtlasRegion("ui.pack", "64");
		quitRegion = GAssetsManager.getAtlasRegion("ui.pack", "61");
		helpRegion = GAssetsManager.getAtlasRegion("ui.pack", "60");
		soundRegion = GAssetsManager.getAtlasRegion("ui.pack", "58");
		musicRegion = GAssetsManager.getAtlasRegion("ui.pack", "59");
		soundRegion_close = GAssetsManager.getAtlasRegion("ui.pack", "63");
		musicRegion_close = GAssetsManager.getAtlasRegion("ui.pack", "62");
		arcRegion = GAssetsManager.getAtlasRegion("ui.pack", "menu1");
		init();
	}

	/**
	 * Lock for the setup toggle, false while an open or close animation runs; the last actions
	 * queued by show (on quit) and by recover (on person) set it back to true.
	 */
	private boolean isMoveTo = true;

	public void init() {
		setOrigin(50, 770);
		// bg starts at zero size so it takes no touches; show stretches it over the whole game
		// area so taps outside the buttons close the menu, and recover shrinks it back. Added
		// first, it sits beneath every other child.
		bg = new Group();
		bg.setSize(0, 0);
		addActor(bg);

		person = new TextureButton(personRegion);
		quit = new TextureButton(quitRegion);
		help = new TextureButton(helpRegion);
		sound = new TextureButton(soundRegion);
		music = new TextureButton(musicRegion);

		// Each button is parked at its open position; show only scales them, while recover slides
		// them to (tx, ty) and back here while hidden.
		person.setPosition(tx1, ty1);
		sound.setPosition(tx2, ty2);
		music.setPosition(tx3, ty3);
		help.setPosition(tx4, ty4);
		quit.setPosition(tx5, ty5);

		person.setVisible(false);
		quit.setVisible(false);
		help.setVisible(false);
		sound.setVisible(false);
		music.setVisible(false);

		person.setOrigin(32, 36);
		quit.setOrigin(32, 36);
		help.setOrigin(32, 36);
		sound.setOrigin(32, 36);
		music.setOrigin(32, 36);

		// The arc is turned upside down by a 180 degree rotation about its top-centre origin and
		// starts at one tenth scale until show grows it.
		arcBg = new TextureActor(arcRegion);
		arcBg.setOrigin(209, 0);
		arcBg.setRotation(180);
		arcBg.setPosition(-209, 848);
		arcBg.setScale(0.1f);
		arcBg.setVisible(false);
		// Stops touch-down events on help, sound and music from bubbling to this group's
		// ancestors; person and quit do not get it.
		InputListener listener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.setBubbles(false);
				return true;
			}
		};
		help.addListener(listener);
		sound.addListener(listener);
		music.addListener(listener);
		bg.addListener(showButtonListener);

		addActor(arcBg);
		addActor(person);
		addActor(sound);
		addActor(music);
		addActor(help);
		addActor(quit);

		// Every button plays the click sound and runs MainUI.downActions on touch-down, then acts
		// on touch-up after MainUI.upActions. Person closes the open menu through showSetupUI
		// before adding a SelectIcon view to the top layer.
		person.addListener(new ClickListener() {// 个人
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						GSound.playSound("button.mp3");
						MainUI.downActions(person);
						return true;
					};

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						MainUI.upActions(person);
						showSetupUI();
						GStage.addToLayer(GLayer.top, new SelectIcon().show());
					};
				});

		sound.addListener(new ClickListener() {// 声音
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						GSound.playSound("button.mp3");
						MainUI.downActions(sound);
						return true;
					};

					// Flips the global sound flag and lets resetIcon redraw the button from the
					// new value; the menu stays open.
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						Global.changeSound();
						MainUI.upActions(sound);
						resetIcon();
					};
				});
		music.addListener(new ClickListener() {// 音乐
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						GSound.playSound("button.mp3");
						MainUI.downActions(music);
						return true;
					};

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						Global.changeMusic();
						MainUI.upActions(music);
						resetIcon();
					};
				});
		help.addListener(new ClickListener() {// 帮助
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						GSound.playSound("button.mp3");
						MainUI.downActions(help);
						return true;
					};

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						MainUI.upActions(help);
						showSetupUI();
						showHelp();
					};
				});
		quit.addListener(new ClickListener() {// 退出
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						GSound.playSound("button.mp3");
						MainUI.downActions(quit);
						return true;
					};

					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						MainUI.upActions(quit);
						showSetupUI();
						// The 0.2 s delay lets recover's two 0.1 s moves play before RankChoose
						// switches to the Loading screen with a GTransitionFade.
						addAction(Actions.sequence(Actions.delay(0.2f), new Action() {
							@Override
							public boolean act(float delta) {
								RankChoose.me.setScreen(Loading.getInstance(),
										GTransitionFade.init(1));
								return true;
							}
						}));
					};
				});
		// Two icons share one spot in the scale button; show and recover toggle which is visible
		// to mark the open and closed state.
		setupButton = new ScaleButton();
		setupIcon1 = new GImage(setupIconRegion1);
		setupIcon2 = new GImage(setupIconRegion2);
		setupIcon2.setVisible(false);
		
		setupButton.setSize(70, 70);
		setupButton.addActor(setupIcon1, 15, 0);
		setupButton.addActor(setupIcon2, 15, 0);

		TextureActor setup = new TextureActor(setupRegion);

		setupButton.addListener(showButtonListener);
		setupButton.setPosition(21, 12);
		setGroup.addActor(setupButton);
		setup.setPosition(21, 71);
		setGroup.addActor(setup);

		addActor(setGroup);
	}

	/**
	 * Shared by the setup button and bg. Touch-down is taken only while isMoveTo is true: it
	 * locks, cancels any running scale action and toggles the menu. Returning false otherwise
	 * means this listener gets no touchUp for that touch.
	 */
	private InputListener showButtonListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			GSound.playSound("button.mp3");
			if (isMoveTo) {
				isMoveTo = false;
				setupButton.clearActions();
				setupButton.setScale(1);
				MainUI.downActions(setupButton);
				showSetupUI();
				return true;
			}
			return false;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			setupButton.clearActions();
			setupButton.setScale(1);
			MainUI.upActions(setupButton);
		};
	};
	/**
	 * (tx, ty) is the point every button slides into on close; the numbered pairs are the open
	 * positions set in init and restored at the end of recover.
	 */
	int tx = 25, ty = 720;
	int tx1 = -7, tx2 = 48, tx3 = 96, tx4 = 125, tx5 = 135;// the button move
															// right
	int ty1 = 647, ty2 = 658, ty3 = 684, ty4 = 732, ty5 = 786;// the button
																// move
																// up
	float time = 0;

	/**
	 * Called on every show and after each toggle, so the pictures always match the Global flags.
	 */
	private void resetIcon() {
		sound.setRegion(Global.isSoundOpen ? soundRegion : soundRegion_close);
		music.setRegion(Global.isMusicOpen ? musicRegion : musicRegion_close);
	}

	private void showHelp() {
		HelpGroup helpGroup = new HelpGroup();
		helpGroup.show();
		GStage.addToLayer(GLayer.top, helpGroup);
	}

	public void show() {
		bg.setBounds(0, 0, GMain.gameWidth, GMain.gameHeight);

		resetIcon();
		isOpen = true;
		arcBg.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1, 1, 0.1f)));
		// Drops whatever recover or an earlier show left queued, so the new sequences start from a
		// clean state.
		person.clearActions();
		sound.clearActions();
		music.clearActions();
		help.clearActions();
		quit.clearActions();
		// Each button shrinks to 0.1 in 0.01 s while hidden, waits a delay that grows by 0.1 s per
		// button, appears and grows to full size in 0.1 s, then runs Util.autoScaleAction between
		// 1.03 and 0.97. Quit, the last one, unlocks isMoveTo after 0.01 + 0.5 + 0.1 = 0.61 s,
		// before its own scaling loop starts.
		person.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.1f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		sound.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.2f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		music.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.3f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		help.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.4f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		quit.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.5f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.1f), new Action() {
					@Override
					public boolean act(float delta) {
						isMoveTo = true;
						return true;
					}
				}, Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));

		setupIcon1.setVisible(false);
		setupIcon2.setVisible(true);
		
	}

	public void recover() {
		// Every way of closing holds taps off until the buttons are back, as the setup button does.
		isMoveTo = false;
		// bg drops to zero size so it stops catching taps; the arc snaps to 0.1 scale with no
		// duration and hides.
		bg.setBounds(0, 0, 0, 0);
		isOpen = false;
		arcBg.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(false)));
		// Each button slides to (tx, ty) in 0.1 s, hides, then moves back to its open slot in
		// another 0.1 s while invisible, so show can pop it out in place. Person's sequence ends
		// by unlocking isMoveTo, 0.2 s after recover starts.
		quit.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false),
				Actions.moveTo(tx5, ty5, 0.1f)));
		help.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false),
				Actions.moveTo(tx4, ty4, 0.1f)));
		music.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false),
				Actions.moveTo(tx3, ty3, 0.1f)));
		sound.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false),
				Actions.moveTo(tx2, ty2, 0.1f)));
		person.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false),
				Actions.moveTo(tx1, ty1, 0.1f), new Action() {
					@Override
					public boolean act(float delta) {
						isMoveTo = true;
						return true;
					}
				}));

		setupIcon1.setVisible(true);
		setupIcon2.setVisible(false);
	}

	private boolean isOpen;
	private TextureActor arcBg;
	private Group setGroup = new Group();

	/**
	 * Toggle used by the setup button, bg and the person, help and quit buttons. Opening also
	 * registers a Runnable with Util.addExit that calls recover; closing calls Util.getExit()
	 * alongside recover.
	 */
	private void showSetupUI() {
		if (isOpen) {
			recover();
			Util.getExit();
		} else {
			show();
			Util.addExit(new Runnable() {
				@Override
				public void run() {
					recover();
				}
			});
		}
	}

	/**
	 * Field initializers, so these regions are loaded before the constructor body and init run.
	 */
	private TextureRegion setupRegion = GAssetsManager.getAtlasRegion("ui.pack", "48");
	private ScaleButton setupButton;
	private TextureRegion setupIconRegion1 = GAssetsManager.getAtlasRegion("ui.pack", "46"),
			setupIconRegion2 = GAssetsManager.getAtlasRegion("ui.pack", "45"), personRegion, quitRegion, helpRegion,
			soundRegion, musicRegion, soundRegion_close, musicRegion_close;
	private TextureRegion arcRegion;
}
