/*
 * Static loaders fill the game's tables from binary .dat files and from JSON files, and keep the
 * results in public static arrays. The binary loaders read big-endian fields in a fixed order: a
 * short record count, then for each record ints and strings. Each string has a short byte-length
 * prefix and is decoded as UTF-8. In several fields the literal text "Null" marks an absent value
 * and leaves the field null. Read failures in the three table loaders are printed and swallowed,
 * so a table may be left with null entries after the record that failed.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StreamUtils;
import com.sg.velviRel.core.util.GRes;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * 数据对象 游戏是数据驱动的
 */
public class Data
{

	/** 道具数据 */
	public static class ItemData
	{
		/** 道具名称 */
		public String name;
		/** 道具说明 */
		public String info;
		/** 道具icon id */
		public String icon;
		/** 道具标准价格 */
		public int price;
		/** 道具购买一次数量 */
		public int num;
	}

	/** 道具数组 */
	public static ItemData[] itemDatas;

	/** 读取道具文件 */
	public static void loadItemData()
	{
		// Each item record holds three strings (name, info, icon) followed by two ints (price,
		// num).
		DataInputStream dis = GRes.openInputStream("data/item.dat");
		try
		{
			int len = dis.readShort();
			itemDatas = new ItemData[len];
			ItemData item;
			byte[] strBuff;
			for (int i = 0; i < len; i++)
			{
				itemDatas[i] = new ItemData();
				item = itemDatas[i];

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				item.name = new String(strBuff, "UTF-8");

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				// Each two-character sequence backslash-n in the stored text becomes a real
				// newline, so the info can span several lines.
				item.info = new String(strBuff, "UTF-8").replace("\\n", "\n");

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				item.icon = new String(strBuff, "UTF-8");

				item.price = dis.readInt();
				item.num = dis.readInt();
			}
		}
		catch (Exception e)
		{
			System.out.println("load itemData error!");
			e.printStackTrace();
		}
		finally
		{
			StreamUtils.closeQuietly(dis);
		}
	}

	/** 方块数据 */
	public static class TileData
	{
		public int id;
		/** 方块图案的颜色类型 */
		public int type;
		/** 方块当处于普通状态时,方块的显示模型类型 */
		public int modelType0;
		/** 方块当处于普通状态时,方块的显示模型的图片名称 */
		public String[] modelName0;
		/** 方块当处于特殊状态时,方块的显示模型类型 */
		public int modelType1;
		/** 方块当处于特殊状态时,方块的显示模型图片名称 */
		public String[] modelName1;
		/** 方块当处于冰状态时,方块的显示模型类型 */
		public int modelType2;
		/** 方块当处于冰状态时,方块的显示模型图片名称 */
		public String[] modelName2;
		
		/** 方块的命中数目 */
		public int hit;
		/** 与方块之间是否可交换 */
		public int swap;
		/** 是否有AI */
		public int ai;
		/** 默认颜色 */
		public int color;
		/** 方块的名称 */
		public String tileName;
		/** 方块击中时的得分 */
		public int score;
		/** 粒子 */
		public String disappear;
		/** 奖励类型 */
		public int bonus;
		/** 冰冻命中数 */
		public int iceHit;
	}

	/** 方块数据列表 */
	public static TileData[] tileDatas;

	/** 加载方块文件 */
	public static void loadTile()
	{
		DataInputStream dis = GRes.openInputStream("data/tile.dat");

		try
		{
			int len = dis.readShort();
			tileDatas = new TileData[len];
			TileData tile;
			for (int i = 0; i < len; i++)
			{
				tileDatas[i] = new TileData();

				tile = tileDatas[i];

				// The id is not stored in the file but taken from the record's position, so
				// tileDatas[id] is always this tile.
				tile.id = i;
				tile.type = dis.readInt();
				tile.modelType0 = dis.readInt();

				byte[] strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				String names0 = new String(strBuff, "UTF-8");
				// A list such as "a,b" becomes {"a","b"}, while "Null" leaves modelName0 null, so
				// callers must check for null before use. The two later model lists follow the
				// same rule.
				if (!names0.equals("Null"))
				{
					String[] tmpStrings = names0.split(",");
					tile.modelName0 = new String[tmpStrings.length];
					for (int j = 0; j < tmpStrings.length; j++)
					{
						tile.modelName0[j] = tmpStrings[j];
					}
				}

				tile.modelType1 = dis.readInt();
				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				String names1 = new String(strBuff, "UTF-8");
				if (!names1.equals("Null"))
				{
					String[] tmpStrings = names1.split(",");
					tile.modelName1 = new String[tmpStrings.length];
					for (int j = 0; j < tmpStrings.length; j++)
					{
						tile.modelName1[j] = tmpStrings[j];
					}
				}

				tile.modelType2 = dis.readInt();
				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				String names2 = new String(strBuff, "UTF-8");
				if (!names2.equals("Null"))
				{
					String[] tmpStrings = names2.split(",");
					tile.modelName2 = new String[tmpStrings.length];
					for (int j = 0; j < tmpStrings.length; j++)
					{
						tile.modelName2[j] = tmpStrings[j];
					}
				}

				// After the three model blocks come four ints (hit, swap, ai, color), then the
				// name string, the score int and the particle string.
				tile.hit = dis.readInt();
				tile.swap = dis.readInt();
				tile.ai = dis.readInt();
				tile.color = dis.readInt();

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				tile.tileName = new String(strBuff, "UTF-8");

				tile.score = dis.readInt();

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				String string = new String(strBuff, "UTF-8");
				// The disappear field stays null when the file holds "Null".
				if (!string.equals("Null"))
				{
					tile.disappear = string;
				}

				// The record ends with two ints, bonus and iceHit.
				tile.bonus = dis.readInt();
				tile.iceHit = dis.readInt();
			}
		}
		catch (Exception e)
		{
			System.out.println("load tileData error!");
			e.printStackTrace();
		}
		finally
		{
			StreamUtils.closeQuietly(dis);
		}
	}

