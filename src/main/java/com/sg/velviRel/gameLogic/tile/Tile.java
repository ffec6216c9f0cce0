/*
 * Pooled scene2d actor for one board cell. init binds it to a slot in a grid array and loads an
 * image, particle or animation model from tile data. act drives a small animation state machine
 * (normal, awake, move, tip), and draw renders whichever model is set, centered in a 50-pixel
 * cell. The remove methods clear the grid slot and hand the tile back to its pool. Tiles should
 * come from getInstance and go back through free, because reset undoes what init and the stage
 * attached.
 */
package com.sg.velviRel.gameLogic.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.particle.XParticle;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.Releasable;
import com.sg.velviRel.gameLogic.base.TmxTile;
import com.sg.velviRel.gameLogic.define.AIs;
import com.sg.velviRel.gameLogic.define.HitListeners;

/**
 * Tile类型的actor<br>
 * 注意Tile类实现了自己的对象池，获取方法是getInstance，释放方法是free
 * 
 */
public class Tile extends Actor implements Pool.Poolable, Releasable {
	/** 方块类型，一字形 **/
	public static final int //
	TYPE_1 = 0,
	/** 方块类型，横置一字 */
	TYPE_H = 1,
	/** 方块类型，直立一字 */
	TYPE_V = 2,
	/** 方块类型，L型折线 */
	TYPE_TL = 3,
	/** 方块类型，半田字 */
	TYPE_DL = 4,
	/** 方块类型，田字 */
	TYPE_ZD = 5,
	/** 方块类型，摊鸡蛋 */
	TYPE_TG = 6,
	/** 石头 */
	TYPE_STONE = 7,
	/** 任务砖 */
	TYPE_TASK = 8,
	/** 冰晶 */
	TYPE_ICE = 9,
	/** 贴图tile */
	TYPE_TILE = 10,
	/** 特殊砖,移动过程掉出的块，要变 */
	TYPE_SP = 11,
	/** 随机砖 */
	TYPE_RANDOM = 12,
	/** Boss砖 */
	TYPE_BOSS = 13,
	/** 金币砖 **/
	TYPE_COIN = 14;

	/** 模型类型 图片 */
	public static final int M_IMAGE = 0;
	/** 模型类型 粒子 */
	public static final int M_PARTICLE = 1;
	/** 模型类型 动画 */
	public static final int M_ANIMATION = 2;

	/** 方块状态 普通 */
	public static final int ST_NORMAL = 0;
	/** 方块状态 觉醒 */
	public static final int ST_AWAKE = 1;
	/** 方块状态 移动 */
	public static final int ST_MOVE = 2;
	/** 方块状态 提示 */
	public static final int ST_TIP = 3;

	/**
	 * Scratch vector shared by every tile for stage-coordinate conversion; its value is only
	 * meaningful right after it is set.
	 */
	static final Vector2 tmpCoords = new Vector2();

	/**
	 * The pool of plain Tiles. getInstance takes from it; free returns each tile to its own class's
	 * pool, which calls reset(), so a freed tile is already off the stage.
	 */
	private static Pool<Tile> pool = Pools.get(Tile.class);

	/**
	 * Takes a tile from the pool and initializes it from the map tile's data; during init the tile
	 * writes itself into a[row][col].
	 */
	public static Tile getInstance(TmxTile t, Tile[][] a, int row, int col) {
		Tile tile = pool.obtain();
		tile.init(t, a, row, col);
		return tile;
	}

	public static Tile getInstance(Data.TileData data, Tile[][] a, int row, int col) {
		Tile tile = pool.obtain();
		tile.init(data, a, row, col);
		return tile;
	}

	/** 不能重复 **/
	public int id;
	/** 选后复制id的 **/
	public int copyID;
	/** false 没有选择 true 选择了 **/
	public boolean isHit;
	public int score;
	public int row;
	public int col;
	public boolean isMoving;
	public int type;
	public HitListener hitListener;
	public int iceHit;// 冰晶砖的消除次数
	/** 消失特效 **/
	public String disappear;
	/** 是否锁定不能移动，一般都是false **/
	public boolean isLocked;
	public boolean bombFlag;

	public int state;
	public AI ai;
	private float awakeTime;
	public TextureRegion region;
	ParticleEffectPool.PooledEffect particle;
	public GSimpleAnimation animation;
	int tipTime;
	public float delta;

	Tile[][] array;
	public Data.TileData data;

	public void init(TmxTile t, Tile[][] a, int row, int col) {
		init(t.getTileData(), a, row, col);
	}

