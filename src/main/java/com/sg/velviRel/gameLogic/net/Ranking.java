/*
 * A singleton leaderboard overlay. show creates it once, hides other UI through Util.getHide,
 * reloads the regions and rebuilds every child with init. init calls reckon only when change() has
 * set the flag or the last recompute is older than the threshold; otherwise it reuses the previous
 * entries. reckon fills userInfos with the ranks that RankingData.getRangeId returns around the
 * player's rank. It fills userInfo3 with the top three, using generated names, portraits and star
 * counts except where an entry is the player. read and write persist only meInfo's head and name.
 */
package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.net.RankingData.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Ranking extends Group {
	/**
	 * 排名
	 */
	private static Ranking ranking;
	/**
	 * Set by change() and cleared in init after a recompute; it forces the next show to recompute.
	 */
	private static boolean isChange = false;
	// 上一次刷新排名的时间
	private long timer;

	/**
	 * read rebuilds this with the same first two values, so only the head and name survive a save
	 * and load.
	 */
	public static RankingData.UserInfo meInfo = new UserInfo(5001, 0, 0, "bellerix", true);

	/**
	 * userInfos holds the scrolling rows and userInfo3 the three podium entries; reckon refills
	 * both.
	 */
	private Array<UserInfo> userInfos = new Array<UserInfo>(7);
	private Array<UserInfo> userInfo3 = new Array<UserInfo>(3);

	private Group group;
	private TextureRegion bgPanelRegion;
	private TextureRegion hrphRegion;
	private TextureRegion no1bgRegion;
	private TextureRegion no2Region;
	private TextureRegion no3Region;
	private TextureRegion no23bgRegion;
	private TextureRegion db00Region;
	private TextureRegion db01Region;
	private TextureRegion db02Region;
	private TextureRegion closeRegion;
	private TextureRegion bierenRegion;
	private TextureRegion zijiRegion;
	private TextureRegion shuzihrphRegion;
	private TextureRegion headRegion;
	private TextureRegion[] heads;

	private class RankingList extends Group {
		private UserInfo userInfo;

		public RankingList(UserInfo userInfo) {
			setSize(321, 43);
			this.userInfo = userInfo;
			init();
		}

		private void init() {
			TextureActor bg = new TextureActor(userInfo.isMe ? zijiRegion : bierenRegion);
			addActor(bg);
			// Ranks above 80000 show as "?????"; for example rank 5001 shows its digits.
			GNumSprite noNumSprite = new GNumSprite(shuzihrphRegion, userInfo.no > 80000?"?????":userInfo.no + "", "?", 0, 0);
			noNumSprite.setPosition(10, 12);
			addActor(noNumSprite);

			// The head index must be 0–9; reckon draws generated heads from that range.
			TextureActor headActor = new TextureActor(heads[userInfo.head]);
			headActor.setPosition(92, 4);
			headActor.setScale(0.4f);
			addActor(headActor);

			TextActor nameActor = new TextActor(RankChoose.nameFont, userInfo.name, false);
			nameActor.setPosition(130, 10);
			nameActor.setColor(0.3686f, 0.0588f, 0f, 1);
			addActor(nameActor);

			TextActor starsActor = new TextActor(RankChoose.nameFont, userInfo.allStars + "", false);
			starsActor.setPosition(260, 10);
			starsActor.setColor(0.4078f, 0.2824f, 0.4431f, 1);
			addActor(starsActor);
		}
	}

	private Ranking() {
		setSize(GMain.gameWidth, GMain.gameHeight);
		initRegion();
	}

	public static void change() {
		isChange = true;
	}

	public boolean isUpdate() {
		System.out.println("Ranking.isUpadte()" + (Global.getTime() - timer));
		// The threshold is 1000*5*60 = 300000. timer stays 0 until the first recompute, so the
		// first check compares the raw Global.getTime value against 300000.
		return Global.getTime() - timer > 1000 * 5 * 60;
	}

	private void init() {
		// The singleton is reused, so the children from the previous show are removed before the
		// panel is rebuilt.
		clear();
		// Registers an exit handler that closes the panel the same way the close button does.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(null);
			}
		});
		group = new Group();
		group.setSize(467, 600);
		group.clear();
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
		shapeActor.setColor(0, 0, 0, 0.5f);
		addActor(shapeActor);
		// Starts 600 units below the screen; the action at the end of init slides it up to y=124.
		group.setPosition(6.5f, -600);
		addActor(group);
		if (isChange || isUpdate()) {
			reckon();
			timer = Global.getTime();
			isChange = false;
		}
		/**
		 * 背景
		 */
		TextureActor bgPanelActor = new TextureActor(bgPanelRegion);
		group.addActor(bgPanelActor);
		/**
		 * 文字 -- 榜单最高排名玩家
		 */
		TextureActor hrphActor = new TextureActor(hrphRegion);
		hrphActor.setPosition(168, 17);
		group.addActor(hrphActor);
		/**
		 * 关闭榜单
		 */
		TextureButton close = new TextureButton(closeRegion);
		close.setPosition(369, 22);
		group.addActor(close);
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(null);
				return true;
			}
		});

		/**
		 * 第1-3
		 */
		Head head = new Head(userInfo3.get(0));
		head.setPosition(185.5f, 59);
		group.addActor(head);
		Head head1 = new Head(userInfo3.get(1));
		head1.setPosition(84.5f, 98);
		group.addActor(head1);
		Head head2 = new Head(userInfo3.get(2));
		head2.setPosition(301.5f, 98);
		group.addActor(head2);
		/**
		 * 排名背景
		 */
		TextureActor leftBgActor = new TextureActor(db00Region);
		leftBgActor.setPosition(60, 220);
		group.addActor(leftBgActor);
		TextureActor centerBgActor = new TextureActor(db01Region);
		centerBgActor.setPosition(109, 220);
		centerBgActor.setSize(252, 341);
		group.addActor(centerBgActor);
		TextureActor rightBgActor = new TextureActor(db02Region);
		rightBgActor.setPosition(361, 220);
		group.addActor(rightBgActor);
		/**
		 * 排名列表
		 */
		for (int i = 0; i < userInfos.size; i++) {
			RankingList rankingList = new RankingList(userInfos.get(i));
			// Rows are 44 apart starting at y=240; for example index 3 lands at 372.
			rankingList.setPosition(76, i * 44 + 240);
			group.addActor(rankingList);
		}
		group.addAction(Actions.moveTo(6.5f, 124, .2f, Interpolation.linear));
	}

	/**
	 * Reads an int and then a UTF string, which is the same order write uses; changing one
	 * requires changing the other.
	 */
	public static void read(DataInputStream dis) throws IOException {
		int head = dis.readInt();
		String name = dis.readUTF();
		meInfo = new UserInfo(5001, 0, head, name, true);
	}

	public static void write(DataOutputStream dos) throws IOException {
		dos.writeInt(meInfo.head);
		dos.writeUTF(meInfo.name);
	}

	/**
	 * 玩家头像
	 * 
	 */
	class Head extends Group {
		private UserInfo userInfo;
		private TextActor textActor;

		public Head(UserInfo userInfo) {
			this.userInfo = userInfo;
			textActor = new TextActor(RankChoose.nameFont, userInfo.name, false, BitmapFont.HAlignment.CENTER);
			textActor.setColor(0.37f, 0.059f, 0, 1);
			// Rank 1 (any no ≤ 1) gets the large 141x141 layout. Other ranks get the 84x95 layout,
			// where init picks the "2nd" badge for 2 and the "3rd" badge otherwise.
			if (userInfo.no > 1) {
				setSize(84, 95);
				init();
			} else {
				setSize(141, 141);
				init1();
			}
		}

		private void init1() {
			TextureActor bg = new TextureActor(no1bgRegion);
			TextureActor headActor = new TextureActor(heads[userInfo.head]);
			headActor.setPosition(9, 39);
			addActor(headActor);
			// The portrait is added before the frame so the frame draws over it.
			addActor(bg);
			textActor.setPosition(0, 115);
			textActor.setOriginX(46.5f);
			textActor.setSize(92.5f, 20);
			textActor.setScale(0.9f);
			addActor(textActor);
		}

		private void init() {
			TextureActor noActor = new TextureActor(userInfo.no == 2 ? no2Region : no3Region);
			noActor.setPosition(19.5f, 0);
			TextureActor bg = new TextureActor(no23bgRegion);
			bg.setPosition(0, 18);
			TextureActor headActor = new TextureActor(heads[userInfo.head]);
			headActor.setScale(0.85f);
			headActor.setPosition(9, 25);
			addActor(headActor);
			addActor(bg);
			addActor(noActor);

			textActor.setScale(0.77f);
			textActor.setPosition(2.5f, 90);
			textActor.setOriginX(38);
			textActor.setSize(76, 17);
			addActor(textActor);
		}
	}

	private void reckon() {
		userInfos.clear();
		userInfo3.clear();
		/**
		 * 模拟个人名次
		 */
		int num = meInfo.no();
		// Each returned rank becomes one row, with stars from RankingData.getST and a generated
		// head and name.
		int[] nums = RankingData.getRangeId(num);
		for (int i = 0; i < nums.length; i++) {
			UserInfo userInfo = new UserInfo();
			int no = nums[i];
			userInfo.no = no;

			userInfo.allStars = RankingData.getST(no);

			userInfo.head = MathUtils.random(0, 9);
			userInfo.isMe = false;
			userInfo.name = GetName.getName();

			// The row whose rank equals the player's is replaced by meInfo itself, so it shows the
			// player's name and head and uses the "ziji" background.
			if (no==meInfo.no) {
				userInfo=meInfo;
			}
			userInfos.add(userInfo);
		}
		// For a rank of 7 or better, the first three rows become the podium; otherwise new entries
		// for ranks 1–3 are generated.
		if (num <= 7) {
			for (int i = 0; i < 3; i++) {
				userInfo3.add(userInfos.get(i));
			}
		} else {
			for (int i = 1; i < 4; i++) {
				UserInfo userInfo = new UserInfo();
				userInfo.no = i;
				
				userInfo.allStars = RankingData.getST(i);
				
				userInfo.head = MathUtils.random(0, 9);
				userInfo.isMe = false;
				userInfo.name = GetName.getName();
				userInfo3.add(userInfo);
			}
		}
	}

	/**
	 * Called from the constructor and again on every show, so all regions are fetched fresh each
	 * time the panel opens.
	 */
	private void initRegion() {
		no1bgRegion = GAssetsManager.getAtlasRegion("paihang.pack", "1st");
		no2Region = GAssetsManager.getAtlasRegion("paihang.pack", "2nd");
		no3Region = GAssetsManager.getAtlasRegion("paihang.pack", "3rd");
		no23bgRegion = GAssetsManager.getAtlasRegion("paihang.pack", "23k");

		hrphRegion = GAssetsManager.getAtlasRegion("paihang.pack", "hrph");
		db00Region = GAssetsManager.getAtlasRegion("paihang.pack", "db00");
		db01Region = GAssetsManager.getAtlasRegion("paihang.pack", "db01");
		db02Region = GAssetsManager.getAtlasRegion("paihang.pack", "db02");

		bgPanelRegion = GAssetsManager.getTextureRegion("xinxiban.png");
		bierenRegion = GAssetsManager.getAtlasRegion("paihang.pack", "bieren");
		zijiRegion = GAssetsManager.getAtlasRegion("paihang.pack", "ziji");
		shuzihrphRegion = GAssetsManager.getAtlasRegion("paihang.pack", "shuzihrph");
		headRegion = GAssetsManager.getTextureRegion("touxiang.png");
		heads = new TextureRegion[10];
		// The portrait sheet is sliced the same way as in Icon: row 0 gives indices 0–4 and row 1
		// gives 5–9.
		for (int i = 0; i < 5; i++) {
			heads[i] = GRes.createRegionFromTextureRegion(headRegion, i * 75, 0 * 75, 75, 75);
			heads[i + 5] = GRes.createRegionFromTextureRegion(headRegion, i * 75, 1 * 75, 75, 75);
		}
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
	}

	/**
	 * After the slide-out, the end action runs Util.getShow() to restore the UI hidden by show,
	 * then the optional callback, then removes the overlay.
	 */
	private void hide(final Runnable runnable) {
		Action move = Actions.moveTo(6.5f, -600, .2f, Interpolation.linear);
		Action end = new Action() {

			@Override
			public boolean act(float delta) {
				Util.getShow().run();
				if (runnable != null) {
					runnable.run();
				}
				remove();
				return true;
			}
		};
		group.addAction(Actions.sequence(move, end));
	}

	/**
	 * Creates the singleton on first use; each later call rebuilds the same instance and slides it
	 * in again.
	 */
	public static Ranking show() {
		if (ranking == null) {
			ranking = new Ranking();
		}
		Util.getHide().run();
		ranking.initRegion();
		ranking.init();
		return ranking;
	}

	
	
	private int[] fixeds=new int[]{3,4,6,9,8,2,5,1,0,7};
}
