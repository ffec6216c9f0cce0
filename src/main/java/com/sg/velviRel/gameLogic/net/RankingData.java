/*
 * Converts between a player's total stars and a leaderboard position, and builds the pop-up groups
 * used around the ranking screens. getRanking and getStars form one piecewise-linear pair whose
 * segments join at 250, 400, 500 and 550 stars. getRK and getST form a second pair that is
 * quadratic below 300 stars and linear from 300 up to 603. The inverse functions read the current
 * total from Global to apply the number() and number2() offsets. getRangeId picks seven
 * neighbouring ids around a position, UserInfo holds one leaderboard row whose no() is recomputed
 * through getRK, and hintGroup and showToast return self-dismissing scene2d groups that the caller
 * only has to add.
 */
package com.sg.velviRel.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

import java.util.Comparator;

/**
 *@description                  排名与星星相关计算类
 */
public class RankingData {
	
	//*************排名和星星数变量*******************
	private static final int MAX_1X = 400;
	private static final int MAX_1Y = 5000;
	
	private static final int MAX_2X = 500;
	private static final int MAX_2Y = 300;
	
	private static final int MAX_3X = 550;
	private static final int MAX_3Y = 30;
	
	private static final int MAX_4X = 603;
	private static final int MAX_4Y = 1;
	
	private static final int MAX_5X = 300;
	private static final int MAX_5Y = 80000;
	
	private static final int MAX_6X = 603;
	private static final int MAX_6Y = 1;
	
	private static final int UP_RANKING = 80000;
	//线性关系函数为y=kx+b，b的值由斜率和一个点的坐标算出
	//400 ～ 500段的斜率
	private static float segSlope1 = -47f;
	/**
	 * Each intercept is b = y - kx through the segment's left end point, so segment 1 passes
	 * through (400, 5000) and, with k = -47, reaches 5000 - 47*100 = 300 at 500 stars, the start
	 * of segment 2.
	 */
	private static float segIntercept1 = MAX_1Y - segSlope1*MAX_1X;
	//500 ～ 550段的斜率
	private static float segSlope2 = -5.4f;
	/**
	 * b = 300 + 5.4*500 = 3000, so 550 stars gives 3000 - 2970 = 30, the start of segment 3.
	 */
	private static float segIntercept2 = MAX_2Y - segSlope2*MAX_2X;
	//550 ～ 603段的斜率
	private static float segSlope3 = -0.5471698f;
	/**
	 * Passes through (550, 30) and reaches about 1 at 603 stars, the highest total this class
	 * maps.
	 */
	private static float segIntercept3 = MAX_3Y - segSlope3*MAX_3X;
	//300 ～ 603段的斜率
	private static float segSlope4 = -264.0231f; 
	/**
	 * Anchored at (300, 80000): b = 80000 + 264.0231*300 ≈ 159207, so 400 stars maps to about
	 * 53597 and 603 stars to about 1.
	 */
	private static float segIntercept4 = MAX_5Y - segSlope4*MAX_5X;
	//排名随星星增长Y轴曲线参数
	private static final float rankCurveQuad = 0.095f;
	private static final float rankCurveLinear = 76;
	private static final float rankCurveBase = 15200;
	//星星随排名增长Y轴曲线参数
	private static final float rkCurveQuad = -0.0102f;
	private static final float rkCurveLinear = -6.1333f;
	private static final float rkCurveBase = 920;
	
