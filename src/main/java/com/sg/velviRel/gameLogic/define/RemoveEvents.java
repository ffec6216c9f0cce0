/*
 * Drives the timed board-clearing effects of a 9x9 match game. Each static factory takes an event
 * from a libGDX Pool keyed by the event's class and fills its fields. Many factories also lock
 * grid cells or flag tiles (isMoving, bombFlag, delayRemoveGrid) before returning the event. An
 * event advances by the elapsed time passed to update(delta) and reports completion by returning
 * true; free() hands it back to its pool. Most events run a small state machine in a state field,
 * schedule scene2d Actions on effect actors, score hits through GameRank.countFixedScore, and
 * unlock the cells their factory locked once their work is done.
 */
package com.sg.velviRel.gameLogic.define;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.particle.XparticleGroup;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.tile.Tile;

public class RemoveEvents {
	/**
	 * Shared scratch list for drawing random tiles without repeats. It is static and shared by
	 * bonusBombTime and bonusTime, so each clears it before use; it keeps its last contents
	 * between calls.
	 */
	private static Array<Tile> tmpTiles=new Array<Tile>(0);
	/**
	 * Pools.get returns the pool for this class, creating it on first use, and obtain hands back a
	 * freed instance or a new one. The pool is stored on the event so free() returns it to the
	 * pool it came from. A reused instance keeps whatever its reset() left, so each factory sets
	 * every field its update reads.
	 */
	private static <T extends RemoveEvent> T event(Class<T> type){
		Pool<T> pool = Pools.get(type);
		T event=pool.obtain();
		event.setPool(pool);
		return event;
	}
	/**
	 * Wraps one tile; DefaultEvent hits it on its first update.
	 */
	public static DefaultEvent defaultEvent(Tile tile){
		DefaultEvent event=event(DefaultEvent.class);
		event.tile=tile;
		return event;
	}
	/**
	 * The tiles are copied into the event's own list with addAll, so the caller can reuse its
	 * array. num is the base score that LinkEvent later multiplies by the combo count.
	 */
	public static LinkEvent linkEvent(Array<CandyTile>tiles,CandyTile tile, int num){
		LinkEvent event=event(LinkEvent.class);
		event.tiles.addAll(tiles);
		event.tile=tile;
		event.number=num;
		return event;
	}
	/**
	 * rollDir 0 and 1 make RollEvent step along the row by column offsets of -1 and +1. Values 2
	 * and 3 step by row offsets of -1 and +1. State 0 starts the opening animation.
	 */
	public static RollEvent rollEvent(int row,int col,int rollDir){
		RollEvent event=event(RollEvent.class);
		event.row=row;
		event.col=col;
		event.rollDir=rollDir;
		event.state=0;
		return event;
	}
	/**
	 * Both the bomb and the source tile are flagged with delayRemoveGrid before the event is
	 * built. The animation name is picked by bomb.linkType-1 from six names, so linkType must be 1
	 * to 6 or the array index is out of range; linkType 3 gives "g_7". row and col are copied from
	 * the bomb at this moment.
	 */
	public static BombEvent_UP bombEvent_up(CandyTile bomb,int num, CandyTile srcTile, int hitType){
		bomb.delayRemoveGrid();
		srcTile.delayRemoveGrid();
		BombEvent_UP event=event(BombEvent_UP.class);
		event.row=bomb.row;
		event.col=bomb.col;
		event.srcTile=srcTile;
		event.lockNum=num;
		event.hitType=hitType;
		String[]nameStrings={"g_1","g_4","g_7","g_10","g_13","g_16"};
		event.animationName=nameStrings[bomb.linkType-1];
		return event;
	}
	/**
	 * Asks HitListeners.lockCandyTiles for step*3 tiles; step 2 asks for 6. The tiles are copied
	 * into tmpTiles and then drawn out in random order into event.tiles. Each draw removes its
	 * entry, so no tile appears twice and the result is a shuffled copy of every tile returned.
	 */
	public static BonusBombEvent bonusBombTime(int step){
		BonusBombEvent event=event(BonusBombEvent.class);
		tmpTiles.clear();
		event.tiles.clear();
		CandyTile[] tiles = HitListeners.lockCandyTiles(step*3, true);
		for (int i = 0; i < tiles.length; i++) {
			tmpTiles.add(tiles[i]);
		}
		Gdx.app.debug("RemoveEvents.bonusBombTime", "leng:"+tiles.length);
		for (int i = 0; i < tiles.length; i++) {
			if(tmpTiles.size==0) break;
			int random=MathUtils.random(tmpTiles.size-1);
			event.tiles.add(tmpTiles.get(random));
			tmpTiles.removeIndex(random);
		}
		// animationName receives the first colors entries of this table, so colors must not exceed
		// 6 or arraycopy is out of range. colors 4 gives {1,4,7,10}, which the event later turns
		// into names such as "g_7".
		int nameStrings[]={1,4,7,10,13,16};
		event.colors=GameRank.rankData.colors;
		event.animationName=new int[event.colors];
		System.arraycopy(nameStrings, 0, event.animationName, 0, event.colors);
		return event;
	}
	/**
	 * size is the number of bugs BonusEvent1 launches, step*3; its target tiles are chosen one at
	 * a time as each bug is launched.
	 */
	public static BonusEvent1 bonusTime1(int step){
		BonusEvent1 event=event(BonusEvent1.class);
		event.size=step*3;
		int nameStrings[]={1,4,7,10,13,16};
		event.colors=GameRank.rankData.colors;
		event.animationName=new int[event.colors];
		System.arraycopy(nameStrings, 0, event.animationName, 0, event.colors);
		return event;
	}
	/**
	 * color must be 1 to 6; color 2 selects "g_4".
	 */
	public static BombEvent bombEvent(int row, int col, int color,int num) {
		BombEvent event=event(BombEvent.class);
		event.row=row;
		event.col=col;
		event.color=color;
		event.lockNum=num;
		String[]nameStrings={"g_1","g_4","g_7","g_10","g_13","g_16"};
		event.animationName=nameStrings[color-1];
		return event;
	}
	/**
	 * Locks all 9 cells of the row. The event starts at state 2 because HEvent.update has no case
	 * for states 0 and 1.
	 */
	public static HEvent hEvent(int row, int col, int color) {
		HEvent event=event(HEvent.class);
		event.row=row;
		event.col=col;
		event.color=color;
		event.state=2;
		for(int i=0;i<9;i++){
			GameMap.lockArea(row, i);
		}
		return event;
	}
	/**
	 * Locks all 9 cells of the column before the event is obtained; like hEvent, it starts at
	 * state 2.
	 */
	public static VEvent vEvent(int row,int col,int color){
		for(int i=0;i<9;i++){
			GameMap.lockArea(i, col);
		}
		
		VEvent event=event(VEvent.class);
		event.row=row;
		event.col=col;
		event.color=color;
		event.state=2;
		return event;
	}
	/**
	 * Locks the 3x3 block around the cell, clipped to the board, and at once hits each tile from
	 * index 4 in it that is not moving. Offsets ascend, so break ends a loop at the first
	 * off-board value; row 0 covers rows 0 and 1 only.
	 */
	public static HVEvent hvEvent(int row,int col,int color){
		for(int i=-1;i<=1;i++){
			if(row+i<0)continue;
			if(row+i>=9)break;
			for(int j=-1;j<=1;j++){
				if(col+j<0)continue;
				if(col+j>=9)break;
				GameMap.lockArea(row+i, col+j);
				Tile tile = GameMap.getTile(4, row+i, col+j);
				if(tile!=null && !tile.isMoving)
					tile.hit();
			}
		}
		HVEvent event=event(HVEvent.class);
		event.row=row;
		event.col=col;
		event.color=color;
		return event;
	}
	/**
	 * derive makes TLEvent replace the centre tile with HitListeners.getSon(color) after its
	 * blast.
	 */
	public static TLEvent TLEvent(int row,int col,int color,boolean derive){
		TLEvent event=event(TLEvent.class);
		event.row=row;
		event.col=col;
		event.color=color;
		event.derive=derive;
		return event;
	}
	public static TLTLEvent TLTLEvent(int row,int col){
		TLTLEvent event=event(TLTLEvent.class);
		event.row=row;
		event.col=col;
		return event;
	}
	/**
	 * Gathers every candy of the given linkType that is neither moving nor locked, and sets
	 * isMoving on each so later scans that check isMoving pass over it. The source tile is flagged
	 * for delayed removal and its cell is locked until ColorClearEvent's state 1.
	 */
	public static ColorClearEvent colorClearEvent(Tile tile,int color){
		tile.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		ColorClearEvent event=event(ColorClearEvent.class);
		event.tile=tile;
		event.row=tile.row;
		event.col=tile.col;
		event.color=color;
		event.state=0;
		for(int i=0;i<9;i++){
			for(int j=0;j<9;j++){
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if(candyTile!=null && candyTile.linkType==color && !candyTile.isMoving && !candyTile.isLocked){
					event.tiles.add(candyTile);
					candyTile.isMoving=true;
				}
			}
		}
		return event;
	}
	/**
	 * Works like the two-tile colorClearEvent, with two differences: it marks the first tile isHit
	 * instead of calling delayRemoveGrid on it, and it does not skip locked candies. The target
	 * colour is colorTile.linkType.
	 */
	public static ColorClearEvent color34Event(Tile tile,CandyTile colorTile){
		tile.isHit=true;
		colorTile.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		GameMap.lockArea(colorTile.row, colorTile.col);
		ColorClearEvent event=event(ColorClearEvent.class);
		event.tile=tile;
		event.colorTile=colorTile;
		event.row=tile.row;
		event.col=tile.col;
		event.colorTile_row=colorTile.row;
		event.colorTile_col=colorTile.col;
		event.color=colorTile.linkType;
		event.state=0;
		for(int i=0;i<9;i++){
			for(int j=0;j<9;j++){
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if(candyTile!=null && candyTile.linkType==colorTile.linkType && !candyTile.isMoving){
					candyTile.isMoving=true;
					event.tiles.add(candyTile);
				}
			}
		}
		return event;
	}
	/**
	 * The target colour comes from colorTile.linkType. Both cells are locked here, and
	 * ColorClearEvent unlocks both once every target has been bombed.
	 */
	public static ColorClearEvent colorClearEvent(Tile tile, CandyTile colorTile) {
		tile.delayRemoveGrid();
		colorTile.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		GameMap.lockArea(colorTile.row, colorTile.col);
		ColorClearEvent event=event(ColorClearEvent.class);
		event.tile=tile;
		event.colorTile=colorTile;
		event.row=tile.row;
		event.col=tile.col;
		event.colorTile_row=colorTile.row;
		event.colorTile_col=colorTile.col;
		event.color=colorTile.linkType;
		event.state=0;
		for(int i=0;i<9;i++){
			for(int j=0;j<9;j++){
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if(candyTile!=null && candyTile.linkType==colorTile.linkType && !candyTile.isMoving){
					candyTile.isMoving=true;
					event.tiles.add(candyTile);
				}
			}
		}
		return event;
	}
	/**
	 * Collects every candy and every tile at index 3 across all 81 cells. checkPaused is set here
	 * and cleared by ClearEvent.update when its 3.5 s run ends.
	 */
	public static ClearEvent clearEvent(int row, int col) {
		// 全屏消除
		ClearEvent event=event(ClearEvent.class);
		event.row=row;
		event.col=col;
		for(int i=0;i<9;i++){
			for(int j=0;j<9;j++){
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if(candyTile!=null) event.tiles.add(candyTile);
				Tile blockTile = GameMap.getTile(3, i, j);
				if(blockTile!=null) event.tiles.add(blockTile);
			}
		}
		GameMap.checkPaused=true;
		return event;
	}
	/**
	 * Both tiles are flagged for delayed removal and their cells are locked. Every base candy of
	 * the target's colour is collected and given bombFlag, so LevelUpEvent's state 3 can later
	 * find them and hit them one at a time.
	 */
	public static LevelUpEvent levelUpEvent(CandyTile tile,CandyTile target){
		tile.delayRemoveGrid();
		target.delayRemoveGrid();
		GameMap.lockArea(tile.row, tile.col);
		GameMap.lockArea(target.row, target.col);
		
		LevelUpEvent event=event(LevelUpEvent.class);
		event.row=tile.row;
		event.col=tile.col;
		event.tile=tile;
		event.targetTile=target;
		event.target_row=target.row;
		event.target_col=target.col;
		int color=target.linkType;
		event.tiles.clear();
		for(int i=0;i<9;i++){
			for(int j=0;j<9;j++){
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if(candyTile!=null && candyTile.linkType==color && GameMap.isBaseCandy(candyTile)){
					event.tiles.add(candyTile);
					candyTile.bombFlag=true;
				}
			}
		}
		return event;
	}
	/**
	 * Gathers candies with id 0 to 5 and draws up to step distinct ones at random. The loop stops
	 * early when the pool runs out, so step 4 with 10 candidates yields 4 tiles and step 4 with 2
	 * candidates yields 2.
	 */
	public static BonusEvent bonusTime(int step){
		BonusEvent event=event(BonusEvent.class);
		tmpTiles.clear();
		event.tiles.clear();
		for(int i=0;i<9;i++){
			for(int j=0;j<9;j++){
				CandyTile candyTile = GameMap.getCandyTile(i, j);
				if(candyTile!=null && candyTile.id>=0 && candyTile.id<=5) tmpTiles.add(candyTile);
			}
		}
		for(int i=0;i<step;i++){
			if(tmpTiles.size==0) break;
			int random=MathUtils.random(tmpTiles.size-1);
			event.tiles.add(tmpTiles.get(random));
			tmpTiles.removeIndex(random);
		}
		
		return event;
	}
	/**
	 * Returns 0 off the board. The tile at index 4 is preferred; if it is moving, nothing is hit
	 * and 0 is returned, and if it is absent the tile at index 3 is used. The value of tile.hit()
	 * is scored at the cell. The result is 1 only when the hit tile has type 14; the line sweeps
	 * store it to stop hitting further along that direction.
	 */
	private static int hit(int row, int col) {
		if(row<0 || row>=9 || col<0 || col>=9) return 0;
		Tile tile = GameMap.getTile(4, row, col);
		if(tile==null){
			tile = GameMap.getTile(3, row, col);
		}else{
			if(tile.isMoving) return 0;
			System.out.println(tile);
		}
		if(tile!=null){
			GameRank.countFixedScore(tile.hit(), GameMap.getX(col), GameMap.getY(row));
			if(tile.type==14) return 1;
		}
		return 0;
	}
	/**
	 * Scores tile.hit() at the tile's current cell; null is ignored.
	 */
	public static void hit(Tile tile){
		if(tile!=null){
			int col=tile.col;
			int row=tile.row;
			GameRank.countFixedScore(tile.hit(), GameMap.getX(col), GameMap.getY(row));
		}
	}
	/**
	 * Same as hit(Tile) but scores the value of bomb().
	 */
	static void hitBomb(CandyTile tile){
		if(tile!=null){
			int col=tile.col;
			int row=tile.row;
			GameRank.countFixedScore(tile.bomb(), GameMap.getX(col), GameMap.getY(row));
		}
	}
	/**
	 * Uses the same index 4 then index 3 lookup as hit, but without the moving check. It returns
	 * tile.hit33(), which TLEvent passes on as the score, or 0 for an empty or off-board cell.
	 */
	private static int hit33(int row,int col){
		if(row<0 || row>=9 || col<0 || col>=9) return 0;
		Tile tile = GameMap.getTile(4, row, col);
		if(tile==null){
			tile = GameMap.getTile(3, row, col);
		}else{
			System.out.println("RemoveEvents.hit33()"+tile);
		}
		if(tile!=null){
			return tile.hit33();
		}
		return 0;
	}
	/**
	 * Adds a particle to the top layer through Util.addParticle, using the shared effect atlas.
	 */
	public static XparticleActor addEffect(float x,float y,String particleName){
		return Util.addParticle(particleName, GameRank.effectAtlas, GLayer.top, x,y);
	}
	/**
	 * Takes a particle from XparticleActor.getInstance, positions it and adds it to the given
	 * group instead of the top layer.
	 */
	private static XparticleActor addEffect(float x,float y,String particleName,Group group){
		XparticleActor hitEffect=XparticleActor.getInstance(particleName,GameRank.effectAtlas);
		hitEffect.setPosition(x, y);
		group.addActor(hitEffect);
		return hitEffect;
	}
	/**
	 * Base type for every event. Pool.free calls reset() through Poolable, and subclasses use the
	 * began flag to run one-time setup on their first update.
	 */
	public static abstract class RemoveEvent implements Pool.Poolable{
		private Pool pool;
		public Pool getPool() {
			return pool;
		}
		public void setPool(Pool pool) {
			this.pool = pool;
		}
		protected boolean began;
		/**
		 * pool is nulled after the first call, so a second free() does nothing. began is cleared
		 * here because no subclass reset() clears it.
		 */
		public void free(){
			if(pool !=null){
				pool.free(this);
				pool = null;
			}
			began=false;
		}
		/**
		 * Advances the event by delta seconds and returns true once it has finished.
		 */
		public abstract boolean update(float delta);
	}
	public static class DefaultEvent extends RemoveEvent{
		private Tile tile;
		private float time;
		{
			time =0;
			// timeMax is set only in this initializer and reset() leaves it alone, so every reuse
			// lasts 0.5 s.
			timeMax=.5f;
		}
		private float timeMax;
		
