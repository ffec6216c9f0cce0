/*
 * Runs a 9×9 match-three board as a scene2d Group: load reads a TMX map into seven tile layers
 * kept in the static tiles array, with one child Group per layer, fillTile tops up empty cells
 * without ready-made runs, initDrop builds the spawn pools and init wires touch input. Each frame
 * act drives a state machine where a swap leads to check, in which fruits exit, candies fall,
 * teleport, slide and spawn and runs become remove events, then checkEnd picks the next move, a
 * reshuffle, a bonus phase or the level end. Most state is static, and me points at the latest
 * map.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntArray;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.script.GEvent_Tree;
import com.sg.velviRel.core.transitions.GTransitionFade;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.animation.BossAnimation;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TmxLoader;
import com.sg.velviRel.gameLogic.base.TmxTile;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.RemoveEvents;
import com.sg.velviRel.gameLogic.define.SwapListeners;
import com.sg.velviRel.gameLogic.define.UseSound;
import com.sg.velviRel.gameLogic.tile.AutoTile;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.tile.FlagTile;
import com.sg.velviRel.gameLogic.tile.Tile;
import com.sg.velviRel.gameLogic.tile.TransTile;
import com.sg.velviRel.gameLogic.ui.AddStepUI;
import com.sg.velviRel.gameLogic.ui.ChallengeStart;
import com.sg.velviRel.gameLogic.ui.ChallengeVictoryUI;
import com.sg.velviRel.gameLogic.ui.StartUI;
import com.sg.velviRel.gameLogic.ui.TaskFailed;

import java.util.ArrayList;

public class GameMap extends Group implements Disposable
{
	
	/**
	 * Layer indices into tiles and groups; MAP_LEVEL is the layer count. Draw order does not
	 * follow these numbers, because load adds each layer's Group in the order the layers appear in
	 * the map file.
	 */
	public static final int LEV_TILE = 0;
	public static final int LEV_ICE = 1;
	public static final int LEV_TRANS = 2;
	public static final int LEV_BLOCK = 3;
	public static final int LEV_CANDY = 4;
	public static final int LEV_FRAME = 5;
	public static final int LEV_START = 6;
	public static final int MAP_LEVEL = 7;

	/**
	 * Board size in cells and cell size in pixels; getX and getY turn a column or row into a local
	 * pixel offset, e.g. column 3 gives 150.
	 */
	public static final int MAP_WIDTH = 9;
	public static final int MAP_HEIGHT = 9;
	public static final int tileW = 50;
	public static final int tileH = 50;

	/**
	 * Pending removal effects; the check state updates them each frame and frees and drops each
	 * one whose update returns true, and the board only settles once this list is empty.
	 */
	private static Array<RemoveEvents.RemoveEvent> removeEvents = new Array<RemoveEvents.RemoveEvent>(0);
    /**
     * Flat groups of four ints from the map's "sp" property: candy id, minimum count kept on the
     * board (getNecessaryCandy), maximum count (candyNumIsMax) and spawn weight (initDrop).
     */
    public static IntArray spCandy = new IntArray();	// 存放读取地图中的key值
    /**
     * Flat groups of four ints from the map's "fruit" property; initDrop copies each group into a
     * row of fruits.
     */
    public static IntArray fruit = new IntArray();
	/**
	 * Parallel to candyChance, index for index; initDrop refills both. With 5 colours each base
	 * candy gets 1000 / 5 = 200; with 6 colours integer division gives 166 each.
	 */
	static IntArray candyPool = new IntArray(); // 决定出现糖果的种类.
	static IntArray candyChance = new IntArray(); // 和糖果等长, 就是糖果出现的几率

	/**
	 * Each selected tool drops again after a random 15 to 20 more counted steps.
	 */
	public static final int TOOL_DROP_MIN = 15;
	public static final int TOOL_DROP_MAX = 20;
	
	/**
	 * On timed levels a clock is put on a newly spawned base candy every 3 to 5 counted steps;
	 * timeDropCount is the step count at which the next clock is due.
	 */
	public static final int TIME_DROP_MIN = 3;
	public static final int TIME_DROP_MAX = 5;
	private static int timeDropCount;
	private static final int CANDY_CHANCE_BASE = 1000;
	
	/**
	 * Set by the constructor; static helpers such as getScreenX, getScreenY and gameLoss read the
	 * latest map through it.
	 */
	public static GameMap me;
	/**
	 * Indexed [layer][row][col]; null means the cell is empty on that layer. Being static, it
	 * outlives a map and is cleared by initTiles.
	 */
	public static Tile[][][] tiles = new Tile[MAP_LEVEL][MAP_HEIGHT][MAP_WIDTH];
	public static Group[] groups = new Group[MAP_LEVEL];
	public static Group bgEffect = new Group();	// 放置消除效果
	/**
	 * Set by swap and consumed by countStep, so a player swap is counted once, at the first match
	 * it leads to.
	 */
	public static boolean moved;
	private Array<CandyTile> tmpTile = new Array<CandyTile>(0);
	/** 糖果是否可以移动 **/
	public static boolean checkFall = false;
	/**
	 * One row of six ints per fruit type: id, minimum on board, maximum on board, step interval,
	 * spawn counter starting at 1, and the cap on that counter, which starts at 1 and is reset by
	 * modifySpCandy.
	 */
	static int[][] fruits;
	public static boolean checkPaused;
	public static GameMap.State state = State.ready;
	/**
	 * When set, swap plays a moving animation and the swap state accepts the swap even without a
	 * match, while countStep and checkBomb neither count the step nor tick bomb countdowns.
	 */
	public static boolean isMove = false;
	/**
	 * Set by countStep after a counted move matched; the checkEnd state then plays the combo
	 * effect, lets chocolate spread and goes through ai back to check.
	 */
	public static boolean newStep;
	/**
	 * When set, the next checkCopy clears it and skips one chocolate spread.
	 */
	public static boolean chocolateDie;
	/**
	 * Set once the level is won; isCtrl then refuses input for the rest of the bonus sequence.
	 */
	public static boolean isBonusTime;
	public TiledMap map;
	/** 最大的宽度 */
	public int maxWidth;
	/** 教学关卡 */
	public static boolean teach;
	/**
	 * Tool ids chosen for this level; initDrop consumes each through Global.itemUse and schedules
	 * it in toolDrop.
	 */
	public static int[] item;
	
	/**
	 * Seconds spent in the stop state; past 5 the tiles in tipTiles show their hint, and hideTip
	 * and the checkEnd state reset it.
	 */
	public float tipCount;
	public InputListener listener;
	/**
	 * Cell of the last touchDown; drags swap from this cell.
	 */
	int src_row = -1;
	int src_col = -1;
	/**
	 * Candy picked by a first tap; a tap on an orthogonal neighbour then swaps the two.
	 */
	private CandyTile selectTile;

	/**
	 * Filled together by resetStart: the candies to shuffle and, at the same indices, the cells
	 * they occupy; resetEnd deals the candies back onto these cells.
	 */
	private Array<CandyTile> tileArray = new Array<CandyTile>(0);
	private Array<int[]> position = new Array<int[]>(0);

	/**
	 * Scratch copy of the board's link types for canLink and isLinkExist(row, col); -1 marks an
	 * empty or frozen cell. Swaps are tried here rather than on real tiles.
	 */
	private int[][] colors = new int[MAP_HEIGHT][MAP_WIDTH];
	/**
	 * Hint tiles, filled as a side effect of canLink through isLinkExist(row, col).
	 */
	public ArrayList<Tile> tipTiles = new ArrayList<Tile>(3);
	public static boolean checkBomb;
	/**
	 * Parsed from the map's "dl" property; its presence makes a bomb level. dl[0] is the minimum
	 * and dl[1] the maximum number of candies with ids 24 to 29 on the board, and dl[3] is their
	 * total spawn weight split across colours.
	 */
	public static int[] dl;
	/**
	 * The two candies of the latest swap, kept for checkSwap and the swap state.
	 */
	private static CandyTile src, target;
	/**
	 * Candy ids 24 to 29, one per colour, counted against the dl limits.
	 */
	private static int[] dls = new int[] { 24, 25, 26, 27, 28, 29 };
	/**
	 * Indexed [row][col]; a locked cell stops falling, sliding, teleporting and spawning into or
	 * out of it.
	 */
	private static boolean[][] lockArea = new boolean[MAP_WIDTH][MAP_HEIGHT];
	/**
	 * Candy ids from the map's "tutorialTile" property; getNewCandyID hands them out in order
	 * before any other spawn rule.
	 */
	private static IntArray tutorialTile = new IntArray();
	private Array<CandyTile> linkTiles = new Array<CandyTile>(0);
	/**
	 * Progress through the end of a finished level: 0 while playing, 1 after bonusTime1, 2 after
	 * the step bonus, 3 once no bonus candy remains; the checkEnd state maps it to the next state.
	 */
	private int finishStep;
	/**
	 * Chocolate blocks (block tiles with copyID above 0), rebuilt by checkCopy in ascending copyID
	 * order.
	 */
	Array<Tile> chocolates = new Array<Tile>(0);
	public static final int TASK_DOING = 0;
	public static final int TASK_SUCCESS = 1;
	public static final int TASK_FAIL = 2;
	/**
	 * Candies of type 4 found by findBomb; each carries its countdown in time.
	 */
	Array<CandyTile> bombTiles = new Array<CandyTile>(5);
	private boolean isBombRank;
	
	/** 通关boss */
	private int row;
	/**
	 * Cell of the boss, read with row from the map's "boss" property.
	 */
	private int col;
	public BossAnimation bossAnimation;
	private TextureAtlas bossAtlas;
	/**
	 * Timer shared by the waits in the stop state so the bonus banner does not overlap a combo or
	 * boss effect.
	 */
	private float bonusCheckTime;
	
	/**
	 * States with no case in act (bonusTime, c4, gameOver) leave the board idle until a callback
	 * or dialog changes the state.
	 */
	public enum State
	{
		checkEnd,
		ready,
		stop,
		check,
		fall,
		out,
		resume,
		ai,
		c4,
		swap,
		resetStart,
		resetEnd,
		bonusTime,
		bonusTime1,
		bonusTime2,
		bonusTime3,
		gameOver
	}

	/**
	 * 根据当前地图上的数量修改水果的出现上限
	 */
	public static void modifySpCandy(int id, int max)
	{
		if (fruits == null)
		{
			return;
		}
		for (int i = 0; i < fruits.length; i++)
		{
			if (fruits[i][0] == id)
			{
				fruits[i][5] = max - getCandyNums(id);
				System.out.println("max  " + max);
				return;
			}
		}
	}

	public static int getX(int col)
	{
		return col * tileW;
	}
	
	public static int getY(int row)
	{
		return row * tileH;
	}
	
	/**
	 * Adds the map's own position and half a tile to the cell offset, giving the cell centre in
	 * the parent's coordinates, e.g. column 2 with the map at x 15 gives 100 + 15 + 25 = 140.
	 */
	public static float getScreenX(int col)
	{
		return getX(col) + me.getX() + tileW / 2f;
	}
	
	public static float getScreenY(int row)
	{
		return getY(row) + me.getY() + tileH / 2f;
	}

	/**
	 * Order matters: initTiles must clear the static arrays before load fills them, fillTile needs
	 * the loaded tiles, initDrop needs dl, sp and fruit parsed by load and swaps candies placed by
	 * fillTile for tools, and init resets the flags last.
	 */
	public GameMap(String mapName)
	{
		me = this;
		setTransform(false);
		initTiles();
		load(mapName); // 加载地图，并生成瓦片
		fillTile(); // 在读取的过程中填充
		initDrop();
		init(); // 注册监听器
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------
	//
	// 方法
	//
	// ---------------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void act(float delta)
	{
		// Actions run first, so candy movement flags are up to date before the state logic reads
		// them.
		super.act(delta);

		switch (state)
		{
		// Reached when a check pass has settled; decides whether play goes on, the board is
		// reshuffled or the end sequence advances.
		case checkEnd:
			if (newStep)
			{
				if (GameRank.comboNum > 2)
				{
					// Combo 3 gives index 1 ("good", combo1.ogg); combo 11 or more gives index 5
					// ("unbelievable").
					int index = Math.min(5, (GameRank.comboNum - 1) / 2);
					GSound.playSound("combo" + index + ".ogg");
					String[] effectName = { "good", "great", "amazing", "excellent",
							"unbelievable" };
					Actor effect = XparticleActor.getInstance(
							effectName[index - 1], GameRank.effectAtlas);
					effect.setPosition(240, 424);
					GStage.addToLayer(GLayer.effect, effect);
				}
				newStep = false;
				checkCopy();
				setState(State.ai);
				break;
			}
			else
			{
				// Only during play: when no swap makes a run and no special pair can be swapped,
				// the board is reshuffled.
				if (finishStep == TASK_DOING && checkReset())
				{
					resetStart();
					setState(State.resetStart);
					System.out.println("reset  !!! ");
					break;
				}
			}
			// 0 means still playing; 1 and 2 move the end sequence on; 3 decides the result.
			switch (finishStep)
			{
			case 0:
				setState(State.stop);
				break;
			case 1:
				setState(State.bonusTime2);
				break;
			case 2:
				setState(State.bonusTime3);
				break;
			case 3:
				setState(State.gameOver);
				// Reaching the first score threshold counts as a win; anything lower is a loss.
				if (GameRank.score >= GameRank.rankData.scores[0])
				{
					if (GameRank.isChallenge)
					{
						Global.submitScore(	GameRank.score, 
											ChallengeStart.index, 
											ChallengeStart.count);
						GStage.addToLayer(GLayer.ui,
								ChallengeVictoryUI.show());
					}
					else
					{
						Global.submitScore(GameRank.score, RankChoose.curRank);
						GameRank.me.endGame(true);
					}
				}
				else
				{
					gameLoss();
				}
				break;
			}
			tipCount = 0;
			break;
			
		case ready:
			break;

		// Idle state waiting for input; the end condition is re-checked every frame.
		case stop:
			int mark = checkEnd();
			boolean isNext = true;
			switch (mark)
			{
			case TASK_SUCCESS:
				// 游戏完成提示, 并发起游戏结束事件
				isNext = false;
				isBonusTime = true;
				// With a combo above 2, waits 1.5 s; on a boss level the same timer must then
				// reach 4 s, so both waits overlap rather than add.
				if (GameRank.comboNum > 2)
				{
					// 连击大于2, 上一次的特效播放未结束
					bonusCheckTime += delta;
					if (bonusCheckTime < 1.5f)
					{
						break;
					}
				}
				if (GameRank.isBossRank)
				{
					bonusCheckTime += delta;
					if (bonusCheckTime < 4f)
					{
						break;
					}
				}
				bonusCheckTime = 0;
				// isBonusTime() is false when no steps remain and no bonus candy is on the board,
				// so the banner is skipped.
				if (!isBonusTime())	//快要结束. 无bonus
				{
					setState(State.bonusTime1);
					break;
				}
				// bonusTime has no case in act, so the board idles until the banner's action chain
				// below switches to bonusTime1.
				setState(State.bonusTime);
				
				GSound.playSound("bonusTime.ogg");
				XparticleActor effect = XparticleActor.getInstance(	"bonustime",
																	GameRank.effectAtlas);
				effect.setPosition(240, 424);
				GStage.addToLayer(GLayer.effect, effect);
				Gdx.app.log("GameMap.act::::::::::::", "bonustime");
				
				// The banner starts hidden at scale 5.8; after 0.35 s it appears, shrinks to 1 in
				// 0.3 s, bounces to 1.5 in 0.2 s, holds 1.9 s, sets bonusTime1 and removes itself.
				final TextureActor fontActor = new TextureActor(GameRank.effectAtlas.findRegion("jianglishij33"), 146.5f, 43);
				fontActor.setPosition(240, 424);
				fontActor.setScale(5.8f);
				fontActor.setVisible(false);
				final Action scaleAction = Actions.scaleTo(1f, 1f, 0.3f);
				final Action scaleDamp = CustomActions.scaleTo(1.5f, 1.5f, 0.2f, CustomActions.parabola);
				final Action endAction = Actions.removeActor();
				Action effect1 = new Action() {
					
					@Override
					public boolean act(float delta) {
						XparticleActor effect = XparticleActor.getInstance(	"bonustime01",
																			GameRank.effectAtlas);
						effect.setPosition(240, 424);
						GStage.addToLayer(GLayer.effect, effect);
						return true;
					}
				};
				
				Action effectFont = new Action() {
					@Override
					public boolean act(float delta) {
						fontActor.setVisible(true);
						fontActor.addAction(Actions.sequence(	scaleAction,
																scaleDamp,
																Actions.delay(1.9f),
																new Action() {

																	@Override
																	public boolean act(	float delta)
																	{
																		setState(State.bonusTime1);
																		return true;
																	}
																},
																endAction));
						GStage.addToLayer(GLayer.effect, fontActor);
						return true;
					}
				};
			
				// Both custom actions ride on the first particle effect's action queue, so their
				// timing starts from that effect.
				effect.addAction(Actions.sequence(	Actions.delay(0.35f),
													effectFont,
													effect1));
				break;
			// gameOver is set first so act does nothing more while the add-step dialog decides
			// between continuing and losing.
			case TASK_FAIL:
				isNext = false;
				setState(State.gameOver);
				addStepUI(true, null);
				break;
			}

			tipCount += delta;
			if (tipCount > 5)
			{
				tipCount = 0;
				for (Tile tile : tipTiles)
				{
					tile.showTip();
				}
			}
			// checkBomb is raised by countStep after a counted move; if a bomb's countdown has
			// reached 0 the extend dialog opens with that bomb, and the c4 state idles until the
			// dialog answers.
			if (isNext && checkBomb)
			{
				checkBomb = false;
				CandyTile c4 = checkC4();
				if (c4 != null)
				{
					addStepUI(false, c4);
					setState(State.c4);
				}
			}
			break;

		case out:
			// out, resume, ai and resetEnd are wait states that advance once no candy is moving.
			if (!isMoving())
			{
				setState(State.fall);
			}
			break;

		case resume:
			if (!isMoving())
			{
				setState(State.stop);
			}
			break;

		case ai:
			if (!isMoving())
			{
				setState(State.check);
			}
			break;

		case check:
			// Order of a pass: fruit exits, falls, teleports, diagonal slides, spawns, landing
			// nudges, then run detection. checkPaused freezes this board movement while remove
			// events keep updating.
			if (!checkPaused)
			{
				checkOut();
				checkFall();
				checkTrans();
				checkSlip();
				checkStart();
				checkFallBack();
				checkLink();
			}
			// Walks backwards so removeIndex does not skip the following event.
			for (int i = removeEvents.size - 1; i >= 0; i--)
			{
				if (removeEvents.get(i).update(delta))
				{
					removeEvents.get(i).free();
					removeEvents.removeIndex(i);
				}
			}
			// The board counts as settled only with nothing moving and no event pending; any
			// pending auto-hit fires and keeps the state at check for another pass.
			if (!isMoving() && removeEvents.size == 0)
			{
				if (checkAutoHit())
				{
					System.out.println("autoHit  ");
					break;
				}
				setState(State.checkEnd);
			}
			break;

		// After the swap animation, special pairs from SwapListeners are handled first, then a run
		// through either swapped candy, then a forced isMove swap; otherwise both candies swap
		// back and the resume state waits for them.
		case swap:
			if (!isMoving())
			{
				if (checkSwap()) // 糖果互换
				{
					setState(State.check);
					checkBomb();
					break;
				}
				// && binds tighter than ||, so this reads as (src has a colour and links) or
				// (target has a colour and links).
				if (src.linkType > 0 && checkLink(src.row, src.col, src.linkType)
						|| target.linkType > 0
						&& checkLink(target.row, target.col, target.linkType))
				{
					setState(State.check);
					checkBomb();
					break;
				}
				if (isMove)
				{
					setState(State.check);
					isMove = false;
					break;
				}
				// 恢复糖果互换
				src.beResume();
				target.beResume();
				setState(State.resume);
			}
			break;
		case resetStart:
			break;
		case resetEnd:
			if (!isMoving())
			{
				setState(State.check);
			}
			break;
		// Hits the first bonus candy found in each row, because break leaves only the column loop,
		// then runs a check pass; checkEnd then sends finishStep 1 on to bonusTime2, so this state
		// runs once.
		case bonusTime1:
			bonusCheckTime += delta;
			if (bonusCheckTime > 0.2f)
			{
				bonusCheckTime = 0;
			}
			for (int row = 0; row < MAP_HEIGHT ; row++)
			{
				for (int col = 0; col < MAP_WIDTH; col++)
				{
					CandyTile tile = getCandyTile(row, col);
					if (tile != null && tile.data.bonus != 0)
					{
						RemoveEvents.hit(tile);
						setState(State.check);
						break;
					}
				}
			}
			setState(State.check);
			finishStep = 1;
			break;
		case bonusTime2:
			// Remaining steps on a step level are turned into a bonus remove event, with a
			// different event when tool 1 was chosen.
			if (GameRank.rankData.steps > 0 && GameRank.stepCount > 0)
			{
				if (isSelectBomb())
				{
					addRemoveEvent(RemoveEvents.bonusTime1(GameRank.stepCount));
				}
				else
				{
					addRemoveEvent(RemoveEvents.bonusTime(GameRank.stepCount));
				}
			}
			setState(State.check);
			finishStep = 2;
			break;
		case bonusTime3:
			// Hits one bonus candy and returns; after the resulting check pass checkEnd sees
			// finishStep still 2 and comes back here, so bonus candies go one per pass until none
			// is left and finishStep becomes 3.
			for (int row = 0; row < MAP_HEIGHT; row++)
			{
				for (int col = 0; col < MAP_WIDTH; col++)
				{
					Tile tile = getTile(LEV_CANDY, row, col);
					if (tile != null && tile.data.bonus != 0)
					{
						tile.hit();
						setState(State.check);
						return;
					}
				}
			}
			setState(State.check);
			finishStep = 3;
			break;
		}
	}

	/**
	 * 是否选择bomb
	 */
	public boolean isSelectBomb()
	{
		// True when any entry of the level's tool list equals 1; false when the list is null.
		System.err.println("GameMap.isSelectBomb()");
		if (GameRank.rankData.tools == null)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < GameRank.rankData.tools.length; i++)
			{
				if (GameRank.rankData.tools[i] == 1)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * ctrl交换需要加上bonusTime的判断
	 */
	public static boolean isCtrl()
	{
		// Input is accepted only while idle in the stop state and before the level has been won.
		return state == State.stop && !isBonusTime;
	}

	static int[][] toolDrop;

	/**
	 * Builds the spawn pool: base ids 0 up to colours minus 1 share 1000, e.g. 5 colours give 200
	 * each; a bomb level adds ids 24 upward at dl[3] / colours each; each sp group adds its id and
	 * weight.
	 */
	private void initDrop()
	{
		candyPool.clear();
		candyChance.clear();
		int colors = GameRank.rankData.colors;
		int chance = CANDY_CHANCE_BASE / colors;
		for (int i = 0; i < colors; i++)
		{
			addCandyPool(i, chance);
		}
		if (dl != null)
		{
			for (int i = 0; i < colors; i++)
			{
				addCandyPool(i + 24, dl[3] / colors);
			}
		}
		for (int i = 0; i < spCandy.size; i += 4)
		{
			addCandyPool(spCandy.get(i), spCandy.get(i + 3));
		}
		fruits = null;
		if (fruit.size > 0)
		{
			// Each fruit row starts with counter 1 and cap 1, so getNewCandyID spawns at most one
			// extra until modifySpCandy raises the cap.
			fruits = new int[fruit.size / 4][6];
			for (int i = 0; i < fruit.size; i += 4)
			{
				int index = i / 4;
				fruits[index][0] = fruit.get(i);
				fruits[index][1] = fruit.get(i + 1);
				fruits[index][2] = fruit.get(i + 2);
				fruits[index][3] = fruit.get(i + 3);
				fruits[index][4] = 1;
				fruits[index][5] = 1;
			}
		}
		toolDrop = null;
		if (item != null)
		{
			// Each tool is consumed and scheduled for a first drop at step 15 to 20, and fillTools
			// also places one of each on the board at once.
			toolDrop = new int[item.length][4];
			for (int i = 0; i < item.length; i++)
			{
				Global.itemUse(item[i]);
				toolDrop[i][0] = item[i];
				toolDrop[i][1] = TOOL_DROP_MIN;
				toolDrop[i][2] = TOOL_DROP_MAX;
				toolDrop[i][3] = MathUtils.random(	toolDrop[i][1],
													toolDrop[i][2]);
			}
			fillTools(toolDrop);
		}
	}

	/**
	 * 把道具随机放到普通糖果的位置上
	 */
	private void fillTools(int[][] tools)
	{
		tmpTile.clear();
		Tile[][] candyTiles = tiles[LEV_CANDY];
		for (int row = 0; row < candyTiles.length; row++)
		{
			for (int col = 0; col < candyTiles[row].length; col++)
			{
				if (candyTiles[row][col] != null && isBaseCandy(candyTiles[row][col]) && getTile(LEV_FRAME, row, col) == null)
				{
					tmpTile.add((CandyTile) candyTiles[row][col]);
				}
			}
		}
		for (int i = 0; i < tools.length; i++)
		{
			if (tmpTile.size <= 0)
			{
				return;
			}
			int index = MathUtils.random(tmpTile.size - 1);
			Tile tile = tmpTile.get(index);
			int row = tile.row;
			int col = tile.col;
			int color = ((CandyTile) tile).linkType - 1;
			tmpTile.removeIndex(index);
			// The old candy leaves the grid without notification before createTile writes the tool
			// into the same cell.
			tile.removeGridWithoutNotify();
			createTile(getDropItemID(tools[i][0], color), LEV_CANDY, row, col);
		}
	}

	/**
	 * 把可以随机的糖果的编号和出现的几率添加进candyPool和candyChance, 以便填充消除后的空格
	 */
	public void addCandyPool(int candyID, int chance)
	{
		// Ids and weights must stay index-aligned, since getRandomCandyID walks candyChance and
		// returns the candyPool entry at the same index.
		this.candyPool.add(candyID);
		this.candyChance.add(chance);
	}
	
	/**
	 * 初始化
	 */
	private void init()
	{
		// lockArea is static, so cells locked on a previous map are freed here.
		for (int i = 0; i < lockArea.length; i++)
		{
			for (int j = 0; j < lockArea[i].length; j++)
			{
				lockArea[i][j] = false;
			}
		}
		
		checkPaused = false;
		state = State.ready;
		finishStep = TASK_DOING;
		checkFall = false;
		newStep = false;
		chocolateDie = false;
		isMove = false;
		isBonusTime = false;
		// The first clock on a timed level is due after 3 to 5 counted steps.
		timeDropCount = MathUtils.random(TIME_DROP_MIN, TIME_DROP_MAX);
		checkBomb = false;
		setTransform(false);
		setSize(MAP_WIDTH * tileW,  MAP_HEIGHT * tileH);
		addListener(listener = new InputListener()
		{
			// Set after a drag has swapped, so one drag swaps at most once.
			boolean canceled = false;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button)
			{
				if (isCtrl())
				{
					// Local coordinates map straight to cells, matching getX and getY, e.g. y 130
					// gives row 2.
					src_row = (int) (y / tileH);
					src_col = (int) (x / tileW);
					if (selectTile == null)
					{
						selectTile = getCandyTile(src_row, src_col);
					}
					else
					{
						// Tapping the selected candy again only hides the hint; it stays selected.
						if (selectTile.row == src_row && selectTile.col == src_col)
						{
							hideTip();
						}
						else
						{
							selectTile.select(false);
							// swap only succeeds for an orthogonal neighbour; otherwise the tapped
							// candy becomes the new selection.
							if (swap(selectTile.row, selectTile.col, src_row, src_col))
							{
								hideTip();
								selectTile = null;
								return false;
							}
							selectTile = getCandyTile(src_row, src_col);
						}
					}
					if (selectTile != null)
					{
						selectTile.select(true);
					}
					canceled = false;
					// Returning true keeps this listener receiving the touchDragged events for the
					// drag.
					return true;
				}
				return false;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer)
			{
				// Drags off the board are ignored; swap succeeds only once the finger is on a cell
				// orthogonally next to the start cell.
				if (canceled || x < 0 || x >= MAP_WIDTH *tileW || y < 0
						|| y >= MAP_HEIGHT * tileH)
					return;
				int row = (int) (y / tileH);
				int col = (int) (x / tileW);
				if (swap(src_row, src_col, row, col))
				{
					canceled = true;
					hideTip();
					if (selectTile != null)
					{
						selectTile.select(false);
						selectTile = null;
					}
				}
			}
		});
	}

	/**
	 * Grid legend: a linkType for each candy not frozen, -1 for frozen cells or cells without
	 * candy, and -2 for playable, unblocked, empty cells, which are the cells to fill. A candy
	 * with id 62 is removed but its cell is not marked for filling.
	 */
	public void fillTile()
	{
		int[][] linkTypes = new int[MAP_HEIGHT][MAP_WIDTH];
		for (int row = 0; row < tiles[LEV_CANDY].length; row++)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null && !isFrozen(row, col))
				{
					linkTypes[row][col] = tile.linkType;
				}
				else
				{
					// 冰冻的转换成-1
					linkTypes[row][col] = -1;
				}
			}
		}

		for(int row = 0; row < MAP_HEIGHT; row++)
		{
        	for(int col = 0; col < MAP_WIDTH; col++)
        	{
        		CandyTile tile = getCandyTile(row, col);
        		if (tile != null && tile.id == 62)
        		{
        			tile.removeGridWithoutNotify();
        		}
        		else if (tile == null && getTile(LEV_BLOCK, row, col) == null && tileIsExist(row, col))
        		{
        			linkTypes[row][col] = -2;
        		}
        	}
        }
		//判断需要填充的糖果数量
		int num = 0;
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				if (linkTypes[row][col] == -2)
				{
					num++;			
				}
			}
		}
		int[][] filled = new int[MAP_HEIGHT][MAP_WIDTH];
		int time = 0;
		// Every attempt copies linkTypes and fills cells row by row, so cells to the left and
		// above hold colours already chosen while those below and right still hold -2, which
		// matches no colour.
		while (true)
		{
			for (int row = 0; row < MAP_HEIGHT; row++)
			{
				for (int col = 0; col < MAP_WIDTH; col++)
				{
					filled[row][col] = linkTypes[row][col];
				}
			}
			for (int row = 0; row < MAP_HEIGHT; row++)
			{
				for (int col = 0; col < MAP_WIDTH; col++)
				{
					if (filled[row][col] == -2)
					{
						filled[row][col] = getFillIndex(row, col, filled);
					}
				}
			}
			// Each attempt starts again from linkTypes. With 30 or fewer cells to fill, one attempt is
			// kept; otherwise attempts repeat until countColor returns 3 or more, or after 100
			// tries.
			if (++time > 100 || num <= 30 || countColor(filled) >= 3)
				break;
		}
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				if (linkTypes[row][col] == -2)
				{
					// Fill values are colours from 1 up, so subtracting 1 gives the plain candy
					// id.
					createTile(filled[row][col] - 1, LEV_CANDY, row, col);
				}
			}
		}
	}
	/**
	 * Returns the 0-based index of the least frequent colour that appears at all, taking the
	 * lowest index on ties, or -1 when no cell holds a colour; e.g. counts {10, 4, 0, 7, 9, 8}
	 * give 1.
	 */
	private int countColor(int[][] linkTypes)
	{
		int[] colors = new int[6];
		for(int i = 0; i < colors.length; i++)
		{
			colors[i] = 0;
		}
		for(int i = 0; i < linkTypes.length; i++)
		{
			for(int j = 0; j < linkTypes[i].length; j++)
			{
				if(linkTypes[i][j]>0)
				{
					colors[linkTypes[i][j]-1]++;
				}
			}
		}
		int count = 999;
		int color = -1;
		for(int i = 0; i < colors.length; i++)
		{
			if(colors[i] == 0)
				continue;
			if(colors[i] < count)
			{
				color = i;
				count = colors[i];
			}
		}
		return color;
	}
	/**
	 * Draws colours 1 to the level's colour count until one does not complete a run of three at
	 * this cell.
	 */
	private int getFillIndex(int row, int col, int[][] linkTypes)
	{
		/** 用于填充在地图中糖果  */
		while (true)
		{
			int color = MathUtils.random(1, GameRank.rankData.colors);
			if (!checkLink(row, col, color, linkTypes))
				return color;
		}
	}

	/**
	 * 用于填充的检测方格连线
	 */
	private boolean checkLink(int row, int col, int color, int[][] linkTypes)
	{
		int startX = col;
		int endX = col;
		int startY = row;
		int endY = row;
		for (int i = 1; i < MAP_WIDTH; i++)
		{
			if (col - i >= 0 && linkTypes[row][col - i] != -1	&& linkTypes[row][col - i] == color)
			{
				startX = col - i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_WIDTH; i++)
		{
			if (col + i < MAP_WIDTH && linkTypes[row][col + i] != -1	&& linkTypes[row][col + i] == color)
			{
				endX = col + i;
			}
			else
			{
				break;
			}
		}
		for(int i = 1; i < MAP_HEIGHT; i++)
		{
			if(row - i >= 0 && linkTypes[row - i][col] != -1 && linkTypes[row - i][col] == color)
			{
				startY = row - i;
			}
			else
			{
				break;
			}
		}
		for(int i = 1; i < MAP_HEIGHT; i++)
		{
			if(row + i < MAP_HEIGHT && linkTypes[row + i][col] != -1 && linkTypes[row + i][col] == color)
			{
				endY = row + i;
			}
			else
			{
				break;
			}
		}
		if (endX - startX >= 2 || endY - startY >= 2)
		{
			return true;
		}
		return false;
	}

	/**
	 * Same span test on the live board, treating empty and frozen cells as breaks; used on the
	 * swapped candies' cells to see whether the swap made a run.
	 */
	private boolean checkLink(int row, int col, int linkType)
	{
		int startX = col;
		int endX = col;
		int startY = row;
		int endY = row;
		for (int i = 1; i < MAP_WIDTH; i++)
		{
			if (col - i >= 0
					&& getCandyTile(row, col - i) != null
					&& (!isFrozen(row, col - i) && getCandyTile(row, col - i). linkType == linkType))
			{
				startX = col - i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_WIDTH; i++)
		{
			if (col + i < MAP_WIDTH
					&& getCandyTile(row, col + i) != null
					&& (!isFrozen(row, col + i) && getCandyTile(row, col + i).linkType == linkType))
			{
				endX = col + i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_HEIGHT; i++)
		{
			if (row - i >= 0
					&& getCandyTile(row - i, col) != null
					&& (!isFrozen(row - i, col) && getCandyTile(row - i, col).linkType == linkType))
			{
				startY = row - i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_HEIGHT; i++)
		{
			if (row + i < MAP_HEIGHT
					&& getCandyTile(row + i, col) != null
					&& (!isFrozen(row + i, col) && getCandyTile(row + i, col). linkType == linkType))
			{
				endY = row + i;
			}
			else
			{
				break;
			}
		}
		if (endX - startX >= 2 || endY - startY >= 2)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Entering stop releases the script proxy named "lock".
	 */
	public void setState(State nextState)
	{
		state = nextState;
		if (state == State.stop)
		{
			GEvent_Tree.finishProxy("lock");
		}
		System.out.println("state                       :  " + state);
	}
	
	/**
	 * 检测关卡结束
	 */
	public int checkEnd()
	{
		// Timed levels are judged only when the clock runs out, success if the task is complete by
		// then.
		if (GameRank.rankData.time > 0)
		{
			if (GameRank.timeCount <= 0)
			{
				if (GameRank.task.isCompleted())
				{
					return TASK_SUCCESS;
				}
				else
				{
					return TASK_FAIL;
				}
			}
			return TASK_DOING;
		}
		// Teaching levels are judged only when steps reach exactly 0.
		if (teach)
		{
			if (GameRank.stepCount == 0)
			{
				return !GameRank.task.isCompleted() ? TASK_FAIL : TASK_SUCCESS;
			}
			return TASK_DOING;
		}
		if (GameRank.task.isCompleted())
		{
			return TASK_SUCCESS;
		}
		if (GameRank.stepCount <= 0)
		{
			return TASK_FAIL;
		}
		return TASK_DOING;

	}

	/**
	 * 游戏失败
	 */
	public static void gameLoss()
	{
		// (steps unchanged on an untimed level) or (time unchanged on a level without steps) means
		// nothing was played, so the player returns to level selection without losing a life;
		// otherwise the boss plays its victory, a life is lost and the failure panel appears.
		GameRank.gameUI.clearItem();
		if (GameRank.stepCount == GameRank.rankData.steps
				&& GameRank.rankData.time == 0
				|| GameRank.rankData.steps == 0
				&& GameRank.timeCount == GameRank.rankData.time)
		{
			Gdx.app.debug("GameMap.gameLoss", "时间或者步数没有变化则生命值减少");
			StartUI.cancelSelect();
			GameRank.me.loadScreen(RankChoose.getInstance(),GTransitionFade.init(1f), Util.loadingActor);
		}
		else
		{
			if (me.bossAnimation != null)
			{
				me.bossAnimation.bossVictory();
			}
			Global.reduceLife();
			GStage.addToLayer(GLayer.ui, TaskFailed.show());
		}
	}

	/**
	 * Resets the idle timer and stops each hint tile's animation.
	 */
	public void hideTip()
	{
		tipCount = 0;
		for (Tile tile : tipTiles)
		{
			tile.stop();
		}
	}

	/***
	 * 判断现在的tile是否还包含bonus
	 */
	private boolean isBonusTime()
	{
		// Steps left always allow a bonus; with none left, only a bonus candy still on the board
		// does.
		if (GameRank.stepCount > 0)
			return true;
		boolean hasBonus = false;
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				Tile tile = getTile(LEV_CANDY, row, col);
				if (tile != null && tile.data.bonus != 0)
				{
					hasBonus = true;
					break;
				}
			}
			if (hasBonus)
				break;
		}
		return hasBonus;
	}
	
	/**
	 * 通过当前情况计算需要加什么道具
	 */
	private int getToolsIndex(boolean isFail)
	{
		// 失败
		if (isFail)
		{
			if (GameRank.rankData.steps > 0)
			{
				return isHasBomb() ? 5 : 1;
			}
			else
			{
				return isHasBomb() ? 4 : 2;
			}
		}
		// 延长
		else
		{
			if (GameRank.rankData.steps > 0)
			{
				return GameRank.stepCount > 5 ? 3 : 5;
			}
			else
			{
				return GameRank.timeCount > 5 ? 3 : 4;
			}
		}
	}
	
	/**
	 * Pauses the game until the dialog answers. Failure dialogs never yield index 3, so the cancel
	 * path that explodes the bomb with tile is only reached from the non-failure call, where tile
	 * is the bomb.
	 */
	private void addStepUI(boolean isFail, final CandyTile tile)
	{
		GameRank.isPaused = true;
		final int idx = getToolsIndex(isFail);
		final AddStepUI addStep = new AddStepUI(idx, !isFail, new GMessage.NoticeInterface()
		{
			@Override
			public void sendSuccess()
			{
				switch (idx)
				{
					case 1:
						// Index 1 grants an extra step gift and shows its item; 3, 4 and 5 raise
						// every bomb's countdown to at least 5.
						GameRank.stepGift++;
						GameRank.gameUI.item0.setVisible(true);
						break;
					case 5:
					case 3:
					case 4:
						setBombTime();
						break;
				}
				GameRank.isPaused = false;
				System.out.println("GameMap.addSetpUI(...).sendSuccess()" + idx);
			}

			@Override
			public void sendFail()
			{

			}

			@Override
			public void sendCancel()
			{
				// Cancelling a failure dialog loses the level; cancelling an extension explodes
				// the bomb.
				switch (idx)
				{
					case 1:
					case 2:
						gameLoss();
						break;
					case 3:
						c4IsBombed(tile);
						break;
					case 5:
					case 4:
						if (isFail)
						{
							gameLoss();
						}
						else
						{
							c4IsBombed(tile);
						}
						break;
				}
			}
		});
		GStage.addToLayer(GLayer.top, addStep);
		addStep.show();
	}
	
	/**
	 * c4爆炸
	 */
	private void c4IsBombed(final CandyTile tile)
	{
		// Copies the bomb's image into an effect actor at the cell centre, grows it to twice its
		// size with a bounce over 1 s, plays the explosion, and 2 s later sets steps to 0, sets
		// gameOver and calls gameLoss. The bomb leaves the grid straight away.
		final TextureRegion c4Region = tile.getRegion();
		if (c4Region != null)
		{
			final Actor actor = new TextureActor(c4Region, tileW / 2f, tileH / 2f);
			actor.setPosition(getScreenX(tile.col), getScreenY(tile.row));
			GStage.addToLayer(GLayer.effect, actor);
			Action scale = Actions.scaleTo(2, 2, 1, Interpolation.bounceOut);
			Action run = Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					Util.addParticle("defeat", GameRank.effectAtlas, GLayer.additive,
								240, 424);
					GSound.playSound("boomboom.ogg");
					System.out.println("bomb!!!");
				}
			});
			Action end = Actions.delay(2f, Actions.run(new Runnable()
			{
				@Override
				public void run()
				{
					GameRank.stepCount = 0;
					setState(State.gameOver);
					GameMap.gameLoss();
					actor.remove();
				}
			}));
			actor.addAction(Actions.sequence(scale, run, end));
			tile.removeGridWithoutNotify();
		}
	}
	
	public static void addRemoveEvent(RemoveEvents.RemoveEvent event)
	{
		removeEvents.add(event);
	}
	/**
	 * Lets SwapListeners handle special pairs for the two swapped candies; true means the swap was
	 * used.
	 */
	public boolean checkSwap()
	{
		return SwapListeners.swap(src, target);
	}
	/**
	 * Bottom-up, gives each candy that has just finished a fall a 0.2 s nudge 3 pixels down;
	 * isMoving stays set meanwhile, so the check state waits for it.
	 */
	public boolean checkFallBack()
	{
		boolean result = false;
		for (int row = tiles[LEV_CANDY].length - 1; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				final CandyTile tile = getCandyTile(row, col);
				if (tile != null && tile.isFalling && !tile.isMoving)
				{
					GSound.playSound("fall.ogg");
					tile.isFalling = false;
					tile.isMoving = true;
					final CustomActions.GoToAction action = CustomActions.goTo(	tile.getX(),
																tile.getY() - 3,
																0.2f,
																CustomActions.parabola);
					action.setCompletionListener(new Runnable()
					{
						@Override
						public void run()
						{
							tile.isMoving = false;
						}
					});
					tile.addAction(action);
				}
			}
		}
		return result;
	}

	/**
	 * Collects candies of types 0 to 3 not under a frame, with their cells, then shows the
	 * no-moves effect; after 1.5 s it switches to resetEnd and shuffles. The resetStart state
	 * itself does nothing meanwhile.
	 */
	public void resetStart()
	{
		tileArray.clear();
		position.clear();
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || getTile(LEV_FRAME, row, col) != null)
					continue;
				switch (tile.type)
				{
				case 0:
				case 1:
				case 2:
				case 3:
					tileArray.add(tile);
					position.add(new int[] { row, col });
					break;
				}
			}
		}
		final Actor tip = XparticleActor
				.getInstance("nomoves", GameRank.effectAtlas);
		tip.setPosition(240, 424);
		GStage.addToLayer(GLayer.top, tip);
		tip.addAction(Actions.delay(1.5f,
				Actions.run(new Runnable()
				{
					@Override
					public void run()
					{
						GameMap.this.setState(State.resetEnd);
						GameMap.this.resetEnd();
					}
				})));
	}

	/**
	 * Each attempt deals the collected candies at random onto the collected cells; an attempt is
	 * kept when it has no ready-made run and still offers a move, and after 2000 failed attempts
	 * the level is lost instead.
	 */
	private void resetEnd()
	{
		Array<CandyTile> tempArray = new Array<CandyTile>(0);
		int resetTime = 0;
		while (true)
		{
			resetTime++;
			System.out.println("reset count!  " + resetTime);
			if (resetTime >= 2000)
			{
				setState(State.gameOver);
				gameLoss();
				return;
			}
			// tempArray is empty again after each attempt, so it is refilled here.
			tempArray.addAll(tileArray);
			for (int[] temp : position)
			{
				int index = MathUtils.random(tempArray.size - 1);
				CandyTile tile = tempArray.get(index);
				tile.setGrid(temp[0], temp[1]);
				tempArray.removeIndex(index);
			}
			if (!isLinkExist())
			{
				if (!checkReset())
				{
					break;
				}
			}
		}

		// Each candy spins into its new cell over 0.7 s; the resetEnd state waits for them before
		// the next check pass.
		for (final CandyTile tile : tileArray)
		{
			tile.isMoving = true;
			final CustomActions.InvertedSpinAction action = CustomActions.invertedSpin(	getX(tile.col),
																			getY(tile.row),
																			60f,
																			0.7f,
																			Interpolation.pow3);
			action.setCompletionListener(new Runnable()
			{
				@Override
				public void run()
				{
					tile.isMoving = false;
				}
			});
			tile.addAction(action);
		}
	}
	
	/**
	 * Returns true as soon as any row or column holds three equal link types in a row; rows break
	 * on linkType 0, columns on linkType -1. hLink and vLink are cleared first and submitRow and
	 * submitCol mark runs they are handed.
	 */
	private boolean isLinkExist()
	{
		int type = 0;
		int start = 0;
		int end = 0;
		int num = 0;
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null)
				{
					tile.hLink = 0;
					tile.vLink = 0;
				}
			}
		}
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			type = 0;
			start = 0;
			end = 0;
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || tile.linkType == 0)
				{
					submitRow(row, start, end);
					type = 0;
					start = 0;
					end = 0;
					continue;
				}
				else if (tile.linkType != type)
				{
					submitRow(row, start, end);
					type = 0;
					start = 0;
					end = 0;
				}
				if (type == 0)
				{
					type = tile.linkType;
					start = col;
					end = col;
				}
				else
				{
					end = col;
					num = end - start + 1;
					if (num >= 3)
					{
						return true;
					}
				}
				if (col == MAP_WIDTH - 1)
				{
					submitRow(row, start, end);
				}
			}

		}
		for (int col = 0; col < MAP_WIDTH; col++)
		{
			type = 0;
			start = 0;
			end = 0;
			for (int row = 0; row < MAP_HEIGHT; row++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || tile.linkType == -1)
				{
					submitCol(col, start, end);
					type = 0;
					start = 0;
					end = 0;
					continue;
				}
				else if (tile.linkType != type)
				{
					submitCol(col, start, end);
					type = 0;
					start = 0;
					end = 0;
				}
				if (type == 0)
				{
					type = tile.linkType;
					start = row;
					end = row;
				}
				else
				{
					end = row;
					num = end - start + 1;
					if (num >= 3)
					{
						return true;
					}
				}
				if (row == MAP_HEIGHT - 1)
				{
					submitCol(col, start, end);
				}
			}

		}
		return false;
	}

	/**
	 * A reshuffle is needed only when no single swap forms a run and no special pair can be
	 * swapped.
	 */
	public boolean checkReset()
	{
		return !canLink() && !canSwap();
	}

	/**
	 * Tries each right and down neighbour pair, both present and unframed, against
	 * SwapListeners.checkSwap.
	 */
	private boolean canSwap()
	{
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				Tile frameTile = getTile(LEV_FRAME, row, col);
				if (tile != null && frameTile == null)
				{
					CandyTile right = col < MAP_WIDTH - 1 ? getCandyTile(row, col + 1) : null;
					frameTile = right != null ? getTile(LEV_FRAME, row, col + 1) : null;
					if (right != null && frameTile == null
							&& SwapListeners.checkSwap(tile, right))
					{
						return true;
					}
					CandyTile down = row < MAP_HEIGHT - 1 ? getCandyTile(row + 1, col) : null;
					frameTile = down != null ? getTile(LEV_FRAME, row + 1, col) : null;
					if (down != null && frameTile == null
							&& SwapListeners.checkSwap(tile, down))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 用于检测是否能够可以移动跟消除 **/
	public boolean canLink()
	{
		for (int row = 0; row < tiles[LEV_CANDY].length; row++)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null && !isFrozen(row, col))
				{
					colors[row][col] = tile.linkType;
				}
				else
				{
					colors[row][col] = -1;
				}
			}
		}

		for (int row = 0; row < colors.length; row++)
		{
			for (int col = 0; col < colors[row].length; col++)
			{
				if (colors[row][col] == -1 || getTile(LEV_FRAME, row, col) != null)
					continue;
				if (col < colors[row].length - 1
						&& colors[row][col + 1] != -1
						&& getTile(LEV_FRAME, row, col + 1) == null)
				{
					int temp = colors[row][col];
					colors[row][col] = colors[row][col + 1];
					colors[row][col + 1] = temp;
					if (isLinkExist(row, col))
					{
						// isLinkExist has just cleared tipTiles and added the two other run tiles,
						// so this adds the candy that would move in, e.g. a swap of (2,3) and
						// (2,4) completing columns 1 to 3 gives (2,1), (2,2) and (2,4).
						tipTiles.add(getCandyTile(row, col + 1));
						return true;
					}
					else if (isLinkExist(row, col + 1))
					{
						tipTiles.add(getCandyTile(row, col));
						return true;
					}
					temp = colors[row][col];
					colors[row][col] = colors[row][col + 1];
					colors[row][col + 1] = temp;
				}
				if (row < colors.length - 1
						&& colors[row + 1][col] != -1
						&& getTile(LEV_FRAME, row + 1, col) == null)
				{
					int temp = colors[row][col];
					colors[row][col] = colors[row + 1][col];
					colors[row + 1][col] = temp;
					if (isLinkExist(row, col))
					{
						tipTiles.add(getCandyTile(row + 1, col));
						return true;
					}
					else if (isLinkExist(row + 1, col))
					{
						tipTiles.add(getCandyTile(row, col));
						return true;
					}
					temp = colors[row][col];
					colors[row][col] = colors[row + 1][col];
					colors[row + 1][col] = temp;
				}
			}
		}
		return false;
	}
	/** 辅助canLink()使用, 检测这种颜色是否有链接 **/
	public boolean isLinkExist(int row, int col)
	{
		int linkType = colors[row][col];
		if (linkType == -1 || linkType == 0)
		{
			return false;
		}
		int startX = col;
		int endX = col;
		int startY = row;
		int endY = row;
		for (int i = 1; i < MAP_WIDTH; i++)
		{
			if (col - i >= 0 && colors[row][col - i] == linkType)
			{
				startX = col - i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_WIDTH; i++)
		{
			if (col + i < MAP_WIDTH && colors[row][col + i] == linkType)
			{
				endX = col + i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_HEIGHT; i++)
		{
			if (row - i >= 0 && colors[row - i][col] == linkType)
			{
				startY = row - i;
			}
			else
			{
				break;
			}
		}
		for (int i = 1; i < MAP_HEIGHT; i++)
		{
			if (row + i < MAP_HEIGHT && colors[row + i][col] == linkType)
			{
				endY = row + i;
			}
			else
			{
				break;
			}
		}
		tipTiles.clear();
		if (endX - startX >= 2)
		{
			// Picks three consecutive cells of the run around col, e.g. a run from column 1 to 5
			// at column 4 gives sx 2 and hint tiles at columns 2 and 3; horizontal runs win over
			// vertical ones.
			int sx = Math.max(startX, col - 2);
			for (int i = sx; i <= sx + 2; i++)
			{
				if (i != col)
				{
					tipTiles.add(getCandyTile(row, i));
				}
			}
			return true;
		}
		else if (endY - startY >= 2)
		{
			int sy = Math.max(startY, row - 2);
			for (int i = sy; i <= sy + 2; i++)
			{
				if (i != row)
				{
					tipTiles.add(getCandyTile(i, col));
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Called when a check pass finds a run. A forced isMove swap is not counted; otherwise the
	 * first match after a player swap takes one step on step levels, marks newStep and checkBomb
	 * and increases the step total, while later cascades find moved already cleared.
	 */
	public static void countStep()
	{
		if (isMove)
		{
			isMove = false;
			moved = false;
		}
		else if (moved)
		{
			if (GameRank.rankData.steps > 0 && GameRank.stepCount > 0)
			{
				GameRank.stepCount--;
			}
			moved = false;
			newStep = true;
			checkBomb = true;
			GameRank.steps++;
		}
	}

	public boolean swap(int src_row, int src_col, int row, int col)
	{
		// Only orthogonal neighbours swap, and both cells must hold a candy with no frame.
		if (Math.abs(row - src_row) == 1 && col == src_col
				|| Math.abs(col - src_col) == 1 && row == src_row)
		{
			src = getCandyTile(src_row, src_col);
			target = getCandyTile(row, col);
			if (src != null && target != null	&& getTile(LEV_FRAME, src_row, src_col) == null && getTile(LEV_FRAME, row,	col) == null)
			{
				src.beSwapped(row, col);
				target.beSwapped(src_row, src_col);
				moved = true;
				
				if (isMove)
				{
					// For a forced swap an animation travels from source to target over 0.48 s
					// after 0.3 s, then releases the game UI.
					final GSimpleAnimation animation = GSimpleAnimation.getInstance("i022", "g_0", GameRank.animationAtlas);
					animation.setPosition(src_col * tileW + getX() + tileW / 2f, src_row * tileH + getY() + tileH / 2f);
					GStage.addToLayer(GLayer.ui, animation);
					Action move = Actions.moveBy((col - src_col) * tileW, (row - src_row) * tileH, 0.48f);
					GSound.playSound("menuout.ogg");
					animation.addAction(Actions.sequence(	Actions.delay(0.3f),
															move,
															new Action()
															{
																@Override
																public boolean act(
																		float delta)
																{
																	GameRank.gameUI.releaser();
																	return true;
																}
															},
															CustomActions.FreeActor()));
				}
				setState(State.swap);
				GameRank.resetCombo();
				Tutorial.swapCompleted();
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查糖果是否处于移动中
	 */
	public static boolean isMoving()
	{
		for (int row = 0; row < tiles[LEV_CANDY].length; row++)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				Tile tile = tiles[LEV_CANDY][row][col];
				if (tile != null && tile.isMoving)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Bottom-up, starts the exit of each settled fruit that sits on a fruit end point.
	 */
	public boolean checkOut()
	{
		boolean result = false;
		for (int row = tiles[LEV_CANDY].length - 1; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				CandyTile candyTile = getCandyTile(row, col);
				if (candyTile == null || !candyTile.isFruit
						|| candyTile.isMoving)
					continue;
				FlagTile tile = (FlagTile) getTile(LEV_START, row, col);
				if (tile == null || !tile.isFruitEndPoint)
					continue;
				
				candyTile.fallOut();
				result = true;
			}
		}
		return result;
	}

	public boolean checkFall()
	{
		boolean result = false;
		// Runs bottom-up so lower candies move first; a fall lasts 0.12 s per row, e.g. 3 rows
		// take 0.36 s. This and checkTrans call each other so a candy reaching a teleporter is
		// passed on in the same pass.
		for (int row = tiles[LEV_CANDY].length - 1; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || tile.isMoving)
					continue;
				
				int netherRow = canFall(tile);
				if (netherRow > 0)
				{
					int rowNum = netherRow - tile.row;
					tile.moveTo(netherRow, tile.col, 0.12f * rowNum);
					tile.isFalling = true;
					result = true;
					checkTrans();
				}
			}
		}
		return result;
	}

	/** 检查是否存在可以扭曲的地砖并调用tile移动的接口进行瞬移 **/
	public boolean checkTrans()
	{
		boolean result = false;
		for (int row = tiles[LEV_TRANS].length - 1; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_TRANS][row].length; col++)
			{
				// A teleported candy is placed one row above the exit and moved down into it, so
				// it appears to drop in.
				TransTile tile = (TransTile) getTile(LEV_TRANS, row, col);
				if (tile == null || !canTrans(tile))
					continue;
				
				CandyTile candyTile = getCandyTile(row, col);
				candyTile.setPosition(	getX(tile.outCol),	getY(tile.outRow - 1));
				candyTile.moveTo(tile.outRow, tile.outCol);
				result = true;
				checkFall();
			}
		}
		return result;
	}

	/**
	 * 检查地图上是否存在开始点
	 */
	public void checkStart()
	{
		for (int row = tiles[LEV_START].length - 1; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_START][row].length; col++)
			{
				FlagTile tile = (FlagTile) tiles[LEV_START][row][col];
				if (tile == null || !tile.isStartPoint)
					continue;
				if (checkArea(row, col))
					continue;
				
				// A start point spawns only into a free, unblocked, unlocked cell; the candy
				// starts one row above and falls in.
				if (tiles[LEV_CANDY][row][col] == null && tiles[LEV_BLOCK][row][col] == null)
				{
					CandyTile newTile = createRandomCandy(tile.row, tile.col);
					newTile.setPosition(	getX(newTile.col),
											getY(newTile.row - 1));
					newTile.moveTo(newTile.row, newTile.col);
					newTile.isFalling = true;
				}
			}
		}
	}

	public boolean checkSlip()
	{
		boolean result = false;
		// Starts at the second-to-last row since the bottom row has nothing below; a slide to the
		// left is tried before one to the right.
		for (int row = tiles[LEV_CANDY].length - 2; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || tile.isMoving)
					continue;
				
				if (canSlipLeft(tile))
				{
					tile.moveTo(tile.row + 1, tile.col - 1);
					tile.isFalling = true;
					result = true;
					checkFall();
				}
				else if(canSlipRight(tile))
				{
					tile.moveTo(tile.row + 1, tile.col + 1);
					tile.isFalling = true;
					result = true;
					checkFall();
				}
			}
		}
		return result;
	}
	
	/**
	 * 检查是否要自动执行hit
	 */
	public boolean checkAutoHit()
	{
		// Fires each candy flagged for an automatic hit once, clearing the flag before the hit.
		boolean result = false;
		for (int row = tiles[LEV_CANDY].length - 1; row >= 0; row--)
		{
			for (int col = 0; col < tiles[LEV_CANDY][row].length; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null && tile.isHit)
				{
					result = true;
					tile.isHit = false;
					tile.hit();
				}
			}
		}
		return result;
	}

	/**
	 * 检查该格子里是否有冰冻
	 */
	public static boolean isFrozen(int row, int col)
	{
		// Only frame id 49 counts as frozen; other frame tiles still block swaps and falls but
		// leave matching alone.
		Tile tile = getTile(LEV_FRAME, row, col);
		if (tile != null && tile.id == 49)
		{
			return true;
		}
		return false;
	}

	/**
	 * Marks runs of three or more with their length in hLink and vLink, skipping empty,
	 * colourless, moving and frozen candies, then turns them into remove events and counts the
	 * step if any run was found.
	 */
	public boolean checkLink()
	{
		for (int row = 0; row < MAP_HEIGHT; row++)
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null)
				{
					tile.hLink = 0;
					tile.vLink = 0;
				}
			}
		int type = 0;
		int start = 0, end = 0;
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			type = 0;
			start = 0;
			end = 0;
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || tile.linkType == 0 
						|| tile.isMoving || isFrozen(row, col))
				{
					submitRow(row, start, end);
					type = 0;
					start = 0;
					end = 0;
					continue;
				}
				else if (tile.linkType != type)
				{
					submitRow(row, start, end);
					type = 0;
					start = 0;
					end = 0;
				}

				if (type == 0)
				{
					type = tile.linkType;
					start = col;
					end = col;
				}
				else
				{
					end = col;
				}
				if (col == MAP_WIDTH - 1)
				{
					submitRow(row, start, end);
				}
			}

		}
		
		for (int col = 0; col < MAP_WIDTH; col++)
		{
			type = 0;
			start = 0;
			end = 0;
			for (int row = 0; row < MAP_HEIGHT; row++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile == null || tile.linkType == 0 
						|| tile.isMoving || isFrozen(row, col))
				{
					submitCol(col, start, end);
					type = 0;
					start = 0;
					end = 0;
					continue;
				}
				else if (tile.linkType != type)
				{
					submitCol(col, start, end);
					type = 0;
					start = 0;
					end = 0;
				}

				if (type == 0)
				{
					type = tile.linkType;
					start = row;
					end = row;
				}
				else
				{
					end = row;
				}
				if (row == MAP_HEIGHT - 1)
				{
					submitCol(col, start, end);
				}
			}

		}
		
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				// A candy in both a horizontal and a vertical run forms a cross, removed first for
				// 200 points.
				if (tile != null && tile.hLink >= 3 && tile.vLink >= 3)
				{
					addRemoveEvent(RemoveEvents.linkEvent(cancelHV(tile), tile, 200));
				}
			}
		}

		for (int row = MAP_HEIGHT - 1; row >= 0; row--)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				// Straight runs score 200 for five or more, 120 for four and 60 for three. Only
				// candies whose checked flag is clear start an event; the loop below sets it on
				// every settled candy.
				if (tile != null && ((tile.hLink >= 3 && tile.vLink == 0) || (tile.vLink >= 3 && tile.hLink == 0))	&& !tile.checked)
				{
					int score;
					if (tile.hLink >= 5 || tile.vLink >= 5)
					{
						score = 200;
					}
					else if (tile.hLink >= 4 || tile.vLink >= 4)
					{
						score = 120;
					}
					else
					{
						score = 60;
					}
					// cancelHV clears the partners' marks, so each run produces one event.
					Array<CandyTile> tiles = cancelHV(tile);
					addRemoveEvent(RemoveEvents.linkEvent(tiles, tile, score));
				}
			}
		}
		boolean hasLink = false;

		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null && !tile.isMoving)
				{
					tile.checked = true;
					if (tile.hLink != 0 || tile.vLink != 0)
					{
						hasLink = true;
					}
				}
			}
		}
		if (hasLink)
			countStep();
		return hasLink;
	}

	private void submitRow(int row, int start, int end)
	{
		// Writes the run length into every tile of the run, e.g. start 2, end 5 gives hLink 4;
		// shorter spans are ignored.
		int num = end - start + 1;
		if (num >= 3)
		{
			for (int k = start; k <= end; k++)
			{
				getCandyTile(row, k).hLink = num;
			}
		}
	}

	private void submitCol(int col, int start, int end)
	{
		int num = end - start + 1;
		if (num >= 3)
		{
			for (int k = start; k <= end; k++)
			{
				getCandyTile(k, col).vLink = num;
			}
		}
	}
	
	/**
	 * Collects tile and its run partners on the same colour in all four directions, up to the run
	 * lengths.
	 */
	private Array<CandyTile> cancelHV(CandyTile tile)
	{
		linkTiles.clear();
		linkTiles.add(tile);
		int linkType = tile.linkType;
		int row = tile.row;
		int col = tile.col;
		// 横向
		cancelHV(row, col, linkType, -1, 0, tile.hLink);
		cancelHV(row, col, linkType, 1, 0, tile.hLink);
		// 竖向
		cancelHV(row, col, linkType, 0, -1, tile.vLink);
		cancelHV(row, col, linkType, 0, 1, tile.vLink);
		return linkTiles;
	}

	/**
	 * row 当前行数
	 * col 当前列数
	 * linkType 消除的颜色
	 * offx x方向增量
	 * offy y方向增量
	 * num 可以连接的数量 
	 */
	private void cancelHV(int row, int col, int linkType, int offx, int offy, int num)
	{
		// Walks up to num - 1 cells away and stops at the edge, an empty or frozen cell or another
		// colour. A partner that is also in a run across this one keeps its marks and is not
		// collected, so it can still start its own event.
		for (int i = 1; i < num; i++)
		{
			int nextRow = row + offy * i;
			int nextCol = col + offx * i;
			if (nextRow < 0 || nextRow >= MAP_HEIGHT || nextCol < 0 || nextCol >= MAP_WIDTH)
			{
				break;
			}
			CandyTile tile = getCandyTile(nextRow, nextCol);
			if (tile == null || isFrozen(nextRow, nextCol) || tile.linkType != linkType)
			{
				break;
			}
			if (offx == 0 && tile.hLink == 0)
			{
				tile.vLink = 0;
				linkTiles.add(tile);
			}
			if (offy == 0 && tile.vLink == 0)
			{
				tile.hLink = 0;
				linkTiles.add(tile);
			}
		}
	}
	
	/**
	 * 生成一个新的Tile在layer的i, j位置.
	 */
	public static Tile addNewTile(int index, int layer, int i, int j)
	{
		return createTile(index, layer, i, j);
	}
	
	/** 褐色巧克力复制 */
	public boolean checkCopy()
	{
		// A chocolate removed during this move stops spreading once.
		if (chocolateDie)
		{
			chocolateDie = false;
			return false;
		}
		chocolates.clear();
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				Tile tile = getTile(LEV_BLOCK, col, row);
				if (tile == null || tile.copyID <= 0)
				{
					continue;
				}
				boolean isAdded = false;
				// Inserting before the first entry with a larger copyID keeps the list in
				// ascending order, equal ids in scan order.
				for (int i = 0; i < chocolates.size; i++)
				{
					if (tile.copyID < chocolates.get(i).copyID)
					{
						chocolates.insert(i, tile);
						isAdded = true;
						break;
					}
				}
				if (!isAdded)
				{
					chocolates.add(tile);
				}
			}
		}
		// Only the first chocolate able to eat a neighbour spreads per move.
		for (int i = 0; i < chocolates.size; i++)
		{
			if (copy(chocolates.get(i)))
			{
				// 防止连续填充.
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries left, right, up and down in that order; the eaten cell becomes a new block that
	 * animates in from the source chocolate.
	 */
	private boolean copy(Tile tile)
	{
		int row = tile.row;
		int col = tile.col;
		Tile newTile = eat(row, col - 1);
		if (newTile != null)
		{
			newTile.move("g_4", tile, "g_9");
		}
		else
		{
			newTile = eat(row, col + 1);
			if (newTile != null)
			{
				newTile.move("g_5", tile, "g_9");
			}
			else
			{
				newTile = eat(row - 1, col);
				if (newTile != null)
				{
					newTile.move("g_7", tile, "g_9");
				}
				else
				{
					newTile = eat(row + 1, col);
					if (newTile != null)
					{
						newTile.move("g_8", tile, "g_9");
					}
					else
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 吃
	 */
	private Tile eat(int row, int col)
	{
		// Only a plain candy without a frame can be eaten; off-board cells give null.
		if (row >= 0 && row < MAP_HEIGHT && col >= 0 && col < MAP_WIDTH)
		{
			CandyTile candyTile = getCandyTile(row, col);
			if (candyTile != null
					&& isBaseCandy(getCandyTile(row, col))
					&& getTile(LEV_FRAME, row, col) == null)
			{
				candyTile.removeGridWithoutNotify();
				return createTile(47, LEV_BLOCK, row, col);
			}
		}
		return null;
	}

	/**
	 * Only on bomb levels; returns the first bomb whose countdown has reached 0.
	 */
	public CandyTile checkC4()
	{
		if (isBombRank)
		{
			findBomb();
			for (CandyTile tile : bombTiles)
			{
				if (tile.time <= 0)
				{
					return tile;
				}
			}
		}
		return null;
	}
	/** 是否存在倒计时小于5的炸弹 */
	public boolean isHasBomb()
	{
		boolean hasC4 = false;
		if (isBombRank)
		{
			findBomb();
			for (CandyTile tile : bombTiles)
			{
				if (tile.time < 5)
				{
					hasC4 = true;
					break;
				}
			}
		}
		return hasC4;
	}

	/**
	 * Ticks every bomb's countdown down by one, stopping at 0, after a player swap that matched or
	 * triggered a special pair.
	 */
	private void checkBomb()
	{
		System.out.println("GameMap.checkBomb()");
		if (isMove)
		{
			return;
		}
		findBomb();
		for (CandyTile tile : bombTiles)
		{
			if (tile.time > 0)
			{
				tile.time--;
			}
		}
	}
	synchronized 
	public void findBomb()
	{
		bombTiles.clear();
		for (int row = 0; row < MAP_HEIGHT; row++)
		{
			for (int col = 0; col < MAP_WIDTH; col++)
			{
				CandyTile tile = getCandyTile(row, col);
				if (tile != null && tile.type == 4)
				{
					bombTiles.add(tile);
				}
			}
		}
	}
	/** ai情况, 最小为5 */
	public void setBombTime()
	{
		findBomb();
		for (CandyTile tile : bombTiles)
		{
			tile.time = Math.max(5, tile.time);
		}
	}
	public static boolean isBaseCandy(Tile tile)
	{
		// Ids 0 to 5 are the plain candies.
		return tile.id < 6 ;
	}
	public static CandyTile getCandyTile(int row, int col)
	{
		return (CandyTile) getTile(LEV_CANDY, row, col);
	}
	
	/**
	 * No bounds check; callers must keep layer, row and col in range.
	 */
	public static Tile getTile(int layer, int row, int col)
	{
		return tiles[layer][row][col];
	}
	
	private Tile createTile(TmxTile mapTile, int layer, int i, int j)
	{
		// Map cells without tile data create nothing and return null before any actor is added.
		if (mapTile.getTileData() == null)
		{
			return null;
		}
		Tile tile = null;
		switch (layer)
		{
		case LEV_TILE:
			tile = AutoTile.getInstance_2(mapTile, tiles[layer], i, j);
			break;
		case LEV_ICE:
		case LEV_BLOCK:
		case LEV_FRAME:
			tile = Tile.getInstance(mapTile, tiles[layer], i, j);
			break;
		case LEV_START:
			tile = FlagTile.getInstance_2(mapTile, tiles[layer], i, j);
			break;
		case LEV_CANDY:
			tile = CandyTile.getInstance_2(mapTile, tiles[layer], i, j);
			break;
		case LEV_TRANS:
			tile = TransTile.getInstance_2(mapTile, tiles[layer], i, j);
			break;
		default:
			break;
		}
		groups[layer].addActor(tile);
		return tile;
	}
	
	/**
	 * 获取必须出现的糖果
	 */
	private static int getNecessaryCandy()
	{
		// On a bomb level with fewer bombs than dl[0], spawns a bomb of a random colour; then any
		// sp candy below its minimum count; -1 when none is due.
		if (dl != null)
		{
			int dlNum = getCandyNums(dls);
			if (dlNum < dl[0])
			{
				return dls[MathUtils.random(GameRank.rankData.colors - 1)];
			}
		}
		for (int i = 0; i < spCandy.size; i += 4)
		{
			int num = getCandyNums(spCandy.get(i));
			if (num < spCandy.get(i + 1))
			{
				return spCandy.get(i);
			}
		}
		return -1;
	}

	/**
	 * 检测是否还可以创建该种类型的糖果
	 */
	private static boolean candyNumIsMax(int index)
	{
		// Bomb ids are capped together at dl[1]; each sp candy at its own maximum.
		if (dl != null && (index >= 24 && index <= 29)
				&& getCandyNums(24, 25, 26, 27, 28, 29) >= dl[1])
		{
			return true;
		}
		for (int i = 0; i < spCandy.size; i += 4)
		{
			if (index == spCandy.get(i) && getCandyNums(spCandy.get(i)) >= spCandy.get(i + 2))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Turns a tool id and a 0-based colour into a candy id, e.g. tool 1 in colour 2 gives 32 and
	 * tool 5 gives 6, 12 or 18 plus the colour; unknown tools give 0.
	 */
	private static int getDropItemID(int dropID, int color)
	{
		switch (dropID)
		{
		case 1:
			return color + 30;
		case 2:
			return 54;
		case 3:
			return 53;
		case 5:
			return MathUtils.random(1, 3) * 6 + color;
		case 6:
			return color + 36;
		}
		return 0;
	}

	/**
	 * 获取要出现的糖果, 跟池中的几率有关
	 */
	private static int getNewCandyID()
	{
		// Priority: scripted tutorial candies, then fruit, then due tools, then candies required
		// by their minimums, then a weighted random pick redrawn while its id is at its cap.
		int candy = 0;
		if (tutorialTile.size > 0 )
		{
			candy = tutorialTile.get(0);
			tutorialTile.removeIndex(0);
			return candy;
		}
		
		if (fruits != null)
		{
			for (int i = 0; i < fruits.length; i++)
			{
				// A fruit row is skipped once its counter exceeds its cap; below the minimum it
				// spawns at once, otherwise once steps reach interval × counter, e.g. interval 10
				// and counter 2 from step 20.
				if (fruits[i][4] > fruits[i][5])
				{
					continue;
				}
				int num = getCandyNums(fruits[i][0]);
				if (num < fruits[i][2])
				{
					if (num < fruits[i][1])
					{
						System.out.println("min------------  " + fruits[i][0]);
						fruits[i][4] ++ ;
						return fruits[i][0];
					} 
					if (GameRank.steps >= fruits[i][3] * fruits[i][4])
					{
						System.out.println("step------------  " + fruits[i][0] + fruits[i][4]);
						fruits[i][4] ++ ;
						return fruits[i][0];
					}
				}
			}
		}
		if (toolDrop != null)
		{
			for (int i= 0; i < toolDrop.length; i++)
			{
				// The first tool whose scheduled step has come drops in a random colour and is
				// rescheduled 15 to 20 steps later.
				if (GameRank.steps >= toolDrop[i][3])
				{
					toolDrop[i][3] = GameRank.steps + 
							MathUtils.random(toolDrop[i][1], toolDrop[i][2]);
					return getDropItemID(	toolDrop[i][0], 
											MathUtils.random(GameRank.rankData.colors - 1));
				}
			}
		}

		// 需要加入的糖果
		candy = getNecessaryCandy();
		if (candy != -1)
		{
			return candy;
		}
		while (true)
		{
			// 取得随机糖果ID
			candy = getRandomCandyID();
			if (!candyNumIsMax(candy))
			{
				break;
			}
		}
		return candy;
	}
	
	/**
	 * 创建随机一个糖果, 并有可能加上一个时钟属性
	 */
	public static CandyTile createRandomCandy(int i, int j)
	{
		CandyTile tile = (CandyTile) createTile(	getNewCandyID(),
												LEV_CANDY,
												i,
												j);
		// Only plain candies can carry the clock, and then only on timed levels once the due step
		// is reached.
		if (tile.id < 6)	//必须都为糖果
		{
			if (GameRank.rankData.time > 0 && GameRank.steps >= timeDropCount)
			{
				tile.setTime();
				timeDropCount = GameRank.steps + MathUtils.random(TIME_DROP_MIN, TIME_DROP_MAX);
			}
		}
		return tile;
	}
	
	/** 获取一个随机ID的糖果 */
	private static int getRandomCandyID()
	{
		// Weighted draw: with weights 200 five times and 50, the sum is 1050, random lies in 0 to
		// 1049, and 1020 falls in [1000, 1050), giving the sixth id.
		int sum = 0;
		for (int i = 0; i < candyChance.size; i++)
		{
			sum += candyChance.get(i);
		}
		int random = MathUtils.random(sum - 1);
		sum = 0;
		for (int i = 0; i < candyChance.size; i++)
		{
			int chance = candyChance.get(i);
			if (random >= sum && random < sum + chance)
			{
				return candyPool.get(i);
			}
			sum += chance;
		}
		return 0;
	}

	/**
	 * 获取指定数据的糖果数量
	 */
	private static int getCandyNums(int... candies)
	{
		// Counts candy-layer tiles whose id is listed; an id listed twice counts twice.
		int num = 0;
		Tile[][] candyTiles = tiles[LEV_CANDY];
		for (int i = 0; i < candyTiles.length; i++)
		{
			for (int j = 0; j < candyTiles[i].length; j++)
			{
				if ((candyTiles[i][j]) != null)
				{
					for (int k = 0; k < candies.length; k++)
					{
						if ((candyTiles[i][j]).id == candies[k])
						{
							num++;
						}
					}
				}
			}
		}
		return num;
	}

	/**
	 * Builds from Data.tileDatas by id; only the ice, block, frame and candy layers are handled
	 * here.
	 */
	public static Tile createTile(int index, int layer, int i, int j)
	{
		Tile tile = null;
		Data.TileData data = Data.tileDatas[index];
		switch (layer)
		{
		case LEV_ICE:
		case LEV_BLOCK:
		case LEV_FRAME:
			tile = Tile.getInstance(data, tiles[layer], i, j);
			break;
		case LEV_CANDY:
			tile = CandyTile.getInstance_3(data, tiles[layer], i, j);
			break;
		}
		if (tile == null)
		{
			System.err.println("creat Tile error!!");
		}
		groups[layer].addActor(tile);
		return tile;
	}

	/**
	 * Returns the row the candy would land on, or 0 for no fall; a target is always below the
	 * candy, so 0 cannot be a real target. Bottom row, end point, frame or lock pins the candy.
	 */
	public static int canFall(CandyTile tile)
	{
		int row = tile.row;
		int col = tile.col;
		int netherRow;
		if(row == MAP_HEIGHT-1)
		{
			return 0;
		}
		else 
		{
			FlagTile flagTile = (FlagTile) getTile(LEV_START, row, col);
			if (flagTile != null && flagTile.isEndPoint)
			{
				return 0;
			}
			else if (getTile(LEV_FRAME, row, col) != null)
			{
				return 0;
			}
			else if (checkArea(row, col))
			{
				return 0;
			}
			else
			{
				netherRow = getNether(row, col);
				if (netherRow == -1)
				{
					return 0;
				} 
				else
				{
					// The landing cell must be empty, unblocked and unlocked.
					if (getCandyTile(netherRow, col) != null)
						return 0;
					if (getTile(LEV_BLOCK, netherRow, col) != null)
						return 0;
					if (checkArea(netherRow, col))
						return 0;
				}
			}
		}
		return netherRow;
	}

	/**
	 * 获取找个row, col下方的具有具体tile的层
	 */
	public static int getNether(int row, int col)
	{
		// Skips unplayable cells straight down and returns the first playable one, e.g. from row 2
		// with row 3 missing and row 4 playable it gives 4; an end point on a skipped cell stops
		// the search with -1.
		row++;
		while (row < MAP_HEIGHT)
		{
			// 碰到东西立刻停止
			if (tileIsExist(row, col))
			{
				return row;
			}
			else
			{
				FlagTile tile = (FlagTile) getTile(LEV_START, row, col);
				if (tile != null && tile.isEndPoint)
				{
					return -1;
				}
				row++;
			}
		}
		return -1;
	}
	public static boolean canSlipLeft(CandyTile tile)
	{
		int row = tile.row;
		int col = tile.col;
		// A frame pins the candy; it slides only into a playable, empty, unblocked cell diagonally
		// below that nothing from above is about to fill, with neither cell locked.
		if (getTile(LEV_FRAME, row, col) != null)
		{
			return false;
		}
		else if (col - 1 >= 0
				&& tileIsExist(row + 1, col - 1)
				&& getCandyTile(row + 1, col - 1) == null
				&& getTile(LEV_BLOCK, row + 1, col - 1) == null
				// 防止出现的时候立刻出现在door下面
				&& !candyIsFalling(row + 1, col - 1)
				&& !checkArea(row, col)
				&& !checkArea(row + 1, col - 1)
				)
		{
			return true;
		}
		return false;
	}
	
	public static boolean canSlipRight(CandyTile tile)
	{
		int row = tile.row;
		int col = tile.col;
		if (getTile(LEV_FRAME, row, col) != null)
		{
			return false;
		}
		else if (col + 1 != MAP_WIDTH
				&& tileIsExist(row + 1, col + 1)
				&& getCandyTile(row + 1, col + 1) == null
				&& getTile(LEV_BLOCK, row + 1, col + 1) == null
				// 防止出现的时候立刻出现在door下面
				&& !candyIsFalling(row + 1, col + 1)
				&& !checkArea(row, col)
				&& !checkArea(row + 1, col + 1)
				)
		{
			return true;
		}
		return false;
	}

	/**
	 * 检测该slot向上还有没有糖果在掉下来的过程中.
	 */
	private static boolean candyIsFalling(int row, int col)
	{
		// Scans up from the cell: a start point, an active teleport exit or a candy means
		// something can still fall straight in; a block, frame or end point above cuts the column
		// off first.
		for (int i = row; i >= 0; i--)
		{
			if (i < row)
			{
				if (getTile(LEV_BLOCK, i, col) != null || getTile(LEV_FRAME, i, col) != null)
				{
					return false;
				}
				FlagTile flagTile = (FlagTile) getTile(LEV_START, i, col);
				if (flagTile != null && flagTile.isEndPoint)
				{
					return false;
				}
			}
			FlagTile tile = (FlagTile) getTile(LEV_START, i, col);
			
			if (tile != null && tile.isStartPoint)
			{
				return true;
			}
			else
			{
				TransTile transTile = (TransTile) getTile(LEV_TRANS, i, col);
				if (transTile != null && transTile.outId != -1)
				{
					return true;
				}
				else if (getTile(LEV_CANDY, i, col) != null)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * trans是否可以发生扭曲
	 */
	public static boolean canTrans(TransTile tile)
	{
		// Needs an entrance, a settled candy on it and a free, unblocked exit, with neither cell
		// locked.
		if (tile.inId == -1)
			return false;
		CandyTile candyTile = getCandyTile(tile.row, tile.col);
		if (candyTile == null 
				|| candyTile.isMoving
				|| getCandyTile(tile.outRow, tile.outCol) != null 
				|| getTile(LEV_BLOCK, tile.outRow, tile.outCol) != null 
				|| checkArea(tile.row, tile.col)
				|| checkArea(tile.outRow, tile.outCol)
				)
		{
			return false;
		}
	
		return true;
	}

	/**
	 * 是否存在空格
	 */
	public static boolean tileIsExist(int row, int col)
	{
		// A cell is playable when its base-layer tile has type 10.
		Tile tile = getTile(LEV_TILE, row, col);
		if (tile != null && tile.type == 10)
		{
			return true;
		}
		return false;
	}
	/** 锁定格子 */
	public static void lockArea(int row, int col)
	{
		// Out-of-range cells are ignored here; checkArea has no such guard.
		if (row < 0 || row >= MAP_HEIGHT || col < 0 || col >= MAP_WIDTH)
		{
			return;
		}
		lockArea[row][col] = true;
	}
	public static void unlockArea(int row, int col)
	{
		if (row < 0 || row >= MAP_HEIGHT || col < 0 || col >= MAP_WIDTH)
		{
			return;
		}
		lockArea[row][col] = false;
	}
	
	public static boolean checkArea(int row, int col)
	{
		return lockArea[row][col];
	}
	/**
	 * 添加boss移动出场动画和初始化面板
	 */
	public void addBoss()
	{
		// The boss flies from (480, 160) to above its cell over 3.5 s, then joins the map at its
		// cell, shrinks the full-screen tipGroup, starts the music and begins a check pass. The
		// runnable given to setComplete drops it 100 pixels, holds 1 s, lifts it to y 900 with
		// cubic easing and removes it.
		if (GameRank.isBossRank)
		{
			bossAnimation.changeAnimation("i027", "g_0");
			bossAnimation.setFly(true);
			bossAnimation.setPosition(480, 160);
			Action move = Actions.moveTo(	getScreenX(col) + tileW / 2f,
											getScreenY(row) + 30, 3.5f, Interpolation.linear);
			Action end = new Action()
			{
				
				@Override
				public boolean act(float delta)
				{
					bossAnimation.setFly(false);
					bossAnimation.setPosition(	getX(col) + 50,	getY(row) + 56);
					addActor(bossAnimation);
					GameRank.tipGroup.setSize(0, 0);
					GSound.playMusic();
					GameRank.map.setState(State.check);
					return true;
				}
			};
			bossAnimation.addAction(Actions.sequence(move, end));
			GameRank.tipGroup.addActor(bossAnimation);
			bossAnimation.setComplete(new Runnable()
			{
				@Override
				public void run()
				{
					bossAnimation.setPosition(	getScreenX(col) + tileW / 2.0f,
												getScreenY(row));
					GStage.addToLayer(GLayer.ui, bossAnimation);
					Action moveDown = Actions.moveTo(	getScreenX(col) + tileW / 2f,
														getScreenY(row) - 100, 0.5f);
					Action delay = Actions.delay(1);
					Action moveUp = Actions.moveTo(	getScreenX(col) + tileW / 2f,
													900, 1.1f,
							new Interpolation()
							{
								
								@Override
								public float apply(float a)
								{
									return a * a * a;
								}
							});
					bossAnimation.addAction(Actions.sequence(moveDown, delay,
							moveUp, Actions.removeActor()));
				}
			});
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------
	//
	// 初始化函数
	//
	// ---------------------------------------------------------------------------------------------------------------------------
	private void initTiles()
	{
		// tiles and groups are static and outlive the previous map, so both are emptied before
		// loading.
		moved = false;
		for (int i = 0; i < tiles.length; i++)
		{
			for (int row = 0; row < tiles[i].length; row++)
			{
				for (int col = 0; col < tiles[i][row].length; col++)
				{
					tiles[i][row][col] = null;
				}
			}
		}
		for (int i = 0; i < groups.length; i++)
		{
			if (groups[i] != null)
			{
				groups[i].setTransform(false);
				groups[i].clear();
			}
		}
		bgEffect.clear();
	}
	
	private void load(String mapName)
	{
		TmxLoader loader = new TmxLoader();
		TmxMapLoader.Parameters param = new TmxMapLoader.Parameters();
		// yUp off, so cell y indices are used directly as rows, matching getY.
		param.yUp = false;
		map = loader.load("map/" + mapName + ".tmx", param);
		
		dl = null;
		spCandy.clear();
		fruit.clear();
		tutorialTile.clear();
		Object prop = map.getProperties().get("dl");
		isBombRank = false;
		String[] num;
		if (prop != null)
		{
			// "dl", "sp", "fruit" and "tutorialTile" are comma-separated integers; a non-number
			// makes parseInt throw.
			num = ((String) prop).split(",");
			dl = new int[num.length];
			for (int i = 0; i < num.length; i++)
			{
				dl[i] = Integer.parseInt(num[i]);
			}
			isBombRank = true;
		}
		prop = map.getProperties().get("sp");
		if (prop != null)
		{
			num = ((String) prop).split(",");
			for (int i = 0; i < num.length; i++)
			{
				spCandy.add(Integer.parseInt(num[i]));
			}
		}
		prop = map.getProperties().get("fruit");
		if (prop != null)
		{
			num = ((String) prop).split(",");
			for (int i = 0; i < num.length; i++)
			{
				fruit.add(Integer.parseInt(num[i]));
			}
		}
		prop = map.getProperties().get("tutorialTile");
		if (prop != null)
		{
			 num = ((String) prop).split(",");
			 for (int i = 0; i < num.length; i++) {
				tutorialTile.add(Integer.parseInt(num[i]));
			}
		}
		prop = map.getProperties().get("teachRank");
		teach = prop != null;
		prop = map.getProperties().get("maxWidth");
		maxWidth = MAP_WIDTH;
		if (prop != null)
		{
			maxWidth = Integer.parseInt((String)prop);
		}
		
		int order = 0;
		// A layer with an unknown name reuses the previous layer's index, since order is not
		// reset.
		for (MapLayer layer : map.getLayers())
		{
			TiledMapTileLayer tileLayer = (TiledMapTileLayer) layer;
			String name = tileLayer.getName();
			if (name.equals("tile"))
			{
				order = LEV_TILE;
			}
			else if (name.equals("ice"))
			{
				order = LEV_ICE;
			}
			else if (name.equals("trans"))
			{
				order = LEV_TRANS;
			}
			else if (name.equals("block"))
			{
				order = LEV_BLOCK;
			}
			else if (name.equals("candy"))
			{
				order = LEV_CANDY;
				// bgEffect is added just before the candy group, so its effects draw beneath the
				// candies.
				addActor(bgEffect);
			}
			else if (name.equals("frame"))
			{
				order = LEV_FRAME;
			}
			else if (name.equals("start"))
			{
				order = LEV_START;
			}
			groups[order] = new Group();
			groups[order].setTransform(false);
			addActor(groups[order]);
			for (int i = 0; i < tileLayer.getHeight(); i++)
			{
				for (int j = 0; j < tileLayer.getWidth(); j++)
				{
					// getCell takes x then y, so j is the column and i the row.
					TiledMapTileLayer.Cell cell = tileLayer.getCell(j, i);
					if (cell != null)
					{
						createTile((TmxTile) cell.getTile(), order, i, j);
					}
				}
			}
			// 初始化传送出口
			if (order == LEV_TRANS)
			{
				// Exits are resolved only after every teleport tile of the layer exists.
				for (int i = 0; i < MAP_HEIGHT; i++)
				{
					for (int j = 0; j < MAP_WIDTH; j++)
					{
						TransTile tile = (TransTile) getTile(order, i, j);
						if (tile != null)
						{
							tile.initOut();
						}
					}
				}
			}
		}
		
		GameRank.isBossRank = false;
		prop = map.getProperties().get("boss");
		if (prop != null)
		{
			// "boss" holds row,column; the boss assets and music are loaded here and the pedestal
			// is drawn at that cell.
			String[] bossStr = ((String) prop).split(",");
			row = Integer.parseInt(bossStr[0]);
			col = Integer.parseInt(bossStr[1]);
			//加载boss效果
			GAssetsManager.loadTextureAtlas("boss.pack");
			bossAtlas = GAssetsManager.getTextureAtlas("boss.pack");
			GAnimationManager.load("i014");
			GAnimationManager.load("i027");
			GAssetsManager.loadMusic("bossbgm.ogg");
			GSound.initMusic("bossbgm.ogg");
			UseSound.loadBossRank();
			UseSound.initBossRank();
			GameRank.isBossRank = true;
			bossAnimation = new BossAnimation();
			bossAnimation.setAtlas(bossAtlas);
			TextureActor boss = new TextureActor(bossAtlas.findRegion("dianzi"));
			boss.setOrigin(45.5f, 404);
			boss.setPosition(getX(col) - 2, getY(row) + 14);
			addActor(boss);
			GameRank.tipGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		}
	}

	@Override
	public void dispose()
	{
		// Boss assets are unloaded only when this map loaded them.
		bossAnimation = null;
		map.dispose();
		if (GAssetsManager.isLoaded("boss.pack"))
		{
			GAssetsManager.unloadTextureAtlas("boss.pack");
			GSound.unloadMusic("bossbgm.ogg");
			UseSound.unloadBossRank();
		}
	}
}
