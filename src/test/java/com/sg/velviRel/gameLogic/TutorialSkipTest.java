/*
 * Starts from a save past level 1 whose tutorial is marked done, begins level 2 from the map and
 * taps the tutorial's skip. The test waits until the skip button, the teach image and the mask are
 * gone and the board takes input again. It then checks the tutorial counter and makes one move,
 * which must be counted.
 */
package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.base.Mask;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.ui.StartUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 2's tutorial (the head, the circle, the info) skipped: it leaves the board to the player. */
@RunWith(RobolectricTestRunner.class)
public class TutorialSkipTest {

	@Test
	public void skipEndsTheTutorial() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 1;
			Global.scores[1] = 600;
			// The value 1 is what TutorialTest leaves after level 1's tutorial; skipping level 2's
			// tutorial must raise it to 2.
			CustomVar.vars[0] = 1;
			Global.isYiFen = true;
			Global.startGameTime = now;
		});
		p.toMap();
		p.tap("xxx");
		p.tapMarker(1);
		p.until("level 2's start panel", () -> p.has(GLayer.top, StartUI.class));
		p.tap("anniuzi1.png@0,180");
		p.untilScreen(GameRank.class);
		p.see("teach/jiaoxuejm010.png");
		p.until("the circle", () -> p.has(GLayer.ui, Mask.class));
		p.tap("teach/pass.png");
		p.until("the tutorial gone", () -> p.find("teach/pass.png").size == 0 && p.find("teach/jiaoxuejm010.png").size == 0
				&& !p.has(GLayer.ui, Mask.class) && GameMap.isCtrl() && !GameRank.isPaused);
		assertEquals(2, CustomVar.vars[0]);
		p.move();
		p.until("the step taken", () -> GameRank.stepCount == 28);
	}
}