	/**
	 * Holds one level's settings as read from rank.dat: the limits, three score thresholds, the
	 * task lists, the tools on sale and the colour count.
	 */
	public static class RankData
	{
		/** rank id */
		public int id;
		/** 名字 */
		public String rankName;
		/** 可以用多少步 */
		public int steps;
		/** 过关限制时间 */
		public int time;
		/** 关卡得分 */
		public int[] scores = new int[3];
		/** 任务类型 */
		public int taskType;
		/** 任务分区 */
		public int[][] task;
		/** 可以购买的道具 */
		public int[] tools;
		/** 颜色数量 */
		public int colors;

		@Override
		public String toString()
		{
			String taskS = "";
			for (int i = 0; i < task.length; i++)
			{
				for (int j = 0; j < task[i].length; j++)
				{
					taskS += task[i][j] + ",";
				}
			}

			return "id=" + id + " : rankName=" + rankName + " : taskType " + taskType;
		}
	}

	/** 关卡数组 */
	public static RankData[] rankDatas;

	/** 加载关卡文件 */
	public static void loadRankData()
	{
		DataInputStream dis = GRes.openInputStream("data/rank.dat");
		try
		{
			// Each level record holds id, name, steps, time, three scores, taskType, a task
			// string, a tools string and colors, in that order.
			int len = dis.readShort();
			System.out.println("Data.loadRankData()" + len);
			rankDatas = new RankData[len];
			for (int i = 0; i < len; i++)
			{
				rankDatas[i] = new RankData();
				RankData rank = rankDatas[i];
				rank.id = dis.readInt();

				byte[] strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				rank.rankName = new String(strBuff, "UTF-8");
				rank.steps = dis.readInt();
				rank.time = dis.readInt();
				rank.scores[0] = dis.readInt();
				rank.scores[1] = dis.readInt();
				rank.scores[2] = dis.readInt();
				rank.taskType = dis.readInt();

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);

				// The task text is split into groups on "@" and into numbers on ",", so
				// "1,5@2,3,4" gives {{1,5},{2,3,4}}. Any piece that is not an integer throws,
				// which ends loading at this level.
				String[] temps = new String(strBuff, "UTF-8").split("@");
				rank.task = new int[temps.length][];
				for (int j = 0; j < temps.length; j++)
				{
					String[] numbers = temps[j].split(",");
					rank.task[j] = new int[numbers.length];
					for (int k = 0; k < numbers.length; k++)
					{
						rank.task[j][k] = Integer.parseInt(numbers[k]);
					}
				}

				strBuff = new byte[dis.readShort()];
				dis.readFully(strBuff);
				String string = new String(strBuff, "UTF-8");
				// The tools field stays null when the file holds "Null"; otherwise "3,7" gives
				// {3,7}.
				if (!string.equals("Null"))
				{
					temps = string.split(",");
					rank.tools = new int[temps.length];
					for (int j = 0; j < temps.length; j++)
					{
						rank.tools[j] = Integer.parseInt(temps[j]);
					}
				}
				rank.colors = dis.readInt();
			}
		}
		catch (Exception e)
		{
			System.out.println("load rankData error!");
			e.printStackTrace();
		}
		finally
		{
			StreamUtils.closeQuietly(dis);
		}
	}

	/** 通过关卡id获取关卡数据 */
	public static RankData getRankData(int index)
	{
		// Searches by the id stored in the file, not by array index, and returns null when no
		// level matches. loadRankData must have run first.
		for (int i = 0; i < rankDatas.length; i++)
		{
			if (index == rankDatas[i].id)
			{
				return rankDatas[i];
			}
		}

		return null;
	}

	/** 地图物件定义 */
	public static class MapObjDef
	{
		public int id;
		public String imgID;
		public int layer;
		public int offsetX;
		public int offsetY;
		public float width;
		public float height;
	}

	/**
	 * 读取短整型表单文件
	 * 
	 * @param fileName 文件名称
	 * @return 表单数据
	 */
	public static short[][] readArray1(String fileName)
	{

		DataInputStream dis = GRes.openInputStream(fileName);
		if (dis == null)
		{
			return null;
		}

		try
		{
			// The file holds one signed byte each for rows and columns, then rows*cols shorts row
			// by row; a header of 2,3 is followed by six shorts. Because the counts are bytes,
			// each dimension is at most 127.
			int row = dis.readByte();
			int col = dis.readByte();
			// Builds a rectangular short[row][col] through reflection.
			short[][] temp = (short[][]) Array.newInstance(short.class, new int[] { row, col });
			for (int i = 0; i < row; i++)
			{
				for (int j = 0; j < col; j++)
				{
					temp[i][j] = dis.readShort();
				}
			}
			dis.close();
			return temp;
		}
		catch (IOException e)
		{
			// 读取失败时返回null
		}
		// Also reached when the file could not be read, so a null result covers both a missing
		// file and a failed read.
		return null;
	}

	/**
	 * 读取变长数组
	 * 
	 * @param fileName 文件名称
	 * @return 表单数据
	 */
	public static short[][] readArray(String fileName)
	{
		DataInputStream dis = GRes.openInputStream(fileName);
		short[][] dat = null;
		if (dis != null)
		{
			dat = null;
			try
			{
				// Jagged layout: a short row count, then for each row a signed byte length
				// followed by that many shorts. If a read fails, the error is printed and the
				// partly filled array is returned, with the unread rows null.
				int row = dis.readShort();
				dat = new short[row][];
				for (int i = 0; i < row; i++)
				{
					int col = dis.readByte();
					dat[i] = new short[col];
					for (int j = 0; j < col; j++)
					{
						dat[i][j] = dis.readShort();
					}
				}
				dis.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Stays null only when the file could not be opened.
		return dat;
	}

	/**
	 * Parses a JSON array in which each element has id, imageID, layer, offsetX, offsetY, width
	 * and height. Width and height are read as ints and widened to float.
	 */
	public static MapObjDef[] loadMapObjDef(String fileName)
	{
		JsonReader reader = new JsonReader();
		JsonValue groups = reader.parse(GRes.openFileHandle(fileName));
		int groupSize = groups.size;
		MapObjDef[] objDefs = new MapObjDef[groupSize];
		for (int i = 0; i < groupSize; i++)
		{
			objDefs[i] = new MapObjDef();
			JsonValue groupData = groups.get(i);
			objDefs[i].id = groupData.getInt("id");
			objDefs[i].imgID = groupData.getString("imageID");
			objDefs[i].layer = groupData.getInt("layer");
			objDefs[i].offsetX = groupData.getInt("offsetX");
			objDefs[i].offsetY = groupData.getInt("offsetY");
			objDefs[i].width = groupData.getInt("width");
			objDefs[i].height = groupData.getInt("height");
		}

		return objDefs;
	};

	public static class MapData
	{
		/** id */
		public int id;
		/** x */
		public int x;
		/** y */
		public int y;
		/** 范围模式 */
		public int tMode;
		/** 旋转 */
		public int rotate;
		/** 额外数据 */
		public int[] exDat;
	}

	/** 关卡数据对象 */
	public static class MapDecData
	{
		/** id */
		public int id;
		/** 名称 */
		public String name;
		/** 说明 */
		public String desc;
		/** 地图宽度 */
		public int mapW;
		/** 地图高度 */
		public int mapH;
		/** 数据 */
		public MapData[] data;
	}

	/**
	 * Returns null when the file does not exist. Otherwise it parses one JSON object holding
	 * header fields and a data array of placed map objects.
	 */
	public static MapDecData loadMapObjData(String fileName)
	{
		FileHandle handle = GRes.openFileHandle(fileName);
		if (!handle.exists())
		{
			return null;
		}

		JsonReader reader = new JsonReader();
		JsonValue groupData = reader.parse(handle);

		MapDecData mapDecData = new MapDecData();
		mapDecData.id = groupData.getInt("id");
		mapDecData.name = groupData.getString("name");
		mapDecData.desc = groupData.getString("desc");
		mapDecData.mapW = groupData.getInt("mapW");
		mapDecData.mapH = groupData.getInt("mapH");

		JsonValue datas = groupData.get("data");
		int dataSize = datas.size;
		mapDecData.data = new MapData[dataSize];
		for (int j = 0; j < dataSize; j++)
		{
			mapDecData.data[j] = new MapData();
			JsonValue frameData = datas.get(j);
			mapDecData.data[j].id = frameData.getInt("id");
			mapDecData.data[j].x = frameData.getInt("x");
			mapDecData.data[j].y = frameData.getInt("y");
			mapDecData.data[j].tMode = frameData.getInt("tMode");
			mapDecData.data[j].rotate = frameData.getInt("rotate");
			String temp = frameData.getString("exDat");
			// "NULL" in any letter case leaves exDat null; otherwise "4,0,12" becomes {4,0,12}.
			if (!temp.equalsIgnoreCase("NULL"))
			{
				String[] ex = temp.split(",");
				int[] exDat = new int[ex.length];
				for (int k = 0; k < exDat.length; k++)
				{
					exDat[k] = Integer.parseInt(ex[k]);
				}
				mapDecData.data[j].exDat = exDat;
			}
		}

		return mapDecData;
	};
}
