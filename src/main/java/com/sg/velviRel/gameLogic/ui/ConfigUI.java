/*
 * A singleton purchase-confirmation overlay: show() creates the one instance or reuses it, stores
 * the item id, the discount factor and the notice callback, and rebuilds the whole actor tree in
 * init(). It then slides the panel in from below. Pressing buy charges the item price times the
 * discount through Global.changeMoney. On success it plays particles and sounds, then hides and
 * calls sendSuccess once MainUI.isFirstLottery has run. On failure it runs the optional failure
 * runnable and opens the fee15 gift offer. Closing through the button or the registered exit
 * callback hides the panel and calls sendCancel.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class ConfigUI extends Group {
	
	/**
	 * The shared instance that show() reuses; the purchase particle effect is attached to it
	 * rather than to the inner panel.
	 */
	public static ConfigUI configUI;
	/**
	 * Index into Data.itemDatas; below 15 one item tile is shown, 15 and above two tiles are
	 * shown.
	 */
	private int itemID;
	private float time = 0;
	private GMessage.NoticeInterface noticeInterface;
	/**商品的折扣  1表示不打折*/
	private float agio = 1;
	
	/**
	 * Inner panel holding every visible element; only it slides in and out, while the dimming
	 * layer stays in place until remove().
	 */
	private Group group;
	
	private TextureRegion bgRegion = GAssetsManager.getTextureRegion("tishiban.png");
	private TextureRegion closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "30");
	private TextureRegion buyRegion = GAssetsManager.getAtlasRegion("ui.pack", "02a");
	private TextureRegion buyCharRegion = GAssetsManager.getAtlasRegion("ui.pack", "lijigoumai");
	private BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");
	private TextActor textActor;
	
	private TextureActor name;
	/**
	 * Reassigned by every itemGroup call, so for bundles it ends up as the icon of item 14, built
	 * last, and the purchase timeline runs on that actor.
	 */
	private TextureActor iconActor;
	
	private TextureRegion chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxxx");
	private TextureRegion numberRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
	
	private TextureRegion iconBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "itemBG");
	public Actor shape;
	
	/**
	 * Throws away the previous content with clear() and rebuilds it, so itemID, agio and
	 * noticeInterface must already be set, as show() does.
	 */
	void init() {
		clear();
		setSize(GMain.gameWidth, GMain.gameHeight);
		
		// Registered with Util as the exit action; it does the same as the close button, except
		// that it plays no click sound.
		Runnable exit = new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						if (noticeInterface != null) {
							noticeInterface.sendCancel();
						}
					}
				});
			}
		};
		Util.addExit(exit);
		
		shape = new ShapeActor();
		shape.size(GMain.gameWidth, GMain.gameHeight);
		shape.setPosition(0, 0);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		
		group = new Group();
		group.setPosition(0, 100);
		addActor(group);
		
		group.addActor(new TextureActor(bgRegion));
		//关闭
		TextureButton closeBtn = new TextureButton(closeRegion);
		closeBtn.setPosition(425,  25);
		group.addActor(closeBtn);
		
		closeBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				
				hide(new Runnable() {
					@Override
					public void run() {
						if (noticeInterface != null) {
							noticeInterface.sendCancel();
						}
					}
				});
			}
		});
		
		//展示图标
		System.out.println("ConfigUI.init()" + itemID);
		Group itemGroup = null;
		// Worked cases: itemID 15 shows item 13 at x 220 and item 14 at x 79, while itemID 16 or
		// higher shows item 9 and item 14; the starting value 13 is always overwritten.
		if (itemID < 15) {
			itemGroup = itemGroup(itemID);
			itemGroup.setPosition(150, 65);
			group.addActor(itemGroup);
		} else {
			//15号礼包处理
			int id = 13;
			if (itemID == 15) {
				id = 13;
			} else {
				id = 9;
			}
			itemGroup = itemGroup(id);
			itemGroup.setPosition(220, 65);
			group.addActor(itemGroup);
			
			itemGroup = itemGroup(14);
			itemGroup.setPosition(79, 65);
			group.addActor(itemGroup);
			
			
		}
		GParticleSystem daiji = new GParticleSystem("sanxing/02daiji.p", 1, 3);
		daiji.create(group, 240, 150);
		
		// The item's info text replaces the placeholder that the constructor receives.
		String info = Data.itemDatas[itemID].info;
		
		textActor = new TextActor(font, "\u662f\u5426\u8d2d\u4e70\uff1f",
				true, BitmapFont.HAlignment.CENTER);
		textActor.setText(info);
		textActor.setColor(0, 1f/255f, 103f/255f, 1);
		textActor.setPosition(243, 253);
		textActor.setScale(0.9f);
		group.addActor(textActor);
		
		//购买
		final ScaleButton buyButton = new ScaleButton();
		buyButton.setSize(185, 65);
		buyButton.setPosition(157, 312);
		buyButton.addActor(new TextureActor(buyRegion));
		buyButton.addActor(new TextureActor(buyCharRegion), 22, 9);
		group.addActor(buyButton);
		
		MarketUI.showButton(buyButton);
		
		buyButton.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
					int button) {
				// Returning true is what makes touchUp fire. The purchase runs on that release
				// wherever the pointer ends up, because touchUp is overridden and clicked is not.
				MainUI.downActions(buyButton);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Cost is price times agio, truncated by the int cast: price 9 with agio 0.5 gives
				// 4.5, so 4 is charged. The negated cost goes to changeMoney, and a true result
				// takes the success branch.
				int price = Data.itemDatas[itemID].price;
				if(Global.changeMoney(-(int)(price * agio))){
					GSound.playSound("buy.ogg");
					
					// A fully transparent full-screen rectangle added on top of the panel, so
					// touches land on it during the reward timeline.
					GShapeSprite dangBan = new GShapeSprite();
					dangBan.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
					dangBan.setColor(0, 0, 0, 0);
					group.addActor(dangBan);
					
					
					GParticleSystem dojoGParticleSystem = new GParticleSystem("daojujiesuo/get.p", 1, 3);
					dojoGParticleSystem.create(configUI, 240, 330);
					
					// Timeline: the item sound plays at 0.5 s and the hide starts after a further
					// 1.8 s (2.3 s in all). Success is reported only after the slide-out and
					// MainUI.isFirstLottery.
					iconActor.addAction(Actions.sequence(
							Actions.delay(0.5f),
							new Action(){
								@Override
								public boolean act(float delta) {
									GSound.playSound("itemget.ogg");
									return true;
								}
							},
							Actions.delay(1.8f),
							new Action(){
								@Override
								public boolean act(float delta) {
									Util.getExit();
									
									hide(new Runnable(){
										@Override
										public void run() {
											MainUI.isFirstLottery(new Runnable() {
												@Override
												public void run() {
													if (noticeInterface != null) {
														noticeInterface.sendSuccess();
													}
												}
											});
										}
									});
									return true;
								}
							}
							));
				} else {
					// Failure callback set through setRunnable; show() resets it to null, so it
					// only applies when set after show().
					if (runnable != null) {
						runnable.run();
					}
					GSound.playSound("button.mp3");
					//显示15元礼包
					ConfigUI.fee15();
				}
				// Runs in both branches, so the button's pressed state is undone whether or not
				// the purchase went through.
				MainUI.upActions(buyButton);
			}
		});
	}
	
	/**
	 * 道具展示组
	 * */
	private Group itemGroup(int idx) {
		// Builds a 181 by 185 tile for Data.itemDatas[idx], using atlas names made from the item's
		// icon plus "a" for the picture and "c" for the name. The local group hides the panel
		// field of the same name.
		Group group = new Group();
		group.setSize(181, 185);
		//图标背景
		TextureActor iconBG = new TextureActor(iconBgRegion);
		group.addActor(iconBG);
		
		String icon = Data.itemDatas[idx].icon + "a";
		String itemName = Data.itemDatas[idx].icon+"c";
		int num = Data.itemDatas[idx].num;
		TextureRegion nameRegion = GAssetsManager.getAtlasRegion("ui.pack", itemName);
		TextureRegion iconRegion = GAssetsManager.getAtlasRegion("ui.pack", icon);
		
		iconActor = new TextureActor(iconRegion);
		iconActor.setPosition(28, 26);
		group.addActor(iconActor);
		
		name = new TextureActor(nameRegion);
		name.setPosition(27, 129);
		group.addActor(name);
		
		TextureActor chaActor = new TextureActor(chaRegion);
		chaActor.setPosition(119, 105);
		group.addActor(chaActor);
		
		// The multiplier mark and the count are shown only when num is above 1, so a single item
		// shows no count.
		chaActor.setVisible(num > 1);
		
		GNumSprite numSprite = new GNumSprite(numberRegion, num, "", 0, 0);
		numSprite.setPosition(144, 100);
		group.addActor(numSprite);
		
		numSprite.setVisible(num > 1);
		return group;
	}
	
	private void addRunnable(){
		Runnable show = new Runnable(){
			@Override
			public void run() {
				shape.setVisible(true);
			}
		};
		
		Runnable hide = new Runnable(){
			@Override
			public void run() {
				shape.setVisible(false);
			}
		};
		Util.addShowAndHide(show, hide);
	}
	
	/**
	 * Slides the panel to y -450 in 0.3 s, then runs Util.getShow() and the given callback before
	 * remove(), so the callback runs while the overlay is still attached.
	 */
	private void hide(Runnable runnable){
		group.addAction(Actions.sequence(
				Actions.moveTo(group.getX(), -450, 0.3f, Interpolation.pow2In),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						Util.getShow().run();
						if (runnable != null) {
							runnable.run();
						}
						remove();
					}
				})));
	}
	/**
	 * 购买失败时执行的回调
	 * */
	private Runnable runnable;
	
	/**
	 * Has effect only when called after show(), because show() clears this field.
	 */
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
	public static ConfigUI show(int itemID, GMessage.NoticeInterface noticeInterface){
		// Full price: an agio of 1 leaves the price unchanged.
		return show(itemID, 1, noticeInterface);
	}
	
	/**
	 * @param itemID 道具ID
	 * @param agio 商品折扣  1 不优惠，0.1 1折优惠
	 * 
	 * */
	public static ConfigUI show(int itemID, float agio, GMessage.NoticeInterface noticeInterface){
		// Created lazily; every later call reuses the instance and rebuilds it through init().
		if (configUI == null) {
			configUI = new ConfigUI();
		}
		Util.getHide().run();
		configUI.agio = agio;
		configUI.itemID = itemID;
		configUI.noticeInterface = noticeInterface;
		configUI.runnable = null;
		configUI.init();
		// Overrides init's y of 100. The panel starts off-screen at -600, reaches 180 in 0.2 s,
		// then settles at 200 over 0.4 s with damp2 easing.
		configUI.group.setPosition(0, -600);
		Action move = CustomActions.goTo(0, 180, 0.2f);
		Action damp = CustomActions.goTo(0, 200, 0.4f, CustomActions.damp2);
		configUI.group.addAction(Actions.sequence(move, damp));
		
		return configUI;
	}
	
	public static void gifts29() {
		DiscountGift.gifts29(false, true, null, null);
	}
	
	//15元礼包
	public static void fee15() {
		// Opens the 15 yuan gift with no callbacks; the failed purchase in init uses it.
		DiscountGift.fee15(null, null);
	}
}
