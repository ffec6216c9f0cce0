/*
 * Builds a full-screen reward panel for one item id. The constructor loads the backdrop, the
 * buttons, the item's icon and name images (chosen from its data entry) and the last line of its
 * info text. init then lays these out in an inner group raised by 100, with two particle effects
 * and a delayed sound. Building the panel also adds 3 to the item's first tool count when the id
 * is below 7 and not 4. The close button, the confirm button and the registered exit hook all lead
 * to hide, which slides the group away, then removes the panel and runs the callback once.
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
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;

/**
 * 描述：
 * 通用发奖面板
 */
public class GetProps extends Group {

	private Group group=new Group();
	private GParticleSystem daiji;
	private GParticleSystem dojojiesuo;
	private TextActor textUp;
	private TextActor textDown;
	final String shuoming="恭喜！成功解锁新魔法道具啦！";
	
	private TextureActor iconActor;
	private TextureActor name;
	
	// 物品id
	private int id;
	private Runnable runnable;
	
	private TextureRegion bgRegion;
	private TextureRegion closeRegion;
	private TextureRegion buyRegion;
	private TextureRegion buyCharRegion;
	private TextureRegion iconBgRegion;
	private TextureRegion iconRegion;
	private TextureRegion nameRegion;
	private static ScaleButton nextButton;
	
	private String[] strs;

	
	
	public GetProps(final int id,Runnable runnable) {
		this.id=id;
		this.runnable=runnable;
		
		bgRegion=GAssetsManager.getTextureRegion("tishiban.png");
		closeRegion=GAssetsManager.getAtlasRegion("ui.pack", "30");
		buyRegion=GAssetsManager.getAtlasRegion("ui.pack", "02a");
		// The button caption is the 77 by 32 pixel rectangle at the origin of 141.png.
		buyCharRegion=GRes.createRegionFromTextureRegion(GAssetsManager.getTextureRegion("141.png"), 0, 0, 77, 32);
		
		iconBgRegion=GAssetsManager.getAtlasRegion("ui.pack", "itemBG");
		// Both images are atlas entries named from the item's icon field plus a suffix: "a" for
		// the picture and "c" for its name. An id outside Data.itemDatas throws here, before
		// anything is shown.
		String icon=Data.itemDatas[id].icon+"a";
		String name=Data.itemDatas[id].icon+"c";
		iconRegion=GAssetsManager.getAtlasRegion("ui.pack", icon);
		nameRegion=GAssetsManager.getAtlasRegion("ui.pack", name);
		
		// Info is split on newlines, and only the last piece is shown later; info with no newline
		// yields a single piece, the whole string.
		strs=Data.itemDatas[id].info.split("\n");
		init();
	}
	
	public void setRunnable(Runnable runnable) {
		this.runnable=runnable;
	}

	void init(){
		setSize(GMain.gameWidth, GMain.gameHeight);
		BitmapFont font=GAssetsManager.getBitmapFont("teach.fnt");
		group.clear();
		addActor(group);
		group.setPosition(0, 100);
		
		TextureActor bg=new TextureActor(bgRegion);
		bg.setPosition(0, 100);
		group.addActor(bg);
		
		//关闭键
		Actor closeActor=new TextureButton(closeRegion);
		closeActor.setPosition(425, 125);
		group.addActor(closeActor);
		// The close button calls Util.getExit before hide, matching the exit hook registered just
		// below, which also leads to hide.
		closeActor.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide();
			}
		});
		Util.addExit(new Runnable(){
			public void run() {hide();
			}});
		
		//装饰
		TextureActor iconBG=new TextureActor(iconBgRegion);
		iconBG.setPosition(151,165);
		group.addActor(iconBG);
		
		
		//开锁粒子
		dojojiesuo=new GParticleSystem("daojujiesuo/get.p",1,3);
		dojojiesuo.create(group,230, 260);
		
		//显示icon名称
		iconActor=new TextureActor(iconRegion);
		iconActor.setPosition(179,191);
		group.addActor(iconActor);
		name=new TextureActor(nameRegion);
		name.setPosition(178, 294);
		group.addActor(name);
		// The unlock sound is delayed 0.5 seconds through an action on the icon, so it follows the
		// stage's act timing.
		iconActor.addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
			public void run() {
				GSound.playSound("uknock.ogg");
			}
		})));
		
		
		//爆炸闪现动画
		daiji=new GParticleSystem("sanxing/02daiji.p",1,3);
		daiji.create(group,240, 250);
		
		nextButton=new ScaleButton();
		nextButton.setSize(185, 65);
		nextButton.setPosition(157, 412);
		nextButton.addActor(new TextureActor(buyRegion));
		nextButton.addActor(new TextureActor(buyCharRegion),45, 12);
		group.addActor(nextButton);
		nextButton.addListener(new ClickListener(){
			// The confirm button reacts on touch down rather than on a full click, and returns
			// true to claim the touch.
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide();
				return true;
			}});

		//魔法加成
		if(id < 7 && id != 4){
			Global.tools[id][0] += 3;
		}
		
		//文字内容
		
		textUp=new TextActor(font, shuoming,false, BitmapFont.HAlignment.CENTER);
		// Dark blue text: red 0, green 17/255, blue 105/255, shared by both lines.
		textUp.setColor(0, 0.06666667f,0.4117647f, 1);
		textUp.setPosition(240, 350);
		textUp.setScale(0.85f);
		textDown=new TextActor(font, strs[strs.length-1],false, BitmapFont.HAlignment.CENTER);
		textDown.setSize(480, 25);
		textDown.setPosition(0, 380);
		textDown.setScale(0.85f);
		// The lower line spans the full 480 width and its x origin is set to the middle, half of
		// that width, for its 0.85 scale.
		textDown.setOriginX(240);
		textDown.setColor(0, 0.06666667f,0.4117647f, 1); 
		group.addActor(textUp);
		group.addActor(textDown);
	}
	
	private void hide(){
		// Slides the whole group to y -450 over 0.3 seconds with an easing-in curve, and only then
		// removes the panel. The callback is cleared after it runs, so if hide is triggered twice
		// the second slide finds it null and nothing runs again.
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), -450, 0.3f, Interpolation.pow2In),new Action(){
			@Override
			public boolean act(float delta) {
				GetProps.this.remove();
				if(runnable!=null){
					runnable.run();
				}
				runnable=null;
				return true;
			}}));
	}
	
	
}
