/*
 * A singleton level-failure panel: show() rebuilds it through init, drops it in from below and,
 * once it lands, stops the music and plays the lose sound. The message depends on the level's task
 * type and on whether the task was completed without reaching the target score. Close, like the
 * registered exit callback, returns to level selection. Replay shows the RX gift and then the
 * level's start screen. Skip charges 89 coins, submits the level's third score threshold, adds 5
 * lives and shows VictoryUI, or it opens the fee15 offer when money is short. Every exit goes
 * through hide(), which stops the lose sound and slides the panel out.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**失败界面*/
public class FailUI extends Group {
	
	/**
	 * The instance reused by every show() call.
	 */
	private static FailUI ui;
	
	/**
	 * Created once and cleared in init rather than replaced, so show() and hide() always animate
	 * this same group.
	 */
	private Group group = new Group();
	private TextureRegion bg = GAssetsManager.getTextureRegion("xinxiban.png");
	private TextureRegion buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
	private TextureRegion charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
	/**
	 * The replay and skip labels are 141 by 45 slices of anniuzi1.png at y 225 and y 270.
	 */
	private TextureRegion replayRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 225, 141, 45);
	private TextureRegion passRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 270, 141, 45);
	private TextureRegion fail = GAssetsManager.getAtlasRegion("ui.pack", "39");
	private TextureRegion dialogRegion = GAssetsManager.getAtlasRegion("ui.pack", "73");
	private TextureRegion diguan = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
	private TextureRegion rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi5");
	
	private TextureRegion close = GAssetsManager.getAtlasRegion("ui.pack", "29");
	
	private TextureRegion defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
	private TextureRegion defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
	private TextureRegion defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
	private TextActor textActor;
	private TextureAtlas atlas = GAssetsManager.getTextureAtlas("panda.pack");
	/**
	 * Rebuilt by init; show() sets its visibility afterwards, so init must run first.
	 */
	Actor smallBox;
	BitmapFont font;
	Data.RankData data;
	/**
	 * The same file that show() plays, so hide() can stop it.
	 */
	private String failSound = "lose.ogg";
	/**构造*/
	public FailUI() {
		// Loads the "i018" animation used by the crying animation in init.
		GAnimationManager.load("i018");
		font = GAssetsManager.getBitmapFont("teach.fnt");
	}
	
	/**
	 * Clears both this and the retained group, then rebuilds every element for the current level,
	 * score and lottery state.
	 */
	public void init() {
		clear();
		group.clear();
		setSize(GMain.gameWidth, GMain.gameHeight);
		
		Runnable exit = new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);
					}
				});
			}
		};
		Util.addExit(exit);
		
		ShapeActor shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		
		
		
		group.setPosition(10, 130);
		addActor(group);
		
		//背景
		Actor bgActor = new TextureActor(bg);
		group.addActor(bgActor);
		
		Actor title = new TextureActor(fail);
		title.setPosition(135, 10);
		group.addActor(title);
		
		//未达到目标分数文本选择
		TextureActor dialogActor = new TextureActor(dialogRegion);
		dialogActor.setPosition(103, 82);
		group.addActor(dialogActor);
		wordsPlay();
		
		// The level label and level number are left out when the task type is 7.
		if (GameRank.rankData.taskType != 7) {
			Actor diguanActor = new TextureActor(diguan);
			diguanActor.setPosition(26, 36);
			group.addActor(diguanActor);
			
			GNumSprite sprite = new GNumSprite(rankNumRegion, GameRank.me.mapID,
					null, 0, 4);
			sprite.setPosition(75, 50);
			group.addActor(sprite);
		}
		
		Actor closeActor = new TextureButton(close);
		closeActor.setPosition(369, 22);
		group.addActor(closeActor);
		
		closeActor.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {
					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);
					}
				});
				return true;
			}
		});
		
		//延迟添加生命粒子
		group.addAction(Actions.delay(1.5f, Actions.run(new Runnable(){
			@Override
			public void run() {
				XparticleActor life = XparticleActor.getInstance("xin", GameRank.effectAtlas);
				life.setPosition(360, 150);
				group.addActor(life);
			}
		})));
		
		GSimpleAnimation panda = GSimpleAnimation.getInstance("panda", "g_0", atlas);
		panda.setPosition(235, 390);
		group.addActor(panda);
		
		GSimpleAnimation cry = new GSimpleAnimation("i018", "g_1");
		cry.setPosition(245, 295);
		group.addActor(cry);
		
		Group defenGroup = new Group();
		
		Actor defenBgActor = new TextureActor(defenBg);
		// Centred on a 480-wide panel: x is (480 minus width) / 2.
		defenBgActor.setPosition((480 - defenBgActor.getWidth()) / 2, 386);
		group.addActor(defenBgActor);
		
		Actor defenActor = new TextureActor(defen);
		defenGroup.addActor(defenActor);
		
		defenGroup.addActor(defenActor);
		GNumSprite number = new GNumSprite(defenNum, GameRank.score, "", 0, 1);
		number.setPosition(78, 16);
		defenGroup.addActor(number);
		
		// Centres the label and digits together: a number 100 wide gives x = (480 - 100 - 69) / 2
		// = 155.5.
		defenGroup.setPosition((480 - number.getWidth() - 69) / 2, 405);
		group.addActor(defenGroup);
		
		ScaleButton replay = new ScaleButton();
		replay.setBounds(57, 484, 171, 68);
		
		replay.addActor(new TextureActor(buttonBg));
		replay.addActor(new TextureActor(replayRegion), 12, 6);
		group.addActor(replay);
		
		replay.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				
				hide(new Runnable() {
					@Override
					public void run() {
						// Replay first shows the RX gift; only when that finishes is the start
						// screen for the same level added to the top layer.
						DiscountGift.show().showRXGift(new Runnable(){
							@Override
							public void run() {
								GStage.addToLayer(GLayer.top, StartUI.show(RankChoose.curRank, true));
							}
						});
					}
				});
			}
		});
		final ScaleButton next = new ScaleButton();
		next.setBounds(238, 484, 171, 68);
		
		next.addActor(new TextureActor(buttonBg));
		next.addActor(new TextureActor(passRegion), 12, 2);
		// Badge placed at (175, 26) inside the skip button; show() hides it while
		// Global.firstLottery is true.
		smallBox = MainUI.smallBox(Global.firstLottery, 175, 26);
		
		next.addActor(smallBox);
		
		group.addActor(next);
		
		//已达到目标分数时隐藏过关按钮
		if (Global.scores[RankChoose.curRank] >= GameRank.rankData.scores[0]) {
			next.setVisible(false);
		}
		
		next.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// Skipping costs 89 coins. Disabling the button stops a second charge while the
				// panel slides out.
				if(Global.changeMoney(-89)){
					next.setTouchable(Touchable.disabled);
					Util.getExit();
					hide(new Runnable() {
						@Override
						public void run() {
							GSound.stopSound(failSound);
							// Records the third threshold as both the saved and the current score,
							// so VictoryUI sees that score.
							Global.submitScore(GameRank.rankData.scores[2], RankChoose.curRank);
							GameRank.score = GameRank.rankData.scores[2];
							MainUI.isFirstLottery(Global.firstLottery, new Runnable(){
								@Override
								public void run() {
									// Five lives are granted only after the first-lottery step
									// completes, just before the victory screen is added.
									Global.addLife(5);
									System.out.println("过关失败界面！！！！");
									GStage.addToLayer(GLayer.ui, VictoryUI.show());
								}
							});
						}
					});
				} else {
					// Not enough money opens the 15 yuan gift, and the failure panel stays on
					// screen.
					ConfigUI.fee15();
				}
			}
		});
	}
	
	/**
	 * Chooses the message from StartUI.getTask of the level's task type. Types 2 to 4 show the
	 * score message when the task was completed with a score below scores[0], and otherwise their
	 * task message. Type 1 always shows the score message, type 5 the timed one, and any other
	 * type the exit message.
	 */
	public void wordsPlay(){
		String str1 = "你未集齐所有果\n子！";
		String str2 = "你未消除所有冰\n块！";
		String str3 = "你未消除所有指定\n宝石！";
		String str4 = "你未达到目标分\n数！";
		String str5 = "你未在规定时间内\n达到目标分数！";
		String str6 = "你已按下“退出”按钮！";
		
		data = Data.getRankData(RankChoose.curRank);
		int type = StartUI.getTask(data.taskType);
		switch(type){
		case 1:
			textActor = new TextActor(font, str4,true);
			break;
		case 2:
			if(GameRank.task.isCompleted() && GameRank.score < data.scores[0]){
				textActor = new TextActor(font, str4,true);
			} else {
				textActor = new TextActor(font, str2,true);
			}
			break;
		case 3:
			if(GameRank.task.isCompleted() && GameRank.score < data.scores[0]){
				textActor = new TextActor(font, str4,true);
			} else {
				textActor = new TextActor(font, str1,true);
			}
			break;
		case 4:
			if(GameRank.task.isCompleted() && GameRank.score < data.scores[0]){
				textActor = new TextActor(font, str4,true);
			} else {
				textActor = new TextActor(font, str3,true);
			}
			break;
		case 5:
			textActor = new TextActor(font, str5,true);
			break;
		default:
			textActor = new TextActor(font, str6,true);
		}
		textActor.setColor(0, 17f/255f, 122f/255f, 1);
		textActor.setScale(0.9f);
		textActor.setPosition(125, 115);
		group.addActor(textActor);
	}
	/**
	 * Stops the lose sound, slides the group to (10, -600) in 0.4 s, then runs the callback before
	 * remove().
	 */
	public void hide(Runnable runnable){
		GSound.stopSound(failSound);
		Action move = CustomActions.goTo(10, -600, 0.4f);
		Action end = Actions.run(new Runnable(){
			@Override
			public void run() {
				if (runnable != null) {
					runnable.run();
				}
				remove();
			}
		});
		group.addAction(Actions.sequence(move, end));
	}
	/**
	 * 显示失败界面
	 * */
	public static FailUI show(){
		
		// Created lazily, then rebuilt through init on every call.
		if (ui == null) {
			ui = new FailUI();
		}
		
		ui.init();
		ui.group.setPosition(10, -600);
		ui.smallBox.setVisible(!Global.firstLottery);
		// The group starts at y -600, reaches 130 in 0.4 s and settles at 150 over 0.8 s with
		// damp4. Music stops and the lose sound plays only after landing.
		Action move = CustomActions.goTo(10, 130, 0.4f);
		Action damp = CustomActions.goTo(10, 150, 0.8f, CustomActions.damp4);
		
		ui.group.addAction(Actions.sequence(move, damp, new Action(){
			@Override
			public boolean act(float delta) {
				GSound.stopMusic();
				GSound.playSound("lose.ogg");
				return true;
			}
		}));
		return ui;
	}
}
