/*
 * Starts a headless game app, loads the tile, item and rank data, then checks that each asset name
 * the game asks for exists. Files under texture, sound, particle, animation, map and data are
 * checked, along with fonts and their page images, and region names inside each atlas. Lists come
 * from fixed word strings, numbered ranges and names derived from the loaded data, such as item
 * icons and per-rank task icons. Each failure message holds the missing path, or the atlas and the
 * name, so a failed test names the first missing asset.
 */
package com.sg.velviRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.XmlReader;
import com.sg.velviRel.gameLogic.base.Data;

/** Every asset name the code asks for resolves, by kind, as GAssetsManager and GRes look them up. */
@RunWith(RobolectricTestRunner.class)
public class AssetNamesTest {
	private static String[] words(String s) {
		// Splits on runs of whitespace after trimming, so long lists can wrap freely; an empty
		// string still yields one empty word, which is why the animation loop checks for an empty
		// action list before calling this.
		return s.trim().split("\\s+");
	}

	/** "x{0..2}" style: prefix + i + suffix for i in [from, to]. */
	private static List<String> range(String prefix, int from, int to, String suffix) {
		// Example: range("bg", 1, 6, ".png") gives bg1.png to bg6.png; a from greater than to
		// gives an empty list.
		List<String> l = new ArrayList<String>();
		for (int i = from; i <= to; i++)
			l.add(prefix + i + suffix);
		return l;
	}

	private static FileHandle file(String path) {
		// Every file check goes through here, so a missing file fails with its path as the
		// message.
		FileHandle f = Gdx.files.internal(path);
		assertTrue(path, f.exists());
		return f;
	}

	private static Set<String> regions(String atlas) {
		// Collects region names from the atlas description and also asserts that each page's image
		// file exists, so every region check checks the textures too.
		FileHandle f = file(atlas);
		TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(f, f.parent(), true);
		Set<String> names = new HashSet<String>();
		for (TextureAtlas.TextureAtlasData.Region r : data.getRegions())
			names.add(r.name);
		for (TextureAtlas.TextureAtlasData.Page p : data.getPages())
			assertTrue(p.textureFile.path(), p.textureFile.exists());
		return names;
	}

	private static void hasRegions(String atlas, List<String> names) {
		// Every listed name must be present; extra regions in the atlas are allowed.
		Set<String> in = regions(atlas);
		for (String n : names)
			assertTrue(atlas + " " + n, in.contains(n));
	}

	private static List<String> list(String s, List<?>... more) {
		// The words of s come first, then every element of each extra list in order, turned into
		// text by toString.
		List<String> l = new ArrayList<String>(Arrays.asList(words(s)));
		for (List<?> m : more)
			for (Object o : m)
				l.add(o.toString());
		return l;
	}

	@Before
	public void start() {
		// Runs before each test; the Data loads provide the tile, item and rank lists the tests
		// derive names from.
		TestApp.start(new ApplicationAdapter() {
		});
		Data.loadTile();
		Data.loadItemData();
		Data.loadRankData();
	}

