/*
 * Shows the player's star total against the next star goal as a button made of a fill bar, an icon
 * and a "total/goal" label. reInit picks the goal index from the ascending starsNum thresholds and
 * the claim flags in Global, then feeds it to the fill bar and the label and shows a particle
 * effect when that goal is already reached. The inner actors read the shared index field, so
 * reInit must set it before they update. Tapping opens StarGroup with reInit as its callback, and
 * becoming visible also reruns reInit.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextureActor;

public class StarCollection extends Group {
	/**
	 * Star goals in ascending order; index selects the one the display is working towards.
	 */
	int[] starsNum = { 30, 51, 72, 96, 123, 150, 180, 210, 246, 270, 288,
			308, 336, 363, 390, 420, 448, 472, 500, 530, 555, 576, 603 };
	private int index;
	int starAll;

	public StarCollection() {
		setSize(64, 60);
		setOrigin(32, 20);
		init();
	}

	TextureRegion starBlock;
	TextureRegion starIconRegion, starCollectRegion, jindutiaoRegion,
			jindukuangRegion, starNumberRegion;

	private void init() {
		starBlock = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn011");
		starIconRegion = GAssetsManager.getAtlasRegion("mainui.pack",
				"mainbtn010");
		starCollectRegion = GAssetsManager.getAtlasRegion("mainui.pack",
				"mainbtn009");
		jindutiaoRegion = GAssetsManager.getAtlasRegion("mainui.pack", "jindut");
		jindukuangRegion = GAssetsManager
				.getAtlasRegion("mainui.pack", "jindukuang");
		starNumberRegion = GAssetsManager.getAtlasRegion("mainui.pack",
				"xingxingshuzi");
		starProgress = new StarProgress(starBlock);
		starProgress.setPosition(0, 0);
		starNum = GNumSprite.getNumSprite(starNumberRegion, 0, "/", -4, (byte)0);
		starNum.setPosition(30, 52);
		// Added before the button so the particle draws behind it; reInit decides whether it
		// shows.
		starParticle = XparticleActor.getInstance("mainbtn010", RankChoose.me.effectAtlas);
		starParticle.setPosition(25, 35);
		starParticle.setVisible(false);
		addActor(starParticle);

		// Runs before the button exists; it only touches starProgress, starNum and starParticle,
		// which are already built above.
		reInit();
		ScaleButton starButton = new ScaleButton();
		starButton.setSize(60, 60);
		starButton.addActor(starProgress);
		starButton.addActor(new TextureActor(starIconRegion), 0, 0);
		TextureActor starActor = new TextureActor(starCollectRegion);
		starButton.addActor(starNum);

		starButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Hands reInit to StarGroup as its Runnable, so the count can be refreshed when
				// StarGroup runs it.
				StarGroup.show(new Runnable() {
					
					@Override
					public void run() {
						reInit();
						
					}
				});
				MainUI.showScale();
				GSound.playSound("button.mp3");
				return true;
			}
		});
		starButton.setPosition(0, 0);
		addActor(starButton);

		starActor.setPosition(0, 65);
		addActor(starActor);
	}

	StarProgress starProgress;
	GNumSprite starNum;

	/**
	 * index ends at the first goal that is above the total or not marked in Global.isStarHave, or
	 * at the last goal if none stops the loop. Example: with 60 stars and goal 30 marked, an
	 * unmarked goal 51 gives index 1, while a marked 51 gives index 2 because 72 is above 60.
	 */
	private void reInit() {
		starAll = Global.getAllStars();
		for (int i = 0; i < starsNum.length; i++) {
			index=i;
			if (starsNum[i] > starAll || Global.isStarHave[i]==0)
				break;
		}
		
		// Shows when the chosen goal is already reached, e.g. 60 stars against an unmarked 51, or
		// every goal passed.
		starParticle.setVisible(starAll>=starsNum[index]);
		if(starProgress!=null){
			starProgress.update(starAll);
		}
		
		// The label reads like 60/72 and is shifted left by half its width to centre it on x = 30.
		starNum.setNum(starAll+"/"+starsNum[index]);
		System.err.println("StarCollection.reInit()===="+(starNum.getWidth()/2));
		starNum.setPosition(30-starNum.getWidth()/2, 52);  
	}

	@Override
	public void setVisible(boolean visible) {
		if(visible)reInit();
		super.setVisible(visible);
	}
	XparticleActor starParticle;

	private class StarProgress extends Actor {

		private TextureRegion region;
		private float height;
		private int h;

		public StarProgress(TextureRegion region) {
			this.region = region;
			setWidth(60);
			height = 61;
		}

		/**
		 * Clamps progress to the current goal and maps it onto the 61-pixel bar height, e.g. 36
		 * stars against a goal of 72 gives h = 30.
		 */
		public void update(float progress) {
			int TIME = starsNum[index];
			if (progress > TIME)
				progress = TIME;
			h = (int) Math.min(height, (height * progress / (TIME * 1.0f)));
			System.err.println("StarCollection.update...."+"progress==="+progress+" : "+TIME+" : "+h);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * (parentAlpha));
			float ax = getX();
			int ah = (int) (height - h);
			float ay = getY() + height - h;
			float aox = getOriginX();
			float aoy = getOriginY();
			float asx = getScaleX();
			float asy = getScaleY();
			float aw = getWidth();
			float ar = getRotation();
			region.flip(false, true);
			batch.draw(region.getTexture(), ax, ay, aox, aoy, aw, h, asx, asy,
					ar, region.getRegionX(), region.getRegionY() + ah,
					region.getRegionWidth(), h, false, true);
			region.flip(false, true);
			setColor(color);
		}

	}
	private class StarNumProgress extends Actor {

		private TextureRegion region;
		private float width;
		private int w;

		public StarNumProgress(TextureRegion region) {
			this.region = region;
			setHeight(21);
			width = 59;
		}

		/**
		 * Same clamping as StarProgress but across a 59-pixel width; the region itself is resized
		 * to w pixels wide, so the change carries into draw.
		 */
		public void update(float progress) {
			int TIME = starsNum[index];
			if (progress > TIME)
				progress = TIME;
			w = (int) Math.min(width, (width * progress / (TIME * 1.0f)));
			region.flip(false, true);
			region.setRegion(region.getRegionX(), region.getRegionY(), w, region.getRegionHeight());
			region.flip(false, true);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(jindukuangRegion, getX(), getY());
			batch.draw(region, getX(), getY());
			
		}

	}
}
