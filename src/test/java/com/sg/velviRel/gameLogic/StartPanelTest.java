package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.ui.LessLife;
import com.sg.velviRel.gameLogic.ui.StartUI;
import com.sg.velviRel.gameLogic.ui.TaskTipUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start panel of level 3 (fruit, items 1, 3 and 5), played before with 1000 points. */
@RunWith(RobolectricTestRunner.class)
public class StartPanelTest {

	@Test
	public void itemsLivesAndBegin() {
		Player p = Player.startWithSave(() -> {
			Levels.frontier(4);
			Global.scores[3] = 1000;
			Global.life = 4;
			Global.money = 500;
			// item 1: today's free use spent, none in stock; item 3: free today; item 5 locked
			int[] today = Global.getYMD();
			System.arraycopy(today, 0, Global.freeTools[1], 0, 3);
			Global.tools[1][1] = 2;
			Global.tools[3][1] = 2;
		});
		Levels.openPanel(p, 3);
		// the fruit task's icon and title; 2 of 3 stars
		p.see("gamestarttbgm008");
		p.see("51.png@0,102");
		int stars = 0;
		for (Actor a : p.find("40")) {
			stars += a.isDescendantOf(StartUI.ui) ? 1 : 0;
		}
		assertEquals(2, stars);

		// Begin with 4 lives: the lives dialog, over the panel; lives bought with gold
		p.tap("01");
		p.until("the lives dialog", () -> p.has(GLayer.top, LessLife.class));
		assertTrue(StartUI.isShow());
		p.tap("life/goumaishengming.png");
		p.tap("lijigoumai");
		p.until("lives bought", () -> Global.life == Global.life_max && !p.has(GLayer.top, LessLife.class));
		int money = Global.money;

		// item 3 takes today's free use
		p.tap("item3");
		p.until("item 3 selected", () -> !Global.itemIsFree(3));
		assertEquals(0, Global.tools[3][0]);
		// item 1, none in stock: bought with gold, selected; deselected, it is back in stock; selected again from it
		p.tap("item1");
		p.tap("lijigoumai");
		p.until("item 1 bought", () -> Global.money == money - Data.itemDatas[1].price && Global.tools[1][1] == 1);
		assertEquals(0, Global.tools[1][0]);
		p.tap("item1");
		p.until("item 1 back in stock", () -> Global.tools[1][0] == 1);
		p.tap("item1");
		p.until("item 1 taken from stock", () -> Global.tools[1][0] == 0);
		// item 5 is locked
		p.tap("grayitem5");
		p.see("fontsuoding");
		p.until("the notice gone", () -> p.find("fontsuoding").size == 0);

		// closing gives back what was selected
		p.tap("29");
		p.until("the panel closed", () -> !StartUI.isShow());
		assertEquals(1, Global.tools[1][0]);
		assertTrue(Global.itemIsFree(3));

		// opened again, the items chosen last time are selected; Begin builds the level with them
		Levels.tapMarker(p, 3);
		p.until("items 1 and 3 selected", () -> Global.tools[1][0] == 0 && !Global.itemIsFree(3));
		p.tap("01");
		p.untilScreen(GameRank.class);
		p.until("the goal panel", () -> p.has(GLayer.ui, TaskTipUI.class));
		assertArrayEquals(new int[] { 1, 3 }, GameMap.item);
		boolean bug = false, roll = false;
		for (int i = 0; i < 81; i++) {
			int id = Levels.id(i / 9, i % 9);
			bug |= id >= 30 && id <= 34;
			roll |= id == 53;
		}
		assertTrue(bug && roll);
		assertFalse(StartUI.isShow());
	}
}