	@Test
	public void texturesFontsSoundsAndFiles() {
		// texture/<name>: getTextureRegion, loadTexture (bg<n>: GameRank, egame_logo: LogoScreen)
		for (String n : list("141.png 51.png 999.png anniuzi1.png baby4.png beiguang.png bjg.png dialog.png ditumengban.png"
				+ " kefuxinxi.png mubiaoban.png shandianba.png tishi.png tishiban.png touxiang.png xinxiban.png map/qj14.png"
				+ " gift/1fen.png gift/2hwxsm.png gift/chaozhi.png gift/chuangguan.png gift/mrsc.png gift/renxing.png"
				+ " gift/xianshi.png life/8zhe.png life/aixinjindutiao.png life/daojishi.png life/goumaishengming.png"
				+ " life/huifu5dian.png life/lifejia1.png life/lifetime2.png life/lifetime3.png life/tongzhi.png"
				+ " loading/BG.png loading/chuangjian.png loading/ggjt.png loading/ggl.png loading/gonggaoneirong1.png"
				+ " loading/gonggaoneirong2.png loading/gonggaoneirong3.png loading/loaddi.png loading/loadtiao.png"
				+ " loading/moregame.png loading/suijimingzi.png loading/tgbutton.png loading/zdl.png loading/zhucekuang.png"
				+ " loading/egame_logo.png teach/38.png teach/jiaoxuejm010.png teach/jiaoxuejm011.png teach/pass.png",
				range("bg", 1, 6, ".png")))
			file("texture/" + n);
		// fonts: getBitmapFont, GRes.loadFont
		for (String n : words("teach.fnt name.fnt gift.fnt")) {
			// Parsing the font description yields its page image path, which must exist as well.
			BitmapFont.BitmapFontData font = new BitmapFont.BitmapFontData(file(n), true);
			file(font.getImagePath(0));
		}
		// sound/<name>: music (loadMusic, initMusic) and effects (UseSound, playSound)
		for (String n : words("gamestartbgm bgm3 bossbgm cg11 cg22 cg33 bloodfull buttonother buy getmoney cloud paopao"
				+ " teach threestars buttonstart itemget menuin menuout luckspinget dianbaoshi luckjewel shake uknock"
				+ " footsteps boxshake boxget rabbit monkey bird squirrel baoshiya killboss jingya bosslaugh combo1 combo2"
				+ " combo3 combo4 combo5 1 2 3 4 5 6 fall levelup row 33bomb 33bombdie fruit birdegg block framedie"
				+ " hengshubomb ice ladybugfly hammer colourbomb colourcolour colourline bonusTime last5 last5count"
				+ " monstereat windmill stone boomboom timejeweldie count lose win ladybugkill lock tiaozhanuknock"
				+ " paimingup bossenter Bosshurt bossshow Bosslose monsterdie tip"))
			file("sound/" + n + ".ogg");
		// The button sound is the one mp3; all other sounds are checked as ogg.
		file("sound/button.mp3");
		// data, the map script, the level map of every rank with its tileset images
		for (String n : words("data/tile.dat data/item.dat data/rank.dat data/objDef.json data/EmptyMap_0.json script/map.json"))
			file(n);
		// Each rank's level map must exist, along with every tileset image named in its XML,
		// relative to the map folder.
		for (Data.RankData r : Data.rankDatas) {
			FileHandle tmx = file("map/" + r.rankName + ".tmx");
			XmlReader.Element map = new XmlReader().parse(tmx.readString());
			for (XmlReader.Element ts : map.getChildrenByName("tileset"))
				file("map/" + ts.getChildByName("image").getAttribute("source"));
		}
	}