	/**
	 * Fills the per-type fields from data and places the tile at cell (row, col), both in the
	 * array and on screen. A particle left over from earlier use is freed before the model fields
	 * are cleared, so calling init again without reset does not leak it. modelType0 selects one of
	 * region, particle or animation; any other value leaves all three null, so draw renders
	 * nothing.
	 */
	public void init(Data.TileData data, Tile[][] a, int row, int col) {
		this.data = data;
		array = a;
		setGrid(row, col);
		setPosition(GameMap.getX(col), GameMap.getY(row));
		id = data.id;
		type = data.type;
		hitListener = HitListeners.getHitListener(data.hit);
		ai = AIs.getAI(this, data.ai);
		score = data.score;
		iceHit = data.iceHit;
		disappear = data.disappear;
		if (particle != null)
			particle.free();
		region = null;
		particle = null;
		animation = null;
		switch (data.modelType0) {
		case M_IMAGE:
			if (data.modelName0 != null)
				region = GameRank.tileAtlas.findRegion(data.modelName0[0]);
			break;
		case M_PARTICLE:
			particle = XParticle.getInstance(data.modelName0[0], GameRank.effectAtlas).getEffect();
			break;
		case M_ANIMATION:
			animation = GSimpleAnimation.getInstance(data.modelName0[1], data.modelName0[0], GameRank.animationAtlas);
			break;
		}

		// MathUtils.random(int, int) includes both ends, so the first idle awakening comes after 3
		// to 18 seconds of act time.
		awakeTime = MathUtils.random(3, 18);
	}

	/**
	 * Only the new slot is written; the old cell still points at this tile, so a caller moving it
	 * must clear that slot itself.
	 */
	public void setGrid(int row, int col) {
		this.row = row;
		this.col = col;
		array[row][col] = this;
	}

	/**
	 * Notifies the rank logic before clearing the slot and sets checkFall so the map looks for
	 * falling tiles, then pools the tile; the tile must not be used after this call.
	 */
	public void removeGrid() {
		GameRank.hitNotify(this);
		GameMap.checkFall = true;
		array[row][col] = null;
		free();
	}

	/** 缩放消失完成后再remove **/
	public void delayRemoveGrid() {
		// isMoving makes act skip the animation state machine while the tile shrinks, but the
		// scale action still runs because act calls super.act first.
		isMoving = true;
		GameRank.hitNotify(this);
		Action scale = Actions.scaleTo(0, 0, TIME_DISAPPEAR);
		Action disappear = new Action() {

			@Override
			public boolean act(float delta) {
				// hitNotify already ran above, so the non-notifying removal is used here to avoid
				// notifying twice.
				removeGridWithoutNotify();
				return true;
			}
		};
		addAction(Actions.sequence(scale, disappear));
	}

	public void removeGridWithoutNotify() {
		GameMap.checkFall = true;
		array[row][col] = null;
		free();
	}

	/**
	 * Returns 0 and shows nothing for a tile without a hit listener. Otherwise it spawns the
	 * disappear effect, lets the listener react and returns this tile's score.
	 */
	public int hit() {
		if (hitListener == null) {
			return 0;
		} else {
			addDisappearEffect();
			hitListener.hit(this);
			return score;
		}
	}

	public int hit33() {

		return hit();

	}

	private void addDisappearEffect() {
		if (disappear != null) {
			Actor actor = XparticleActor.getInstance(disappear, GameRank.effectAtlas);
			// Converts the tile's local origin to stage coordinates; adding 25 centers the effect
			// on the 50-pixel cell.
			localToStageCoordinates(tmpCoords.set(0, 0));
			actor.setPosition(tmpCoords.x + 25f, tmpCoords.y + 25f);
			GStage.addToLayer(GLayer.effect, actor);
		}
	}

	public void runAI() {
		if (ai != null)
			ai.run(this);
	}

	/**
	 * Plays the tip animation from modelName2; a tipTime of 3 makes act play it three times in all
	 * before returning to idle. Tiles without an animation ignore the call.
	 */
	public void showTip() {
		if (animation != null) {
			tipTime = 3;
			state = ST_TIP;
			animation.changeAnimation(data.modelName2[1], data.modelName2[0]);
		}

	}

	public void awake() {
		if (animation != null) {
			state = ST_AWAKE;
			animation.changeAnimation(data.modelName1[1], data.modelName1[0]);
		}
	}

