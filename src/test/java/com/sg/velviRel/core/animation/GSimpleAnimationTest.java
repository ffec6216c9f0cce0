/*
 * Checks that a one-shot animation fires its complete listener once for each clip, while a looping
 * one never fires it. Both animations are stepped by hand with act(0.05f), so the amount of
 * animation time is known exactly. The key's listener switches to a second clip and installs a
 * second listener, so the counts show that each clip ended exactly once. The hand's count and its
 * isFinished show that the loop never completes.
 */
package com.sg.velviRel.core.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.TestApp;
import com.sg.velviRel.core.animation.GAnimationManager.GAnimationCompleteListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GSimpleAnimationTest {
	@Test
	public void oneShotCompletesOnceAndLoopNever() {
		// An empty listener is enough, because the activity only has to set up Gdx.files and
		// graphics before the atlases load.
		TestApp.start(new ApplicationAdapter() {
		});
		GAnimationManager.load("key");
		GAnimationManager.load("hand");
		// done[0] counts the ends of g_1, done[1] the ends of g_2 and done[2] the hand's ends; an
		// array lets the anonymous listeners change them.
		final int[] done = new int[3];
		// the key plays g_1 then g_2 once each, as ChallengeVictoryUI chains them
		final GSimpleAnimation key = GSimpleAnimation.getInstance("key", "g_1",
				new TextureAtlas(Gdx.files.internal("key.pack"), true));
		key.setCompleteListener(new GAnimationCompleteListener() {
			@Override
			public void complete(Actor animation) {
				done[0]++;
				// The clip and the listener are replaced inside the callback, so if the first
				// listener were called a second time, done[0] would rise past 1.
				key.changeAnimation("g_2");
				key.setCompleteListener(new GAnimationCompleteListener() {
					@Override
					public void complete(Actor animation) {
						done[1]++;
					}
				});
			}
		});
		// the hand pointer loops, as Tutorial.getHand plays it
		GSimpleAnimation hand = new GSimpleAnimation();
		hand.setAtlas(new TextureAtlas(Gdx.files.internal("panda.pack"), true));
		hand.changeAnimation("hand", "g_0", (byte) 2, false);
		hand.setCompleteListener(new GAnimationCompleteListener() {
			@Override
			public void complete(Actor animation) {
				done[2]++;
			}
		});
		// 1200 steps of 0.05 s give 60 s of animation time, so a one-shot clip has plenty of time
		// to end and a loop that reported completion would be counted many times.
		for (int i = 0; i < 1200; i++) {
			key.act(0.05f);
			hand.act(0.05f);
		}
		assertEquals(1, done[0]);
		assertEquals(1, done[1]);
		assertTrue(key.isFinished());
		assertEquals(0, done[2]);
		assertFalse(hand.isFinished());
	}
}
