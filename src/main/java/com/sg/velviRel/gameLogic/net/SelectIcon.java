/*
 * Builds a full-screen player profile panel. It dims the screen and shows a 476x600 board with the
 * player's current head icon and name, read from Ranking.meInfo. The constructor loads all regions
 * before init builds the actors. The change-head button slides a clipped grid of ten heads into
 * view; tapping a head stores its index in Ranking.meInfo.head, updates the shown icon and slides
 * the grid away. The close button and the registered exit callback both run hide, which slides the
 * board down and removes this group; show animates it in.
 */
package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GClipGroup;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class SelectIcon extends Group {

	/**
	 * Ten 75x75 regions cut from touxiang.png. Indices 0-4 are the top row and 5-9 the second row,
	 * and an index here is the value kept in Ranking.meInfo.head.
	 */
	private TextureRegion[] heads;
	private TextureRegion closeRegion;
	private TextureRegion zhanghaoRegion;
	private TextureRegion xinxibanRegion;
	private TextureRegion touxiangkuangRegion;
	private TextureRegion touxiangxuankuangRegion;
	private TextureRegion bgButtonRegion;
	private TextureRegion yaoqingRegion;
	private TextureRegion gaitouxiangRegion;
	private TextureRegion touxiangdiRegion;
	private BitmapFont font;
	/**
	 * Filled in the same order as heads, so indexOf on a touched actor gives the head index
	 * directly.
	 */
	private Array<TextureActor> headArray;
	private Group group;
	private Group headGroup;
	private TextureActor selectActor;
	/**
	 * Set when the change-head button is released and cleared when the grid's hide action runs;
	 * while true the change-head button ignores touches.
	 */
	private boolean isShowHead;
	private TextureActor headActor;
	private GClipGroup headShowGroup;
	
	/**
	 * loadRegion must run first, because init reads heads, the font and every region field.
	 */
	public SelectIcon(){
		headArray = new Array<TextureActor>(10);
		setSize(GMain.gameWidth, GMain.gameHeight);
		loadRegion();
		init();
	}
	
	private void init(){
		clear();
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		});
		//========================================bg
		ShapeActor shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.5f);
		addActor(shape);
		group = new Group();
		group.setSize(476, 600);
		// The board starts below the screen; show slides it up, and hide returns it here.
		group.setPosition(6.5f, -600);
		addActor(group);
		//=====================信息板
		TextureActor textureActor = new TextureActor(xinxibanRegion);
		group.addActor(textureActor);
		//======================标题
		TextureActor title = new TextureActor(zhanghaoRegion);
		title.setPosition(148, 10);
		group.addActor(title);
		//=======================关闭
		TextureButton close = new TextureButton(closeRegion);
		close.setPosition(369, 22);
		group.addActor(close);
		InputListener listener = new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				Util.getExit();
				hide();
				return true;
			}
		};
		close.addListener(listener);
		//=========================头像
		headActor = new TextureActor(heads[Ranking.meInfo.head]);
		headActor.setPosition(114, 131);
		headActor.setScale(0.85f);
		group.addActor(headActor);
		//==========================头像框
		textureActor = new TextureActor(touxiangkuangRegion);
		textureActor.setPosition(106.5f, 124);
		group.addActor(textureActor);
		//==========================昵称标题
		TextActor nameActor = new TextActor(font, "昵称：", false);
		nameActor.setPosition(195, 142);
		nameActor.setColor(0.125f, 0.031f, 0.22f, 1);
		group.addActor(nameActor);
		//=========================昵称
		TextActor enameActor = new TextActor(font, Ranking.meInfo.name, false);
		enameActor.setPosition(248, 141);
		enameActor.setColor(0.125f, 0.031f, 0.22f, 1);
		group.addActor(enameActor);
		// A 299x172 clip window; headGroup starts at y = -172, entirely below the window and so
		// hidden, and sliding it to y = 0 reveals it.
		headShowGroup = new GClipGroup();
		headShowGroup.setPosition(86, 350);
		headShowGroup.setSize(299, 172);
		headShowGroup.setClipArea(0, 0, 299, 172);
		group.addActor(headShowGroup);
		//=====================显示头像容器
		headGroup = new Group();
		headGroup.setPosition(0, - 172);
		headGroup.setSize(299, 172);
		TextureActor diActor = new TextureActor(touxiangdiRegion);	
		headGroup.addActor(diActor);
		headShowGroup.addActor(headGroup);
		//============================添加头像
		headArray.clear();
		for(int i = 0; i < heads.length; ++ i){
			textureActor = new TextureActor(heads[i]);
			// 37.5 is the centre of a 75x75 head, so the zoom from 0.1 to 0.75 grows from the
			// middle.
			textureActor.setOrigin(37.5f, 37.5f);
			// Five heads per row: for i = 7, x = 2 * 58 - 4 = 112 and y = 1 * 60 + 39 = 99.
			int x = i % 5 * 58 - 4;
			int y = i / 5 * 60 + 39;
			textureActor.setScale(0.1f);
			textureActor.setVisible(false);
			textureActor.setPosition(x, y);
			headArray.add(textureActor);
			headGroup.addActor(textureActor);
		}
		//=========================选择框
		selectActor = new TextureActor(touxiangxuankuangRegion);
		selectActor.setPosition(3.5f, 45.5f);
		selectActor.setVisible(false);
		headGroup.addActor(selectActor);
		//======================监听
		listener = new InputListener(){
			private TextureActor actor;
			private int index;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer can pick a head.
				if(event.getPointer() != 0)return false;
				index = -1;
				// The target may be the background or the selection frame; indexOf then gives -1,
				// so the touch is consumed without a change. index is kept in a field so touchUp
				// knows whether a head was picked.
				actor = (TextureActor) event.getTarget();
				if(actor != null)
					index = headArray.indexOf(actor, true);
				if(index != -1){
					Ranking.meInfo.head = index;
					headActor.setRegion(heads[index], 0, 0);
					// Same offset as the one used when the grid opens, so the frame sits over the
					// chosen head.
					selectActor.setPosition(actor.getX() + 7.5f, actor.getY() + 6.5f);
					selectActor.setVisible(true);
				}
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if(index != -1){
					// After a pick, slide the grid back below the clip window over 0.3s, then
					// shrink and hide every head and clear isShowHead so the grid can be opened
					// again.
					Action move = Actions.moveTo(0, -172, 0.3f, Interpolation.linear);
					Action scale = new Action(){
						@Override
						public boolean act(float delta) {
							for(TextureActor head : headArray){
								head.setScale(0.1f);
								head.setVisible(false);
							}
							isShowHead = false;
							selectActor.setVisible(false);
							return true;
						}
					};
					headGroup.addAction(Actions.sequence(move, scale));
				}
			}
		};
		headGroup.addListener(listener);
		//=========================邀请按钮
		Group button = new Group();
		button.setBounds(83.5f, 250, 310, 68);
		TextureActor buttonActor = new TextureActor(bgButtonRegion);
		button.addActor(buttonActor);
		buttonActor = new TextureActor(yaoqingRegion);
		buttonActor.setPosition(101, 15);
		button.addActor(buttonActor);
		// 155,34 is the centre of the 310x68 button, so the pressed scale of 0.95 shrinks toward
		// the middle.
		button.setOrigin(155, 34);
		group.addActor(button);
		listener = new InputListener(){
			private Actor actor;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("SelectIcon.init().new InputListener() {...}.touchDown()");
				actor = event.getListenerActor();
				actor.getColor().a = 0.9f;
				actor.setScale(0.95f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.getColor().a = 1f;
				actor.setScale(1);
				// On release the pressed look is restored and the actor returned by
				// RankingData.showOpen() is added to the top layer.
				GStage.addToLayer(GLayer.top, RankingData.showOpen());
			}
		};
		button.addListener(listener);
		//=======================改头像按钮
		button = new Group();
		button.setBounds(83.5f, 324, 310, 68);
		buttonActor = new TextureActor(bgButtonRegion);
		button.addActor(buttonActor);
		buttonActor = new TextureActor(gaitouxiangRegion);
		buttonActor.setPosition(101, 15);
		button.addActor(buttonActor);
		button.setOrigin(155, 34);
		group.addActor(button);
		listener = new InputListener(){
			private Actor actor;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Refuses the touch while the grid is shown or for any pointer but the first, so
				// touchUp never runs in those cases.
				if(isShowHead || event.getPointer() != 0)return false;
				actor = event.getListenerActor();
				actor.getColor().a = 0.9f;
				actor.setScale(0.95f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actor.getColor().a = 1f;
				actor.setScale(1);
				isShowHead = true;
				Action move = Actions.moveTo(0, 0, 0.3f, Interpolation.linear);
				Action scale = new Action(){
					@Override
					public boolean act(float delta) {
						for(TextureActor head : headArray){
							head.setVisible(true);
							head.addAction(Actions.scaleTo(0.75f, 0.75f, 0.25f, Interpolation.linear));
						}
						return true;
					}
				};
				// Slide the grid up (0.3s), wait, make the heads visible and start their 0.25s
				// zoom, wait for the zoom, then place the frame over the current head.
				headGroup.addAction(Actions.sequence(move, Actions.delay(0.25f), scale, Actions.delay(0.25f), new Action(){
					@Override
					public boolean act(float delta) {
						// Reads the head index at the end of the sequence, so it reflects the
						// latest value in Ranking.meInfo.head.
						Actor selected = headArray.get(Ranking.meInfo.head);
						selectActor.setPosition(selected.getX() + 7.5f, selected.getY() + 6.5f);
						selectActor.setVisible(true);
						return true;
					}
				}));
			}
		};
		button.addListener(listener);
	
	}

	private void hide(){
		// Moves the board back to its start position over 0.2s, then removes this whole
		// SelectIcon, dimming layer included, from its parent.
		Action move = Actions.moveTo(6.5f, -600, 0.2f, Interpolation.linear);
		Action action = new Action(){
			@Override
			public boolean act(float delta) {
				remove();
				return true;
			}
		};
		group.addAction(Actions.sequence(move, action));
	}
	
	public SelectIcon show(){
		// Reset before animating so every call starts from below the screen: the board rises to y
		// = 124 in 0.2s, then to y = 150 over 0.4s with damp2.
		group.setPosition(6.5f, -600);
		Action move = CustomActions.goTo(6.5f, 124, 0.2f);
		Action damp = CustomActions.goTo(6.5f, 150, 0.4f, CustomActions.damp2);
		group.addAction(Actions.sequence(move, damp));
		return this;
	}
	
	private void loadRegion(){
		zhanghaoRegion = GAssetsManager.getAtlasRegion("mainui.pack", "zhanghao");
		xinxibanRegion = GAssetsManager.getTextureRegion("xinxiban.png");
		touxiangkuangRegion = GAssetsManager.getAtlasRegion("mainui.pack", "touxiangkuang");
		touxiangxuankuangRegion = GAssetsManager.getAtlasRegion("mainui.pack", "touxiangxuankuang");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		bgButtonRegion = GAssetsManager.getAtlasRegion("ui.pack", "08");
		yaoqingRegion = GAssetsManager.getAtlasRegion("ui.pack", "yaoqing");
		gaitouxiangRegion = GAssetsManager.getAtlasRegion("mainui.pack", "gaitouxiang");
		touxiangdiRegion = GAssetsManager.getAtlasRegion("mainui.pack", "touxiangdi");
		
		TextureRegion headRegion = GAssetsManager.getTextureRegion("touxiang.png");
		heads = new TextureRegion[10];
		// Each pass cuts column i of both rows: i = 2 gives heads[2] at (150, 0) and heads[7] at
		// (150, 75).
		for(int i = 0; i < 5; ++ i){
			heads[i] = GRes.createRegionFromTextureRegion(headRegion, i * 75, 0, 75, 75);
			heads[i + 5] = GRes.createRegionFromTextureRegion(headRegion, i * 75, 75, 75, 75);
		}
		font = GAssetsManager.getBitmapFont("name.fnt");
	}
	
}
