package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;
import com.sg.velviRel.gameLogic.RankChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The sound and music switches of the title's and the map's settings; the map's quit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void switchesTakeEffectAndAreSaved() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 3;
			Global.isYiFen = true;
			Global.startGameTime = now;
		});
		p.untilScreen(Loading.class);
		p.tap("xxx");
		p.until("the title's music", () -> music().isPlaying());
		// the title's gear: sound (58) and music (59) off, their icons crossed (63, 62)
		p.tap("46");
		p.tap("58");
		p.see("63");
		p.tap("59");
		p.see("62");
		assertFalse(Global.isSoundOpen);
		assertFalse(Global.isMusicOpen);
		assertFalse(music().isPlaying());
		// the account is not open on the title
		p.tap("65");
		p.see("baby4.png");
		p.device.tap(240, 100);
		p.until("the hint gone", () -> p.find("baby4.png").size == 0);

		p.tap("start");
		p.untilScreen(RankChoose.class);
		p.tap("xxx");
		p.until("the map at rest", () -> !RankChoose.me.isRun());
		assertFalse(music().isPlaying());
		// the map's gear shows them off; music on again plays
		p.tap("46");
		p.see("63");
		p.tap("62");
		p.see("59");
		assertTrue(Global.isMusicOpen);
		p.until("the map's music", () -> music().isPlaying());
		// quit: the title, and the save has them
		p.tap("61");
		p.untilScreen(Loading.class);
		Global.isSoundOpen = true;
		Global.isMusicOpen = false;
		Global.saveRead();
		assertFalse(Global.isSoundOpen);
		assertTrue(Global.isMusicOpen);
	}

	/** The music playing now, or the one that would play. */
	private static Music music() {
		try {
			Field f = GSound.class.getDeclaredField("music");
			f.setAccessible(true);
			return (Music) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
