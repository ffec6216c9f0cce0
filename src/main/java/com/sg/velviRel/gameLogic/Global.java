/*
 * Keeps the player's saved game state in static fields: level and challenge scores, item stock and
 * unlock flags, coins, stamina, timers and sound settings. init loads the level data, allocates
 * the arrays and then calls saveRead, which fills those arrays in place. A new score record moves
 * myRank forward through activeNext, which opens the next level. An item is paid for through
 * itemSelect, either as today's free use or from stock, and its effect comes from itemUse or from
 * the board-targeted useItem. Stamina comes back in time(), counted from timeStart, and reduceLife
 * takes none while a free-hour window set by Free1Hour or Free2Hour is running.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.math.MathUtils;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRecord;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.define.HitListeners;
import com.sg.velviRel.gameLogic.define.RemoveEvents;
import com.sg.velviRel.gameLogic.net.Ranking;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.tile.Tile;
import com.sg.velviRel.gameLogic.ui.ChallengeStart;
import com.sg.velviRel.gameLogic.ui.LessLife;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

public final class Global {
	
	/**
	 * Indexed by level id and sized 300 in init; getAllStars reads ids 1 through RANK+1.
	 */
	public static int scores[];//关卡成绩
	/**
	 * Row index is (fruitID-36)/16 for challenge levels 36, 52, 68 and so on; the columns are
	 * stages 0 to 2.
	 */
	public static int challengeScores[][];//挑战模式成绩
	public static int tools[][];//道具--数量,是否解锁,是否免费
	/**
	 * Columns hold the Calendar year, the month (counted from 0) and the day of the last free use,
	 * written by useFreeItem and compared by itemIsFree.
	 */
	public static int freeTools[][];//免费道具--上次使用免费道具的日期
	public static int firstInstall[];//新手指引
	/**
	 * Upper bound on myRank, enforced in activeNext.
	 */
	public static int rankNum = 211;
	public static int myRank = 0;//当前解锁到的关卡

	public static int money;
	public static int life = 20;//体力
	public static int life_max = 20;
	/**
	 * Length in ms of the current free-stamina window. It is not written by saveWrite, so it goes
	 * back to one hour after a restart.
	 */
	private static long freeLife = 3600000;//默认免费1小时

	/**
	 * These are 3,600,000 ms and 7,200,000 ms.
	 */
	private static final long FREE_LIFE1 = 60 * 60 * 1000;
	private static final long FREE_LIFE2 = 60 * 60 * 2000;
	
	public static boolean isRegister;//是否注册
	public static boolean isSoundOpen = true;
	public static boolean isMusicOpen = true;
	public static boolean isFreehour;//是否处于免费体力时间
	public static boolean isFirstTime;//是否当天首次启动

	public static long startTime = 141810536260L;
	/**
	 * Start of the free-stamina window: set by Free1Hour and Free2Hour, measured against in
	 * Free2HourTime.
	 */
	public static long lifeTime = 362600L;//体力时间
	public static int rankTouch;
	/**
	 * With RANK at 200, getAllStars counts levels 1 to 201, and unlockItem unlocks the rainbow at
	 * level 201.
	 */
	public static final int RANK = 200;

	/**
	 * Item ids double as row indices into tools and freeTools, so both have ITEM_STEPBOMB+1 = 17
	 * rows.
	 */
	public static final int ITEM_GIFT = 0;
	public static final int ITEM_LADYBUG = 1;
	public static final int ITEM_RAINBOW = 2;
	public static final int ITEM_ROLL = 3;
	public static final int ITEM_TIME = 4;
	public static final int ITEM_ADVANCE = 5;
	public static final int ITEM_LUCKY = 6;
	public static final int ITEM_HAMMER = 7;
	public static final int ITEM_MAGIC = 8;
	public static final int ITEM_ADDSTEP = 9;
	public static final int ITEM_ADDLIFE = 10;
	public static final int ITEM_EXTRALIFE = 11;
	public static final int ITEM_HAND = 12;
	public static final int ITEM_ADDTIME = 13;
	public static final int ITEM_DELAY = 14;//倒计时
	public static final int ITEM_TIMEBOMB = 15;//时间炸弹
	public static final int ITEM_STEPBOMB = 16;//步数炸弹
	/**
	 * 5 * 60 * 1000 = 300,000 ms for each point of stamina.
	 */
	public static final long EVERY_LIFE_TIME = 5 * 60 * 1000;//恢复一点体力的时间
	public static  boolean firstLottery;//首充免费抽奖
	public static boolean isYiFen;//首次充值1元领取
	public static boolean isXSGifts;//是否限时礼包
	
	/**
	 * Starts one ms before today's midnight, so without a saved value initVariable finds it
	 * earlier than getZeroEnd and clears firstLottery.
	 */
	public static long shouChongTime = getZeroEnd() - 1;//首次抽奖免费时间
	public static long startGameTime = 0;
	public static long xsGiftTime = 0;
	
	public static int[] isStarHave = new int[23];
	
	/**
	 * The Data loads and the array allocation must come before saveRead, because the reader writes
	 * into these arrays and does not create them.
	 */
	public static void init() {
		Data.loadTile();
		Data.loadRankData();
		Data.loadItemData();
		
		scores = new int[300];
		challengeScores = new int[11][3];
		tools = new int[ITEM_STEPBOMB + 1][3];
		freeTools = new int[ITEM_STEPBOMB + 1][3];

		firstInstall = new int[5]; 
		System.out.println("Global.init()-------------" + firstInstall.length);
		
		saveRead();
	}
	
	/**
	 * A startGameTime before today's midnight means this is the first launch today. That resets
	 * the registration flag and each item's column 2 and stamps the new start time. The limited
	 * gift ends one hour after xsGiftTime.
	 */
	public static void initVariable() {//跨天
		if (startGameTime < getZeroEnd()) {
			isFirstTime = true;
			isRegister = false;
			startGameTime = getTime();
			for (int i = 0; i < tools.length; i++) {
				tools[i][2] = 0;
			}
		} else {
			isFirstTime = false;
		}
		if (shouChongTime < getZeroEnd()) {
			firstLottery = false;
		}
		if (getTime() - xsGiftTime > 60 * 60 * 1000) {
			isXSGifts = false;
		}
	}

	public static long getTime() {
		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
	}

	/**
	 * 已通过某关 获得的星章数
	 * @param rankID
	 *            通关的地图ID
	 * @param maxRank
	 *            用于读取星级分数线的关卡
	 */
	public static int getStars(int rankID, int maxRank) {
		// Thresholds are checked from the highest down. With thresholds {1000, 2000, 3000}, a
		// score of 2500 fails index 2 and passes index 1, giving 2 stars; below 1000 it gives 0.
		for (int i = 2; i >= 0; i--) {
			if (scores[rankID] >= Data.getRankData(maxRank).scores[i]) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * 获得多少星章
	 * */
	public static int getAllStars() {
		int num = 0;
		// Only levels with a positive score are counted, and each is measured against its own
		// thresholds.
		for (int i = 1; i < RANK + 2; i++) {
			if (scores[i] > 0) {
				num += getStars(i, i);
			}
		}
		return num;
	}

	public static boolean isChallenging(int fruitID) {
		// True for 36, 52, 68 and so on; for example 52 gives (52-36)%16 = 0, while 40 gives 4.
		return fruitID >= 36 && (fruitID - 36) % 16 == 0;
	}

	/**
	 * 返回玩家尚未通过的第一个挑战关卡ID 如果未找到 返回36
	 * */
	public static int getChallengePoint() {
		int num = 0;
		// Finds the first challenge whose last stage has no score. If rows 0 and 1 are done and
		// row 2 is empty, the result is 2*16+36 = 68. If none is empty, num stays 0 and the result
		// is 36.
		for (int i = 0; i < challengeScores.length; i++) {
			if (challengeScores[i][2] == 0) {
				num = i;
				break;
			}
		}
		return num * 16 + 36;
	}

	/**
	 * maxRank[i] names the level whose thresholds judge stage i. Checking from stage 2 down
	 * returns the number of the highest stage passed.
	 */
	public static int getCount(int fruitID, int[] maxRank) {
		if ((fruitID - 36) % 16 != 0)
			throw new IllegalArgumentException("need fruitID is 36+16*N");
		int index = (fruitID - 36) / 16;
		for (int i = 2; i >= 0; i--) {//验证每个台阶的分数
			// A stage counts as passed when its score reaches the lowest threshold of that stage's
			// rank, as the level's victory does.
			if (challengeScores[index][i] >= Data.getRankData(maxRank[i]).scores[0])//返回通过的层数
				return i + 1;
		}
		return 0;
	}
	
	/**
	 * Writes each stage's top threshold plus one, so getCount then returns 3. An id that is not a
	 * challenge level is ignored without an error.
	 */
	public static void setCount(int fruitID, int[] maxRank) {
		if (fruitID < 36 || (fruitID - 36) % 16 != 0) {
			return;
		}
		int index = (fruitID - 36) / 16;
		for (int i = 2; i >= 0; i--) {//设置每个台阶的分数
			challengeScores[index][i] = Data.getRankData(maxRank[i]).scores[2] + 1;
		}
		System.out.println("Global.setCount()");
	}

	/**
	 * 强制开启一个等级
	 * */
	public static void setStars(int rankID, int maxRank) {
		// The top threshold plus 100000 always lies above the three-star line, so getStars returns
		// 3.
		scores[rankID] = Data.getRankData(maxRank).scores[2] + 100000;
		System.out.println("Global.enclosing_method():" + scores[rankID]);
	}

	/**
	 * 提交挑战模式成绩
	 * @return 是否破纪录
	 * */
	public static boolean submitScore(int score, int index, int stage) {
		// The comparison is strict, so matching the current best is not a record.
		if (score > challengeScores[index][stage]) {
			challengeScores[index][stage] = score;
			// Only a new record on the last stage (index 2) of the challenge at the frontier
			// unlocks the next level, so replaying a cleared challenge never advances myRank.
			if (stage == 2 && index * 16 + 36 == myRank)
				activeNext();
			return true;
		} else
			return false;
	}

	/**
	 * 提交普通关卡成绩
	 * @return 是否破纪录
	 * */
	public static boolean submitScore(int score, int stage) {
		// The score slot is RankChoose.curRank, but the unlock check compares RankChoose.curFruit
		// with myRank.
		if (score > scores[RankChoose.curRank]) {
			scores[RankChoose.curRank] = score;
			if (RankChoose.curFruit == myRank)
				activeNext();
			return true;
		} else
			return false;
	}

	private static void activeNext() {//解锁下一关
		// Stops at rankNum (211), so myRank never goes past it.
		if (myRank < rankNum)
			myRank++;
	}

	public static boolean changeSound() {
		// The flag is flipped first, and GSound is then muted with its inverse. The new state is
		// returned.
		isSoundOpen = !isSoundOpen;
		GSound.setSoundSilence(!isSoundOpen);
		return isSoundOpen;
	}

	public static boolean changeMusic() {
		isMusicOpen = !isMusicOpen;
		GSound.setMusicSilence(!isMusicOpen);
		return isMusicOpen;
	}

	public static boolean changeMoney(int num) {//true表示修改成功
		// Spending is refused if it would leave a negative balance. With money 50 and num -80 it
		// returns false and money stays 50. A gain is always added.
		if (num < 0 && money + num < 0) {
			return false;
		} else {
			money += num;
			return true;
		}
	}

	public static boolean itemIsFree(int id) {//是否为免费道具
		// Only ids ITEM_GIFT through ITEM_LUCKY (0 to 6) can be free. Each is free once per
		// calendar day, whenever the stored date differs from today.
		if (id <= ITEM_LUCKY) {//免费道具的范围
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return freeTools[id][0] != year || freeTools[id][1] != month
					|| freeTools[id][2] != day;
		}
		return false;
	}

	/**
	 * Builds today's 00:00:00 in the local calendar, used as the day boundary by initVariable and
	 * for shouChongTime.
	 */
	public static long getZeroEnd() {//当天零点的时间
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.set(year, month, day, 0, 0, 0);
		return c.getTimeInMillis();
	}

	public static int[] getYMD() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Five entries: year, month counted from 0, day, then two zeros.
		return new int[] {year,month,day,0,0};
	}
	
	/**
	 * Stamps today's date, so itemIsFree returns false for this id until the date changes.
	 */
	private static void useFreeItem(int id) {//使用间隔的道具
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		freeTools[id][0] = year;
		freeTools[id][1] = month;
		freeTools[id][2] = day;
	}

	public static boolean lifeIsMax() {//是否已获得额外体力上限
		// True only when the cap equals exactly 9, the value ITEM_EXTRALIFE sets as a floor in
		// getItem.
		return life_max == 9;
	}

	public static void addLife(int num) {
		// Clamps at the cap: life 18 plus 5 with a cap of 20 gives 20.
		life = Math.min(life_max, life + num);
	}

	public static void Free2Hour() {//抽到两小时
		System.out.println("抽到免费2小时");
		// When a window is already running, two hours are added without moving lifeTime. Otherwise
		// a new window starts now and stamina is refilled.
		if (isFreehour) {
			freeLife += FREE_LIFE2;
		} else {
			isFreehour = true;
			freeLife = FREE_LIFE2;
			life = life_max;
			lifeTime = getTime();
		}
	}

	public static void Free1Hour() {//抽到一小时
		if (isFreehour) {
			freeLife += FREE_LIFE1;
		} else {
			isFreehour = true;
			freeLife = FREE_LIFE1;
			life = life_max;
			lifeTime = getTime();
		}
	}

	public static long Free2HourTime() {//免费时间
		// Returns -1 while stamina is below the cap, even during free mode.
		if (life < life_max) {
			return -1;
		}
		long num = getTime() - lifeTime;
		// If the clock has gone back, the window restarts from now.
		if (num < 0) {
			lifeTime = getTime();
			num = 0;
		}
		// Once the elapsed time reaches freeLife, free mode ends and the result is zero or
		// negative. With freeLife 3,600,000 and 1,000,000 elapsed, it returns 2,600,000.
		int number = (int) (num / freeLife);
		if (number > 0) {//免费时间已结束
			isFreehour = false;
		}
		return freeLife - num;
	}

	public static void reduceLife() {//体力消耗
		if (!isFreehour) {
			// Regeneration starts timing only when stamina drops from full, so a partly counted
			// interval is not restarted by a second play.
			if (life == life_max) {
				timeStart = getTime();
			}
			life -= 5;
		}
	}

	public static long timeStart = 0;

	/**
	 * The parameter hides the lifeTime field and is the regeneration interval. The result is the
	 * ms until the next point, or -1 when stamina is full. With an interval of 300,000 and 700,000
	 * elapsed: two points are added, timeStart moves forward 600,000, and 200,000 is returned.
	 */
	public static long time(long lifeTime) {//每隔lifeTime恢复一点体力
		if (life < life_max) {//体力不足时才会恢复
			long num = getTime() - timeStart;
			if (num < 0) {
				timeStart = getTime();
				num = 0;
			}
			int time = (int) (num / lifeTime);
			if (time > 0) {
				addLife(time);
				if (life >= life_max) {
					return -1;
				} else {
					// timeStart moves forward by whole intervals, not to now, so the 100,000 left
					// in the example still counts toward the next point.
					timeStart += time * lifeTime;
					num -= time * lifeTime;
				}
			}
			return lifeTime - num;
		} else {
			return -1;
		}
	}
	
	public static void getItem(int id,int num) {
		switch (id) {
		// Added life is capped at life_max, and extra life raises the cap to 9 instead of adding
		// to any stock; a higher cap stays.
		case ITEM_ADDLIFE:
			addLife(num);
			break;
		case ITEM_EXTRALIFE:
			life_max = Math.max(life_max, 9);
			break;
		default:
			// Any other id adds num to that item's stock.
			tools[id][0] += num;
			break;
		}
	}
	
	public static void getItem(int itemID, boolean fromMail) {
		// From mail, the stored day is lowered by one. After a use today this makes it differ from
		// today, so itemIsFree reports ids up to ITEM_LUCKY free again. Otherwise one is added to
		// stock.
		if (fromMail)
			freeTools[itemID][2]--;
		else
			tools[itemID][0]++;
	}
	
	/**
	 * Today's free use is taken before stock. The result is false only when the item is not free
	 * and its stock is zero.
	 */
	public static boolean itemSelect(int id) {
		if (itemIsFree(id)) {//使用间隔时间的道具
			useFreeItem(id);
		} else {//使用累加道具
			if (tools[id][0] > 0) {
				tools[id][0]--;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**一些不需要选择格子的道具*/
	public static boolean itemUse(int id) {
		// Time adds 30, add-time and time bomb add 16, add-step and step bomb add 5. Other ids
		// change nothing, yet true is still returned.
		switch (id) {
		case ITEM_TIME:
			GameRank.timeCount += 30;
			break;
		case ITEM_ADDSTEP:
			GameRank.stepCount += 5;
			break;
		case ITEM_ADDTIME:
			GameRank.timeCount += 16;
			break;
		case ITEM_STEPBOMB:
			GameRank.stepCount += 5;
			break;
		case ITEM_TIMEBOMB:
			GameRank.timeCount += 16;
			break;
				
		default:
			break;
		}
		return true;
	}

	public static boolean useItem(int id) {
		if (itemSelect(id)) {
			itemUse(id);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each case checks the target cell and returns false without spending anything. Stock is taken
	 * directly, not through itemSelect, so the daily free use is not consulted here.
	 */
	public static boolean useItem(int id, int x, int y) {
		switch (id) {
		case ITEM_RAINBOW:
			CandyTile candy = GameMap.getCandyTile(x, y);
			if (candy == null || candy.linkType == 0) {
				return false;
			}
			GSound.playSound("levelup.ogg");
			candy.removeGrid();
			GameMap.createTile(54, GameMap.LEV_CANDY, x, y);
			tools[id][0]--;
			return true;

		case ITEM_HAMMER:
			// The candy layer is tried first, then the block layer beneath it.
			Tile tile = GameMap.getTile(GameMap.LEV_CANDY, x, y);
			if (tile == null) {
				tile = GameMap.getTile(GameMap.LEV_BLOCK, x, y);
			}
			if (tile == null || tile.type == 8 || tile.id == 48) {
				return false;
			}
			GSound.playSound("hammer.ogg");
			GameMap.addRemoveEvent(RemoveEvents.defaultEvent(tile));
			// Switching to the check state lets the queued removal event be processed.
			GameMap.me.setState(GameMap.State.check);
			// Screen X comes from y and screen Y from x.
			Util.addParticle("knock", GameRank.effectAtlas, GLayer.additive, GameMap.getScreenX(y), GameMap.getScreenY(x));
			tools[id][0]--;
			return true;

		case ITEM_MAGIC:
			CandyTile couple = GameMap.getCandyTile(x, y);
			if (couple == null || couple.linkType == 0 || couple.id > 23) {
				return false;
			}
			HitListeners.toSecond(couple);
			tools[id][0]--;
			return true;
			
		case ITEM_HAND:
			GameMap.isMove = true;
			tools[id][0]--;
			return true;
			
		case ITEM_ADDSTEP:
			GameRank.stepCount += 5;
			tools[id][0]--;
			return true;
			
		default:
			return false;
		}
	}
	
	/**
	 * Returns the id of a newly unlocked item, or -1 if the stage unlocks nothing or the item was
	 * already unlocked. Stages 19 and 20 unlock items but always return -1.
	 */
	public static int unlockItem(int stage) {
		switch (stage) {
		case 6:
			return unlock(ITEM_HAMMER);
		case 7:
			return unlock(ITEM_ADDSTEP);
		case 8:
			return unlock(ITEM_LADYBUG);
		case 14:
			return unlock(ITEM_ROLL);
		case 16:
			return unlock(ITEM_HAND);
		case 18:
			return unlock(ITEM_MAGIC);
		case 19:
			unlock(ITEM_ADDTIME);
			return -1;
		case 20:
			unlock(ITEM_DELAY);
			unlock(ITEM_TIMEBOMB);
			unlock(ITEM_STEPBOMB);
			return -1;
		case 22:
			return unlock(ITEM_ADVANCE);
		case 125:
			return unlock(ITEM_LUCKY);
		case Global.RANK + 1:
			return unlock(ITEM_RAINBOW);
		default:
			return -1;
		}
	}

	public static int unlock(int id) {
		// Column 1 goes from 0 to 1 only the first time, which is the only call that returns the
		// id.
		if (tools[id][1] == 0) {
			tools[id][1]++;
		} else {
			id = -1;
		}
		return id;
	}
	
	public static boolean itemUnlock(int itemId) {
		return tools[itemId][1] != 0;
	}

	public static int getImageCount(int rankID) {
		int num = 6;
		// Bands by level: 50 gives 2, 100 gives 4, 150 gives 6, 180 gives 1. Ids of 171 and above
		// that fall outside the two special ranges, such as 186 or 201, get a random count from 1
		// to 6.
		if (rankID < 36 || (rankID > 170 && rankID < 186)) {
			num = 1;
		} else if (rankID < 66 || (rankID > 186 && rankID < 201)) {
			num = 2;
		} else if (rankID < 96) {
			num = 3;
		} else if (rankID < 111) {
			num = 4;
		} else if (rankID < 141) {
			num = 5;
		} else if (rankID >= 171) {
			num = MathUtils.random(1, 6);
		}
		return num;
	}
	
	public static void saveWrite() {
		// Record 0 is written in a fixed order that is the save format. Each array is preceded by
		// its length, and CustomVar always writes 10 entries.
		GRecord.writeRecord(0, new GRecord.RecordWriter() {
			@Override
			public void write(DataOutputStream dos) throws IOException {
				int len = Global.scores.length;
				dos.writeInt(len);
				for (int i = 0; i < len; i++) {
					dos.writeInt(Global.scores[i]);
				}
				int len2 = challengeScores.length;
				dos.writeInt(len2);
				for (int i = 0; i < len2; i++) {
					for (int j = 0; j < challengeScores[j].length; j++) {
						dos.writeInt(challengeScores[i][j]);
					}
				}
				int len3 = tools.length;
				dos.writeInt(len3);
				for (int i = 0; i < len3; i++) {
					dos.writeInt(tools[i][0]);
					dos.writeInt(tools[i][1]);
					dos.writeInt(tools[i][2]);
				}
				int len4 = freeTools.length;
				dos.writeInt(len4);
				for (int i = 0; i < len4; i++) {
					for (int j = 0; j < freeTools[j].length; j++) {
						dos.writeInt(freeTools[i][j]);
					}
				}
				int len5 = isStarHave.length;
				dos.writeInt(len5);
				for (int i = 0; i < len5; i++) {
					dos.writeInt(isStarHave[i]);
				}
				int len6 = 10;
				dos.writeInt(len6);
				for (int i = 0; i < len6; i++) {
					dos.writeInt(CustomVar.vars[i]);
				}
				int len7 = Global.firstInstall.length;
				dos.writeInt(len7);
				for (int i = 0; i < len7; i++) {
					dos.writeInt(Global.firstInstall[i]);
				}
				
				dos.writeInt(myRank);
				dos.writeInt(money);
				dos.writeInt(life);
				dos.writeInt(rankTouch);
				dos.writeInt(life_max);
				dos.writeInt(Receive.dayCount);
				
				dos.writeLong(startTime);
				dos.writeLong(lifeTime);
				dos.writeLong(timeStart);
				dos.writeLong(xsGiftTime);
				dos.writeLong(shouChongTime);
				dos.writeLong(startGameTime);
				
				dos.writeBoolean(isSoundOpen);
				dos.writeBoolean(isMusicOpen);
				dos.writeBoolean(isFreehour);
				dos.writeBoolean(firstLottery);
				dos.writeBoolean(isYiFen);
				dos.writeBoolean(ChallengeStart.isNotice);
				dos.writeBoolean(isRegister);
				dos.writeBoolean(isXSGifts);
				// Ranking writes its own data in the middle of the stream, so it must read back
				// exactly what it wrote for the flag after it to line up.
				Ranking.write(dos);
				dos.writeBoolean(LessLife.isRemind);
				
			}
		});
	}
	
	public static void saveRead() {
		// Mirrors saveWrite field for field; a field added to one must go in at the same place in
		// the other. The loops follow the saved lengths, so each array from init must be at least
		// that long.
		GRecord.readRecord(0, new GRecord.RecordReader() {
			@Override
			public void read(DataInputStream dis) throws IOException {
				int len = dis.readInt();
				for (int i = 0; i < len; i++) {
					Global.scores[i] = dis.readInt();
				}
				int len2 = dis.readInt();
				for (int i = 0; i < len2; i++) {
					for (int j = 0; j < challengeScores[j].length; j++) {
						challengeScores[i][j] = dis.readInt();
					}
				}
				int len3 = dis.readInt();
				for (int i = 0; i < len3; i++) {
					tools[i][0] = dis.readInt();
					tools[i][1] = dis.readInt();
					tools[i][2] = dis.readInt();
				}
				int len4 = dis.readInt();
				for (int i = 0; i < len4; i++) {
					for (int j = 0; j < freeTools[j].length; j++) {
						freeTools[i][j] = dis.readInt();
					}
				}
				int len5 = dis.readInt();
				for (int i = 0; i < len5; i++) {
					Global.isStarHave[i] = dis.readInt();
				}
				int len6 = dis.readInt();
				for (int i = 0; i < len6; i++) {
					CustomVar.vars[i] = dis.readInt();
				}
				int len7 = dis.readInt();
				for (int i = 0; i < len7; i++) {
					Global.firstInstall[i] = dis.readInt();
				}
				System.out.println("Global.saveRead().new RecordReader() {...}.read()"+ Global.firstInstall.length);
				Global.myRank = dis.readInt();
				Global.money = dis.readInt();
				Global.life = dis.readInt();
				Global.rankTouch = dis.readInt();
				Global.life_max = dis.readInt();
				Receive.dayCount = dis.readInt();
				
				Global.startTime = dis.readLong();
				Global.lifeTime = dis.readLong();
				Global.timeStart = dis.readLong();
				Global.xsGiftTime = dis.readLong();
				Global.shouChongTime = dis.readLong();
				Global.startGameTime = dis.readLong();
				
				Global.isSoundOpen = dis.readBoolean();
				Global.isMusicOpen = dis.readBoolean();
				Global.isFreehour = dis.readBoolean();
				Global.firstLottery = dis.readBoolean();
				Global.isYiFen = dis.readBoolean();
				ChallengeStart.isNotice = dis.readBoolean();
				Global.isRegister = dis.readBoolean();
				Global.isXSGifts = dis.readBoolean();
				Ranking.read(dis);
				LessLife.isRemind = dis.readBoolean();
			}
		});
	}

}