		@Override
		public boolean update(float delta) {
			// The tile is hit once, on the first update, and the event then lasts .5 s. Candy
			// tiles go through bomb() by way of hitBomb.
			if(!began){
				began=true;
				if(tile instanceof CandyTile){
					hitBomb((CandyTile) tile);
				}else{
					hit(tile);
				}
			}
			// Elapsed time accumulates from the first update; at a steady 60 frames a second the
			// event ends after about 30 calls.
			time +=delta;
			return time >=timeMax;
		}
		@Override
		public void reset() {
			time =0;
			tile=null;
		}

	}
	/**
	 * Reuses BombEvent's row, col, state, time, lockNum and animationName but replaces update.
	 * State 0 launches the bugs, state 1 waits for the board to stop moving, state 2 waits 1 s,
	 * and state 3 hits the flagged tiles one per 0.1 s.
	 */
	public static class BombEvent_UP extends BombEvent{
		int hitType;
		private Tile srcTile;
		CandyTile[] tiles;
		
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				// Tiles are locked as soon as the event starts. Each gets isMoving, so it is not
				// hit before its bug lands, and bombFlag, so state 3 finds it.
				tiles=HitListeners.lockCandyTiles(lockNum, false);
				for(int i=0;i<tiles.length;i++){
					tiles[i].isMoving=true;
					tiles[i].bombFlag=true;
				}
				Actor bug=GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
				// The first bug flies from the bomb cell to y=-100 over 1 s, waits 1 s, runs end,
				// and is then freed.
				Action move=Actions.moveTo(GameMap.getScreenX(col), -100, 1,Interpolation.pow2In);
				Action remove=CustomActions.FreeActor();
				Action end=Actions.run(new Runnable() {
					
					@Override
					public void run() {
						// With nothing locked, the event jumps straight to the state 3 scan,
						// whatever state it has reached by then.
						if(tiles.length==0){
							state=3;
						}else{
							// One bug per tile starts below the screen in the tile's column,
							// turned 180 degrees, and rises onto it over 1 s. On arrival it
							// converts the tile with toSecond when hitType is 0 and toThird
							// otherwise, then clears isMoving so state 3 may hit it.
							for(int i=0;i<tiles.length;i++){
								final CandyTile tile = tiles[i];
								Actor bug=GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
								GSound.playSound("ladybugfly.ogg");
								Action move=Actions.moveTo(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row), 1,Interpolation.pow2Out);
								Action remove=CustomActions.FreeActor();
								Action end=Actions.run(new Runnable() {
									
									@Override
									public void run() {
										if(hitType==0)
											HitListeners.toSecond(tile);
										else
											HitListeners.toThird(tile);
										tile.isMoving=false;
									}
								});
								bug.setPosition(GameMap.getScreenX(tile.col), -100);
								bug.rotate(180);
								bug.addAction(Actions.sequence(move,end,remove));
								GStage.addToLayer(GLayer.effect, bug);
							}
						}
					}

				});
				bug.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
				bug.addAction(Actions.sequence(move,Actions.delay(1),end,remove));
				GStage.addToLayer(GLayer.effect, bug);
				state=1;
				break;
			case 1:
				// Only GameMap.isMoving is checked here, not the tiles' own isMoving flags; state
				// 3 waits for those separately.
				if(!GameMap.isMoving()){
					state=2;
				}
				break;
			case 2:
				time +=delta;
				if(time >=1){
					time =0;
					state=3;
				}
				break;
			// Every 0.1 s the board is scanned row by row for the first candy with bombFlag. It is
			// hit if it is not moving, and the update returns false either way. The event ends
			// only when a scan finds no flagged candy, so three flagged tiles take at least about
			// 0.3 s.
			case 3:
				time +=delta;
				if(time <=.1f) return false;
				time =0;
				for(int i=0;i<9;i++){
					for(int j=0;j<9;j++){
						CandyTile candyTile = GameMap.getCandyTile(i, j);
						if(candyTile!=null && candyTile.bombFlag==true){
							if(!candyTile.isMoving)
								hit(candyTile);
							return false;
						}
					}
				}
				return true;
			default:
				break;
			}
			return false;
		}
		@Override
		public void reset() {
			time =0;
			state=0;
			tiles =null;
			srcTile =null;
		}
		
		
	}
	/**
	 * lx and rx are x positions past the left and right edges, where the side bugs enter. There is
	 * no case for state 1, so the event idles there until a bug's runnable sets state 2.
	 */
	public static class BombEvent extends RemoveEvent{
		protected String animationName;
		protected int row;
		protected int col;
		int state;
		protected float time =0;
		protected float timeMax=.3f;
		protected int lockNum;
		private int color;
		float lx=-40;
		float rx=520;
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				// The first bug flies from the bomb cell off the bottom of the screen over 1 s,
				// then waits 1 s before end runs.
				Actor bug=GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
				Action move=Actions.moveTo(GameMap.getScreenX(col), -100, 1,Interpolation.pow2In);
				Action remove=CustomActions.FreeActor();
				Action end=Actions.run(new Runnable() {
					
					@Override
					public void run() {
						// Tiles are locked only when this runnable fires, not when the event
						// starts.
						CandyTile[] tiles=HitListeners.lockCandyTiles(lockNum, false);
						// With nothing to lock, the event skips to its final 0.3 s wait.
						if(tiles.length==0){
							state=2;
						}else{
							for(int i=0;i<tiles.length;i++){
								final CandyTile tile = tiles[i];
								Actor bug=GSimpleAnimation.getInstance("i006", animationName, GameRank.animationAtlas);
								Action move=Actions.moveTo(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row), 1,Interpolation.pow2Out);
								GSound.playSound("ladybugfly.ogg");
								Action delay=Actions.delay(.2f);
								Action end=Actions.run(new Runnable() {
									
									@Override
									public void run() {
										// Each bug bombs its tile on arrival and sets state 2, so
										// the first arrival starts the 0.3 s countdown. Bugs still
										// in flight can land after update has returned true.
										hitBomb(tile);
										state=2;
									}
								});
								Action remove=CustomActions.FreeActor();
								// Each bug starts at the left edge turned 90 degrees, or with even
								// odds at the right edge turned back to -90, at a random height
								// from 200 to 690. It then flies to its tile over 1 s and waits
								// 0.2 s before bombing it.
								float x=lx;
								bug.rotate(90);
								int rand=MathUtils.random(0,1);
								if(rand==0) { x=rx;bug.rotate(-180);}
								bug.setPosition(x,MathUtils.random(200, 690));
								bug.addAction(Actions.sequence(move,delay,end,remove));
								GStage.addToLayer(GLayer.effect, bug);
							}
						}
					}
				});
				bug.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
				bug.addAction(Actions.sequence(move,Actions.delay(1),end,remove));
				GStage.addToLayer(GLayer.effect, bug);
				state=1;
				break;
			case 2:
				// Finishes once 0.3 s have passed since the first bug landed.
				time +=delta;
				if(time>=timeMax)
					return true;
				break;
			default:
				break;
			}
			return false;
		}
		@Override
		public void reset() {
			time =0;
			state=0;
		}
		
	}
	/**
	 * State 0 sends one particle per tile, state 1 waits for the board to stop moving, state 2
	 * waits 0.5 s, and states 3 and 4 add a final 1 s wait. tiles is filled by bonusTime and
	 * cleared by reset.
	 */
	public static class BonusEvent extends RemoveEvent{
        @Override
		public void reset() {
			state=0;
			time =0;
			tiles.clear();
		}
		private int state;
		private float time;
		private float timeMax;
		Array<Tile> tiles=new Array<Tile>(0);
		{
			time =0;
			timeMax=1;
		}
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				// Every particle starts from the fixed point (95,80) on the top layer and flies to
				// its tile.
				float x=95;
				float y=80;
				float delayTime=0.2f;
				for(Tile t:tiles){
					final CandyTile tile=(CandyTile) t;
					tile.isMoving=true;
					final XparticleActor effect = addEffect(x, y,"colors");
					effect.setVisible(false);
					// The start delay grows by 0.2 s per tile: 0.4 s for the first, 0.6 s for the
					// second, and so on.
					delayTime+=0.2f;
					Action delay0=Actions.delay(delayTime);
					Action stepReduce= Actions.run(new Runnable() {
						@Override
						public void run() {
							// Each particle takes one step from stepCount as it sets off, never
							// going below zero.
							if(GameRank.stepCount>0) GameRank.stepCount--;
						}
					});
					Action move=Actions.moveTo(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row), .8f);
					Action delay1=Actions.delay(.5f);
					Action end=Actions.run(new Runnable() {
						
						@Override
						public void run() {
							// On arrival the particle is freed, the tile is converted with
							// toSecondBonus, 3000 points are scored at its cell and isMoving is
							// cleared.
							effect.free();
							HitListeners.toSecondBonus(tile);
							GameRank.countFixedScore(3000, GameMap.getX(tile.col), GameMap.getY(tile.row));
							tile.isMoving=false;
						}
					});
					
					// The 0.8 s move runs alongside a 0.04 s delay before the particle becomes
					// visible, so it stays hidden while it is placed at its start point.
					Action dmAction=Actions.parallel(move,Actions.sequence(Actions.delay(.04f),Actions.visible(true)));
					
					effect.addAction(Actions.sequence(delay0,stepReduce,dmAction,end));
				}
				state=1;
				break;
			case 1:
				// Only GameMap.isMoving is checked, so this can pass while particles are still
				// waiting out their start delays.
				if(!GameMap.isMoving()){
					state=2;
				}
				break;
			case 2:
				time +=delta;
				if(time>=.5f){
					time =0;
					state=3;
				}
				break;
			case 3:
				state=4;
				break;
			case 4:
				time +=delta;
				return time>=timeMax;
			default:
				break;
			}
			return false;
		}
	
	}
	/**
	 * Sends one bug to each tile chosen by bonusBombTime, hits and scores each tile, and plays the
	 * flight sounds on a separate timer. It then waits for the board to settle, waits 0.5 s and
	 * finishes after a further 1 s.
	 */
	public static class BonusBombEvent extends RemoveEvent{
		protected int colors;
		private int bombCount;
        @Override
		public void reset() {
			state=0;
			time =0;
			tiles.clear();
		}
		private int state;
		private float time;
		private float timeMax;
		Array<Tile> tiles=new Array<Tile>(0);
		{
			time =0;
			timeMax=1;
		}
		private float lx=-40;
		private float rx=520;
		private int size=0;
		protected int[] animationName;
		float delayTime=0.2f;
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				for(Tile t:tiles){
					// Every tile is marked moving before any bug is scheduled; the landing
					// runnable does not clear this flag.
					t.isMoving=true;
				}
				Gdx.app.debug("RemoveEvents.BonusBombEvent.update", "size :"+tiles.size);
				size=0;
				delayTime=0.2f;
				for(Tile t:tiles){
					final CandyTile tile=(CandyTile) t;
					// The bug's animation comes from the tile's data.color-1 in animationName, so
					// the colour must lie within 1 to colors; colour 3 gives "g_7".
					int index=tile.data.color-1;
					GSimpleAnimation bug=GSimpleAnimation.getInstance("i006", "g_"+animationName[index], GameRank.animationAtlas);
					float x=lx;
					bug.rotate(90);
					// Bugs alternate sides: even positions in launch order enter from lx, odd ones
					// from rx turned to -90.
					if(size%2==1) { x=rx;bug.rotate(-180);}
					bug.setPosition(x,MathUtils.random(200, 690));
					size++;
					// Each bug's delay adds a random 0 to 0.3 s to the one before, so delays rise
					// in launch order. The sound timer reads the final total.
					delayTime+=MathUtils.random(0f, .3f);
					final Action delay0=Actions.delay(delayTime);
					Action stepReduce=Actions.run(new Runnable() {
						@Override
						public void run() {
							if(GameRank.stepCount>0) GameRank.stepCount--;
						}
					});
					Action move=Actions.moveTo(GameMap.getScreenX(tile.col)+3, GameMap.getScreenY(tile.row)+10, .8f,Interpolation.pow2Out);
					Action up=Actions.moveBy(0, 15, .1f);
					Action down=Actions.moveBy(0, -15, .1f);
					// Five 0.2 s bobs of 15 px last 1 s and run alongside the 0.8 s move, so each
					// flight takes 1 s.
					Action ud=Actions.repeat(5, Actions.sequence(up,down));
					Action moveUD=Actions.parallel(move,ud);
					Action remove=CustomActions.FreeActor();
					
					Action end=Actions.run(new Runnable() {
						
						@Override
						public void run() {
							// Landing hits the tile and scores a flat 3000 at its cell.
							tile.hit();
							GameRank.countFixedScore(3000, GameMap.getX(tile.col), GameMap.getY(tile.row));
						}
					});
					
					GStage.addToLayer(GLayer.effect, bug);
					bug.addAction(Actions.sequence(delay0,stepReduce,moveUD,end,remove));
				}
				
				// 播放飞行与击中音效，直到最后一只飞完
				Actor actor=new Actor();
				// A bare actor carries this timing action. At sizeCount 0 the first frame plays
				// both sounds at once. Each thresholds then grows with sizeCount times delta times
				// a random factor, so a 1/60 s frame with sizeCount 2 and factor 3.5 waits about
				// 0.117 s. The action ends one second after the last launch delay, with a final
				// kill sound.
				actor.addAction(Actions.sequence(new Action() {
					float timer;
					float bugTimeFly;
					float bugTimeKill;
					private int sizeCount;
					@Override
					public boolean act(float delta) {
						bugTimeFly+=delta;
						bugTimeKill+=delta;
						timer+=delta;
						if(bugTimeFly>sizeCount*delta*MathUtils.random(3f,4f)){
							GSound.playSound("ladybugfly.ogg");
							System.err.println("RemoveEvents.BonusBombEvent.act()"+bugTimeKill+" : "+sizeCount);
							bugTimeFly=0;
						}
						if(bugTimeKill>sizeCount*delta*MathUtils.random(4f,5f)){
							GSound.playSound("ladybugkill.ogg");
							System.err.println("RemoveEvents.BonusBombEvent..act()"+bugTimeKill+" : "+sizeCount*delta*(7.5));
							bugTimeKill=0;
							sizeCount++;
						}
						if(timer>delayTime+1){
							GSound.playSound("ladybugkill.ogg");
							System.err.println("RemoveEvents.BonusBombEvent..act()"+timer);
							return true;
						}
						return false;
					}
				},Actions.removeActor()));
				// The actor is added to the bottom layer so the stage calls its action each frame;
				// removeActor detaches it when the action ends.
				GStage.addToLayer(GLayer.bottom, actor);
            	state=1;
				break;
			case 1:
				if(!GameMap.isMoving()){
					state=2;
				}
				break;
			case 2:
				// From state 2 the event jumps straight to state 4, which finishes after timeMax.
				time +=delta;
				if(time>=.5f){
					time =0;
					state=4;
				}
				break;case 4:
				time +=delta;
				return time>=timeMax;
			case 3:
				state=4;
				break;
			default:
				break;
			}
			return false;
		}
	
	}
	/**
	 * Launches size bugs one at a time, every 0.1 s, each at a freshly locked random tile. count
	 * tracks bugs still flying, and the event ends once every launched bug has landed.
	 */
	public static class BonusEvent1 extends RemoveEvent{
		/**
		 * Static, so the 0.1 s launch interval is shared by every instance.
		 */
		private static float timeMax=.1f;
		protected int[] animationName;
		protected int colors;
		int count;
		private int size;
		private float time;
		private float lx=-40;
		private float rx=520;
		private int state=0;
		private int index=0;
		@Override
		public void reset() {
			index=0;
			count=0;
			state=0;
		}
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				time+=delta;
				if(time<timeMax) return false;
				// Subtracting the interval keeps the remainder, so long frames catch up one launch
				// per update. With delta 0.25 the first update launches and leaves 0.15, and the
				// next reaches 0.4 and launches again.
				time-=timeMax;
				// The colour index runs up to GameRank.rankData.colors-1, the same count the
				// factory used to size animationName.
				int rIndex=MathUtils.random(GameRank.rankData.colors-1);
				GSimpleAnimation bug=GSimpleAnimation.getInstance("i006", "g_"+animationName[rIndex], GameRank.animationAtlas);
				float x=lx;
				bug.rotate(90);
				if(index%2==1) { x=rx;bug.rotate(-180);}
				bug.setPosition(x,MathUtils.random(200, 690));
				Action stepReduce=Actions.run(new Runnable() {
					@Override
					public void run() {
						if(GameRank.stepCount>0) GameRank.stepCount--;
					}
				});
				// Relies on lockCandyTiles returning at least one tile.
				Tile tile=HitListeners.lockCandyTiles(1, true)[0];
				// Only the cell is captured. On landing, the candy there is looked up again, so
				// whatever now occupies the cell is hit.
				final int col=tile.col;
				final int row=tile.row;
				Action move=Actions.moveTo(GameMap.getScreenX(col)+3, GameMap.getScreenY(row)+10, .8f,Interpolation.pow2Out);
				Action up=Actions.moveBy(0, 15, .1f);
				Action down=Actions.moveBy(0, -15, .1f);
				Action ud=Actions.repeat(5, Actions.sequence(up,down));
				Action moveUD=Actions.parallel(move,ud);
				Action remove=CustomActions.FreeActor();
				Action end=Actions.run(new Runnable() {
					
					@Override
					public void run() {
						// A missing candy is only reported; the 1020 points are still scored and
						// count still drops, so the event can finish.
						CandyTile candyTile=GameMap.getCandyTile(row, col);
						if(candyTile!=null){
							candyTile.hit();
						}else{
							System.err.println("tile is null");
						}
						if(MathUtils.random(0, 2)==0) GSound.playSound("ladybugkill.ogg");
						GameRank.countFixedScore(1020, GameMap.getX(col), GameMap.getY(row));
						count--;
					}
				});
				GStage.addToLayer(GLayer.effect, bug);
				// 每三只扣一步
				if(index%3==0){
					if(MathUtils.random(0, 1)==0) GSound.playSound("ladybugfly.ogg");
					bug.addAction(Actions.sequence(stepReduce,moveUD,end,remove));
				}else{
					bug.addAction(Actions.sequence(moveUD,end,remove));
				}
				count++;
				if(++index>=size){
					state=1;
				}
				return false;
			case 1:
				// count returns to zero only after every landing runnable has run.
				return count==0;
			default:
				break;
			}
			return false;
		}
	}
	/**
	 * On its first update it hits the eight neighbours with hit33 and scores each, shows an effect
	 * and plays sounds. It can replace the centre tile, then scores a flat 540 and finishes 0.6 s
	 * later.
	 */
	public static class TLEvent extends RemoveEvent{
		@Override
		public void reset() {
			time =0;
		}
		int row;
		int col;
		int color;
		boolean derive;
		private float time;
		private float timeMax;
		{
			time =0;
			timeMax=.6f;
		}

		@Override
		public boolean update(float delta) {
			if(!began){
				began=true;
				for(int i=-1;i<=1;i++){
					if(row+i<0)continue;
					if(row+i>=9)break;
					for(int j=-1;j<=1;j++){
						// The centre is skipped. Offsets ascend, so break ends a loop at the first
						// off-board value.
						if(i==0 && j==0)continue;
						if(col+j<0)continue;
						if(col+j>=9)break;
						GameRank.countFixedScore(hit33(row+i,col+j), GameMap.getX(col+j), GameMap.getY(row+i));
					}
				}
				
				float px=25;
				float py=25;
				// The effect is placed at the cell's map position plus the map actor's own offset,
				// shifted 25 on each axis.
				float ex=GameMap.me.getX() + GameMap.getX(col)+px;
				float ey=GameMap.me.getY() + GameMap.getY(row)+py;
				addEffect(ex, ey, "tl");
				GSound.playSound("33bombdie.ogg");
				if(derive){
					// Relies on a candy at the centre. It is removed without notification, a
					// getSon(color) tile is added at index 4 in its place, and that tile is marked
					// isHit with linkType 0.
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					CandyTile tile=(CandyTile) GameMap.addNewTile(HitListeners.getSon(color), 4, row, col);
					GSound.playSound("33bomb.ogg");
					tile.isHit=true;
					tile.linkType=0;
				}
				GameRank.countFixedScore(540, GameMap.getX(col), GameMap.getY(row));
			}
			time+=delta;

			if(time>=timeMax){
				return true;
			}
			return false;
		}
	

	}
	/**
	 * Hits every cell of the 5x5 block around the centre except the centre, clipped to the board,
	 * then waits 0.5 s. Scores come from hit itself; its return value is ignored.
	 */
	public static class TLTLEvent extends RemoveEvent{
		@Override
		public void reset() {
			time =0;
		}
		int row;
		int col;
		private float time;
		private float timeMax;
		{
			time =0;
			timeMax=.5f;
		}

		@Override
		public boolean update(float delta) {
			if(!began){
				began=true;
				for(int i=-2;i<=2;i++){
					if(row+i<0)continue;
					if(row+i>=9)break;
					for(int j=-2;j<=2;j++){
						if(i==0 && j==0)continue;
						if(col+j<0)continue;
						if(col+j>=9)break;
						hit(row+i,col+j);
					}
				}
				
				float px=25;
				float py=25;
				float ex=GameMap.me.getX() + GameMap.getX(col)+px;
				float ey=GameMap.me.getY() + GameMap.getY(row)+py;
				Actor actor = XparticleGroup.getInstance("wuwuxiaochu1",GameRank.effectAtlas);
				actor.setPosition(ex, ey);
				actor.setScale(1.5f);
				GStage.addToLayer(GLayer.effect, actor);
				GSound.playSound("33bombdie.ogg");
			}
			time+=delta;

			if(time>=timeMax){
				return true;
			}
			return false;
		}
	

	}
	/**
	 * Sweeps a row outward from the centre. The factory locks the row and starts at state 2, which
	 * shows the effect. State 3 hits one cell further on each side every 0.08 s and unlocks it,
	 * and state 4 ends the event.
	 */
	public static class HEvent extends RemoveEvent{
		@Override
		public void reset() {
			time =0;
			// index returns to 1 so the sweep begins at the cells beside the centre.
			index =1;
			state=0;
			leftStop=0;
			rightStop=0;
		}
		protected int row;
		protected int col;
		protected int color;
		protected float time =0;
		protected int index=1;
		int state=0;
		/**
		 * Each holds the last result of hit for its side. Once it is 1, that side stops hitting
		 * and unlocking further cells.
		 */
		int leftStop;
		int rightStop;
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 2:
				RemoveEvents.addEffect(GameMap.getScreenX(col), GameMap.me.getY()+GameMap.getY(row)+25, "heng"+(color-1));
				GSound.playSound("row.ogg");
				state=3;
				break;
			case 3:
				time +=delta;
				if(time >=.08f){
					time =0;
					if(leftStop!=1){
						leftStop=RemoveEvents.hit(row, col-index);
						GameMap.unlockArea(row, col-index);
					}
					if(rightStop!=1){
						rightStop=RemoveEvents.hit(row, col+index);
						GameMap.unlockArea(row, col+index);
					}
						index++;
				}
				// The sweep runs until index reaches max(col+1, 9-col) so it reaches the farther
				// edge. For col 2 that is 7: the right side hits cols 3 to 8, and the left side
				// hits 1 and 0, after which hit returns 0 off the board.
				if(index==Math.max(col+1, 9-col)){
					time =0;
					state=4;
					// Unlocks the whole row, including the centre and any cells beyond a stopped
					// side.
					for(int i=0;i<9;i++){
						GameMap.unlockArea(row, i);
					}
				}
				break;
			case 4:
				return true;
			default:
				break;
			}
			return false;
		}
		
	}
	/**
	 * The vertical form of HEvent, sharing its fields: leftStop guards the side with falling row
	 * numbers and rightStop the side with rising ones.
	 */
	public static class VEvent extends HEvent{

		@Override
		public boolean update(float delta) {
			switch (state) {
			case 2:
				RemoveEvents.addEffect(GameMap.me.getX()+GameMap.getX(col)+25, GameMap.getScreenY(row), "shu"+(color-1));
				GSound.playSound("row.ogg");
				state=3;
				break;
			case 3:
				time +=delta;
				if(time >=.08f){
					time =0;
					if(leftStop!=1){
						leftStop=RemoveEvents.hit(row-index, col);
						GameMap.unlockArea(row-index, col);
					}
					if(rightStop!=1){
						rightStop=RemoveEvents.hit(row+index, col);
						GameMap.unlockArea(row+index, col);
					}
						index++;
				}
				// For row 8 the limit is max(9,1)=9, so the sweep climbs every row up to row 0.
				if(index==Math.max(row+1, 9-row)){
					time =0;
					state=4;
					for(int i=0;i<9;i++){
						GameMap.unlockArea(i,col);
					}
				}
				break;
			case 4:
				return true;
			default:
				break;
			}
			return false;
		}
		
	}
	/**
	 * Sweeps three lanes horizontally, then three lanes vertically, through the states listed on
	 * state. min and max bound the lanes and each of the six stop flags guards one lane on one
	 * side. The 3x3 block locked by hvEvent is unlocked at the end.
	 */
	public static class HVEvent extends RemoveEvent{
		@Override
		public void reset() {
			time =0;
			index =0;
			state=0;
			leftStop2=0;
			leftStop1=0;
			leftStop=0;
			rightStop2=0;
			rightStop1=0;
			rightStop=0;
		}
		protected int row;
		protected int col;
		protected int color;
		protected float time =0;
		protected float timeMax=.08f;
		protected int index=0;
		protected int state=0;//0-准备横消 1-横向展示 2-等待 3-横消 4-准备竖消 5-竖向展示 6-等待 7-竖消
		protected int leftStop;
		protected int rightStop;
		protected int leftStop1;
		protected int rightStop1;
		protected int leftStop2;
		protected int rightStop2;
		private int min=0;
		private int max=0;
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				// min is the row above and max is one past the row below, clipped to the board.
				// For row 0 both are 0 and 2, and the upper lane is skipped by the row>0 checks so
				// row 0 is not swept twice; for row 8, max-1 is 8 and the row<8 checks skip it.
				min=Math.max(0, row-1);
				max=Math.min(9, row+2);
				state=1;
				break;
			case 1:
				RemoveEvents.addEffect(GameMap.getScreenX(col), GameMap.me.getY()+GameMap.getY(row)+25, "hengbig"+(color-1));
				GSound.playSound("row.ogg");
				state=2;
				break;
			case 2:
				time+=delta;
				if(time>.4){
					state=3;
					time=0;
				}
				break;
			case 3:
				time +=delta;
				if(time >=timeMax){
					time =0;
					// The first tick hits the centre column in each lane. Later ticks step index
					// outward both ways, each lane and side stopping on its own once hit returns
					// 1.
					if( index==0){
						if(row>0)
						RemoveEvents.hit(min, col);//上行
						RemoveEvents.hit(row, col);//中行
						if(row<8)
						RemoveEvents.hit(max-1, col);//下行
					}else{
						if(row>0){
							if(leftStop!=1){
								leftStop=RemoveEvents.hit(min, col-index);
							}
							if(rightStop!=1){
								rightStop=RemoveEvents.hit(min, col+index);
							}
						}
						if(leftStop1!=1){
							leftStop1=RemoveEvents.hit(row, col-index);
						}
						if(rightStop1!=1){
							rightStop1=RemoveEvents.hit(row, col+index);
						}
						if(row<8){
							if(leftStop2!=1){
								leftStop2=RemoveEvents.hit(max-1, col-index);
							}
							if(rightStop2!=1){
								rightStop2=RemoveEvents.hit(max-1, col+index);
							}
						}
					}
					index++;
				}
				// Same stopping point as HEvent: the farther board edge along the row.
				if(index==Math.max(col+1, 9-col)){
					state=4;
				}
				break;
			case 4:
				// The vertical pass reuses the stop flags, timer and index, so all are cleared and
				// min and max now bound the columns.
				leftStop2=0;
				leftStop1=0;
				leftStop=0;
				rightStop2=0;
				rightStop1=0;
				rightStop=0;
				min=Math.max(0, col-1);
				max=Math.min(9, col+2);
				time=0;//reset
				index=0;
				state=5;
				break;
			case 5:
				RemoveEvents.addEffect(GameMap.me.getX()+GameMap.getX(col)+25, GameMap.getScreenY(row), "shubig"+(color-1));
				GSound.playSound("row.ogg");
				System.err.println("RemoveEvents.HVEvent.update():::::::::::::::bigShu"+color);
				state=6;
				break;
			case 6:
				time +=delta;
				if(time >.4f){
					state=7;
					time =0;
				}
				break;
			case 7:
				time+=delta;
				if(time >= timeMax){
					time=0;
					if( index==0){
						// Lanes are now columns: min is the one left of centre and max-1 the one
						// right of it, skipped at the board edges as in the horizontal pass.
						if(col>0){
							RemoveEvents.hit(row, min);//left
						}
						RemoveEvents.hit(row, col);//center
						if(col<8){
							RemoveEvents.hit(row, max-1);//right
						}
					}else{
						if(col>0){
							if(leftStop!=1)
								leftStop=RemoveEvents.hit(row-index, min);
							if(rightStop!=1)
								rightStop=RemoveEvents.hit(row+index, min);
						}
						
						
						if(leftStop1!=1)
							leftStop1=RemoveEvents.hit(row-index, col);
						
						if(rightStop1!=1)
							rightStop1=RemoveEvents.hit(row+index, col);
						
						if(col<8){
							if(leftStop2!=1)
								leftStop2=RemoveEvents.hit(row-index, max-1);
							if(rightStop2!=1)
								rightStop2=RemoveEvents.hit(row+index, max-1);
						}
					}
						
					index++;
				}
				if(index==Math.max(row+1, 9-row)){
					// Unlocks the 3x3 block around the centre, clipped to the board, as locked by
					// hvEvent.
					for(int i=-1;i<=1;i++){
						if(row+i<0)continue;
						if(row+i>=9)break;
						for(int j=-1;j<=1;j++){
							if(col+j<0)continue;
							if(col+j>=9)break;
							GameMap.unlockArea(row+i, col+j);
						}
					}
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}
		
	}
	/**
	 * State 0 draws a line from the source cell to each target and schedules each target to be
	 * bombed 1 s later. State 1 waits until every target has been bombed, then unlocks the locked
	 * cells; state 2 waits a further 1.2 s.
	 */
	public static class ColorClearEvent extends RemoveEvent{
		@Override
		public void reset() {
			lastX=0;
			lastY=0;
			time=0;
			tiles.clear();
			tile=null;
			colorTile =null;
			count=0;
		}
		int row;
		int col;
		Tile tile;
		private int state;
		private float time;
		private float timeMax;
		private Array<Tile> tiles=new Array<Tile>(0);
		int count;
		private float lastX;
		private float lastY;
		int color;
		int colorTile_row;
		int colorTile_col;
		Tile colorTile;
		{
			time=0;
			timeMax=1.2f;
		}
		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				
				// lastX and lastY never change, so every line starts at the source cell.
				lastX=GameMap.getX(col)+25;
				lastY=GameMap.getY(row)+25;
				for(Tile t:tiles){
					final CandyTile candyTile=(CandyTile) t;
					// count rises once per scheduled target and falls in that target's end
					// runnable, so it reaches zero only after all have been bombed.
					count++;
					float nextX=GameMap.getX(candyTile.col)+25;
					float nextY=GameMap.getY(candyTile.row)+25;
					float ex=GameMap.me.getX() + nextX;
					float ey=GameMap.me.getY() + nextY;
					RemoveEvents.addEffect(ex,ey, "dian");
					
					Actor line=XparticleGroup.getInstance("caihongxiao",GameRank.effectAtlas);
					// The angle is in degrees from the source to the target, and radiansToDegrees
					// converts radians. The line's x scale grows to distance/100 over .2 s, so two
					// points 150 apart give 1.5.
					float degrees = (float) Math.atan2(nextY-lastY , nextX-lastX) * MathUtils.radiansToDegrees;
					line.setRotation(degrees);
					float scaleMax = (float) Math.sqrt((nextY-lastY)*(nextY-lastY)+(nextX-lastX)*(nextX-lastX)) / 100;
					line.setScale(.4f,1f);
					// The line is placed at the midpoint between source and target in stage
					// coordinates.
					line.setPosition(GameMap.me.getX()+(lastX+nextX)/2, GameMap.me.getY()+(lastY+nextY)/2);
					GStage.addToLayer(GLayer.effect, line);
					GSound.playSound("colourline.ogg");
					Action lineEffect=Actions.scaleTo(scaleMax, 1f, .2f, Interpolation.linear);
					line.addAction(lineEffect);
					Action delay0=Actions.delay(1);
					final Action end=Actions.run(new Runnable() {
						
						@Override
						public void run() {
							candyTile.isMoving=false;
							count--;
							RemoveEvents.hitBomb(candyTile);
						}
					});
					// The delayed bomb runs as an action on the candy tile itself.
					candyTile.addAction(Actions.sequence(delay0,end));
				}
				state=1;
				break;
			case 1:
				// With no targets, count is already zero and the event moves on at the next
				// update.
				if(count==0){
					state=2;
					GameMap.unlockArea(row, col);
					// colorTile is null for the one-tile factory, so only the source cell is
					// unlocked then.
					if(colorTile!=null)
					GameMap.unlockArea(colorTile_row, colorTile_col);
				}
				break;
			case 2:
				time +=delta;
				if(time >=timeMax){
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}
		
	}
	/**
	 * Spins or rotates every collected tile, hits each once its actions end, and shows one effect
	 * at the source cell. It finishes after 3.5 s, when checkPaused is cleared.
	 */
	public static class ClearEvent extends RemoveEvent{
		@Override
		public void reset() {
			time =0;
			tiles.clear();
		}
		int row;
		int col;
		private float time;
		private float timeMax;
		Array<Tile> tiles=new Array<Tile>(0);
		{
			time =0;
			timeMax=3.5f;
		}

		@Override
		public boolean update(float delta) {
			if(!began){
				began=true;
				float x=GameMap.getX(col);
				float y=GameMap.getY(row);
				GSound.playSound("colourcolour.ogg");
				for(Tile t:tiles){
					// Candies with linkType above 0 and no tile at index 5 in their cell rotate,
					// wait a random 0 to 0.5 s, spin in toward the source and are then hit. Every
					// other tile only rotates before being hit.
					if(t instanceof CandyTile && ((CandyTile)t).linkType>0 && GameMap.getTile(5, t.row, t.col)==null){
						t.setZIndex(100);
						Action rotate=CustomActions.rotateTo(10, .8f, CustomActions.damp4);
						
						Action action0=Actions.delay(MathUtils.random(0.5f));
						Action action1=CustomActions.speedSpin(x, y,540, 200, Interpolation.pow2In);
						Action action2=Actions.run(new Runnable() {
							
							@Override
							public void run() {
								hit(t);
							}
						});
						
						t.addAction(Actions.sequence(rotate,action0,action1,action2));
					}else{
						Action rotate=CustomActions.rotateTo(10, .8f, CustomActions.damp4);
						Action action2=Actions.run(new Runnable() {
							
							@Override
							public void run() {
								hit(t);
							}
						});
						
						t.addAction(Actions.sequence(rotate,action2));
					}
				}
				float px=25;
				float py=25;
				float ex=GameMap.me.getX() + x+px;
				float ey=GameMap.me.getY() + y+py;
				 addEffect(ex, ey,"clear");
			}
			time+=delta;
			// Clears the checkPaused flag that clearEvent set.
			if(time>=timeMax){
				GameMap.checkPaused=false;
				return true;
			}
			return false;
		}
		
	}
	/**
	 * State 0 draws lines from the source to each same-colour base candy and converts each one 0.5
	 * s later. State 1 waits for all of them to stop moving and state 2 waits 0.5 s. State 3 hits
	 * the flagged candies one per 0.1 s, and state 4 unlocks both cells and waits 1 s.
	 */
	public static class LevelUpEvent extends RemoveEvent{
		@Override
		public void reset() {
			state=0;
			time =0;
			tiles.clear();
			tile=null;
			targetTile=null;
		}
		int row;
		int col;
		Tile tile;
		Tile targetTile;
		int target_row;
		int target_col;
		private int state;
		private float time;
		private float timeMax;
		private float lastX;
		private float lastY;
		Array<Tile> tiles=new Array<Tile>(0);
		{
			time =0;
			timeMax=1;
		}

		@Override
		public boolean update(float delta) {
			switch (state) {
			case 0:
				
				lastX=GameMap.getX(col)+25;
				lastY=GameMap.getY(row)+25;
				for(Tile t:tiles){
					final CandyTile candyTile=(CandyTile) t;
					// isMoving is set here and cleared once the tile's conversion has run, which
					// is what state 1 waits for.
					candyTile.isMoving=true;
					float nextX=GameMap.getX(candyTile.col)+25;
					float nextY=GameMap.getY(candyTile.row)+25;
					float ex=GameMap.me.getX() + nextX;
					float ey=GameMap.me.getY() + nextY;
					
					Actor line=XparticleGroup.getInstance("caihongxiao",GameRank.effectAtlas);
					float degrees = (float) Math.atan2(nextY-lastY , nextX-lastX) * MathUtils.radiansToDegrees;
					line.setRotation(degrees);
					float scaleMax = (float) Math.sqrt((nextY-lastY)*(nextY-lastY)+(nextX-lastX)*(nextX-lastX)) / 100;
					line.setScale(.4f,1f);
					line.setPosition(GameMap.me.getX()+(lastX+nextX)/2, GameMap.me.getY()+(lastY+nextY)/2);
					GStage.addToLayer(GLayer.effect, line);
					GSound.playSound("colourline.ogg");
					Action lineEffect=Actions.scaleTo(scaleMax, 1f, .2f, Interpolation.linear);
					line.addAction(lineEffect);
					
					Action action1=Actions.delay(.5f);
					Action action2=Actions.run(new Runnable() {
						
						@Override
						public void run() {
							// targetTile.type picks the conversion: 1 or 2 uses toSecond, 3 uses
							// toThird and 5 uses toBomb. Any other type converts nothing but still
							// clears isMoving.
							switch (targetTile.type) {
							case 1:
							case 2:
								HitListeners.toSecond(candyTile);
								break;
							case 3:
								HitListeners.toThird(candyTile);
								break;
							case 5:
								HitListeners.toBomb(candyTile);
								break;
							default:
								break;
							}
							candyTile.isMoving=false;
						}
					});
					
					candyTile.addAction(Actions.sequence(action1,action2));
				}
				state=1;
				break;
			case 1:
				// Waits on this event's own tiles rather than GameMap.isMoving.
				for(Tile t:tiles){
					if(t.isMoving){
						return false;
					}
				}
				state=2;
				break;
			case 2:
				time +=delta;
				if(time >=.5f){
					time =0;
					state=3;
				}
				break;
			case 3:
				// The same one-per-0.1 s bombFlag scan as BombEvent_UP's state 3, after which both
				// locked cells are unlocked.
				time +=delta;
				if(time <=.1f) return false;
				time =0;
				for(int i=0;i<9;i++){
					for(int j=0;j<9;j++){
						CandyTile candyTile = GameMap.getCandyTile(i, j);
						if(candyTile!=null && candyTile.bombFlag==true){
							if(!candyTile.isMoving)
								hit(candyTile);
							return false;
						}
					}
				}
				state=4;
				GameMap.unlockArea(row, col);
				GameMap.unlockArea(target_row, target_col);
				break;
			case 4:
				time+=delta;
				return time >=timeMax;
			default:
				break;
			}
			return false;
		}
		
	}
	/**
	 * On its first update it scores a matched group and may spawn a special tile from the run
	 * lengths at the centre tile. It then lasts 0.27 s.
	 */
	public static class LinkEvent extends RemoveEvent{

		@Override
		public void reset() {
			time =0;
			tiles.clear();
		}
		private CandyTile tile;
		private Array<CandyTile> tiles=new Array<CandyTile>(0);
		private int number;
		private float time;
		private float timeMax=.27f;
		{
			time =0;
		}
		@Override
		public boolean update(float delta){
			if(!began){
				began=true;
				// 中心块不是普通块时，随机另选一个普通块的位置生成新块
				int row=tile.row;
				int col=tile.col;
				int x=GameMap.getX(col);
				int y=GameMap.getY(row);
				int hLink=tile.hLink;
				int vLink=tile.vLink;
				int linkType=tile.linkType;
				if(tile.type!=0){
					Array<CandyTile> candidates=new Array<CandyTile>(0);
					// Candidates come from every entry except the first. If none has type 0, the
					// loop empties the list and the spawn stays at the centre's cell.
					candidates.addAll(tiles, 1, tiles.size-1);
					while(candidates.size>0){
						int next=MathUtils.random(0, candidates.size-1);
						if(candidates.get(next).type==0){
							row=candidates.get(next).row;
							col=candidates.get(next).col;
							break;
						}else{
							candidates.removeIndex(next);
						}
					}
				}
				
				// The base score is multiplied by the combo count before each tile's link value is
				// added, so base 60 at combo 2 becomes 120 first.
				number*=GameRank.comboNum;
				for(CandyTile t:tiles){
					number+=t.link(GameRank.comboNum);
				}
				
				// The order of tests decides the spawn: any run of 5 or more gives tile 54, then
				// runs of 3 or more both ways give the third tile, then 4 across or down give a
				// second tile. hLink 5 with vLink 3 gives 54, while hLink 4 with vLink 3 gives the
				// third tile.
				boolean isAdd=true;
				if(hLink>=5 || vLink>=5){
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					GameMap.addNewTile(54, 4, row, col);
					GSound.playSound("colourbomb.ogg");
				}else if(hLink>=3 && vLink>=3){
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					GameMap.addNewTile(HitListeners.getThirdTile(linkType),4, row, col);
					GSound.playSound("33bomb.ogg");
				}else if(hLink>=4){
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					GameMap.addNewTile(HitListeners.getSecondTileV(linkType),4, row, col);
					GSound.playSound("hengshubomb.ogg");
				}else if(vLink>=4){
					GameMap.getCandyTile(row, col).removeGridWithoutNotify();
					GameMap.addNewTile(HitListeners.getSecondTileH(linkType),4, row, col);
					GSound.playSound("hengshubomb.ogg");
				}else{
					isAdd=false;
				}
				// A plain match plays a combo sound capped at 6, so combo 9 plays "6.ogg".
				if(!isAdd) GSound.playSound(Math.min(6,GameRank.comboNum)+".ogg");
				// Scored at the centre tile's own cell even when the spawn moved elsewhere.
				GameRank.countScore(number, x, y);
			}
			time +=delta;
			return time >=timeMax;
		}
		
	}
	/**
	 * State 0 starts the opening animation and state 9 waits for it to finish. State 1 waits for
	 * the board to stop moving and then moves the animation three cells in rollDir. State 2 idles
	 * until the last move sets state 3, which hits every converted tile and ends the event.
	 */
	public static class RollEvent extends RemoveEvent{

		@Override
		public void reset() {
			state=0;
			animation=null;
			tilesArray.clear();
		}
		int row;
		int col;
		GSimpleAnimation animation;
		int rollDir;
		int state;
		Array<Tile> tilesArray=new Array<Tile>(0);
		@Override
		public boolean update(float delta){
			switch (state) {
			case 0:
				animation=GSimpleAnimation.getInstance("i008", "g_0", GameRank.animationAtlas);
				animation.setPosition(GameMap.getScreenX(col), GameMap.getScreenY(row));
				GStage.addToLayer(GLayer.effect, animation);
				
				state=9;
				break;
			case 1:
				if(!GameMap.isMoving()){
					// rollDir 0 and 1 give column offsets of -1 and +1; 2 and 3 give row offsets
					// of -1 and +1.
					int offx=0;
					int offy=0;
					if(rollDir<2){
						if(rollDir==0) offx=-1;
						else offx=1;
					}else{
						if(rollDir==2) offy=-1;
						else offy=1;
					}
					
					SequenceAction sequence=Actions.sequence();
					// Visits the start cell and two more, 0.5 s each. Each candy with id below 6
					// is converted to a second tile, with toSecondV when moving along the row and
					// toSecondH otherwise, and recorded. From col 7 with rollDir 1 the cells are
					// 7, 8 and 9; cell 9 is off the board and skipped.
					for(int i=0;i<=2;i++){
						final int tmpRow=row+offy*i;
						final int tmpCol=col+offx*i;
						CustomActions.GoToAction action=CustomActions.goTo(GameMap.getScreenX(tmpCol), GameMap.getScreenY(tmpRow) , .5f);
						action.setCompletionListener(new Runnable() {
							
							@Override
							public void run() {
								if(tmpRow>=0 && tmpRow<9 && tmpCol>=0 && tmpCol<9){
									CandyTile candyTile = GameMap.getCandyTile(tmpRow, tmpCol);
									if(candyTile != null && candyTile.id<6){
										if(rollDir<2){
											HitListeners.toSecondV(candyTile);
										}else{
											HitListeners.toSecondH(candyTile);
										}
										 tilesArray.add(candyTile);
									}
								}
							}
						});
						sequence.addAction(action);
					}
					sequence.addAction(Actions.run(new Runnable() {
						
						@Override
						public void run() {
							// Reached after the third step; FreeActor then releases the animation.
							state=3;
						}
					}));
					sequence.addAction(CustomActions.FreeActor());
					animation.addAction(sequence);
					state=2;
				}
				break;
			case 3:
				// Every tile converted during the roll is hit at once, and the event ends.
				for(Tile t:tilesArray){
					t.hit();
				}
				return true;
			case 9:
				if(animation.isFinished()){
					animation.changeAnimation("g_1");
					GSound.playSound("windmill.ogg");
					state=1;
				}
				break;
			default:
				break;
			}
			return false;
		}
		
	}
}
