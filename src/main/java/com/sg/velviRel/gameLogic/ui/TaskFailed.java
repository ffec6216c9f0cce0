/*
 * Shows the task-failed banner: a tired fox animation, a panel and a failure caption that rise in,
 * pause and drop out, with an invisible full-screen sprite over them. show creates one shared
 * instance lazily, plays a sound, clears Util's exit callbacks, rebuilds the children through init
 * and queues the whole timeline on the inner group. When the timeline ends, the banner is removed.
 * In challenge mode ChallengeFailUI is then shown; otherwise the loss goes to
 * GameRank.me.endGame(false).
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * 任务失败ui
 */
public class TaskFailed extends Group{

	private  TextureRegion bgRegion;//背景
	private TextureRegion failRegion;
	private GSimpleAnimation foxAnimation;//疲惫的小狐狸动画
	private TextureAtlas foxAtlas;
	private Group group;
	private static TaskFailed ui;

	
	
	
	public TaskFailed(){
		bgRegion = GAssetsManager.getAtlasRegion("ui.pack", "shibaiban");
		failRegion = GAssetsManager.getAtlasRegion("ui.pack", "weiwancheng");
		foxAtlas = GAssetsManager.getTextureAtlas("fox.pack");
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		// Drops every child from the previous show, so each call rebuilds from scratch and fetches
		// the fox animation again.
		this.clear();
		
		group = new Group();
		// Starts at -200, the same y the out action returns to.
		group.setPosition(0, -200);
		foxAnimation = GSimpleAnimation.getInstance("fox", "g_3", foxAtlas);
		foxAnimation.setScale(0.7f);
		foxAnimation.setPosition(230, -60);
		group.addActor(foxAnimation);
		
		//背景
		TextureActor bg = new TextureActor(bgRegion);
		group.addActor(bg);
		//任务失败文字
		TextureActor fail = new TextureActor(failRegion);
		fail.setPosition(136, 39);
		group.addActor(fail);
		
		this.addActor(group);
		//挡板
		GShapeSprite dangBan = new GShapeSprite();
		dangBan.createRectangle(true, 0, 0 , GMain.gameWidth, GMain.gameHeight);
		// Fully transparent and added last, so it lies over the panel across the whole screen
		// while drawing nothing visible.
		dangBan.setColor(0, 0, 0, 0);
		this.addActor(dangBan);
	}
	
	/**
	 * 显示
	 */
	public static TaskFailed show(){
		if(ui == null) ui = new TaskFailed();
		GSound.playSound("menuin.ogg");
		Util.clearExitArray();
		ui.init();
		//移动效果
		Action in = CustomActions.goTo(0, 350, 0.4f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, 370, 0.4f, CustomActions.damp2);
		Action delay = Actions.delay(1);
		Action out = CustomActions.goTo(0, -200, 0.4f,Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {	
			@Override
			public void run() {
				ui.remove();				
				if(GameRank.isChallenge){
					GStage.addToLayer(GLayer.ui, ChallengeFailUI.show());//显示挑战失败界面
				}else{
					GameRank.me.endGame(false);
				}
				
			}
		});
		
		// This action returns true on its first act, so the sound plays a single time and the
		// sequence moves on at once.
		ui.group.addAction(Actions.sequence(in,damp,delay,new Action() {			
			@Override
			public boolean act(float delta) {
				GSound.playSound("menuout.ogg");
				return true;
			}		
		}, out,end));
		return ui;
	};	
	
	
}
