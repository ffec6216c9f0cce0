/*
 * A tiled-map tile with no texture region that holds only an id, a blend mode, lazily created
 * properties and a name. getTileData maps it to an entry of Data.tileDatas by testing property
 * keys in a fixed order: some pick a random index within a band limited by
 * GameRank.rankData.colors, others pick a fixed index. With none of those keys set, the entry
 * whose tileName equals the tile's name is used.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.sg.velviRel.gameLogic.GameRank;

public class TmxTile implements TiledMapTile {
	private MapProperties properties;
	private int id;
	private BlendMode blendMode = BlendMode.ALPHA;

	String name;

	public TmxTile(String name) {
		this.name = name;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public BlendMode getBlendMode() {
		return blendMode;
	}

	@Override
	public void setBlendMode(BlendMode blendMode) {
		this.blendMode = blendMode;
	}

	@Override
	public MapProperties getProperties() {
		// Created on first access, so callers always get a usable map.
		if (properties == null) {
			properties = new MapProperties();
		}
		return properties;
	}

	@Override
	public TextureRegion getTextureRegion() {
		return null;
	}

	public Data.TileData getTileData() {
		// Bounds each random pick: with colors 4, key "b" gives an index from 18 to 21.
		int colors = GameRank.rankData.colors;

		Object obj = getProperties().get("t");
		if (obj != null) {
			// Key "t" picks the band starting at 6 or the one starting at 12 with even chance.
			if (MathUtils.randomBoolean(0.5f)) {
				return Data.tileDatas[MathUtils.random(6, 6 + colors - 1)];
			} else {
				return Data.tileDatas[MathUtils.random(12, 12 + colors - 1)];
			}
		}
		obj = getProperties().get("b");
		if (obj != null) {
			return Data.tileDatas[MathUtils.random(18, 18 + colors - 1)];
		}

		obj = getProperties().get("xy");
		if (obj != null) {
			return Data.tileDatas[MathUtils.random(36, 36 + colors - 1)];
		}

		obj = getProperties().get("bt");
		if (obj != null) {
			return Data.tileDatas[49];
		}
		obj = getProperties().get("in");
		if (obj != null) {
			return Data.tileDatas[59];
		}
		obj = getProperties().get("out");
		if (obj != null) {
			return Data.tileDatas[60];
		}
		obj = getProperties().get("fruitEnd");
		if (obj != null) {
			return Data.tileDatas[61];
		}
		// A name found nowhere falls back to index 0.
		return Data.tileDatas[getTileIndex(name)];
	}

	/**
	 * Linear search that returns the first match, or 0 when none matches.
	 */
	public int getTileIndex(String name) {
		for (int i = 0; i < Data.tileDatas.length; i++) {
			if (Data.tileDatas[i].tileName.equals(name)) {
				return i;
			}
		}
		return 0;
	}
}
