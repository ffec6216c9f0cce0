/*
 * Loads the tile, item and rank tables and the map files through Data's static loaders, and checks
 * their sizes and that no entry or required field is null. The marker check ties the two together:
 * every rank a marker names must resolve through getRankData after loadRankData.
 */
package com.sg.velviRel.gameLogic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.sg.velviRel.TestApp;

/** The data files load whole through Data's own loaders. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {
	/**
	 * The loaders need a running app; the empty adapter adds nothing, so only TestApp's own setup
	 * runs before each test.
	 */
	@Before
	public void start() {
		TestApp.start(new ApplicationAdapter() {
		});
	}

	@Test
	public void tilesItemsAndRanksLoadWhole() {
		Data.loadTile();
		Data.loadItemData();
		Data.loadRankData();
		// ids 0..70 are fixed by the code
		assertEquals(71, Data.tileDatas.length);
		for (Data.TileData t : Data.tileDatas) {
			assertNotNull(t);
			assertNotNull(t.tileName);
		}
		assertEquals(17, Data.itemDatas.length);
		for (Data.ItemData i : Data.itemDatas) {
			assertNotNull(i);
			assertNotNull(i.icon);
		}
		for (Data.RankData r : Data.rankDatas) {
			assertNotNull(r);
			assertNotNull(r.tools);
			assertNotNull(r.task);
		}
	}

	@Test
	public void mapMarkersNameDefinitionsAndRanks() {
		Data.loadRankData();
		Data.MapObjDef[] defs = Data.loadMapObjDef("data/objDef.json");
		// the first seven definitions are the markers; their id is their index
		for (int i = 0; i < 7; i++) {
			assertEquals(i, defs[i].id);
		}
		Data.MapDecData map = Data.loadMapObjData("data/EmptyMap_0.json");
		assertNull(Data.loadMapObjData("data/EmptyMap_1.json"));
		// 212 markers: 201 levels and 11 challenges at 36 + 16k
		assertEquals(212, map.data.length);
		for (int f = 0; f < map.data.length; f++) {
			Data.MapData m = map.data[f];
			// Challenges sit at 36, 52, 68 and so on up to 196, which gives 11 of them and leaves
			// 201 levels among the 212 markers. For 37, (37 - 36) % 16 = 1, so it is a level.
			boolean challenge = f >= 36 && (f - 36) % 16 == 0;
			assertEquals(challenge, m.id == 6);
			assertEquals(challenge ? 3 : 1, m.exDat.length);
			for (int rank : m.exDat) {
				assertNotNull("rank " + rank, Data.getRankData(rank));
			}
		}
	}
}
