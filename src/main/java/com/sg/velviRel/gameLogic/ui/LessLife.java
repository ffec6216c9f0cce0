/*
 * Builds and runs a single shared out-of-lives dialog. It has a dimmed full-screen backdrop and a
 * sliding panel (lessGroup) holding the life-state art, a refill countdown, a reminder toggle and
 * three buttons, plus separate life and money bubbles. getInstance creates it once. show slides
 * the panel in and registers closeLesslife with Util.addExit, and closeLesslife slides it out,
 * runs Util.getShow and removes the group. Every frame, act re-reads Global.life, Global.life_max
 * and Global.firstLottery to pick which actors are visible. A purchase goes through ConfigUI, and
 * on success it grants lives, animates money, saves and closes.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.DialogButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.RankingData;

/**
 * @类名 LessLife
 * @功能 生命不足界面
 */
public class LessLife extends Group {

	/**
	 * Translucent black layer (alpha 0.6) over the whole game area; it is added first in init, so
	 * it draws beneath everything else.
	 */
	public ShapeActor shapeActor;
	/**
	 * Set only by getInstance, so every caller shares one dialog and its static reminder state.
	 */
	public static LessLife lessLife;
	
	// 是否提醒生命恢复
	public static boolean isRemind = true;

	/**
	 * daojiShiGroup holds the refill countdown row and is shown only while life is below the
	 * maximum.
	 */
	private Group daojiShiGroup, noticeGroup, lessGroup, cryGroup;
	private GNumSprite time, maxLife1;
	private GSimpleAnimation smile; // 笑脸
	private Actor exitActor;
	private GParticleSystem cryEffect;

	// 按钮
	private Group inviteBtGroup = new Group(); 
	private Group forHelpBtGroup = new Group();
	private Group buyBtGroup = new Group();
	
	// 音效
	private String buttonNormal = "button.mp3";
	
	// 是否购买成功
	private boolean isBuySuccess = false;

	// lifeBG
	private TextureRegion lifeBG    = GAssetsManager.getTextureRegion("xinxiban.png");
	/**
	 * Field initializers run before the constructor body, so every region here is loaded before
	 * init() uses it.
	 */
	private TextureRegion buttonLongBG = GAssetsManager.getAtlasRegion("ui.pack", "08");
	private TextureRegion exitRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
	private TextureRegion moreLifeRegion = GAssetsManager.getAtlasRegion("ui.pack", "huodeshengming1");
	private TextureRegion addFriendRegion = GAssetsManager.getAtlasRegion("ui.pack", "jiahaoyou");
	private TextureRegion zibuyLife = GAssetsManager.getTextureRegion("life/goumaishengming.png");

	private TextureRegion qiuXin     = GAssetsManager.getAtlasRegion("ui.pack", "qiuxin");
	private TextureRegion helpFriend = GAssetsManager.getAtlasRegion("ui.pack", "qiuzhu");
	
	//没有生命
	private TextureActor noLifeActor, huifuActor, moreActor, lifeBGActor, cryActor, tongzhiActor;
	private TextureRegion noLife    = GAssetsManager.getAtlasRegion("ui.pack", "shengming1");
	private TextureRegion cry        = GAssetsManager.getAtlasRegion("ui.pack", "shengming2");
	private TextureRegion slideButton = GAssetsManager.getAtlasRegion("ui.pack", "shengming7");
	private TextureRegion offOrOn     = GAssetsManager.getAtlasRegion("ui.pack", "shengming8");

	private TextureRegion inviteFriend  = GAssetsManager.getAtlasRegion("ui.pack", "yaoqing");
	private TextureRegion ziNoticeRegion  = GAssetsManager.getTextureRegion("life/tongzhi.png");
	private TextureRegion zhe8   = GAssetsManager.getTextureRegion("life/8zhe.png");
	private TextureRegion huifu5    = GAssetsManager.getTextureRegion("life/huifu5dian.png");
	private TextureRegion timeRegion = GAssetsManager.getTextureRegion("life/daojishi.png");
	private TextureRegion text5Region = GAssetsManager.getTextureRegion("life/huifu5dian.png");
	private Actor smallBox;

