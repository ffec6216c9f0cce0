/*
 * Shows the player's current portrait inside a 95x113 frame. The constructor cuts a sheet into ten
 * 75x75 portraits, and init adds the portrait actor before the frame so the frame draws on top.
 * IconHead reads Ranking.meInfo.head on every draw, so the icon follows changes to the player's
 * info without being rebuilt.
 */
package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.gameLogic.base.TextureActor;

public class Icon extends Group {
	private TextureRegion bg;
	private TextureRegion heads[];
	private IconHead iconHead;
	public Icon(){
		setSize(95, 113);
		TextureRegion touxiangRegion=GAssetsManager.getTextureRegion("touxiang.png");
		heads=new TextureRegion[10];
		for (int i = 0; i < 5; i++) {
			// Row 0 fills indices 0–4 and row 1 fills 5–9; for example i=2 gives heads[2] at
			// (150,0) and heads[7] at (150,75).
			heads[i]=GRes.createRegionFromTextureRegion(touxiangRegion, i*75, 0*75, 75, 75);
			heads[i+5]=GRes.createRegionFromTextureRegion(touxiangRegion, i*75, 1*75, 75, 75);
		}
		
		bg=GAssetsManager.getAtlasRegion("mainui.pack", "youk");
		
		init();
	}

	private void init() {
		iconHead=new IconHead();
		iconHead.setPosition(8, 9);
		addActor(iconHead);
		TextureActor bgActor=new TextureActor(bg);
		addActor(bgActor);
	}
	
	private class IconHead extends Actor{

		public IconHead() {
			setSize(75, 75);
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// The index must be 0–9, or the array lookup throws.
			TextureRegion head=heads[Ranking.meInfo.head];
			batch.draw(head, getX(), getY());
		}
		
	}
}
