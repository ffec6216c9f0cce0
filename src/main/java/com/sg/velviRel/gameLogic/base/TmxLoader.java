/*
 * Loads a Tiled map but builds its tilesets without any textures. loadTilesets reports no image
 * files. loadTileSet ignores any element not named tileset and builds a TiledMapTileSet whose
 * tiles are TmxTile objects carrying the tileset's name. newTile gives every tile, whether made
 * from the image grid or from a tile element, a copy of the tileset's properties.
 */
package com.sg.velviRel.gameLogic.base;

import java.io.IOException;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * Loads a level map (load("map/name.tmx", parameters)) without its images: every tile is a
 * TmxTile named after its tileset, holding the tileset's properties and its own.
 */
public class TmxLoader extends TmxMapLoader {

	/** No images: the tiles carry no texture. */
	@Override
	protected Array<FileHandle> loadTilesets(Element root, FileHandle tmxFile) throws IOException {
		return new Array<FileHandle>();
	}

	@Override
	protected void loadTileSet(TiledMap map, Element element, FileHandle tmxFile, ImageResolver imageResolver) {
		if (!element.getName().equals("tileset")) {
			return;
		}
		// firstgid defaults to 1 and is read before element may be replaced by an external file,
		// so the map's own value is the one used.
		int firstgid = element.getIntAttribute("firstgid", 1);
		String source = element.getAttribute("source", null);
		if (source != null) {
			try {
				// From here on element is the external tileset's root, resolved relative to the
				// map, so name, sizes, image and tile elements all come from that file.
				element = xml.parse(getRelativeFileHandle(tmxFile, source));
			} catch (IOException e) {
				throw new GdxRuntimeException("Error parsing external tileset.");
			}
		}
		String name = element.get("name", null);
		int tilewidth = element.getIntAttribute("tilewidth", 0);
		int tileheight = element.getIntAttribute("tileheight", 0);
		int spacing = element.getIntAttribute("spacing", 0);
		int margin = element.getIntAttribute("margin", 0);
		Element image = element.getChildByName("image");
		int imageWidth = image.getIntAttribute("width", 0);
		int imageHeight = image.getIntAttribute("height", 0);

		TiledMapTileSet tileset = new TiledMapTileSet();
		tileset.setName(name);
		// The tileset's properties must be loaded before any tile is made, because newTile copies
		// them at creation; loaded later, no tile would carry them.
		Element properties = element.getChildByName("properties");
		if (properties != null) {
			loadProperties(tileset.getProperties(), properties);
		}
		// one tile per cell of the image, numbered as the base loader does
		int id = firstgid;
		// Example: a 96x64 image of 32x32 tiles with margin 0, spacing 0 and firstgid 1 gives x 0,
		// 32, 64 and y 0, 32, so ids 1 to 6 row by row; with spacing 2 only x 0, 34 and y 0 fit,
		// so ids 1 and 2.
		for (int y = margin; y <= imageHeight - tileheight; y += tileheight + spacing) {
			for (int x = margin; x <= imageWidth - tilewidth; x += tilewidth + spacing) {
				tileset.putTile(id, newTile(name, id, tileset));
				id++;
			}
		}
		for (Element tileElement : element.getChildrenByName("tile")) {
			// Tile element ids are local to the tileset, so firstgid is added; an id outside the
			// image grid gets a new tile instead of being dropped.
			int tid = firstgid + tileElement.getIntAttribute("id", 0);
			TmxTile tile = (TmxTile) tileset.getTile(tid);
			if (tile == null) {
				tile = newTile(name, tid, tileset);
				tileset.putTile(tid, tile);
			}
			Element tileProperties = tileElement.getChildByName("properties");
			// Loaded over the copied tileset properties, so a key the tile sets itself replaces
			// the tileset's value for that tile only.
			if (tileProperties != null) {
				loadProperties(tile.getProperties(), tileProperties);
			}
		}
		map.getTileSets().addTileSet(tileset);
	}

	/**
	 * Copies the tileset's properties as they stand at this call; properties added to the tileset
	 * afterwards do not reach tiles already made.
	 */
	private TmxTile newTile(String name, int id, TiledMapTileSet tileset) {
		TmxTile tile = new TmxTile(name);
		tile.setId(id);
		tile.getProperties().putAll(tileset.getProperties());
		return tile;
	}
}
