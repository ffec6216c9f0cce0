package com.sg.velviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.ui.TaskFailed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameExitTest {

	private static boolean open() {
		return GMain.gameExitGroup != null && GMain.gameExitGroup.hasParent();
	}

	@Test
	public void exitDialogInALevel() {
		// level 32: clear the ice; the day's free bug bomb is chosen on the start panel
		Player p = Player.startWithSave(() -> {
			Global.myRank = 31;
			Global.tools[Global.ITEM_LADYBUG][1] = 1;
		});
		p.toLevel();
		assertFalse(Global.itemIsFree(Global.ITEM_LADYBUG));
		p.device.back();
		p.until("the exit dialog", GameExitTest::open);
		assertTrue(GameRank.isPaused);
		// score/target with a cross; the task's mark is drawn, not added, frame by frame
		p.see("cha");
		p.device.run(0.5f);
		int actors = GMain.gameExitGroup.getChildren().size;
		p.device.run(0.5f);
		assertEquals(actors, GMain.gameExitGroup.getChildren().size);
		final List<TextureRegion> drawn = new ArrayList<TextureRegion>();
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(TextureRegion region, float x, float y) {
				drawn.add(region);
			}
		};
		batch.begin();
		for (Actor a : GMain.gameExitGroup.getChildren()) {
			if (a.getClass().isAnonymousClass()) {
				a.draw(batch, 1);
			}
		}
		batch.end();
		assertTrue(drawn.contains(GMain.chaRegion));

		// continue: the level goes on
		p.tap("141.png@0,0");
		p.until("the dialog closed", () -> !open() && !GameRank.isPaused);

		// end game with nothing played: back to the map, no life lost, the bug bomb given back
		p.device.back();
		p.tap("gameover");
		p.untilScreen(RankChoose.class);
		assertEquals(20, Global.life);
		assertTrue(Global.itemIsFree(Global.ITEM_LADYBUG));

		// after a step, end game loses a life and the failure flow runs
		p.openLevel();
		p.move();
		p.until("the board idles", GameMap::isCtrl);
		p.device.back();
		p.tap("gameover");
		p.until("the failure panel", () -> p.has(GLayer.ui, TaskFailed.class));
		assertEquals(15, Global.life);
	}
}
