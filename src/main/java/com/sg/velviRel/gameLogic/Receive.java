/*
 * Shows a monthly sign-in calendar as a full-screen overlay: showReceive creates one shared
 * Receive, hides the calling screen and calls init(), which rebuilds every child from the current
 * date and the static dayCount. The panel holds 30 slots laid out from DATA_PXS and DATA_TYPE;
 * coin slots pay money and gift slots grant items through Gifts.addItem. A sign-in or paid make-up
 * runs signIn(), which advances dayCount, moves the marker icon and, when it arrives, marks the
 * slot and refreshes the countdowns. Exit input is paused during this animation and resumed by
 * timers in the slot classes. hide() slides the panel away, then runs the stored callback and
 * removes the overlay.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.core.util.GTools;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.Icon;
import com.sg.velviRel.gameLogic.ui.ConfigUI;
import com.sg.velviRel.gameLogic.ui.MainUI;

import java.util.Calendar;

/**
 * 签到
 * */
public class Receive extends Group {
	/**
	 * Single shared instance, created on the first showReceive call and reused afterwards; init()
	 * clears and rebuilds its children on each showing.
	 */
	private static Receive receive;
	/**
	 * Filled by refurbishTime() from the device calendar; month is the zero-based Calendar.MONTH
	 * value and maxDay is the length of the current month, e.g. 28 to 31.
	 */
	private int year, month, monthDay, maxDay;// 年月日,月总天数
	private Calendar calendar;
	/**
	 * Run by hide() after the slide-out finishes and before the overlay is removed; may be null.
	 */
	private Runnable runnable;// 点击退出跳转的监听器


	/**
	 * group is the sliding panel that every slot, button and number is added to; qdButton and
	 * bqButton sit at the same spot, and only their visibility decides which one shows.
	 */
	private Group group, bqButton, qdButton;
	private TextureRegion closeRegion, timeNumRegion, qiandRegion, buqRegion;
	/**
	 * clearNumSprite shows clearTime(), nextNumSprite nextTime() and lastNumSprite lastTime();
	 * they are recreated in init() and updated by refurbishNumber().
	 */
	private GNumSprite lastNumSprite, nextNumSprite, clearNumSprite;
	private Icon icon;
	/**
	 * Shows the prize of the next gift slot, picked from jiangRegions by itemCount().
	 */
	private TextureActor jiangActor;
	
	private TextureRegion commonOpenRegion, commonCloseRegion;
	private TextureRegion giftsOpenRegion, giftsCloseRegion;
	private TextureRegion dibanDownRegion, dibanUpRegion;
	private TextureRegion[] giftsRegions = new TextureRegion[12];
	/**
	 * Eight prize images, one for each value 0..7 that itemCount() can return.
	 */
	private TextureRegion[] jiangRegions = new TextureRegion[8];

	/**
	 * One entry per DATA_TYPE slot in slot order, so commons.get(i) is the slot for day index i;
	 * refilled on every init().
	 */
	private Array<Common> commons = new Array<Common>(30);
	/** x坐标 */
	private final int[] DATA_PXS = { 89, 142, 206, 263, 320, 382, 382, 320, 264, 208, 144, 89, 89, 143, 205, 263, 320,
			382, 382, 325, 271, 206, 138, 89, 89, 148, 197, 267, 335, 382 };
	/** 每天领取的样式 -1：金币；>=0:领取index对应的礼包 */
	private final int[] DATA_TYPE = {
			-1, -1, 0, -1, -1, 1, -1, -1, 2, -1, -1, -1,

			-1, 3, -1, -1, -1, 4, -1, -1, -1, 5, -1, -1,

			6, -1, -1, 7, -1, -1 };
	/** 当前签到了几天 从-1开始 最大等于DATE_TYPE的最后位置的下标 */
	public static int dayCount = -1;
	
