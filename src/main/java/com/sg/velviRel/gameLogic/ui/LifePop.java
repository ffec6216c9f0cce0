/*
 * Builds the life bubble panel on top of MoneyPop: init lays out icons, a heart progress bar and
 * number sprites whose act overrides read Global each frame. Global.isFreehour switches the panel
 * between normal mode (current and max life, refill countdown with a plus mark) and free mode
 * (infinity mark and an h:mm:ss countdown from Global.Free2HourTime). haloBgRegion, addRegion and
 * isAdd are inherited, not declared here.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.base.GTimer;
import com.sg.velviRel.gameLogic.base.TextureActor;

public class LifePop extends MoneyPop{
	private GNumSprite lifeNum;//当前生命值
	private GNumSprite lifeTimeNum;//当前生命恢复时间
	private GNumSprite maxLifeNum;//生命值上限
	private GNumSprite free2Hour;//免费2小时……
	public GTimer lifeGTimer;
	private TextureActor wuxianActor;//无限的标记
	private TextureActor jiaActor;//加号

	TextureRegion free2Region;
	TextureRegion freeRegion;//恢复时间数字
	private TextureRegion xiaoshuzi;//小数字
	TextureRegion jindutiaoRegion;//进度条
	private TextureRegion jia1;//"加"

	int proWidth = 72;
	int startWidth = 18;
	int index = 72;
	
	public LifePop(boolean isAdd) {
		super(isAdd);
	}	
 
	@Override
	protected void init() {
		System.out.println("生命泡泡！！！！");
		lifeGTimer = new GTimer("lifeTimer");
		freeRegion = GAssetsManager.getTextureRegion("life/lifetime2.png");
		xiaoshuzi = GAssetsManager.getTextureRegion("life/lifetime3.png");
		jindutiaoRegion= GAssetsManager.getTextureRegion("life/aixinjindutiao.png");
		jia1= GAssetsManager.getTextureRegion("life/lifejia1.png");
		
		
		TextureRegion lifeRegion = GAssetsManager.getAtlasRegion("ui.pack", "13");
		TextureActor lifeActor = new TextureActor(lifeRegion);
		addActor(lifeActor,20,33);
	
		TextureRegion wuxianRegion = GAssetsManager.getAtlasRegion("ui.pack", "wuxian");
		wuxianActor = new TextureActor(wuxianRegion);
		addActor(wuxianActor,30,44);
				
		
		
		addActor(new TextureActor(haloBgRegion), -5, -5);		
		
		
		Actor jinduActor = new Actor() 
		{
			@Override
			public void draw(SpriteBatch batch,float parentAlpha) 
			{
				super.draw(batch, parentAlpha);
				
				// 按当前生命比例裁剪进度条宽度
				jindutiaoRegion.flip(false, true);
				// Scales life to a 72 pixel bar, floored at 0: life 15 of max 30 gives 15*72/30.0
				// = 36 pixels.
				int w = 	(int)Math.max(0, (Global.life * 72 / (Global.life_max * 1.0f)));
				// The shared region is resized in place on every draw, so it keeps the last drawn
				// width between frames.
				jindutiaoRegion.setRegion(jindutiaoRegion.getRegionX(), jindutiaoRegion.getRegionY(), w, 18);
				jindutiaoRegion.flip(false, true);
				batch.draw(jindutiaoRegion, getX(), getY());
			}
		};
		jinduActor.setSize(72, 18.5f);
		jinduActor.setPosition(9, 77);
		addActor(jinduActor);
		
		lifeNum = new GNumSprite(xiaoshuzi, "30/30","/:", -4 ,4){
			@Override
			public void act(float delta) 
			{
				super.act(delta);
				// Shows the current life only outside free mode.
				lifeNum.setVisible(!Global.isFreehour);
				lifeNum.setNum(Global.life);
			}
		};
		addActor(lifeNum, 29, 87);
		
		maxLifeNum = new GNumSprite(xiaoshuzi,"  /20","/:",-4,1){
			@Override
			public void act(float delta) {
				super.act(delta);
				// The two leading spaces keep the same layout as the initial "  /20" text; this
				// sprite is hidden in free mode by free2Hour's act, not here.
				maxLifeNum.setNum("  /"+Global.life_max);
			}
		};
		maxLifeNum.setPosition(19, 87);
		addActor(maxLifeNum);
		
		
		
		free2Hour= new GNumSprite(xiaoshuzi,"0:00:00","/:",-4,4)
		{
			@Override
			public void act(float delta) 
			{
				super.act(delta);
				long lifeFree = Global.Free2HourTime();
				free2Hour.setVisible(Global.isFreehour);
				free2Hour.setNum(formatTime(lifeFree));
				// free2Hour's act also drives the infinity mark and the max-life label, so their
				// free-mode visibility depends on this sprite being acted each frame.
				wuxianActor.setVisible(Global.isFreehour);
				maxLifeNum.setVisible(!Global.isFreehour);

			}
		};
		free2Hour.setPosition(43,87);
		addActor(free2Hour);
		lifeTimeNum = new GNumSprite(freeRegion, "00:00" , ":", -3, 4){
			
			@Override
			public void act(float delta) {
				super.act(delta);
				long time = Global.time(300000L);
				//免费时自隐藏
				if(Global.isFreehour){
					lifeTimeNum.setVisible(false);
					jiaActor.setVisible(false);
				}
				else{
					// A result of -1 hides both the countdown and the plus mark; any other value
					// is shown through GTimer.formatTime.
					if(time != -1){
						lifeTimeNum.setVisible(true);
						jiaActor.setVisible(true);
						lifeTimeNum.setNum(GTimer.formatTime(time));
					}else{
						lifeTimeNum.setVisible(false);
						jiaActor.setVisible(false);
					}
				}
			}
		};
		addActor(lifeTimeNum, 30, 107);
		// jiaActor is created after lifeTimeNum but is only used inside its act, which runs after
		// init has finished.
		jiaActor = new TextureActor(jia1);
		jiaActor.setPosition(50, 99);
		addActor(jiaActor);
		
		
		// The add button is placed only when the pop was built with isAdd.
		if(isAdd)addActor(new TextureActor(addRegion), 50,5);
	}

	/**
	 * Hours are not padded, while minutes and seconds are two digits: 3725000 ms gives 3725 s,
	 * hour 1, remainder 125, min 2, sec 5, so "1:02:05".
	 */
	private String formatTime(long millis){
		int hour = 0;
		int temp = (int)(millis / 1000);
		hour = (temp / 3600);//3600秒 1小时
		temp %=3600;
		
		int min = temp/60;
		temp %= 60;
		int sec = temp;
				
		return new StringBuilder().append(hour).append(":").append((min < 10 ? "0":"")).append(min).append(":").append((sec < 10 ? "0":"")).append(sec).toString();
	}

}
