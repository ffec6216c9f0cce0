/*
 * Shows a small 84 by 77 gift entry in one of three modes, chosen by calling showCountDown,
 * showYFCount or showXSCount after construction. The first two open DiscountGift panels. The timed
 * mode shows a live countdown and opens its own full-screen panel through showXSGift. Each mode
 * puts a particle effect, an icon, a reminder marker and a caption image on the shared giftButton.
 * It also calls MainUI.showScale before a panel opens and passes a callback that calls
 * MainUI.showAction. The timed mode needs the constructor that takes a timer name, since only that
 * one creates xsPTime.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.core.util.GTools;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.GTimer;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;

/**
 *礼包入口界面
 */
public class GiftUI extends Group {

	ScaleButton giftButton;
	XparticleActor xsParticle;//限时特价，粒子特效
	XparticleActor czParticle;//充值，粒子特效
	XparticleActor yfParticle;//9.9/一元礼包,粒子特效
	GNumSprite xsCountDown;//限时特价，倒计时动画
	
	TextureRegion giftIcon4Region;	//限时书店图标
	TextureRegion xsWordsRegion;//限时特价
	TextureRegion giftIcon29Region;//三星闪图标
	TextureRegion giftIcon1Region; // 9.9买 送多捞 图标
	TextureRegion timeNumRegion;
	TextureRegion lastWordsRegion;
	TextureRegion xsRegion;	//限时特价
	TextureRegion downWordRegion;//每日首充
	TextureRegion closeRegion;	//关闭
	TextureRegion buyRegion;//购买按钮
	TextureRegion czWordsRegion;//每日首充 充值
	TextureRegion yfWordsRegion;//解锁 顶级套装
	private BitmapFont font;

