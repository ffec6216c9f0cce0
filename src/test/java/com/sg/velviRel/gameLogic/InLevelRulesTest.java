package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.ui.AddStepUI;
import com.sg.velviRel.gameLogic.ui.ConfigUI;
import com.sg.velviRel.gameLogic.ui.FailUITest;
import com.sg.velviRel.gameLogic.ui.TaskFailed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules under items, extra steps and failure, on level 33 (collect fruit) played on the countdown-bomb map with one step. */
@RunWith(RobolectricTestRunner.class)
public class InLevelRulesTest {
	private final List<String> answers = new ArrayList<String>();

	private GMessage.NoticeInterface recorder() {
		return new GMessage.NoticeInterface() {
			public void sendSuccess() {
				answers.add("success");
			}

			public void sendFail() {
				answers.add("fail");
			}

			public void sendCancel() {
				answers.add("cancel");
			}
		};
	}

	private static AddStepUI offer(int variant, GMessage.NoticeInterface notice) {
		AddStepUI ui = new AddStepUI(variant, variant > 2, notice);
		GStage.addToLayer(GLayer.top, ui);
		ui.show();
		return ui;
	}

	private static List<CandyTile> bombs() {
		List<CandyTile> bombs = new ArrayList<CandyTile>();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 9; c++) {
				CandyTile t = GameMap.getCandyTile(r, c);
				if (t != null && t.type == 4) {
					bombs.add(t);
				}
			}
		}
		return bombs;
	}

	@Test
	public void onABombLevel() {
		Player p = Player.startWithSave(() -> {
			Global.myRank = 32;
			Global.firstLottery = true;
			Global.shouChongTime = System.currentTimeMillis();
			Global.tools[Global.ITEM_MAGIC][0] = 1;
			Global.tools[Global.ITEM_HAND][0] = 1;
			Global.tools[Global.ITEM_ADDTIME][0] = 1;
			Global.tools[Global.ITEM_STEPBOMB][0] = 1;
		});
		Data.getRankData(33).rankName = "bomb";
		Data.getRankData(33).steps = 1;
		p.toLevel();

		// a locked slot shows the locked notice and uses nothing
		p.tap("grayitem12");
		p.see("fontsuoding");
		assertFalse(GameMap.isMove);
		assertEquals(1, Global.tools[Global.ITEM_HAND][0]);

		// the wand takes no countdown bomb, and an item without a board use does nothing
		CandyTile bomb = bombs().get(0);
		assertFalse(Global.useItem(Global.ITEM_MAGIC, bomb.row, bomb.col));
		assertFalse(Global.useItem(Global.ITEM_ROLL, bomb.row, bomb.col));
		assertEquals(1, Global.tools[Global.ITEM_MAGIC][0]);

		// time with stock: +16 s; Back cancels; the time bomb is bought with gold, and too little
		// gold leads to the 15-yuan pack, unpaid
		offer(2, recorder());
		p.tap("jixu2");
		p.until("the answer", () -> answers.size() == 1);
		assertEquals("success", answers.get(0));
		assertEquals(16, GameRank.timeCount, 0);
		assertEquals(0, Global.tools[Global.ITEM_ADDTIME][0]);
		offer(3, recorder());
		p.see("jixu3");
		p.device.back();
		p.until("the answer", () -> answers.size() == 2);
		assertEquals("cancel", answers.get(1));
		offer(4, recorder());
		p.tap("jixu4");
		p.tap("lijigoumai");
		p.until("the 15-yuan pack asked", () -> Player.payments().size() == 1);
		p.tap("30");
		assertTrue(Player.payments().get(0).startsWith("5166148 "));
		p.until("the answer", () -> answers.size() == 3);
		assertEquals("cancel", answers.get(2));
		assertEquals(0, Global.money);
		p.until("the board idles", () -> !p.has(GLayer.top, ConfigUI.class));

		// the last step runs out with a bomb near its end: the step-bomb offer, its stock used
		for (CandyTile t : bombs()) {
			t.time = 4;
		}
		p.move();
		p.tap("jixu5");
		p.until("play goes on", () -> GameMap.isCtrl() && !GameRank.isPaused);
		assertEquals(5, GameRank.stepCount);
		assertEquals(0, Global.tools[Global.ITEM_STEPBOMB][0]);
		for (CandyTile t : bombs()) {
			assertTrue(t.time >= 5);
		}

		// a bomb reaches 0; the offer is closed: the bomb goes off and the level is lost
		for (CandyTile t : bombs()) {
			t.time = 1;
		}
		p.move();
		p.see("baozha");
		p.tap("30");
		p.until("the level lost", () -> p.has(GLayer.ui, TaskFailed.class));
		assertEquals(15, Global.life);
		assertEquals("你未集齐所有果\n子！", FailUITest.reason(p));

		// skip with too little gold: the 15-yuan pack, unpaid; close goes to the map
		p.tap("anniuzi1.png@0,270");
		p.until("the 15-yuan pack asked", () -> Player.payments().size() == 2);
		assertTrue(Player.payments().get(1).startsWith("5166148 "));
		assertEquals(0, Global.money);
		p.tap("29");
		p.untilScreen(RankChoose.class);
	}
}
