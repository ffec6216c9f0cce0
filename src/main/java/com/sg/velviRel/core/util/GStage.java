package com.sg.velviRel.core.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.sg.velviRel.gameLogic.base.AdditiveGroup;

/**
 * The one stage of the game: width x height with y pointing down, holding one group per GLayer.
 * GDirectedGame acts and draws it every frame.
 */
public final class GStage {

	/** Runs every frame, whatever the screen. delta is in seconds; returning true removes it. */
	public interface GUpdateService {
		boolean update(float delta);
	}

	private static Stage stage;
	private static GLayerGroup[] layers;
	private static float width, height, offX, offY;
	private static final Color clearColor = new Color(0, 0, 0, 1);
	// kept apart from the stage, so they outlive clearStage and screen changes
	private static final Map<String, GUpdateService> services = new LinkedHashMap<String, GUpdateService>();

	private GStage() {
	}

	/**
	 * offX, offY place the stage on the screen (the game passes 0, 0); a null batch makes the stage
	 * use its own. The stage joins the InputMultiplexer that is the input processor.
	 */
	public static void init(float width, float height, float offX, float offY, SpriteBatch batch) {
		GStage.width = width;
		GStage.height = height;
		GStage.offX = offX;
		GStage.offY = offY;
		stage = batch == null ? new Stage(width, height, false) : new Stage(width, height, false, batch);
		((OrthographicCamera) stage.getCamera()).setToOrtho(true, width, height);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		GLayer[] all = GLayer.values();
		layers = new GLayerGroup[all.length];
		for (int i = 0; i < all.length; i++) {
			layers[i] = all[i] == GLayer.additive ? new AdditiveGroup() : new GLayerGroup();
			stage.addActor(layers[i]);
		}
		((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(stage);
	}

	public static void addToLayer(GLayer layer, Actor actor) {
		getLayer(layer).addActor(actor);
	}

	public static GLayerGroup getLayer(GLayer layer) {
		return layers[layer.ordinal()];
	}

	/** The group holding all the layers. */
	public static Group getStageLayer() {
		return stage.getRoot();
	}

	/** Removes every actor from every layer; the layers and the update services stay. */
	public static void clearStage() {
		for (GLayerGroup layer : layers) {
			layer.clearChildren();
		}
	}

	/** The colour the screen is cleared with before each frame. */
	public static void setClearColor(Color color) {
		clearColor.set(color);
	}

	public static SpriteBatch getBatch() {
		return stage.getSpriteBatch();
	}

	/** Adds the service under its name, replacing the one of that name; null removes it. */
	public static void registerUpdateService(String name, GUpdateService service) {
		if (service == null) {
			services.remove(name);
		} else {
			services.put(name, service);
		}
	}

	/** Runs the update services, then the actors' actions. */
	static void act(float delta) {
		// a service may (un)register services while it runs
		for (Map.Entry<String, GUpdateService> e : new ArrayList<Map.Entry<String, GUpdateService>>(services.entrySet())) {
			if (services.get(e.getKey()) == e.getValue() && e.getValue().update(delta)) {
				services.remove(e.getKey());
			}
		}
		stage.act(delta);
	}

	/** Clears the screen and draws the layers. */
	static void draw() {
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	static void resize(int w, int h) {
		stage.setViewport(width, height, false, offX, offY, w - 2 * offX, h - 2 * offY);
	}

	static void dispose() {
		stage.dispose();
		stage = null;
		layers = null;
	}
}