	/**
	 * 通过总星星数取得排名
	 * @param stars
	 * @return
	 */
	public static int getRanking(int stars){
		// Fewer stars give a larger position number: 100 stars -> 200000, 300 stars -> 35000, 450
		// stars -> int(-47*450 + 23800) = 2650. The first two segments nearly meet (249 -> 51000,
		// 250 -> 50000).
		return  (stars < 250 ?  (-1000 * stars +  300000) : 
				(stars < 400 ? (-300 * stars +  125000) :
				(stars < 500 ? ((int)(segSlope1*stars + segIntercept1)) :
				(stars < 550 ? ((int)(segSlope2*stars + segIntercept2)) :
				((int)(segSlope3*stars + segIntercept3))))));
	
	}
	/**
	 * Y轴补正值，总星星数在400以内时为抛物线，超过400时为0
	 * @return
	 */
	public static int number(){
		int num = Global.getAllStars();
		// The offset is 15200 at 0 stars and 3800 at 200 stars, and it is 0 from 400 upward.
		return  num > 400 ? 0 :((int)((num*num)*rankCurveQuad-rankCurveLinear*num+rankCurveBase));
	}
	/**
	 * 通过排名获取星星
	 * @param ranking
	 * @return
	 */
	public static int getStars(int ranking){
		// Inverts getRanking branch by branch, with the thresholds read as rankings instead of
		// stars; the branches from 300 upward also add number(), so the result depends on the
		// player's current total as well as on the argument. Example: ranking 100 -> (100 -
		// 3000)/-5.4 = 537 stars; a ranking at or below 1 returns 603.
		return  ranking <= 1 ? 603 :((ranking < 30) ? (int)((ranking - segIntercept3)/segSlope3) :
				((ranking < 300) ? (int)((ranking - segIntercept2)/segSlope2) :
				((ranking <= 5000) ? (int)((ranking - segIntercept1 + number())/segSlope1) :
				((ranking < 50000) ? (ranking - 125000 + number())/ -300 : (ranking - 300000 + number())/ -1000))));
	
	}
	/**
	 * X轴补正值，总星星数超过299时为0
	 * @return
	 */
	public static int number2(){
		int num = Global.getAllStars();
		// 250 at 0 stars, falling to 1 at 299 (0.0028*89401 - 1.6667*299 + 250 ≈ 1.98), then 0.
		return  num > 299 ? 0 : (int)((num*num)*0.0028-1.6667*num+250);		
	}
	/**
	 * 根据星星数取出所在TOP值
	 * @param stars
	 * @return
	 */
	public static int getRK(int stars){
		// Rankings of 80000 and better are left for totals of 300 and more; below 300 the result
		// is clamped to at least 80001.
		int outNumFunc = 80000;
		// stars/150 is integer division, so the curve is scaled by 300 for 0-149 stars and by 1000
		// for 150-299. Example: 120 stars -> -0.0102*14400 - 6.1333*120 + 920 ≈ 37.12, times 300
		// gives 11137, so the result is 91137; at 150 stars the curve is negative and the clamp
		// returns 80001. Above 300 stars the line through (300, 80000) is used, clamped to at
		// least 1.
		return (stars < 300) ? ((int)(Math.max(outNumFunc+(rkCurveQuad*(stars*stars)+rkCurveLinear*stars+rkCurveBase)*(stars/150*700+300),outNumFunc+1))):(stars == 300 ? 80000 : (int)(Math.max(segSlope4*stars+segIntercept4, 1)));
	}
	/**
	 * 根据排名值取出所在星星数
	 * @param ranking
	 * @return
	 */
	public static int getST(int ranking){
		// Inverts only the linear segment of getRK and then subtracts number2(), so ranking 80000
		// gives about 300 stars before the offset; rankings of 1 or less return 603.
		return  ranking <= 1 ? 603:((((int)((ranking-segIntercept4)/segSlope4)-number2())));
	}
	/**
	 * 取得相邻的id
	 * @param userid
	 * @return
	 */
	public static int[] getRangeId(int userid) {
		// Always returns seven ids, normally the given id in the middle with three below and three
		// above.
		int[] id = new int[7];
		int offset = 80000;
		// Near the top there are not three ids above, so the window is fixed at 1-7.
		if(userid <= 7) {
			for (int i = 0; i < id.length; i++) {
				id[i] = i+1;
			}
			return id;
		}
		// Example: 100 -> 97..103.
		if(userid <= offset-3) {
			for (int i = 0; i < id.length; i++) {
				id[i] = userid-3+i;
			}
			return id;
		}
		
		// The window is pinned to the 80000 boundary. An id from 79998 to 80000 gets 79994..80000.
		// An id past 80000 gets 79995..80000 followed by its own value, e.g. 90000 ->
		// 79995..80000, 90000.
		if(userid > offset-3) {
			if(userid > offset) {
				for (int i = 0; i < id.length; i++) {
					id[i] = offset + i - 5;
				}
				id[6] = userid;
			}else {
				for (int i = 0; i < id.length; i++) {
					id[i] = offset + i - 6;
				}
			}
		}
		
		return id;
	}
	
