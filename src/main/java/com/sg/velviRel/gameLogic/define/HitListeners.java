/*
 * Maps numeric listener ids to shared HitListener objects that decide what a tile does when it is
 * hit, such as removing itself, queuing a remove event on GameMap, spawning a replacement tile,
 * playing a sound or starting an animation. getHitListener returns one of these static singletons,
 * so every tile given the same id shares one object, and each listener takes its tile as an
 * argument. Further static helpers hit one board cell (hitBlock), upgrade a candy in place by id
 * arithmetic on its linkType (toSecond*, toThird, toBomb), and lock a random set of candies
 * (lockCandyTiles) using two static scratch arrays.
 */
package com.sg.velviRel.gameLogic.define;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.PooledActor;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.tile.Tile;
import com.sg.velviRel.gameLogic.tile.Tile.HitListener;

public class HitListeners {
	//创建物质
	private static HitListener createIce = new CreateNew(new int[] { 50 }, 1);
	private static HitListener create1 = new CreateNew(new int[] { 43 }, 3);
	private static HitListener create2 = new CreateNew(new int[] { 44 }, 3);
	private static HitListener create3 = new CreateNew(new int[] { 45 }, 3);
	private static HitListener createCyan = new CreateNew(new int[] { 6, 12}, 4);
	private static HitListener createPurple = new CreateNew(
	new int[] { 7,13}, 4);
	private static HitListener createRed = new CreateNew(new int[] { 8, 14 }, 
	4);
	private static HitListener createYellow = new CreateNew(new int[] {9,15 },
	4);
	private static HitListener createGreen = new CreateNew(new int[] { 10, 16 },
	4);
	private static HitListener createBlue = new CreateNew(new int[] {
	11,17 }, 4);
	
	private static HitListener birdFly = new FlyAnimation();
	/**
	 * Leaves the tile in place: no removal, event or sound is triggered here.
	 */
	public static HitListener vainHit = new HitListener() {
	@Override
		public void hit(Tile src) {
		}
	};
	/**
	 * Only forwards the hit to GameRank.hitNotify; unlike most listeners here it does not call
	 * removeGrid itself.
	 */
	public static HitListener bossHit = new HitListener() {
	@Override
	public void hit(Tile src) {
	GameRank.hitNotify(src);
	}
	};
	
	public static HitListener clearColor = new HitListener() {
	@Override
	public void hit(Tile src) {
	// MathUtils.random(n) includes n, so this yields 0..colors-1 and the +1 below shifts it to
	// 1..colors; with 5 colors a roll of 4 clears color 5.
	int color = MathUtils
	.random(GameRank.rankData.colors - 1);
	GameMap.addRemoveEvent(RemoveEvents.colorClearEvent(src,
	color + 1));
	}
	};
	
	
	public static HitListener throwBomb = new HitListener() {
	
	@Override
	public void hit(Tile src) {
	// The cast requires this listener to be attached only to CandyTile instances; any other Tile
	// throws ClassCastException.
	int color = ((CandyTile) src).linkType;
	// The bomb is built from the tile's current cell and queued before the tile leaves the grid.
	GameMap.addRemoveEvent(RemoveEvents.bombEvent(src.row,
	src.col, color, 3));
	GSound.playSound("ladybugfly.ogg");;
	src.removeGrid();
	}
	};
	
	public static HitListener rollHit = new HitListener() {
	@Override
	public void hit(Tile tile) {
	// random(3) includes 3, giving one of four directions 0..3, the same range
	// SwapListeners.swapRoll derives from the swap partner's position.
	int dir = MathUtils.random(3);
	System.err.println("HitListeners.rollHit.new HitListener() {...}.enclosing_method()");
	GameMap.addRemoveEvent(RemoveEvents.rollEvent(tile.row,
	tile.col, dir));
	tile.removeGrid();
	}
	};
	