	/**
	 * Slide toggle that writes its state into the static isRemind.
	 */
	private DialogButton dLifeButton;

	/**
	 * Exposed through getMoneyPop and animated from the old to the new balance after a purchase.
	 */
	private MoneyPop moneyGroup;

	private LifePop lifeGroup;

	/**
	 * Private so that getInstance is the only way to create the dialog.
	 */
	private LessLife() {
		init();
	}

	public MoneyPop getMoneyPop() {
		return moneyGroup;
	}

	/**
	 * Builds the whole actor tree once. Add order sets draw order: backdrop, then life bubble,
	 * money bubble, and the panel last, on top.
	 */
	private void init() {
		// 对话框背景
		shapeActor = new ShapeActor();
		shapeActor.setVisible(true);
		shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
		shapeActor.setColor(0, 0, 0, 0.6f);
		addActor(shapeActor);
		
		lessGroup=new Group();
		lessGroup.size(GMain.gameWidth, GMain.gameHeight);
		
		lifeBGActor=new TextureActor(lifeBG);
		lifeBGActor.setPosition(0, 0);
		lessGroup.addActor(lifeBGActor);
		//没有生命状态
		noLifeActor=new TextureActor(noLife);
		noLifeActor.setPosition(132, 90);
		lessGroup.addActor(noLifeActor);
		moreActor=new TextureActor(moreLifeRegion);
		moreActor.setPosition(113.5f, 96);
		lessGroup.addActor(moreActor);
		cryGroup=new Group();

		cryGroup.size(91, 85);
		cryGroup.setPosition(194, 150);
		cryActor=new TextureActor(cry);
		cryGroup.addActor(cryActor);
		// The tear effect is created inside cryGroup at (64, 29), so it shows and hides with the
		// crying face.
		cryEffect = new GParticleSystem("cry/liulei.p", 1, 3);
		cryEffect.create(cryGroup, 64f, 29f);
		System.out.println("cry大小：cryGroup.width:" + cryGroup.getWidth() + "cryGroup.height:" + cryGroup.getHeight());
		lessGroup.addActor(cryGroup);
		
		//生命恢复计时
		daojiShiGroup=new Group();
		daojiShiGroup.setSize(480, 15);
		daojiShiGroup.setPosition(0, 261);
		lessGroup.addActor(daojiShiGroup);
		//倒计时
		time=new GNumSprite(timeRegion, "00:00", ":", 1, 5) {
			public void act(float delta) {
				super.act(delta);
				time.setNum(MainUI.formatTime(
						(Global.life_max - Global.life - 1) * 300000L + Global.time(300000L)));
			}
		};
		time.setPosition(170, 20);
		daojiShiGroup.addActor(time);
		//回复5点
		TextureActor text=new TextureActor(text5Region);
		text.setPosition(221, -1);
		daojiShiGroup.addActor(text);
		//最大生命
		maxLife1=new GNumSprite(timeRegion, "00", ":", 1, 5) {
			public void act(float delta) {
				super.act(delta);
				maxLife1.setNum(Global.life_max);
				daojiShiGroup.setVisible(Global.life<Global.life_max);
			}
		};
		daojiShiGroup.addActor(maxLife1);
		maxLife1.setPosition(288, 19);
		//笑脸动画
		GAnimationManager.load("i025");
		smile=new GSimpleAnimation("i025", "g_0");
		smile.setPosition(236, 194);
		lessGroup.addActor(smile);
		
		// 关闭
		exitActor = new TextureButton(exitRegion);
		exitActor.setPosition(369, 22);
		exitActor.addListener(new ClickListener () {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GSound.playSound(buttonNormal);
				// 关闭对话框	
				Util.getExit();
				closeLesslife();
			}
		});
		lessGroup.addActor(exitActor);
		
