/*
 * Builds and animates a modal shop panel as a single reused Group. show() creates the one instance
 * on first use, runs Util's hide callback and calls init(), which rebuilds every child from
 * scratch. A three-page strip slides inside a clipped window: two pages of item slots and one page
 * of six gold packs. Pan, fling and the two tabs set selectIndex, and the page is shown at x =
 * -selectIndex*480 with a matching dot. Purchase callbacks only set flags, and per-frame polling
 * actions turn those flags into a coin flight or an enlarged item popup. closeMarket slides the
 * panel away, runs Util's show callback and removes it.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.particle.GParticleSystem;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GClipGroup;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * 商店界面
 */
public class MarketUI extends Group {
	/**
	 * The single instance created by show(); init and downGroup both go through it, so init only
	 * works once show has assigned it.
	 */
	private static MarketUI shop;
	private MoneyPop moneyGroup;
	/**
	 * The sliding panel that holds everything except the dim layer; it survives between shows and
	 * is emptied at the start of init.
	 */
	private Group group = new Group();
	private Group allGroup;
	/**
	 * Page counts for the strip: allNum = 0 + 2 + 1 = 3, and the gold page sits at x = (2 + 0) *
	 * 480 = 960. The clamp of 2 in fling and the index 2 used by update and the second tab both
	 * mean this last page.
	 */
	private int giftNum = 0, itemNum = 2, goldNum = 1;
	private GNumSprite numSprite;
	/**
	 * 滑动点阵图
	 */
	private int dianX = 200;
	/**
	 * Page dots are placed at dianX + i * 26, so the dot for page 2 is at x 252.
	 */
	private int dianY = 600;
	private TextureActor imgPoint;
	/**
	 * Ranges over 0..2; page n is shown by moving allGroup to x = -n * 480.
	 */
	private int selectIndex = 0;// 当前所在第几个
	private int allNum;
	/**
	 * Filled by goldGroup and read by show() to play each pack's scale-in.
	 */
	private Array<Group> moneyButtons = new Array<Group>(6);
	/**
	 * Set by a successful gold purchase and consumed by the polling action in moneyGroup.
	 */
	private boolean isGoldBought;
	/**
	 * 控制停止滑动结束后操作时间
	 */
	private boolean isPan = false;
	private Group group2, group3;
	private ShapeActor shapeActor;
	/**
	 * Slot i shows item ID_PROP[i]. Slots 0-5 hold ids 1-6 on page 1, and slots 6-11 hold ids 7,
	 * 8, 9, 12, 13 and 14 on page 0.
	 */
	private final int ID_PROP[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13, 14 };
	/**
	 * Flight time in seconds for each of the six coin icons in flyMoneyEffect.
	 */
	private final float moveSpeed[] = { 0.4f, 0.3f, 0.2f, 0.4f, 0.7f, 0.3f };
	/**
	 * price[i] is the number drawn on gold pack i and addMoney[i] is the amount granted. For
	 * example, pack 2 shows 8 and adds 90.
	 */
	private final int price[] = { 2, 4, 8, 10, 15, 20 };
	private final int addMoney[] = { 20, 40, 90, 115, 180, 250 };
	/**
	 * Per-slot data for showBigDojo. Slot 9 shows region "dj12" with a count of 3.
	 */
	private final int dojoId[] = { 7, 7, 7, 7, 7, 7, 7, 8, 9, 12, 13, 14 };
	private final int indexNum[] = { 1, 1, 1, 1, 1, 1, 3, 3, 1, 3, 1, 1 };
	/**
	 * 字体
	 */
	private BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");
	private TextureRegion bgRegion = GAssetsManager
			.getTextureRegion("shandianba.png");
	private TextureRegion titleRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "chaojishangcheng");
	private TextureRegion jiageBG = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "jiage");
	private TextureRegion jiageBG1 = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "jiage1");
	private TextureRegion giftBG = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "xciphone");
	private TextureRegion xianRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "xian");
	private TextureRegion jinbiRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "jinbi");
	private TextureRegion itemx3Region = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "itemx3");
	private TextureRegion shanchuRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "shanchu");
	private TextureRegion rmbFlagRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "rmb");
	/**
	 * 价格数字
	 */
	private TextureRegion jiageNumRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "jiaqian");
	private TextureRegion boardRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "duihuakuang");
	/**
	 * 标题选中按钮
	 */
	private TextureRegion biaoti2Region = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "biaoti2");
	private TextureRegion biaoti3Region = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "biaoti3");
	private TextureRegion itemlockedRegion = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "itemlocked");
	private TextureRegion fenlanBG = GAssetsManager.getAtlasRegion(
			"marketRecive.pack", "fenlan");
	private TextureRegion closeRegion = GAssetsManager.getAtlasRegion(
			"ui.pack", "29");
	private TextureRegion dotUp = GAssetsManager.getAtlasRegion("ui.pack",
			"dian1");
	private TextureRegion dotDown = GAssetsManager.getAtlasRegion("ui.pack",
			"dian2");
	private TextureRegion goldIconRegion = GAssetsManager.getAtlasRegion(
			"ui.pack", "33");
	private TextureRegion chaRegion = GAssetsManager.getAtlasRegion("ui.pack",
			"xxxx");
	private TextureRegion numberRegion = GAssetsManager.getAtlasRegion(
			"ui.pack", "shuzi8");
	private TextureRegion lingquRegion = GAssetsManager.getAtlasRegion(
			"ui.pack", "lingqu1");
	/**
	 * Scratch region shared by every Item: initRefresh writes it and initAddActor reads it.
	 */
	private TextureRegion kuangzi;

	/**
	 * 进入界面，加载东西
	 */
	public void init(int index) {
		setSize(GMain.gameWidth, GMain.gameHeight);
		// Removes all children of the previous show, including any polling actors and popups still
		// attached.
		clear();
		shapeActor = new ShapeActor();
		shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
		shapeActor.setColor(0, 0, 0, 0.6f);
		addActor(shapeActor);

		group.clear();
		// Starts the panel 650 below the screen. It moves to y 90 in 0.2 s, then settles at 120
		// over 0.4 s with a damped ease.
		group.setPosition(0, -650);
		addActor(group);
		Action action1 = CustomActions.goTo(0, 90, 0.2f);
		Action action2 = CustomActions.goTo(0, 120, 0.4f, CustomActions.damp2);
		group.addAction(Actions.sequence(action1, action2));
		// Registers closeMarket as the exit action, so leaving through Util closes the shop the
		// same way the close button does.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				closeMarket();
			}
		});

		// 背景
		TextureActor bg = new TextureActor(bgRegion);
		bg.setPosition(0, 0);
		group.addActor(bg);

		// 标题
		TextureActor shangdianActor = new TextureActor(titleRegion);
		shangdianActor.setPosition(152.5f, 0);
		group.addActor(shangdianActor);

		// 关闭按钮
		ScaleButton close = new ScaleButton();
		close.addActor(new TextureActor(closeRegion));
		close.setSize(closeRegion.getRegionWidth(), closeRegion
				.getRegionHeight());
		close.setPosition(422, 29);
		group.addActor(close);
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				closeMarket();
				return true;
			}
		});

		// 中间大背景
		Group giftBGGroup = new Group();
		giftBGGroup.setSize(398, 120);
		giftBGGroup.setPosition(45, 130);
		group.addActor(giftBGGroup);

		TextureActor giftBGActor = new TextureActor(giftBG);
		giftBGActor.setPosition(0, 0);
		giftBGGroup.addActor(giftBGActor);

		TextureActor lingquActor = new TextureActor(lingquRegion);
		lingquActor.setPosition(290, 53);
		lingquActor.setOrigin(lingquActor.getWidth() / 2,
				lingquActor.getHeight() / 2);
		lingquActor.addAction(Actions.repeat(-1, Actions.sequence(Actions
				.scaleTo(0.95f, 0.95f, 0.65f), Actions.scaleTo(1f, 1f, 0.65f))));
		giftBGGroup.addActor(lingquActor);
		// Tapping the banner plays a sound on press and opens ConfigUI.gifts29 on release. Unlike
		// the shop slots, it does not check isPan.
		giftBGGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				ConfigUI.gifts29();
			}
		});

		// 线
		TextureActor xianActor = new TextureActor(xianRegion);
		xianActor.setPosition(50, 316);
		group.addActor(xianActor);

		allNum = giftNum + itemNum + goldNum;
		allGroup = new Group() {
			@Override
			public void draw(SpriteBatch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		allGroup.clear();
		// One 480-wide page per dot, so the strip is 3 * 480 = 1440 wide.
		allGroup.size(allNum * 480, 250);
		allGroup.setPosition(0, 0);
		group.addActor(allGroup);

		// 金币界面
		Group goldGroup = goldGroup();
		goldGroup.setPosition((itemNum + giftNum) * 480, 0);
		allGroup.addActor(goldGroup);

		// 滑动裁剪区域
		GClipGroup gClipGroup = new GClipGroup() {
			@Override
			public void draw(SpriteBatch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			};
		};
		gClipGroup.setSize(480, 250);
		gClipGroup.setPosition(0, 336);
		gClipGroup.setClipArea(30, 0, 420, 250);
		// scene2d's addActor first detaches an actor from its old parent, so allGroup ends up only
		// inside the clip group, 336 above the panel's origin.
		gClipGroup.addActor(allGroup);
		group.addActor(gClipGroup);
		gClipGroup.addListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// The strip follows the finger only while the touch is inside the visible clip
				// band (x 30..450). It is not clamped here; touchUp snaps it back to a page.
				if (x > 30 && x < 450) {
					float offsetX = allGroup.getX() + deltaX;
					allGroup.setX(offsetX);
				}
				isPan = true;
			}

			@Override
			public void fling(InputEvent event, float velocityX, float velocityY,
					int button) {
				// A positive x velocity (a swipe to the right) goes back one page and a swipe to
				// the left goes forward. The result is clamped to 0..2 and the highlighted dot
				// moves at once.
				if (velocityX > 0) {
					selectIndex = Math.max(0, --selectIndex);
					imgPoint.setPosition(dianX + selectIndex * 26, dianY);
				} else {
					selectIndex = Math.min(++selectIndex, 2);
					imgPoint.setPosition(dianX + selectIndex * 26, dianY);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				isPan = false;
				// Snaps over 0.2 s to the page for the current selectIndex, including the one set
				// by fling, then enlarges the tab that matches it.
				allGroup.addAction(Actions.moveTo(-(selectIndex * 480), allGroup
						.getY(), 0.2f));
				switch (selectIndex) {
				case 2:
					buttonChange(0.9f, 1f);
					break;
				default:
					buttonChange(1f, 0.9f);
					break;
				}
			}
		});

		group2 = getButton(biaoti2Region);
		group2.setPosition(123, 260);
		group.addActor(group2);
		group2.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				buttonChange(1f, 0.9f);
				selectIndex = 0;
				// selectIndex is 0 here, so the strip jumps without animation to x 0, the slots
				// for items 7-14.
				allGroup.setPosition(selectIndex, allGroup.getY());
				imgPoint.setPosition(dianX, dianY);
			}
		});

		group3 = getButton(biaoti3Region);
		group3.setPosition(257, 260);
		group.addActor(group3);
		group3.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				buttonChange(0.9f, 1f);
				selectIndex = 2;
				// Jumps straight to x = 2 * -480 = -960, the gold page.
				allGroup.setPosition(selectIndex * -480, allGroup.getY());
				imgPoint.setPosition(dianX + selectIndex * 26, dianY);
			}
		});

		// 滑动点阵图
		for (int i = 0; i < allNum; i++) {
			TextureActor dianKong = new TextureActor(dotDown);
			dianKong.setPosition(dianX + i * 26, dianY);
			group.addActor(dianKong);
		}
		imgPoint = new TextureActor(dotUp);
		imgPoint.setPosition(dianX, dianY);
		group.addActor(imgPoint);

		// Needs allGroup and imgPoint to exist already: index 0 opens page 0, and any other value
		// opens the gold page.
		update(index);
		// Both item pages are in one 960-wide group at x 0, in front of the gold page at 960.
		Group itemGroup = itemGroup(2);
		itemGroup.setPosition(0, 0);
		allGroup.addActor(itemGroup);
		moneyGroup = new MoneyPop(false);
		moneyGroup.setPosition(380, -86);
		group.addActor(moneyGroup);

		// The promo banner is placed below the slots, at (20, 590) in panel coordinates.
		group.addActor(shop.downGroup(20, 590));
	}

	/**
	 * 购买公告板
	 */
	public Group downGroup(int x, int y) {
		// Uses the first entry of RankChoose.animalAnimations both as the atlas file name (plus
		// ".pack") and as the animation name.
		String roleName = RankChoose.animalAnimations[0];
		TextureAtlas roleAtlas = GAssetsManager
				.getTextureAtlas(roleName + ".pack");
		Group downGroup = new Group();
		downGroup.setSize(480, 240);
		downGroup.setPosition(x, y);

		Image board = new Image(boardRegion);
		board.setPosition(0, 60);
		downGroup.addActor(board);

		TextActor jieshao = new TextActor(font, "店内商品大减价促销中！", false,
				BitmapFont.HAlignment.CENTER);
		jieshao.size(340, 87);
		jieshao.setColor(0, 0, 0, 1);
		jieshao.setScale(0.8f);
		jieshao.setPosition(150, 96);
		downGroup.addActor(jieshao);

		GSimpleAnimation animal = new GSimpleAnimation();
		animal.setAtlas(roleAtlas);
		animal.changeAnimation(roleName, "g_0", (byte) 2, false);
		animal.setPosition(370, 70);
		animal.setScale(0.66f);
		downGroup.addActor(animal);
		return downGroup;
	}

	/**
	 * Scales the two tabs about the centers set in getButton. The selected tab gets 1 and the
	 * other gets 0.9.
	 */
	public void buttonChange(float button2, float button3) {
		group2.setScale(button2);
		group3.setScale(button3);
	}

	private Group itemGroup(int num) {
		Group itemGroup = new Group();
		itemGroup.size(num * 480, 250);
		for (int i = 0; i < 6; i++) {
			Item item = new Item(ID_PROP[i], 59, i);
			// Slots 0-5 go onto the second page at x 530 + column * 136. Slot 4 lands at (666,
			// 126).
			item.setPosition(i % 3 * 136 + 530, i / 3 * 126);
			itemGroup.addActor(item);
		}

		for (int i = 6; i < 12; i++) {
			Item item = new Item(ID_PROP[i], 59, i);
			// Slots 6-11 go onto the first page, with rows counted from slot 6. Slot 10 lands at
			// (186, 126).
			item.setPosition(i % 3 * 136 + 50, (i / 3 - 2) * 126);
			itemGroup.addActor(item);
		}
		return itemGroup;
	}

	private Group goldGroup() {
		// init runs on every show, so the list is cleared to keep show() from animating buttons of
		// an earlier build.
		moneyButtons.clear();
		Group goldGroup = new Group();
		goldGroup.size(480, 250);
		for (int i = 0; i < 6; i++) {
			Group moneyButtonGroup = moneyGroup(i, i);
			moneyButtonGroup.setPosition(i % 3 * 136 + 50, i / 3 * 126);
			goldGroup.addActor(moneyButtonGroup);
			moneyButtons.add(moneyButtonGroup);
		}
		return goldGroup;
	}

	/**
	 * x and y are panel coordinates of the tapped pack. Six icons fly from there to (398, -61),
	 * next to the MoneyPop at (380, -86).
	 */
	private void flyMoneyEffect(final int x, final int y, final int money) {
		final Group flyMoneys = new Group();
		System.out.println("MarketUI.flyMoneyEffect()" + money);
		for (int i = 0; i < 6; i++) {
			TextureActor clickicon = new TextureActor(goldIconRegion);
			clickicon.setPosition(x, y);
			clickicon.setOrigin(28, 29);
			Action action0 = Actions.alpha(0);
			MoveToAction action1 = Actions.moveTo(398, -61, moveSpeed[i]);
			Action action3 = Actions.alpha(0);
			Action action5 = Actions.alpha(1, 0.4f);
			// Inside the parallel, the instant alpha(0) runs first, so the 0.4 s fade starts from
			// transparent while the icon moves. The icon is then hidden again.
			Action action4 = Actions.sequence(Actions.parallel(action0, action1,
					action5), action3);
			// Only the last icon carries the finishing step: remove the icon group, refresh the
			// money display over 0.4 s and apply the amount through Global.changeMoney.
			if (i == 5) {
				System.out.println("飞钱动画金钱");
				clickicon.addAction(Actions.sequence(action4, new Action() {
					@Override
					public boolean act(float delta) {
						flyMoneys.remove();
						MainUI.isFirstLottery(null);
						moneyGroup.setMoney(money, 0.4f);
						Global.changeMoney(money);
						return true;
					}
				}));
			} else
				clickicon.addAction(action4);
			flyMoneys.addActor(clickicon);
		}
		GSound.playSound("buy.ogg");
		group.addActor(flyMoneys);
	}

	/**
	 * goldGroup passes i for both parameters. freeID is the GMessage id and the source of the coin
	 * start point, and index selects the texture, price and reward.
	 */
	private Group moneyGroup(final int freeID, final int index) {
		final int messageIndex = freeID;
		Group money = new Group();
		money.size(112, 112);
		money.setOrigin(56, 56);
		TextureActor goldActor = new TextureActor(GAssetsManager.getAtlasRegion(
				"marketRecive.pack", "coin" + (index + 1)));
		money.addActor(goldActor);

		TextureActor jiageActor = new TextureActor(jiageBG1);
		jiageActor.setPosition(27, 68);
		money.addActor(jiageActor);

		TextureActor rmbActor = new TextureActor(rmbFlagRegion);
		rmbActor.setPosition(38, 76);
		money.addActor(rmbActor);

		GNumSprite moneyPrice = new GNumSprite(jiageNumRegion, 0, 0);
		moneyPrice.setNum(price[index]);
		moneyPrice.setPosition(62, 79);
		money.addActor(moneyPrice);

		money.addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// A release that ends a drag over the strip does not start a purchase.
				if (!isPan) {
					GMessage.send(messageIndex, new GMessage.NoticeInterface() {
						public void sendSuccess() {
							GSound.playSound("buy.ogg");
							// The callback only raises the flag and saves. The coin flight and the
							// money change come later, from the poller below, through
							// flyMoneyEffect.
							isGoldBought = true;
							Global.saveWrite();
						}
						public void sendFail() {
						}
						public void sendCancel() {
						}
					});

					// 等待购买成功后播放飞金币动画
					Actor moneyActor = new Actor();
					addActor(moneyActor);
					// This polls every frame until sendSuccess sets isGoldBought, then flies the coins
					// and finishes. If the purchase fails or is cancelled, it keeps polling until
					// init clears this group's children. isGoldBought is one field shared by all six gold
					// buttons.
					moneyActor.addAction(new Action() {
						public boolean act(float delta) {
							if (isGoldBought) {
								isGoldBought = false;
								// Pack 4 starts its coins at (1 * 136 + 76, 1 * 126 + 346) = (212,
								// 472), inside the pack's tile on the clipped strip.
								flyMoneyEffect(freeID % 3 * 136 + 76, freeID
										/ 3 * 126 + 346, addMoney[index]);
								return true;
							}
							return false;
						}
					});
				}
			}
		});

		return money;
	}

	/**
	 * 初始窗口位置
	 */
	private void update(int index) {
		if (index == 0) {
			buttonChange(1f, 0.9f);
			selectIndex = 0;
		} else {
			buttonChange(0.9f, 1f);
			selectIndex = 2;
		}
		allGroup.setPosition(selectIndex * -480, allGroup.getY());
		imgPoint.setPosition(dianX + selectIndex * 26, dianY);
	}

	/**
	 * Pops up an enlarged picture of the item bought in slot index, with a count, a particle burst
	 * and a delayed knock sound. The popup then removes itself.
	 */
	private void showBigDojo(int index) {
		Group bigDojoGroup = new Group();
		bigDojoGroup.setSize(150, 150);
		bigDojoGroup.setOrigin(75, 75);
		bigDojoGroup.setVisible(false);

		TextureRegion bigDojoRegion = GAssetsManager.getAtlasRegion("ui.pack",
				"dj" + dojoId[index]);
		TextureActor bigDojo = new TextureActor(bigDojoRegion);
		bigDojo.setOrigin(bigDojo.getWidth() / 2, bigDojo.getHeight() / 2);
		bigDojoGroup.addActor(bigDojo);

		TextureActor chaActor = new TextureActor(chaRegion);
		chaActor.setPosition(110, 100);
		bigDojoGroup.addActor(chaActor);

		// The field is overwritten on each popup, so it only refers to the latest one.
		numSprite = new GNumSprite(numberRegion, indexNum[index], "",
				0, 0);
		numSprite.setPosition(133, 95);
		bigDojoGroup.addActor(numSprite);

		GParticleSystem particleSystem = new GParticleSystem(
				"daojujiesuo/get.p", 1, 3);
		particleSystem.create(bigDojoGroup, 75, 75);

		chaActor.addAction(Actions.sequence(Actions.delay(0.5f), Actions
				.run(new Runnable() {
					@Override
					public void run() {
						GSound.playSound("uknock.ogg");
					}
				})));
		bigDojoGroup.setPosition(165, 349);
		// Timeline: 0.1 s shrinking while hidden, 0.3 s growing, 1.2 s hold, then 0.3 s shrinking.
		// About 1.9 s after it starts, it hides, calls MainUI.isFirstLottery and removes itself.
		bigDojoGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f,
				0.1f), Actions.visible(true),
				Actions.scaleTo(1f, 1f, 0.3f), Actions.delay(1.2f), Actions
						.scaleTo(0.1f, 0.1f, 0.3f), Actions.visible(false),
						new Action() {
					@Override
					public boolean act(float delta) {
						MainUI.isFirstLottery(null);
						return true;
					}

				}, Actions.removeActor()));
		addActor(bigDojoGroup);
	}

	/**
	 * 按钮
	 */
	private Group getButton(TextureRegion titleRegion) {
		Group buttonGroup = new Group();
		buttonGroup.setSize(114, 46);
		buttonGroup.setOrigin(57, 23);
		TextureActor fenActor = new TextureActor(fenlanBG);
		buttonGroup.addActor(fenActor);

		TextureActor biaoTiActor = new TextureActor(titleRegion);
		// Centers the title in the 114-wide tab. A 60-pixel-wide title would sit at x 27.
		biaoTiActor.setPosition(57 - titleRegion.getRegionWidth() / 2, 11);
		buttonGroup.addActor(biaoTiActor);
		return buttonGroup;
	}

	/**
	 * One item slot. It shows a locked frame or the item's picture, plus the price overlay when
	 * unlocked, and starts a purchase when tapped.
	 */
	private class Item extends Group {
		private boolean isBought;
		/**
		 * Original price per slot. Only the item ids up to 6 display it.
		 */
		private final int chuPrice[] = { 59, 59, 99, 99, 59, 59, 59, 59, 59, 99, 59,
				59 };
		/**
		 * Discount in tenths: 9 means 90 % of chuPrice, and it also picks the "<n>zhe" badge
		 * region.
		 */
		private final int discount[] = { 9, 9, 8, 9, 9, 9, 8, 9, 8, 7, 9, 8 };
		/**
		 * Real-money price per slot. Only slots 6-11 display it.
		 */
		private final int dojoPrice[] = { 0, 0, 0, 0, 0, 0, 6, 6, 5, 9, 5, 5 };
		private Group jiageGroup;
		/**
		 * id and index
		 */
		private int itemId;
		private int price;
		private int index;
		/**
		 * is unlocked
		 */
		private boolean isUnlocked;

		public Item(final int itemId, final int price, final int index) {
			setSize(112, 122);
			this.itemId = itemId;
			// The price field has to be set before priceGroup runs, because priceGroup reads this
			// field.
			this.price = chuPrice[index];
			this.index = index;

			jiageGroup = priceGroup(itemId, index);
			// initRefresh sets isUnlocked and the shared outer field kuangzi. initAddActor must read
			// kuangzi right after, before another Item overwrites it.
			initRefresh();
			// The lock state is read once per build. A slot unlocked later shows its price only
			// after the next init.
			jiageGroup.setVisible(isUnlocked);
			initAddActor();
			// The listener fields are initialized before the constructor body runs, so both are
			// non-null here. Ids above 6 are slots 6-11.
			if (itemId > 6)
				addListener(buyButtonListener);
			else
				addListener(addButtonListener);
		}

		private void initRefresh() {
			isUnlocked = Global.itemUnlock(itemId);
			kuangzi = itemlockedRegion;
			if (isUnlocked)
				kuangzi = GAssetsManager.getAtlasRegion("marketRecive.pack",
						"item" + itemId + "d");
		}

		private void initAddActor() {
			TextureActor kuanBG = new TextureActor(kuangzi);
			addActor(kuanBG);
			addActor(jiageGroup);
		}

		private Group priceGroup(int itemId, int i) {
			Group priceGroup = new Group();
			priceGroup.setSize(112, 112);

			TextureActor jiageActor = new TextureActor(jiageBG);
			TextureActor jinbiActor = new TextureActor(jinbiRegion);
			jinbiActor.setPosition(32, 72);

			// The real-money items swap the coin price tag for the currency tag and its
			// background.
			if (itemId == 7 || itemId == 8 || itemId == 9 || itemId == 12 || itemId == 13 || itemId == 14) {
				jiageActor = new TextureActor(jiageBG1);
				jiageActor.setPosition(27, 68);
				jinbiActor = new TextureActor(rmbFlagRegion);
				jinbiActor.setPosition(38, 76);
			}

			priceGroup.addActor(jiageActor);
			priceGroup.addActor(jinbiActor);

			TextureActor discountActor = new TextureActor(GAssetsManager
					.getAtlasRegion("marketRecive.pack", discount[i] + "zhe"));
			priceGroup.addActor(discountActor);

			// No discount badge for id 4 or for the real-money items.
			if (itemId == 4 || itemId == 7 || itemId == 8 || itemId == 9|| itemId == 12 || itemId == 13 || itemId == 14)
				discountActor.setVisible(false);

			TextureActor item3Actor = new TextureActor(itemx3Region);

			// Every id except 9, 13 and 14 gets the triple-count badge.
			if (itemId != 9 && itemId != 13 && itemId != 14)// 3x时才加入
				priceGroup.addActor(item3Actor);

			TextureActor shanchuActor = new TextureActor(shanchuRegion);

			TextActor priceText = new TextActor(font, String.valueOf(price), false,
					BitmapFont.HAlignment.CENTER);
			priceText.size(25, 11);
			priceText.setColor(1, 1, 1, 0.8f);
			priceText.setPosition(67, 76);

			if (itemId > 6) {
				priceText.setVisible(false);
				shanchuActor.setVisible(false);
			}

			priceText.setScale(0.74f);
			priceGroup.addActor(priceText);
			shanchuActor.setPosition(55, 80);

			GNumSprite discountPrice = new GNumSprite(jiageNumRegion, 0, 0);
			// Integer arithmetic: slot 2 shows 99 * 8 / 10 = 79, and slot 0 shows 59 * 9 / 10 =
			// 53.
			discountPrice.setNum(price * discount[i] / 10);
			discountPrice.setPosition(77, 79);

			if (itemId > 6) {
				discountPrice.setNum(dojoPrice[i]);
				discountPrice.setPosition(65, 79);
			}

			// Id 4 is sold at full price, so it shows only the original price, fully opaque and
			// shifted right. The other ids also get the overlay and the discounted number.
			if (itemId != 4) {
				priceGroup.addActor(shanchuActor);
				priceGroup.addActor(discountPrice);
			} else {
				priceText.setColor(1, 1, 1, 1);
				priceText.setPosition(73, 76);
			}

			return priceGroup;
		}

		InputListener addButtonListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Locked slots and releases that end a drag do nothing.
				if (!isUnlocked || isPan)
					return;
				addRunnable();
				// The factor passed to the dialog matches the displayed discount. Slot 3 (id 4)
				// gets 1.0, and slot 2 gets 8 / 10 = 0.8.
				float f = (index == 3 ? 1f : discount[index] / 10f);
				ConfigUI configUI = ConfigUI.show(itemId, f,
						new GMessage.NoticeInterface() {
							@Override
							public void sendSuccess() {
								// Success grants the item with the quantity held in Data.itemDatas
								// for that id.
								Global.getItem(itemId, Data.itemDatas[itemId].num);
							}

							@Override
							public void sendFail() {
							}

							@Override
							public void sendCancel() {
							}
						});
				GStage.addToLayer(GLayer.top, configUI);
			}
		};
		/**
		 * Maps slots to GMessage purchase ids. Only slots 6-11 attach buyButtonListener, so only
		 * entries 6 to 11 are read.
		 */
		private final int itemIndex[] = { 0, 0, 0, 0, 0, 0, 10, 11, 7, 12, 8, 9 };
		InputListener buyButtonListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!isUnlocked || isPan)
					return;

				GMessage.send(itemIndex[index], new GMessage.NoticeInterface() {
					@Override
					public void sendSuccess() {
						Global.getItem(itemId, Data.itemDatas[itemId].num);
						// The callback only raises this Item's flag. The popup is shown by the
						// poller below.
						isBought = true;	
					}

					@Override
					public void sendFail() {
					}

					@Override
					public void sendCancel() {
					}
				});

				// 等待购买成功后展示道具
				Actor actor = new Actor();
				addActor(actor);
				// The same polling pattern runs on this Item, with isBought held per item. It finishes
				// only after a successful purchase, then shows the enlarged item.
				actor.addAction(new Action() {
					@Override
					public boolean act(float delta) {
						if (isBought) {
							isBought = false;
							showBigDojo(index);
							return true;
						}
						return false;
					}
				});
			}
		};

	}

	/**
	 * 关闭商店
	 */
	private void closeMarket() {
		// Clears the pulse that show started. The panel itself slides down to -650 over 0.2 s,
		// easing in.
		moneyGroup.clearActions();
		moneyGroup.addAction(Actions.scaleTo(0.1f, 0.1f, 0.5f));
		moneyGroup.setVisible(false);
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), -650,
				0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
			public void run() {
				// Pairs with the Util.getHide call in show, then detaches the shop. The instance
				// is kept for the next show.
				Util.getShow().run();
				remove();
			}
		})));
	}

	/**
	 * 显示商店界面的group
	 */
	public static void showMoneyButton(Group button) {
		// Starts a pack at scale 0.1 and grows it to full size over 0.5 s. clearActions first
		// drops any animation left from an earlier show.
		button.setScale(0.1f);
		button.clearActions();
		button.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
				Actions.visible(true), Actions.scaleTo(1f, 1f, 0.5f)));
	}

	/**
	 * 显示按钮
	 */
	public static void showButton(ScaleButton button) {
		// After 0.1 s, grows the button to full size over 0.3 s, overshoots to 1.1 and back within
		// 0.1 s, then pulses between 1.03 and 0.97 forever.
		button.setScale(0.1f);
		button.clearActions();
		button.addAction(Actions.delay(0.1f, Actions.sequence(Actions.scaleTo(
				1f, 1f, 0.3f, Interpolation.linear), Actions
				.scaleTo(1.1f, 1.1f, 0.05f), Actions.scaleTo(1f, 1f, 0.05f),
				Actions.repeat(-1, CustomActions.scaleTo(1.03f, 0.97f, 1f,
						CustomActions.linear)))));
	}

	/**
	 * 显示
	 */
	public void LargerBubbles() {
		// Brings back the dim layer and scales the money panel back in, finishing with
		// Util.autoScale.
		shapeActor.setVisible(true);
		moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
				Actions.visible(true), Actions.scaleTo(1f, 1f, 0.5f), Util
						.autoScale()));
	}

	/**
	 * 隐藏
	 */
	public void SmallerBubbles() {
		// Hides the dim layer and the money panel. setVisible takes effect at once, before the 0.5
		// s shrink.
		shapeActor.setVisible(false);
		moneyGroup.clearActions();
		moneyGroup.addAction(Actions.scaleTo(0.1f, 0.1f, 0.5f));
		moneyGroup.setVisible(false);
	}

	/**
	 * 注册显示与隐藏时的动画
	 */
	private void addRunnable() {
		// Gives Util the pair of runnables that restore and hide this screen's dim layer and money
		// panel. It is called just before the item dialog opens.
		Util.addShowAndHide(new Runnable() {
			@Override
			public void run() {
				LargerBubbles();
			}
		}, new Runnable() {
			@Override
			public void run() {
				SmallerBubbles();
			}
		});
	}

	/**
	 * Returns the shared instance, rebuilt for this call. An index of 0 opens the item page, and
	 * any other value opens the gold page.
	 */
	public static MarketUI show(int index) {
		if (shop == null)
			shop = new MarketUI();
		// Hides the previous screen before building. closeMarket later runs the matching show
		// callback.
		Util.getHide().run();
		shop.init(index);// 0道具 其他金币
		shop.moneyGroup.clearActions();
		// Replaces the MoneyPop's actions with a 0.5 s scale-in followed by an endless 1.03 / 0.97
		// pulse.
		shop.moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
				Actions.visible(true), Actions.scaleTo(1f, 1f, 0.5f),
				Actions.repeat(-1, CustomActions.scaleTo(1.03f, 0.97f, 1f,
						CustomActions.linear))));

		// moneyButtons was refilled by init's goldGroup call, so only the six packs of this build
		// are animated.
		for (int i = 0; i < shop.moneyButtons.size; i++) {
			Group sButton = shop.moneyButtons.get(i);
			showMoneyButton(sButton);
		}
		return shop;
	}
}