	/**
	 * Returns to the idle animation from modelName0; random tiles keep their current animation
	 * because act does not drive them.
	 */
	public void stop() {
		state = ST_NORMAL;
		if (animation != null && data.type != TYPE_RANDOM) {
			animation.changeAnimation(data.modelName0[1], data.modelName0[0]);
		}
	}

	/** tileName长度大于1时返回对应贴图，否则返回null */
	public TextureRegion getRegion() {
		return data.tileName.length() > 1 ? GameRank.tileAtlas.findRegion(data.tileName) : null;
	}

	public void move(String modelName1) {

		// Only a tile whose data id is 47 switches to the move state here; for any other id the
		// call does nothing.
		if (data.id == 47) {
			state = ST_MOVE;
			animation.changeAnimation(data.modelName0[1], modelName1);
			isMoving = true;
		}

	}

	/**
	 * Starts this tile's move animation and asks targetTile to play die through move(String),
	 * which only takes effect for the id checked there; this tile's animation must be non-null.
	 */
	public void move(String modelName1, Tile targetTile, String die) {
		targetTile.move(die);
		state = ST_MOVE;
		animation.changeAnimation(data.modelName0[1], modelName1);
		isMoving = true;
		GSound.playSound("monstereat.ogg");

	}

	@Override
	public void act(float delta) {
		// Actions run before the early return, so scaling and sequences keep advancing while a
		// tile is moving outside the move state.
		super.act(delta);
		this.delta = delta;
		if (isMoving && state != ST_MOVE) {

			return;
		}

		// 随机砖不在此处播放和切换动画
		if (animation != null && data.type != TYPE_RANDOM)
			switch (state) {
			// Idle: counts awakeTime down and, when it runs out, rolls a new value and plays the
			// awake animation once.
			case ST_NORMAL:
				animation.act(delta);
				awakeTime -= delta;
				if (awakeTime <= 0) {
					awakeTime = MathUtils.random(3, 18);
					awake();
				}
				break;
			case ST_AWAKE:
				animation.act(delta);
				if (animation.isFinished())
					stop();
				break;
			// isFinished is checked before act, so the finished move animation is replaced by the
			// idle one, and isMoving is cleared, on the frame after it ends.
			case ST_MOVE:
				if (animation.isFinished()) {
					stop();
					isMoving = false;
				}
				animation.act(delta);
				break;
			// Each finish decrements tipTime: starting at 3, the player is reset at 2 and at 1 and
			// the tile stops at 0, which gives three plays.
			case ST_TIP:
				animation.act(delta);
				if (animation.isFinished()) {
					if (--tipTime > 0)
						animation.getPlayer().reset();
					else
						stop();
				}
				break;
			}

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		if (region != null) {
			// Origin 25,25 inside a 50x50 draw box makes scaling and rotation pivot on the cell
			// center.
			batch.draw(region, getX(), getY(), 25f, 25f, 50f, 50f,
					getScaleX(), getScaleY(), getRotation());
		}
		if (particle != null) {
			particle.setPosition(getX() + 25f, getY() + 25f);
			// The particle advances by the delta stored in act, and the delta is then zeroed, so
			// extra draws in the same frame do not speed the effect up.
			particle.draw(batch, delta);
			delta = 0;
		}

		if (animation != null) {
			animation.setPosition(getX() + 25f, getY() + 25f);
			animation.setScale(getScaleX(), getScaleY());
			animation.setRotation(getRotation());
			animation.draw(batch, parentAlpha);
		}

	}

	@Override
	public void reset() {
		// Runs when the pool takes the tile back. It detaches the tile from the stage, drops
		// actions and listeners, and releases the pooled particle and animation. row, col, id and
		// score are left as they are; the next init overwrites them.
		remove();
		clear();
		setVisible(true);
		setScale(1);
		isMoving = false;
		ai = null;
		hitListener = null;
		isHit = false;
		copyID = 0;

		if (particle != null)
			particle.free();
		if (animation != null)
			animation.free();
		region = null;
		particle = null;
		animation = null;
		isLocked = false;
		bombFlag = false;
		state = ST_NORMAL;
	}

	@Override
	public void free() {
		// Pools.free looks up the pool by runtime class, so a TransTile returns to its own pool.
		Pools.free(this);
	}

	public static final float TIME_STEP = 0.12F;
	public static final float TIME_DISAPPEAR = 0.1F;
	public static final float HV_TIME_STEP = 0.08F;

	public static interface AI {
		void run(Tile tile);
	}

	public static interface HitListener {
		void hit(Tile tile);
	}

}
