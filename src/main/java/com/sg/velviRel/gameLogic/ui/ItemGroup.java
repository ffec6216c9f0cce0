/*
 * Overlays one item over a full-screen dim, at the spot of the SelectButton passed in. addItem
 * clears any earlier overlay, hides the button and draws the item name, a shine particle and the
 * item icon offset from the button's position. Tapping the icon, or the runnable given to
 * Util.addExit, calls regret on the button. itemEnd shrinks the group, frees the particle, shows
 * the button again and empties the group.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.SelectButton;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;

public class ItemGroup extends Group {

	private GShapeSprite bg;
	private SelectButton button;
	private TextActor itemText;
	private XparticleActor shineParticle;

	public ItemGroup() {
		// Stays zero-size until addItem sets it to the full game area; itemEnd sets it back to
		// zero.
		setSize(0, 0);
		font = GAssetsManager.getBitmapFont("teach.fnt");
	}

	/**
	 * Attached to the item icon only; the null check covers a tap that arrives after itemEnd has
	 * cleared button.
	 */
	ClickListener buttonListener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			if (ItemGroup.this.button != null) {
				ItemGroup.this.button.regret();
			}
			Util.getExit();
		}
	};

	BitmapFont font;

	public void addItem(SelectButton button, int id) {
		// Removes the previous overlay's actors, so repeated calls never stack dims or icons.
		clear();
		this.button = button;
		setSize(GMain.gameWidth, GMain.gameHeight);
		// 遮罩
		bg = new GShapeSprite();
		bg.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
		bg.setColor(0, 0, 0, 0.6f);
		addActor(bg);

		shineParticle = XparticleActor.getInstance("guozidangqian",
				GameRank.effectAtlas);
		// The button's position is read before it is hidden; the text sits 35 px right of it, the
		// icon 30/20 px off it and the particle 70/70 px off it.
		float px = button.getX();
		float py = button.getY();
		button.setVisible(false);
		// 引导文字
		itemText = new TextActor(font, Data.itemDatas[id].name, true);
		itemText.setPosition(35 + px, py);

		itemText.setScale(.8f);
		addActor(itemText);
		// 闪光粒子
		shineParticle.setPosition(px + 70, py + 70);
		addActor(shineParticle);
		// 道具
		TextureRegion itemRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj"
				+ id);

		TextureActor item = new TextureActor(itemRegion);
		item.setPosition(30 + px, 20 + py);
		item.setScale(.7f);
		item.addListener(buttonListener);
		addActor(item);
		Util.addExit(new Runnable() {
			public void run() {
				if (ItemGroup.this.button != null) {
					ItemGroup.this.button.regret();
				}
			}
		});
	}

	/**
	 * Ends what addItem showed, once: a second call, or one without addItem, finds no button and
	 * frees and pops nothing.
	 */
	public void itemEnd() {
		if (button == null) {
			return;
		}
		setSize(0, 0);
		if (shineParticle != null)
			shineParticle.free();
		button.setVisible(true);
		// Clearing button turns a later itemEnd and the regret calls in both listeners into
		// no-ops.
		button = null;
		clear();
		Util.getExit();
	}
}
