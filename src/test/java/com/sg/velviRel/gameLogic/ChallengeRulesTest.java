package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The challenges' stages: what counts as passed, what a score unlocks, where the cloud stands. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest {
	private static final int[] RANKS = { 205, 206, 207 };

	@Before
	public void data() {
		Context context = RuntimeEnvironment.getApplication();
		Gdx.files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
		Global.init();
	}

	@Test
	public void aStageCountsFromItsTargetAndOnlyTheLastUnlocksTheNextMarker() {
		Global.myRank = 52;
		// the stage's victory needs the first target (1500): reaching it exactly counts
		assertFalse(Global.submitScore(0, 1, 0));
		assertEquals(0, Global.getCount(52, RANKS));
		assertTrue(Global.submitScore(1500, 1, 0));
		assertEquals(1, Global.getCount(52, RANKS));
		// a lower score keeps the best
		assertFalse(Global.submitScore(1499, 1, 0));
		assertEquals(1500, Global.challengeScores[1][0]);
		assertTrue(Global.submitScore(3000, 1, 1));
		assertEquals(2, Global.getCount(52, RANKS));
		assertEquals(52, Global.myRank);
		assertTrue(Global.submitScore(2000, 1, 2));
		assertEquals(3, Global.getCount(52, RANKS));
		assertEquals(53, Global.myRank);
		// replayed: a new record unlocks nothing more
		assertTrue(Global.submitScore(2500, 1, 2));
		assertEquals(53, Global.myRank);
	}

	@Test
	public void theCloudStandsAtTheFirstChallengeNotPassed() {
		assertEquals(36, Global.getChallengePoint());
		Global.challengeScores[0][2] = 2000;
		Global.challengeScores[1][2] = 2000;
		assertEquals(68, Global.getChallengePoint());
		assertTrue(Global.isChallenging(68));
		assertFalse(Global.isChallenging(69));
	}
}
