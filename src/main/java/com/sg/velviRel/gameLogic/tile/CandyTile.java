/*
 * Models a matchable board piece that is pooled, moved between grid cells with animated actions,
 * and scored when cleared. The game calls link, bomb, hit or hit33 depending on how the piece is
 * cleared. Each one first lets a frame at the same cell absorb the hit; otherwise it breaks the
 * ice under the piece and adds that score. moveTo, beSwapped and beResume change the grid position
 * at once while a GoTo action animates the actor. isMoving stays set until the animation ends, and
 * any clear attempted in that time returns 0. lastRow and lastCol keep the previous cell so a move
 * can be undone.
 */
package com.sg.velviRel.gameLogic.tile;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sg.velviRel.core.particle.XParticle;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TmxTile;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.HitListeners;

public class CandyTile extends Tile {
	private static Pool<CandyTile> pool = Pools.get(CandyTile.class);
	/**
	 * Shared selection effect, drawn behind whichever piece is selected; it must be set before any
	 * piece is selected.
	 */
	public static ParticleEffectPool.PooledEffect select;

	/**
	 * Countdown particle owned by this piece; init and reset free it back to its pool before
	 * dropping it.
	 */
	private ParticleEffectPool.PooledEffect dlParticle ;
	public boolean checked;// 是否被消除检测过
	public boolean isFalling;
	public int hLink,vLink; // 横向纵向连接
	public int swap ;
	public int lastRow,lastCol;
	public int linkType = 0;//0 无连接类型
	public int time;//倒计时
	public boolean  isFruit;// 是否是水果

	public boolean  hasTime;// 时间图标

	private boolean isSelected;

	public  static Tile getInstance(Data.TileData data,Tile [][] tiles,int row ,int col ){
		return getInstance_3( data, tiles, row, col );
	}
	
	public static Tile getInstance(TmxTile tmxTile,Tile [][] tiles,int row ,int col ){
		return getInstance_2( tmxTile, tiles, row, col );
	}
	
	public static CandyTile getInstance_2(TmxTile tmxTile,Tile [][] array, int row ,int col){ 
		CandyTile tile =  pool.obtain();
		tile.init(tmxTile, array, row, col);
		return tile;
	}
	
	public static CandyTile getInstance_3(Data.TileData data,Tile [][] array, int row ,int col){ 
		CandyTile tile =  pool.obtain();
		tile.init(data, array, row, col);
		return tile;
	}

	@Override
	public void init(TmxTile tmxTile,Tile[][]array,int row , int col){
		super.init(tmxTile,array,row,col);
		this.lastRow = row;
		this.lastCol = col;
	}

	@Override
	public void init(Data.TileData data,Tile [][] array,int row , int col){
		super.init(data,array,row,col);
		// Frees the particle from a previous use when a pooled piece is initialised again.
		if(dlParticle!= null) dlParticle.free();
		dlParticle = null;
		switch (data.type) {
			case 4:
				// When GameMap.dl is null, a type 4 piece keeps its current time and gets no
				// particle.
				if(GameMap.dl != null){
					time = GameMap.dl[2];
					dlParticle = XParticle.getInstance("zddjs",GameRank.effectAtlas).getEffect();
					System.out.println("time  " + time);
				}
				break;
			case 8:
				isFruit = true;
				break;
		}
		linkType = data.color;
		this.swap = data.swap;
		this.checked = false;
		isSelected = false;
	}

	public void setTime(){
		hasTime = true;
		// The region is only drawn while hasTime is true.
		timeRegion = GameRank.tileAtlas.findRegion("time");
	}

	private TextureRegion timeRegion;

