/*
 * Shows the level-clear panel that announces how far the player's ranking rose. stars() is called
 * before a level to snapshot the total in nextStars. After the level, show() reuses one lazily
 * built instance, whose constructor loads the regions once, and init() rebuilds every child,
 * computes the displayed rise from getRK of the old and new totals, and starts action1. action1,
 * action2 and action3 run in turn, each started by the last action of the one before, so the crown
 * panel, the rise panel and the confirm button appear in that order. The confirm button or the
 * registered exit handler calls hide(), which runs the runnable given to show() and detaches the
 * panel.
 */
package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

/** 
 *@describe    关卡结算  【判断通关完上会刷新TOP】 
 */
public class RankingUp extends Group{
	
	/**
	 * Star total captured by stars() before a level; isUpgrade() and increment() compare the
	 * current total against it.
	 */
	public static int nextStars;
	/** 后一关的星星  可通过此值来判断是否刷新TOP  */
	public static void stars(){
		nextStars = Global.getAllStars();
	}
	public static boolean isUpgrade(){
		// True only when the total grew since the last stars() call; e.g. 120 then 123 gives an
		// increment of 3.
		return Global.getAllStars() - nextStars > 0;
	}
	
	public static int increment(){
		return Global.getAllStars() - nextStars;
	}
	
	
	/**
	 * Single shared instance, created by the first show() and reused by every later one.
	 */
	private static RankingUp rankingUp;
	//底板，皇冠
	private TextureRegion upRegion;
	//更新排名图
	private TextureRegion outliftRegion;
	
	//排名数字图
	private TextureRegion shuzissRegion;
	//分数数字图
	private TextureRegion shuzislRegion;
	//TOP玩家头
	private TextureRegion[] heads;
	//背景装饰
	private TextureRegion bjgRegion;
	//确认按钮底板，星星图
	private TextureRegion sureBgRegion,starRegion;
	//确认
	private TextureRegion sureRegion;
	
	private ScaleButton sureButton;
	