		//通知
		tongzhiActor=new TextureActor(ziNoticeRegion);
		tongzhiActor.setPosition(114,491);
		lessGroup.addActor(tongzhiActor);
		//按钮
		dLifeButton = new DialogButton(offOrOn,slideButton);
		dLifeButton.setPosition(170,520);
		// Both callbacks copy the toggle state into the static isRemind, so the choice persists
		// across openings of the singleton.
		dLifeButton.setListen(new DialogButton.DialogListen() {
			@Override
			public void on(boolean b) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.on", "服务被开启" + b);
				isRemind=b;
			}

			@Override
			public void off(boolean b) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.off", "服务被关闭" + b);
				isRemind=b;
			}
		});
		// Starts the toggle from the stored flag instead of a fixed default.
		dLifeButton.setNotice(isRemind);
		lessGroup.addActor(dLifeButton);
		// 邀请好友	
		inviteBtGroup = new Group();
		inviteBtGroup.setSize(300,68);
		inviteBtGroup.setPosition(85, 353);
		// A centred origin makes the 0.9 press scale shrink the button about its middle.
		inviteBtGroup.setOrigin(inviteBtGroup.getWidth() / 2, inviteBtGroup.getHeight() / 2);
		inviteBtGroup.addActor(new TextureActor(buttonLongBG));
		
		TextureActor addFriendActor = new TextureActor(addFriendRegion);
		addFriendActor.setPosition(25, 5);
		inviteBtGroup.addActor(addFriendActor);
		
		TextureActor inviteActor = new TextureActor(inviteFriend);
		inviteActor.setPosition(95-10, 16);
		inviteBtGroup.addActor(inviteActor);
		
		inviteBtGroup.addListener(new ClickListener() {
			
			// Returning true claims the touch so that touchUp is delivered to this listener.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				GSound.playSound(buttonNormal);
				inviteBtGroup.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
				return true;
			}

			// Overridden without calling super, so the ranking dialog opens on release even if the
			// finger has moved off the button.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				inviteBtGroup.addAction(Actions.scaleTo(1, 1, 0.15f));
				GStage.addToLayer(GLayer.top, RankingData.showOpen());
			}
		});
		lessGroup.addActor(inviteBtGroup);
		
		// 请求帮助	
		forHelpBtGroup = new Group();
		forHelpBtGroup.setSize(300,68);
		forHelpBtGroup.setPosition(85, 416);
		forHelpBtGroup.setOrigin(forHelpBtGroup.getWidth() / 2, forHelpBtGroup.getHeight() / 2);
		forHelpBtGroup.addActor(new TextureActor(buttonLongBG));
		
		TextureActor qiuxinActor = new TextureActor(qiuXin);
		qiuxinActor.setPosition(25, 11);
		forHelpBtGroup.addActor(qiuxinActor);
		
		TextureActor helpFriendActor = new TextureActor(helpFriend);
		helpFriendActor.setPosition(95-10, 16);
		forHelpBtGroup.addActor(helpFriendActor);
		
		forHelpBtGroup.addListener(new ClickListener() {
			
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				GSound.playSound(buttonNormal);
				forHelpBtGroup.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
				return true;
			}

			// Does the same as the invite button: restores the scale and puts
			// RankingData.showOpen() on the top layer.
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				forHelpBtGroup.addAction(Actions.scaleTo(1, 1, 0.15f));
				GStage.addToLayer(GLayer.top, RankingData.showOpen());
			}
		});
		lessGroup.addActor(forHelpBtGroup);
		
		// 自己购买	
		buyBtGroup = new Group();
		buyBtGroup.setSize(300,68);
		buyBtGroup.setPosition(85, 290);
		buyBtGroup.setOrigin(buyBtGroup.getWidth() / 2, buyBtGroup.getHeight() / 2);
		buyBtGroup.addActor(new TextureActor(buttonLongBG));
		
		TextureActor zhekouActor = new TextureActor(zhe8);
		// The negative offset makes the discount badge overhang the button's corner.
		zhekouActor.setPosition(-10, -10);
		buyBtGroup.addActor(zhekouActor);
		
		TextureActor zibuyActor = new TextureActor(zibuyLife);
		zibuyActor.setPosition(25, 10);
		//大礼包
		smallBox = MainUI.smallBox(Global.firstLottery,285, 27);
		buyBtGroup.addActor(smallBox);
		buyBtGroup.addActor(zibuyActor);
		
		buyBtGroup.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				
				GSound.playSound(buttonNormal);
				buyBtGroup.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
				return true;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				buyBtGroup.addAction(Actions.scaleTo(1, 1, 0.15f));
				// Registers bubble grow and shrink callbacks with Util before the purchase dialog
				// appears.
				addRunnable();
				// The balance is captured before the purchase so the money bubble can animate from
				// the old value to the new one.
				final int start = Global.money;
				
				ConfigUI configUI = ConfigUI.show(10,new GMessage.NoticeInterface() {
					
					@Override
					public void sendSuccess() {
						
						// Grants the purchase with the same 10 that was passed to ConfigUI.show,
						// then persists it with saveWrite.
						Global.getItem(10,Global.life_max);
						moneyGroup.setMoney(start, Global.money, 0.4f);
						Global.saveWrite();
						// Must be set before closeLesslife, which reads it to slide the panel to y
						// 650 instead of -650; the close's final runnable resets it.
						isBuySuccess = true;
						Util.getExit();
						closeLesslife();
					}
					
					@Override
					public void sendFail() {
					}
					
					@Override
					public void sendCancel() {
						// A cancelled purchase leaves the dialog open and keeps the next close on
						// the -650 path.
						isBuySuccess = false;
					}
				});
				GStage.addToLayer(GLayer.top, configUI);
			}
		});
		lessGroup.addActor(buyBtGroup);
		
		lifeGroup = new LifePop(false);		
		lifeGroup.setPosition(15, 18);
		addActor(lifeGroup);
		
		moneyGroup = new MoneyPop(false);
		moneyGroup.setPosition(380, 18);
		addActor(moneyGroup);
		
		// Added last so the panel draws above the bubbles.
		addActor(lessGroup);
	}

	/**
	 * Shrinks the bubbles and hides the backdrop at once, then slides the panel out over 0.3 s.
	 * Only after the move does it restore the other UI and detach this group.
	 */
	private void closeLesslife() {
		SmallerBubbles();
		lessGroup.addAction(
				Actions.sequence(
						Actions.moveTo(lessGroup.getX(),isBuySuccess ? 650 : - 650, 0.3f,Interpolation.pow2In),
						Actions.run(new Runnable() {
							
							@Override
							public void run() {
								// Runs the show callback registered with Util before detaching, so
								// the screen underneath reappears as the panel leaves.
								Util.getShow().run();
								remove();
								isBuySuccess = false;
							}
						})
						));
	}

	/**
	 * Does nothing when noticeGroup is null. Otherwise it slides that group to x 480, re-syncs the
	 * toggle from isRemind, removes it, and moves the panel 480 to the right.
	 */
	public void hideNotice(final Runnable runnable) {
		if(noticeGroup != null) {
			noticeGroup.addAction(
					Actions.sequence(
							Actions.moveTo(480,  130, 0.3f,Interpolation.pow2In),
							Actions.run(new Runnable() {
								
								@Override
								public void run() {
									if(dLifeButton != null)
										dLifeButton.setNotice(isRemind);
									if(noticeGroup != null)
										noticeGroup.remove();
									lessGroup.addAction( Actions.sequence(
											Actions.moveTo(lessGroup.getX()+480,  130, 0.3f,Interpolation.pow2In)
											));
								}
							})
							));
		}
	}

	/**
	 * Visibility is recomputed every frame from global state, so changes to lives made elsewhere
	 * show up without explicit refresh calls.
	 */
	public void act(float delta) {
		super.act(delta);
		smallBox.setVisible(!Global.firstLottery);
		//生命已满时隐藏通知开关
		if (Global.life>=Global.life_max) {
			dLifeButton.setVisible(false);
			tongzhiActor.setVisible(false);
		}else {
			dLifeButton.setVisible(true);
			tongzhiActor.setVisible(true);
		}
		ByLifeNum();
	}
	/**
	 * Swaps the smiling state for the crying state when life is 0 or less. The buy button's
	 * threshold is a fixed 5, not life_max: life 4 shows it and life 5 hides it.
	 */
	private void ByLifeNum() {
		//没有生命状态
		if (Global.life>0) {
			cryGroup.setVisible(false);
			smile.setVisible(true);
			moreActor.setVisible(true);
			noLifeActor.setVisible(false);
		}else {
			cryGroup.setVisible(true);
			smile.setVisible(false);
			moreActor.setVisible(false);
			noLifeActor.setVisible(true);
			// The empty-life art moves from its initial y of 90 to 96 in this state.
			noLifeActor.setPosition(132, 96);
			// Runs after act's own toggle check, so in the no-life state the toggle is shown
			// regardless.
			dLifeButton.setVisible(true);
		}
		//生命不少于五时不显示购买按钮
		if (Global.life<5) {
			buyBtGroup.setVisible(true);
		}else {
			buyBtGroup.setVisible(false);
		}
	}

	// 以下为动画方法
	// ***************
	private void SmallerBubbles(){
		// scaleTo without a duration completes at once, so each bubble shrinks to 0.1 and is
		// hidden in the same step.
		shapeActor.setVisible(false);
		lifeGroup.addAction(
				Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
						Actions.visible(false)));

		moneyGroup.addAction(
				Actions.sequence(
						Actions.scaleTo(0.1f,0.1f),
						Actions.visible(false)));

	}
	/**
	 * Clears pending actions first so that an unfinished shrink-and-hide sequence cannot hide a
	 * bubble after it has grown back.
	 */
	public void LargerBubbles(){
		shapeActor.setVisible(true);
		lifeGroup.clearActions();
		moneyGroup.clearActions();
		lifeGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
				Actions.visible(true),Actions.scaleTo(1, 1, 0.5f),Util.autoScale()));

		moneyGroup.addAction(
				Actions.sequence(Actions.scaleTo(0.1f,0.1f),
						Actions.visible(true),Actions.scaleTo(1, 1, 0.5f),Util.autoScale()));

	}
	/**
	 * Each button is hidden and shrunk to 0.2 in 0.01 s, then made visible and grown back to full
	 * size over 0.5 s, on top of the bubble animation.
	 */
	public void LargerAll(){
		LargerBubbles();

		forHelpBtGroup.addAction(
				Actions.sequence(
						Actions.visible(false),Actions.scaleTo(0.2f, 0.2f,0.01f),
						Actions.visible(true),Actions.scaleTo(1, 1, 0.5f)
						));
		
		inviteBtGroup.addAction(
				Actions.sequence(
						Actions.visible(false),Actions.scaleTo(0.2f, 0.2f,0.01f),
						Actions.visible(true),Actions.scaleTo(1, 1, 0.5f)
						));		

		buyBtGroup.addAction(
				Actions.sequence(
						Actions.visible(false),Actions.scaleTo(0.2f, 0.2f,0.01f),
						Actions.visible(true),Actions.scaleTo(1, 1, 0.5f)
						));		
	}

	/**
	 * The first runnable is the show callback (grow bubbles) and the second is the hide callback
	 * (shrink bubbles), passed to Util in that order.
	 */
	public void addRunnable() {
		Util.addShowAndHide(new Runnable() {
			
			@Override
			public void run() {
				LargerBubbles();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				SmallerBubbles();
			}
		});
	}

	/**
	 * Creates the dialog lazily on first use and returns the same instance after that.
	 */
	public static LessLife getInstance() {
		if(lessLife == null)
			lessLife = new LessLife();
		return lessLife;
	}

	// 音效
	boolean isPlaySound;
	/**
	 * Hides the other UI through Util, replays the grow animations, and drops the panel from y
	 * -600 to 130 in 0.2 s. It then eases to 150 over 0.4 s with the damp2 curve.
	 */
	public void show(boolean isPlaySound) {
		this.isPlaySound = isPlaySound;			
		Util.getHide().run();
		LargerAll();
		lessGroup.setPosition(10, -600);
		shapeActor.setVisible(true);
		Action move = CustomActions.goTo(10, 130, 0.2f);		
		Action damp = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		lessGroup.addAction(
				Actions.sequence(
						move,damp
						)
				);
		// Registers closeLesslife so that Util's exit handling closes this dialog.
		Util.addExit(new Runnable() {
			
			@Override
			public void run() {
				closeLesslife();
			}
		});
	}
}
