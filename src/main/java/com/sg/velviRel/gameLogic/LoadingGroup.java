/*
 * Loading-screen actor that fills the game area with a background, several figures that keep
 * bobbing or swinging in place, and a progress bar. The constructor fetches textures and atlas
 * regions, then builds the children from them. Each frame act crops the fill region to the
 * inherited progress value. draw paints the empty bar and the fill after the children, so the bar
 * sits on top.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.LoadScreen;
import com.sg.velviRel.gameLogic.base.TextureActor;

class LoadingGroup extends LoadScreen.LoadingActor {

	TextureAtlas loadingAtlas; // 加载前页面相关资源
	TextureRegion region;
	TextureRegion hzRegion;
	TextureRegion tzRegion;
	TextureRegion hzsRegion;
	TextureRegion hlRegion;
	TextureRegion xmRegion;
	TextureRegion xjRegion;
	TextureRegion gameLoadingRegion; // 加载中相关资源
	TextureRegion gameLoading2Region;
	TextureActor bg;
	TextureActor tz;
	TextureActor hl;
	TextureActor hz;
	TextureActor hzs;
	TextureActor xj;
	TextureActor xm;
	Group hzGroup;
	float width;

	/**
	 * initAssets must run before start, because start builds its actors from the regions fetched
	 * there.
	 */
	public LoadingGroup() {
		setSize(GMain.gameWidth, GMain.gameHeight);
		initAssets();
		start();
	}

	public void initAssets() {
		// 加载前预加载的资源
		loadingAtlas = GAssetsManager.getTextureAtlas("loding.pack");
		region = GAssetsManager.getTextureRegion("loading/BG.png");

		gameLoadingRegion = GAssetsManager.getTextureRegion("loading/loaddi.png");
		gameLoading2Region = GAssetsManager.getTextureRegion("loading/loadtiao.png");

		hzRegion = loadingAtlas.findRegion("hz");
		tzRegion = loadingAtlas.findRegion("tz");
		hzsRegion = loadingAtlas.findRegion("hzs");
		hlRegion = loadingAtlas.findRegion("hl");
		xjRegion = loadingAtlas.findRegion("j");
		xmRegion = loadingAtlas.findRegion("xm");

		// Read here, before act first crops the fill region, so it holds the full bar width; act
		// resizes that same region object every frame.
		width = gameLoading2Region.getRegionWidth();
	}

	private void start() {
		clear();
		System.out.println("LoadingGroup.start()");
		bg = new TextureActor(region);
		addActor(bg);
		tz = new TextureActor(tzRegion);
		tz.setOrigin(tz.getWidth() / 2, tz.getHeight() / 2);
		tz.setPosition(20, 330);
		// Each move up is paired with an equal move down, so the figure bobs in place without
		// drifting; the figures below follow the same pattern with other distances and speeds.
		tz.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.7f), Actions.moveBy(0, -10, 0.7f))));
		addActor(tz);

		hl = new TextureActor(hlRegion);
		hl.setOrigin(hl.getWidth() / 2, hl.getHeight() / 2);
		hl.setPosition(240, 370);
		hl.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.3f), Actions.moveBy(0, -3, 0.3f))));
		addActor(hl);

		hzGroup = new Group();
		hzGroup.setSize(350, 230);

		hz = new TextureActor(hzRegion);
		hzs = new TextureActor(hzsRegion);
		hzGroup.setPosition(210, 725);
		hz.setOrigin(hz.getWidth() / 2, hz.getHeight() / 2);
		// This origin is the pivot for the swing added below; setScale(-1, 1) then mirrors both
		// actors about their origins.
		hzs.setOrigin(31, 119);
		hz.setPosition(0, 0);
		hzs.setPosition(-70, 42);
		hz.setScale(-1, 1);
		hzs.setScale(-1, 1);

		hzGroup.addActor(hz);
		hzGroup.addActor(hzs);
		hzGroup.setOrigin(hzGroup.getWidth(), hzGroup.getHeight());
		hz.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.4f), Actions.moveBy(0, -3, 0.4f))));
		// -5 degrees, a pause of one step, +5 degrees, another pause: zero net turn per cycle, so
		// it swings without drifting.
		hzs.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-5, 0.17f), Actions.rotateBy(0, 0.17f), Actions.rotateBy(5, 0.17f), Actions.rotateBy(0, 0.17f))));
		addActor(hzGroup);

		xj = new TextureActor(xjRegion);
		xj.setOrigin(xj.getWidth() / 2, xj.getHeight() / 2);
		xj.setPosition(270, 20);
		xj.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -3, 0.3f), Actions.moveBy(0, 3, 0.3f))));
		addActor(xj);

		xm = new TextureActor(xmRegion);
		xm.setOrigin(xm.getWidth() / 2, xm.getHeight() / 2);
		xm.setPosition(130, 270);
		xm.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -10, 0.7f), Actions.moveBy(0, 10, 0.7f))));
		addActor(xm);
	}

	@Override
	public void init() {
		Util.clearExitArray();
		Util.clearShowAndHide();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Capped at the full width: width 300 with progress 0.5 gives 150, and progress above 1
		// still gives 300.
		int w = (int) Math.min(width, width * progress * 100 / 100);
		// setRegion stores unflipped coordinates, so the trailing flip leaves the region
		// vertically flipped at the end of every frame; the leading flip decides which edge
		// getRegionY reports.
		gameLoading2Region.flip(false, true);
		// The extra 15 pixels mean even zero progress shows a 15-pixel fill; in the example above,
		// 150 becomes 165.
		gameLoading2Region.setRegion(gameLoading2Region.getRegionX(), gameLoading2Region.getRegionY(), w + 15, gameLoading2Region.getRegionHeight());
		gameLoading2Region.flip(false, true);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(gameLoadingRegion, this.getX() + 95, this.getY() + 620);
		batch.draw(gameLoading2Region, this.getX() + 95, this.getY() + 620);
	}

}
