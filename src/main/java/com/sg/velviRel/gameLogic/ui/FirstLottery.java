/*
 * Runs a one-time lottery overlay: a dimmed screen with four chests, and the player taps one to
 * open it. show() builds the overlay and slides its content panel in. A chest tap plays the
 * opening animation; 3.6 s later showLottery() rolls the tapped chest's reward with DifRandom,
 * spreads the other reward types over the remaining chests with disorganize, and draws every
 * reward, while showButton() adds a "get all" button. pressButtonIndex, then dianji, then dojos
 * must be set in that order before showLuck or addLuck read them. Closing grants rewards through
 * addLuck, and closeLucky slides the panel out, removes the overlay, runs the caller's runnable
 * and saves.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GAnimationManager;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.exSprite.GShapeSprite;
import com.sg.velviRel.core.particle.XparticleActor;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * Full-screen overlay; build it only through show(), since the constructor is private and loads
 * the assets that init() reads.
 */
public class FirstLottery extends Group{
	/**
	 * Content panel that slides in and out; every chest, reward and button hangs under it, so
	 * moving it moves them all.
	 */
	private Group group;
	
	/**
	 * Layers from back to front: dim shape, then group, which holds the title, buttonGroup,
	 * maskSprite and showProGroup. Children added later draw on top.
	 */
	private void init(){
		setSize(GMain.gameWidth, GMain.gameHeight);
		Util.pauseExit();
		
		ShapeActor shape = new ShapeActor();
		shape.size(GMain.gameWidth, GMain.gameHeight);
		shape.setPosition(0, 0);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		
		// Created before the chests so show() can set its start position and attach the slide-in
		// actions to it.
		group = new Group();
		group.size(GMain.gameWidth, GMain.gameHeight);
		addActor(group);
		
		//抽奖大标题
		TextureActor titleActor = new TextureActor(titleRegion);
		titleActor.setPosition(26, -10);
		group.addActor(titleActor);
		XparticleActor flyActor = XparticleActor.getInstance("bxjm", boxEffect);
		flyActor.setPosition(90, 26);
		group.addActor(flyActor);
		

		// Holds the four closed chests and their particles; the tap listener is attached to this
		// group, and it is named "button" so a tap on the group itself can be told apart from a
		// tap on a chest.
		buttonGroup = new Group();
		buttonGroup.setName("button");
		buttonGroup.setPosition(20, 20);
		showProGroup = new Group();
		showProGroup.setPosition(0, 0);

		// Lays out a 2x2 grid from boxX/boxY. Each chest is named "box0".."box3", and the touch
		// handler matches on that name to find pressButtonIndex.
		for (int i = 0; i < 4; i++) {
			TextureActor boxActor = new TextureActor(boxRegion);
			boxActor.setOrigin(79, 65);
			boxActor.setPosition(boxX[i], boxY[i]);
			boxActor.setName("box" + i);
			
			//先放后层粒子，再放箱子和前层粒子
			XparticleActor xiangxihou = XparticleActor.getInstance("xiangzihou",boxEffect);
			xiangxihou.setPosition((boxX[i] + 92), (boxY[i] + 106));
			buttonGroup.addActor(xiangxihou);
			liZi.add(xiangxihou);
			buttonGroup.addActor(boxActor);
			XparticleActor xiangxiqian = XparticleActor.getInstance("xiangziqian",boxEffect);
			// getX()/getY() of the overlay are still 0 here, because init runs inside the
			// constructor before any position is set.
			xiangxiqian.setPosition((getX() + boxX[i] + 90), (getY() + boxY[i] + 110));
			buttonGroup.addActor(xiangxiqian);
			liZi.add(xiangxiqian);
		}
		// touchDown returns true so that this listener also receives the matching touchUp, where
		// the real handling happens.
		buttonGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			

			@Override
			public void touchUp(InputEvent event, float x, float y,int pointer, int button) {
				// Only the first pointer opens a chest, so a second finger on the same chests does
				// nothing.
				if(event.getPointer()==0){
					Actor actor = event.getTarget();
					if (!actor.getName().equals("button")) {
						// Frees all eight pooled chest particles at once, front and back layers,
						// as soon as any chest is chosen.
						while (liZi.size > 0) {
							liZi.pop().free();
						}
						// Makes the full-panel transparent mask rectangle visible above
						// buttonGroup in the draw order, covering the chests once one has been
						// picked.
						drawMask(true);
						System.out.println("event.getPointer()::"+event.getPointer());
						GSound.playSound("button.mp3");
						GSound.playLoopSound("boxshake.ogg");
						actor.setOrigin(91, 128);
						for (int i = 0; i < 4; i++) {
							if (actor.getName().equals("box" + i)) {
								System.out.println("点击是哪个箱子：：：："+"box" + i);
								pressButtonIndex = i;
								actor.remove();
								// The tapped chest's static sprite is removed and this one-shot
								// "bxdk" animation plays in its place, positioned from the same
								// boxX/boxY slot.
								openBox = new GSimpleAnimation("bxdk", "g_3");
								openBox.changeAnimation("bxdk", "g_3", (byte) 0, false);
								openBox.setPosition(boxX[i] + 116, boxY[i] + 120);
								showProGroup.addActor(openBox);
								// When the animation finishes, the open-chest texture is added to
								// buttonGroup at its default position.
								openBox.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
									@Override
									public void complete(Actor animation) {
										buttonGroup.addActor(new TextureActor(openBoxRegion));
									}
								});
								// Both delayed runs start from the tap. The 3.6 s one fires first
								// and builds the reward screen; this 4.2 s one then adds the glow
								// over the tapped chest on top of it.
								group.addAction(Actions.sequence(Actions.delay(4.2f),
										Actions.run(new Runnable() {
											@Override
											public void run() {
											lightEffect = XparticleActor.getInstance("baox01", boxEffect);
											lightEffect.setPosition(boxX[pressButtonIndex] + 111,
													boxY[pressButtonIndex] + 90);
											showProGroup.addActor(lightEffect);
											}
										})));
								// Stops the shake loop, discards the closed-chest layer, then
								// builds rewards and the "get all" button. showLottery must run
								// first because it sets dianji and dojos.
								group.addAction(Actions.sequence(Actions.delay(3.6f),
										Actions.run(new Runnable() {
											@Override
											public void run() {
											Util.resumeExit();
											GSound.stopSound("boxshake.ogg");
											buttonGroup.remove();
											buttonGroup.clear();
											showLottery();
											showButton();
											}
										})));

							}
						}
					}
				}
			}
		});
		group.addActor(buttonGroup);
		
		// Created empty here; drawMask later gives it its rectangle and shows it.
		maskSprite = new GShapeSprite();
		group.addActor(maskSprite);
		
		group.addActor(showProGroup);
	}
	/**
	 * 画蒙板
	 */
	private void drawMask(Boolean isVisible){
		// Fills a 484x848 rectangle with fully transparent black, so it changes nothing visible.
		maskSprite.createRectangle(true, 0, 0, 484, 848);
		maskSprite.setColor(0, 0, 0, 0);
		maskSprite.setVisible(isVisible);
	}
	/**
	 * 判断概率+生成随机数 666 ： 68 ： 2小时 ： 28金
	 */
	int[] prices = {0, 850, 920, 995, 1000};
	/**
	 * Reward type codes; they match the case values in dojos and the Lottery switches (0 = 666, 1
	 * = 68, 2 = two hours, 3 = 28).
	 */
	int gold666Index = 0, gold68Index = 1, hour2 = 2, gold28Index = 3;
	/**
	 * Draws 1..995 and maps it through the cumulative thresholds in prices. For example, 500 falls
	 * in (0,850] and returns hour2, 900 falls in (850,920] and returns gold68Index, and 950
	 * matches no range and returns gold28Index.
	 */
	private int DifRandom() {
		int random = MathUtils.random(1, 995);
		System.out.println("随机数：："+random);
		if (random > prices[3] && random <=prices[4]) {
			return gold666Index;
		} else if (random > prices[1] && random <=prices[2]) {
			return gold68Index;
		} else if (random > prices[0] && random <=prices[1]) {
			return hour2;
		} else {
			return gold28Index;
		}
	}

	/**
	 * 随机箱子顺序
	 */
	private Integer[] shuffledIndices= {0,1,2,3};
	/**
	 * dojos ends up as the reward type for each chest slot: dojos.get(i) is the type shown for
	 * chest i.
	 */
	private Array<Integer> dojos = new Array<Integer>(4);
	private Array<Integer> tempDojos = new Array<Integer>(4);
	private int pressButtonIndex;
	/**
	 * Builds a permutation of 0..3 where the rolled type index sits at pressButtonIndex. Example:
	 * index 2 and pressButtonIndex 1; the remaining {0,1,3} are drawn at random as, say, 3,0,1,
	 * then 2 is inserted at slot 1, giving {3,2,0,1}.
	 */
	private void disorganize(int index) {
		int num= shuffledIndices[index];
		tempDojos.clear();
		dojos.clear();
		tempDojos.addAll(shuffledIndices);
		tempDojos.removeIndex(index);
		// i is never incremented; the loop ends because each pass removes one element, until
		// tempDojos.size reaches 0.
		for(int i=0;i<tempDojos.size;){
			int j= MathUtils.random(0, tempDojos.size-1);
			dojos.add(tempDojos.get(j));
			tempDojos.removeIndex(j);
		}
		dojos.insert(pressButtonIndex,num);
	}
	
	/**
	 * 配置奖励
	 */
	private void addLuck(int number) {
		System.out.println("dojos.get(i)2222222===" + String.valueOf(dojos.get(number)));
			// Grants at close time. The tapped chest's reward is applied at once from dianji,
			// while each other chest only appends a Lottery to lotteries without paying it out.
			if (pressButtonIndex == number) {
				if (dianji == gold68Index) {
					Global.money += 68;
				} else if (dianji == hour2) {
					free2(number);
					Global.Free2Hour();
				} else if (dianji == gold28Index) {
					Global.money += 28;
				}

			} else {
				// Unmatched types add nothing; dojos only ever holds 0..3.
				switch (dojos.get(number)) {
				case 0:
					lotteries.add(new Lottery("666金", 666));
					break;
				case 1:
					lotteries.add(new Lottery("68金", 68));
					break;
				case 2:
					lotteries.add(new Lottery("2小时无限生命"));
					break;
				case 3:
					lotteries.add(new Lottery("28金", 28));
					break;
				}
			}
	}
	
	/***
	 * 显示奖励
	 */
	private Array<Lottery> lotteries = new Array<Lottery>(4);
	private String text = "";
	/**
	 * Draws chest i's reward and records it in lotteries. The tapped chest uses the rolled dianji,
	 * and the others use their dojos slot, so showLottery leaves one entry per chest in chest
	 * order when dianji is 1, 2 or 3.
	 */
	private void showLuck(int i) {
		System.out.println("dojos.get(i);;;;" + String.valueOf(dojos.get(i)));
		//被点中的箱子按随机结果发奖
		if (pressButtonIndex == i) {
			if (dianji == gold68Index) {
				group.addActor(showMoney(68, i));
				lotteries.add(new Lottery("68金", 68));
				System.out.println("点中68");
			} else if (dianji == hour2) {
				free2(i);
				lotteries.add(new Lottery("2小时无限生命"));
				System.out.println("点中2小时");
			} else if (dianji == gold28Index) {
				group.addActor(showMoney(28, i));
				lotteries.add(new Lottery("28金", 28));
				System.out.println("点中28");
			}

		} else {
			switch (dojos.get(i)) {
			case 0:
				group.addActor(showMoney(666, i));
				lotteries.add(new Lottery("666金", 666));
				break;
			case 1:
				group.addActor(showMoney(68, i));
				lotteries.add(new Lottery("68金", 68));
				break;
			case 2:
				free2(i);
				lotteries.add(new Lottery("2小时无限生命"));
				break;
			case 3:
				group.addActor(showMoney(28, i));
				lotteries.add(new Lottery("28金", 28));
				break;
			}
		}
		
	}
	/**
	 * Bottom-left corners of the four chest slots, in a two-column, two-row grid; every reward
	 * position is offset from these.
	 */
	private int[] boxX = { 30, 210, 30, 210, };
	private int[] boxY = { 130, 130, 320, 320 };
	/**
	 * Places the two-hour icon above chest i. Only the tapped chest animates: the 0.24 s and 0.39
	 * s moves run alongside getSuofang's two steps of the same lengths, then a glow is added and
	 * the icon pulses forever.
	 */
	private void free2(int i) {
		Action goTo = CustomActions.goTo(showProGroup.getX() + boxX[i] + 80, showProGroup.getY() + boxY[i] - 76, 0.24f);
		Action dampTo = CustomActions.goTo(showProGroup.getX() + boxX[i] + 80, showProGroup.getY() + boxY[i] - 56, 0.39f);

		final Group free2Hour = new Group();
		free2Hour.size(61, 52);
		free2Hour.setOrigin(31, 26);
		free2Hour.setPosition(showProGroup.getX() + boxX[i] + 80, showProGroup.getY() + boxY[i] - 46);
		TextureActor startActor = new TextureActor(start2H);
		free2Hour.addActor(startActor);
		group.addActor(free2Hour);
		if (pressButtonIndex == i) {
			free2Hour.addAction(Actions.sequence(Actions.parallel(getSuofang(), Actions.sequence(goTo, dampTo)),
					Actions.run(new Runnable() {
						@Override
						public void run() {
						XparticleActor	lightEffect = XparticleActor.getInstance("zslb02", boxEffect);
						lightEffect.setPosition(31, 26);
						free2Hour.addActor(lightEffect);
						}
					}), Actions.repeat(-1, CustomActions.scaleTo(1.3f, 1.26f, 1f, CustomActions.linear))));
		}
	}
	/**
	 * Builds a coin icon with a count for chest i.
	 */
	private Group showMoney(int num, int i) {
		Group group = new Group();
		group.setSize(115+5, 100+10);
		group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
		group.setPosition(showProGroup.getX() + boxX[i] + 50, showProGroup.getY() + boxY[i] - 46);
		TextureActor moneyActor = new TextureActor(moneyIcon);
		moneyActor.setPosition(35, 0);
		group.addActor(moneyActor);
		
		GNumSprite moneyNum= new GNumSprite(itemNumRegion, 0, "X", -5, 0);//数量
		moneyNum.setColor(1f, 1f, 1f, 1f);
		moneyNum.clearActions();
		moneyNum.setNum(num);
		group.addActor(moneyNum);
		// Three-digit amounts such as 666 are wider, so the number shifts 30 px left instead of
		// 11. The origin shifts right only for shorter amounts, keeping the scale pulse roughly
		// centred.
		if (num > 100) {
			moneyNum.setPosition(moneyActor.getX() - 30, moneyActor.getY() + 45);//数量
			group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
		} else {
			moneyNum.setPosition(moneyActor.getX() - 11, moneyActor.getY() + 45);//数量
			group.setOrigin(group.getWidth() / 2 + 10, group.getHeight() / 2);
		}
		group.clearActions();
		// The tapped chest's coin starts at 0.1 scale and hidden, then grows to full size over 0.6
		// s while getMove runs, then pulses forever. The others appear static.
		if (pressButtonIndex == i) {
			group.setScale(0.1f, 0.1f);
			group.setVisible(false);
			group.addAction(Actions.sequence(
					Actions.parallel(Actions.visible(true), Actions.scaleTo(1, 1, 0.6f), getMove(i)),
					Actions.repeat(-1, CustomActions.scaleTo(1.2f, 1.18f, 1f, CustomActions.linear))));
		}
		return group;
	}
	/**
	 * 关闭时整体移出屏幕，然后移除并保存
	 */
	private void closeLucky() {
		Util.resumeExit();
		// pow2In accelerates the panel off to y = -650. Only after that finishes is the overlay
		// removed, the money display refreshed, the caller's runnable run and the game saved.
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), -650, 0.3f, Interpolation.pow2In),
			Actions.run(new Runnable() {
				@Override
				public void run() {
				remove();
				clearActions();
				if (MainUI.moneyGroup != null) {
					MainUI.moneyGroup.initMoney();
				}
				if (runnable != null) {
					runnable.run();
				}
				Global.saveWrite();
				}
			})));
	}
	/**
	 * Must run after pressButtonIndex is set by the tap, because disorganize and showLuck both
	 * read it.
	 */
	private void showLottery() {
		// Registers an exit action that grants rewards and closes the panel, the same as the close
		// button.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 4; i++) {
					addLuck(i);
				}
				closeLucky();
			}
		});
		TextureActor closeActor = new TextureActor(closeRegion);
		closeActor.setPosition(420, -30);
		closeActor.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("close lucky");
				GSound.playSound("button.mp3");
				// one close: a second tap while the panel slides out finds it untouchable
				closeActor.setTouchable(Touchable.disabled);
				for (int i = 0; i < 4; i++) {
					addLuck(i);
				}
				Util.getExit();
				closeLucky();
			}
		});
		showProGroup.addActor(closeActor);
		// The roll must come before disorganize, which places it at the tapped slot, and before
		// showLuck, which reads both dianji and dojos.
		dianji = DifRandom();
		disorganize(dianji);
		GSound.playSound("boxget.ogg");
		// Emptied before the reward loop so that the "get all" button pays only the four entries
		// that showLuck adds below.
		lotteries.clear();
		for (int i = 0; i < 4; i++) {
			showProGroup.addActor(box(i));
			showLuck(i);
		}
	}
	/**
	 * 加一个获得全部的按钮
	 */
	private XparticleActor tryHandEffect2;
	private XparticleActor tryHandEffect1;
	/**
	 * The button sends message 17, and success pays every entry in lotteries. Because the callback
	 * only sets isGet, the result panel is built later on the next act of actorKong.
	 */
	private void showButton() {
		isGet = false;
		final Group btnGroup = new Group();
		btnGroup.setSize(335, 87);
		btnGroup.setPosition(73, 500);
		btnGroup.setOrigin(167, 43);
		showProGroup.addActor(btnGroup);

		tryHandEffect1 = XparticleActor.getInstance("haveatryhou",boxEffect);
		tryHandEffect1.setPosition(167, 43);
		btnGroup.addActor(tryHandEffect1);

		TextureActor tryBtn = new TextureActor(tryHandRegion);
		tryBtn.setPosition(0, 0);
		btnGroup.addActor(tryBtn);

		tryHandEffect2 = XparticleActor.getInstance("haveatryqian",boxEffect);
		tryHandEffect2.setPosition(167, 43);
		btnGroup.addActor(tryHandEffect2);
		btnGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("uknock.ogg");
				btnGroup.addAction(Actions.sequence( Actions.scaleTo(0.9f, 0.9f, 0.1f),
						Actions.scaleTo(1, 1, 0.1f)));
				GMessage.send(17, new GMessage.NoticeInterface() {
					@Override
					public void sendSuccess() {
						isGet = true;
						for(int i=0;i<lotteries.size;i++){
							lotteries.get(i).execute();
						}
					}
					@Override
					public void sendFail() {
					}
					@Override
					public void sendCancel() {
					}
				});
			}
		});
		
		// Invisible actor whose custom action polls isGet each frame. The action returns true once
		// it has built the result panel, so it stops running and the panel is built only once.
		Actor actorKong = new Actor();
		showProGroup.addActor(actorKong);
		actorKong.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (isGet) {
				isGet = false;
				if (lightEffect != null) {
				lightEffect.clear();
				}
			ShapeActor shapeActor = new ShapeActor();
			shapeActor.setColor(0, 0, 0, 0.4f);
			shapeActor.setSize(GMain.gameWidth, GMain.gameHeight);
			shapeActor.setPosition(-10, -130);
			group.addActor(shapeActor);
			final BitmapFont font = GAssetsManager.getBitmapFont("gift.fnt");
			Group touGroup = new Group();
			touGroup.setPosition(0,130);
			touGroup.setSize(GMain.gameWidth, GMain.gameHeight);
			group.addActor(touGroup);
			
			XparticleActor liEffect = XparticleActor.getInstance("baox01", boxEffect);
			liEffect.setPosition(touGroup.getWidth()/2, 200);
			touGroup.addActor(liEffect);
			
			TextureRegion itemBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "gmhd");
			TextureActor itemBG = new TextureActor(itemBgRegion);
			itemBG.setPosition(0, 0);
			touGroup.addActor(itemBG);
			
			// Joins the first four reward texts with "+", for example "28金+2小时无限生命+666金+68金"; this
			// needs lotteries to hold at least four entries.
			text = lotteries.get(0).text + "+" + lotteries.get(1).text + "+" + lotteries.get(2).text+"+" + lotteries.get(3).text;
			TextActor textContent = new TextActor(font, text, false, BitmapFont.HAlignment.CENTER);
			textContent.setSize(group.getWidth(), 25);
			textContent.setPosition(0, 275);
			textContent.setOriginX(group.getWidth()/2);
			textContent.setColor(240f/255, 240f/255, 240f/255, 1);
			touGroup.addActor(textContent);
			
			// Tapping the result panel closes without calling addLuck, since sendSuccess already
			// paid everything.
			touGroup.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
				Util.getExit();
				closeLucky();
				}
			});
			return true;
			}
			return false;
			}
		});
	}
	
	/**
	 * Open-chest placeholder for slot i. The tapped slot stays empty because the opening animation
	 * already shows that chest.
	 */
	private Group box(int i) {
		Group group = new Group();
		group.size(158, 131);
		TextureActor boxActor = new TextureActor(openBoxRegion);
		boxActor.setOrigin(78, 65);
		if(pressButtonIndex!=i){
			group.addActor(boxActor);
		}
		group.setPosition(getX()+boxX[i], getY()+boxY[i]);
		return group;
	}
	/***
	 * 获取每个箱子中的奖励内容
	 */
	private Group GetLuckPro(int num, int itemId, int i) {
		// Item reward display: the icon comes from Data.itemDatas[itemId].icon and the count is
		// drawn as "X" plus num. For the tapped chest it pops in with getSuofang and getMove, then
		// pulses.
		Group group = new Group();
		group.setSize(125, 180);
		group.setPosition(showProGroup.getX() + boxX[i] + 36, showProGroup.getY() + boxY[i] - 26);
		group.setOrigin(62, 90);
		String proIcon = Data.itemDatas[itemId].icon;
		String proName = Data.itemDatas[itemId].icon+"c";
		TextureActor itemBG = new TextureActor(iconBgRegion);
		itemBG.setPosition(0, 0);
		TextureActor iconActor = new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", proIcon));
		iconActor.setPosition(10, -20);
		group.addActor(iconActor);
		TextureActor label = new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", proName));
		label.setPosition(145+24+9, 140-51+105);
	
		Group shu=new Group();
		shu.setSize(80, 46);
		shu.setOrigin(shu.getWidth()/2, shu.getHeight()/2);
		shu.setPosition(20,50);
		
		itemNum = new GNumSprite(itemNumRegion, 0, "X", 0, 0);
		itemNum.setColor(1f, 1f, 1f, 1f);
		itemNum.setOrigin(40, 123);
		itemNum.setNum("X" + num);
		shu.addActor(itemNum);
		group.addActor(shu);
		group.clearActions();
		if (pressButtonIndex == i) {
			group.setScale(0.1f, 0.1f);
			group.setVisible(false);
			group.addAction(Actions.sequence(Actions.visible(true),
					Actions.parallel(getSuofang(), getMove(i)), getAutoScale()));
		}
		return group;
	}

	/**
	 * 获得自动缩放
	 */
	private Action getAutoScale() {
		// Repeat count -1 means the pulse never ends; it stops only when the actor's actions are
		// cleared or the actor is removed.
		return Actions.repeat(-1,CustomActions.scaleTo(1.2f, 1.18f, 1f, CustomActions.linear));
	}
	/**
	 * 箱子出来时的缩放效果
	 */
	private Action getSuofang() {
		// Snaps to 0.01 scale while hidden, then grows to 0.3 over 0.24 s and to 1.1 by 1.08 over
		// 0.39 s, a total of 0.63 s.
		return Actions.sequence(Actions.visible(false), Actions.scaleTo(0.01f, 0.01f), Actions.visible(true),
				Actions.scaleTo(0.3f, 0.3f, 0.24f), Actions.scaleTo(1.1f, 1.08f, 0.39f));
	}
	/**
	 * 箱子出来时的上移效果
	 */
	private Action getMove(int i) {
		// Shifts y by -66 over 0.24 s, then +40 over 0.39 s, for a net change of -26, timed to
		// match getSuofang's two steps.
		Action moveUp = Actions.sequence(Actions.visible(true),Actions.moveBy(0,-66,0.24f));
		Action moveDown = Actions.moveBy(0,40,0.39f);
		return Actions.sequence(moveUp, moveDown);
	}
	/**
	 * Caller callback, run after the overlay is removed and before the save.
	 */
	private Runnable runnable;

	/**
	 * Records the time and the first-lottery flag in Global, then returns the overlay without
	 * adding it to a stage. The panel starts at y = -600, snaps to 130 in 0.2 s, then settles to
	 * 150 over 0.4 s with damp2.
	 */
	public static FirstLottery show(Runnable runnable) {
		Global.shouChongTime = System.currentTimeMillis();
		FirstLottery ui = new FirstLottery();
		ui.runnable = runnable;
		Global.firstLottery = true;
		ui.group.setPosition(10, -600);
		Action move = CustomActions.goTo(10, 130, 0.2f);
		Action damp = CustomActions.goTo(10, 150, 0.4f,
				CustomActions.damp2);
		ui.group.addAction(Actions.sequence(move, damp));
		return ui;
	}
	
	/**
	 * Pending reward that execute() pays into Global. The constructor used sets type: gold amount,
	 * item with count, or the two-hour bonus.
	 */
	private class Lottery {
		byte type;// 0 金币 1道具 2 两小时无限生命
		String text;
		int gold;// 价值
		int itemId;// 道具id
		int num;// 数量
		/**
		 * Any type other than 0 or 1 falls to the two-hour bonus. The no-argument constructor
		 * leaves type 0 and gold 0, so it pays nothing.
		 */
		public void execute() {
			switch (type) {
			case 0:
			Global.money += gold;
				break;
			case 1:
				Global.getItem(itemId, num);
				break;
			default:
				Global.Free2Hour();
				break;
			}
		}

		public Lottery(String text, int gold) {
			type = 0;
			this.text = text;
			this.gold = gold;
		}

		public Lottery(String text, int num, int itemId) {
			type = 1;
			this.text = text;
			this.num = num;
			this.itemId = itemId;
		}

		public Lottery(String text) {
			type = 2;
			this.text = text;
		}

		public Lottery() {
		}

	}

	int dianji;//被点中箱子的随机奖励类型
	private Group showProGroup;//奖励元素的总容器
	private boolean isGet;//获取全部成功后置为true，用于显示结果
	private XparticleActor lightEffect;//开箱光效
	private GNumSprite itemNum;//图标数量
	private GSimpleAnimation openBox;//开箱动画对象
	private GShapeSprite maskSprite;
	/**
	 * 一些纹理
	 */
	private TextureRegion start2H,titleRegion,moneyIcon,boxRegion,openBoxRegion,closeRegion,iconBgRegion,tryHandRegion,itemNumRegion;
	private Group buttonGroup;
	private TextureAtlas boxEffect;
	/**
	 * Collects the eight chest particles from init so the first tap can free them all together.
	 */
	private Array<XparticleActor>  liZi =new Array<XparticleActor>(8);
	/**
	 * Textures and the effect atlas must be loaded before init(), which builds actors from them.
	 * "bxdk" is loaded here so the opening animation can be created on tap.
	 */
	private FirstLottery() {
		start2H = GAssetsManager.getAtlasRegion("ui.pack", "j2h");
		titleRegion = GAssetsManager.getAtlasRegion("ui.pack", "scbt");
		moneyIcon = GAssetsManager.getAtlasRegion("ui.pack", "14");
		boxRegion = GAssetsManager.getAtlasRegion("bxdk.pack", "bxb");
		openBoxRegion = GAssetsManager.getAtlasRegion("bxdk.pack", "bxk");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "30");
		iconBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "itemBG");
		boxEffect = GAssetsManager.getTextureAtlas("effect.pack");
		tryHandRegion = GAssetsManager.getAtlasRegion("effect.pack", "huodequanbu");
		itemNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi10");
		
		GAnimationManager.load("bxdk");
		init();
	}

}
