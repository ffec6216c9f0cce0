package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.ui.StarGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 10's icon tutorial on the map: a circle on the star collection, which it opens. */
@RunWith(RobolectricTestRunner.class)
public class IconTutorialTest {

	@Test
	public void theCircleLeadsToTheStarCollection() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 10;
			Global.startGameTime = now;
		});
		p.toMap();
		// over the day's gift: the mask, the words, the hand on the stars' icon
		p.see("ditumengban.png");
		p.see("teach/38.png");
		assertEquals(1, CustomVar.vars[4]);
		p.device.tap(55, 450);
		p.until("the star collection", () -> p.has(GLayer.top, StarGroup.class));
		assertEquals(0, p.find("ditumengban.png").size + p.find("teach/38.png").size);
		// and the circle that took the tap
		assertFalse(p.has(GLayer.top, GShapeSprite.class));
		p.tap("30");
		p.until("the collection closed", () -> !p.has(GLayer.top, StarGroup.class));
		p.tap("xxx");
		p.until("the map at rest", () -> p.find("gift/1fen.png").size == 0 && !RankChoose.me.isRun());
		// shown once: the save has it
		CustomVar.vars[4] = 0;
		Global.saveRead();
		assertEquals(1, CustomVar.vars[4]);
	}
}