	public static HitListener chocolateHit = new HitListener() {
	@Override
	public void hit(Tile tile) {
	// Raises the static GameMap.chocolateDie flag instead of queuing a remove event.
	GameMap.chocolateDie = true;
	GSound.playSound("monsterdie.ogg");;
	tile.removeGrid();
	}
	};
	
	public static HitListener normalHit = new HitListener() {
	@Override
	public void hit(Tile src) {
	// The tile is removed first and a sound is then chosen by its id; ids not listed are removed
	// silently.
	src.removeGrid();
	switch(src.id)
	{
	case 50:
	GSound.playSound("ice.ogg");;
	break;
	case 52:
	GSound.playSound("block.ogg");;
	break;
	case 42:
	GSound.playSound("stone.ogg");;
	break;
	case 55:
	GSound.playSound("framedie.ogg");;
	break;
	
	}
	}
	};
	
	public static HitListener candyListener = new HitListener() {
	@Override
	public void hit(Tile src) {
	CandyTile tile = (CandyTile) src;
	// Only candies carrying time, and only outside bonus time, add 5 to GameRank.timeCount and fly
	// a time icon from the tile to the fixed point (95, 80).
	if(tile.hasTime )
	{
		if(!GameMap.isBonusTime)
		{
	GSound.playSound("timejeweldie.ogg");;
	GameRank.timeCount += 5;
	float x = 95, y = 80;
	TextureRegion textureRegion = GameRank.tileAtlas.findRegion("time");
	PooledActor actor = PooledActor.getInstance(textureRegion);
	actor.setPosition(GameMap.getScreenX(tile.col),
	GameMap.getScreenY(tile.row));
	// Move and FreeActor share one sequence so the pooled actor is released only after arriving;
	// the scale to half size runs alongside as a separate 1.5 second action.
	actor.addAction(Actions.sequence(Actions.moveTo(x, y, 1.5f, Interpolation.pow2In),CustomActions.FreeActor()));
	actor.addAction(Actions.scaleTo(0.5f, 0.5f, 1.5f, Interpolation.pow2In));
	GameRank.tipGroup.addActor(actor);
		}
	}
	
	
	// Removal is delayed whether or not the time bonus fired.
	tile.delayRemoveGrid();
	}
	};
	public static HitListener candyHListener = new HitListener() {
	@Override
	public void hit(Tile src) {
	
	int hrow = src.row;
	int vcol = src.col;
	int color = src.data.color;
	// Queues hEvent at the tile's cell with its data color; candyVListener below is the same with
	// vEvent.
	GameMap.addRemoveEvent(RemoveEvents.hEvent(hrow, vcol,color));
	src.delayRemoveGrid();
	}
	
	};
	
	
	public static HitListener candyVListener = new HitListener() {
	@Override
	public void hit(Tile src) {
	
	int hrow = src.row;
	int vcol = src.col;
	int color = src.data.color;
	GameMap.addRemoveEvent(RemoveEvents.vEvent(hrow, vcol,color));
	src.delayRemoveGrid();
	}
	
	};
	
	public static HitListener candy33Listener = new HitListener() {
	@Override
	public void hit(Tile src) {
	int hrow = src.row;
	int vcol = src.col;
	int color = ((CandyTile)src).linkType;
	// Marks the tile as moving before its delayed removal; candy33_1Listener differs only by
	// passing false to TLEvent.
	src.isMoving=true;
	src.delayRemoveGrid();
	
	GameMap.addRemoveEvent(RemoveEvents.TLEvent(hrow, vcol,color,true));
	
	}
	
	};
	
	public static HitListener candy33_1Listener = new HitListener() {
	@Override
	public void hit(Tile src) {
	int hrow = src.row;
	int vcol = src.col;
	
	int color = ((CandyTile)src).linkType;
	src.isMoving=true;
	src.delayRemoveGrid();
	
	GameMap.addRemoveEvent(RemoveEvents.TLEvent(hrow, vcol,color,false));
	
	}
	
	};
	
