/*
 * Runs the level-select map screen: a vertical ScrollPane over a BigMap group that holds rank
 * markers (MapPoint) and decorations built from JSON map segments, drawn over a parallax
 * background (NewBg) and under a cloud lock (YunLock). loadAssets queues the resources, and its
 * data loader reads the object definitions and map segments and builds the map script. init then
 * resolves regions, builds the map once, opens gift dialogs and adds the actors to stage layers.
 * Each frame, run drives a MapState machine that scrolls to the player's rank, replays a finished
 * level's result on its marker, unlocks the next marker and starts scripts through begin. The
 * static me instance, static flags such as rankCompleted and autoNext, and the Global progress
 * arrays are shared with the markers, the clouds and other screens.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.script.GEvent;
import com.sg.velviRel.core.script.GEvent_Tree;
import com.sg.velviRel.core.script.GParser;
import com.sg.velviRel.core.script.GScript;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.define.UseSound;
import com.sg.velviRel.gameLogic.net.Icon;
import com.sg.velviRel.gameLogic.net.RankingUp;
import com.sg.velviRel.gameLogic.ui.ChallengeStart;
import com.sg.velviRel.gameLogic.ui.ChallengeUI;
import com.sg.velviRel.gameLogic.ui.DiscountGift;
import com.sg.velviRel.gameLogic.ui.MainUI;
import com.sg.velviRel.gameLogic.ui.StartUI;

/**
 * There is a single screen instance, created by getInstance; the private constructor stores itself
 * in me so nested actors and other screens reach the same map state.
 */
public class RankChoose extends GScreen 
{
	/**
	 * Each name is both an atlas "<name>.pack" and an animation data entry; loadAssets and dispose
	 * walk this list so the two stay paired.
	 */
	public static String[] animalAnimations =
	{
		"monkey", "fox", "rabbit", "bird"
	};

	public static final byte ITEM_TYPE = 0, ITEM_X = 1, ITEM_Y = 2,
			ITEM_TR = 3,
			ITEM_RANK = 4;

	public static final byte OBJ_ID = 0, OBJ_IMG = 1, OBJ_DL = 2,
			OBJ_ADDX = 3,
			OBJ_ADDY = 4,
			OBJ_W = 5,
			OBJ_H = 6;

	public static RankChoose me;
	/**
	 * Highest marker index whose unlock has been played; the checkOpen state raises it one step at
	 * a time until it reaches Global.myRank.
	 */
	public static int maxRank = 0;
	/**
	 * Index of the marker whose level was last opened; the checkEnd and stop states read it after
	 * returning from a level.
	 */
	public static int curFruit;
	public static int curRank;
	public static BitmapFont nameFont;
	/**
	 * When true, the stop state opens the next marker by itself; showStartUI, showChallengeUI and
	 * both script loaders clear it.
	 */
	public static boolean autoNext;
	/**
	 * Set when a finished level must be replayed on its marker; the checkEnd state consumes it
	 * once.
	 */
	static public boolean rankCompleted;
	static public boolean isYFGift;

	int mapw = 480;
	/**
	 * build replaces this with the sum of all segment heights, which NewBg, BigMap and the scroll
	 * conversions use as the full map height.
	 */
	int maph = 1000;
	int regionW = 480;
	int regionH = 640;
	BigMap map;
	Group fruit;
	Group particle;
	GNumSprite rankNumSprite;
	NewBg bg;
	MapState state = MapState.ready;
	ScrollPane scrollPane;
	/**
	 * Fifteen parallax layers: 0 to 13 come from mainui.pack and 14 from its own texture.
	 */
	TextureRegion qj[] = new TextureRegion[15];
	Icon icon;
	TextureRegion bossRegion;
	TextureRegion guoshi5;
	public TextureAtlas effectAtlas;
	private XparticleActor heianguozi;
	ParticleEffectPool.PooledEffect dangqianActor;

	Array<MapPoint> points = new Array<MapPoint>(0);
	private Data.MapObjDef[] objDef;
	private Array<Data.MapDecData> decDatas = new Array<Data.MapDecData>(0);
	/**
	 * One row per rank type, with row 0 holding the boss region in every column; column 0 is
	 * closed, 1 is open and 2 is starred, and upDateIcon indexes it by rankType and state.
	 */
	private TextureRegion[][] fruitRegions = new TextureRegion[6][3];
	// "bl","null2","pg","tz","xg","yz"
	private TextureRegion[] fruitBgRegions = new TextureRegion[13];
	/**
	 * Entries 1 to 5 are fruitRegions name prefixes, with the column digit appended; entries 6 to
	 * 18 name the 13 decoration regions in order.
	 */
	private String[] fname = new String[] {
			"bl", "bl", "pg", "tz", "xg", "yz", "tengshu1", "tengshu2", "tengshu3",
			"tengshu4", "yezi0", "yezi1", "yezi2", "yezi4", "yezi5", "yezi6",
			"yezi7", "yezi8", "yezi3"
	};

