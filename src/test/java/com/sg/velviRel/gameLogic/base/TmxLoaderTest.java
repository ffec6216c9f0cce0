/*
 * Loads map/plain.tmx through TmxLoader with y pointing down, as the private load method sets it,
 * and checks the result against the file. One test reads the layer order, a tile's name and the
 * start flags on the top row. The other parses the same file with XmlReader and requires each map
 * property to come back as the exact string written there.
 */
package com.sg.velviRel.gameLogic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.XmlReader;
import com.sg.velviRel.TestApp;

@RunWith(RobolectricTestRunner.class)
public class TmxLoaderTest {

	/** As GameMap.load does. */
	private TiledMap load() {
		TestApp.start(new ApplicationAdapter() {
		});
		TmxMapLoader.Parameters param = new TmxMapLoader.Parameters();
		param.yUp = false;
		return new TmxLoader().load("map/plain.tmx", param);
	}

	@Test
	public void layersAndTileNames() {
		TiledMap map = load();
		List<String> names = new ArrayList<String>();
		for (MapLayer layer : map.getLayers()) {
			// The cast requires every layer to be a tile layer; any other kind would throw
			// ClassCastException.
			names.add(((TiledMapTileLayer) layer).getName());
		}
		assertEquals(Arrays.asList("tile", "ice", "trans", "block", "candy", "frame", "start"), names);
		TiledMapTileLayer tile = (TiledMapTileLayer) map.getLayers().get("tile");
		assertEquals("tile", ((TmxTile) tile.getCell(4, 4).getTile()).name);
		// y down: the spawn flags are on row 0, the top
		TiledMapTileLayer start = (TiledMapTileLayer) map.getLayers().get("start");
		TmxTile flag = (TmxTile) start.getCell(3, 0).getTile();
		assertEquals("start", flag.name);
		assertNotNull(flag.getProperties().get("start"));
		assertNull(start.getCell(3, 8));
		// The flag tile carries its name and a start property but no texture region.
		assertNull(flag.getTextureRegion());
	}

	@Test
	public void mapPropertiesAsStrings() throws IOException {
		TiledMap map = load();
		XmlReader.Element properties = new XmlReader().parse(Gdx.files.internal("map/plain.tmx"))
				.getChildByName("properties");
		for (XmlReader.Element property : properties.getChildrenByName("property")) {
			// XmlReader returns the attribute as a String, so equality holds only if the loader
			// keeps that string rather than a parsed number or boolean.
			assertEquals(property.get("value"), map.getProperties().get(property.get("name")));
		}
	}
}
