/*
 * Opens the ranking from a save named abc12 with head 3 and checks the player's row, the three
 * first places and six other generated names. It then wins level 1 again, checks the rise panel
 * before the map, and finds the player's row showing the new star total; both checks go through
 * row.
 */
package com.sg.velviRel.gameLogic.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking from the player's stars, with the player's own name and head; its rise after a level. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@Test
	public void theListFollowsTheStarsAndALevelWithMoreStarsRaisesThePlayer() {
		final long now = System.currentTimeMillis();
		// The setup runs before the map opens; row(p, 1) below expects the player's row to show
		// one star.
		Player p = Player.startWithSave(() -> {
			Global.myRank = 1;
			Global.scores[1] = 300;
			CustomVar.vars[0] = 1;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Ranking.meInfo.name = "abc12";
			Ranking.meInfo.head = 3;
		});
		p.toMap();
		p.tap("xxx");
		p.until("the map's menu", () -> p.find("mainbtn016").size > 0);
		p.tap("mainbtn016");
		// seven places around the player's, who with one star is the last; the three first above
		Group me = row(p, 1);
		assertEquals("abc12", Device.textOf(me.getChildren().get(3)));
		// With five heads of 75 pixels per row, head 3 lies at x 3 × 75 = 225 in the first row.
		assertEquals("file texture/touxiang.png@225,0", Device.regionOf(me.getChildren().get(2)));
		// The three first places are counted across both names, so how they split between the two
		// does not matter.
		assertEquals(3, p.find("23k").size + p.find("1st").size);
		Array<Actor> others = p.find("bieren");
		assertEquals(6, others.size);
		for (Actor other : others) {
			String name = Device.textOf(((Group) other.getParent()).getChildren().get(3));
			assertTrue(name, name.matches("[A-Za-z]+[0-9]+"));
			assertNotEquals("abc12", name);
		}
		p.tap("29");
		// Waiting for hrph to go keeps the next tap for the map marker.
		p.until("the ranking closed", () -> p.find("hrph").size == 0);

		// level 1 played again for more stars: the rise comes before the map
		p.tapMarker(0);
		p.begin();
		p.play("the level won", 150, () -> p.has(GLayer.ui, VictoryUI.class));
		int stars = Global.getAllStars();
		assertTrue(stars > 1);
		p.tap("anniuzi1.png@0,135");
		p.until("the rise", () -> p.has(GLayer.top, RankingUp.class));
		p.see("gxgx");
		assertEquals("file texture/touxiang.png@225,0", Device.regionOf(p.see("sl").getParent().getChildren().get(0)));
		assertEquals("abc12", Device.textOf(p.see("sl").getParent().getChildren().get(2)));
		p.tap("141.png@0,64");
		p.untilScreen(RankChoose.class);
		// The menu must be back and RankChoose no longer running, so the tap lands on a map at
		// rest.
		p.until("the map at rest", () -> p.find("mainbtn016").size > 0 && !RankChoose.me.isRun());
		p.tap("mainbtn016");
		assertEquals(String.valueOf(stars), Device.textOf(row(p, stars).getChildren().get(4)));
	}

	/** The player's row, once the ranking shows the player's stars. */
	private static Group row(Player p, int stars) {
		p.see("ziji");
		// The row is the parent of ziji; its child 2 is the head, 3 the name and 4 the stars.
		Group me = (Group) p.find("ziji").first().getParent();
		assertEquals(String.valueOf(stars), Device.textOf(me.getChildren().get(4)));
		return me;
	}
}