	@Test
	public void atlasRegions() {
		// Numbered families: jixu1 to jixu5, and item, grayitem and dj from 0 to 16, seventeen
		// each.
		List<String> ui = list("01 02a 03 08 09 11 12 13 14 15 16 17 19 22 25 26 29 2zhe 30 33 39 40 41 43 44 45 46 48 58 59 60"
				+ " 61 62 63 64 65 66 67 68 70 71 72 73 78 baozha bigScore cha defen dian1 dian2 diantiao diguan fontsuoding"
				+ " gameguanka gameing003 gameing004 gameing005 gameing006 gameing007 gameing008 gameing011 gameover"
				+ " gamestarttbgm006 gamestarttbgm007 gamestarttbgm008 gamestarttbgm009 gamestarttbgm010 gamestarttbgm011"
				+ " gamestarttbgm012 gamestarttbgm013 gamestarttbgm014 gamestarttbgm015 gamestarttbgm016 gamestarttbgm018"
				+ " gmhd gou gxgx help002 help003 help004 huodeshengming1 itemBG j2h jiahaoyou lijigm lijigoumai lijilq"
				+ " lingqu1 menu1 mubiao qiuxin qiuzhu rizeng scbt shengming1 shengming2 shengming7 shengming8 shengyu"
				+ " shibaiban shibaitishi1 shibaitishi2 shuzi10 shuzi11 shuzi12 shuzi14 shuzi15 shuzi5 shuzi6 shuzi7 shuzi8"
				+ " shuzi9 shuzijfdjs shuzisl shuziss sl tiaozhan4 tuichutishi weiwancheng wuxian x2 xxx xxxx yaoqing yezi1"
				+ " yezi2 yixuan zi002 zi003 jixu1a star",
				range("jixu", 1, 5, ""), range("item", 0, 16, ""), range("grayitem", 0, 16, ""), range("dj", 0, 16, ""));
		// item icons: <icon>a and <icon>c (ConfigUI, StarGroup, GetProps)
		for (Data.ItemData item : Data.itemDatas) {
			ui.add(item.icon + "a");
			ui.add(item.icon + "c");
		}
		// task icons from the tasks of rank.dat, as Tasks names them: name (GameUI) and name + "a"
		for (Data.RankData r : Data.rankDatas) {
			for (int[] t : r.task) {
				// Task kind to icon name: 1 star, 2 task50, 3 or 5 task plus t[1], 6 swap with
				// both values in ascending order (values 4 and 2 give swap24), 7 boss, 8 hengshu,
				// 9 blade; any other kind gives null and fails the assert.
				String name = t[0] == 1 ? "star" : t[0] == 2 ? "task50" : t[0] == 3 || t[0] == 5 ? "task" + t[1]
						: t[0] == 6 ? "swap" + Math.min(t[1], t[2]) + Math.max(t[1], t[2]) : t[0] == 7 ? "boss"
								: t[0] == 8 ? "hengshu" : t[0] == 9 ? "blade" : null;
				assertNotNull("task kind " + t[0], name);
				ui.add(name);
				// The star kind has no a variant; every other kind needs both the name and the
				// name plus a.
				if (t[0] != 1)
					ui.add(name + "a");
			}
		}
		hasRegions("ui.pack", ui);
		hasRegions("mainui.pack", list("146 1yuanlibao 49 anniuzi2 dengdai ems gaitouxiang item0 jianglilingqu jindu1 jindu2"
				+ " jindukuang jindut lingqu mainbtn008 mainbtn009 mainbtn010 mainbtn011 mainbtn012 mainbtn013 mainbtn016"
				+ " mainbtn017 mainbtn019 mainbtn020 mainbtn021 mainbtn022 mainbtn023 mainkefu mainqiandao qiuzhubig shaokao"
				+ " tiaoguo24 tiaozhan tiaozhan1 tiaozhan2 tiaozhan3 touxiangdi touxiangkuang touxiangxuankuang tuhaolibao"
				+ " xianshitejia xingxingshuzi youk zanxingxing zhanghao", range("qj", 0, 13, ""), range("baby", 1, 3, "")));
		// deck.pack: fixed names, yezi0 to yezi8, 0 to 2 of each of bl, pg, tz, xg and yz, then
		// the imgID of every object in objDef.json.
		List<String> deck = list("27 bossa guoshi5 shuzi2 tengshu1 tengshu2 tengshu3 tengshu4", range("yezi", 0, 8, ""));
		for (String f : words("bl pg tz xg yz"))
			deck.addAll(range(f, 0, 2, ""));
		for (Data.MapObjDef d : Data.loadMapObjDef("data/objDef.json"))
			deck.add(d.imgID);
		hasRegions("deck.pack", deck);
		hasRegions("marketRecive.pack", list("biaoti2 biaoti3 buq chaojishangcheng diban00000 diban11111 duihuakuang fenlan hdd"
				+ " hdd0 itemlocked itemx3 jiage jiage1 jiaqian jinbi ldd lhdd qiand rmb shanchu xciphone xian 7zhe 8zhe 9zhe"
				+ " item1d item2d item3d item4d item5d item6d item7d item8d item9d item12d item13d item14d",
				range("coin", 1, 6, ""), range("lihe", 1, 12, ""), range("jiang", 1, 8, "")));
		hasRegions("paihang.pack", list("1st 2nd 3rd 23k bieren db00 db01 db02 hrph shuzihrph ziji"));
		hasRegions("loding.pack", list("bt hz tz hzs hl j xm start"));
		hasRegions("effect.pack", list("huodequanbu lijigm lijilq jianglishij33"));
		hasRegions("boss.pack", list("bloodbar dianzi"));
		hasRegions("bxdk.pack", list("bxb bxk"));
		// tile.pack: the clock and what tile.dat names (image models, tileName of special tiles)
		List<String> tile = list("time");
		for (Data.TileData t : Data.tileDatas) {
			// An image model (modelType0 of 0) adds its first model name; a tileName longer than
			// one character is added for any type but 10, when the tile has a model.
			if (t.modelType0 == 0 && t.modelName0 != null)
				tile.add(t.modelName0[0]);
			if (t.type != 10 && t.modelName0 != null && t.tileName.length() > 1)
				tile.add(t.tileName);
		}
		hasRegions("tile.pack", tile);
		// AutoTile draws regions 0..9 by index
		assertTrue(regions("autoTile.pack").size() >= 10);
	}

