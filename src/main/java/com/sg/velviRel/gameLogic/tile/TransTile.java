/*
 * Tile variant that links board cells through the in and out properties of its map tile. init
 * reads those ids, and initOut searches the grid for the tile whose outId matches this tile's
 * inId, storing that cell as outRow and outCol. It keeps its own pool, so getInstance hands out
 * TransTiles and free returns them there.
 */
package com.sg.velviRel.gameLogic.tile;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sg.velviRel.gameLogic.base.TmxTile;

public class TransTile extends Tile {
	private static Pool<TransTile> pool = Pools.get(TransTile.class);

	public static Tile getInstance(TmxTile t, Tile[][] a, int row, int col) {
		return getInstance_2(t, a, row, col);
	}

	public static TransTile getInstance_2(TmxTile t, Tile[][] a, int row, int col) {
		TransTile tile = pool.obtain();
		tile.init(t, a, row, col);
		return tile;
	}

	public int inId = -1;
	public int outId = -1;

	public int outRow = -1;
	public int outCol = -1;

	@Override
	public void init(TmxTile t, Tile[][] a, int row, int col) {
		super.init(t, a, row, col);
		Object inS = t.getProperties().get("in");
		if (inS != null)
			inId = Integer.parseInt((String) inS);
		Object outS = t.getProperties().get("out");
		if (outS != null)
			outId = Integer.parseInt((String) outS);
	}

	/**
	 * Scans the whole array, so it belongs after all tiles are placed, and it casts every non-null
	 * cell to TransTile. While inId is -1, outRow and outCol stay -1.
	 */
	public void initOut() {

		if (inId != -1) {
			for (int i = 0; i < array.length; i++)
				for (int j = 0; j < array[i].length; j++) {
					if (array[i][j] != null && inId == ((TransTile) array[i][j]).outId) {
						outRow = i;
						outCol = j;
						break;
					}
				}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void reset() {
		super.reset();
		// Sets all four back to -1 so a reused tile keeps no link from its last use.
		inId = outId = outRow = outCol = -1;
	}

}
