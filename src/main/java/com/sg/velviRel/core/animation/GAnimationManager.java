package com.sg.velviRel.core.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Holds the animation packs by name.
 * 
 * <pre>
 * animation/&lt;name&gt;.json:
 * 
 *     {"atlas": "panda.pack",
 *      "g_0": {"mode": 2, "frames": [
 *          {"time": 0.1, "parts": [["anim", -40, -40]], "script": [["cast", "baoshiya.ogg"]]}
 *      ]},
 *      "g_1": {...}}
 * </pre>
 * 
 * - "atlas" (optional): the atlas used when the caller gives none (new GSimpleAnimation(pack,
 * anim)); default "&lt;name&gt;.pack".<br>
 * - every other key is an animation (the action name, g_0, g_1, ...): "mode" = its default play
 * mode (libGDX Animation constants: 0 once, 2 loop); "frames" in order, each shown "time" seconds;
 * "parts": [region name in the atlas, x, y] = the region's top-left relative to the anchor point
 * (y down); optional "script": orders [command, parameter string] handed to the frame parser
 * (GAnimationScriptParser.parse(animation, String[][] orders)) when the frame becomes current.<br>
 * - The animation's size (getWidth/getHeight) is the bounds of its first frame's parts.
 */
public class GAnimationManager {
	/** Called once each time a play that does not loop ends. */
	public interface GAnimationCompleteListener {
		void complete(Actor animation);
	}

	/** Runs the orders of a frame's script. */
	public interface GAnimationScriptParser {
		void parse(Actor animation, String[][] orders);
	}

	private static ObjectMap<String, GPack> packs = new ObjectMap<String, GPack>();

	static GAnimationScriptParser frameParser;

	/** Reads animation/<name>.json, once. */
	public static void load(String name) {
		if (packs.containsKey(name))
			return;
		JsonValue root = new JsonReader().parse(Gdx.files.internal("animation/" + name + ".json"));
		GPack pack = new GPack();
		pack.atlas = root.getString("atlas", name + ".pack");
		for (JsonValue a = root.child(); a != null; a = a.next()) {
			if ("atlas".equals(a.name()))
				continue;
			GAnimation animation = new GAnimation();
			animation.mode = a.getInt("mode", 0);
			JsonValue frames = a.get("frames");
			animation.frames = new GFrame[frames.size()];
			int i = 0;
			for (JsonValue f = frames.child(); f != null; f = f.next(), i++) {
				GFrame frame = new GFrame();
				frame.time = f.getFloat("time");
				animation.duration += frame.time;
				JsonValue parts = f.get("parts");
				frame.regions = new String[parts.size()];
				frame.x = new float[parts.size()];
				frame.y = new float[parts.size()];
				int j = 0;
				for (JsonValue p = parts.child(); p != null; p = p.next(), j++) {
					frame.regions[j] = p.getString(0);
					frame.x[j] = p.getFloat(1);
					frame.y[j] = p.getFloat(2);
				}
				JsonValue script = f.get("script");
				if (script != null) {
					frame.script = new String[script.size()][];
					j = 0;
					for (JsonValue o = script.child(); o != null; o = o.next(), j++)
						frame.script[j] = new String[] { o.getString(0), o.getString(1) };
				}
				animation.frames[i] = frame;
			}
			pack.animations.put(a.name(), animation);
		}
		packs.put(name, pack);
	}

	/** The parser of frame scripts; null clears it. */
	public static void setFrameParser(GAnimationScriptParser parser) {
		frameParser = parser;
	}

	/** The pack, read first if nobody loaded it yet. */
	static GPack getPack(String name) {
		load(name);
		return packs.get(name);
	}

	static class GPack {
		String atlas;
		ObjectMap<String, GAnimation> animations = new ObjectMap<String, GAnimation>();
	}

	static class GAnimation {
		int mode;
		float duration;
		GFrame[] frames;
	}

	static class GFrame {
		float time;
		String[] regions;
		float[] x, y;
		String[][] script;
	}
}
