package com.sg.velviRel.gameLogic.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.sg.velviRel.gameLogic.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ranking's rules: the place from the stars, and the seven places shown around it. */
@RunWith(RobolectricTestRunner.class)
public class RankingRulesTest {

	@Test
	public void moreStarsGiveABetterPlaceUpToTheFirst() {
		Context context = RuntimeEnvironment.getApplication();
		Gdx.files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
		Global.init();
		int[] stars = { 0, 100, 200, 299, 300, 400, 500, 602 };
		for (int i = 1; i < stars.length; i++) {
			assertTrue(stars[i] + " stars", RankingData.getRK(stars[i]) <= RankingData.getRK(stars[i - 1]));
		}
		// below 300 stars the places lie past 80000
		assertTrue(RankingData.getRK(100) < RankingData.getRK(0));
		assertEquals(80001, RankingData.getRK(299));
		assertEquals(80000, RankingData.getRK(300));
		assertTrue(RankingData.getRK(602) < RankingData.getRK(500));
		assertTrue(RankingData.getRK(602) >= 1);
		// the player's place from the levels' stars: all 201 levels with three stars is the first
		RankingData.UserInfo me = new RankingData.UserInfo(0, 0, 0, "abc12", true);
		assertEquals(RankingData.getRK(0), me.no());
		for (int i = 1; i <= 201; i++) {
			Global.setStars(i, i);
		}
		assertEquals(1, me.no());
		assertEquals(603, me.allStars);
	}

	@Test
	public void sevenPlacesAroundThePlayers() {
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 7 }, RankingData.getRangeId(1));
		assertArrayEquals(new int[] { 97, 98, 99, 100, 101, 102, 103 }, RankingData.getRangeId(100));
		// past 80000 the last place is the player's own
		assertArrayEquals(new int[] { 79995, 79996, 79997, 79998, 79999, 80000, 356000 }, RankingData.getRangeId(356000));
	}
}
