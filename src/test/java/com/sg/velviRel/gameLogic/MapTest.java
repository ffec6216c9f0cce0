/*
 * Checks the level map from a save at marker 12. It checks marker regions and the cloud below the
 * first challenge marker. A drag scrolls the map and a scroll back returns it. A locked marker
 * plays one sound and opens nothing, and the open marker opens its start panel. A win is then
 * staged by editing Global's statics and RankChoose.rankCompleted, and the map is re-entered
 * through Loading. The test then checks the three stars, the walk, the changed marker regions and
 * the icon's place. GSound's sound map is patched by reflection to count plays.
 */
package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.ui.StartUI;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The level map: markers, scrolling, the cloud, the walk after a win, back to the title. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void markersOpenLockAndWalkOnAfterAWin() throws Exception {
		final long now = System.currentTimeMillis();
		// Scores are indexed one above the marker: scores[12] belongs to marker 11, as curRank 13
		// is marker 12's.
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.scores[12] = 999999;
			Global.isYiFen = true;
			Global.startGameTime = now;
		});
		p.toMap();
		// the 20-yuan gift at the entry, closed
		p.tap("xxx");
		RankChoose map = RankChoose.me;
		p.until("the map at rest", () -> map.state == RankChoose.MapState.stop);
		// done with its stars, open, locked
		assertEquals("region pg2", Device.regionOf(map.points.get(11)));
		assertEquals("region tz1", Device.regionOf(map.points.get(12)));
		assertEquals("region xg0", Device.regionOf(map.points.get(13)));
		// the cloud over the first challenge area
		assertNotNull(map.yunLock);
		// The cloud sits 50 below marker 36.
		assertEquals(map.points.get(36).getY() - 50, map.yunLock.getY(), 0);

		float scroll = map.scrollPane.getScrollY();
		p.device.drag(240, 300, 240, 700);
		// The 400-pixel drag must move the scroll by more than 10.
		assertNotEquals(scroll, map.scrollPane.getScrollY(), 10);
		p.device.run(1);
		// The target is marker 12's y less the part of the full map height (maph) that the shown
		// map is cut by.
		map.backToCurrentPosition(map.points.get(12).getY() - (map.maph - map.map.getHeight()));
		p.until("scrolled back", 10, () -> map.scrollPane.getVisualScrollY() == map.scrollPane.getScrollY());

		// A one-element array, so the proxy's lambda can increment a count it cannot reassign.
		int[] plays = { 0 };
		lockedSound(plays);
		p.tapMarker(13);
		p.device.run(1);
		// The locked marker plays its sound once and opens no panel.
		assertEquals(1, plays[0]);
		assertFalse(p.has(GLayer.top, StartUI.class));

		p.tapMarker(12);
		p.until("the start panel", () -> p.has(GLayer.top, StartUI.class));
		assertEquals(13, RankChoose.curRank);
		p.tap("29");
		p.until("the panel closed", () -> !p.has(GLayer.top, StartUI.class));

		// a win leaves the level's score, the next rank and rankCompleted; the map is shown again
		Global.scores[13] = 999999;
		Global.myRank = 13;
		RankChoose.rankCompleted = true;
		// Going back to Loading and re-entering makes the map rebuild from the edited statics.
		p.device.back();
		p.untilScreen(Loading.class);
		p.toMap();
		p.until("three stars fly", 10, () -> p.find("27").size == 3);
		p.until("the walk to the next marker", 20, () -> map.state == RankChoose.MapState.stop);
		assertEquals("region tz2", Device.regionOf(map.points.get(12)));
		assertEquals("region xg1", Device.regionOf(map.points.get(13)));
		Actor icon = map.icon;
		// After the walk the icon stands 115 below marker 13.
		assertEquals(map.points.get(13).getY() - 115, icon.getY(), 0);
		assertEquals(13, RankChoose.maxRank);

		p.device.back();
		p.untilScreen(Loading.class);
	}

	/** Counts the plays of the locked marker's sound. */
	@SuppressWarnings("unchecked")
	private static void lockedSound(int[] plays) throws ReflectiveOperationException {
		// The private static sound map; buttonother.ogg is replaced so that its plays can be
		// counted.
		Field f = GSound.class.getDeclaredField("sounds");
		f.setAccessible(true);
		Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
				(proxy, method, args) -> {
					if (method.getName().equals("play")) {
						plays[0]++;
					}
					// The same return rule as in FilmTest: 0L for the long-returning calls, null
					// otherwise.
					return method.getReturnType() == long.class ? 0L : null;
				});
		((ObjectMap<String, Sound>) f.get(null)).put("buttonother.ogg", sound);
	}
}