	private BitmapFont font;
	//皇冠名
	private TextActor userName;
	//皇冠分数
	private GNumSprite scoreNumSprite;
	//更新数字
	private GNumSprite rankingNumSprite;
	//更新分数图
	private Group rankingNumGroup;
	//皇冠组，更新组
	private Group upGroup, outliftGroup;
	private int increment,allStars;
	private BgRotation bgRotation;
	private Runnable runnable;
	public void init(RankingData.UserInfo userInfo, int score){
		// Drops the children of any earlier show, since the same instance is reused and every
		// child is rebuilt below.
		this.clear();
		// Registers hide() as the exit handler, so the panel can also close without the confirm
		// button.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		});
		GSound.playSound("paimingup.ogg");
		bgRotation = new BgRotation();
		bgRotation.setPosition(-200, -110);
		// Kept hidden until the crown panel finishes landing in action1.
		bgRotation.setVisible(false);
		addActor(bgRotation);
		
		upGroup = new Group();
		upGroup.setSize(444,320);
		
		//皇冠图 头像 名
		TextureActor headActor = new TextureActor(heads[userInfo.head]);
		headActor.setPosition(58, 69);
		upGroup.addActor(headActor);
		
		TextureActor bgUpActor = new TextureActor(upRegion);
		upGroup.addActor(bgUpActor);
		
		userName = new TextActor(font, userInfo.name, false);
		userName.setPosition(159, 106);
		userName.setColor(0.3686f, 0.0588f, 0, 1f);
		upGroup.addActor(userName);
		
		increment = increment();
		allStars = Global.getAllStars();
		//更新  所一级与一级的星星差值
		int gap = RankingData.getRK(nextStars) - RankingData.getRK(allStars);
		int upStars = gap;  
		Gdx.app.debug("RankingUp.init", "upData:"+gap +"nextStars"+nextStars+" allStars:"+allStars);
		int random = 0;
		// Below 300 stars the shown rise is jittered by up to 500 per star gained and clamped at
		// 0, then a bonus of increment*15*(5 to 12) is added. For an increment of 2 the jitter
		// lies in [-1000, 1000] and the bonus between 150 and 360.
		if(Global.getAllStars() < 300){
			random = MathUtils.random(increment*-500, increment*500);
			gap= gap + random;
			Gdx.app.debug("RankingUp.init", "upData:"+gap+" random:"+ random );
			if (gap < 0) {
				gap = 0;
			}
			upStars = gap + (int)(increment*15*MathUtils.random(5f, 12f));
			Gdx.app.debug("RankingUp.init", "upStars:"+ upStars);
		}else if(Global.getAllStars() < 597){
			random = MathUtils.random(increment*-100, increment*100);
			gap= gap + random;
			upStars = gap;
		}
		System.out.println("RankingUp.init() increment"+increment+" :upData "+gap +" :random "+random);
		Ranking.change();
		// The score starts at the old total and is counted up to the new one once the crown panel
		// lands.
		scoreNumSprite = new GNumSprite(shuzislRegion, nextStars, 0);
		scoreNumSprite.setPosition(158, 132);
		upGroup.addActor(scoreNumSprite);
		TextureActor starActor = new TextureActor(starRegion);
		starActor.setPosition(280, 120);
		// Never finishes (it returns false), so every frame the score is right-aligned to x 280 as
		// its width changes during the count-up.
		starActor.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				scoreNumSprite.setX(280 - scoreNumSprite.getWidth());
				return false;
			}
		});
		upGroup.addActor(starActor);
		
		// Scales around its centre and starts at half size high on screen; action1 brings it down
		// to y 110 at full size.
		upGroup.setOrigin(222, 160);
		upGroup.setScale(0.5f);
		upGroup.setPosition(25, 600);
		addActor(upGroup);
		
		final XparticleActor[] upParticle = new XparticleActor[4];
		// Each time more than 1.5 s have built up, it spawns 1 to 4 particles at random spots on
		// the top layer, freeing whatever held those slots, and reveals them 0.2 s apart.
		// Returning false keeps it running as long as this group acts.
		Action particleAction = new Action() {
			private float time = 0; 
			@Override
			public boolean act(float delta) {
				
				if (time > 1.5f) {
					int index = MathUtils.random(1,4);
					for (int i = 0; i < index; i++) {
						if (upParticle[i] != null) {
							upParticle[i].free();
							upParticle[i].remove();
						}
						upParticle[i] = XparticleActor.getInstance("paimingup1", GameRank.effectAtlas);
						upParticle[i].setPosition(MathUtils.random(80,400), MathUtils.random(80,700));
						upParticle[i].setVisible(false);
						GStage.addToLayer(GLayer.top, upParticle[i]);
						
						Action delay = Actions.delay(i * 0.2f);
						Action show = Actions.visible(true);
						upParticle[i].addAction(Actions.sequence(delay, show));
					}
					time = 0;
				}
				
				time += delta;
				return false;
			}
		};
		this.addAction(particleAction);
		
		
		
		
		//更新分数  分数 
		outliftGroup = new Group();
		outliftGroup.setSize(457, 130);
		TextureActor bgOutlift = new TextureActor(outliftRegion);
		outliftGroup.addActor(bgOutlift);
		
		//更新排名数字板
		rankingNumGroup = new Group();
		rankingNumSprite = new GNumSprite(shuzissRegion, upStars, -6);
		float width = rankingNumSprite.getWidth();
		float height = rankingNumSprite.getHeight();
		rankingNumGroup.setOrigin(width/2, height/2);
		// Centres the number horizontally on x 244 and puts the origin at its centre, so the later
		// autoScale pulses it in place.
		rankingNumGroup.setPosition(240 -width/2 +4,76);
		rankingNumGroup.addActor(rankingNumSprite);
		
		
		outliftGroup.addActor(rankingNumGroup);
		
		// Starts hidden at 30% scale; action2 reveals it and pops it to full size.
		outliftGroup.setOrigin(222, 80);
		outliftGroup.setScale(0.3f);
		outliftGroup.setVisible(false);
		outliftGroup.setPosition(13, 425);
		addActor(outliftGroup);
		
		numParticle = XparticleActor.getInstance("starshan", GameRank.effectAtlas);
		numParticle.setPosition(225, 80);
		outliftGroup.addActor(numParticle);
		
		sureButton = new ScaleButton();
		sureButton.setSize(185, 65);
		sureButton.setPosition(185-30, 700-35);
		TextureActor bgsureActor = new TextureActor(sureBgRegion);
		sureButton.addActor(bgsureActor);
		TextureActor sureActor = new TextureActor(sureRegion);
		sureButton.addActor(sureActor,45,12);
		addActor(sureButton);
		// Hidden at 30% scale around its centre until action3 pops it in.
		sureButton.setOrigin(92.5f, 32.5f);
		sureButton.setScale(0.3f);
		sureButton.setVisible(false);
		
		sureButton.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				// Calls Util.getExit() before hide(), the same order the hint groups in
				// RankingData use on click.
				Util.getExit();
				hide();
			}
		});
		
		action1();
	}
	//皇冠飘入板
	private void action1() {
		
		// Moves and scales the crown panel together over 0.35 s, then scales it to 1.2 over 0.2 s
		// before the last step starts the next stage.
		Action upMoveAction = Actions.moveTo(25, 110, 0.35f,Interpolation.linear);
		Action upScaleAction = Actions.scaleTo(1, 1, 0.35f,Interpolation.linear);
		Action upScale = CustomActions.scaleTo(1.2f, 1.2f,0.2f,CustomActions.linear);
		Action upEndAction = new Action() {
			@Override
			public boolean act(float delta) {
				bgRotation.setVisible(true);
				action2();
				// Counts the score from nextStars to allStars with increment*0.3f as the duration
				// argument, e.g. 1.5 for 5 stars gained.
				scoreNumSprite.addAction(Util.changeNumAction(scoreNumSprite, nextStars, allStars, increment*0.3f));
				return true;
			}
		};
		
		Action allAction = Actions.sequence(Actions.parallel(upMoveAction, upScaleAction),upScale, upEndAction);
		upGroup.addAction(allAction);
	}
	private XparticleActor numParticle;
	private void action2() {
		Action visible = Actions.visible(true);
		Action outliftBigAction = Actions.scaleTo(1.15f, 1.15f,0.3f, Interpolation.linear);
		Action outliftAction = Actions.scaleTo(1, 1, 0.1f, Interpolation.linear); 
		Action endAction = new Action() {
			@Override
			public boolean act(float delta) {
				rankingNumGroup.addAction(Util.autoScale());
				action3();
				return true;
			}
		};
		
		// Waits 0.2 s, shows the rise panel, scales it to 1.15 over 0.3 s and back to 1 over 0.1
		// s, then starts the number pulse and action3.
		Action allAction = Actions.sequence(Actions.delay(0.2f),visible, outliftBigAction, outliftAction, endAction);
		outliftGroup.addAction(allAction);
	}
	
	private void action3() {
		// Drops any actions already on the button, so only the pop-in below drives its scale and
		// visibility.
		sureButton.clearActions();
		Action visible = Actions.visible(true);
		Action outliftBigAction = Actions.scaleTo(1.08f, 1.08f,0.3f, Interpolation.linear);
		Action outliftAction = Actions.scaleTo(1, 1, 0.1f, Interpolation.linear);
		
		// Ends with Util.autoScale(), the same action that action2 gives the rise number.
		Action allAction = Actions.sequence(Actions.delay(0.05f),visible, outliftBigAction, outliftAction, Util.autoScale());
		sureButton.addAction(allAction);
	}
	
	
	class BgRotation extends Actor{
		@Override
		public void act(float delta) {
			super.act(delta);
			// Spins 150 degrees per second; the modulo keeps the angle within 0-360.
			setRotation((getRotation() + 150* delta) % 360);
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// Additive blending makes the decoration brighten what lies behind it; its alpha is
			// 80% of the parent's.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			Color color = getColor();
			batch.setColor(color.r,color.g,color.b, parentAlpha*0.8f);
			
			// Drawn at the actor's position at 0.6 scale, rotated about the region's centre.
			batch.draw(bjgRegion,
					getX(), getY(), 
					bjgRegion.getRegionWidth()/2, bjgRegion.getRegionHeight()/2,
					bjgRegion.getRegionWidth(), bjgRegion.getRegionHeight(),
					0.6f ,0.6f, 
					getRotation());
			// Restores normal alpha blending so actors drawn after this one in the same batch are
			// not additive.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
		}
	}
	
	private void initRegion() {
		upRegion = GAssetsManager.getAtlasRegion("ui.pack","sl");
		outliftRegion = GAssetsManager.getAtlasRegion("ui.pack","gxgx");
		shuzissRegion = GAssetsManager.getAtlasRegion("ui.pack","shuziss");
		shuzislRegion = GAssetsManager.getAtlasRegion("ui.pack","shuzisl");
		bjgRegion = GAssetsManager.getTextureRegion("bjg.png");
		sureBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "01");
		starRegion = GAssetsManager.getAtlasRegion("ui.pack", "68");
		// Cuts a 77x32 area at (0, 64) from 141.png as the confirm label.
		sureRegion = GRes.createRegionFromTextureRegion(GAssetsManager.getTextureRegion("141.png"), 0,64,77,32);
		/** 头像 */
		final TextureRegion headRegion = GAssetsManager.getTextureRegion("touxiang.png");
		// touxiang.png holds a 5x2 grid of 75-pixel heads: the top row fills indices 0-4 and the
		// second row 5-9.
		heads = new TextureRegion[10];
		for(int i = 0; i < 5; i++){
			heads[i] = GRes.createRegionFromTextureRegion(headRegion, i*75, 0, 75, 75);
			heads[i+5] = GRes.createRegionFromTextureRegion(headRegion, i*75, 75, 75, 75);
		}
		font = GAssetsManager.getBitmapFont("name.fnt");
	}

	private void hide(){
		// The callback given to show() runs before the panel leaves its parent; a null callback is
		// skipped.
		if(runnable != null){
			runnable.run();
		}
		remove();
	}
	
	/**
	 * Private so that only show() creates the instance; the regions are loaded once here and
	 * reused by every show.
	 */
	private RankingUp() {
		initRegion();
	}
	
	public static RankingUp show(Runnable runnable ) {
		System.err.println("RankingUp.show() is null"+(rankingUp == null));
		if (rankingUp == null) {
			rankingUp = new RankingUp();
		}
		
		// Always re-initialises with the local player's row and the latest score. The callback is
		// stored afterwards, which is still in time because hide() only runs on a later click or
		// exit.
		rankingUp.init(Ranking.meInfo,GameRank.score);
		rankingUp.runnable = runnable;
		return rankingUp;
	}
}