	//显示充值文字
	public void showCountDown() {
		// Top-up mode: the button gets the particle at (28, 30), the icon at its origin and the
		// remindPoint marker at (35, 0). The caption is added to this group 65 above the button,
		// not to the button itself.
		czParticle = XparticleActor.getInstance("mainbtn018", RankChoose.me.effectAtlas);
		czParticle.setPosition(28, 30);
		giftButton.addActor(czParticle);
		TextureActor giftActor = new TextureActor(czWordsRegion);
		giftButton.addActor(new TextureActor(giftIcon29Region),0,0);
		giftButton.addActor(RankChoose.me.mainUI.remindPoint(true, 1), 35, 0);
		giftButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.showScale();
				// Pressing opens the top-up offer with false as its first argument, and
				// MainUI.showAction runs from the callback when the panel calls it.
				DiscountGift.show().showCZGift(false, new Runnable() {
					public void run() {
						MainUI.showAction();
					}
				});
				return true;
			}
		});
		giftButton.setPosition(0, 0);
		addActor(giftButton);
		giftActor.setPosition(0, 65);

		addActor(giftActor);
	}
	GTimer xsPTime;
	private Group xsGroup;
	

	public GiftUI(String timerName){
		// Runs the default constructor first, so the assets and giftButton exist before the timer
		// is created; only this path sets xsPTime.
		this();
		xsPTime = new GTimer(timerName);
	}
	
	public GiftUI() {
		setSize(84, 77);
		setOrigin(30, 20);
		init();
	}

	
	private void init(){
		giftIcon4Region = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn008");
		xsWordsRegion = GAssetsManager.getAtlasRegion("mainui.pack", "xianshitejia");
		giftIcon29Region = GAssetsManager.getAtlasRegion("mainui.pack", "item0");
		giftIcon1Region = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn019");
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzijfdjs");
		lastWordsRegion = GAssetsManager.getAtlasRegion("ui.pack", "shengyu");
		xsRegion = GAssetsManager.getTextureRegion("gift/xianshi.png");
		downWordRegion = GAssetsManager.getTextureRegion("gift/mrsc.png");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxx");
		buyRegion = GAssetsManager.getAtlasRegion("ui.pack", "lijigm");
		czWordsRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tuhaolibao");
		yfWordsRegion = GAssetsManager.getAtlasRegion("mainui.pack", "1yuanlibao");
		font = GAssetsManager.getBitmapFont("name.fnt");
		// giftButton is built once here and reused by every show method; only showXSCount clears
		// it before refilling.
		giftButton = new ScaleButton();
		giftButton.setSize(84,80);
	}
	
	/**
	 * 3,600,000, which is one hour when read in milliseconds, as formatTime reads it.
	 */
	private final int TIME = 60 * 1000 * 60;
	
	 //显示一元礼包入口
	public void showYFCount(){
		yfParticle = XparticleActor.getInstance("mainbtn019", RankChoose.me.effectAtlas);
		yfParticle.setPosition(28, 30);
		giftButton.addActor(yfParticle);
		TextureActor giftActor = new TextureActor(yfWordsRegion);
		giftButton.addActor(new TextureActor(giftIcon1Region),0,0);
		giftButton.addActor(RankChoose.me.mainUI.remindPoint(true, 1), 35, 0);
		giftButton.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.showScale();
				DiscountGift.show().showYFGift(false,new Runnable(){
					public void run() {
						MainUI.showAction();
					}}
				);
				return true;
			}
		});
		giftButton.setPosition(0, 0);
		addActor(giftButton);
		giftActor.setPosition(0, 65);
		addActor(giftActor);
	}
	
	public void showXSCount(){
		// The timer is started before the early-return check below, so its trigger, which removes
		// this entry and any open panel, is armed even when the offer is off or over.
		xsPTime.begin(Global.xsGiftTime, TIME, new GTimer.GTimeTrigger() {
			public void run() {
				GiftUI.this.remove();
				if(xsGroup!=null)
					xsGroup.remove();
			}
		});
		// Nothing more is built when the offer flag is off or the timer has completed.
		if(!Global.isXSGifts||xsPTime.isComplete()){
			return;
		}
		// In libGDX, Group.clear drops children, actions and listeners. Calling this again
		// therefore does not stack a second touch listener or duplicate images on the entry or the
		// button.
		this.clear();
		giftButton.clear();
		// The placeholder text only sets the initial layout; act replaces it every frame with the
		// formatted remaining time.
		TextActor textActor = new TextActor(font, "60:60:60", false) {
			
			@Override
			public void act(float delta) {
				super.act(delta);
				setText(formatTime(xsPTime.getRemainTime()));
			}
		};
		textActor.setPosition(0, 83);
		textActor.setColor(GTools.getColor(683519));
		textActor.setScale(0.90f);
		addActor(textActor);
		xsParticle = XparticleActor.getInstance("mainbtn008", RankChoose.me.effectAtlas);
		xsParticle.setPosition(28, 30);
		giftButton.addActor(xsParticle);
		TextureActor giftActor = new TextureActor(xsWordsRegion);
		giftButton.addActor(new TextureActor(giftIcon4Region),0,0);
		giftButton.addActor(RankChoose.me.mainUI.remindPoint(true, 1), 35, 0);
		giftButton.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.showScale();
				showXSGift(new Runnable(){
					public void run() {
						MainUI.showAction();
					}}
				);
				return true;
			}
		});
		giftButton.setPosition(0, 0);
		addActor(giftButton);
		giftActor.setPosition(0, 65);
		addActor(giftActor);
	}

	public String formatTime(long remainTime) {
		// Splits milliseconds into minutes, seconds and hundredths, each padded to two digits. For
		// 125,430: temp is 125, min 2, sec 5, scc 43, giving "02:05:43". Minutes are not wrapped,
		// so the full 3,600,000 shows "60:00:00".
		int temp = (int)(remainTime / 1000);
		int min = temp / 60;
		int sec = temp % 60;
		int scc = (int)((remainTime % 1000) / 10);
		return new StringBuilder()
		.append(min<10?"0":"").append(min).append(":")
		.append(sec<10?"0":"").append(sec).append(":")
		.append(scc<10?"0":"").append(scc).toString();
	}
	
	// 弹出限时特价面板
	public void showXSGift(final Runnable runnable) {
		// Each call builds a fresh overlay and replaces xsGroup, which the timer trigger and the
		// exit handlers later remove.
		xsGroup = new Group();
		xsGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		xsGroup.setOrigin(xsGroup.getWidth() / 2, xsGroup.getHeight() / 2);
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
		// A full-screen black layer at 60% opacity sits behind the panel.
		shapeActor.setColor(0, 0, 0, 0.6f);
		
		xsGroup.addActor(shapeActor);
		
		Group imgXGroup = new Group();
		imgXGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		imgXGroup.setPosition(0, 0);
		Image img = new Image(xsRegion);
		// The banner is centered horizontally against a width of 480 and placed 120 from the
		// bottom.
		img.setPosition(480 / 2 - img.getWidth() / 2, 120);
		imgXGroup.addActor(img);
		
		Image imgLast = new Image(lastWordsRegion);
		
		// Restarts the same timer, this time with a trigger that removes the overlay first and
		// then the entry when time runs out.
		xsPTime.begin(Global.xsGiftTime, TIME, new GTimer.GTimeTrigger() {
			public void run() {
				if(xsGroup!=null)
					xsGroup.remove();
				GiftUI.this.remove();
			}
		});
		
		xsTimeNum = new GNumSprite(timeNumRegion, "60:60:60",":",-4,0) {	
			public void act(float delta) {
				super.act(delta);
				long time;
				// The digits update only while the timer is active; after that, the sprite keeps
				// its last value.
				if(xsPTime.isActive()){ 
					time = xsPTime.getRemainTime();
					setNum(formatTime(time));
				}
				
			}
		};
		
		// The exit hook removes the overlay and runs the caller's callback but leaves the entry in
		// place, the same as the close button.
		Util.addExit(new Runnable(){
			public void run() {
				if(xsGroup!=null)
					xsGroup.remove();
				if(runnable != null){
					runnable.run();
				} 
				
			}});
		Group timeGroup = new Group();
		timeGroup.setPosition(336, 340);
		timeGroup.size(130, 18);
		timeGroup.setOrigin(45, 15);
		imgLast.setPosition(0,-1);
		xsTimeNum.setPosition(0,16);
		timeGroup.addActor(xsTimeNum);
		// Pulses the time forever: it grows to 1.06 in 0.2 seconds, then shrinks to 0.98 over 0.9
		// seconds, and a repeat count of -1 never ends.
		SequenceAction action1 = Actions.sequence(Actions.scaleTo(1.06f, 1.06f, 0.2f),Actions.scaleTo(0.98f, 0.98f, 0.9f));
		timeGroup.addAction(Actions.repeat(-1, action1));
		imgXGroup.addActor(timeGroup);
		imgXGroup.addActor(DiscountGift.downGroup(30, 340, 2, 0.54f));
		Group closeGroup = new Group();
		// The close listener sits on this 40 by 40 group, with the image drawn 10 in from its
		// corner.
		closeGroup.size(40, 40);
		closeGroup.setPosition(410,180);
		Image close = new Image(closeRegion);
		close.setPosition(10, 10);
		closeGroup.addActor(close);
		imgXGroup.addActor(closeGroup);
		closeGroup.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				if(xsGroup!=null)
				xsGroup.remove();
				if(runnable != null){
					runnable.run();
				} 
			}
		});
		Group anniuGroup = new Group();
		anniuGroup.size(172, 68);
		anniuGroup.setOrigin(86, 34);
		TextureActor lingqu = new TextureActor(buyRegion);
		
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1", GAssetsManager.getTextureAtlas("effect.pack"));
		xparticleActor.setPosition(75, 30);
		anniuGroup.setPosition(480 / 2 - lingqu.getWidth() / 2, 620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgXGroup.addActor(anniuGroup);
		
		anniuGroup.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				// Shrinks to 0.95 while pressed as feedback, and claims the touch so that touchUp
				// is delivered.
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				anniuGroup.setScale(1, 1);
				// Releasing starts the purchase through DiscountGift.gifts4 with two callbacks.
				// The first calls Util.getExit, removes the entry and the overlay, then runs the
				// caller's callback. The second is the caller's callback alone.
				DiscountGift.gifts4(new Runnable(){
					public void run() {
						Util.getExit();
						GiftUI.this.remove();
						if(xsGroup!=null)
						xsGroup.remove();
						if(runnable != null){
							runnable.run();
						} 
					}	
				},runnable);
			}
		});
		
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(125, 800);
		
		imgXGroup.addActor(downWord);
		
		xsGroup.addActor(imgXGroup);
		// The finished overlay goes onto the top stage layer.
		GStage.addToLayer(GLayer.top, xsGroup);
	}
	/**
	 * Reassigned on each showXSGift call; its act override reads xsPTime every frame.
	 */
	GNumSprite xsTimeNum;
}
