/*
 * Test screen that puts a background on the bottom layer, sends one item icon through two PMove
 * steps after a one-second wait, and logs a randomised star gain for each of 310 ranking
 * positions. Each touch release spawns two item icons through flyItem, which calls Global.getItem
 * and animates the icon through three shrinking hops, a grow and a particle burst before removing
 * it.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.RankingData;

public class TestScreen extends GScreen{
	private TextureAtlas effectTextureAtlas;

	private TextureRegion flyItemRegion;
	@Override
	public void init() {
		GAssetsManager.getTextureAtlas("ui.pack");
		effectTextureAtlas = GAssetsManager.getTextureAtlas("effect.pack");
		flyItemRegion = GAssetsManager.getTextureRegion("market/item1d.png");
		
		TextureRegion bg = GAssetsManager.getTextureRegion("Receive/diban00000.png");
		
		
		TextureActor bgActor = new TextureActor(bg);
		
		GStage.addToLayer(GLayer.bottom, bgActor);
		
		TextureActor flyItemActor = new TextureActor(flyItemRegion);
		
		flyItemActor.setScale(0.4f);
		flyItemActor.setPosition(0, 300);
		
		
		// t*t starts slow and speeds up toward the end of the step.
		Interpolation square = new Interpolation() {
			@Override
			public float apply(float t) {
				return t * t;
			}
		};
		
		
		flyItemActor.addAction(Actions.sequence(Actions.delay(1),
					CustomActions.PMove(200, 180, 0.5f,square),
					CustomActions.PMove(300, 80, 0.3f,Interpolation.sine)
				));
		
		
		for (int i = 0; i < 310; i++) {
			// Gap between neighbouring ranking values; the last pass also reads getRK(310). For
			// example 1000 and 800 give 200, and a random of -300 then gives -100, clamped to 0.
			int gap = RankingData.getRK(i) - RankingData.getRK(i+1);
			int random = MathUtils.random(-500,500);
			gap += random;
			if(gap < 0) {
				gap = 0;
			}
			// 45 times a factor of 5..12 gives 225..540 before gap is added. For example,
			// factor 8 with gap 0 gives 360.
			int upStars =  (int) (45 * MathUtils.random(5f,12f)) + gap;
			
			Gdx.app.debug(i + "RankingUp.init", "upStars:" + upStars);
		}
	}
	
	private void flyItem (final int id,final int num,float delay,final float location) {
		
		Global.getItem(id, num);
		
		final Group bigDojoGroup = new Group();
		bigDojoGroup.setSize(128, 150);
		bigDojoGroup.setOrigin(64, 75);
		TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj" + id);
		TextureActor bigDojo = new TextureActor(bigDojoRegion);
		bigDojoGroup.addActor(bigDojo);

		if (num == 2) {
			TextureRegion x2Region = GAssetsManager.getAtlasRegion("ui.pack", "x2");
			TextureActor x2 = new TextureActor(x2Region);
			x2.setPosition(75,92);
			bigDojoGroup.addActor(x2);
		}

		// The icon starts at 30% scale and invisible; the action sequence below shows it after
		// delay seconds.
		bigDojoGroup.setScale(0.3f);
		bigDojoGroup.setVisible(false);
		bigDojoGroup.setPosition(150, 200);
		GStage.addToLayer(GLayer.map, bigDojoGroup);



		final int height = 90;
		MathUtils.random(90,150);

		Action hop1 = CustomActions.PMove(150 + location, height, 0.9f,new Interpolation() {
			@Override
			public float apply(float t) {
				return t * t;
			}
		});

		// Each hop adds half the previous horizontal step while height and duration shrink: with
		// location 30 the first arguments are 180, 195 and 202.5, the heights 90, 45 and 22.5, the
		// durations 0.9, 0.6 and 0.3.
		Action hop2 = CustomActions.PMove(150 + location + location/2, height*0.5f, 0.6f,Interpolation.sine);

		Action hop3 = CustomActions.PMove(150 + location + location/2 + location/4, height*0.25f, 0.3f,Interpolation.sine);



		CustomActions.spin(190, 250, 30, 0.5f,Interpolation.swingOut);

		Action scaleAction = Actions.scaleTo(1, 1, 0.3f, Interpolation.sine);

		Action endAction = new Action() {
			@Override
			public boolean act(float delta) {
				// Runs once, after the icon has grown back to full size; the burst sits at the
				// group's centre, matching its origin (64, 75), and goes away with the group 1.5
				// seconds later.
				XparticleActor showActor = XparticleActor.getInstance("get",effectTextureAtlas);
				showActor.setPosition(64, 75);
				bigDojoGroup.addActor(showActor);
				return true;
			}
		};

		bigDojoGroup.addAction(Actions.sequence(Actions.delay(delay,Actions.visible(true)),Actions.delay(1), hop1, hop2, hop3, scaleAction,endAction, Actions.delay(1.5f, Actions.removeActor())));
		
	}
	@Override
	public boolean gTouchDown(int screenX, int screenY, int pointer, int button) {
		return true;
	}

	@Override
	public void gTouchUp(int screenX, int screenY, int pointer, int button) {
		// Two icons for item 1 with no extra delay and opposite offsets, -30 and 30.
		flyItem(1,1, 0.0f,-30);
		flyItem(1,1, 0.0f,30);
		
		System.out.println("TestScreen.gTouchUp()");
		
	}

	@Override
	public void dispose() {

	}

	@Override
	public void pause() {
		System.out.println("TestScreen.pause()");
		super.pause();
	}

	@Override
	public void resume() {
		System.out.println("TestScreen.resume()");
		super.resume();
	}
}
