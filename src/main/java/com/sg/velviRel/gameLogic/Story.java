/*
 * Static helpers for a tutorial dialog overlay. showTv builds one speech panel (animated role,
 * board, text and a delayed bobbing prompt), plays its sound and arms a click that calls
 * GEvent_Tree.finishProxy("waitPress"). The panel is named "g0" when num is above 3 and "g1"
 * otherwise, and a new panel replaces the previous one of the same kind. actionGroup and
 * clearGroup find panels by those names, while showDang and hideTv add and remove the shared dim
 * layer and the overlay.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.script.GEvent_Tree;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.ShapeActor;

public class Story {
	private static Group animalGroup;
	private static Group xmGroup;
	private static Group tvGroup = new Group();

	/**
	 * Shared by every dialog: set true by the 2-second delay action in showTv and reset by the
	 * click, so clicks before the delay ends do nothing.
	 */
	private static boolean isTouch = false;
	private static ShapeActor dangBan = new ShapeActor();

	public static void showTv(final int num, String wordName, String boardName,
			float gX, float gY, float aX, float aY, float sX, float sY,
			String packName, String animalName, String soundName, boolean isMirror) {

		tvGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		tvGroup.setPosition(0, 0);
		GStage.addToLayer(GLayer.top, tvGroup);

		TextureRegion imgEveRegion = GAssetsManager.getTextureRegion("teach/jiaoxuejm010.png");
		final Image imgEve = new Image(imgEveRegion);

		GAnimationManager.load(packName);

		GSimpleAnimation role = new GSimpleAnimation();
		role.setAtlas(GAssetsManager.getTextureAtlas(packName + ".pack"));
		role.changeAnimation(packName, animalName, (byte) 2, false);

		Image wordsImg = new Image(GAssetsManager.getTextureRegion("tv/"
				+ wordName + ".png"));

		Image talkBg = new Image(GAssetsManager.getTextureRegion("tv/"
				+ boardName + ".png"));

		// num 4 and above builds the "g0" panel placed at (gX, gY); 3 and below builds "g1",
		// placed at (-gX, gY).
		if (num > 3) {
			if (xmGroup != null) {
				xmGroup.remove();
			}
			xmGroup = new Group();
			xmGroup.setSize(480, 230);
			xmGroup.setOrigin(240, 115);
			xmGroup.setName("g" + 0);

			role.setScale(0.9f);
			role.setPosition(aX, aY);
			xmGroup.addActor(role);

			talkBg.setPosition(20, -40);
			xmGroup.addActor(talkBg);

			wordsImg.setPosition(25, -35);
			xmGroup.addActor(wordsImg);
			imgEve.setPosition(sX, sY);
			// The prompt stays hidden for 2 seconds, the same wait after which clicks are
			// accepted, then bobs 3 pixels up and down forever.
			imgEve.addAction(Actions.sequence(Actions.hide(), Actions.delay(2),
					Actions.show(), Actions.forever(Actions.sequence(
							Actions.moveBy(0, 3, 0.5f),
							Actions.moveBy(0, -3, 0.5f)))));

			xmGroup.addActor(imgEve);

			xmGroup.setPosition(gX, gY);

			tvGroup.addActor(xmGroup);

		} else {
			if (animalGroup != null) {
				animalGroup.remove();
			}
			animalGroup = new Group();
			animalGroup.setSize(480, 230);
			animalGroup.setOrigin(200, 115);

			animalGroup.setName("g" + 1);
			talkBg.setPosition(160, -40);
			animalGroup.addActor(talkBg);

			wordsImg.setPosition(164, -35);
			animalGroup.addActor(wordsImg);
			role.setScale(0.8f);
			role.setOrigin(role.getWidth() / 2, role.getHeight() / 2);
			role.setPosition(aX, aY);
			animalGroup.addActor(role);

			imgEve.setPosition(sX, sY);
			imgEve.addAction(Actions.sequence(Actions.hide(), Actions.delay(2),
					Actions.show(), Actions.forever(Actions.sequence(
							Actions.moveBy(0, 3, 0.5f),
							Actions.moveBy(0, -3, 0.5f)))));

			animalGroup.addActor(imgEve);
			tvGroup.addActor(animalGroup);

			animalGroup.setPosition(-gX, gY);

		}
		
		// Only "button" is played as an mp3, at 0.6 volume restored to 1 straight after; every
		// other name gets an .ogg suffix.
		if(soundName.equals("button")){
			GSound.setSoundVolume(0.6f);
			GSound.playSound(soundName + ".mp3");
			GSound.setSoundVolume(1f);
		}else{
			GSound.playSound(soundName + ".ogg");
		}
		
		
		if (isMirror) {
			role.flip(true, false);
		}

	
		tvGroup.addAction(Actions.sequence(Actions.delay(2), new Action() {
			@Override
			public boolean act(float delta) {
				isTouch = true;
				return true;
			}
		}));
		
		// Dropping old listeners first leaves exactly one click handler on the overlay, however
		// often showTv runs.
		tvGroup.clearListeners();
		tvGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (isTouch) {
					// isTouch is cleared at the end, so further clicks are ignored until the next
					// dialog's delay sets it again.
					imgEve.remove();
					GSound.stopSound();
					GEvent_Tree.finishProxy("waitPress");
					isTouch = false;
				}
			}
		});
	}

	public static void actionGroup(int index, float scaleOf) {
		// index 0 selects the "g0" panel and 1 the "g1" panel; it must be present below the stage
		// layer, because findActor gives null otherwise. The panel scales to scaleOf and drops 180
		// pixels over 0.2 seconds.
		GStage.getStageLayer().clearActions();
		String nameGroup = "g" + index;
		System.out.println("Tutorial.scaleAnimal().nameGroup====="
				+ nameGroup);
		Group scaleGroup = (Group) GStage.getStageLayer().findActor(
				nameGroup);
		scaleGroup.clearActions();
		scaleGroup.addAction(Actions.parallel(
				Actions.scaleTo(scaleOf, scaleOf, 0.2f),
				Actions.moveBy(0, -180, 0.2f)));

	}

	public static void clearGroup(int type, float delta) {
		String effectName = "g" + type;
		// delta is the fade length in seconds, not a frame time; nothing happens if the panel is
		// absent.
		Actor paActor = GStage.getStageLayer().findActor(effectName);
		if (paActor != null) {
			System.out.println("Tutorial.clearPA()...type===" + type
					+ "===delta===" + delta + "===actor===" + paActor.getWidth());
			paActor.addAction(Actions.sequence(Actions.alpha(0, delta),
					Actions.removeActor()));
		}
	}
	
	public static void showDang() {
		dangBan.setSize(GMain.gameWidth, GMain.gameHeight);
		dangBan.setColor(0, 0, 0, 0.6f);
		dangBan.setPosition(0, 0);
		GStage.addToLayer(GLayer.top, dangBan);
	}
	
	public static void hideTv() {
		
		if(dangBan!=null){
			dangBan.remove();
		}
		
		if(tvGroup!=null){
			// Emptying the overlay of its panels lets the next showTv start from an empty group.
			tvGroup.clear();
			tvGroup.remove();
		}
	}
}
