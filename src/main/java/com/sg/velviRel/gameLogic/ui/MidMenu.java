/*
 * A pop-out pause menu: a pause button toggles a fan of sound, music, help and quit buttons over
 * an arc background. A touch on the pause button, or on the full-screen tipGroup while the menu is
 * open, goes through showButtonListener to showSetupUI. showSetupUI opens the menu with showIcon
 * or closes it with recover, depending on isOpen. The isMoveTo flag blocks further toggles from
 * the moment one fires until the last step of the open or close animation sets it back.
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
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class MidMenu {
	private Group group = new Group();
	private Group tipGroup = new Group();
	/**
	 * Point the four buttons slide into when the menu closes, next to the pause button at (400,
	 * 3).
	 */
	int tx = 410;
	int ty = 0;
	
	/**
	 * Resting positions of the sound, music, help and quit buttons, in that order, paired with ty1
	 * to ty4.
	 */
	int tx1 = 268;
	int tx2 = 290;
	int tx3 = 340;
	int tx4 = 403;
	
	//Y轴
	int ty1 = -2;
	int ty2 = 60;
	int ty3 = 105;
	int ty4 = 123;

	private boolean isOpen;
	private TextureButton quit;
	private TextureButton help;
	private TextureButton music;
	private TextureButton sound;
	private TextureActor arcBg;
	/**
	 * Toggle lock: cleared when a toggle fires and set again by the final action of the quit
	 * opening sequence or the sound closing sequence, so taps during an animation are ignored.
	 */
	private boolean isMoveTo = true;
	float time = 0;
	private Group uiGroup;
	

	/**
	 * Field initializers, including the atlas regions declared further down, run before this body,
	 * so init can already use them.
	 */
	public MidMenu(Group uiGroup) {
		this();
		this.uiGroup = uiGroup;
		
		init();
	}
	
	private static MidMenu menu;
	
	/**
	 * Builds new button instances and a new pause button on every call, adding them and group to
	 * uiGroup; the four menu buttons start hidden at their resting positions.
	 */
	public void init(){
		group.setSize(0, 0);
		group.setPosition(0, 0);
		// Zero size keeps tipGroup from catching touches until showSetupUI stretches it over the
		// screen.
		tipGroup.setSize(0, 0);
		tipGroup.setPosition(0, 0);
		
		
		quit = new TextureButton(quitRegion);
		help = new TextureButton(helpRegion);
		sound = new TextureButton(soundRegion);
		music = new TextureButton(musicRegion);
		
		sound.setPosition(tx1, ty1);
		music.setPosition(tx2, ty2);
		help.setPosition(tx3, ty3);
		quit.setPosition(tx4, ty4);
		
		quit.setVisible(false);
		help.setVisible(false);
		sound.setVisible(false);
		music.setVisible(false);
		
		arcBg = new TextureActor(arcRegion);
		// Origin (209, 0) is the point the arc grows from when showIcon scales it from 0.1 to 1.
		arcBg.setOrigin(209,0);
		arcBg.setPosition(271,0);
		arcBg.setScale(0.1f);
		arcBg.setVisible(false);
		
		//按钮吸收事件
		InputListener listener = new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Stops a button touch from bubbling up to group and its ancestors; returning true
				// lets the button receive the matching touchUp.
				event.setBubbles(false);
				return true;
			}
		};
		
		help.addListener(listener);
		sound.addListener(listener);
		music.addListener(listener);
		quit.addListener(listener);
		
		// Shares the pause button's listener, so a touch on the open overlay closes the menu under
		// the same guard.
		tipGroup.addListener(showButtonListener);
		
		group.addActor(arcBg);
		// Added before the buttons, so the buttons sit above it and are hit first; only touches
		// outside them reach tipGroup.
		group.addActor(tipGroup);
		group.addActor(sound);
		group.addActor(music);
		group.addActor(help);
		group.addActor(quit);
		
		uiGroup.addActor(group);
		
		System.out.println("MidMenu.init()");
		
		sound.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.downActions(MidMenu.this.sound);
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Global.changeSound();
				resetIcon();
				MainUI.upActions(MidMenu.this.sound);
			};
		});
		
		music.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.downActions(MidMenu.this.music);
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Global.changeMusic();
				resetIcon();
				MainUI.upActions(MidMenu.this.music);
			};
		});
		
		help.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.downActions(MidMenu.this.help);
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				HelpGroup helpGroup = new HelpGroup();
				helpGroup.show();
				GStage.addToLayer(GLayer.ui, helpGroup);
				MainUI.upActions(MidMenu.this.help);
			};
		});
		
		quit.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.downActions(MidMenu.this.quit);
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Forcing isOpen to true makes showSetupUI take the closing branch before the game
				// exits.
				isOpen = true;
				showSetupUI();
				GMain.gameExit();
			};
		});
		pauseButton = new ScaleButton();
		pauseButton.addActor(new TextureActor(pauseRegion), 0, 0);
		pauseButton.setSize(70, 70);
		pauseButton.addListener(showButtonListener);
		pauseButton.setPosition(400, 3);
		group.addActor(pauseButton);
	}
	
	/**
	 * Picks each icon from the current Global flags, e.g. isSoundOpen false gives
	 * soundRegion_close; runs after each toggle and on opening.
	 */
	private void resetIcon(){
			sound.setRegion(Global.isSoundOpen ? soundRegion : soundRegion_close);
			music.setRegion(Global.isMusicOpen ? musicRegion : musicRegion_close);
	}
	
	private void showIcon(){
		// Lifts group onto the sprite layer while the menu is open; recover puts it back under
		// uiGroup.
		GStage.addToLayer(GLayer.sprite, group);
		resetIcon();
		isOpen = true;
		
		arcBg.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1, 1, 0.1f)));
		// Clearing first drops leftover closing or pulsing actions so the new sequences start from
		// a known state.
		sound.clearActions();
		music.clearActions();
		help.clearActions();
		quit.clearActions();
		
		// Each button snaps to scale 0.1, waits a staggered delay (0.1 s for sound up to 0.4 s for
		// quit), appears, grows to full size in 0.1 s, then runs Util.autoScaleAction.
		sound.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), 
				Actions.delay(0.1f), Actions.visible(true), Actions.scaleTo(1, 1, 0.1f),
				Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		
		music.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.2f), Actions.visible(true), Actions.scaleTo(1, 1, 0.1f),
				Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		
		help.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), 
				Actions.delay(0.3f), Actions.visible(true), Actions.scaleTo(1, 1, 0.1f),
				Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		
		quit.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
				Actions.delay(0.4f), Actions.visible(true), Actions.scaleTo(1, 1, 0.1f),new Action(){
					@Override
					public boolean act(float delta) {
						// Quit appears last, about 0.51 s after opening, so the toggle unlocks
						// only then; returning true ends this action at once.
						isMoveTo = true;
						return true;
					}
				}, Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
		
	}
	
	private void recover(){
		uiGroup.addActor(group);
		isOpen = false;
		
		arcBg.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),Actions.visible(false)));
		// Each button slides to (tx, ty) in 0.1 s and hides, then slides back to its resting spot
		// while hidden, so the next opening starts from the right place.
		quit.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false), Actions.moveTo(tx4, ty4,0.1f)));
		help.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false), Actions.moveTo(tx3, ty3,0.1f)));
		music.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false), Actions.moveTo(tx2, ty2,0.1f)));
		sound.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false), Actions.moveTo(tx1, ty1,0.1f), new Action(){
			@Override
			public boolean act(float delta) {
				// Sound's sequence takes about 0.2 s, and the toggle unlocks when it finishes.
				isMoveTo = true;
				return true;
			}
		}));
	}
	
	private void showSetupUI(){
		// If the menu is open, this closes it and shrinks the overlay. Otherwise it registers
		// recover as the exit callback, covers the screen with tipGroup and plays the opening
		// animation.
		if(isOpen){
			tipGroup.setSize(0, 0);
			Util.getExit();
			recover();
		}else{
			Util.addExit(new Runnable() {
				@Override
				public void run() {
					recover();
				}
			});
			tipGroup.setSize(GMain.gameWidth, GMain.gameHeight);
			showIcon();
		}
		
	}
	


	
	/**
	 * Used by both pauseButton and tipGroup; it toggles only while GameMap.isCtrl() is true,
	 * GameRank.isPaused is false and no animation holds the lock.
	 */
	private InputListener showButtonListener = new InputListener(){
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			GSound.playSound("button.mp3");
			if(GameMap.isCtrl() && !GameRank.isPaused){
				if(isMoveTo){
					isMoveTo = false;
					pauseButton.clearActions();
					pauseButton.setScale(1);
					MainUI.downActions(pauseButton);
					showSetupUI();
					return true;
				}
			}
			// Returning false when blocked means no touchUp arrives for this touch, although the
			// click sound has already played.
			return false;
		};
		// Resets the pause button whether the touch began on it or on tipGroup.
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			pauseButton.clearActions();
			pauseButton.setScale(1);
			MainUI.upActions(pauseButton);
		};
	};
	
	/*图片*/
	private ScaleButton pauseButton;
	private TextureRegion pauseRegion = GAssetsManager.getAtlasRegion("ui.pack","22");
	private TextureRegion quitRegion = GAssetsManager.getAtlasRegion("ui.pack","61");
	private TextureRegion helpRegion = GAssetsManager.getAtlasRegion("ui.pack","60");
	private TextureRegion soundRegion = GAssetsManager.getAtlasRegion("ui.pack","58");
	private TextureRegion musicRegion = GAssetsManager.getAtlasRegion("ui.pack","59");
	/**
	 * The _close regions replace soundRegion and musicRegion in resetIcon when the matching Global
	 * flag is off.
	 */
	private TextureRegion soundRegion_close = GAssetsManager.getAtlasRegion("ui.pack","63");
	private TextureRegion musicRegion_close = GAssetsManager.getAtlasRegion("ui.pack","62");
	private TextureRegion arcRegion = GAssetsManager.getAtlasRegion("ui.pack","menu1");

	public MidMenu() {
	}

	/**
	 * Keeps one shared instance, created on the first call on the map layer, where the level's UI
	 * puts its own; init runs on every call.
	 */
	public static MidMenu show(){
		if(menu == null){
			menu = new MidMenu();			
			menu.uiGroup = GStage.getLayer(GLayer.map);
		}
		menu.init();
		return menu;
	}
	
	public static void remove() {
		// A menu built with the constructor is not the shared one, which may not exist yet.
		if(menu != null && menu.group != null && menu.tipGroup != null){
			// tipGroup is a child of group, so removing group detaches both from the stage; the
			// second call also takes tipGroup out of group.
			menu.group.remove();
			menu.tipGroup.remove();
		}			
	}
}