	/**
	 * These are listener ids, not tile ids: 3 gives createIce and 4..6 give create3, create2,
	 * create1 in reverse order. Id 16, 0, negatives and anything above 24 return null, so callers
	 * must handle a tile without a listener.
	 */
	public static HitListener getHitListener(int id) {
	HitListener listener=null;
	switch(id)
	{
	
	case 1:
	listener= candyListener;
	break;
	case 2:
	listener= normalHit;
	break;
	case 3:
	listener= createIce;
	break;
	case 4:
	listener= create3;
	break;
	case 5:
	listener= create2;
	break;
	case 6:
	listener= create1;
	break;
	case 7:
	listener= candyHListener;
	break;
	case 8:
	listener= candyVListener;
	break;
	case 9:
	listener= candy33Listener;
	break;
	case 10:
	listener= createCyan;
	break;
	case 11:
	listener= createPurple;
	break;
	case 12:
	listener= createRed;
	break;
	case 13:
	listener= createYellow;
	break;
	case 14:
	listener= createGreen;
	break;
	case 15:
	listener= createBlue;
	break;
	case 17:
	listener= throwBomb;
	break;
	case 18:
	listener= clearColor;
	break;
	case 19:
	listener= vainHit;
	break;
	case 20:
	listener= rollHit;
	break;
	case 21:
	listener= chocolateHit;
	break;
	case 22:
	listener= birdFly;
	break;
	case 23:
		listener= bossHit;
		break;
	case 24:
		listener= candy33_1Listener;
		break;
	default:
	listener=  null;
	break;
	}
	return listener;
	}
	
	public static void hitBlock(int row, int col) {
	// Cells outside the 9x9 board are ignored.
	if(row<0||row>=9||col<0||col>=9) return;
	// An id 52 candy reports its own score. The other hits reassign score rather than adding to
	// it, and the closing countFixedScore reports the last value assigned, or 0 if none was hit.
	int score = 0;
	Tile tile = GameMap.getTile(3, row, col);
	if (tile != null)
	score = tile.hit();
	CandyTile candy = GameMap.getCandyTile(row, col);
	if (candy != null)
	if (candy.id == 52)
	{
	GameRank.countFixedScore(candy.hit(), GameMap.getX(col),
	GameMap.getY(row));
	}
	// Checked after the candy so the frozen layer's hit runs last: a layer 3 tile scoring 10 in a
	// frozen cell whose layer 4 hit returns 20 reports 20, not 30.
	if (GameMap.isFrozen(row, col)) {
	score = GameMap.getTile(4, row, col).hit();
	}
	GameRank.countFixedScore(score, GameMap.getX(col), GameMap.getY(row));
	}
	
	/**
	 * Offsets the parent id by 64, e.g. 3 becomes 67.
	 */
	public static int getSon(int parent) {
	return parent + 64;
	}
	
	/**
	 * Parents start at 1, so the -1 makes them zero-based before the offset: parent 1 maps to 6
	 * and parent 6 to 11; getSecondTileV maps the same range to 12..17.
	 */
	public static int getSecondTileH(int parent) {
	return parent - 1 + 6;
	}
	
	public static int getSecondTileV(int parent) {
	return parent - 1 + 12;
	}
	
	/**
	 * Picks the H or V variant with even odds.
	 */
	public static int getSecondTile(int parent) {
	return MathUtils.randomBoolean(0.5f) ? getSecondTileH(parent)
	: getSecondTileV(parent);
	}
	
	/**
	 * Parent 1 maps to 18; getBombTile below maps parent 1 to 30.
	 */
	public static int getThirdTile(int parent) {
	return parent + 18 - 1;
	}
	
	public static int getBombTile(int parent) {
	return parent + 30 - 1;
	}
	
