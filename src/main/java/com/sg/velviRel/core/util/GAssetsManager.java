package com.sg.velviRel.core.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * The game's assets, in one AssetManager (reference counted: each load needs its unload). The
 * load methods queue, update() loads the queue bit by bit; a getter loads at once what is not
 * loaded yet. Keys: textures "texture/"+name, atlases and fonts the bare name, particle effects
 * GRes.getParticlePath(name), music and sounds "sound/"+name, game data "animation/"+name. Every
 * region and font handed out is flipped for the y-down stage.
 */
public final class GAssetsManager {

	/** Builds a game data asset; fileName is the bare name given to loadGameData. */
	public interface GDataAssetLoad {
		Object load(String fileName, FileHandle file);
	}

	private static AssetManager manager;
	// what the getters had to load themselves
	private static final Array<String> loadLog = new Array<String>();

	private GAssetsManager() {
	}

	private static AssetManager manager() {
		if (manager == null) {
			manager = new AssetManager();
			manager.setLoader(GameData.class, new GameDataLoader(new InternalFileHandleResolver()));
		}
		return manager;
	}

	public static void loadTexture(String name) {
		manager().load("texture/" + name, Texture.class);
	}

	public static void loadTextureAtlas(String name) {
		manager().load(name, TextureAtlas.class, new TextureAtlasParameter(true));
	}

	public static void loadParticleEffect(String name) {
		manager().load(GRes.getParticlePath(name), ParticleEffect.class);
	}

	/** The effect's images are regions of the atlas. */
	public static void loadParticleEffectAsTextureAtlas(String name, String atlasName) {
		// queued first, so the atlas loads flipped before the effect asks for it
		loadTextureAtlas(atlasName);
		ParticleEffectParameter parameter = new ParticleEffectParameter();
		parameter.atlasFile = atlasName;
		manager().load(GRes.getParticlePath(name), ParticleEffect.class, parameter);
	}

	public static void loadMusic(String name) {
		manager().load("sound/" + name, Music.class);
	}

	public static void loadSound(String name) {
		manager().load("sound/" + name, Sound.class);
	}

	public static void loadGameData(String name, GDataAssetLoad loader) {
		manager().load("animation/" + name, GameData.class, new GameDataParameter(name, loader));
	}

	/** A new region each call, so the caller may crop it. */
	public static TextureRegion getTextureRegion(String name) {
		TextureRegion region = new TextureRegion(get("texture/" + name, Texture.class, null));
		region.flip(false, true);
		return region;
	}

	public static TextureAtlas getTextureAtlas(String name) {
		return get(name, TextureAtlas.class, new TextureAtlasParameter(true));
	}

	/** A copy of the region (the caller may crop it), or null if the atlas has none of that name. */
	public static AtlasRegion getAtlasRegion(String atlasName, String regionName) {
		AtlasRegion region = getTextureAtlas(atlasName).findRegion(regionName);
		return region == null ? null : new AtlasRegion(region);
	}

	public static BitmapFont getBitmapFont(String name) {
		BitmapFontParameter parameter = new BitmapFontParameter();
		parameter.flip = true;
		return get(name, BitmapFont.class, parameter);
	}

	public static ParticleEffect getParticleEffect(String name) {
		return get(GRes.getParticlePath(name), ParticleEffect.class, null);
	}

	public static Object getGameData(String name, GDataAssetLoad loader) {
		return get("animation/" + name, GameData.class, new GameDataParameter(name, loader)).data;
	}

	static Music getMusic(String name) {
		return get("sound/" + name, Music.class, null);
	}

	static Sound getSound(String name) {
		return get("sound/" + name, Sound.class, null);
	}

	private static <T> T get(String key, Class<T> type, AssetLoaderParameters<T> parameter) {
		AssetManager m = manager();
		if (!m.isLoaded(key)) {
			// it may be waiting in the queue
			m.finishLoading();
			if (!m.isLoaded(key)) {
				m.load(key, type, parameter);
				m.finishLoading();
				loadLog.add(key);
			}
		}
		return m.get(key, type);
	}

	/** Unloads a key or, failing that, the game data of that name; does nothing if neither is loaded. */
	public static void unload(String name) {
		if (!unloadKey(name)) {
			unloadKey("animation/" + name);
		}
	}

	public static void unloadTexture(String name) {
		unloadKey("texture/" + name);
	}

	public static void unloadTextureAtlas(String name) {
		unloadKey(name);
	}

	public static void unloadParticleEffect(String name) {
		unloadKey(GRes.getParticlePath(name));
	}

	private static boolean unloadKey(String key) {
		if (!manager().isLoaded(key)) {
			return false;
		}
		manager.unload(key);
		return true;
	}

	public static boolean isLoaded(String key) {
		return manager().isLoaded(key);
	}

	/** Loads a step of the queue; true when it is empty. */
	public static boolean update() {
		return manager().update();
	}

	public static void finishLoading() {
		manager().finishLoading();
	}

	public static boolean isFinished() {
		return manager().getQueuedAssets() == 0;
	}

	/** Share of the queue loaded, 0 to 1. */
	public static float getProgress() {
		return manager().getProgress();
	}

	public static Array<String> getAssetNameList() {
		return manager().getAssetNames();
	}

	public static Array<String> getTempResLoadLog() {
		return loadLog;
	}

	static void dispose() {
		if (manager != null) {
			manager.dispose();
			manager = null;
		}
	}

	/** A game data asset: what its GDataAssetLoad returned. */
	static class GameData {
		Object data;
	}

	static class GameDataParameter extends AssetLoaderParameters<GameData> {
		final String name;
		final GDataAssetLoad loader;

		GameDataParameter(String name, GDataAssetLoad loader) {
			this.name = name;
			this.loader = loader;
		}
	}

	static class GameDataLoader extends SynchronousAssetLoader<GameData, GameDataParameter> {
		GameDataLoader(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public GameData load(AssetManager assetManager, String fileName, FileHandle file, GameDataParameter parameter) {
			GameData data = new GameData();
			data.data = parameter.loader.load(parameter.name, file);
			return data;
		}

		@Override
		public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, GameDataParameter parameter) {
			return null;
		}
	}
}