	@Test
	public void particlesAndAnimations() {
		// particle/<name>.p with effect.pack images (XParticle, loadParticleEffectAsTextureAtlas)
		Set<String> effect = regions("effect.pack");
		List<String> atlasEffects = list("good great amazing excellent unbelievable bonustime bonustime01 defeat nomoves knock"
				+ " select zddjs jiaohuanclone levelup colors tl wuwuxiaochu1 dian caihongxiao clear xuqi burn 01starboom"
				+ " 02starboom get victory xin paimingup1 starshan tipStart tip guozidangqian unlock unlock1 unlock2 unlock3"
				+ " unlock4 tiaozhanguozi guozidaiji mainbtn008 mainbtn010 mainbtn018 mainbtn019 tiaozhanunlock qiaod01"
				+ " qiaod02 qiandao qiandaolibao xxzi anniu1 baox01 bxjm xiangzihou xiangziqian zslb02 haveatryhou"
				+ " haveatryqian", range("heng", 0, 5, ""), range("shu", 0, 5, ""), range("hengbig", 0, 5, ""),
				range("shubig", 0, 5, ""));
		for (String n : atlasEffects) {
			ParticleEffect e = new ParticleEffect();
			e.loadEmitters(file("particle/" + n + ".p"));
			for (ParticleEmitter em : e.getEmitters()) {
				assertTrue(n, effect.contains(em.getImagePath().replace(".png", "")));
				// burn is acted and drawn by hand and must never end; the board waits on these two
				assertEquals(n, n.equals("burn"), em.isContinuous());
				// Lower bounds on the emitter duration's lowMin: above 1500 for nomoves and above
				// 350 for bonustime.
				if (n.equals("nomoves"))
					assertTrue(em.getDuration().getLowMin() > 1500);
				if (n.equals("bonustime"))
					assertTrue(em.getDuration().getLowMin() > 350);
			}
		}
		// file-based effects (GParticleSystem, loadParticleEffect): images beside the .p
		for (String n : words("KJ/kaijibiaoti.p KJ/kaijibiaoti1.p KJ/starshan1.p teachjujiao/jiaoxuejujiao.p daojujiesuo/get.p"
				+ " sanxing/star.p sanxing/02daiji.p cry/liulei.p")) {
			// Unlike the atlas effects, each emitter's image here is a file in the same folder as
			// its .p file.
			FileHandle p = file("particle/" + n);
			ParticleEffect e = new ParticleEffect();
			e.loadEmitters(p);
			for (ParticleEmitter em : e.getEmitters())
				file(p.parent().path() + "/" + em.getImagePath());
		}
		// animation/<name>.json: the actions the code plays, in the atlas it gives (else the pack's own);
		// "!" marks a play the code waits to end
		String[][] anims = { { "CG", null, "g_1! g_2! g_3!" }, { "rabbit", "rabbit.pack", "g_0 g_1" },
				{ "monkey", "monkey.pack", "g_0" }, { "bird", "bird.pack", "g_0" }, { "fox", "fox.pack", "g_0 g_3" },
				{ "i028", "yun.pack", "g_0 g_1!" }, { "i004", "animationAtlas.pack", "g_6" },
				{ "i006", "animationAtlas.pack", "g_1 g_4 g_7 g_10 g_13 g_16" },
				{ "i008", "animationAtlas.pack", "g_0! g_1" }, { "i022", "animationAtlas.pack", "g_0" },
				{ "panda", "panda.pack", "g_0 g_1 g_3 g_4" }, { "hand", "panda.pack", "g_0" },
				{ "i013", "ui.pack", "g_0! g_1 g_2" }, { "i014", "boss.pack", "g_0! g_1 g_2 g_3! g_4 g_5!" },
				{ "i027", "boss.pack", "g_0" }, { "i018", null, "g_0 g_1" }, { "i025", null, "g_0" },
				{ "key", "key.pack", "g_1! g_2!" }, { "bxdk", null, "g_3!" }, { "i002", null, "" }, { "i005", null, "" },
				{ "i007", null, "" }, { "i009", null, "" }, { "i010", null, "" }, { "i011", null, "" },
				{ "i026", null, "" }, { "i030", null, "" } };
		// Each entry holds the animation name, the atlas to check, and space-separated actions; a
		// null atlas falls back to the atlas the json names, else name.pack, so CG is checked
		// against the json's atlas or CG.pack.
		for (String[] a : anims) {
			JsonValue pack = new JsonReader().parse(file("animation/" + a[0] + ".json"));
			Set<String> in = regions(a[1] != null ? a[1] : pack.getString("atlas", a[0] + ".pack"));
			// An empty action list only checks that the json parses and its atlas loads.
			for (String action : a[2].isEmpty() ? new String[0] : words(a[2])) {
				JsonValue an = pack.get(action.replace("!", ""));
				assertNotNull(a[0] + " " + action, an);
				// A trailing ! requires mode 0 for that action; the ! is removed before the
				// lookup.
				if (action.endsWith("!"))
					assertEquals(a[0] + " " + action, 0, an.getInt("mode"));
				// Every part of every frame names its region by its first value, and that region
				// must be in the atlas.
				for (JsonValue f = an.get("frames").child(); f != null; f = f.next())
					for (JsonValue part = f.get("parts").child(); part != null; part = part.next())
						assertTrue(a[0] + " " + part.getString(0), in.contains(part.getString(0)));
			}
		}
		// animations tile.dat names ("action,animation"): their actions, in animationAtlas.pack
		for (Data.TileData t : Data.tileDatas) {
			// Only animated tiles, those with modelType0 of 2, are checked; each of the three
			// models is an action and animation pair, so m[1] picks the json and m[0] the action
			// in it.
			if (t.modelType0 != 2)
				continue;
			for (String[] m : new String[][] { t.modelName0, t.modelName1, t.modelName2 })
				assertNotNull(new JsonReader().parse(file("animation/" + m[1] + ".json")).get(m[0]));
			// Tile 47 additionally needs actions g_4, g_5, g_7, g_8 and g_9 in its first model's
			// animation, each in mode 0.
			if (t.id == 47)
				for (String action : words("g_4 g_5 g_7 g_8 g_9"))
					assertEquals(0, new JsonReader().parse(file("animation/" + t.modelName0[1] + ".json")).get(action)
							.getInt("mode"));
		}
	}
}
