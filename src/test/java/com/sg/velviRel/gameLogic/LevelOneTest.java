package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.StartUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1 with its script: a dialog that waits for a tap over the swap it shows. */
@RunWith(RobolectricTestRunner.class)
public class LevelOneTest {

	@Test
	public void scriptDialogThenGuidedSwap() {
		Player p = Player.startWithSave(() -> Levels.frontier(1));
		p.toMap();
		p.until("the circle on level 1", () -> Tutorial.hand != null && Tutorial.hand.isVisible());
		p.device.tap(Tutorial.hand.getX(), Tutorial.hand.getY() - 5);
		p.until("the start panel", () -> p.has(GLayer.top, StartUI.class));
		p.tap("01");
		p.untilScreen(GameRank.class);
		// the bubble reads the right way round, and stays over the swap it shows until tapped
		Actor bubble = p.see("dialog.png").getParent();
		assertEquals(1, bubble.getScaleX(), 0);
		Levels.rest(p);
		p.swap(new int[] { 3, 5, 4, 5 });
		p.until("the line made", 10, () -> GameRank.score > 0);
		assertTrue(p.find("dialog.png").size > 0);
		// a tap for the next tip over it, one for the dialog
		for (int i = 0; i < 2; i++) {
			p.device.tap(240, 100);
			p.device.run(1);
		}
		assertEquals(0, p.find("dialog.png").size);
	}
}
