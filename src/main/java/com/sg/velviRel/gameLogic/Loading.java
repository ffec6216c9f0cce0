/*
 * Runs the game's opening screen. It queues its own art and music, shows a timed loading bar on
 * the first visit, and then builds an animated title menu with a fold-out settings menu, a
 * more-games button and a start button. loadAssets and init prepare the screen, and render then
 * steps through a small state machine kept in index. That machine pumps GAssetsManager, drives the
 * bar from elapsed time and calls loadAnimal once to build the menu. Whether the local file
 * sg_game_sc_0 existed decides, through isExists, whether the start button first asks for a name
 * and plays a three-part intro animation before loading RankChoose, or loads RankChoose straight
 * away.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.particle.XParticle;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GImage;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.core.util.GTools;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.UseSound;
import com.sg.velviRel.gameLogic.net.InputName;
import com.sg.velviRel.gameLogic.net.RankingData;
import com.sg.velviRel.gameLogic.ui.Bulletin;
import com.sg.velviRel.gameLogic.ui.HelpGroup;
import com.sg.velviRel.gameLogic.ui.MainUI;

/**
 * There is one shared screen object, and getInstance reuses it, so isInit and isExists keep their
 * values when the screen is shown again; this changes what loadAssets and init do on later visits.
 */
public class Loading extends GScreen{
	private static Loading loading;
	/**
	 * Render states: 2 waits 0.2 s and then queues the main assets, 0 runs the timed bar, 1 builds
	 * the menu, 3 pumps the loader until it is done, and 10 matches no case, so render does
	 * nothing more after that.
	 */
	private int index=0;
	private LoadProgress loadProgress;
	/**
	 * Seconds added up in render. It is reset to zero when state 2 ends, so the bar in state 0
	 * counts from that moment.
	 */
	private float timer;
	private TextureRegion bgRegion,gameLoadingRegion,gameLoading2Region;
 
	private ScaleButton  beginButton;
	private TextureActor hl,xj,xm,tz,hzs;
	private TextureRegion hlRegion,hzRegion,xjRegion,xmRegion,hzsRegion,tzRegion,beginBtn;
	private boolean isInit;//是否已经已经初始化
	private SetupGroup setGroup;
	private TextureActor bg,xxl;
	private TextureRegion  beginWord;

	private GParticleSystem  xxlLight,xxlWord,starshan;
	
	//cg
	private boolean isExists=true;		//是否已存在预存文件
	private TextureRegion skipRegion;
	private ScaleButton skipButton;
	private TextureAtlas effectAtlas,uiAtlas,loadingAtlas;
	
	
	private Group hzGroup;
	private TextureActor hz;
	private Loading(){
	}
	
	
	@Override
	public void loadAssets() {
		System.out.println("Loading.loadAssets()");
		GAssetsManager.loadMusic("gamestartbgm.ogg");
		
		// The music above is queued on every visit, but these title textures and particles are
		// queued only until init has run once, because isInit is set only at the end of init.
		if(!isInit){
			GAssetsManager.loadParticleEffect("KJ/kaijibiaoti.p");
			GAssetsManager.loadParticleEffect("KJ/kaijibiaoti1.p");
			GAssetsManager.loadParticleEffect("KJ/starshan1.p");
			
			GAssetsManager.loadTexture("loading/BG.png");
			GAssetsManager.loadTexture("loading/loaddi.png");
			GAssetsManager.loadTexture("loading/loadtiao.png");
			GAssetsManager.loadTexture("141.png");
			GAssetsManager.loadTexture("teach/pass.png");
		}
		GAssetsManager.loadTextureAtlas("loding.pack");
	}
	private void loadAssetsBefore(){
		// isExists depends only on whether this local file is present. When the file is absent,
		// the intro animation, its sounds and the skip-button image are queued as well.
		FileHandle file=Gdx.files.local("sg_game_sc_0");
		isExists=file.exists();
		if(!isExists){
			//不存在，加载相关素材
			GAnimationManager.load("CG");
			GAssetsManager.loadTextureAtlas("CG.pack");
			UseSound.loadCGSound();
			GAssetsManager.loadTexture("loading/tgbutton.png");
			Global.firstInstall=Global.getYMD();    //返回年月日
		}
		// These are queued on every call. State 3 in render keeps pumping GAssetsManager until
		// these and everything else have finished.
		GAssetsManager.loadGameData("rabbit",Util.animationLoad);
		GAssetsManager.loadTextureAtlas("mainui.pack");
		GAssetsManager.loadTextureAtlas("effect.pack");
		GAssetsManager.loadTextureAtlas("ui.pack");
		GAssetsManager.loadTexture("touxiang.png");

	}
	@Override
	public void dispose() {
		// Unloads rabbit only when the animation/rabbit asset is reported as loaded, then empties
		// the stage layers.
		if(GAssetsManager.isLoaded("animation/rabbit")){
			GAssetsManager.unload("rabbit");
		}
		GStage.clearStage();
	}