	/**
	 * Textures load once here; the calendar snapshot taken here is replaced by init() and
	 * isFirstDay() before use.
	 */
	public Receive() {
		initRegion();
		calendar = Calendar.getInstance();
	}
	
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	private void init() {
		// Removes everything left from a previous showing so the singleton can be rebuilt without
		// duplicate actors.
		this.clear();
		
		refurbishTime(); // 刷新日历
		
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
		shapeActor.setColor(0, 0, 0, 0.6f);
		this.addActor(shapeActor);
		
		// Passes hide() to Util.addExit as this overlay's exit handler.
		Util.addExit(new Runnable() {
			public void run() {
				hide();
			}
		});

		
		group = new Group();
		group.setSize(454, 757);
		// The panel starts off-screen at y -760, moves to y 40 in 0.2 s, then settles at y 60 with
		// the damp2 easing.
		group.setPosition(13, -760);
		Action goHomeAction = CustomActions.goTo(13, 40, 0.2f);
		Action goHomeDampAction = CustomActions.goTo(13, 60, 0.4f, CustomActions.damp2);
		group.addAction(Actions.sequence(goHomeAction, goHomeDampAction));
		this.addActor(group);
		
		TextureActor dibanDownActor = new TextureActor(dibanDownRegion);
		group.addActor(dibanDownActor);
		TextureActor dibanUpActor = new TextureActor(dibanUpRegion);
		dibanUpActor.setPosition(3.5f, 573);
		group.addActor(dibanUpActor);
		
		commons.clear();
		Common common;
		// Builds the 30 slots: a -1 entry becomes a coin slot, any other value a Gifts slot whose
		// gift index is that value; a slot starts signed when its index is at or before dayCount.
		for (int i = 0; i < DATA_TYPE.length; i++) {
			if(DATA_TYPE[i] == -1){
				common = new Common(i <= dayCount, i);
				common.setOriginXY(14, 15.5f);
			}else{
				common = new Gifts(i <= dayCount, i);
				common.setOriginXY(38.5f, 28f);
			}
			// Picks the signed or unsigned textures and sets the size from them; for Gifts it also
			// applies the gift's scale.
			common.init();
			// Six slots per row, 78 units apart: e.g. slot 13 sits in row 13/6 = 2, at y 132 + 156
			// = 288 and x DATA_PXS[13] = 143.
			common.setPosition(DATA_PXS[i], 132 + (i / 6) * 78);
			commons.add(common);
			group.addActor(common);
		}
		icon = new Icon();
		icon.setOrigin(icon.getWidth()/2, icon.getHeight()/2);
		icon.setScale(0.5f);
		// With no day signed yet (dayCount -1) the icon waits at slot 0; otherwise it sits on the
		// last signed slot, with the same -47.5 and -100 offsets signIn() uses.
		int count = dayCount < 0 ? 0 : dayCount;
		icon.setPosition(commons.get(count).getX() - 47.5f, commons.get(count).getY() - 100);
		group.addActor(icon);
		
		// New month: when isFirstDay() holds, every slot is unsigned and dayCount restarts at -1.
		// setSign(false) grants nothing, for coins or gifts.
		if(isFirstDay()){
			for (Common com : commons) {
				com.setSign(false);
			}
			dayCount = -1;
			// 32 equals slot 0's y of 132 minus the usual 100 offset.
			icon.setPosition(DATA_PXS[0] - 47.5f, 32);
		}
		
		clearNumSprite = new GNumSprite(timeNumRegion, 99, ":", -2, 0);
		group.addActor(clearNumSprite);
		nextNumSprite = new GNumSprite(timeNumRegion, 99, ":", -2, 0);
		group.addActor(nextNumSprite);
		lastNumSprite = new GNumSprite(timeNumRegion, 99, ":", -2, 0);
		group.addActor(lastNumSprite);
		
		// Comes after the dayCount reset above, since itemCount() reads dayCount.
		jiangActor = new TextureActor(jiangRegions[itemCount()]);
		jiangActor.setPosition(66, 600);
		group.addActor(jiangActor);
		
		qdButton = new Group();
		qdButton.setSize(169, 65);
		qdButton.setOrigin(169/2f, 65/2f);
		qdButton.setPosition(245, 496);
		group.addActor(qdButton);
		bqButton = new Group();
		bqButton.setSize(169, 65);
		bqButton.setOrigin(169/2f, 65/2f);
		bqButton.setPosition(245, 496);
		group.addActor(bqButton);
		
		TextureActor buttonActor = new TextureActor(buqRegion);
		bqButton.addActor(buttonActor);
		XparticleActor bqXparticleActor = XparticleActor.getInstance("qiaod02", RankChoose.me.effectAtlas);
		bqXparticleActor.setPosition(85, 32);
		bqButton.addActor(bqXparticleActor);
		
		TextureActor qiandActor = new TextureActor(qiandRegion);
		qdButton.addActor(qiandActor);
		XparticleActor qdXparticleActor = XparticleActor.getInstance("qiaod01", RankChoose.me.effectAtlas);
		qdXparticleActor.setPosition(85, 32);
		qdButton.addActor(qdXparticleActor);
		
		System.out.println("Receive.init()" + Global.isRegister + " :: " + monthDay);
		// On the 31st there is no slot to sign, so the day counts as already signed and only the
		// make-up button can appear.
		if (monthDay == 31) {
			Global.isRegister = true;
		}
		qdButton.setVisible(!Global.isRegister && monthDay < 31);// 未签到
		// Make-up is offered only after today's sign-in, and only while fewer days are signed than
		// signTime() allows.
		bqButton.setVisible(Global.isRegister && dayCount < signTime());// 本月签到天数
		Gdx.app.debug("Receive.singTime", "" + maxDay);

		// Runs after the dayCount reset and button setup so the countdowns match the state just
		// built.
		refurbishNumber();
		
		
		qdButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Presses are ignored while Util reports an exit in progress; returning false also
				// means touchUp is not delivered for this press.
				if(Util.isExit()) return false;
				qdButton.setScale(0.9f);
				qdButton.getColor().a = 0.9f;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				qdButton.setScale(1f);
				qdButton.getColor().a = 1;
				// isRegister is set before signIn() so the visibility update inside it hides this
				// button and can reveal the make-up button.
				Global.isRegister = true;
				signIn();
			}
		});
		
		bqButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(Util.isExit()) return false;
				bqButton.setScale(0.9f);
				bqButton.getColor().a = 0.9f;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				bqButton.setScale(1f);
				bqButton.getColor().a = 1;
				// Make-up signs only when changeMoney(-10) returns true; otherwise
				// ConfigUI.fee15() is shown and no day is signed.
				if(Global.changeMoney(-10)){
					GSound.playSound("button.mp3");
					signIn();
				}else{
					ConfigUI.fee15();
				}
			}
		});

		TextureButton closeButton = new TextureButton(closeRegion);
		closeButton.setPosition(389, 20);
		group.addActor(closeButton);
		closeButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(Util.isExit()) return false;
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Plays the click and slides out through hide(), the same method the exit handler
				// above calls.
				Util.getExit();
				GSound.playSound("button.mp3");
				hide();
			}
		});
	}
	
	/**
	 * Recomputes all three countdowns and the prize image from dayCount and the date; widths are
	 * read after setNum so the sprites can be right-aligned (clear) or centred (last).
	 */
	private void refurbishNumber() {
		clearNumSprite.setNum(clearTime());
		clearNumSprite.setPosition(108 - clearNumSprite.getWidth(), 531);
		nextNumSprite.setNum(nextTime());
		nextNumSprite.setPosition(166.5f, 693);
		lastNumSprite.setNum(lastTime());
		lastNumSprite.setPosition(355.5f - lastNumSprite.getWidth()/2, 693);
		
		jiangActor.setRegion(jiangRegions[itemCount()], 0, 0);
	}

	/**
	 * Counts the sign-ins still needed to reach the next gift slot. With dayCount -1 the first
	 * gift is at slot 2, giving 2 - (-1) = 3; when no gift remains after dayCount it returns 0.
	 */
	private int nextTime() {
		for(int i = dayCount + 1; i < DATA_TYPE.length; i++){
			if(DATA_TYPE[i] != -1){
				return i - dayCount;
			}
		}
		return 0;
	}
	
	/**
	 * Gift index of the next gift slot after dayCount, or 7 when none is left, which keeps the
	 * value inside jiangRegions. E.g. dayCount 5 finds slot 8 and returns 2.
	 */
	private int itemCount() {
		for(int i = dayCount + 1; i < DATA_TYPE.length; i++){
			if(DATA_TYPE[i] != -1){
				return DATA_TYPE[i];
			}
		}
		return 7;
	}

	/**
	 * Days left in the month including today: on the 28th of a 30-day month, 30 - 28 + 1 = 3.
	 */
	private int clearTime() {
		return maxDay - monthDay + 1;// 剩余
	}

	/**
	 * Sign-ins left until slot 27, the last gift slot; with dayCount -1 this is 28, and it never
	 * drops below 0.
	 */
	private int lastTime() {
		return Math.max(0, 27- dayCount);// 距离领奖
	}

	/**
	 * 本月当前签到天数
	 * */
	private int signTime() {
		// 第一次安装时为第一次登录游戏的天数 可能不是1号
		return Global.firstInstall[1] == month && Global.firstInstall[0] == year ? monthDay - Global.firstInstall[2] : (monthDay > 30 ? 29 : monthDay -1);
	}

	/** 
	 * 签到一天
	 * 	dayCount 当前签到天数 已签到
	 * 	刷新按钮显示
	 * 	签到icon移动到下一天位置
	 * */
	private void signIn() {
		// dayCount now indexes the slot this call signs.
		dayCount ++;
		qdButton.setVisible(!Global.isRegister && monthDay < 31);// 未签到
		// signTime() is monthDay - firstInstall[2] in the year and month stored in firstInstall[0]
		// and [1], otherwise monthDay - 1 capped at 29. E.g. on the 15th of another month it is
		// 14, so make-up stays available until dayCount reaches 14, that is 15 slots signed.
		bqButton.setVisible(Global.isRegister && dayCount < signTime());// 本月签到天数
		// Exit stays paused during the icon move. It is resumed by the one-second timer in
		// Common.setSign() or by the timer in Gifts.addItem().
		Util.pauseExit();
		// The icon moves for one second toward this slot; only when the move ends is the slot
		// marked and are the numbers refreshed, so rewards appear on arrival.
		final Common cm = commons.get(dayCount);
		Action moveAction = Actions.moveTo(cm.getX() - 47.5f, cm.getY() - 100, 1, Interpolation.linear);
		Action setSignAction = new Action() {
			public boolean act(float delta) {
				cm.setSign();
				refurbishNumber();
				return true;
			}
		};
		icon.addAction(Actions.sequence(moveAction, setSignAction));
		
		// Stores the year and month of this sign-in; isFirstDay() compares them with today's to
		// detect a new month.
		Global.firstInstall[3] = year;
		Global.firstInstall[4] = month;
	}

	/** 隐藏动画 */
	private void hide() {
		// Slides the panel to y -760 in 0.3 s; the callback, Util.getShow() and removal run only
		// after the slide.
		Action goHomeDampAction = Actions.moveTo(group.getX(), -760, 0.3f, Interpolation.pow2In);
		Action action = Actions.run(new Runnable() {
			public void run() {
				if(runnable != null) runnable.run();
				Util.getShow().run();
				Receive.this.remove();
			}
		});
		group.addAction(Actions.sequence(goHomeDampAction, action));
		if(Global.myRank == 0 && !Tutorial.hand.isVisible()){
			Tutorial.hand.setVisible(true);
		}
	}
	
	/** 刷新日期 */
	public void refurbishTime() {
		// Takes a new Calendar so the values reflect the moment of the call, not construction.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		monthDay = calendar.get(Calendar.DAY_OF_MONTH);// 本月的几号
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月总天数
		
	}
	
	/**
	 * True only when Global.isFirstTime is set, today is not yet signed, and the stored month or
	 * year of the last sign-in differs from now; init() then restarts the calendar. It refreshes
	 * the date itself, so it can be called on its own.
	 */
	public boolean isFirstDay() {
		refurbishTime();
		System.out.println("Receive.isFirstDay()" 
				+ Global.isFirstTime + " : "
				+ Global.isRegister + " : "
				+ monthDay
				);
		return Global.isFirstTime && !Global.isRegister && 
				(Global.firstInstall[4] != month || Global.firstInstall[3] != year);
	}

	// <editor-fold defaultstate="collapsed" desc="内部类">
	public class Common extends Actor{
		/**
		 * Open coin image when signed, closed one otherwise; null until setSign(boolean) first
		 * runs.
		 */
		private TextureRegion showRegion;
		protected int giftIndex, index;
		protected boolean isSign;
		/**
		 * Anchor offsets from setOriginXY(); drawing subtracts them from the position and the
		 * effects add them back.
		 */
		protected float ox, oy;
		/**
		 * giftIndex copies the slot's DATA_TYPE entry, so it is -1 for coin slots.
		 */
		public Common(boolean isSign, int index) {
			this.isSign = isSign;
			this.giftIndex = DATA_TYPE[index];
			this.index = index;
		}
		/**
		 * Size follows the chosen texture, so setSign has to run first.
		 */
		public void init() {
			setSign(isSign);
			setSize(showRegion.getRegionWidth(), showRegion.getRegionHeight());
		}
		public void layout() {
		}
		public void setSign(boolean isSign) {
			this.isSign = isSign;
			showRegion = commonCloseRegion;
			if(isSign){
				showRegion = commonOpenRegion;
			}
		}
		/**
		 * Coin-slot reward: effect, sound, the one-second timer that resumes exit, then the signed
		 * texture and 6 money. addActor here resolves to the enclosing Receive, since Actor has no
		 * such method.
		 */
		public void setSign() {
			XparticleActor effect = XparticleActor.getInstance("qiandao", RankChoose.me.effectAtlas);
			GSound.playSound("luckjewel.ogg");
			effect.setPosition(getX() + ox, getY() + 3 * oy);
			addActor(effect);
			
			Timer.Task task = new Timer.Task() {
				public void run() {
					Util.resumeExit();
				}
			};
			Timer.schedule(task, 1);
			
			setSign(true);
			Global.money += 6;
		}
		/**
		 * Draws through drawContent so Gifts can replace only the texture drawing.
		 */
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			drawContent(batch, parentAlpha);
		}

		/**
		 * ox and oy serve both as the rotation and scale origin and as the draw offset in
		 * drawContent.
		 */
		public void setOriginXY(float ox, float oy){
			this.ox = ox;
			this.oy = oy;
			this.setOrigin(ox, oy);
		}
		
		/**
		 * The actor's alpha is multiplied by the parent's so the slot fades with the panel.
		 */
		public void drawContent(SpriteBatch batch, float parentAlpha) {
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			if(showRegion != null)
				batch.draw(showRegion, getX() - ox, getY() - oy, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
	/**
	 * Gift slot: draws a base plus a gift image, is scaled by gift index, and on sign-in grants
	 * items instead of money.
	 */
	public class Gifts extends Common{
		private TextureRegion foundationRegion,giftsRegion;
		private float scale = 1;
		/**
		 * Per gift index 0..7: later gifts are drawn larger, and indexes maps the eight gifts onto
		 * six images, so gifts 0, 1 and 2 share one.
		 */
		private float[] scales = {0.54f,0.54f,0.54f,0.54f,0.62f,0.72f,0.84f,1f };
		private int[] indexes = {0,0,0,1,2,3,4,5};
		public Gifts(boolean isSign, int index) {
			super(isSign, index);
		}

		public void init() {
			// scales and indexes are read by giftIndex, which DATA_TYPE limits to 0..7. For
			// example, giftIndex 4 gives scale 0.62 and image 2 when closed or 8 when opened.
			scale = scales[giftIndex];
			giftsRegion = giftsRegions[indexes[giftIndex]];
			// Uses sign() rather than setSign() so that building an already signed gift only picks
			// its opened textures and does not grant its items again.
			sign(isSign);
			
			// drawContent draws with this already scaled size and a scale of 1, so the gift is
			// scaled only once.
			setSize(foundationRegion.getRegionWidth() * scale, foundationRegion.getRegionHeight() * scale);
			setScale(scale);
		}
		private void sign(boolean isSign) {
			foundationRegion = giftsCloseRegion;
			giftsRegion = giftsRegions[indexes[giftIndex]];
			if(isSign){
				foundationRegion = giftsOpenRegion;
				// giftsRegions holds six closed images followed by their six opened ones, so +6
				// picks the opened image. indexes values stay within 0..5.
				giftsRegion = giftsRegions[indexes[giftIndex] + 6];
			}
		}
		
		/**
		 * Overrides Common.setSign() without calling it, so a gift pays no coins and starts no
		 * one-second timer; addItem's timer resumes exit instead. addActor again targets the
		 * enclosing Receive.
		 */
		public void setSign() {
			XparticleActor effect = XparticleActor.getInstance("qiandaolibao", RankChoose.me.effectAtlas);
			effect.setPosition(getX() + ox * scale/2, getY() + oy * 1.5f);
			GSound.playSound("luckjewel.ogg");
			addActor(effect);// 签到可领的礼包
			setSign(true);
			
		}
		public void setSign(boolean isSign) {
			this.isSign = isSign;
			sign(isSign);
			if(isSign){
				// Items are granted every time this is called with true, so it must run only once
				// per gift: from setSign() at sign-in. The reset in init() passes false.
				addItem(giftIndex);// 收取新物品
			}
		}
		
		/**
		 * Each case grants and flies the gift's items and shows them large; e.g. gift 2 grants
		 * item 3 twice and item 9 once. The follow-up timer waits 4 s for gift 7, 2.5 s for gifts
		 * 0 and 1, and 3 s otherwise, then resumes exit and opens the limited-time gift offer.
		 */
		private void addItem(int giftIndex) {
			switch (giftIndex) {
			case 0:flyItem(7,1,0,30);group(0.5f, 7,1);break;
			case 1:flyItem(2,1,0,-30);group(0.5f, 2,1);break;
			case 2:flyItem(3,2,0,-30);flyItem(9,1,0.1f,30);group(0.5f, 3,2,9,1);break;
			case 3:flyItem(7,1,0,30);flyItem(12,1,0.1f,-30);group(0.5f, 7,1,12,1);break;
			case 4:flyItem(4,2,0,-30);flyItem(1,2,0.1f,30);group(0.5f, 4,2,1,2);break;
			case 5:flyItem(13,1,0.3f,30);flyItem(9,1,0,-30);group(0.5f, 13,1,9,1);break;
			case 6:flyItem(12,2,0,30);flyItem(5,1,0.3f,-30);group(0.5f, 12,2,5,1);break;
			case 7:flyItem(7,2,0,-30);flyItem(8,1,0.1f,30);flyItem(9,2,0.2f,-30);flyItem(12,1,0.3f,30);group7(0.5f);break;
			}
			Timer.Task task = new Timer.Task() {
				public void run() {
					Util.resumeExit();
					// Records when the limited-time gift started and flags it active before it is
					// shown.
					Global.xsGiftTime = Global.getTime();
					Global.isXSGifts = true;
					
					Runnable run = new Runnable() {
						public void run() {
							talk();
							RankChoose.me.mainUI.initXSIcon();
						}
					};
					// The hint overlay and the main-screen icon are set up only once the offer's
					// callback runs.
					MainUI.xsGroup.showXSGift(run);// 显示限时礼物
				}
			};
			if(giftIndex == 7){
				Timer.schedule(task, 4);
			}else if(giftIndex < 2){
				Timer.schedule(task, 2.5f);
			}else{
				Timer.schedule(task, 3.0f);
			}
			
		}
		/**
		 * Builds a top-layer hint overlay with a dim backdrop, a mirrored speech image, text and a
		 * flipped rabbit animation; it stays until the exit handler removes it.
		 */
		private void talk() {
			final Group rabbitTalk = new Group();
			rabbitTalk.setSize(GMain.gameWidth, GMain.gameHeight);
			
			ShapeActor shapeActor = new ShapeActor();
			shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
			shapeActor.setColor(0,0,0, 0.6f);
			
			rabbitTalk.addActor(shapeActor);
			
			TextureActor talkActor = new TextureActor(GAssetsManager.getTextureRegion("teach/38.png"));
			talkActor.setPosition(450,120);
			talkActor.setScaleX(-1);
			rabbitTalk.addActor(talkActor);
			
			String text = "大地图上可以再找\n到购买按钮哦，有倒计\n时的那个就是呢^_^";
			TextActor textActor = new TextActor(GAssetsManager.getBitmapFont("gift.fnt"), text, true);
			textActor.setColor(GTools.getColor(0x68011cff));
			textActor.setPosition(190, 190);
			rabbitTalk.addActor(textActor);
			
			GSimpleAnimation rabbitAnimation = GSimpleAnimation.getInstance(
					"rabbit", "g_1", GAssetsManager.getTextureAtlas("rabbit.pack"));
			rabbitAnimation.flip(true, false);
			rabbitAnimation.setScale(0.5f);
			rabbitAnimation.setPosition(65, 310);
			rabbitTalk.addActor(rabbitAnimation);
			
			// Registers removal of the overlay as the current exit handler.
			Util.addExit(new Runnable() {
				public void run() {
					rabbitTalk.remove();
					System.out.println("Receive.Gifts.talk().new Runnable() {...}.run()");
				}
			});
			
			// Any touch on the full-screen overlay runs the runnable from Util.getExit() and
			// consumes the event.
			rabbitTalk.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					Util.getExit().run();
					System.out.println("Receive.Gifts.talk().new InputListener() {...}.touchDown()");
					return true;
				}
			});
			GStage.addToLayer(GLayer.top, rabbitTalk);
		}
		/**
		 * Grants the items at once through Global.getItem, then plays a small icon flying off the
		 * gift. E.g. with location 30 and random height h, the three moves target x px+30, px+45
		 * and px+52.5 with height h, h/2 and h/4, then the icon is removed.
		 */
		private void flyItem(final int id, int num, float delay, float location) {
			Global.getItem(id, num);
			// Added to the gift's parent, the panel, because a plain Actor cannot hold children.
			final Group bigDojoGroup = getItem(id, num);
			bigDojoGroup.setPosition(getX() - ox * scale/2 - 64, getY() - 75);
			getParent().addActor(bigDojoGroup);
			
			int height = MathUtils.random(80, 110);
			final float px = bigDojoGroup.getX();
			Action flyUpAction = CustomActions.PMove(px + location, height, 0.8f, new Interpolation() {
				public float apply(float a) {
					return a*a;
				}
			});
			Action flyUpAction2 = CustomActions.PMove(px + 1.5f*location, height*0.5f, 0.4f, Interpolation.sine);
			Action flyUpAction3 = CustomActions.PMove(px + 1.75f*location, height*0.25f, 0.2f, Interpolation.sine);
			// The icon is created hidden and shows only after delay, which staggers the items of
			// one gift.
			bigDojoGroup.addAction(Actions.sequence(Actions.delay(delay, Actions.visible(true)), flyUpAction, flyUpAction2, flyUpAction3, Actions.removeActor()));
		}
		
		/**
		 * Builds a 128x150 icon group for item id, adding an x2 badge only when num is 2; it
		 * starts hidden at scale 0.3 and callers reveal it with actions.
		 */
		private Group getItem(int id, int num) {
			Group bigDojoGroup = new Group();
			bigDojoGroup.setSize(128, 150);
			bigDojoGroup.setOrigin(64, 75);
			
			TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj" + id);
			TextureActor bigDojo = new TextureActor(bigDojoRegion);// 数量1
			bigDojoGroup.addActor(bigDojo);
			if(num == 2){
				TextureRegion x2Region = GAssetsManager.getAtlasRegion("ui.pack", "x2");
				TextureActor x2 = new TextureActor(x2Region);// 数量x2
				x2.setPosition(75, 92);
				bigDojoGroup.addActor(x2);
			}
			
			bigDojoGroup.setScale(0.3f);
			bigDojoGroup.setVisible(false);
			
			return bigDojoGroup;
		}
		
		/**
		 * Single large preview at a fixed panel position; the two-item overload places them side
		 * by side at x 131 and 227.
		 */
		private void group(float delay, int id, int num) {
			Group bigDojoGroup = getItem(id, num);
			bigDojoGroup.setPosition(163, 212);
			showItem(delay, bigDojoGroup);
		}
		private void group(float delay, int id, int num,int id2, int num2) {
			Group bigDojoGroup = getItem(id, num);
			bigDojoGroup.setPosition(131, 212);
			Group bigDojoGroup2 = getItem(id2, num2);
			bigDojoGroup2.setPosition(227, 212);
			showItem(delay, bigDojoGroup, bigDojoGroup2);
		}
		/**
		 * Gift 7's four items in a two by two grid.
		 */
		private void group7(float delay) {
			Group bigDojoGroup = getItem(7,2);
			bigDojoGroup.setPosition(131, 160);
			Group bigDojoGroup2 = getItem(8,1);
			bigDojoGroup2.setPosition(227, 160);
			Group bigDojoGroup3 = getItem(9,2);
			bigDojoGroup3.setPosition(131, 287);
			Group bigDojoGroup4 = getItem(12,1);
			bigDojoGroup4.setPosition(227, 287);
			
			showItem(delay, bigDojoGroup,bigDojoGroup2,bigDojoGroup3,bigDojoGroup4);
		}
		/**
		 * Each group appears at delay + i*0.3 s, grows to full size, gets a damped scale toward
		 * 1.3, and is removed after a wait shortened by i*0.3, so all leave together. E.g. two
		 * groups with delay 0.5 both end at 0.5 + 0.5 + 3.4 = 4.4 s.
		 */
		private void showItem(float delay, final Group... group) {
			int length = group.length;
			for (int i = 0; i < length; i++) {
				Action scaleAction = Actions.scaleTo(1, 1, 0.3f);
				Action scaledamp = CustomActions.scaleTo(1.3f, 1.3f, 0.2f, CustomActions.damp1);
				group[i].addAction(Actions.sequence(
						Actions.delay(i * 0.3f + delay, Actions.visible(true)),scaleAction
						, scaledamp
						, Actions.delay((length) * 1.7f- i*0.3f, Actions.removeActor()
						)));
				getParent().addActor(group[i]);
			}
			for (int i = 0; i < group.length; i++) {
				final int ii = i;
				Action endAction = new Action() {
					public boolean act(float delta) {
						XparticleActor showActor = XparticleActor.getInstance("get", RankChoose.me.effectAtlas);
						showActor.setPosition(64, 75);
						group[ii].addActor(showActor);
						GSound.playSound("threestars.ogg");
						return true;
					}
				};
				// Runs in parallel with the sequence above, as separate actions on one actor do: a
				// particle and sound at i*0.5 + 2.2*delay, e.g. 1.1 s and 1.6 s for delay 0.5.
				group[i].addAction(Actions.delay(i * 0.5f + 2.2f*delay, endAction));
			}
		}
		
		/**
		 * Draws the base at the scaled anchor offset, 5 units up, then the gift image at a fixed
		 * offset and natural size, both rotated with the actor.
		 */
		public void drawContent(SpriteBatch batch, float parentAlpha) {
			float x = getX(), y = getY()+5, originX = getOriginX(), originY = getOriginY(), width = getWidth(),
					height = getHeight(), rotation = getRotation();
			
			if(foundationRegion != null)
				batch.draw(foundationRegion, x - ox * scale, y - oy * scale, originX, originY, width, height, 1f, 1f, rotation);
			
			if(giftsRegion != null){
				float reW = giftsRegion.getRegionWidth(), reH = giftsRegion.getRegionHeight();
				batch.draw(giftsRegion, x - 56, y - 87, reW/2, reH/2, reW, reH, 1f, 1f, getRotation());
			}
		}
	}
	// </editor-fold>
	
	@Deprecated
	public static Receive showReceive() {
		// Same as showReceive(null): no callback runs after closing.
		return showReceive( null);
	}
	
	/**
	 * Hides the current screen through Util.getHide() before rebuilding; init() runs on every
	 * call, so each showing reflects the current date.
	 */
	public static Receive showReceive(Runnable runnable) {
		if(receive == null){
			receive = new Receive();
		}
		Util.getHide().run();
		receive.setRunnable(runnable);
		receive.init();
		
		
		return receive;
	}
	
	/**
	 * 初始化资源 
	 * */
	private void initRegion() {
		// Runs once from the constructor; the singleton keeps these regions for every later
		// init().
		commonOpenRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "hdd");
		commonCloseRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "hdd0");
		
		giftsOpenRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "lhdd");
		giftsCloseRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "ldd");
		
		dibanDownRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "diban00000");
		dibanUpRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "diban11111");
		buqRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "buq");
		qiandRegion = GAssetsManager.getAtlasRegion("marketRecive.pack", "qiand");
		
		// Atlas names are numbered from 1, so entry i reads lihe(i+1); the same holds for jiang
		// below.
		for (int i = 0; i < giftsRegions.length; i++) {
			giftsRegions[i] = GAssetsManager.getAtlasRegion("marketRecive.pack", "lihe" + (i + 1));
		}
		for (int i = 0; i < jiangRegions.length; i++) {
			jiangRegions[i] = GAssetsManager.getAtlasRegion("marketRecive.pack", "jiang" + (i + 1));
		}
		
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzijfdjs");
	}
}
