/*
 * Builds the main-menu overlay: life and money counters along the bottom edge, two columns of icon
 * buttons that open popups on the top layer, gift and star icons that appear by rank, and the
 * setup panel. The containers and popups are held in static fields, so the static helpers
 * showScale, recoverScale and showAction can shrink, restore or pop in the whole menu without an
 * instance. A MainUI must therefore be constructed before those helpers run, and each new instance
 * replaces the previous groups. Most button handlers first call addRunnable to register
 * recoverScale and showScale with Util, then play the click sound and open their popup.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Receive;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;
import com.sg.velviRel.gameLogic.net.Ranking;

public class MainUI extends Group {
	/**
	 * Static so the static animation helpers can reach these groups; every constructor call
	 * reassigns them.
	 */
	private static StarCollection starGroup;
	public static GiftUI giftGroup, xsGroup, yfGroup;
	public static LifePop lifeGroup;
	public static MoneyPop moneyGroup;
	private static SetupUI setupUI;
	private String buttonSound = "button.mp3";
	public MarketUI marketUI;

	/**
	 * Each of these holds one menu icon with its caption; the constructor sizes and places them
	 * before init fills them.
	 */
	public static Group shopGroup, signGroup, bullGroup, replyGroup,
			messageGroup, paiHangGroup;
	/**
	 * Field initializers such as this one and redPointRegion run before the constructor body, so
	 * both are ready when init builds the remind dots.
	 */
	private BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");

	public MainUI() {
		// The containers must exist before init runs, because init adds each button and caption
		// into them.
		shopGroup = new Group();
		signGroup = new Group();
		bullGroup = new Group();
		replyGroup = new Group();
		messageGroup = new Group();
		paiHangGroup = new Group();

		// Each origin sits near the group's centre, so the scale actions in showScale,
		// recoverScale and showAction shrink and grow the icon in place rather than from its
		// bottom-left corner.
		shopGroup.setSize(65, 55);
		shopGroup.setOrigin(25, 25);
		shopGroup.setPosition(25, 135);
		signGroup.setSize(64, 53);
		signGroup.setOrigin(32, 26);
		signGroup.setPosition(25, 225);

		paiHangGroup.setSize(64, 80);
		paiHangGroup.setOrigin(32, 40);
		paiHangGroup.setPosition(25, 325);

		// The left column sits at x=25 with y 135, 225 and 325; the right column sits at x=395
		// with y 135 and 225, which leaves 325 and above for the icons that initIcon places.
		bullGroup.setSize(64, 60);
		bullGroup.setOrigin(32, 30);
		bullGroup.setPosition(395, 135);

		messageGroup.setSize(64, 78);
		messageGroup.setOrigin(32, 30);
		messageGroup.setPosition(25, 325);

		replyGroup.setSize(64, 60);
		replyGroup.setOrigin(32, 30);
		replyGroup.setPosition(395, 225);

		init();
	}

	private void init() {
		lifeGroup = new LifePop(true);
		// The tap listener registers the show/hide pair before opening the life shop, so the menu
		// can be shrunk and later restored around the popup.
		lifeGroup.setListener(new Runnable() {
			@Override
			public void run() {
				addRunnable();
				GSound.playSound(buttonSound);
				showLifeShop();
			}
		});
		lifeGroup.setPosition(15, 14);
		addActor(lifeGroup);

		moneyGroup = new MoneyPop(true);
		moneyGroup.setPosition(380, 14);
		moneyGroup.setListener(new Runnable() {
			@Override
			public void run() {
				addRunnable();
				GSound.playSound(buttonSound);
				showMoneyShop();
			}
		});
		addActor(moneyGroup);

		TextureRegion tr = GAssetsManager.getAtlasRegion("mainui.pack",
				"mainbtn012");
		ScaleButton shopButton = new ScaleButton();
		shopButton.setSize(54, 54);
		shopButton.addActor(new TextureActor(tr), 0, 0);
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "49");
		TextureActor shop = new TextureActor(tr);
		// Returning true from touchDown claims the touch, so libGDX sends the rest of that
		// pointer's events to this listener; every button below does the same.
		shopButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				addRunnable();
				GSound.playSound(buttonSound);
				showItemShop();
				return true;
			};
		});
		shopButton.setPosition(2, 0);
		shopGroup.addActor(shopButton);
		// The caption sits 65 units above the button in the same group, so the two scale and hide
		// together.
		shop.setPosition(0, 65);
		shopGroup.addActor(shop);
		this.addActor(shopGroup);

		// These gift groups are built here but not added; initIcon and initXSIcon attach them
		// later, once the player qualifies.
		giftGroup = new GiftUI();
		xsGroup = new GiftUI("xs4Time");

		yfGroup = new GiftUI();
		yfGroup.setPosition(395, 325);
		starGroup = new StarCollection();
		starGroup.setPosition(25, 420);

		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn021");
		luckButton = new ScaleButton();
		luckButton.setSize(50, 60);
		luckButton.addActor(new TextureActor(tr), 0, 0);
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainqiandao");
		TextureActor luckActor = new TextureActor(tr);

		// red dot stays visible until the player has registered
		final Group dotRed = remindPoint(!Global.isRegister, 1);
		// An action whose act always returns false never finishes, so it stays attached and
		// re-syncs the dot's visibility every frame instead of only at construction.
		dotRed.addAction(new Action() {
			public boolean act(float delta) {
				dotRed.setVisible(!Global.isRegister);
				return false;
			}
		});
		luckButton.addActor(dotRed, 35, 0);

		luckButton.addListener(new InputListener() { // 签到
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				addRunnable();
				GSound.playSound(buttonSound);
				GStage.addToLayer(GLayer.top, Receive.showReceive(null));
				return true;
			};
		});
		luckButton.setPosition(0, 0);
		signGroup.addActor(luckButton);
		luckActor.setPosition(1, 65);
		signGroup.addActor(luckActor);
		this.addActor(signGroup);

		// 公告按钮及上方文字
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn022");
		ScaleButton bullButton = new ScaleButton();
		bullButton.setSize(50, 60);
		bullButton.addActor(new TextureActor(tr), 0, 0);
		// This dot is created visible and has no updating action, so it always shows the number 3.
		bullButton.addActor(remindPoint(true, 3), 35, 0);
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn023");
		final TextureActor bullActor = new TextureActor(tr);
		bullButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				addRunnable();
				GSound.playSound(buttonSound);
				// The runnable handed to showBulletin makes bullGroup visible again and scales it
				// back to 1 over 0.3 seconds when the bulletin invokes it.
				final Bulletin bulletin = Bulletin.showBulletin(new Runnable() {
					public void run() {
						bullGroup.addAction(Actions.sequence(Actions.show(),
								Actions.scaleTo(1f, 1f, 0.3f)));
					}
				});
				GStage.addToLayer(GLayer.top, bulletin);
				return true;
			};
		});
		bullButton.setPosition(0, 0);
		bullGroup.addActor(bullButton);
		bullActor.setPosition(1, 65);
		bullGroup.addActor(bullActor);
		this.addActor(bullGroup);

		// 客服按钮及上方文字
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn020");
		ScaleButton replyButton = new ScaleButton();
		replyButton.setSize(50, 60);
		replyButton.addActor(new TextureActor(tr), 0, 0);
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainkefu");
		TextureActor replyActor = new TextureActor(tr);
		replyButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				addRunnable();
				GSound.playSound(buttonSound);
				About.show();
				return true;
			};
		});
		replyButton.setPosition(0, 0);
		replyGroup.addActor(replyButton);
		replyActor.setPosition(1, 65);
		replyGroup.addActor(replyActor);
		addActor(replyGroup);

		// 消息按钮及上方文字
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn013");
		ScaleButton messageButton = new ScaleButton();
		messageButton.setSize(50, 58);
		messageButton.addActor(new TextureActor(tr), 0, 0);
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "ems");
		final TextureActor collectActor = new TextureActor(tr);
		// Unlike the other buttons, this handler skips addRunnable and opens nothing; it only
		// plays the click sound.
		messageButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound(buttonSound);
				return true;
			};
		});
		// The layout is reversed here: the button is offset 45 below the group origin and the
		// caption sits at y=10, instead of the caption-above layout the other icons use.
		messageButton.setPosition(0, -45);
		messageGroup.addActor(messageButton);
		collectActor.setPosition(-5, 10);
		messageGroup.addActor(collectActor);

		// 排行榜及上方文字
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn016");
		ScaleButton paiHangButton = new ScaleButton();
		paiHangButton.setSize(50, 58);
		paiHangButton.addActor(new TextureActor(tr), 0, 0);
		tr = GAssetsManager.getAtlasRegion("mainui.pack", "shaokao");
		TextureActor paiHangActor = new TextureActor(tr);
		paiHangButton.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				addRunnable();
				GStage.addToLayer(GLayer.top, Ranking.show());
				GSound.playSound(buttonSound);
				return true;
			};
		});
		paiHangButton.setPosition(0, 0);
		paiHangGroup.addActor(paiHangButton);
		paiHangActor.setPosition(-2, 65);
		paiHangGroup.addActor(paiHangActor);
		addActor(paiHangGroup);

		// Added last in init, so it draws above every child that init adds.
		setupUI = new SetupUI();
		addActor(setupUI);
	}

	/**
	 * Rank thresholds rise one after another: myRank 1 shows yfGroup unless isYiFen, 2 adds
	 * giftGroup, and 10 adds starGroup. For example, myRank 5 with isYiFen false shows yf and gift
	 * but not star. The isAscendantOf checks stop a repeat call from re-adding a group or
	 * restarting its countdown.
	 */
	public void initIcon() {
		if ((Global.myRank > 0 && !Global.isYiFen)
				&& !isAscendantOf(yfGroup)) {
			yfGroup.clearActions();
			yfGroup.showYFCount();
			yfGroup.setPosition(395, 325);
			addActor(yfGroup);
		}
		if (Global.myRank > 1 && !isAscendantOf(giftGroup)) {
			giftGroup.clearActions();
			giftGroup.showCountDown();
			// updateSite overwrites this position at the end of initIcon.
			giftGroup.setPosition(395, 325);
			addActor(giftGroup);
		}
		if (Global.myRank > 9 && !isAscendantOf(starGroup)) {
			starGroup.clearActions();
			addActor(starGroup);
		}
		initXSIcon();
		updateSite();
	}

	/**
	 * Like initIcon, it attaches xsGroup only once, and only while Global.isXSGifts is set; its y
	 * of 420 is replaced by updateSite straight afterwards.
	 */
	public void initXSIcon() {
		if (Global.isXSGifts && !isAscendantOf(xsGroup)) {
			xsGroup.clearActions();
			xsGroup.showXSCount();
			xsGroup.setPosition(395, 420);
			addActor(xsGroup);
		}
		updateSite();
	}

	/**
	 * Moves the gift and xs icons up one slot while the yf icon still holds (395, 325). With
	 * isYiFen false, gift goes to 420 and xs to 510; with it true, gift drops to 325 and xs to
	 * 420. It only sets positions and never adds or removes groups.
	 */
	public void updateSite() {
		System.err
				.println("MainUI.updateSite().Global.isYf===="
						+ Global.isYiFen);
		if (!Global.isYiFen) {
			giftGroup.setPosition(395, 420);
			xsGroup.setPosition(395, 510);
		} else {
			giftGroup.setPosition(395, 325);
			xsGroup.setPosition(395, 420);

		}
	}

	private TextureRegion redPointRegion = GAssetsManager
			.getAtlasRegion("mainui.pack", "mainbtn017");

	/**
	 * Builds a 30x30 badge from the red-dot texture with index drawn as white centred text at
	 * (5,1). isVisible sets only the starting visibility; callers must keep it updated, as the
	 * registration dot does with its per-frame action.
	 */
	public Group remindPoint(boolean isVisible, int index) {
		Group remindGroup = new Group();
		remindGroup.setSize(30, 30);

		remindGroup.setVisible(isVisible);

		TextureActor redPoint = new TextureActor(redPointRegion);
		redPoint.setPosition(0, 0);
		remindGroup.addActor(redPoint);
		TextActor remindNum = new TextActor(font, index + "",
				false, BitmapFont.HAlignment.CENTER);
		remindNum.setSize(24, 24);
		remindNum.setOriginX(12);
		remindNum.setColor(1, 1, 1, 1);
		remindNum.setPosition(5, 1);
		remindGroup.addActor(remindNum);
		return remindGroup;
	}

	/**
	 * Formats milliseconds as mm:ss, truncating partial seconds, and never wraps minutes into
	 * hours. For example, 65000 gives temp 65, min 1, sec 5, so "01:05", and 3725000 gives
	 * "62:05". An int argument resolves to the long overload, since long is the more specific
	 * widening target.
	 */
	public static String formatTime(float millis) {
		int temp = (int) (millis / 1000);
		int min = temp / 60;
		int sec = temp % 60;
		return (min < 10 ? "0" : "")
				+ min
				+ ":"
				+ (sec < 10 ? "0" : "")
				+ sec;
	}

	/**
	 * Formats as hh:mm:ss: 3725000 gives temp 3725, hour 1, remainder 125, min 2, sec 5, so
	 * "01:02:05". Hours are not capped at 24, so 100 hours or more prints three hour digits.
	 */
	public static String formatTime(long millis) {
		int temp = (int) (millis / 1000);
		int hour = temp / 3600;
		temp = temp % 3600;
		int min = temp / 60;
		int sec = temp % 60;
		return (hour < 10 ? "0" : "")
				+ hour
				+ ":"
				+ (min < 10 ? "0" : "")
				+ min
				+ ":"
				+ (sec < 10 ? "0" : "")
				+ sec;
	}

	/**
	 * show(true) is called on the instance before it is placed on the top layer.
	 */
	private void showLifeShop() {
		LessLife lessLife = LessLife.getInstance();
		lessLife.show(true);
		GStage.addToLayer(GLayer.top, lessLife);
	}

	private void showMoneyShop() {
		// The market is not opened directly: MarketUI.show(2) runs inside the runnable given to
		// sevenGift, so it appears only when DiscountGift invokes that callback. showItemShop
		// takes the same path with tab index 0.
		DiscountGift.show().sevenGift(new Runnable() {
			public void run() {
				GStage.addToLayer(GLayer.top,
						MarketUI.show(2));
			}
		});

	}

	private void showItemShop() {

		DiscountGift.show().sevenGift(new Runnable() {
			public void run() {
				GStage.addToLayer(GLayer.top,
						MarketUI.show(0));
			}
		});

	}

	/**
	 * Places the "xxzi" particle effect from the effect.pack atlas at (x, y) and returns it; the
	 * caller must add it to a stage.
	 */
	public static Actor smallBox(boolean isFirstLottery,
			int x, int y) {
		final XparticleActor lightActor = XparticleActor
				.getInstance("xxzi", GAssetsManager
						.getTextureAtlas("effect.pack"));
		lightActor.setPosition(x, y);
		return lightActor;
	}

	/**
	 * The caller supplies the flag here. With true, runnable runs at once (if non-null) and the
	 * method returns true; with false, the FirstLottery popup goes on the top layer with the
	 * runnable and the method returns false.
	 */
	@Deprecated
	public static boolean isFirstLottery(
			boolean isFirstLottery, Runnable runnable) {
		if (isFirstLottery) {
			if (runnable != null)
				runnable.run();
			return true;
		} else {
			GStage.addToLayer(GLayer.top,
					FirstLottery.show(runnable));
			return false;
		}
	}

	/**
	 * Reads Global.firstLottery instead of a parameter. The result tells the caller whether
	 * runnable has already run (true) or was handed to the FirstLottery popup (false).
	 */
	public static boolean isFirstLottery(Runnable runnable) {
		if (Global.firstLottery) {
			if (runnable != null)
				runnable.run();
			return true;
		} else {
			GStage.addToLayer(GLayer.top,
					FirstLottery.show(runnable));
			return false;
		}
	}

	/**
	 * Clears Util's show/hide registrations first, then registers recoverScale as the first
	 * runnable and showScale as the second.
	 */
	public static void addRunnable() {
		Util.clearShowAndHide();
		Util.addShowAndHide(new Runnable() {
			public void run() {
				recoverScale();
			}
		}, new Runnable() {
			public void run() {
				showScale();
			}
		});
	}

	/**
	 * Shrinks every menu group to half size over 0.1 seconds, then hides it. Only moneyGroup and
	 * lifeGroup are cleared first, which removes any pending sequence, including the trailing
	 * Util.autoScale from recoverScale or showAction; the other groups' new sequences run
	 * alongside whatever they still hold.
	 */
	public static void showScale(){
		moneyGroup.clearActions();
		lifeGroup.clearActions();
		setupUI.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		shopGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		lifeGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		// Groups that initIcon has not attached yet do not act, so these actions stay queued;
		// initIcon calls clearActions before attaching, so a newly shown icon does not start
		// shrunk or hidden.
		giftGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		xsGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		yfGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		starGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));

		signGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		bullGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		replyGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		messageGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));
		paiHangGroup.addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.1f),Actions.visible(false)));


	}

	/**
	 * Reverses showScale: each group becomes visible, then grows back to full size over 0.2
	 * seconds, and the life and money counters go on to Util.autoScale afterwards.
	 */
	public static void recoverScale(){
		moneyGroup.clearActions();
		lifeGroup.clearActions();
		setupUI.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f)));
		shopGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		lifeGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f),Util.autoScale()));
		moneyGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f),Util.autoScale()));
		giftGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		xsGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		// The visibility flag is read when this line runs, not when the action fires, so yfGroup
		// stays hidden if isYiFen is already set at that moment.
		yfGroup.addAction(Actions.sequence(Actions.visible(true && !Global.isYiFen),Actions.scaleTo(1f, 1f, 0.2f)));
		starGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));

		signGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		bullGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		replyGroup.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f)));
		messageGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		paiHangGroup.addAction(Actions.sequence(Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
	}
	/**
	 * Entrance animation: each group is hidden, snapped to 0.1 scale in 0.01 seconds, shown, then
	 * grown to full size over 0.2 seconds. lifeGroup and moneyGroup are cleared just before their
	 * own sequences, so they carry only this one.
	 */
	public static void showAction() {

		setupUI.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f)));
		shopGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		moneyGroup.clearActions();
		lifeGroup.clearActions();
		lifeGroup.addAction(Actions.sequence(Actions.visible(false) ,Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f),Util.autoScale()));
		moneyGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f),Util.autoScale()));
		giftGroup.addAction(Actions.sequence(Actions.visible(false) ,Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f)));
		xsGroup.addAction(Actions.sequence(Actions.visible(false) ,Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f)));
		yfGroup.addAction(Actions.sequence(Actions.visible(false) ,Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true && !Global.isYiFen), Actions.scaleTo(1f, 1f, 0.2f)));
		starGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true), Actions.scaleTo(1f, 1f, 0.2f)));
		signGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		bullGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		replyGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		messageGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
		paiHangGroup.addAction(Actions.sequence(Actions.visible(false),Actions.scaleTo(0.1f, 0.1f, 0.01f),Actions.visible(true),Actions.scaleTo(1f, 1f, 0.2f)));
	}

	public boolean remove(){
		return super.remove();
	}

	/**
	 * A damped scale toward (1.06, 0.83) over 0.8 seconds, after which repeat(-1) loops the linear
	 * scaleTo without end. The sequence therefore never finishes and stays on the button until its
	 * actions are cleared.
	 */
	public static void downActions(Actor button){
		button.addAction(Actions.sequence(CustomActions.scaleTo(1.06f, 0.83f, 0.8f,
				CustomActions.damp4),
				Actions.repeat(-1, CustomActions.scaleTo(0.927f, 0.873f, 1f,CustomActions.linear))));

	}

	/**
	 * Same shape as downActions, with targets (1.08, 0.92) and then a looped (1.06, 0.94); calling
	 * it again without clearActions stacks a second endless sequence on the button.
	 */
	public static void upActions(Actor button){
		button.addAction(Actions.sequence(CustomActions.scaleTo(1.08f, 0.92f, 1f,
				CustomActions.damp4),
				Actions.repeat(-1, CustomActions.scaleTo(1.06f, 0.94f, 1f,
						CustomActions.linear))));

	}
	/**
	 * Assigned in init, the only place that uses it.
	 */
	private ScaleButton luckButton;

}