	@Override
	public void init() {
		bgRegion=GAssetsManager.getTextureRegion("loading/BG.png");
		index=3;
		Util.clearExitArray();
		// initAssets fills the loding.pack regions that loadAnimal later wraps in actors, so it
		// has to run before any call of loadAnimal.
		initAssets();
		bg=new TextureActor(bgRegion);
		bg.setPosition(0, 0);
		GStage.addToLayer(GLayer.sprite,bg);
		gameLoadingRegion=GAssetsManager.getTextureRegion("loading/loaddi.png");
		gameLoading2Region=GAssetsManager.getTextureRegion("loading/loadtiao.png");
		xxlLight=new GParticleSystem("KJ/kaijibiaoti.p",1,3);
		xxlLight.create(GStage.getLayer(GLayer.ui), 240, 230);
		xxlWord=new GParticleSystem("KJ/kaijibiaoti1.p",1,3);
		// The second title effect sits at the same point as the first, but the negative Y scale
		// mirrors it vertically.
		xxlWord.create(GStage.getLayer(GLayer.ui), 240, 230).setScaleY(-1);
		xxl=new TextureActor(GAssetsManager.getAtlasRegion("loding.pack", "bt"));
		xxl.setPosition(61, 93);
		GStage.addToLayer(GLayer.ui,xxl);
		starshan=new GParticleSystem("KJ/starshan1.p",1,3);
		starshan.create(GStage.getLayer(GLayer.top), 240, 150);
		
		// The bar is built and reset to zero width here, but it is only put on the stage in state
		// 2. A later visit starts at state 1, so it never shows the bar.
		loadProgress=new LoadProgress(gameLoading2Region);  
		loadProgress.setPosition(95, 620);
		loadProgress.update(0);
		
		GSound.initMusic("gamestartbgm.ogg");
		GSound.playMusic();
		
		// Runs only when the saved file was missing: the intro sounds are set up and the three
		// intro tracks are queued.
		if(!isExists){
			UseSound.initCGSound();
			initMusic();
		}
		
		
		// The first visit starts at state 2 (wait, queue the main assets, timed bar). Later visits
		// start at state 1 and build the menu at once, skipping the bar.
		if(!isInit){
			
			//这是第一次初始化
			Global.initVariable();      //初始化
			index=2;
		}else{
			index=1;
		}
		isInit=true;
	}
	/**
	 * Runs when the third intro clip ends. It tears the intro down, sets isExists through unMusic,
	 * moves to RankChoose with a one-second fade, and clears the script parser so the intro's
	 * handler stops parsing frames.
	 */
	private GAnimationManager.GAnimationCompleteListener gcListener=new GAnimationManager.GAnimationCompleteListener() {
		@Override
		public void complete(Actor animation) {
			animation.remove();
			skipButton.remove();
			UseSound.unloadCGSound();
			unMusic();
			loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),Util.loadingActor);
			GAnimationManager.setFrameParser(null);
		}
	};
	
	
	@Override
	public void render(float delta) {
		// Example for a first visit: state 2 holds until timer reaches 0.2 s and then resets it.
		// State 0 fills the bar over 2 s. On the frame after the bar reaches 2 s, state 1 builds
		// the menu, and state 3 then waits for the loader.
		super.render(delta);
		timer+=delta;
		switch (index) {
		case 0:
			GAssetsManager.update();
			// Completion depends only on elapsed time, not on the loader's progress. The loader is
			// still pumped here and again in state 3.
			if(loadProgress.isCompleted){
				index=1;
			}else{
				loadProgress.update(timer);
			}
			break;
		case 1:
			if(loadProgress!=null){
				loadProgress.remove();
				loadProgress=null;
			}
			// loadAnimal runs once per visit, because the state leaves 1 in the same frame.
			loadAnimal();
			index=3;
			break;
		case 2:
			// A short pause before the remaining assets are queued.
			if(timer<0.2f){
				return ;
			}
			timer=0;
			loadAssetsBefore();
			GStage.addToLayer(GLayer.effect, loadProgress);
			
			index=0;
			break;
		case 3:			//loading
			GAssetsManager.update();
			// When loading has finished the state becomes 10, which no case handles, so later
			// frames only run super.render.
			if(GAssetsManager.isFinished()){
				index=10;
			}
			break;
		}
		
	}

	
	/**
	 * Builds the title menu. Each figure enters after its own delay (0.2 s to 1.3 s) and then bobs
	 * forever with a pair of moves that cancel out, so it never drifts. The buttons appear from
	 * 1.6 s on.
	 */
	private void loadAnimal(){
		// uiAtlas must be set here, before SetupGroup is built below, because the SetupGroup
		// constructor reads its regions from it.
		uiAtlas=GAssetsManager.getTextureAtlas("ui.pack");
		beginBtn=uiAtlas.findRegion("01");
		xm=new TextureActor(xmRegion);
		xm.setOrigin(xm.getWidth()/2, xm.getHeight()/2);
		xm.setPosition(130, 790);
		// xm first heads for y 340 in 0.2 s, then settles at y 400 with damp2 easing, and then
		// bobs 10 units each way every 1.4 s.
		Action move = CustomActions.goTo(130, 340, 0.2f);
		Action damp = CustomActions.goTo(130, 400, 0.6f, CustomActions.damp2);	
		xm.addAction(Actions.sequence(move, damp, Actions.forever(Actions.sequence(Actions.moveBy(0, -10, 0.7f),Actions.moveBy(0, 10, 0.7f)))));
		GStage.addToLayer(GLayer.ui, xm);
		tz=new TextureActor(tzRegion);
		tz.setOrigin(tz.getWidth()/2, tz.getHeight()/2);
		tz.setPosition(20, 780);
		tz.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(20, 420, 0.2f),Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.7f),Actions.moveBy(0, -10, 0.7f)))));
		hl=new TextureActor(hlRegion);
		hl.setOrigin(hl.getWidth()/2, hl.getHeight()/2);
		hl.setPosition(240, 790);
		hl.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveTo(240, 460, 0.2f),Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.3f),Actions.moveBy(0, -3, 0.3f)))));
		hzGroup=new Group();
		hzGroup.setSize(350, 230);
		
		hz=new TextureActor(hzRegion);
		hzs=new TextureActor(hzsRegion);
		hzGroup.setPosition(295, 810);
		
		hz.setOrigin(hz.getWidth()/2, hz.getHeight()/2);
		// hzs rotates about this pivot rather than about its centre.
		hzs.setOrigin(31, 119);
		hz.setPosition(0,0);
		hzs.setPosition(-70, 42);
		// The negative X scale mirrors both pieces horizontally inside the group.
		hz.setScale(-1,1);
		hzs.setScale(-1,1);
		
		hzGroup.addActor(hz); 
		hzGroup.addActor(hzs);
		
		// Scaling about the group's top-right corner makes it grow from that corner. It starts at
		// 0.6, overshoots to 1.1 while moving to (210, 725), and settles back to 1.
		hzGroup.setOrigin(hzGroup.getWidth(), hzGroup.getHeight());
		hzGroup.setScale(0.6f);
		hzGroup.addAction(Actions.sequence(Actions.delay(0.8f),Actions.parallel(Actions.moveTo(210, 725, 0.2f),Actions.scaleTo(1.1f, 1.1f, 0.2f)),Actions.scaleTo(1f, 1f, 0.1f)));

		hz.addAction(Actions.sequence(Actions.delay(1.2f),Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.4f),Actions.moveBy(0, -3, 0.4f)))));
		// Sway cycle: -5 degrees, a 0.17 s hold (a zero rotation), +5 degrees, then another hold.
		// The turns cancel, so the angle returns to its start every 0.68 s.
		hzs.addAction(Actions.sequence(Actions.delay(1.2f),Actions.forever(Actions.sequence(Actions.rotateBy(-5f, 0.17f),Actions.rotateBy(0, 0.17f),Actions.rotateBy(5f, 0.17f),Actions.rotateBy(0, 0.17f)))));
		xj=new TextureActor(xjRegion);
		xj.setOrigin(xj.getWidth()/2, xj.getHeight()/2);
		xj.setPosition(450, -20);
		xj.addAction(Actions.sequence(Actions.delay(1.3f), Actions.moveTo(270, 20, 0.2f),Actions.forever(Actions.sequence(Actions.moveBy(0, -3, 0.3f),Actions.moveBy(0, 3, 0.3f)))));
		//其他游戏按钮
		TextureButton textureButton=new TextureButton(GAssetsManager.getTextureRegion("loading/moregame.png"));
		textureButton.setVisible(false);
		textureButton.clearActions();
		textureButton.setScale(0.1f);
		textureButton.setPosition(5, 670);
		// The button stays hidden and shrunk to 0.1 until 1.6 s, then is shown and grows to full
		// size over 0.3 s before Util.autoScale runs.
		textureButton.addAction(Actions.sequence(Actions.delay(1.6f),Actions.show(), Actions.scaleTo(1f, 1f, 0.3f), Actions.visible(true),Util.autoScale()));  
		GStage.addToLayer(GLayer.ui, textureButton);
		textureButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Acts on press. Returning true keeps the touch, so touchUp is delivered, although
				// touchUp does nothing.
				GMessage.moreGame();				//玩游戏接口
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				
			}
		});
		
		//设置效果
		setGroup=new SetupGroup();
		// The settings group pops up from scale 0.1 after 1.6 s. Its own setup button has a
		// separate 1.8 s delay inside SetupGroup.init.
		setGroup.setScale(0.1f);
		setGroup.setVisible(false);
		setGroup.addAction(Actions.sequence(Actions.delay(1.6f), Actions.scaleTo(1f, 1f, 0.3f), Actions.visible(true)));
		GStage.addToLayer(GLayer.top, setGroup);
		//开始游戏效果
		final Group beginGroup=new Group();
		beginGroup.setSize(171, 68);
		beginGroup.setPosition(155, 670);
		beginGroup.setOrigin(85, 34);
		beginButton=new ScaleButton();
		beginButton.addActor(new TextureActor(beginBtn));
		beginButton.addActor(new TextureActor(beginWord),20,10);
		beginButton.setOrigin(85, 34);
		// The start button stays hidden and tiny until pointOut's callback chain shows it and
		// scales it to full size in 0.3 s.
		beginGroup.setScale(0.1f);
		beginGroup.setVisible(false);
		beginGroup.addActor(beginButton);
		final Loading loading=this;
		Action pointOut;
		// pointOut is a one-shot action, because act returns true at once. Without the saved file
		// it shows InputName first and opens the Bulletin only from InputName's callback; with the
		// file it opens the Bulletin directly. In both cases the start button appears from the
		// Bulletin's callback.
		if(!isExists){
			pointOut = new Action() {
				@Override
				public boolean act(float delta) {
					InputName inputName=new InputName().show(new Runnable() {
						@Override
						public void run() {
							Bulletin bulletin = Bulletin.showBulletin(new Runnable() {
								@Override
								public void run() {
									beginGroup.addAction(Actions.sequence(Actions.show(),Actions.scaleTo(1, 1, 0.3f)));  
								}
							});
							GStage.addToLayer(GLayer.top, bulletin);
						}
					});
					GStage.addToLayer(GLayer.top,inputName);
					return true;
				}
			};
		}else{
			pointOut = new Action(){
				@Override
				public boolean act(float delta) {
					//显示公告
					Bulletin bulletin=Bulletin.showBulletin(new Runnable() {
						@Override
						public void run() {
							beginGroup.addAction(Actions.sequence(Actions.show(), Actions.scaleTo(1, 1, 0.3f)));
						}
					});
					GStage.addToLayer(GLayer.top,bulletin);
					return true;
				}
			};
		}
		// After 1.6 s, an exit handler that calls GMain.exit is registered with Util, and then
		// pointOut runs.
		beginGroup.addAction(Actions.sequence(Actions.delay(1.6f), new Action(){
				@Override
				public boolean act(float delta) {
					Util.addExit(new Runnable() {
						@Override
						public void run() {
							GMain.exit();
						}
					});
					return true;
				}
		},pointOut));
		beginGroup.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				GSound.playSound("buttonstart.ogg");
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
				RankChoose.isYFGift=true;				//需要发放预发礼包
				// isExists is read at the moment of release, so once unMusic has set it, this
				// branch goes straight to RankChoose.
				if(!isExists){
					playCG();
				}else{
					loading.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),Util.loadingActor);
				}
			}
		});
		
		// The figures go on the effect layer and the start group on the ui layer.
		GStage.addToLayer(GLayer.effect, tz);
		GStage.addToLayer(GLayer.effect, hl);
		GStage.addToLayer(GLayer.effect, hzGroup);
		GStage.addToLayer(GLayer.effect, xj);
		GStage.addToLayer(GLayer.ui, beginGroup);
	}
	
	private void initMusic(){
		// i*11 is evaluated before the string join, which gives cg11.ogg, cg22.ogg and cg33.ogg,
		// the three tracks that playCG plays in turn.
		for(int i=1;i<4;i++){
			GAssetsManager.loadMusic("cg"+i*11+".ogg");
		}
	}
	private void unMusic(){
		// Stops the intro track, unloads whichever of the three tracks are loaded under the sound/
		// path, saves with Global.saveWrite, and sets isExists so the intro is not offered again
		// while this instance lives.
		GSound.stopMusic();
		for(int i=1;i<4;i++){
			if(GAssetsManager.isLoaded("sound/cg"+i*11+".ogg")){
				GAssetsManager.unload("sound/cg"+i*11+".ogg");
			}
		}
		Global.saveWrite();
		isExists=true;
	}
	/**
	 * 播放cg动画
	 */
	private void playCG(){
		//cg动画
		GStage.clearStage();
		// The stage was just cleared, so the menu is gone; clip g_1 now starts with cg11. Each
		// clip's complete listener replaces itself: g_1 ends into g_2 with cg22, g_2 ends into g_3
		// with cg33, and g_3 ends in gcListener.
		GSound.initMusic("cg11.ogg");
		GSound.playMusic(false);
		final GSimpleAnimation cg=new GSimpleAnimation("CG", "g_1");   //cg
		cg.setPosition(240, 424);
		cg.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
			@Override
			public void complete(Actor animation) {
				cg.changeAnimation("g_2");  //g_2  cg
				GSound.initMusic("cg22.ogg");
				GSound.playMusic(false);
				cg.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
					@Override
					public void complete(Actor animation) {
						cg.changeAnimation("g_3");
						GSound.initMusic("cg33.ogg");
						GSound.playMusic(false);
						cg.setCompleteListener(gcListener);
					}
				});
			}
		});
		GStage.addToLayer(GLayer.ui, cg);
		
		// The script parser below reads effectAtlas when it creates particle actors.
		effectAtlas=GAssetsManager.getTextureAtlas("effect.pack");
		skipRegion=GAssetsManager.getTextureRegion("loading/tgbutton.png");
		skipButton=new ScaleButton();
		skipButton.clearActions();
		skipButton.addActor(new TextureActor(skipRegion));
		skipButton.setPosition(380, 805);
		skipButton.setOrigin(40, 27.5f);
		skipButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Skip does the same teardown as gcListener. It also frees the animation first and
				// clears the whole stage, which removes the skip button and the particle group
				// too.
				cg.free();
				cg.remove();
				GStage.clearStage();
				UseSound.unloadCGSound();
				unMusic();
				loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),Util.loadingActor);
				GAnimationManager.setFrameParser(null);
			}
		});
		// Holds the particles that the animation script creates, so particleEdl can clear them all
		// at once.
		final Group particle=new Group();
		GStage.addToLayer(GLayer.ui, particle);
		GStage.addToLayer(GLayer.ui, skipButton);
		
		// Each script line has a command in column 0 and comma-separated arguments in column 1.
		// cast plays the named sound. particleAdd takes name,x,y and places a particle from
		// effectAtlas at that point. particleEdl clears the whole particle group and removes the
		// named effect. Any other command is ignored. A non-numeric x or y makes Float.parseFloat
		// throw NumberFormatException.
		GAnimationManager.setFrameParser(new GAnimationManager.GAnimationScriptParser(){
			@Override
			public void parse(Actor animation, String[][] orders) {         //   动画脚本解析
				for(int i=0;i<orders.length;i++){
					String cmd=orders[i][0];
					if ("cast".equals(cmd)) {
						String[] order=GTools.splitString(orders[i][1], ",");
						String soundName=order[0];
						GSound.playSound(soundName);
					}else if ("particleAdd".equals(cmd)) {
						String[] order=GTools.splitString(orders[i][1], ",");
						String particleName=order[0];
						float x=Float.parseFloat(order[1]);
						float y=Float.parseFloat(order[2]);
						XparticleActor pActor=XparticleActor.getInstance(particleName,effectAtlas);
						pActor.setPosition(x, y);		
						particle.addActor(pActor);
					}else if ("particleEdl".equals(cmd)) {
						String[] order=GTools.splitString(orders[i][1], ",");
						String particleName=order[0];
						particle.clear();
						XParticle.removeXParticle(particleName);
					}
				}
			}
		});
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Loading getInstance() {
		if (loading == null) {
			loading = new Loading();
		}
		return loading;
	}

	/**
	 * A time-driven bar. update crops the fill region to a share of its original width, and draw
	 * paints the empty track (gameLoadingRegion) first, then the fill on top at the same position.
	 */
	private class LoadProgress extends Actor{
		protected float progress;     
		/**
		 * TIME is the bar's length in seconds; w is the current fill width in pixels.
		 */
		private int w,TIME=2;
		private TextureRegion region;
		/**
		 * The full width is taken once here, so later crops never shrink the base that the share
		 * is worked out from.
		 */
		private float width;
		protected boolean isCompleted;
		public  LoadProgress(TextureRegion region) {
			this.region=region;
			width=region.getRegionWidth();
		}
		/**
		 *   加载页的条
		 *   更新
		 * @param progress
		 */
		private void update(float progress){
			if(!isCompleted){
				this.progress=progress;
				// Example: with a 300-pixel fill and progress 1.0, w = min(300, 300*1.0/2) = 150.
				// At 2 s or later, w stays at 300 and isCompleted is set; after that, further
				// calls change nothing.
				w=(int) Math.min(width, width*progress/(TIME*1.0f));
				// The region object passed in is cropped in place. It keeps its left edge and full
				// height, so the fill grows from the left.
				region.flip(false, true);
				region.setRegion(region.getRegionX(), region.getRegionY(), w, region.getRegionHeight());
				region.flip(false, true);
				if(progress>=TIME){
					isCompleted=true;
				}
			}
		}
		
		public boolean isCompleted(){
			return isCompleted;
		}
		
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(gameLoadingRegion, getX(), getY());    //加载页条状下方图片
			batch.draw(region,getX(),getY());
		}
		
	}

	/**
	 * Forces state 1, so the next render removes the bar and builds the menu without waiting for
	 * the timer.
	 */
	public void setIndex(){
		index=1;
	}
	 
	/**
	 * Reads the figure regions and the start-word region from loding.pack. findRegion returns null
	 * for a name the atlas lacks, and that null would then reach TextureActor.
	 */
	private void initAssets() {
		loadingAtlas=GAssetsManager.getTextureAtlas("loding.pack");
		hzRegion=loadingAtlas.findRegion("hz");
		tzRegion=loadingAtlas.findRegion("tz");
		hzsRegion= loadingAtlas.findRegion("hzs");
		hlRegion=loadingAtlas.findRegion("hl");
		xjRegion=loadingAtlas.findRegion("j");
		xmRegion=loadingAtlas.findRegion("xm");
		beginWord=loadingAtlas.findRegion("start");
	}
	/**
	 * A fold-out settings menu. The setup button opens a fan of five buttons (person, sound,
	 * music, help, about) over an arc background and closes it again. isOpen records which state
	 * the fan is in, and isMoveTo blocks new toggles until the open or close animation has
	 * finished.
	 */
	class SetupGroup extends Group{
		private Group bg,setGroup;
		private boolean isMoveTo=true;
		private ScaleButton setupButton;
		private TextureRegion personRegion,soundRegion,musicRegion,helpRegion,aboutRegion
		,closeRegion,setupRegion,playRegion,setupIconRegion1,setupIconRegion2,
		soundRegion_close,musicRegion_close,help01,help02,help03,aboutWordRegion,arcRegion
		,tishiBan,buttonBg,affirmRegion,nextRegion;
		private GImage setupIcon1,setupIcon2;
		private TextureActor arcBg;
		private TextureButton help,sound,music,person,about;
		private boolean isOpen;
		private TextureActor helpWordImg01,helpWordImg02,helpWordImg03,buttonWord1,buttonWord2,buttonWord3,aboutWord;
		
		private ScaleButton next1,next2,next3;
		
		/**
		 * tx, ty is the point every button collapses to when the fan closes. tx1..tx5 with
		 * ty1..ty5 are the home positions of person, sound, music, help and about.
		 */
		int tx=25,ty=720,tx1=-7,tx2=48,tx3=96,tx4=125,tx5=135,ty1=647,ty2=658,ty3=684,ty4=732,ty5=786;
		float time=0;
		/**
		 * Shared by the setup button and the bg group. While isMoveTo is false a press is refused
		 * by returning false, so touchUp is not delivered and no second toggle starts
		 * mid-animation.
		 */
		private InputListener showButtonListener=new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
				GSound.playSound("button.mp3");
				if(isMoveTo){
					isMoveTo=false;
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
			}
		};
		
		public SetupGroup() {
			// Needs uiAtlas, which loadAnimal sets before it builds this group.
			setupRegion=uiAtlas.findRegion("48");
			setupIconRegion1=uiAtlas.findRegion("46");
			setupIconRegion2=uiAtlas.findRegion("45");
			setGroup=new Group();
			setGroup.setSize(100, 128);
			setGroup.setOrigin(50, 64); //x/2,y/2
			setGroup.setPosition(-15, 735);
			personRegion=uiAtlas.findRegion("65");
			soundRegion=uiAtlas.findRegion("58");
			musicRegion=uiAtlas.findRegion("59");
			soundRegion_close=uiAtlas.findRegion("63");
			musicRegion_close=uiAtlas.findRegion("62");
			helpRegion=uiAtlas.findRegion("60");
			aboutRegion=uiAtlas.findRegion("66");
			aboutWordRegion=uiAtlas.findRegion("78");
			arcRegion=uiAtlas.findRegion("menu1");
			closeRegion=uiAtlas.findRegion("30");
			playRegion=uiAtlas.findRegion("43");
			help01=uiAtlas.findRegion("help002");
			help02=uiAtlas.findRegion("help003");
			help03=uiAtlas.findRegion("help004");
			tishiBan=GAssetsManager.getTextureRegion("tishiban.png");
			buttonBg=uiAtlas.findRegion("03");
			TextureRegion charRegion=GAssetsManager.getTextureRegion("141.png");
			// Two 77x32 pieces cut from 141.png, one at y 0 and one at y 64.
			nextRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 0, 77, 32);
			affirmRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 64, 77, 32);
			init();
		} 
		
		public void init() {
			setOrigin(50, 770);
			bg=new Group();
			// bg starts at zero size, so it catches no touches. show enlarges it to the whole game
			// area, so a tap anywhere outside the buttons closes the fan, and recover shrinks it
			// back.
			bg.setSize(0,0);
			addActor(bg);
			about=new TextureButton(aboutRegion);
			person=new TextureButton(personRegion);
			help=new TextureButton(helpRegion);
			sound=new TextureButton(soundRegion);
			music=new TextureButton(musicRegion);
			person.setPosition(tx1, ty1);
			sound.setPosition(tx2, ty2);
			music.setPosition(tx3, ty3);
			help.setPosition(tx4, ty4);
			about.setPosition(tx5, ty5);
			person.setOrigin(34, 36);
			sound.setOrigin(34, 36);
			music.setOrigin(34, 36);
			help.setOrigin(34, 36);
			about.setOrigin(34, 36);
			person.setVisible(false);
			help.setVisible(false);
			sound.setVisible(false);
			music.setVisible(false);
			about.setVisible(false);
			
			arcBg=new TextureActor(arcRegion);
			// Rotated 180 degrees about (209, 0) and shrunk to 0.1 while hidden; show makes it
			// visible and scales it to 1.
			arcBg.setOrigin(209, 0);
			arcBg.setRotation(180);
			arcBg.setPosition(-209, 848);
			arcBg.setScale(0.1f);
			arcBg.setVisible(false);
			
			// Stops touch-down events on help, sound and music from bubbling up to parent actors;
			// person and about do not get this listener.
			InputListener listener=new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					event.setBubbles(false);
					return true;
				}
			};
			help.addListener(listener);
			sound.addListener(listener);
			music.addListener(listener);
			bg.addListener(showButtonListener);
			addActor(arcBg);
			addActor(sound);
			addActor(music);
			addActor(help);
			addActor(person);
			addActor(about);
			person.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(person);
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					// The fan is open at this point, so showSetupUI closes it before the ranking
					// panel is added on top.
					MainUI.upActions(person);
					showSetupUI();
					GStage.addToLayer(GLayer.top, RankingData.showOpen());
				}
			});
			sound.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(sound);
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					// Flips the global sound setting, then resetIcon swaps the icon to match it.
					Global.changeSound();
					MainUI.upActions(sound);
					resetIcon();
				}
			});
			music.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(music);  
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					Global.changeMusic();
					MainUI.upActions(music);
					resetIcon();
				}
			});
			help.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(help);
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					MainUI.upActions(help);
					showSetupUI();
					showHelp();
				}
			});
			about.addListener(new ClickListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(about);
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
					MainUI.upActions(about);
					showSetupUI();
					showAbout();
				}
			});
			
			

			// setupIcon1 shows while the fan is closed and setupIcon2 while it is open; show and
			// recover swap them.
			setupButton=new ScaleButton();
			setupIcon1=new GImage(setupIconRegion1);
			setupIcon2=new GImage(setupIconRegion2);
			setupIcon2.setVisible(false);
			setupButton.setSize(70, 70);
			setupButton.addAction(Actions.sequence());
			setupButton.addActor(setupIcon1,15,0);
			setupButton.addActor(setupIcon2,15,0);
			TextureActor setup=new TextureActor(setupRegion);
			
			setupButton.addListener(showButtonListener);
			setupButton.setPosition(21, 12);
			
			setGroup.addActor(setupButton);
			setup.setPosition(21, 71);
			setGroup.addActor(setup);
			
			// The setup button appears 1.8 s after construction, growing from 0.1 to full size
			// over 0.4 s.
			setGroup.setScale(0.1f);
			setGroup.setVisible(false);
			setGroup.addAction(Actions.sequence(Actions.delay(1.8f), Actions.visible(true),Actions.scaleTo(1, 1, 0.4f)));  
			addActor(setGroup);
		}
		
		private void resetIcon(){
			// Each icon follows the current flag, so calling this after a toggle or on opening
			// keeps the picture in step with the setting.
			sound.setRegion(Global.isSoundOpen?soundRegion:soundRegion_close);
			music.setRegion(Global.isMusicOpen?musicRegion:musicRegion_close);
		}
		
		private void showHelp(){
			 HelpGroup helpGroup=new HelpGroup();
			 helpGroup.show();
			 addActor(helpGroup);
		}
		
		private void showAbout(){
			// Builds a modal overlay: a full-screen shape in 60 percent black, and a panel that
			// drops from above the screen to y 0 and then settles at y 20.
			BitmapFont font=GAssetsManager.getBitmapFont("teach.fnt");
			final Group group=new Group();
			Actor shape = new ShapeActor();
			shape.setBounds(0, 0, GMain.gameWidth, GMain.gameHeight);
			shape.setColor(0, 0, 0, 0.6f);
			group.addActor(shape);
			
			final Group aboutGroup=new Group();
			aboutGroup.setSize(GMain.gameWidth, GMain.gameHeight);
			aboutGroup.setPosition(0, GMain.gameHeight);
			group.addActor(aboutGroup);
			
			// One action shared by both ways out: it slides the panel back up with pow2In over 0.3
			// s, then removes the whole overlay.
			final Action rmGroup=Actions.sequence(Actions.moveTo(0, GMain.gameHeight, 0.3f,Interpolation.pow2In),Actions.run(new Runnable() {
				@Override
				public void run() {
					group.remove(); 
				}
			}));
			// The exit handler and the close button both run rmGroup, so back navigation closes
			// the panel too.
			Util.addExit(new Runnable() {
				@Override
				public void run() {
					aboutGroup.addAction(rmGroup);
				}
			});
			
			Image tishiBanActor=new Image(tishiBan);
			tishiBanActor.setPosition(0,210);
			aboutGroup.addActor(tishiBanActor);
			Image aboutImg=new Image(aboutWordRegion);
			aboutImg.setPosition(153,200);
			aboutGroup.addActor(aboutImg);
			
			ScaleButton close=new ScaleButton();
			close.addActor(new TextureActor(closeRegion));
			close.setPosition(430, 240);
			aboutGroup.addActor(close);
			
			close.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
					GSound.playSound("button.mp3");
					return true;
				}
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
					// Called before the panel slides out, as the counterpart of the addExit made
					// when the panel opened.
					Util.getExit();
					aboutGroup.addAction(rmGroup);
				}
			});
			String text = "游戏名称：宝石消消乐\n游戏类型：休闲益智类\n开发公司：示例软件公司\n客服电话：000-00000000周一至周五\n          9:00-18:00\n客服邮箱：support@mail.example\n客服QQ：10000000 客服微信：support_example\n本游戏版权归示例软件公司所有\n游戏中的文字、图片等内容均为游戏版权所有\n者的个人态度或立场，示例运营商对此不承担任\n何法律责任。\nversion:1.0";	
			TextActor textActor=new TextActor(font, text, true);        //游戏说明
			textActor.setColor(94/255f, 49/255f, 90/255f, 1);
			textActor.setScale(0.8f);
			textActor.setPosition(50, 310);
			aboutGroup.addActor(textActor);
			
			Action move=CustomActions.goTo(0, 0, 0.2f);
			Action damp=CustomActions.goTo(0, 20, 0.4f,CustomActions.damp2);
			aboutGroup.addAction(Actions.sequence(move,damp)); 
			
			addActor(group);
		}  
		
		/**
		 * Opens the fan. bg grows to the whole game area, the icons are refreshed, and each button
		 * is shrunk to 0.1 and then popped to full size, with delays rising from 0.1 s to 0.5 s.
		 * isMoveTo is released only after the last button, about, has grown.
		 */
		public void show(){
			bg.setBounds(0, 0, GMain.gameWidth, GMain.gameHeight);
			resetIcon();
			isOpen=true; 
			arcBg.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1, 1, 0.1f)));
			// Pending actions are cleared first, so a leftover close animation cannot keep moving
			// a button.
			person.clearActions();
			sound.clearActions();
			music.clearActions();
			help.clearActions();
			about.clearActions();
			person.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.delay(0.1f),Actions.visible(true),Actions.scaleTo(1, 1, 0.1f),Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			sound.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.delay(0.2f),Actions.visible(true),Actions.scaleTo(1, 1, 0.1f),Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			music.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.delay(0.3f),Actions.visible(true),Actions.scaleTo(1, 1, 0.1f),Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			help.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.delay(0.4f),Actions.visible(true),Actions.scaleTo(1, 1, 0.1f),Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			about.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.delay(0.5f),Actions.visible(true),Actions.scaleTo(1, 1, 0.1f),new Action(){
				@Override
				public boolean act(float delta) {
					isMoveTo=true;
					return true;
				}
			},Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			setupIcon1.setVisible(false);
			setupIcon2.setVisible(true);
		}
		
		/**
		 * Closes the fan. Each button slides to (tx, ty) in 0.1 s, is hidden, then moves back home
		 * while hidden, so the next show starts from its home position. isMoveTo is released at
		 * the end of person's sequence.
		 */
		public void recover(){
			bg.setBounds(0, 0, 0, 0);
			isOpen=false; 
			// scaleTo without a duration shrinks the arc at once, and then it is hidden.
			arcBg.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),Actions.visible(false)));
			about.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false),Actions.moveTo(tx5, ty5, 0.1f)));
			help.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false),Actions.moveTo(tx4, ty4, 0.1f)));
			music.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false),Actions.moveTo(tx3, ty3, 0.1f)));
			sound.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false),Actions.moveTo(tx2, ty2, 0.1f)));
			
			person.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),Actions.visible(false),Actions.moveTo(tx1, ty1, 0.1f),new Action(){
				@Override
				public boolean act(float delta) {
					isMoveTo=true;
					return true;
				}
			}));
			setupIcon1.setVisible(true);
			setupIcon2.setVisible(false);
		}
		
		/**
		 * Toggles the fan. Opening also registers an exit handler that closes it; closing calls
		 * Util.getExit as the counterpart of that addExit.
		 */
		private void showSetupUI(){
			if(isOpen){
				recover();
				Util.getExit();
			}else{
				show();
				Util.addExit(new Runnable() {
					@Override
					public void run() {
						recover();
					}
				});
			}
		}
	}
}
