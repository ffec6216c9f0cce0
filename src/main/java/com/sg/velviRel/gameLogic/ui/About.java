/*
 * Modal about panel shown over the game. show builds a fresh group with a dark backdrop and the
 * info images, drops the panel in from above and adds it to the top layer; hide slides it back up,
 * then removes and clears it. One About instance is kept in the static field, and its init runs on
 * every show, so each show creates new actors. Util's hide runnable runs when the panel opens and
 * its show runnable after the panel closes.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class About extends Group {

	Group aboutGroup;
	Group group;
	

	/**
	 * The regions are fetched once, when the single instance is built, and every init reuses them.
	 */
	TextureRegion tishiBan = GAssetsManager.getTextureRegion("tishiban.png");
	TextureRegion aboutWordRegion = GAssetsManager
			.getTextureRegion("tishi.png");
	TextureRegion contentRegion = GAssetsManager.getTextureRegion("kefuxinxi.png");
	TextureRegion closeRegion = GAssetsManager
			.getAtlasRegion("ui.pack", "30");


	private void init() {
		group = new Group();
		Actor shape = new ShapeActor();
		shape.setBounds(0, 0, GMain.gameWidth, GMain.gameHeight);
		// Backdrop that covers the whole game area with 60% black.
		shape.setColor(0, 0, 0, .6f);
		group.addActor(shape);
		aboutGroup = new Group();
		aboutGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		
		group.addActor(aboutGroup);
		
		// Passes Util.addExit a runnable that hides this panel.
		Util.addExit(new Runnable() {

			@Override
			public void run() {

				hide();

			}
		});

		Image tishiBanActor = new Image(tishiBan);
		tishiBanActor.setPosition(0, 210);
		aboutGroup.addActor(tishiBanActor);

		Image aboutImg = new Image(aboutWordRegion);
		aboutImg.setOrigin(aboutImg.getWidth() / 2, aboutImg.getHeight() / 2);
		aboutImg.setPosition(175, 210);
		aboutGroup.addActor(aboutImg);
		
		
		Image content = new Image(contentRegion);
		// Centers the content image on (240, 424).
		content.setPosition(240-content.getWidth()/2, 424-content.getHeight()/2);
		aboutGroup.addActor(content);
		
		final ScaleButton close = new ScaleButton();
		close.addActor(new TextureActor(closeRegion));
		close.setPosition(430, 240);
		aboutGroup.addActor(close);
		
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Util.getExit();
				hide();

			}

		});

	}

	private void hide() {

		// Slides the panel to y 848, the same off-screen start that show uses, then runs Util's
		// show runnable and removes and clears the group.
		Action a = Actions.sequence(Actions.moveTo(0, 848, .3f, Interpolation.pow2In), Actions.run(new Runnable() {

			@Override
			public void run() {

				Util.getShow().run();
				group.remove();
				group.clear();

			}
		}));
		aboutGroup.addAction(a);
	}

	public static About about;

	public static void show() {
		
		if (about == null)
			about = new About();
		Util.getHide().run();
		about.init();
		// Starts off-screen at y 848, moves to 0 in 0.2 s, then eases to 20 with damp2 over 0.4 s.
		about.aboutGroup.setPosition(0, 848);
		Action a = CustomActions.goTo(0, 0, .2f);
		Action b = CustomActions.goTo(0, 20, .4f, CustomActions.damp2);
		about.aboutGroup.addAction(Actions.sequence(a, b));

		GStage.addToLayer(GLayer.top, about.group);
	}

}