	private static void levelUp(int row,int col)
	{
	// Places the levelup particle effect at the cell's screen position on the effect layer; every
	// upgrade method calls it after init.
	XparticleActor effect = XparticleActor.getInstance("levelup", GameRank.effectAtlas);
	effect.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
	GStage.addToLayer(GLayer.effect, effect);
	}
	public static CandyTile toSecondH(CandyTile tile) {
	int row=tile.row;
	int col = tile.col;
	int parent = tile.linkType;
	// init reloads this same CandyTile with the variant's data at its existing row and col, so the
	// method returns its argument rather than a new tile.
	tile.init(Data.tileDatas[getSecondTileH(parent)],
	GameMap.tiles[4], row , col);
	GSound.playSound("hengshubomb.ogg");
	System.err.println("HitListeners.toSecondH()hengshubomb");
	levelUp(row, col);
	return tile;
	}
	
	public static CandyTile toSecondV(CandyTile tile) {
		int row=tile.row;
		int col = tile.col;
		int parent = tile.linkType;
		tile.init(Data.tileDatas[getSecondTileV(parent)],
		GameMap.tiles[4], row , col);
		levelUp(row, col);
		GSound.playSound("hengshubomb.ogg");
		System.err.println("HitListeners.toSecondH()hengshubomb");
		return tile;
		}
	public static CandyTile toSecond(CandyTile tile) {
		int row=tile.row;
		int col = tile.col;
		int parent = tile.linkType;
		tile.init(Data.tileDatas[getSecondTile(parent)],GameMap.tiles[4], row , col);
		GSound.playSound("hengshubomb.ogg");
		System.err.println("HitListeners.toSecondH()hengshubomb");
		levelUp(row, col);
		return tile;
		}

	public static CandyTile toSecondBonus(CandyTile tile) {
				int row=tile.row;
				int col = tile.col;
				int parent = tile.linkType;
				// Same random H/V upgrade as toSecond, but with the count sound.
				tile.init(Data.tileDatas[getSecondTile(parent)],GameMap.tiles[4], row , col);
				GSound.playSound("count.ogg");
				levelUp(row, col);
				return tile;
				}
	
	public static CandyTile toThird(CandyTile tile) {
	int row=tile.row;
	int col = tile.col;
	int parent = tile.linkType;
	tile.init(Data.tileDatas[getThirdTile(parent)],
	GameMap.tiles[4], row , col);
	GSound.playSound("33bomb.ogg");
	System.err.println("HitListeners.toThird()33bomb");
	levelUp(row, col);
	return tile;
	}
	
	public static CandyTile toBomb(CandyTile tile) {
	int row=tile.row;
	int col = tile.col;
	int parent = tile.linkType;
	// Same upgrade path with the bomb offset, and no sound is played.
	tile.init(Data.tileDatas[getBombTile(parent)],
	GameMap.tiles[4], row , col);
	levelUp(row, col);
	return tile;
	}
	
	/**
	 * Scratch arrays reused by lockCandyTiles and cleared at its start; the result handed out is
	 * the new array built by toArray.
	 */
	private static Array<CandyTile> tiles = new Array<CandyTile>(0);
	private static Array<CandyTile> selectTiles = new Array<CandyTile>(0);
	
