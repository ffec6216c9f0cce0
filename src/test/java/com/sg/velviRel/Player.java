package com.sg.velviRel;

import static org.junit.Assert.fail;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.ui.ChallengeStart;

import host.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the game for the job tests as a player would, on the stand-in device: starts it, waits for
 * what the screen shows, finds actors by the region they draw and taps them. -Dplay.log=true prints
 * what the device reports.
 */
public class Player {
	public final Device device;

	private Player() {
		// the same boards and draws on every run
		MathUtils.random.setSeed(1);
		device = Device.start(Boolean.getBoolean("play.log") ? System.out : null);
	}

	/** Starts the game: the first start after install, or a later one when a save is there. */
	public static Player start() {
		return new Player();
	}

	/**
	 * Writes the save as the game does, after the setup changed the progress of a game that had
	 * its data loaded and nothing saved yet.
	 */
	public static void save(Runnable setup) {
		Context context = RuntimeEnvironment.getApplication();
		Gdx.files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
		Global.init();
		setup.run();
		Global.saveWrite();
	}

	/** A later start, with the save that the setup made (see save). */
	public static Player startWithSave(Runnable setup) {
		save(setup);
		return new Player();
	}

	/** Runs frames until the condition holds, failing after the seconds given of the device's time. */
	public void until(String what, float seconds, BooleanSupplier condition) {
		for (float t = 0; !condition.getAsBoolean(); t += 0.1f) {
			if (t > seconds) {
				Device.show(System.out);
				fail("not seen in " + seconds + " s: " + what);
			}
			device.run(0.1f);
		}
	}

	public void until(String what, BooleanSupplier condition) {
		until(what, 60, condition);
	}

	/** The screen's class, once the game shows it. */
	public void untilScreen(final Class<?> screen) {
		until("screen " + screen.getSimpleName(), () -> screen.isInstance(device.screen()));
	}

	/** The visible, touchable actors on the stage drawing the region or file of that name, topmost first. */
	public Array<Actor> find(String region) {
		Array<Actor> found = new Array<Actor>();
		for (GLayer layer : GLayer.values()) {
			collect(GStage.getLayer(layer), region, found);
		}
		found.reverse();
		return found;
	}

	private static void collect(Group group, String region, Array<Actor> found) {
		for (Actor a : group.getChildren()) {
			if (!a.isVisible()) {
				continue;
			}
			String name = Device.regionOf(a);
			if (name != null && (name.equals("region " + region) || name.equals("file texture/" + region))) {
				found.add(a);
			}
			if (a instanceof Group) {
				collect((Group) a, region, found);
			}
		}
	}

	/** The topmost visible actor drawing the region, once the game shows it. */
	public Actor see(final String region) {
		until("an actor drawing " + region, () -> find(region).size > 0);
		return find(region).first();
	}

	/** Taps the middle of the topmost actor drawing the region. */
	public void tap(String region) {
		tap(see(region));
	}

	/** Taps the middle of the actor once it stands still (or has moved for 3 s, bobbing in place). */
	public void tap(Actor a) {
		Vector2 p = middle(a);
		for (int i = 0; i < 10; i++) {
			device.run(0.3f);
			Vector2 now = middle(a);
			if (now.epsilonEquals(p, 0.5f)) {
				break;
			}
			p = now;
		}
		device.tap(p.x, p.y);
	}

	private static Vector2 middle(Actor a) {
		return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
	}

	/** Whether an actor of the type stands on the layer. */
	public boolean has(GLayer layer, Class<?> type) {
		for (Actor a : GStage.getLayer(layer).getChildren()) {
			if (type.isInstance(a)) {
				return true;
			}
		}
		return false;
	}

