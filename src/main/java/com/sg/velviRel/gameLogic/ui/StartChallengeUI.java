/*
 * Builds the challenge-mode level info panel: a full-screen dimming mask plus a sliding panel with
 * the task icon and title, the target score, tool items and start and close buttons. The static
 * show creates one shared instance on first use, stores the restart flag and calls showStartUI,
 * which fills the panel from Data.getRankData(rank), registers an exit callback and plays the
 * entry animations. The close button, the exit callback and the start button all leave through
 * hide, which slides the panel away, runs the given callback and then detaches this group. The
 * restart flag picks where they lead: with restart, closing loads RankChoose and starting resets
 * the current GameRank; without it, closing shows the main menu and starting loads a new GameRank.
 * The mask is toggled through showMask by the show and hide callbacks that addRunnable registers
 * with Util.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.transitions.GTransition;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * 挑战模式关卡信息
 */
public class StartChallengeUI extends Group {
	
	/**
	 * Holds every panel element except the mask, so moving this one group slides the whole panel
	 * while the mask stays in place.
	 */
	private Group group = new Group();
	TextureRegion bg = GAssetsManager.getTextureRegion("xinxiban.png");
	
	TextureRegion buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
	TextureRegion charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
	/**
	 * A 141x45 strip starting 180 pixels down the button text sheet, laid over the start button
	 * background.
	 */
	TextureRegion beginRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 180, 141, 45);
	
	TextureRegion region = GAssetsManager.getTextureRegion("51.png");	
	/**
	 * Task title strips in 51.png are 249x34 and stacked vertically; this first cut is the top
	 * strip, and showStartUI recuts it for each level's task.
	 */
	TextureRegion taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, 0, 249, 34);
	
	TextureRegion close = GAssetsManager.getAtlasRegion("ui.pack", "29");
	
	TextureRegion lockRegion = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm012");
	TextureRegion keyRegion = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm018");
	
	TextureRegion mubiaoRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
	
	TextureRegion defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
	TextureRegion defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
	
	/**
	 * Six task icons, picked by StartUI.getTaskIcon in showStartUI; they are filled in the
	 * constructor before init runs, so taskIcon can start on slot 0.
	 */
	TextureRegion[] taskRegion = new TextureRegion[6];
	
	private TextureActor taskTitle;
	private Actor closeActor;
	private ShapeActor shape;
	private Group taskIconGroup;
	private TextureActor taskIcon;
	private ScaleButton beginButton;
	
	private GNumSprite scoreNum;
	
	/**
	 * Set by show before each showStartUI and read only when the close, exit or start callbacks
	 * run after the slide-out.
	 */
	private boolean restart;
	
	private int rank;
	private Data.RankData data;
	
	public StartChallengeUI(){
		taskRegion[0] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm007");
		taskRegion[1] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm010");
		taskRegion[2] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm008");
		taskRegion[3] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm009");
		taskRegion[4] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm006");
		taskRegion[5] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm011");
		init();
	}
	
	
	/**
	 * 初始化
	 */
	public void init(){
		this.setSize(GMain.gameWidth, GMain.gameHeight);
		
		shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		// Black at 60% alpha; it is added before group, so it draws under the panel.
		shape.setColor(0, 0, 0, 0.6f);	
		this.addActor(shape);
		
		this.addActor(group);
		
		//背景
		Actor bgActor = new TextureActor(bg);
		group.addActor(bgActor);
		
		TextureActor lock = new TextureActor(lockRegion);
		// Centres the lock on a 480-wide panel; integer division drops the half pixel when the
		// region width is odd.
		lock.setPosition((480-lockRegion.getRegionWidth())/2, 120);
		group.addActor(lock);
		
		closeActor = new TextureButton(close);
		closeActor.setPosition(369, 22);
		group.addActor(closeActor);
		
		closeActor.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {				
				GSound.playSound("button.mp3");
				Util.getExit();
				StartChallengeUI.this.hide(new Runnable() {					
					@Override
					public void run() {
						if(restart) GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1.0f), Util.loadingActor);
						else MainUI.showAction();								
					}
				});
				// Runs at once, while the panel is still sliding out, not in the hide callback.
				StartUI.cancelSelect();
				return true;
			}			
		});
		
		Group taskGroup;
		//任务图标
		taskIconGroup = new Group();
		taskIconGroup.setPosition(90, 200);
		taskIcon = new TextureActor(taskRegion[0]);
		taskTitle = new TextureActor(taskCharRegion);
		taskTitle.setPosition(0, 10);
		taskIconGroup.addActor(taskIcon);
		taskIconGroup.addActor(taskTitle);
		group.addActor(taskIconGroup);		
		
		
		taskGroup = new Group();
		taskGroup.setPosition(90, 250);
		group.addActor(taskGroup);
		
		TextureActor taskBG = new TextureActor(defenBg);
		taskGroup.addActor(taskBG);
		
		TextureActor mubiao = new TextureActor(mubiaoRegion);
		TextureActor key = new TextureActor(keyRegion);
		key.setPosition(8, 9);
		taskGroup.addActor(key);
		mubiao.setPosition(55, 22);
		taskGroup.addActor(mubiao);
		
		//分数
		scoreNum = new GNumSprite(defenNum, 0, 0, (byte)1);
		scoreNum.setPosition(135, 36);
		taskGroup.addActor(scoreNum);
		
		beginButton = new ScaleButton();
		beginButton.setBounds(152, 490, 171, 68);
		beginButton.addActor(new TextureActor(buttonBg));
		beginButton.addActor(new TextureActor(beginRegion), 12, 6);
		group.addActor(beginButton);
		
		beginButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,				
					int pointer, int button) {
				// The chosen items are stored before the life check, so GameMap.item is set even
				// when the start is refused.
				GameMap.item = StartUI.getItems(data);
				GSound.playSound("buttonstart.ogg");
				// Needs at least 5 life: with Global.life at 4, 4-5 is below zero and the buy-life
				// screen opens instead; at 5 the start goes ahead.
				if(Global.life-5<0){
					//体力不够，显示购买界面
					isBuyLife();
					// Returning false leaves this touch unclaimed, so the listener gets no further
					// events for it.
					return false;
				}
				Util.getExit();
				//转换效果
				StartChallengeUI.this.hide(new Runnable() {					
					@Override
					public void run() {
						//在这个时候转换场景									
						if(restart){
							// On a restart the running GameRank is reset in place instead of a new
							// screen being loaded.
							GameRank.me.reset();
						}else{
							GTransition transition = GTransitionFade.init(1.0f);
							// Loads a new GameRank for the rank stored by showStartUI, behind a
							// one-second fade.
							RankChoose.me.loadScreen(new GameRank(rank, true), transition, Util.loadingActor);
						}
						
					}
				});
				
				return true;
			}			
			
		});
				
	}
	
	//体力不够
	public void isBuyLife() {
		// The mask callbacks are registered before LessLife.show is called.
		addRunnable();
		LessLife lessLife = LessLife.getInstance();
		lessLife.show(true);
		// Put on the top layer so it draws above this panel.
		GStage.addToLayer(GLayer.top, lessLife);
	}
	
	//增加显示和隐藏回调
	public void addRunnable(){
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
	
	//显示遮罩
	public void showMask(boolean isShow){
		if(shape.isVisible()!=isShow){
			shape.setVisible(isShow);
		}
	}
	
	public void showStartUI(int rank){	
		this.rank = rank;
		
		data = Data.getRankData(rank);
		
		// A new exit callback is added on every show. Like the close button, it goes back to the
		// level select screen on a restart and to the main menu otherwise.
		Util.addExit(new Runnable() {
			
			@Override
			public void run() {
				StartChallengeUI.this.hide(new Runnable() {					
					@Override
					public void run() {
						if(restart) GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1.0f), Util.loadingActor);	
						else MainUI.showAction();
					}
				});
				StartUI.cancelSelect();
			}
		});
		
		int tk = StartUI.getTask(data.taskType);
		float left = 10;
		// Task indices below 4 get the larger inset. For tk=2, left is 60, start is
		// (186+60)/2=123, the icon group sits at 117 and the title at 45-30=15. For tk=5, left is
		// 10, start is 98, the group sits at 92 and the title at 40.
		if(tk<4) left = 60;
		float start = (186+left)/2;
		taskIconGroup.setX(start-6);
		
		taskIcon.setRegion(taskRegion[StartUI.getTaskIcon(data.taskType)], 0, 0);
		// Strip tk starts tk*34 pixels down; for example, tk=3 takes the rows from 102 to 135.
		taskCharRegion = GRes.createRegionFromTextureRegion(region, 0,tk*34, 249, 34);
		taskTitle.setRegion(taskCharRegion, 0, 0);		
		taskTitle.setX(45-left/2);
		
		// The first entry of the level's scores is shown as the target.
		scoreNum.setNum(data.scores[0]);
		Action action;
		// Clearing old actions and zeroing the scale restarts the pop-in cleanly even if the panel
		// is shown again while it is still animating.
		closeActor.clearActions();
		closeActor.setScale(0);
		action = Actions.parallel(Actions.scaleTo(1, 1, 0.4f, Interpolation.linear), Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4)));
		// After a 0.1 s delay the button grows to full size while turning, then it hands over to
		// Util.autoScaleAction with the listed values.
		closeActor.addAction(Actions.sequence(Actions.delay(0.1f), action, Util.autoScaleAction(-1,1.03f,0.97f,1,CustomActions.linear)));
		
		beginButton.clearActions();
		beginButton.setScale(0);
		Action scaleTo = Actions.scaleTo(1, 1, 0.8f, Interpolation.bounce);
		Action rotateTo =Actions.repeat(1, CustomActions.rotateTo(5, 0.8f, CustomActions.damp4));
		beginButton.addAction(Actions.sequence(Actions.parallel(scaleTo, rotateTo), Util.autoScale()));
		
		
		// Tool items from an earlier show stay in the shared StartUI.items list, so they are
		// detached and the list is emptied before new ones are built.
		for(Group item:StartUI.items){
			item.remove();
		}
		StartUI.items.clear();
		
		//显示道具
		for(int i=0; i<data.tools.length; i++){
			int index = data.tools[i];
			// A zero tool id ends the list, and any entries after it are ignored.
			if(index==0) break;
			StartUI.StartItem item = new StartUI.StartItem(i,index);
			// Items are 105 apart from x 65: slot 0 at 65, slot 1 at 170, slot 2 at 275.
			item.setPosition(i*105+65, 325);
			item.setRunnable(new Runnable() {			
				@Override
				public void run() {
					// Each item's callback registers the mask show and hide callbacks again.
					addRunnable();
				}
			});
			group.addActor(item);
			StartUI.items.add(item);
		}
		
		// Starts off screen at -600, reaches y 130 in 0.2 s, then settles at 150 with damping over
		// 0.4 s.
		group.setPosition(10, -600);
		Action move = CustomActions.goTo(10, 130, 0.2f);
		Action damp = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		
		group.addAction(Actions.sequence(move , damp));
		
	}	
	/**
	 * 移除面板
	 */
	public void hide(final Runnable runnable){
		// Keeps the current x and drops the panel to -650 in 0.3 s.
		Action move = Actions.moveTo(group.getX(), -650, 0.3f, Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {			
			@Override
			public void run() {
				// The callback runs before removal, so the next screen is requested while this
				// group is still attached; with a null callback the group is only removed.
				if(runnable!=null)runnable.run();
				StartChallengeUI.this.remove();
			}
		});
		
		group.addAction(Actions.sequence(move, end));
	}
	
	/**
	 * The shared instance behind the static show and isShow.
	 */
	public static StartChallengeUI ui;
	/**
	 * 显示界面, isRestart是否重新开始
	 */
	public static StartChallengeUI show(int rank, boolean isRestart){
		// A single instance is built once and reused; restart is overwritten on every show.
		if(ui==null) ui = new StartChallengeUI();
		ui.restart = isRestart;
		ui.showStartUI(rank);
		return ui;
	}
	
	/**
	 * 是否显示
	 */
	public static boolean isShow(){
		// Counts as shown while the shared instance is still attached; hide detaches it once its
		// slide ends.
		return ui!=null && ui.getParent()!=null;
	}
	
	
}