	/**
	 * 遮挡住其他所有输入并显示一个动画
	 * @return
	 */
	public static Group showOpen(){
		TextureRegion baby = GAssetsManager.getTextureRegion("baby4.png");
		TextureActor textActor = new TextureActor(baby);
		textActor.setPosition(80, 40);
		// The picture, placed at (80, 40), becomes the content laid on the hint board.
		return hintGroup(textActor);
	}
	
	/**
	 * 显示带提示板和人物的提示，点击后移出
	 * @param actor 放在提示板上的内容
	 * @return
	 */
	public static Group hintGroup(final Actor actor) {
		final int panelX = 0,panelY=370;
		final TextureRegion boardRegion = GAssetsManager.getTextureRegion("mubiaoban.png");
		final TextureRegion pandaRegion = GAssetsManager.getTextureRegion("teach/jiaoxuejm011.png");
		final Group bgGroup = new Group();
		// Full-screen group so a click anywhere on it dismisses the hint.
		bgGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		Group hintGroup = new Group();
		hintGroup.setSize(480, 300);
		bgGroup.addActor(hintGroup);
		
		//纯色板子提前飞入
		Group boardGroup = new Group();
		// The board starts 500 to the right and, after 0.1 s, slides to (0, 370) in 0.2 s; the
		// content actor moves with it because it is a child of the board group.
		boardGroup.setPosition(panelX+500, panelY);
		TextureActor board = new TextureActor(boardRegion);
		board.setPosition(0, 0);
		boardGroup.addActor(board);
		boardGroup.addActor(actor);
		GSound.playSound("menuin.ogg");
		boardGroup.addAction(Actions.sequence(Actions.delay(0.1f),Actions.moveTo(panelX, panelY, 0.2f)));
		hintGroup.addActor(boardGroup);
		//结尾帮助人物飞出
		TextureActor pandaActor = new TextureActor(pandaRegion);
		// The character slides in from x 500 to 372 while the board is moving.
		pandaActor.setPosition(500, 270);
		pandaActor.addAction(Actions.moveTo(372, 270, 0.2f));
		hintGroup.addActor(pandaActor);
		// A click anywhere on the full-screen group plays the exit sound, calls Util.getExit(),
		// then slides the whole hint 500 to the right and removes it from its parent.
		bgGroup.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("menuout.ogg");
				Util.getExit();
				bgGroup.addAction(Actions.sequence(
						Actions.moveTo(500, 0,0.15f),
						Actions.removeActor()));
			}
		});
		// The same slide-out and removal is registered with Util.addExit, giving a second way to
		// dismiss the hint besides the click.
		Util.addExit(new Runnable() {
			public void run() {
				bgGroup.addAction(Actions.sequence(
						Actions.moveTo(500, 0,0.15f),
						Actions.removeActor()));
			}
		});
		
		return bgGroup;
	}
	
	
	/**
	 * 主要用于 失败提示所记录的星星  后继续进行时
	 * 星星没变化,突出提醒
	 * 模仿hintGroup
	 * @param content
	 * @return
	 */
	public static Group showToast(final Actor content){
		final TextureAtlas foxAtlas = GAssetsManager.getTextureAtlas("fox.pack");
		final TextureRegion shibaiBanRegion = GAssetsManager.getAtlasRegion("ui.pack","shibaiban");
		final Group group = new Group();
		group.setSize(GMain.gameWidth, GMain.gameHeight);
		group.setPosition(0, 0);
		// A full-screen rectangle with zero alpha, so it covers the screen behind the fox panel
		// without being seen.
		GShapeSprite dangBan = new GShapeSprite();
		dangBan.createRectangle(true, 0, 0, GMain.gameWidth, GMain.gameHeight);
		dangBan.setColor(0, 0, 0, 0);
		group.addActor(dangBan);
		
		Group foxGroup = new Group();
		// The fox, the failure board and the content start 500 below their resting place and move
		// as one group.
		foxGroup.setPosition(0, -500);
		foxGroup.setSize(GMain.gameWidth, GMain.gameHeight);
		GSimpleAnimation foxAnimation = GSimpleAnimation.getInstance("fox","g_3",foxAtlas);
		foxAnimation.setPosition(230, 275);
		foxAnimation.setScale(0.7f);
		foxGroup.addActor(foxAnimation);
		
		TextureActor shiBaiBg = new TextureActor(shibaiBanRegion);
		shiBaiBg.setPosition(0, 340);
		foxGroup.addActor(shiBaiBg);
		foxGroup.addActor(content);
		group.addActor(foxGroup);
		//起飞落回
		Action move =  CustomActions.goTo(0, 0, 0.2f);
		Action _in = new Action(){
			public boolean act(float delta) {
				GSound.playSound("menuin.ogg");
				return true;
			}
		};
		Action damp =  CustomActions.goTo(0, 20, 0.4f,CustomActions.damp2);
		Action delay = Actions.delay(1.5f);
		Action _out = new Action(){
			public boolean act(float delta) {
				GSound.playSound("menuout.ogg");
				return true;
			}
		};
		Action out =  CustomActions.goTo(0, -848, 0.4f,Interpolation.pow2In);
		Action end = new Action(){
			public boolean act(float delta) {
				group.remove();
				return true;
			}
		};
		// Runs in order: entry sound, rise to y 0 in 0.2 s, a damped settle toward y 20 over 0.4
		// s, a 1.5 s hold, exit sound, a drop to y -848 over 0.4 s, then removal of the outer
		// group, so the toast removes itself after about 2.5 s.
		foxGroup.addAction(Actions.sequence(_in,move,damp,delay,_out,out,end));
		return group;
	}
	
	/**
	 * One leaderboard row: position no, total stars, head index and display name, with isMe
	 * marking the local player.
	 */
	public static class UserInfo{
		
		public UserInfo(){}
		public UserInfo(int no,int allStars,int head,String name,boolean isMe){
			this.no = no;
			this.allStars = allStars;
			this.head = head;
			this.name = name;
			this.isMe = isMe;
		}
		public void setInfo(int no,int allStars,int head,String name,boolean isMe){
			this.no = no;
			this.allStars = allStars;
			this.head = head;
			this.name = name;
			this.isMe = isMe;
		}
		
		
		public int no,allStars,head;
		public String name;
		public boolean isMe;
		
		public int allStars(){
			// Overwrites the stored total with the global one, so a row built for another player
			// takes the local total once this is called.
			return allStars = Global.getAllStars();
		}
		
		/**
		 * Recomputes the position from the local total, e.g. 400 stars -> getRK(400) ≈ 53597;
		 * totals of 603 or more are forced to position 1.
		 */
		public int no(){
			allStars();
			no =  RankingData.getRK(allStars);
			if (allStars >= 603) {
				no = 1;
			}
			return no;
		}
	}
	
	/**
	 * Orders rows by ascending position, best ranking first.
	 */
	public Comparator<UserInfo> comparator = new Comparator<UserInfo>() {
		@Override
		public int compare(UserInfo o1, UserInfo o2) {
			return o1.no - o2.no;
		}
	};
	
}
