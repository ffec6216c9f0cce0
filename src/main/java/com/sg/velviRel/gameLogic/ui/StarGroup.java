/*
 * Builds and animates a modal reward panel for cumulative star thresholds. show() reuses one
 * static instance, stores the completion callback, rebuilds every child through initStarGroup(),
 * then slides the inner panel in from y=850. initStarGroup() picks the current tier id from
 * starsNum and Global.isStarHave, and that id selects the item, count, text and progress bar
 * shown. Claiming goes through hide(), which slides the panel out, plays the item pop from
 * addBigDojo(), then records the claim, grants and saves the item and runs the callback. Closing
 * only removes the panel.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class StarGroup extends Group {
	private StarProgress starProgress;
	private int id;
	TextureRegion iconRegion,nameRegion;
	int num, starAll;
	TextureActor iconActor, nameActor, iconBg;
	Group jiangLiGroup = new Group();
	String words;
	/**
	 * Single instance reused by every show() call; its children are rebuilt each time.
	 */
	public static StarGroup starUI;
	private Runnable runnable;
	/**
	 * Parallel tables indexed by tier id: reward quantity here, item index into Data.itemDatas
	 * next, star threshold last. Each has 23 entries, so the last tier is id 22.
	 */
	int[] indexNum = { 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2 };
	int[] itemIndex = { 7, 1, 3, 2, 5, 8, 12, 2, 3, 7, 12, 1, 5, 3, 6, 7, 2,
			12, 5, 1, 8, 6, 3 };
	int[] starsNum = { 30, 51, 72, 96, 123, 150, 180, 210, 246, 270, 288, 308,
			336, 363, 390, 420, 448, 472, 500, 530, 555,576,603 };
	
	/**
	 * Shared by the close-style button and the close icon. It removes the panel without setting
	 * isStarHave, so the same tier is offered on the next show().
	 */
	ClickListener listener = new ClickListener() {
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			GSound.playSound("button.mp3");
			MainUI.showAction();
	    	Util.getExit();
			remove();
		}
	};
	
	BitmapFont font;
	TextureRegion chaRegion,numberRegion,bgRegion,paddingRegion,butBgRegion,colWords,linWords,closeRegion;
	TextureActor chaActor,numberActor;
	GNumSprite numSprite;

	public StarGroup() {
		this.setSize(GMain.gameWidth, GMain.gameHeight);
		font = GAssetsManager.getBitmapFont("teach.fnt");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxxx");
		numberRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");
		bgRegion = GAssetsManager.getAtlasRegion("mainui.pack", "jindu1");
		paddingRegion = GAssetsManager.getAtlasRegion("mainui.pack", "jindu2");
		butBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "03");
		colWords = GAssetsManager.getAtlasRegion("mainui.pack", "zanxingxing");
		linWords = GAssetsManager.getAtlasRegion("mainui.pack", "lingqu");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "30");
	}

	private void initStarGroup() {
		// The instance is reused, so clearing both groups keeps repeated show() calls from
		// stacking duplicate actors.
		clear();
		jiangLiGroup.clear();
		//返回键
		Util.addExit(new Runnable() {
			public void run()
			{
				MainUI.showAction();
				remove();
			}
		});
		starAll = Global.getAllStars();

		// Stops at the first tier whose threshold is above the star total or that is still
		// unclaimed. Example: starAll=80 with tiers 0 and 1 claimed and tier 2 not gives id=2 (72
		// <= 80, unclaimed). If every tier passes, id is left at 22.
		for (int i = 0; i < starsNum.length; i++) {
			this.id = i;
			if (starsNum[i] > starAll) {
				break;
			} else {
				if (Global.isStarHave[i] == 0) {
					break;
				}
			}
		}

		ShapeActor shape = new ShapeActor();
		shape.size(GMain.gameWidth, GMain.gameHeight);
		shape.setPosition(0, 0);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);

		jiangLiGroup.setSize(480, 550);
		
		// The item's icon key with an "a" suffix gives the picture and with a "c" suffix gives the
		// name label.
		String icon = Data.itemDatas[itemIndex[id]].icon + "a";
		String name = Data.itemDatas[itemIndex[id]].icon + "c";
		iconRegion = GAssetsManager.getAtlasRegion("ui.pack", icon);
		nameRegion = GAssetsManager.getAtlasRegion("ui.pack", name);
		
		//底板
		Image imageBg = new Image(GAssetsManager.getTextureRegion("tishiban.png"));
		imageBg.setPosition(0, 20);
		jiangLiGroup.addActor(imageBg);
		
		Image imageJiangLi = new Image(GAssetsManager.getAtlasRegion("mainui.pack", "jianglilingqu"));
		imageJiangLi.setPosition(240-imageJiangLi.getWidth()/2, 10);
		jiangLiGroup.addActor(imageJiangLi);
		
		iconBg = new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", "itemBG"));
		iconBg.setPosition(151, 90);
		jiangLiGroup.addActor(iconBg);

		iconActor = new TextureActor(iconRegion);
		iconActor.setPosition(179, 116);
		jiangLiGroup.addActor(iconActor);

		nameActor = new TextureActor(nameRegion);
		nameActor.setPosition(180, 219);
		jiangLiGroup.addActor(nameActor);
		
		chaActor = new TextureActor(chaRegion);
		chaActor.setPosition(270, 195);
		jiangLiGroup.addActor(chaActor);
	    
		numSprite = new GNumSprite(numberRegion, indexNum[id], "", 0, 0);
		numSprite.setPosition(295, 190);
		jiangLiGroup.addActor(numSprite);

		// The caption states the star threshold for the selected tier.
		words = "获得" + starsNum[id] + "颗星星可以领取";
		TextActor wordsActor = new TextActor(font, words, false,
				BitmapFont.HAlignment.CENTER);
		wordsActor.setColor(0, 0.003921569f, 0.40392157f, 1);
		wordsActor.setScale(0.6f);
		wordsActor.setPosition(240, 280);
		jiangLiGroup.addActor(wordsActor);

		//进度条
		starProgress = new StarProgress(paddingRegion);
		starProgress.setPosition(124, 300);
		// Fills the bar in proportion to starAll against the threshold of the tier chosen above.
		starProgress.update(starAll, id);
		jiangLiGroup.addActor(starProgress);
		
		TextActor numberActor = new TextActor(font, starAll + "/" + starsNum[id], false,
				BitmapFont.HAlignment.CENTER);
		numberActor.setSize(80,20);
		numberActor.setOriginX(40);
		numberActor.setPosition(200, 320);
		numberActor.setColor(0, 0.003921569f, 0.40392157f, 1);
		numberActor.setScale(0.6f);
		jiangLiGroup.addActor(numberActor);

		ScaleButton colButton = new ScaleButton();
		colButton.addActor(new TextureActor(butBgRegion));
		colButton.addActor(new TextureActor(colWords), 14, 16);
		colButton.setOrigin(75, 33);
		colButton.setPosition(165, 340);

		ScaleButton linButton = new ScaleButton();
		linButton.addActor(new TextureActor(butBgRegion));
		linButton.addActor(new TextureActor(linWords), 44, 16);
		linButton.setOrigin(75, 33);
		linButton.setPosition(165, 340);

		// The claim button appears only once the threshold is met (and the last tier only while
		// unclaimed). Otherwise the close-style button is shown. Both buttons sit at the same
		// spot, so only one is ever added.
		if (id < 22) {
			if (starAll >= starsNum[id]) {
				jiangLiGroup.addActor(linButton);
			} else {
				jiangLiGroup.addActor(colButton);
			}
		} else {
			
			// id 22 is also reached when the loop runs to the end with every tier claimed, so the
			// claimed flag must be checked here as well as the threshold.
			if (starAll >= starsNum[22] && Global.isStarHave[22] == 0) {
				jiangLiGroup.addActor(linButton);
			} else {
				jiangLiGroup.addActor(colButton);
			}
		}

		// Claim path: the callback and the reward grant are deferred to the end of hide()'s action
		// sequence.
		linButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// one claim: a second tap before the panel slides away finds the button untouchable
				linButton.setTouchable(Touchable.disabled);
				MainUI.showAction();
				Util.getExit();
				hide();
			}
		});
		
		colButton.addListener(listener);
		
		TextureActor close = new TextureActor(closeRegion);
		close.setPosition(430, 50);
		jiangLiGroup.addActor(close);
		close.addListener(listener);

		addActor(jiangLiGroup);

	}

	public void addBigDojo() {
		Group bigDojoGroup = new Group();
		bigDojoGroup.setSize(150, 150);
		bigDojoGroup.setOrigin(75, 75);
		bigDojoGroup.setVisible(false);

		// The large reward image is looked up by "dj" plus the item index.
		TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj" + itemIndex[id]);
		TextureActor bigDojo = new TextureActor(bigDojoRegion);
		bigDojo.setOrigin(bigDojo.getWidth()/2, bigDojo.getHeight()/2);
		bigDojoGroup.addActor(bigDojo);
		
		chaActor = new TextureActor(chaRegion);
		chaActor.setPosition(110, 100);
		bigDojoGroup.addActor(chaActor);
	    
		numSprite = new GNumSprite(numberRegion, indexNum[id], "", 0, 0);
		numSprite.setPosition(133, 95);
		bigDojoGroup.addActor(numSprite);

		GParticleSystem dojojiesuo = new GParticleSystem("daojujiesuo/get.p", 1, 3);
		dojojiesuo.create(bigDojoGroup, 75, 75);
		// The knock sound is scheduled on iconActor so that it plays 0.5s after the pop starts.
		iconActor.addAction(Actions.sequence(Actions.delay(0.5f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						GSound.playSound("uknock.ogg");
					}
				})));
		bigDojoGroup.setPosition(165, 349);
		// Starts hidden, snaps to 0.1 scale over 0.1s, becomes visible, grows over 0.3s, holds
		// 1.2s, shrinks over 0.3s and removes itself: 1.9s in total.
		bigDojoGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f,
				0.1f), Actions.visible(true), Actions.scaleTo(1, 1, 0.3f),
				Actions.delay(1.2f), Actions.scaleTo(0.1f, 0.1f, 0.3f),
				Actions.removeActor()));

		addActor(bigDojoGroup);

	}

	public void hide() {
		// Each custom Action returns true, so it runs once and the sequence moves straight on.
		jiangLiGroup.addAction(Actions.sequence(Actions.moveTo(0, 850, 0.2f),
				new Action() {

					@Override
					public boolean act(float delta) {
						addBigDojo();
						return true;
					}
				}, Actions.delay(2.0f), new Action() {

					@Override
					public boolean act(float delta) {
						// Runs after the 2.0s delay, which outlasts the 1.9s pop, so the panel is
						// removed only once the animation has finished. The flag is set before the
						// save so that the claim is persisted.
						Global.isStarHave[id] = 1;
						Global.getItem(itemIndex[id], indexNum[id]);
						Global.saveWrite();
						remove();
						// Only the claim path reaches this callback; both close paths skip it.
						if (runnable != null)
							runnable.run();
						return true;
					}
				}));
	}

	/**
	 * The callback is replaced on every call, so only the latest caller is notified.
	 */
	public static StarGroup show(Runnable runnable) {
		if (starUI == null) {
			starUI = new StarGroup();
		}
		starUI.runnable = runnable;
		starUI.initStarGroup();
		// Places the panel off-screen at y=850, then moves it to 160 in 0.2s and settles it at 180
		// with a damped motion.
		starUI.jiangLiGroup.setPosition(0, 850);
		Action move = CustomActions.goTo(0, 160, 0.2f);
		Action damp = CustomActions.goTo(0, 180, 0.4f, CustomActions.damp2);
		starUI.jiangLiGroup.addAction(Actions.sequence(move, damp));
		GStage.addToLayer(GLayer.top, starUI);
		return starUI;
	}

	/**
	 * Horizontal bar that draws bgRegion behind a fill region clipped to a fraction of a 232-pixel
	 * width.
	 */
	private class StarProgress extends Actor {
		protected boolean isCompleted;
		private int clipWidth;
		private float width;
		private TextureRegion region;

		public StarProgress(TextureRegion region) {
			this.region = region;
			width = 232;
		}

		/**
		 * Clips the fill to min(232, 232*count/threshold), with count capped at the threshold.
		 * Example: count 36 against threshold 51 gives 232*36/51 = 163.76, truncated to 163. The
		 * threshold comes from the outer id, not from currLevel.
		 */
		private void update(float count, int currLevel) {
			if (!isCompleted) {
				int TIME = starsNum[id];
				if (count > TIME)
					count = TIME;
				clipWidth = (int) Math.min(width, width * count / (TIME * 1f));

				region.flip(false, true);
				region.setRegion(region.getRegionX(), region.getRegionY(),
						clipWidth, region.getRegionHeight());
				region.flip(false, true);

				// Once full, isCompleted makes later update calls leave the fill unchanged.
				if (count >= TIME) {
					isCompleted = true;
				}
			}
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// The background is offset by (-6, -5) so that it frames the fill.
			batch.draw(bgRegion, getX() - 6, getY() - 5);
			batch.draw(region, this.getX(), this.getY());
		}
	}

}