	/**
	 * Locks up to count unlocked candies in up to three priority passes: ids below 6 with a layer
	 * 1 tile in their cell, then any other id below 6, then, only when two is true, ids 6..23. A
	 * pass runs only while earlier ones found fewer than count. Earlier passes are taken whole and
	 * the last one is shuffled and trimmed, so fewer than count come back when the board lacks
	 * candidates.
	 */
	public static CandyTile[] lockCandyTiles(int count,boolean two) {
	tiles.clear();
	selectTiles.clear();
	int size = 0;
	for(int i=0;i<9;i++)
	{
	for(int j = 0;j<9;j++)
	{
	CandyTile ct = GameMap.getCandyTile(i, j);
	if (ct == null)
	continue;
	if(ct.id<6)
	{
	Tile ice = GameMap.getTile(1, i, j);
	if(ice!=null)
	if(!ct.isLocked)tiles.add(ct);
	}
	}
	}
	size += tiles.size;
	if(size<count)
	{
	selectTiles.addAll(tiles);
	tiles.clear();
	for(int i=0;i<9;i++)
	{
	for(int j = 0;j<9;j++)
	{
	CandyTile ct = GameMap.getCandyTile(i, j);
	if (ct != null)
	{
	if(ct.id<6)
	{
	if(!ct.isLocked&&!selectTiles.contains(ct, true))tiles.add(ct);
	}
	}
	}
	}
	size += tiles.size;
	}
	if(size<count&&two)
	{
	selectTiles.addAll(tiles);
	tiles.clear();
	for(int i=0;i<9;i++)
	{
	for(int j = 0;j<9;j++)
	{
	CandyTile ct = GameMap.getCandyTile(i, j);
	if (ct != null)
	{
	if (ct.id >= 6 && ct.id <= 23&&!ct.isLocked)
	tiles.add(ct);
	}
	}
	}
	size += tiles.size;
	}
	
	// Remaining quota after the whole earlier passes: with count 5 and 2 taken from pass one, 3
	// are drawn at random from those found by pass two.
	count-=selectTiles.size;
	
	if(tiles.size>count)
	{
	for(int i = 0;i<tiles.size;i++)
	{
	// Shuffles by swapping slot 0 with a random slot from 1 to the end, tiles.size times; the
	// first count entries are then taken.
	tiles.swap(0, MathUtils.random(1, tiles.size-1));
	}
	for(int i=0;i<count;i++)
	selectTiles.add(tiles.get(i));
	}
	else
	selectTiles.addAll(tiles);
	System.out.println("locked  "+selectTiles.size);
	for(int i=0;i<selectTiles.size;i++)
	{
	selectTiles.get(i).isLocked=true;
	}
	return selectTiles.toArray(CandyTile.class);
	}
	
	/**
	 * Removes the hit tile and adds one id from index in its cell on the configured layer. The
	 * sound depends only on the first id, so arrays starting with 6..11 play none.
	 */
	public static class CreateNew implements HitListener{
	int[] index;
	int layer;
	public CreateNew(int[] index, int layer) {
	this.index = index;
	this.layer = layer;
	}
	
	@Override
	public void hit(Tile tile) {
	int row=tile.row;
	int col = tile.col;
	// row and col are read before removeGrid and reused for the new tile.
	tile.removeGrid();
	switch(index[0])
	{
	case 50:
	GSound.playSound("ice.ogg");
	break;
	case 43:
	case 44:
	case 45:
	GSound.playSound("birdegg.ogg");
	break;
	}
	
	
	// random(length-1) includes the last index, so each id is equally likely and a one-id array
	// always spawns that id.
	GameMap.addNewTile(index[MathUtils.random(index.length - 1)],
	layer, row, col);
	}
	}
	
	/**
	 * Plays the bird sound and runs a spin animation from the tile's screen position, freed by
	 * FreeActor only after the spin ends; the tile itself is removed immediately.
	 */
	public static class FlyAnimation implements HitListener{
	@Override
	public void hit(Tile src) {
	GSound.playSound("bird.ogg");
	GSimpleAnimation ani = GSimpleAnimation.getInstance("i004", "g_6", GameRank.animationAtlas);
	float x = GameMap.getScreenX(src.col);
	float y = GameMap.getScreenY(src.row);
	ani.setPosition(x, y);
	Action fly = CustomActions.spin(x-600, y-300, -45, 2, Interpolation.pow3In);
	ani.addAction(Actions.sequence(fly,CustomActions.FreeActor()));
	GStage.addToLayer(GLayer.effect, ani);
	src.removeGrid();
	}
	}
}
