/*
 * Opens the first challenge stage, makes one move, then quits through back and gameover. Checks
 * that the challenge's own fail panel shows, lives drop to 15 and no score is kept. Then checks
 * that its replay button leads to the start panel and a fresh stage 202 with score 0 and 25 steps.
 */
package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A challenge stage given up: the challenge's fail panel, whose replay starts the stage again. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeFailTest {

	@Test
	public void aStageLostIsReplayedFromItsStartPanel() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 36;
			Global.isYiFen = true;
			Global.startGameTime = now;
		});
		p.openChallengeStage();
		p.begin();
		p.move();
		// The move must settle before back, so back reaches the exit dialog.
		p.until("the board idles", () -> GameMap.isCtrl());
		// back, then the exit dialog's end: 5 lives gone, the challenge's own fail panel
		p.device.back();
		p.tap("gameover");
		p.until("the challenge's fail panel", () -> p.has(GLayer.ui, ChallengeFailUI.class));
		assertEquals(15, Global.life);
		// Giving up records no score for the first stage.
		assertEquals(0, Global.challengeScores[0][0]);

		p.tap("anniuzi1.png@0,225");
		p.until("the stage's start panel", () -> p.has(GLayer.top, StartChallengeUI.class));
		p.begin();
		// The replay builds a fresh challenge level: first stage, score reset and the full 25
		// steps.
		assertTrue(p.device.screen() instanceof GameRank);
		assertTrue(GameRank.isChallenge);
		assertEquals(202, RankChoose.curRank);
		assertEquals(0, GameRank.score);
		assertEquals(25, GameRank.stepCount);
	}
}
