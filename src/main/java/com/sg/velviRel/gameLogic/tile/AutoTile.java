/*
 * Draws a pooled board tile in one of two ways: as a single plain image, or as a base image with
 * edge and corner shadow images on each side where no neighbouring tile exists. setTexture must
 * load the shared region list before any draw. The neighbour test runs on the first shadowed draw
 * and is cached until reset prepares the tile for reuse.
 */
package com.sg.velviRel.gameLogic.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TmxTile;

public class AutoTile extends Tile {
	private static final int PAD_LEFT = 0;
	private static final int PAD_TOP = 1;
	private static final int PAD_RIGHT = 2;
	private static final int PAD_BOTTOM = 3;
	private static final int PAD_LEFT_TOP = 4;
	private static final int PAD_RIGHT_TOP = 5;
	private static final int PAD_RIGHT_BOTTOM = 6;
	private static final int PAD_LEFT_BOTTOM = 7;
	/**
	 * Shared by all instances; draw reads indices 0 to 9, so the atlas needs at least ten regions.
	 */
	private static Array<TextureAtlas.AtlasRegion> regions ;
	private static Pool<AutoTile> pool = Pools.get(AutoTile.class);

	private boolean shadow[]  = new boolean[8];
	private boolean show;
	/**
	 * Guards update so neighbours are checked once per use of the tile.
	 */
	private boolean isUpdate = false;

	public static Tile getInstance(TmxTile tmxTile,Tile[][] array,int row , int col){
		return getInstance_2( tmxTile, array, row, col);
	}	
	
	public static AutoTile getInstance_2(TmxTile tmxTile,Tile[][] array, int row, int col){
		AutoTile tile = pool.obtain();
		tile.init(tmxTile, array, row, col);
		return tile;
	}	
	
	// 设置边缘砖块资源
	public static void setTexture(TextureAtlas textureAtlas ){
		AutoTile.regions = textureAtlas.getRegions();
	}	
	
	@Override
	public void init(Data.TileData data,Tile[][] array, int row , int col){
		super.init(data,array, row, col);
		// show is assigned only in this overload, and it decides between the plain region and the
		// shadowed drawing.
		this.show = data.type == 10;
	}	
	
	// 判断阴影添加
	private void update() {
		if(!isUpdate){
			isUpdate = true;
			if(show){
				shadow[PAD_LEFT] = !tileIsExist(row,col-1);
				shadow[PAD_RIGHT] = !tileIsExist(row,col+1);
				shadow[PAD_TOP] = !tileIsExist(row-1,col);
				shadow[PAD_BOTTOM] = !tileIsExist(row+1,col);
				// A corner shadow needs the diagonal cell and both adjacent sides to be empty. For
				// a tile at row 0, col 0 with neighbours to the right and below, left and top are
				// true, left-top is true because row -1, col -1 is off the board, and the other
				// three corners are false.
				shadow[PAD_LEFT_TOP] = !tileIsExist(row-1,col-1) && shadow[PAD_LEFT] && shadow[PAD_TOP];
				shadow[PAD_LEFT_BOTTOM] =  !tileIsExist(row+1,col-1) && shadow[PAD_LEFT] && shadow[PAD_BOTTOM];
				shadow[PAD_RIGHT_TOP] =  !tileIsExist(row-1,col+1) && shadow[PAD_TOP] && shadow[PAD_RIGHT];
				shadow[PAD_RIGHT_BOTTOM] =  !tileIsExist(row+1,col+1) && shadow[PAD_BOTTOM] && shadow[PAD_RIGHT];
				
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		if(!show){
			batch.draw(regions.get(9), getX(),getY());
		}else{
			drawAutoTile(batch,parentAlpha);
		}
	}
	
	
	private void drawAutoTile(SpriteBatch batch, float parentAlpha) {
		update();
		// Each shadow is drawn one 50-pixel step outside the tile; top uses a negative y offset
		// and bottom a positive one.
		batch.draw(regions.get(0), getX(), getY());
		if(shadow[PAD_LEFT])
			batch.draw(regions.get(4), getX() - 50f, getY());
		if(shadow[PAD_RIGHT])
			batch.draw(regions.get(3), getX() + 50f, getY());
		if(shadow[PAD_TOP])
			batch.draw(regions.get(1), getX(), getY() - 50f);
		if(shadow[PAD_BOTTOM])
			batch.draw(regions.get(2), getX(), getY() + 50f);
		if(shadow[PAD_LEFT_TOP])
			batch.draw(regions.get(5), getX() - 50f, getY() - 50f);
		if(shadow[PAD_LEFT_BOTTOM])
			batch.draw(regions.get(6), getX() - 50f, getY() + 50f);
		if(shadow[PAD_RIGHT_TOP])
			batch.draw(regions.get(7), getX() + 50f, getY() - 50f);
		if(shadow[PAD_RIGHT_BOTTOM])
			batch.draw(regions.get(8), getX() + 50f, getY() + 50f);
	
	}
	
	public boolean tileIsExist(int row,int col){
		// Cells outside the 9 by 9 board count as empty, so border tiles get shadows on their
		// outer side.
		if(row < 0 || row >= 9 || col < 0|| col >= 9) return false;
		return GameMap.tileIsExist(row, col);
	}

	@Override
	public void reset() {
		super.reset();
		// Cleared so a pooled tile reused at another cell recomputes its shadows.
		isUpdate = false;
	}
}