	/** The payments asked of billing so far, as its stand-in logs them: "5166134 20金币: unpaid". */
	public static List<String> payments() {
		List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgamePay")) {
			if (item.msg.startsWith("pay ")) {
				asked.add(item.msg.substring(4));
			}
		}
		return asked;
	}

	/** From a start with a save: the title's Start past the bulletin, to the level map. */
	public void toMap() {
		tap("xxx");
		tap("start");
		untilScreen(RankChoose.class);
	}

	/**
	 * From a start with a save at myRank N: the map past the day's sign-in and the gift offers,
	 * then the level at the frontier (see openLevel).
	 */
	public void toLevel() {
		toMap();
		tap("29");
		do {
			tap("xxx");
			device.run(1);
		} while (find("xxx").size > 0);
		openLevel();
	}

	/**
	 * On the map: once at rest, the frontier marker tapped (level myRank+1 before the first
	 * challenge), Begin, the goal panel tapped: the board idles.
	 */
	public void openLevel() {
		tapMarker(Global.myRank);
		begin();
	}

	/** From a start with a save at the first challenge: the map, its marker, the challenge, the first stage open. */
	public void openChallengeStage() {
		toMap();
		tap("xxx");
		tapMarker(36);
		tap("tiaozhan");
		until("the stages", () -> has(GLayer.ui, ChallengeStart.class));
		tap("tiaozhan");
	}

	/** Once the map is at rest, taps its marker i where the map draws it: its content moved by its cut. */
	public void tapMarker(int i) {
		until("the map at rest", () -> ReflectionHelpers.getField(RankChoose.me, "state") == RankChoose.MapState.stop && !RankChoose.me.isRun());
		Actor point = ReflectionHelpers.<Array<Actor>>getField(RankChoose.me, "points").get(i);
		Actor map = ReflectionHelpers.getField(RankChoose.me, "map");
		float offY = ReflectionHelpers.getField(map, "offY");
		Vector2 v = map.localToStageCoordinates(new Vector2(point.getX() + point.getWidth() / 2, point.getY() + point.getHeight() / 2 + offY));
		device.tap(v.x, v.y);
	}

	/** On the start panel: Begin, then the goal panel tapped, until the board idles. */
	public void begin() {
		tap("anniuzi1.png@0,180");
		untilScreen(GameRank.class);
		// the goal panel takes taps once it has slid in
		Actor tip = see("mubiaoban.png");
		until("the goal panel", () -> tip.getParent().getParent().getActions().size == 0);
		tap(tip);
		until("the board idles", () -> GameMap.isCtrl() && !GameRank.isPaused);
	}

	/**
	 * Plays until the condition holds: whenever the board idles, the swap whose lines are longest
	 * (the lowest of them, more falls follow), as a player aiming at a score would.
	 */
	public void play(String what, float seconds, BooleanSupplier done) {
		until(what, seconds, () -> {
			if (!done.getAsBoolean() && GameMap.me != null && GameMap.isCtrl() && !GameRank.isPaused) {
				swap(bestSwap());
			}
			return done.getAsBoolean();
		});
	}

	private static int[] bestSwap() {
		int[] best = null;
		for (int[] s : swaps(true)) {
			if (s[4] > 0 && (best == null || s[4] * 10 + s[2] > best[4] * 10 + best[2])) {
				best = s;
			}
		}
		if (best == null) {
			throw new AssertionError("no swap lines up three");
		}
		return best;
	}

	/**
	 * Each swap of two neighbouring candies of different colours, in board order: {row, col, row2,
	 * col2, the cells it lines up}; frozen candies left out if asked.
	 */
	private static List<int[]> swaps(boolean frozenOut) {
		int[][] c = new int[9][9];
		for (int r = 0; r < 9; r++) {
			for (int k = 0; k < 9; k++) {
				CandyTile t = GameMap.getCandyTile(r, k);
				c[r][k] = t == null || t.linkType == 0 || frozenOut && GameMap.isFrozen(r, k) ? -1 : t.linkType;
			}
		}
		List<int[]> all = new ArrayList<int[]>();
		for (int r = 0; r < 9; r++) {
			for (int k = 0; k < 9; k++) {
				for (int d = 0; d < 2; d++) {
					int r2 = r + d, k2 = k + 1 - d;
					if (r2 > 8 || k2 > 8 || c[r][k] < 0 || c[r2][k2] < 0 || c[r][k] == c[r2][k2]) {
						continue;
					}
					int t = c[r][k];
					c[r][k] = c[r2][k2];
					c[r2][k2] = t;
					all.add(new int[] { r, k, r2, k2, length(c, r, k) + length(c, r2, k2) });
					c[r2][k2] = c[r][k];
					c[r][k] = t;
				}
			}
		}
		return all;
	}

	/** The cells of the lines of three or more through the cell. */
	private static int length(int[][] c, int r, int k) {
		int h = 1, v = 1;
		for (int i = k - 1; i >= 0 && c[r][i] == c[r][k]; i--) {
			h++;
		}
		for (int i = k + 1; i < 9 && c[r][i] == c[r][k]; i++) {
			h++;
		}
		for (int i = r - 1; i >= 0 && c[i][k] == c[r][k]; i--) {
			v++;
		}
		for (int i = r + 1; i < 9 && c[i][k] == c[r][k]; i++) {
			v++;
		}
		return (h >= 3 ? h : 0) + (v >= 3 ? v : 0);
	}

	/** The middle of a board cell on the screen. */
	public static Vector2 cell(int row, int col) {
		return new Vector2(GameMap.me.getX() + 50 * col + 25, GameMap.me.getY() + 50 * row + 25);
	}

	/** Taps the middle of a board cell. */
	public void tapCell(int row, int col) {
		Vector2 v = cell(row, col);
		device.tap(v.x, v.y);
	}

	/**
	 * A step: drags a candy onto a neighbour where the swap lines up three of a colour, once the
	 * points of the last step have flown off the board, for until then they take the touch.
	 */
	public void move() {
		until("the points flown", () -> !has(GLayer.top, GNumSprite.class));
		swap(findSwap(true));
	}

	/** Drags the candy at {row, col} onto the one at {row2, col2}. */
	public void swap(int[] s) {
		Vector2 a = cell(s[0], s[1]), b = cell(s[2], s[3]);
		device.drag(a.x, a.y, b.x, b.y);
	}

	/** Two neighbouring candies of different colours {row, col, row2, col2} whose swap lines up three or not. */
	public static int[] findSwap(boolean lining) {
		for (int[] s : swaps(false)) {
			if ((s[4] > 0) == lining) {
				return s;
			}
		}
		throw new AssertionError("no such swap on the board");
	}
}
