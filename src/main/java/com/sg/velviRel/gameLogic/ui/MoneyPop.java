/*
 * A 90 by 100 money display with a halo, a coin icon and a number sprite showing Global.money,
 * plus an extra icon and touch handling when isAdd is true. The constructor loads textures in
 * initRegion and then builds the children in init. Both are protected, so a subclass override runs
 * before the subclass's own field initializers. setMoney animates the number, while setVisible and
 * initMoney snap it back to Global.money.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.TextureActor;

public class MoneyPop extends Group{
	protected boolean isAdd;
	private GNumSprite moneyNumSprite;
	protected TextureRegion addRegion;
	protected TextureRegion haloBgRegion;
	protected TextureRegion timeNumRegion;
	protected Group my;
	protected Runnable runnable;
	public void setListener(Runnable runnable){
		this.runnable = runnable;
	}
	
	public MoneyPop(boolean isAdd) {
		this.isAdd = isAdd;
		
		setSize(90, 100);
		setOrigin(45, 50);
		my = this;
		// Starts Util.autoScale on the whole pop; the first touch stops it through
		// Util.autoScaleStop.
		Util.autoScale(my);
		
		if(isAdd){
			this.addListener(new InputListener(){
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// A press dims the pop to 80% alpha and shrinks it to 0.9 before running the
					// listener; release restores only the alpha.
					getColor().a = 0.8f;
					Util.autoScaleStop(my);
					MoneyPop.this.setScale(0.9f);
					if(runnable != null){
						runnable.run();
					}
						
					return true;
				}

				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					getColor().a = 1;
				};
			});
		}
		
		initRegion();
		init();
		
	}
	
	protected void initRegion(){
		// 数字图片
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi15");
		// 光晕
		haloBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "15");			
		// 增加金币图标
		if(isAdd)
			addRegion = GAssetsManager.getAtlasRegion("ui.pack", "16");
		
	}
	
	protected void init(){
		
		
		moneyNumSprite = GNumSprite.getNumSprite(timeNumRegion, Global.money,":",-1,(byte)4);

		moneyNumSprite.setPosition(45, 85);
		
		TextureRegion moneyRegion = GAssetsManager.getAtlasRegion("ui.pack", "14");
		
		this.addActor(new TextureActor(haloBgRegion),-5,-5);
		
		this.addActor(new TextureActor(moneyRegion),20,28);
		
		this.addActor(moneyNumSprite,45,85);
		
		if(isAdd)
			this.addActor(new TextureActor(addRegion),50,5);
		
	}
	
	//增加金钱
	public void setMoney(int money,float time){
		// Animates from Global.money to Global.money plus the amount without changing
		// Global.money, e.g. 50 on a balance of 200 counts from 200 to 250 over time seconds.
		if(moneyNumSprite != null)
			moneyNumSprite.addAction(Util.changeNumAction(moneyNumSprite, Global.money,Global.money + money, time) );
	}
	
	public void setMoney(int start,int end,float time){
		if(moneyNumSprite != null)
			moneyNumSprite.addAction(Util.changeNumAction(moneyNumSprite, start, end, time));
	}
	
	public void setVisible(boolean visible) {;
		// Showing or hiding first resets the number to Global.money.
		initMoney();
		super.setVisible(visible);
	}
	
	public void initMoney(){
		if(moneyNumSprite != null)
			moneyNumSprite.setNum(Global.money);		
	}
	
	public void addActor(Actor actor,float x, float y) {
		actor.setPosition(x, y);
		addActor(actor);
	};
	
	protected void sizeChanged() {
		super.sizeChanged();
		// Keeps scaling centred, e.g. 90 by 100 gives an origin of (45, 50).
		setOrigin(getWidth()/2, getHeight()/2);
	}
	
}