	public int link(int iceCombo){
		isLocked = false;
		if(!isMoving){// 锁住不能消除
			// While a frame exists at this cell, the frame takes the hit and the piece stays.
			// Resetting checked lets the next match scan try it again, and this call returns 0.
			Tile frame = GameMap.getTile(5, row, col);//  某些块要被消除多次[
			if(frame != null){
				frame.hit();
				checked = false;//能再次被消除
			}else{
				// The returned score counts only the type 4 bonus and the ice; the result of
				// super.hit() is not added. With ice.hit() returning 20 and iceCombo 3, the ice
				// adds 60.
				int score = 0;
				if(type == 4){
					score += this.score; // 倒计时象素加到总象素中 zddjs
				}
				// Pieces with id 52 skip both the ice and the hits on the four orthogonal
				// neighbours.
				if(id != 52){//非大转换皮肤需要要清除
					Tile ice = GameMap.getTile(1, row, col);
					if (ice != null) {
						score += ice.hit()* iceCombo;
					}
					HitListeners.hitBlock(row - 1, col);
					HitListeners.hitBlock(row + 1, col);
					HitListeners.hitBlock(row, col - 1);
					HitListeners.hitBlock(row,col + 1);
				}
				super.hit();
				return score;
			}
		}
		return 0;
	}
	/**
	 * Unlike link, a framed cell returns the frame's hit result. Ice adds its plain score with no
	 * combo multiplier, and the piece's own hit score is added.
	 */
	public int bomb( ) {
		isLocked = false;
		if(isMoving) return 0 ;
		Tile frame = GameMap.getTile(5, row, col);//  某些块要被消除多次[)
		if(frame != null){
			int result = frame.hit(); 					//在第一次被炸中时，要炸一次框，不管是否中弹 frame 的作用是是否让块掉落！！
			checked = false; //能再次被消除
			return result;
		}else{
			// 非大转换皮肤需要要清除
			int score = 0 ;
			if(id != 52){
				Tile ice = GameMap.getTile(1, row, col);
				if(ice != null){
					ice.hit();
					score += ice.score;
				}
				HitListeners.hitBlock(row - 1, col);
				HitListeners.hitBlock(row + 1, col);
				HitListeners.hitBlock(row, col - 1);
				HitListeners.hitBlock(row,col + 1);
			}
			score += super.hit();
			return  score;
		}
	}

	@Override
	public int hit(){
		// A piece already hit scores nothing a second time, and unlike bomb this path never hits
		// neighbours.
		if(isHit) return 0;
		isLocked = false;
		if(isMoving) return 0 ;

		Tile frame = GameMap.getTile(5, row, col);//  某些块要被消除多次[)
		if(frame != null){
			int result = frame.hit(); //在第一次被炸中时，要炸一次框，不管是否中弹 frame 的作用是是否让块掉落！！
			checked = false; //能再次被消除
			return result;
		}else{
			int score = 0 ;
			Tile ice = GameMap.getTile(1, row, col);
			// Ice is broken only when iceHit is 1.
			if(iceHit == 1 && ice != null){
				ice.hit();
				score += ice.score;
			}
			score += super.hit();
			return score;
		}
	}
	/**
	 * 主要是加分输出
	 */
	public void hitIce() {
		// Reports the ice score at this cell's screen position right away instead of returning it.
		Tile ice = GameMap.getTile(1, row, col);
		if(iceHit == 1 && ice != null){
			int score = ice.hit();
			GameRank.countFixedScore(score, GameMap.getX(col), GameMap.getY(row));
		}
	}

	@Override
	public int hit33(){
		if(isHit) return 0;
		isLocked = false;
		if(isMoving) return 0 ;
		Tile frame = GameMap.getTile(5, row, col);//  某些块要被消除多次[)
		if(frame != null){
			frame.hit();
			checked = false; //能再次被消除
			return 0;
		}else{
			int score = 0 ;
			// Types 4 and 14 add their own score; the result of super.hit33() is not counted.
			if (type == 4 || type == 14) {
				score += this.score; // 倒计时象素加到总象素中 zddjs
			}
			Tile ice = GameMap.getTile(1, row, col);
			if(iceHit == 1 && ice != null){
				ice.hit();
				score += ice.score;
			}
			super.hit33();
			return score;
		}
	}

	
	
