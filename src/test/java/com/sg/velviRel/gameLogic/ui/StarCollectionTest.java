package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The star collection: a tier is claimed once its stars are reached, granting its item, saved; the last tier once. */
@RunWith(RobolectricTestRunner.class)
public class StarCollectionTest {

	@Test
	public void aTierIsClaimedOnceItsStarsAreReached() {
		final long now = System.currentTimeMillis();
		// ranks 1 to 10 with three stars: the first tier's 30
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.isYiFen = true;
			Global.startGameTime = now;
			for (int i = 1; i <= 10; i++) {
				Global.scores[i] = 999999;
			}
		});
		p.toMap();
		p.tap("xxx");
		p.tap("mainbtn011");
		p.see("item7a");
		// tapped twice within a frame: claimed once
		Actor claim = p.see("lingqu");
		p.until("the panel at rest", () -> StarGroup.starUI.jiangLiGroup.getActions().size == 0);
		Vector2 v = claim.localToStageCoordinates(new Vector2(claim.getWidth() / 2, claim.getHeight() / 2));
		for (int i = 0; i < 2; i++) {
			Gdx.input.getInputProcessor().touchDown((int) v.x, (int) v.y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) v.x, (int) v.y, 0, 0);
		}
		p.until("the panel gone", 10, () -> p.find("jianglilingqu").size == 0);
		assertEquals(1, Global.tools[7][0]);
		assertEquals(1, Global.isStarHave[0]);
		// saved
		Global.isStarHave[0] = Global.tools[7][0] = 0;
		Global.saveRead();
		assertEquals(1, Global.isStarHave[0]);
		assertEquals(1, Global.tools[7][0]);

		// the next tier, 51 stars, alone on the panel and not yet claimable
		p.tap("mainbtn011");
		p.see("item1a");
		assertEquals(0, p.find("item7a").size);
		assertEquals(1, p.find("zanxingxing").size);
		assertEquals(0, p.find("lingqu").size);
		p.tap("30");
		p.until("the panel closed", () -> p.find("jianglilingqu").size == 0);

		// every tier claimed with all the stars: the last one is not offered again
		Arrays.fill(Global.scores, 1, 202, 999999);
		Arrays.fill(Global.isStarHave, 1);
		p.tap("mainbtn011");
		p.see("item3a");
		assertEquals(0, p.find("lingqu").size);
		p.tap("30");
		p.until("the panel closed", () -> p.find("jianglilingqu").size == 0);

		p.device.back();
		p.untilScreen(Loading.class);
	}
}
