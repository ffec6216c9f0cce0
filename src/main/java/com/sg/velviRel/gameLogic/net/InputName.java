/*
 * A modal panel where the player enters a name. The constructor loads three textures and builds
 * the panel off-screen at y=850. show slides it in and stores a callback. The create button writes
 * the text into Ranking.meInfo.name, closes the on-screen keyboard and calls hide. hide slides the
 * panel back out, then removes the overlay, resumes exit handling, runs the callback and unloads
 * the textures. Util.pauseExit in init is paired with Util.resumeExit in that final step.
 */
package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;

public class InputName extends Group {
	private TextureRegion zhucekuangRegion;
	private TextureRegion suijimingziRegion;
	private TextureRegion chuangjianRegion;

	private Group group;
	private Runnable runnable;
	private TextField textField;

	public InputName() {

		GAssetsManager.loadTexture("loading/zhucekuang.png");
		GAssetsManager.loadTexture("loading/suijimingzi.png");
		GAssetsManager.loadTexture("loading/chuangjian.png");
		// finishLoading blocks until the queued textures are ready, so the getTextureRegion calls
		// below can find them.
		GAssetsManager.finishLoading();

		setSize(GMain.gameWidth, GMain.gameHeight);
		zhucekuangRegion = GAssetsManager.getTextureRegion("loading/zhucekuang.png");
		suijimingziRegion = GAssetsManager.getTextureRegion("loading/suijimingzi.png");
		chuangjianRegion = GAssetsManager.getTextureRegion("loading/chuangjian.png");
		init();
	}

	private void init() {
		Util.pauseExit();
		group = new Group();
		group.setSize(331, 218);
		// The panel is placed below the visible area; show moves it to y=240 and hide returns it
		// here.
		group.setPosition(74.5f, 850);
		addActor(group);

		TextureActor bg = new TextureActor(zhucekuangRegion);
		group.addActor(bg);

		textField = new TextField(GetName.getName(), textFieldSkin());
		textField.setMaxLength(8);
		textField.setBounds(32, 84, 154, 37);
		TextFieldFilter tff = new TextFieldFilter() {

			@Override
			public boolean acceptChar(TextField textField, char key) {
				// Only characters that Character classifies as digits or cased letters are
				// accepted, so spaces and punctuation are dropped; with setMaxLength a name has at
				// most 8 characters.
				return Character.isDigit(key) || Character.isLowerCase(key) || Character.isUpperCase(key);
			}
		};
		textField.setTextFieldFilter(tff);
		group.addActor(textField);
		TextureButton nameButton = new TextureButton(suijimingziRegion);
		nameButton.setPosition(184, 80);
		group.addActor(nameButton);
		nameButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				// Replaces whatever was typed with a newly generated name.
				textField.setText(GetName.getName());
				return true;
			};
		});

		TextureButton createButton = new TextureButton(chuangjianRegion);
		createButton.setPosition(80, 167);
		group.addActor(createButton);
		createButton.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				String nameText = textField.getText();
				// An empty field is filled with a generated name first, so this path never stores
				// an empty name in meInfo.
				if (nameText == null || "".equals(nameText)) {
					textField.setText(GetName.getName());
				}
				GSound.playSound("button.mp3");
				Ranking.meInfo.name = textField.getText();
				// Hides the keyboard before the panel slides out.
				textField.getOnscreenKeyboard().show(false);
				hide();
				return true;
			}
		});

	}

	/**
	 * Each call replaces the stored callback, and it returns this so the call can be chained after
	 * construction.
	 */
	public InputName show(Runnable runnable) {
		Action move = Actions.moveTo(74.5f, 240, .2f, Interpolation.linear);
		group.addAction(move);
		this.runnable = runnable;
		return this;
	}

	public void hide() {
		Action move = Actions.moveTo(74.5f, 850, .2f, Interpolation.linear);
		// This action returns true, so it finishes after a single run; in the sequence it fires
		// only once the 0.2 second move has ended.
		Action endAction = new Action() {

			@Override
			public boolean act(float delta) {
				remove();
				Util.resumeExit();
				if (runnable != null) {
					runnable.run();
				}
				// The textures are unloaded only after remove, so no actor of this overlay is
				// drawn with them afterwards.
				GAssetsManager.unloadTexture("loading/zhucekuang.png");
				GAssetsManager.unloadTexture("loading/suijimingzi.png");
				GAssetsManager.unloadTexture("loading/chuangjian.png");

				return true;
			}
		};
		group.addAction(Actions.sequence(move, endAction));
	}

	/**
	 * Builds a fresh skin on each call, with generated 1x1 textures for selection and background
	 * and a 2x1 texture for the cursor. Each pixmap is disposed once its Texture is made. The
	 * background alpha of 0 makes the field transparent over the panel art. The style is
	 * registered as "default", which is the name the TextField(String, Skin) constructor looks up.
	 */
	public Skin textFieldSkin() {
		Skin skin = new Skin();
		Pixmap selection = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		selection.setColor(0, 0, 1, 0.8f);
		selection.fill();
		skin.add("selection", new Texture(selection));
		selection.dispose();
		Pixmap background = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		background.setColor(1, 1, 1, 0);
		background.fill();
		skin.add("background", new Texture(background));
		background.dispose();

		skin.add("font", GAssetsManager.getBitmapFont("name.fnt"));
		Pixmap cursor = new Pixmap(2, 1, Pixmap.Format.RGBA8888);
		cursor.setColor(0, 0, 0, 1);
		cursor.fill();
		skin.add("cursor", new Texture(cursor));
		cursor.dispose();

		TextFieldStyle tfs = new TextFieldStyle();
		tfs.selection = skin.getDrawable("selection");
		tfs.background = skin.getDrawable("background");
		tfs.font = skin.getFont("font");
		tfs.fontColor = new Color(0.3686f, 0.0588f, 0f, 1);
		tfs.cursor = skin.getDrawable("cursor");
		skin.add("default", tfs);
		return skin;
	}
}