	/*================== 选中===================*/
	public void select(boolean selected) {
		// A repeated select(true) returns before adding another scale action. Deselecting only
		// clears the flag; reset sets the scale back to 1.
		if(this.isSelected &&  selected) return;
		this.isSelected = selected;
		if(selected){
			addAction(CustomActions.scaleTo(1.1f, 1.1f, 0.3f,CustomActions.parabola));//抛物线
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(isSelected){
			select.setPosition(getX() + 25,getY() + 25);
			// The effect advances by the accumulated delta, which is then zeroed so the same time
			// is not applied twice.
			select.draw(batch, delta);
			delta = 0;
		}
		super.draw(batch, parentAlpha);
		if(type == 4 && time >=0){
			// Two-digit counts start 12 pixels further left than single digits.
			int add = time > 9 ? 18 : 30;
			GameRank.timeNum.setPosition(getX() + add, getY() + 28);
			GameRank.timeNum.setNum(time);
			GameRank.timeNum.draw(batch, parentAlpha);
			// The countdown particle shows only for counts 3 down to 0.
			if(time < 4 && dlParticle != null){
				dlParticle.setPosition(getX() + 25,getY() + 25);
				dlParticle.draw(batch, delta);
				delta = 0;
			}
		}
		if(hasTime)
			batch.draw(timeRegion,getX(),getY());
		
	}
	
	/**
	 * 水果下落
	 */
	public void fallOut() {
		// While the piece is already moving, repeat calls do nothing.
		if(!isMoving){
			isMoving = true;
			Action moveTo = Actions.moveTo(GameMap.getX(col), GameMap.getY(row + 1), 0.12f);
			Action action = Actions.run(new Runnable() {
				@Override
				public void run() {
					// The fixed 10000 points are awarded only after the drop animation ends, just
					// before the piece leaves the grid.
					GameRank.countFixedScore(10000, getX(), getY());
					removeGrid();
				}
			});
			addAction(Actions.sequence(moveTo,action));
			GSound.playSound("fruit.ogg");
		}
	}

	
	public void moveTo(int row, int col) {
		moveTo(row, col, 0.12f);
	}
	
	public void moveTo(int row, int col,float duration) {
		isMoving = true;
		checked = false; //能再次被消除
		// 保存上次位置
		lastRow = this.row;
		lastCol = this.col;
		// Clears the old cell before setGrid moves the piece, so it is not left behind in array.
		array[lastRow][lastCol] = null;

		setGrid(row, col);
		CustomActions.GoToAction goTo = CustomActions.goTo(GameMap.getX(col), GameMap.getY(row), duration);
		goTo.setCompletionListener(new Runnable() {
			@Override
			public void run() {
				isMoving = false;
			}
		});
		addAction(goTo);
	}

	public void beSwapped(int row, int col){
		stop();
		isMoving = true;
		checked = false; //能再次被消除
		// 保存上次位置
		lastRow = this.row;
		lastCol = this.col;
		// With GameMap.isMove set, the move lasts four times as long (0.48 s) and starts after a
		// 0.3 s delay.
		float time = 0.12f ;
		if (GameMap.isMove) {
			time *= 4;
		}
		CustomActions.GoToAction goTo = CustomActions.goTo(GameMap.getX(col), GameMap.getY(row), time);
		goTo.setCompletionListener(new Runnable() {
			@Override
			public void run() {
				isMoving = false;
			}
		});
		// The swap effect is centred 25 pixels into the target cell and added to the background
		// effect group.
		XparticleActor xa = XparticleActor.getInstance("jiaohuanclone",GameRank.effectAtlas);
		xa.setPosition(GameMap.getX(col)+25, GameMap.getY(row)+25);
		GameMap.bgEffect.addActor(xa);
		if(GameMap.isMove){
			addAction(Actions.sequence(Actions.delay(0.3f),goTo));
		}else{
			addAction(goTo);
		}
		// Unlike moveTo, this leaves the old array cell as it is; the grid position changes at
		// once while the animation still runs.
		setGrid(row, col);
	}

	public void beResume() {//恢复位置
		isMoving = true;
		// Returns to the cell saved by the last moveTo or beSwapped.
		setGrid(lastRow, lastCol);
		CustomActions.GoToAction goTo = CustomActions.goTo(GameMap.getX(col), GameMap.getY(row), 0.12f);
		goTo.setCompletionListener(new Runnable() {
			@Override
			public void run() {
				isMoving = false;
			}
		});
		addAction(goTo);
	}

	@Override
	public void reset() {
		// checked and isSelected are not touched here; init(Data.TileData) resets them.
		super.reset();
		this.swap = 0 ;
		if(dlParticle != null){
			dlParticle.free();
		}
		dlParticle = null;
		this.isFalling = false;
		this.hLink = 0;
		this.vLink = 0;
		this.linkType = 0;//0 无连接类型
		this.time = 0;//倒计时
		this.isFruit = false;
		this.hasTime = false;
		this.setScale(1f);
	}

	@Override
	public void free() {
		pool.free(this);
	}

	@Override
	public String toString() {
		return "[row :"+row + ", col: " + col +"]";
	}



	
}
