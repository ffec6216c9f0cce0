package com.sg.velviRel.core.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Resource helpers. Paths are from the assets root.
 */
public final class GRes {

	private GRes() {
	}

	/**
	 * The width x height part of the region whose top-left corner is (x, y) pixels from the
	 * region's top-left corner, flipped like the region.
	 */
	public static TextureRegion createRegionFromTextureRegion(TextureRegion region, int x, int y, int width, int height) {
		TextureRegion part = new TextureRegion(region);
		// read the corner unflipped; setRegion clears the flip, which is then put back
		part.flip(region.isFlipX(), region.isFlipY());
		part.setRegion(part.getRegionX() + x, part.getRegionY() + y, width, height);
		part.flip(region.isFlipX(), region.isFlipY());
		return part;
	}

	/** The file as a data stream, or null if it cannot be read. */
	public static DataInputStream openInputStream(String path) {
		try {
			return new DataInputStream(new BufferedInputStream(Gdx.files.internal(path).read()));
		} catch (GdxRuntimeException e) {
			return null;
		}
	}

	/** The handle of the file, whether it exists or not. */
	public static FileHandle openFileHandle(String path) {
		return Gdx.files.internal(path);
	}

	/** The AssetManager key of a particle effect: "particle/"+name, with ".p" added when missing. */
	public static String getParticlePath(String name) {
		return "particle/" + name + (name.endsWith(".p") ? "" : ".p");
	}

	/** A flipped font of its own, outside the AssetManager: the caller disposes it. */
	public static BitmapFont loadFont(String name) {
		return new BitmapFont(Gdx.files.internal(name), true);
	}
}
