/*
 * Marks special map cells. A tile's properties flag it as a start point, an end point or a fruit
 * end point, and start and end tiles are hidden. Instances are pooled, and reset clears the flags
 * so a reused tile carries none from its last cell.
 */
package com.sg.velviRel.gameLogic.tile;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sg.velviRel.gameLogic.base.TmxTile;

public class FlagTile extends Tile  {
	private static Pool<FlagTile> pool = Pools.get(FlagTile.class);

	public boolean isEndPoint;
	public boolean isStartPoint;
	public boolean isFruitEndPoint; //当前isEndPoint 为true 时，落下的块为水果

	
	public static Tile getInstance(TmxTile tmxTile,Tile[][] tiles,int row ,int col ){
		return getInstance_2( tmxTile, tiles, row, col );
	}
	
	public static FlagTile getInstance_2(TmxTile tmxTile,Tile[][] array, int row ,int col){ 
		FlagTile tile =  pool.obtain();
		tile.init(tmxTile, array, row, col);
		return tile;
	}
	
	@Override
	public void init(TmxTile tmxTile, Tile[][] array, int row, int col) {
		super.init(tmxTile, array, row, col);
		// Only the presence of each key matters; its value is ignored.
		Object obj = tmxTile.getProperties().get("start");
		if(obj != null){
			isStartPoint = true;
			setVisible(false);
		}
		obj = tmxTile.getProperties().get("end");
		if(obj != null){
			isEndPoint = true;
			setVisible(false);
		}
		// A fruitEnd cell also counts as an end point but stays visible.
		obj = tmxTile.getProperties().get("fruitEnd");
		if(obj != null){
			isEndPoint = true;
			isFruitEndPoint = true;
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.isStartPoint = false;
		this.isEndPoint = false;
		this.isFruitEndPoint = false;
		
	}
}