	/**
	 * Horizontal draw offset for each qj layer, by the same index.
	 */
	private float[] bgp = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 288, 0, 0,
			0, 0, 0 };
	/**
	 * Reused buffer of markers inside the view, refilled by getFruit.
	 */
	Array<MapPoint> curScreenFruit = new Array<MapPoint>(9);

	public MainUI mainUI;
	/**
	 * True while map input is blocked (set by setUnCtrl); markers ignore touches and the back key
	 * does nothing while it holds.
	 */
	private boolean isRun;
	/**
	 * Time spent in the ready state. It is reset only in init, so later ready states scroll on
	 * their first step.
	 */
	float readyTime = 0;

	private Group uncontrollable;
	TextureAtlas yunAtlas;
	TextureRegion starRegion;
	private boolean isTv;
	private float scrollCutY;
	public YunLock yunLock;
	/**
	 * Guards the one-time build, the cloud atlas request and the first gift dialogs.
	 */
	boolean isInit;
	public boolean isNext;
	public GScript iconScript;
	public GScript script;
	/**
	 * Last frame delta from run; MapPoint.draw uses it to step the shared current-marker effect.
	 */
	private float waitTime = 0;
	XparticleActor xActor;

	private RankChoose()
	{
		this.me = this;
	}

	public void loadAssets() 
	{
		GAssetsManager.loadTexture("map/qj14.png");
		GAssetsManager.loadTextureAtlas("deck.pack");
		GAssetsManager.loadTextureAtlas("marketRecive.pack");
		GAssetsManager.loadTextureAtlas("paihang.pack");
		// Runs when the asset manager reaches the "data" entry, filling objDef and decDatas before
		// init needs them and then building the map script.
		GAssetsManager.GDataAssetLoad load = new GAssetsManager.GDataAssetLoad() {
			public Object load(String fileName, FileHandle file) 
			{
				objDef = Data.loadMapObjDef("data/objDef.json");

				// 载入地图数据
				for(int i = 0; ; i++)
				{
					// Segments are numbered from 0 and read until the first one that returns null;
					// dispose clears the list so a reload does not append a second copy.
					Data.MapDecData decData = Data.loadMapObjData("data/EmptyMap_" + i + ".json");
					if(decData == null)
					{
						break;
					}
					decDatas.add(decData);
				}

				initScript();

				return true;
			}
		};
		GAssetsManager.loadGameData("data", load);

		// 加载动画
		GAssetsManager.loadGameData("i028", Util.animationLoad);
		// The i028 animation data and each animal's atlas and animation data are queued together.
		for(String animalName : animalAnimations)
		{
			GAssetsManager.loadTextureAtlas(animalName + ".pack");
			GAssetsManager.loadGameData(animalName, Util.animationLoad);
		}

		// unlock.p and unlock1 to unlock4 back the unlock bursts that active and checkEnd choose
		// by rank type.
		GAssetsManager.loadParticleEffectAsTextureAtlas("unlock.p", "effect.pack");
		for(int i = 1; i < 5; i++) 
		{
			GAssetsManager.loadParticleEffectAsTextureAtlas("unlock" + i + ".p", "effect.pack");
		}

		GAssetsManager.loadParticleEffectAsTextureAtlas("tiaozhanguozi.p", "effect.pack");
		GAssetsManager.loadParticleEffectAsTextureAtlas("guozidangqian.p", "effect.pack");
		GAssetsManager.loadParticleEffectAsTextureAtlas("guozidaiji.p", "effect.pack");
		GAssetsManager.loadParticleEffectAsTextureAtlas("mainbtn008.p", "effect.pack");
		GAssetsManager.loadParticleEffectAsTextureAtlas("mainbtn010.p", "effect.pack");
		GAssetsManager.loadParticleEffectAsTextureAtlas("mainbtn018.p", "effect.pack");
		GAssetsManager.loadParticleEffectAsTextureAtlas("mainbtn019.p", "effect.pack");
		GAssetsManager.loadTextureAtlas("ui.pack");
		// The cloud atlas is requested only before the first init; yunAtlas keeps it for later
		// cloud rebuilds.
		if(!isInit)
		{
			GAssetsManager.loadTextureAtlas("yun.pack");
		}
	}

	public boolean isRun()
	{
		return isRun;
	}

	/**
	 * Releases the assets queued in loadAssets, drops the parsed map data and writes the save.
	 */
	public void dispose() 
	{
		GAssetsManager.unloadTexture("map/qj14.png");
		GAssetsManager.unloadTextureAtlas("ui.pack");
		GAssetsManager.unloadTextureAtlas("deck.pack");
		GAssetsManager.unloadTextureAtlas("paihang.pack");
		GAssetsManager.unload("data");
		GAssetsManager.unload("i028");
		for(String animalName : animalAnimations)
		{
			GAssetsManager.unloadTextureAtlas(animalName + ".pack");
			GAssetsManager.unload(animalName);
		}

		GAssetsManager.unloadParticleEffect("unlock.p");
		for(int i = 1; i < 5; i++) 
		{
			GAssetsManager.unloadParticleEffect("unlock" + i + ".p");
		}
		GAssetsManager.unloadParticleEffect("tiaozhanguozi.p");
		GAssetsManager.unloadParticleEffect("guozidangqian.p");
		GAssetsManager.unloadParticleEffect("guozidaiji.p");
		GAssetsManager.unloadParticleEffect("mainbtn008.p");
		GAssetsManager.unloadParticleEffect("mainbtn010.p");
		GAssetsManager.unloadParticleEffect("mainbtn018.p");
		GAssetsManager.unloadParticleEffect("mainbtn019.p");

		// Clearing both makes the data loader read them again on the next loadAssets.
		objDef = null;
		decDatas.clear();
		Global.saveWrite();
	}

	public void init()
	{
		// The back key returns to the loading screen only while the map accepts input.
		Util.clearExitArray();
		Util.addExit(new Runnable() {
			public void run() 
			{
				if(!isRun)
				{
					setScreen(Loading.getInstance());
				}
			}
		});

		nameFont = GRes.loadFont("name.fnt");
		// This loop fills qj[0..13] from the atlas; the last slot comes from the separate texture.
		for(int i = 0; i < qj.length - 1; i++) 
		{
			qj[i] = GAssetsManager.getAtlasRegion("mainui.pack", "qj" + i);
		}
		qj[14] = GAssetsManager.getTextureRegion("map/qj14.png");
		bossRegion = GAssetsManager.getAtlasRegion("deck.pack", "bossa");
		guoshi5 = GAssetsManager.getAtlasRegion("deck.pack", "guoshi5");

		// 初始化地图图像

		fruitRegions[0][0] = bossRegion;
		// Row 0 of fruitRegions uses the boss image for every state.
		fruitRegions[0][1] = bossRegion;
		fruitRegions[0][2] = bossRegion;

		for(int i = 1; i < 6; i++) 
		{
			for(int j = 0; j < 3; j++) 
			{
				fruitRegions[i][j] = GAssetsManager.getAtlasRegion("deck.pack",
						fname[i] + j);
			}
		}
		// fname[6..18] map to fruitBgRegions[0..12], the table DecorateActor draws from.
		for(int i = 0; i < 13; i++)
		{
			fruitBgRegions[i] = GAssetsManager
					.getAtlasRegion("deck.pack", fname[i + 6]);
		}
		yunAtlas = GAssetsManager.getTextureAtlas("yun.pack");
		starRegion = GAssetsManager.getAtlasRegion("deck.pack", "27");

		effectAtlas = GAssetsManager.getTextureAtlas("effect.pack");
		heianguozi = XparticleActor.getInstance("tiaozhanguozi", effectAtlas);
		// A single pooled effect is shared by every current marker; MapPoint.draw positions and
		// draws it.
		dangqianActor = XparticleActor
				.getInstance("guozidangqian", effectAtlas).getEffect();
		initIconScript();
		readyTime = 0;
		// init starts in checkEnd, and runnable later switches to ready so the view scrolls to the
		// player's marker. When no runnable runs (first launch with myRank 0), run handles
		// checkEnd directly and begin starts the scripts.
		state = MapState.checkEnd;

		// Shared continuation for all gift dialogs: it shows the main UI icons and starts the
		// ready scroll.
		final Runnable runnable = new Runnable()
		{
			public void run() 
			{
				mainUI.initIcon();
				MainUI.showAction();
				state = MapState.ready;
			}
		};

		// First init only: build the map and actors, limit the scrollable height and show the
		// first-time or rank-based gift.
		if(!isInit)
		{
			UseSound.initPublicSound();

			build();

			setScrollCutY();

			isInit = true;
			System.out.println("RankChoose.init()" + Global.myRank + " : "
					+ isNext);
			if(Global.isFirstTime) 
			{
				// On the first launch the receive dialog comes first and the gift follows from its
				// callback; with myRank 0 neither a gift nor runnable follows.
				GStage.addToLayer(GLayer.top, Receive.showReceive(new Runnable()
				{
					public void run() 
					{
						Gdx.app.log("RankChoose.init()",
								"isFirstTime" + Global.isFirstTime + " isYiFen"
										+ Global.isYiFen);
						if(Global.myRank > 0)
						{
							if(Global.isYiFen) 
							{
								DiscountGift.show().showCZGift(false, runnable);
							}
							else 
							{
								DiscountGift.show().showYFGift(runnable);
							}
						}
					}
				}));
				isYFGift = false;
			} 
			else if(Global.myRank >= 1) 
			{
				Gdx.app.log("RankChoose.init()", "myRank" + Global.myRank
						+ " isYiFen" + Global.isYiFen);
				if(Global.isYiFen)
				{
					DiscountGift.show().showCZGift(false, runnable);
				} 
				else 
				{
					DiscountGift.show().showYFGift(runnable);
				}
				isYFGift = false;
			}
		} 
		else 
		{
			Gdx.app.log("RankChoose.init()",
					" isYiFen" + Global.isYiFen + " : isYFGift" + isYFGift);
			// Later inits show the YF gift only when isYFGift is set and Global.isYiFen is false;
			// otherwise they start the ready scroll at once.
			if(isYFGift && !Global.isYiFen)
			{
				DiscountGift.show().showYFGift(runnable);
				isYFGift = false;
			} 
			else 
			{
				mainUI.initIcon();
				MainUI.showAction();
				state = MapState.ready;
			}
		}
		// Pop-in bounce: the icon starts hidden and shrunk, overshoots to 1.1, squashes to 1.3 by
		// 0.75, stretches to 0.9 by 1.2 and settles at 1.
		Action jump = Actions.sequence(Actions.visible(false),
				Actions.scaleTo(0.1f, 0.1f, 0.01f), Actions.visible(true),
				Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1.3f, 0.75f, 0.1f),
				Actions.scaleTo(1f, 1f, 0.05f), Actions.scaleTo(0.9f, 1.2f, 0.1f),
				Actions.scaleTo(1f, 1f, 0.1f));

		icon.addAction(jump);

		System.out.println("RankChoose.init()" + isInit);
		System.err.println("RankChoose.init():01开始运行" + isRun);
		// Actors built once in build are re-added to their layers on every init.
		GStage.addToLayer(GLayer.map, bg);
		GStage.addToLayer(GLayer.map, scrollPane);
		GStage.addToLayer(GLayer.ui, mainUI);
		// The overlay starts at full screen because setUnCtrl sizes it; setCtrl later shrinks it
		// to zero.
		uncontrollable = new Group();
		setUnCtrl();
		GStage.addToLayer(GLayer.top, uncontrollable);

		// At rank 0, a transparent rectangle the size of the game area is put on the additive
		// layer over the map.
		if(Global.myRank == 0)
		{
			GShapeSprite mapUnTouch = new GShapeSprite();
			mapUnTouch.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
			mapUnTouch.setColor(0, 0, 0, 0);
			GStage.addToLayer(GLayer.additive, mapUnTouch);
		}

		// Every marker's image and its current and challenge flags are refreshed against the
		// latest Global progress.
		for(MapPoint point : points)
		{
			point.upDateIcon();
			point.challenging();
		}
		// Scaling pivots on the top centre of the icon.
		icon.setOrigin(icon.getWidth() / 2, icon.getHeight());
		// One number sprite is reused by every MapPoint.draw, which sets its value and position
		// each time.
		rankNumSprite = new GNumSprite(GAssetsManager.getAtlasRegion("deck.pack", "shuzi2"), 0, -3, (byte) 5);
	}

	/**
	 * Replaces the cloud lock: any existing cloud is removed, and a new one is placed at the
	 * challenge point only while challengeScores[10][2] is not positive.
	 */
	private void addCloud()
	{
		if(yunLock != null)
		{
			fruit.removeActor(yunLock);
			yunLock = null;
		}
		if(Global.challengeScores[10][2] <= 0)
		{
			yunLock = new YunLock();
			yunLock.setPosition();
			fruit.addActor(yunLock);
		}
	}

	private void setScrollCutY()
	{
		// Limits the scrollable height to 150 above the marker counted getChallengePoint() from
		// the end of points; once challengeScores[10][2] is positive the limit is a fixed 19560.
		// Setting the map height also changes BigMap's offY.
		scrollCutY = points.get(points.size - Global.getChallengePoint())
				.getY()
				+ 150;

		if(Global.challengeScores[10][2] > 0)
		{
			scrollCutY = 19560;
		}
		map.setHeight(scrollCutY);
	}

	public void setState(MapState state)
	{
		this.state = state;
	}

	/**
	 * Creates the map actors once: the total height from the segments, the background, a BigMap
	 * with a particle layer under the markers, a ScrollPane with vertical overscroll only, the
	 * main UI, the markers and decorations, the player icon and the cloud.
	 */
	private void build()
	{
		// Example: segments of 1000 and 800 give maph 1800.
		maph = 0;
		for(Data.MapDecData data : decDatas)
		{
			maph += data.mapH;
		}

		bg = new NewBg();

		map = new BigMap();

		particle = new Group();
		particle.setSize(mapw, maph);
		fruit = new Group();
		fruit.setSize(mapw, maph);
		map.addActor(particle);
		map.addActor(fruit);

		scrollPane = new ScrollPane(map);
		scrollPane.setSize(GMain.gameWidth, GMain.gameHeight);
		scrollPane.setOverscroll(false, true);

		GStage.addToLayer(GLayer.map, scrollPane);

		mainUI = new MainUI();

		initDecorations();

		// Both the unlocked-marker counter and the selected marker start at the player's rank, so
		// nothing is replayed as newly unlocked.
		curFruit = maxRank = Global.myRank;

		icon = new Icon();
		// The icon stands 115 below the marker's y, the same offset active uses when walking it
		// there.
		icon.setPosition(points.get(Global.myRank).getX(), points
				.get(Global.myRank).getY()
				- 115);
		fruit.addActor(icon);
		addCloud();
	}

	/**
	 * Centres the view on y + 40, because the 848-high rectangle starts at y - 384; for example, y
	 * 1000 centres the range 616 to 1464. Callers add offY (map height minus maph) to a marker's y
	 * so it matches the shrunk BigMap.
	 */
	public void backToCurrentPosition(float y)
	{
		scrollPane.layout();
		scrollPane.scrollToCenter(0, y - 848 / 2 + 40, 0, 848);
		System.err.println("RankChoose.backToCurrentPosition()" + (y) + " : "
				+ (y - 848 / 2 + 40) + " : " + scrollPane.getScrollY());
	}

	/**
	 * Linear search of objDef for a definition id. It returns -1 when the id is absent, and
	 * initDecorations skips those objects.
	 */
	int getObjIndex(int id) 
	{
		for(int i = 0; i < objDef.length; i++)
		{
			if(objDef[i].id == id)
			{
				return i;
			}
		}

		return -1;
	}

	void initDecorations() 
	{
		int size = decDatas.size;
		if(size == 0)
		{
			return;
		}
		int fruitID = 0;
		// offY starts at the top and drops by each segment's height before placing objects, so
		// segment 0 sits highest; heights 1000 and 800 (maph 1800) give offsets 800 and 0.
		int offY = maph;
		for(int k = 0; k < size; k++) 
		{
			Data.MapDecData decData = decDatas.get(k);
			offY -= decData.mapH;
			for(int i = 0; i < decData.data.length; i++)
			{
				int type = decData.data[i].id;
				int x = decData.data[i].x;
				int y = decData.data[i].y;
				int trans = decData.data[i].tMode;
				int id = getObjIndex(type);
				if(id == -1)
				{
					continue;
				}

				int addx = objDef[id].offsetX;
				int addy = objDef[id].offsetY;
				String img = objDef[id].imgID;
				TextureRegion region = GAssetsManager.getAtlasRegion(
						"deck.pack", img);

				// The first seven definitions, counted by index in objDef and not by id, become
				// rank markers. fruitID numbers them in reading order and is their index in
				// points, while the raw id becomes rankType.
				if(id < 7)
				{
					MapPoint point = new MapPoint(fruitID,
							decData.data[i].exDat, type, region);
					point.setPosition(x, y + offY);
					point.setSize(region.getRegionWidth(),
							region.getRegionHeight());
					fruit.addActor(point);
					points.add(point);

					fruitID++;
				} 
				else 
				{
					// Decorations use the definition index minus 7 as their fruitBgRegions slot,
					// so indexes 7 to 19 fit; the definition offsets become the draw shift and
					// origin.
					DecorateActor actor = new DecorateActor(id - 7, addx, addy);
					actor.setPosition(x, y + offY);
					actor.setTouchable(Touchable.disabled);
					fruit.addActor(actor);
					// tMode bit 0 mirrors horizontally and bit 1 vertically, about the region's
					// centre; the value 3 does both.
					if(trans != 0)
					{
						boolean xTran = ((trans & 1) == 1);
						boolean yTran = ((trans & 2) == 2);
						if(xTran) 
						{
							actor.setOriginX(region.getRegionWidth() / 2);
							actor.setScaleX(-1);
						}
						if(yTran)
						{
							actor.setOriginY(region.getRegionHeight() / 2);
							actor.setScaleY(-1);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the idle particle on one to three distinct random markers inside the view, skipping
	 * the marker at maxRank.
	 */
	public void getFruit()
	{
		curScreenFruit.clear();
		float[] pointsY = new float[points.size];
		float scrollY = scrollPane.getScrollY();
		float gameY = 848;
		float curScreen = scrollY + gameY;

		for(int i = 0; i < points.size; i++)
		{
			// Each marker's y is flipped against 19560 to compare it with the top-down scroll
			// offset; the visible band runs from scrollY to scrollY + 848.
			pointsY[i] = 19560 - points.get(i).getY();
			if(pointsY[i] >= scrollY && pointsY[i] <= curScreen
					&& points.get(i).rankID != maxRank)
			{
				curScreenFruit.add(points.get(i));
			}
		}
		int n = MathUtils.random(1, 3);
		for(int i = 0; i < n; i++)
		{
			// fewer visible fruits than requested
			if(curScreenFruit.size == 0)
			{
				break;
			}
			// Picked markers are removed from the buffer, so no marker is chosen twice in one
			// call.
			int index = MathUtils.random(0,curScreenFruit.size - 1);
			MapPoint mPoint = curScreenFruit.get(index);
			curScreenFruit.removeIndex(index);
			mPoint.playParticle();
		}
	}

	/**
	 * Opens the level dialog only when rank data exists; autoNext is cleared either way.
	 */
	public void showStartUI(int rankIndex, int rank)
	{
		autoNext = false;
		if(Data.getRankData(rank) != null)
		{
			curFruit = rankIndex;
			curRank = rank;
			RankingUp.stars();
			GStage.addToLayer(GLayer.top, StartUI.show(rank, false));
		}
	}

	public void showChallengeUI(int rankIndex, int[] ranks)
	{
		autoNext = false;
		curFruit = rankIndex;
		GStage.addToLayer(GLayer.top, ChallengeUI.show(ranks));
	}

	/**
	 * 开始跟踪
	 */
	public void begin() 
	{
		// stop parks the state machine, and run's stop case leaves it only through autoNext.
		state = MapState.stop;
		map.clearActions();

		Tutorial.bindScript(map, script);

		System.err.println("RankChoose.begin()::02运行结束" + isRun
				+ " :autoNext" + autoNext);
		// tvScript is rebuilt on every call so its index reflects current progress and the isTv
		// flag set by the cloud.
		initTvScript();
		// Scripts are bound to a fresh bottom-layer actor: the icon script at once when isNext
		// holds, the tv script after one second.
		if(!autoNext)
		{
			Actor scriptActor = new Actor();
			GStage.addToLayer(GLayer.bottom, scriptActor);
			if(isNext)
			{
				Tutorial.bindScript(scriptActor, iconScript);
			}
			Tutorial.bindScriptDelay(scriptActor, tvScript, 1f);
		}
	}

	/**
	 * With isRun false, markers accept touches and the back key can leave; the top overlay shrinks
	 * to nothing.
	 */
	public void setCtrl() 
	{
		isRun = false;
		if(uncontrollable != null)
		{
			uncontrollable.setSize(0, 0);
		}
	}

	/**
	 * With isRun true, the top-layer overlay is sized to the whole screen over the map.
	 */
	public void setUnCtrl() 
	{
		isRun = true;
		if(uncontrollable != null)
		{
			uncontrollable.setSize(GMain.gameWidth, GMain.gameHeight);
		}
	}

	/**
	 * 模拟更新方法
	 */
	public void run(float delta) 
	{
		waitTime = delta;

		switch(state) 
		{
			// After 0.1 s in ready, the view scrolls only if the player's marker (maph - y,
			// top-down) lies outside it, and then adjust waits.
			case ready:
			{
				readyTime += delta;
				if(readyTime >= 0.1f)
				{
					float tempY = maph - points.get(Global.myRank).getY();
					if(tempY < scrollPane.getScrollY()
							|| tempY > (scrollPane.getScrollY() + scrollPane
							.getHeight()))
					{

						backToCurrentPosition(points.get(Global.myRank)
								.getY()
								- (maph - map.getHeight()));
					}
					state = MapState.adjust;

				}
			}

			break;
			case adjust:
				// adjust waits until the visual scroll has caught up with its target before
				// checkEnd runs.
				if(scrollPane.getVisualScrollY() == scrollPane.getScrollY())
				{
					state = MapState.checkEnd;
					System.err.println("RankChoose.run()------------------"
							+ scrollPane.getScrollY());
				}
				break;
			case checkEnd:
				// A finished level is replayed on its marker; the marker's checkEnd later switches
				// this screen to checkOpen unless the marker is the active challenge.
				if(rankCompleted)
				{
					rankCompleted = false;
					state = MapState.checkEnd;
					points.get(curFruit).isCur = false;
					points.get(curFruit).checkEnd();
					state = MapState.pause;
					break;
				}

				begin();

				break;
			case checkOpen:

				// Unlocks one marker per pass: active animates it and calls begin when done. When
				// nothing is left to unlock, begin starts the scripts.
				if(maxRank < Global.myRank)
				{
					maxRank++;
					points.get(maxRank).active();
					state = MapState.pause;
					break;
				}

				begin();

				break;
			case stop:
				// With autoNext, the next marker opens after 1.7 s, but only when it is the newest
				// unlocked one.
				if(autoNext)
				{
					if(curFruit + 1 == maxRank)
					{
						icon.addAction(Actions.sequence(Actions.delay(1.7f),
								new Action() {
									public boolean act(float delta) 
									{
										points.get(curFruit + 1).open();
										return true;
									}
								}));
						state = MapState.pause;
					}
				}
				break;
			default:
				break;
		}

		// Every 1.2 s, whatever the state, a few visible markers get their idle particle.
		changeTime += delta;
		if(changeTime > 1.2f)
		{
			getFruit();
			changeTime = 0;
		}
	}

	/**
	 * Loads and starts the start music on every call, and creates the screen only once.
	 */
	public static RankChoose getInstance()
	{
		GAssetsManager.loadMusic("gamestartbgm.ogg");
		GSound.initMusic("gamestartbgm.ogg");
		GSound.playMusic();
		if(me == null)
		{
			me = new RankChoose();
		}
		return me;
	}

	private float changeTime = 0;

	/**
	 * run never leaves pause itself; marker animations and cloud callbacks set the next state.
	 */
	public enum MapState 
	{
		ready, adjust, checkEnd, checkOpen, stop, pause;

	}

	/**
	 * One rank marker. Its image follows its state, it draws stars and a number or boss badge,
	 * opens its level when touched, and runs the unlock, result and idle effects.
	 */
	class MapPoint extends Actor 
	{
		public static final int RANK_TYPE_NORMAL = 1;
		public static final int RANK_TYPE_CHALLENGE = 6;

		/**
		 * The numeric order of these states matters: checkEnd only moves a marker upward, so more
		 * stars never fall back.
		 */
		public static final int ST_CLOSE = 0;
		public static final int ST_OPEN = 1;
		public static final int ST_ONE = 2;
		public static final int ST_TWO = 3;
		public static final int ST_THREE = 4;
		public static final int ST_CHALLENGE = 5;
		private int rankID = 0;
		private int rankType;
		private int state = ST_CLOSE;
		private int[] rank;
		private boolean isCur;
		private GParticleSprite challengeFruit;

		private int starNum;
		private TextureRegion region;
		boolean isPlay;
		float time;
		float playTime;
		XparticleActor actorParticle;

		/**
		 * With rankID -1 the constructor returns before the size, origin and listener are set.
		 * Origin 43,32 is the pivot for the wobble.
		 */
		public MapPoint(int rankID, int[] rank, int type, TextureRegion region)
		{
			this.rankType = type;
			this.rankID = rankID;
			this.rank = rank;
			this.region = region;
			if(rankID == -1)
			{
				return;
			}
			setSize(region.getRegionWidth(), region.getRegionHeight());

			setOrigin(43, 32);
			addListener(new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y,
										 int pointer, int button) 
				{
					// Touches are taken only while the map is controllable and only from the first
					// pointer.
					return !isRun && pointer <= 0;
				}

				public void touchUp(InputEvent event, float x, float y,
									int pointer, int button) 
				{
					setRotation(0);
					clearActions();
					addAction(Actions.sequence(CustomActions.rotateTo(10, 1.5f,
							CustomActions.damp4)));
					// A marker opens when it is not a challenge whose count is 3 and the player
					// has reached it; a locked marker only plays a sound.
					if(!Global.isChallenging(MapPoint.this.rankID)
							|| Global.getCount(MapPoint.this.rankID, MapPoint.this.rank) != 3)
					{
						if(Global.myRank >= MapPoint.this.rankID)
						{
							open();
						}else
						{
							GSound.playSound("buttonother.ogg");
						}
					}
				}
			});
			setState(getState());
		}

		void setState(int state)
		{
			this.state = state;
			upDateIcon();
		}

		/**
		 * Challenge markers open the challenge dialog with all their ranks, and other markers open
		 * the start dialog with rank[0]; setCtrl then lowers the overlay.
		 */
		void open() 
		{
			MainUI.showScale();
			if(Tutorial.hand != null)
			{
				Tutorial.hand.setVisible(false);
			}
			GSound.playSound("dianbaoshi.ogg");
			switch(rankType) 
			{
				case RANK_TYPE_CHALLENGE:
					showChallengeUI(rankID, rank);
					break;
				default:
					showStartUI(rankID, rank[0]);
					break;
			}

			setCtrl();
			Gdx.app.debug("RankChoose.MapPoint.open", ":03运行结束" + isRun);
		}

		void changeOpen()
		{
			RankChoose.curFruit = rankID;
			GStage.addToLayer(GLayer.ui,
					ChallengeStart.show(ChallengeStart.ui.challengeRank));
		}

		// 判断游戏点图标的状态
		int getState()
		{
			// Locked markers (rankID above myRank) return ST_CLOSE and also set the field. Reached
			// ones map 0 to 3 stars of rank[0] to ST_OPEN through ST_THREE and cache starNum for
			// draw; any other star count yields ST_CLOSE.
			int tmpState = ST_CLOSE;
			if(rankID > Global.myRank)
			{
				state = ST_CLOSE;
			} else if(rankID <= Global.myRank)
			{
				int stars = Global.getStars(rank[0], rank[0]);
				starNum = stars;
				switch(stars) 
				{
					case 0:
						tmpState = ST_OPEN;
						break;
					case 1:
						tmpState = ST_ONE;
						break;
					case 2:
						tmpState = ST_TWO;
						break;
					case 3:
						tmpState = ST_THREE;
						break;
				}
			}
			return tmpState;
		}

		/**
		 * True only for a challenge marker that is both the newest unlocked and at the player's
		 * rank.
		 */
		boolean areChallenging()
		{
			switch(rankType)
			{
				case RANK_TYPE_CHALLENGE:
					if(Global.myRank == maxRank && maxRank == rankID)
					{
						return true;
					}
					break;
			}

			return false;
		}

		void challenging() 
		{

			if(challengeFruit != null)
			{
				challengeFruit.free();
			}

			if(areChallenging())
			{
				// The dark challenge effect is moved onto an unfinished challenge marker; other
				// markers become current only when they are the player's normal rank.
				if(Global.getCount(rankID, rank) != 3)
				{
					heianguozi.setPosition(getX() + 40, getY() + 65);
				}
			} else
			{
				if(rankID == Global.myRank && rankType != RANK_TYPE_CHALLENGE)
				{
					isCur = true;
				} else
				{
					isCur = false;
				}
			}
		}

		/**
		 * end starts at once and the wobble follows one second later. end walks the icon for 1 s
		 * with footsteps, recentres the map after 0.8 s, then opens the marker.
		 */
		void active()
		{
			setRotation(0);
			clearActions();
			Action rotate = CustomActions.rotateTo(10, 1.5f, CustomActions.damp4);

			Action end = Actions.run(new Runnable() {
				public void run() {
					Action move = Actions.parallel(
							Actions.moveTo(points.get(rankID).getX(),
									points.get(rankID).getY() - 115, 1f));
					Action moveMap = Actions.sequence(Actions.delay(0.8f),new Action(){
						public boolean act(float delta)
						{
							backToCurrentPosition(points.get(Global.myRank)
									.getY()
									- (maph - map.getHeight()));
							return true;
						}
					});
					Action syn = Actions.parallel(move,moveMap);

					Action endAction = Actions.run(new Runnable()
					{
						public void run() 
						{
							setState(ST_OPEN);
							if(!areChallenging()) 
							{
								GSound.playSound("shake.ogg");
								switch(rankType) 
								{
									case 2:
									case 3:
									case 4:
									case 5:
										// rankType 2 to 5 pick unlock1 to unlock4, so rankType 3
										// gives unlock2; every other type uses unlock.
										xActor = XparticleActor.getInstance("unlock" + (rankType - 1), effectAtlas);
										break;
									default:
										xActor = XparticleActor.getInstance("unlock", effectAtlas);
										break;
								}

								xActor.setPosition(getX() + 45, getY() + 55);
								fruit.addActor(xActor);
								addAction(Actions.sequence(Actions.delay(1),new Action()
								{
									public boolean act(float delta) 
									{
										// The current highlight appears one second after the
										// burst.
										isCur = true;
										return true;
									}
								}));
							}else
							{
								challenging();
							}
							// begin resumes the scripts and parks the state in stop after each
							// unlock.
							begin();
						}
					});
					Action playSoundAction = new Action() 
					{
						public boolean act(float delta)
						{
							GSound.playSound("footsteps.ogg");
							return true;
						}
					};

					icon.addAction(Actions.sequence(playSoundAction,syn,endAction));
				}
			});
			addAction(Actions.sequence(end,Actions.delay(1f),rotate));
		}

		public float flyStar()
		{
			float starBeY = 848 - (19560 - getY() - scrollPane.getScrollY());// 完美关获得三颗星的效果位置的y
			int stars = Global.getStars(rank[0], rank[0]);
			// Without an upgrade, increment 3 skips every star. With one, only newly gained stars
			// fly: 3 stars and increment() 2 give 1, so stars 1 and 2 fly.
			int increment = 3;
			if(RankingUp.isUpgrade())
			{
				increment = stars - RankingUp.increment();
			}
			for(int i = 0; i < stars; i++)
			{
				if(i >= increment)
				{
					Action scaleAction = Actions.sequence(Actions.scaleTo(1.7f, 1.7f,0.3f),Actions.scaleTo(1.2f, 1.2f,0.3f),Actions.scaleTo(1.7f, 1.7f,0.3f),Actions.scaleTo(1f, 1f,0.01f));
					Action fly = Actions.moveTo(40, 445, 0.4f);
					Action beFly = Actions.sequence(Actions.delay(0.1f),Actions.visible(true),scaleAction,Actions.delay(i * 0.4f),fly,Actions.removeActor());
					TextureActor star = new TextureActor(starRegion);
					star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
					star.setVisible(false);
					// Uses the same 26-px layout as draw; for 3 stars the x values are x + 4, x +
					// 30 and x + 56.
					star.setPosition(getX() + 30 - (stars-1) * 13 + i * 26, 10 + starBeY);
					star.addAction(beFly);
					GStage.addToLayer(GLayer.ui, star);
				}
			}
			// Returns the total flight time of 0.4 s per star, so 3 stars give 1.2 s.
			return (stars - 1) * 0.4f + 0.4f;
		}

		void checkEnd() 
		{
			setRotation(0);
			clearActions();
			int tmpState = getState();
			// Only an improved state replaces the current one.
			if(tmpState > state)
			{
				state = tmpState;
				upDateIcon();
			}

			// Stars fly only from rank 11 on.
			if(Global.myRank >= 11)
			{
				flyStar();
			}

			Action rotate = CustomActions.rotateTo(10, 1.5f, CustomActions.damp4);
			Action end = Actions.run(new Runnable() {
				public void run() {
					RankChoose.this.state = MapState.checkOpen;
				}
			});

			challenging();

			// An active challenge marker gets no wobble, burst or end action, so the screen stays
			// in pause.
			if(!areChallenging())
			{
				GSound.playSound("shake.ogg");
				addAction(Actions.sequence(rotate, end));
				switch(rankType) 
				{
					case 2:
					case 3:
					case 4:
					case 5:
						xActor = XparticleActor.getInstance(
								"unlock" + (rankType - 1), effectAtlas);
						break;

					default:
						xActor = XparticleActor
								.getInstance("unlock", effectAtlas);
						break;
				}

				xActor.setPosition(getX() + 43, getY() + 60);
				fruit.addActor(xActor);
			}
			isCur = false;
		}

		/**
		 * Challenge markers always show guoshi5; the others take column 0, 1 or 2 of their row by
		 * state.
		 */
		private void upDateIcon() 
		{
			switch(rankType) 
			{
				case RANK_TYPE_CHALLENGE:
					this.region = guoshi5;
					break;
				default:
					switch(state)
					{
						case ST_CLOSE:
							this.region = fruitRegions[rankType][0];
							break;
						case ST_OPEN:
							this.region = fruitRegions[rankType][1];
							break;
						case ST_ONE:
						case ST_TWO:
						case ST_THREE:
							this.region = fruitRegions[rankType][2];
							break;
					}
			}
		}

		public void playParticle() 
		{
			// A marker picked again while its effect plays frees that one and starts anew.
			if(actorParticle != null)
			{
				actorParticle.free();
			}
			playTime = 0;
			actorParticle = XparticleActor.getInstance("guozidaiji", effectAtlas);
			actorParticle.setPosition(getX() + 38, getY() + 65);
			fruit.addActor(actorParticle);
			isPlay = true;
			// The effect lasts a random 1.5 to 2.5 s, after which act frees it.
			time = MathUtils.random(1.5f, 2.5f);

		}
		
		public void act(float delta)
		{
			super.act(delta);
			if(isPlay)
			{
				playTime += delta;
				if(playTime > time)
				{
				  if(actorParticle != null)
				  {
					  actorParticle.free();
				  }
				  actorParticle = null;
				  time = 0;
				  playTime = 0;
				  isPlay = false;
				}
			}
		}
		
		/**
		 * Draws the current highlight behind the marker, then the rotated marker. Non-challenge
		 * markers then get their stars and either the boss badge (rank[0] above 200) or the rank
		 * number.
		 */
		public void draw(SpriteBatch batch, float alpha)
		{
			float x = getX();
			float y = getY();

			if(isCur) 
			{
				// The shared effect is moved and stepped by waitTime on each draw.
				dangqianActor.setPosition(x + 38, y + 65);
				dangqianActor.draw(batch,waitTime);
			}

			batch.draw(region, x, y, getOriginX(), getOriginY(), getWidth(),
					getHeight(), getScaleX(), getScaleY(), getRotation());

			if(rankType != RANK_TYPE_CHALLENGE)
			{
				for(int i = 0; i < starNum; i++)
				{
					batch.draw(starRegion, x + 30 - 13*(starNum - 1) + i * 26, y + 10);
				}
				if(rank[0] > 200)
				{
					batch.draw(bossRegion, x + 11, y - 50);
				} 
				else 
				{
					rankNumSprite.setNum(rank[0]);
					rankNumSprite.setPosition(x + 43, y + 10);
					rankNumSprite.draw(batch, alpha);
				}
			}
		}
	}

	/**
	 * Draws a fruitBgRegions image shifted left and down by its offsets, sized to the region.
	 */
	public class DecorateActor extends Actor
	{
		private int id;
		private float ox, oy;

		public DecorateActor(int id) 
		{
			this(id, 0, 0);
		}

		public void setRegion(int id, float ox, float oy)
		{
			int w = fruitBgRegions[id].getRegionWidth();
			int h = fruitBgRegions[id].getRegionHeight();

			setSize(w, h);
			setOrigin(ox, oy);
			this.ox = ox;
			this.oy = oy;
		}

		public DecorateActor(int id, float ox, float oy) 
		{
			setRegion(id, ox, oy);
			this.id = id;
		}

		public void draw(SpriteBatch batch, float alpha) 
		{
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * alpha);
			batch.draw(fruitBgRegions[id], getX() - ox, getY() - oy, getOriginX(),
					getOriginY(), getWidth(), getHeight(), getScaleX(),
					getScaleY(), getRotation());

		}
	}

	/**
	 * Parallax background: each layer slides between its h_min and h_max by the fraction of scroll
	 * over maph.
	 */
	public class NewBg extends Actor {
		float h[] = new float[15];
		float h_min[] = new float[15];
		float h_max[] = new float[15];

		public NewBg() {
			// Each bound is a top-edge height minus the region height, pinning the layer's top at
			// that value; layer 14 uses a fixed height of 2024.
			h_min[0] = 848 - qj[0].getRegionHeight();
			h_max[0] = 2748 - qj[0].getRegionHeight();

			h_min[1] = 848 - qj[1].getRegionHeight();
			h_max[1] = 2548 - qj[1].getRegionHeight();

			h_min[2] = 883 - qj[2].getRegionHeight();
			h_max[2] = 2748 - qj[2].getRegionHeight();

			h_min[3] = 805 - qj[3].getRegionHeight();
			h_max[3] = 2448 - qj[3].getRegionHeight();

			h_min[4] = 753 - qj[4].getRegionHeight();
			h_max[4] = 2178 - qj[4].getRegionHeight();

			h_min[5] = 773 - qj[5].getRegionHeight();
			h_max[5] = 2088 - qj[5].getRegionHeight();

			h_min[6] = 768 - qj[6].getRegionHeight();
			h_max[6] = 1958 - qj[6].getRegionHeight();

			h_min[7] = 741 - qj[7].getRegionHeight();
			h_max[7] = 1588 - qj[7].getRegionHeight();

			h_min[8] = 698 - qj[8].getRegionHeight();
			h_max[8] = 1418 - qj[8].getRegionHeight();

			h_min[9] = 628 - qj[9].getRegionHeight();
			h_max[9] = 1228 - qj[9].getRegionHeight();

			h_min[10] = 660 - qj[10].getRegionHeight();
			h_max[10] = 1448 - qj[10].getRegionHeight();

			h_min[11] = 713 - qj[11].getRegionHeight();
			h_max[11] = 1448 - qj[11].getRegionHeight();

			h_min[12] = 628 - qj[12].getRegionHeight();
			h_max[12] = 1348 - qj[12].getRegionHeight();

			h_min[13] = 473 - qj[13].getRegionHeight();
			h_max[13] = 1198 - qj[13].getRegionHeight();

			h_min[14] = 848 - 2024;
			h_max[14] = 0;
		}

		public void act(float delta) {
			super.act(delta);

			// For example, scrollY 0 puts every layer at h_min, and scrollY equal to maph puts
			// them at h_max.
			float percent = scrollPane.getScrollY() / maph;
			for(int i = 0; i < h.length; i++) {
				h[i] = h_min[i] + (h_max[i] - h_min[i]) * percent;

			}
		}

		public void draw(SpriteBatch batch, float alpha) {
			batch.setColor(getColor());

			// Drawn from 14 down to 0, so qj[0] ends up on top.
			for(int i = qj.length - 1; i >= 0; i--)
			{
				batch.draw(qj[i], bgp[i], h[i]);
			}
		}
	}

	/**
	 * A group whose height can shrink below maph. Children keep their full-map positions and are
	 * shifted by offY in both drawing and hit tests, so touches land where the markers are drawn.
	 */
	class BigMap extends Group {
		float offY;

		public BigMap() {
			setSize(mapw, maph);

		}

		protected void sizeChanged() {
			// This also runs for the constructor's setSize, where offY starts at 0; a smaller
			// height makes it negative.
			offY = getHeight() - maph;

		}

		public void draw(SpriteBatch batch, float alpha)
		{
			translate(0, offY);
			super.draw(batch, alpha);
			translate(0, -offY);

		}

		public Actor hit(float x, float y, boolean touchable) {
			return super.hit(x, y - offY, touchable);
		}

	}

	/**
	 * Three cloud animations over the next challenge marker; change plays their clearing
	 * animations one after another.
	 */
	public class YunLock extends Group {
		GSimpleAnimation yunAnimation1, yunAnimation2, yunAnimation3;
		GAnimationManager.GAnimationCompleteListener completeListener = new GAnimationManager.GAnimationCompleteListener() {
			public void complete(Actor animation) {
				animation.remove();
			}
		};

		public YunLock() {
			initYun();
		}

		public void initYun() {
			clear();
			yunAnimation1 = GSimpleAnimation.getInstance("i028", "g_0",
					yunAtlas);
			yunAnimation2 = GSimpleAnimation.getInstance("i028", "g_0",
					yunAtlas);
			yunAnimation3 = GSimpleAnimation.getInstance("i028", "g_0",
					yunAtlas);
			// The clouds are staggered, and their alpha falls from full to 0.8 and 0.6.
			yunAnimation1.setPosition(this.getX() + 20, this.getY() - 280);
			yunAnimation2.setPosition(this.getX() + 100, this.getY() - 190);
			yunAnimation3.setPosition(this.getX() - 30, this.getY() - 100);
			yunAnimation2.setColor(1, 1, 1, 0.8f);
			yunAnimation3.setColor(1, 1, 1, 0.6f);

			this.addActor(yunAnimation1);
			this.addActor(yunAnimation2);
			this.addActor(yunAnimation3);
		}

		/**
		 * Placed 50 below the marker at index getChallengePoint().
		 */
		public void setPosition() {
			float x = points.get(Global.getChallengePoint()).getX();
			float y = points.get(Global.getChallengePoint()).getY() - 50;
			this.setPosition(x, y);
			System.err.println(" cloud x:" + x + " : cloud y:" + y);
		}

		public void change() {
			// Input is blocked while the clouds clear.
			setUnCtrl();
			// Action 删云;
			Action move3 = new Action() {
				public boolean act(float delta) {
					if(yunAnimation3 != null) {
						yunAnimation3.changeAnimation("g_1");
						yunAnimation3.setCompleteListener(completeListener);
					}
					return true;
				}
			};

			Action move2 = new Action() {
				public boolean act(float delta) {
					if(yunAnimation2 != null) {
						yunAnimation2.changeAnimation("g_1");
						yunAnimation2.setCompleteListener(completeListener);
					}
					return true;
				}
			};

			Action move1 = new Action() {
				public boolean act(float delta) {
					if(yunAnimation1 != null) {
						yunAnimation1.changeAnimation("g_1");
						yunAnimation1
								.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
									public void complete(Actor animation) {
										yunAnimation1.remove();
										setScrollCutY();
										backToCurrentPosition(points
												.get(Global.myRank).getY()
												- (maph - map.getHeight()));
										rankCompleted = true;
										isTv = true;
										state = MapState.checkEnd;
										addCloud();
									}
								});
					}
					return true;
				}
			};
			// Clouds 3, 2 and 1 clear 0.5 s apart, and each removes itself when done. Cloud 1's
			// listener also resets the scroll limit, recentres the view, flags a result replay and
			// a tv script, returns to checkEnd and rebuilds the cloud.
			addAction(Actions.sequence(move3, Actions.delay(0.5f), move2,
					Actions.delay(0.5f), move1));
		}
	}

	/**
	 * maxRank 21 gives 0, and maxRank 211 with a positive scores[200] gives 12. Otherwise, only
	 * with istv, it returns the first challenge row whose first score is 0, else 11 when
	 * challengeScores[10][2] exceeds 1, else -1. Without istv the result is -1.
	 */
	private int getTVIndex(boolean istv)
	{
		int i = -1;
		if(maxRank == 21)
		{
			return 0;
		} else if(maxRank == 211 && Global.scores[200] > 0) 
		{
			return 12;
		} else 
		{
			if(istv)
			{
				for(i = 0; i < Global.challengeScores.length; i++)
				{
					if(Global.challengeScores[i][0] == 0)
					{
						return i;
					}
				}
				if(Global.challengeScores[10][2] > 1)
				{
					return 11;
				}
				return -1;
			}
		}
		return i;
	}

	public GScript tvScript;

	public void initTvScript() 
	{
		tvScript = null;
		int tvIndex = getTVIndex(isTv);
		// isTv is used up here, so a challenge-based tv script plays once per cloud clearing.
		isTv = false;
		FileHandle tvHandle = Gdx.files.internal("script/tv" + tvIndex + ".json");
		// A missing script file leaves tvScript null.
		if(tvHandle.exists()) 
		{
			new CustomVar();
			autoNext = false;
			GParser tvParser = new GParser() {
				protected void parse(Object tag, GScript script,
									 GEvent.SOrder order) 
				{
					String command = order.getCommand();
					System.err.println("RankChoose.initTVScript.tvParser.command===="
							+ command);
					if(command.equals("showTv")) 
					{
						int index = order.getInt(0);
						String imgName = order.getString(1);
						String bgName = order.getString(2);

						float gX = order.getFloat(3);
						float gY = order.getFloat(4);
						float aX = order.getFloat(5);
						float aY = order.getFloat(6);
						float sX = order.getFloat(7);
						float sY = order.getFloat(8);
						String packName = order.getString(9);
						String animalName = order.getString(10);
						String soundName = order.getString(11);
						Story.showTv(index, imgName, bgName, gX, gY, aX, aY,
								sX, sY, packName, animalName, soundName,order.getInt(12)==1);
					}else if(command.equals("actionGroup")) 
					{
						int id = order.getInt(0);
						float scale = order.getFloat(1);
						Story.actionGroup(id, scale);
					}else if(command.equals("clearGroup"))
					{
						int type = order.getInt(0);
						float delta = order.getFloat(1);
						Story.clearGroup(type, delta);
					}else if(command.equals("isWait"))
					{
						// isWait with 1 makes the event tree wait on the waitPress proxy.
						if(order.getInt(0) == 1)
						{
							GEvent_Tree.setProxy(tag, "waitPress");
						}
					}else if(command.equals("showDang"))
					{
						Story.showDang();
						Global.saveWrite();
					}else if(command.equals("hideTv"))
					{
						Story.hideTv();
					}
				}

				protected boolean checkIn(Object tag, GScript script,
										  GEvent event) {
					return event.isTrigger();
				}

			};
			tvScript = new GScript("tv" + tvIndex + ".json",
					1, tvParser);
		}
	}

	public void initIconScript()
	{
		isNext = false;
		iconScript = null;
		FileHandle iconHandle = Gdx.files
				.internal("script/icon" + Global.myRank + ".json");
		System.out.println("RankChoose.initIconScript()....isNext====..."
				+ isNext);
		if(iconHandle.exists())
		{
			// These checks read CustomVar.vars before new CustomVar() runs below.
			if(CustomVar.vars[3] == 2)
			{
				Global.xsGiftTime = Global.getTime();
			}
			if(Global.myRank > 20 && CustomVar.vars[1] == 1)
			{
				GMain.showGiftOnExit = true;
			}
			new CustomVar();
			autoNext = false;
			GParser iconParser = new GParser() 
			{
				protected void parse(Object tag, GScript script,
									 GEvent.SOrder order)
				{
					String command = order.getCommand();
					System.err.println("RankChoose.initIconScript().new GParser().parse().command===" + command
							+ "Global.var[3]====" + CustomVar.vars[3]);
					if("isNext".equals(command))
					{
						// isNext decides whether begin binds this script; vars[3] equal to 5
						// cancels it.
						isNext = true;
						if(CustomVar.vars[3] == 5)
						{
							isNext = false;
						}
					}else if(command.equals("showIconCicle"))
					{
						String type = order.getString(0);
						int x = order.getInt(1);
						int y = order.getInt(2);
						float r = order.getFloat(3);
						int dX = order.getInt(4);
						int dY = order.getInt(5);
						String content = order.getString(6);
						Tutorial.showIconCircle(type, x, y, r, dX, dY, content,order.getInt(7)==1);
						Global.saveWrite();
					}else if(command.equals("showXS")) 
					{
						DiscountGift.show().showCZGift(false, new Runnable() 
						{
							public void run() 
							{
								// Closing either gift dialog releases the waitTouch proxy that
								// isWait sets.
								GEvent_Tree.finishProxy("waitTouch");
							}
						});
						Global.saveWrite();
					}else if(command.equals("showYY"))
					{
						DiscountGift.show().showYFGift(new Runnable() {
							public void run() 
							{
								GEvent_Tree.finishProxy("waitTouch");
							}
						});
						Global.saveWrite();
					}else if(command.equals("isWait"))
					{
						if(order.getInt(0) == 1)
						{
							GEvent_Tree.setProxy(tag, "waitTouch");
						}
					}
				}

				protected boolean checkIn(Object tag, GScript script,
										  GEvent event) {
					return event.isTrigger();
				}

			};
			iconScript = new GScript("icon" + Global.myRank + ".json",
					1, iconParser);

			// run the "init" event until it has finished
			do 
			{
				// Each pass runs with zero delta, so the loop returns only once the init event
				// reports status 2.
				iconScript.run(null, "init", 0.0f);
			} while(!iconScript.checkEventStatus("init", 2));
		}
	}

	/**
	 * Builds the map.json tutorial script, which begin binds to the map.
	 */
	public void initScript() 
	{
		new CustomVar();
		GParser parser = new GParser() {
			protected void parse(Object tag, final GScript script,
								 GEvent.SOrder order) {
				String command = order.getCommand();
				if(command.equals("showText")) {
					order.getInt(0);
					int x = order.getInt(1);
					int y = order.getInt(2);
					String context = order.getString(3);
					TextActor text = new TextActor(nameFont, context, true);
					text.setPosition(x, y);
					final Group group = new Group();
					group.addActor(text);
					group.setPosition(0, 0);
					GStage.addToLayer(GLayer.top, group);

					int duration = order.getInt(4);
					// A positive duration removes the text after that many seconds with a 0.5 s
					// fade. Otherwise a full-screen group waits for a touch, which finishes the
					// lock proxy and removes the group.
					if(duration > 0) {
						group.addAction(Actions.delay(duration,
								Actions.sequence(Actions.fadeOut(0.5f),
										Actions.removeActor())));
					} else {
						group.setSize(GMain.gameWidth, GMain.gameHeight);
						group.addListener(new InputListener() {
							public boolean touchDown(InputEvent event, float x,
													 float y, int pointer, int button) {
								GEvent_Tree.finishProxy("lock");
								group.remove();
								return true;
							}
						});
						GEvent_Tree.setProxy(tag, group);
					}
				} else if(command.equals("rankTouch")) {
					Global.rankTouch = order.getInt(0);
				} else if(command.equals("showChallenge")) {
					order.getInt(0);

				} else if(command.equals("startRank")) {
					order.getInt(0);

				} else if("showMapCircle".equals(command)) {
					Tutorial.showMapCircle(order.getInt(0), order.getInt(1),
							order.getFloat(2));
					if(Global.isFirstTime && Tutorial.hand != null) {
						Tutorial.hand.setVisible(false);
					}
				}
			}

			protected void checkOut(Object tag, GScript script, GEvent event) {
			}

			protected boolean checkIn(Object tag, GScript script, GEvent event) {
				return event.isTrigger();
			}

		};
		script = new GScript("map.json", 1, parser);
	}

	/**
	 * Opens the newest unlocked marker as if it had been touched.
	 */
	public void open() 
	{
		points.get(maxRank).open();
	}

	/**
	 * Runs through the icon's action so the challenge dialog opens on the icon's next act.
	 */
	public void sureChallengeBoard() 
	{
		icon.addAction(new Action() 
		{
			public boolean act(float delta)
			{
				MainUI.showScale();
				points.get(maxRank).changeOpen();
				return true;
			}
		});
	}

	/**
	 * The right button logs the asset lists, and the middle button replays flyStar on the marker
	 * before maxRank and logs the challenge scores. Every button press is consumed.
	 */
	public boolean gTouchDown(int screenX, int screenY, int pointer, int button)
	{
		if(button == Input.Buttons.RIGHT)
		{
			Array<String> assetsString = GAssetsManager.getAssetNameList();
			for (String string : assetsString) 
			{
				System.out.println("RankChoose :" + string);
			}
			System.err.println("RankChoose.gTouchDown()----------");
			Array<String> assets = GAssetsManager.getTempResLoadLog();
			for(String string : assets)
			{
				System.out.println("RankChoose" + string);
			}
			return true;
		}else if(button == Input.Buttons.MIDDLE)
		{
			System.out.println("RankChoose.gTouchDown():"+scrollPane.getScrollY());
			points.get(maxRank-1).flyStar();
			System.out.println("RankChoose.gTouchDown()");
			for(int i = 0; i < Global.challengeScores.length; i++)
			{
				System.out.print("\nRankChoose.gTouchDown()"+i + " : 0 " + Global.challengeScores[i][0]);
			    System.out.print(" : 1 " + Global.challengeScores[i][1]);
				System.out.println(" : 2" + Global.challengeScores[i][2]);
			}
		}
		return true;
	}
}
