/*
 * Builds the panel shown over a level that has ended, offering to continue with an item. It shows
 * the score against the first target, a per-task tick or cross row, and a continue button. The
 * constructor stores its arguments, loads regions in initRegion, then builds every actor in init.
 * Pressing continue either uses an item already held or buys one, through ConfigUI or
 * GMessage.send, whose answer is polled through the shared callBack field. show slides the panel
 * in, and hide slides it out, runs a callback and removes the whole group.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GMessage;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.ScaleButton;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

//增加步数界面
public class AddStepUI extends Group {

	private TextureRegion bgRegion;
	private TextureRegion closeRegion;
	private TextureRegion reasonWordRegion;
	private TextureRegion frameRegion;
	private TextureRegion scoreNumRegion;
	private TextureRegion taskNumRegion;
	private TextureRegion gouRegion;
	private TextureRegion chaRegion;
	private TextureRegion starRegion;
	private TextureRegion titleRegion;
	private GNumSprite scoreNum;
	/**
	 * Holds every panel actor except the dimming shape, so show and hide move the panel while the
	 * backdrop stays put.
	 */
	private Group group;
	/**
	 * Reset in init to 9, or to index + 11 when index is above 1; it indexes both Global.tools and
	 * Data.itemDatas.
	 */
	private int toolsId = 9; // 对应物品类型
	private int index = 1;
	/**
	 * -1 means no answer yet from GMessage.send; 0, 1 and 2 record success, fail and cancel for
	 * the polling action.
	 */
	private int callBack = -1;
	private boolean isSteps;
	private TextureRegion continueRegion;
	/**
	 * Read at toolsId - 9, so only slots 0 and 4 to 7 are ever reached.
	 */
	private int[] sendIds = {7, -1, -1, -1, 8, 9, 6, -1};
	private boolean isDiscount;
	private boolean isBombo;

	private GMessage.NoticeInterface noticeInterface;

	private void initRegion() {
		// Steps left above zero means the level failed on something other than steps, which picks
		// the default reason text below.
		isSteps = GameRank.rankData.steps > 0;
		bgRegion = GAssetsManager.getTextureRegion("tishiban.png");
		titleRegion = GAssetsManager.getAtlasRegion("ui.pack", "67");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "30");
		reasonWordRegion = GAssetsManager.getAtlasRegion("ui.pack", "shibaitishi1");

		// The explosion reason takes priority over the out-of-steps reason.
		if (isBombo) {
			reasonWordRegion = GAssetsManager.getAtlasRegion("ui.pack", "baozha");
		} else if (!isSteps) {
			reasonWordRegion = GAssetsManager.getAtlasRegion("ui.pack", "shibaitishi2");
		}

		frameRegion = GAssetsManager.getAtlasRegion("ui.pack", "12");
		scoreNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi9");
		taskNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi11");
		gouRegion = GAssetsManager.getAtlasRegion("ui.pack", "gou");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "cha");
		starRegion = GAssetsManager.getAtlasRegion("ui.pack", "68");

		init();
	}

	/**
	 * The fields must be set before initRegion, because its region choice reads isBombo and init
	 * reads index.
	 */
	public AddStepUI(int index, boolean isBombo, GMessage.NoticeInterface noticeInterface) {
		this.index = index;
		this.isBombo = isBombo;
		this.noticeInterface = noticeInterface;

		initRegion();
	}

	void init() {
		// clear() drops any actors from an earlier build, so init can run again without stacking
		// duplicates.
		clear();
		setSize(GMain.gameWidth, GMain.gameHeight);

		ShapeActor shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);

		group = new Group();
		group.setPosition(0, 100);
		addActor(group);

		group.addActor(new TextureActor(bgRegion));

		TextureActor title = new TextureActor(titleRegion);
		title.setPosition(102, -10);
		group.addActor(title);

		Actor closeActor = new TextureButton(closeRegion);
		closeActor.setPosition(431, 34);
		group.addActor(closeActor);

		closeActor.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				// Util.getExit() runs first on every exit path here, before the panel starts to
				// hide.
				Util.getExit();
				hide(new Runnable() {
					@Override
					public void run() {
						if (noticeInterface != null) {
							noticeInterface.sendCancel();
						}
					}
				});
				return true;
			}
		});

		// The registered exit action mirrors the close button: hide, then report a cancel to the
		// caller.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						if (noticeInterface != null) {
							noticeInterface.sendCancel();
						}
					}
				});
			}
		});

		TextureActor reason = new TextureActor(reasonWordRegion);
		reason.setPosition(240 - reason.getWidth() / 2, 90);
		group.addActor(reason);

		// Shows the current score over the first target score, split by a slash.
		scoreNum = new GNumSprite(scoreNumRegion, GameRank.score + "/" + GameRank.rankData.scores[0], "/", -5, 4);
		scoreNum.setPosition(240, 152);
		group.addActor(scoreNum);

		TextureActor starActor = new TextureActor(starRegion);
		// Puts the star to the left of the score, taking the score as centred on x 240.
		starActor.setPosition(240 - scoreNum.getWidth() / 2 - starActor.getWidth(), 130);
		group.addActor(starActor);

		final String temp = GameRank.task.toString();

		// A task string holding "star:" or nothing gets no task row; otherwise it is read as
		// comma-separated "name:value" pairs.
		if (temp.length() > 0 && !temp.contains("star:")) {
			final GNumSprite numSprite = new GNumSprite(taskNumRegion, 0, "/", -4, 3);
			final String[] tasks = temp.split(",");
			System.out.println("-----------------------   " + tasks.length);
			Actor actor = new Actor() {

				int offsetX = 67;
				// Centres the row: with 3 tasks startX is 67 * 2 / 2 = 67, and with 2 tasks
				// integer division gives 33.
				int startX = offsetX * (tasks.length - 1) / 2;

				TextureRegion item[] = new TextureRegion[tasks.length];
				String[] itemDis = new String[tasks.length];

				{
					for (int j = 0; j < tasks.length; j++) {
						String[] temp = tasks[j].split(":");
						// Each task name plus "a" names its icon in the atlas, and the value after
						// the colon is the number drawn above it.
						item[j] = GAssetsManager.getAtlasRegion("ui.pack", temp[0] + "a");
						itemDis[j] = temp[1];
					}
				}

				@Override
				public void draw(SpriteBatch batch, float parentAlpha) {
					batch.draw(frameRegion, getX(), getY());
					float x = getX() + 119, y = getY() + 12;
					for (int j = 0; j < tasks.length; j++) {
						batch.draw(item[j], x - 30 - startX, y);
						// One number sprite is shared by every task, so it gets that task's value
						// and position just before each draw.
						numSprite.setNum(itemDis[j]);
						numSprite.setPosition(x - startX, 52 + y);
						// Task type 7 shows icons and ticks only, with no count.
						if (GameRank.rankData.taskType != 7)
							numSprite.draw(batch, parentAlpha);
						if (GameRank.task.isCompleted(j)) {
							batch.draw(gouRegion, x - startX + 5, y + 30);
						} else {
							batch.draw(chaRegion, x - startX + 5, y + 30);
						}
						x += offsetX;
					}
				}
			};
			actor.setPosition(122, 191);
			group.addActor(actor);
		}

		// A tick beside the score when it has reached the first target, otherwise a cross.
		if (GameRank.score >= GameRank.rankData.scores[0]) {
			TextureActor gou = new TextureActor(gouRegion);
			gou.setPosition(240 + scoreNum.getWidth() / 2 + 5, 140);
			group.addActor(gou);
		} else {
			TextureActor cha = new TextureActor(chaRegion);
			cha.setPosition(240 + scoreNum.getWidth() / 2 + 5, 140);
			group.addActor(cha);
		}

		toolsId = 9;

		if (index > 1) { // 替换不同关继续按钮
			toolsId = index + 11;
		}

		continueRegion = GAssetsManager.getAtlasRegion("ui.pack", "jixu" + index);
		isDiscount = false;

		// 没有该道具且未购买过时显示折扣按钮
		if (Global.tools[toolsId][0] <= 0 && Global.tools[toolsId][2] == 0) {
			switch (toolsId) {
			case 9:
				isDiscount = true;
				continueRegion = GAssetsManager.getAtlasRegion("ui.pack", "jixu" + index + "a");
				break;
			default:
				break;
			}
		}

		ScaleButton button = new ScaleButton();
		TextureActor continueActor = new TextureActor(continueRegion);
		button.addActor(continueActor, 0, 0);
		button.setSize(continueActor.getWidth(), continueActor.getHeight());
		button.setPosition(240 - continueActor.getWidth() / 2, 302);
		group.addActor(button);

		// The small box is left off when the discounted button is shown.
		if (!Global.firstLottery && Global.tools[toolsId][0] <= 0 && !isDiscount) { // 付费后不显示
			Actor actor = MainUI.smallBox(Global.firstLottery, 330, 328);
			group.addActor(actor);
		}

		int zk = 0;
		if (isDiscount) {
			TextureRegion discountRegion = GAssetsManager.getAtlasRegion("ui.pack", "2zhe");
			TextureActor discountActor = new TextureActor(discountRegion);
			button.addActor(discountActor, continueActor.getWidth() - 30, -30);

			switch (toolsId) {
			case 9:
				zk = -1;
				break;
			default:
				break;
			}
		}

		// toolsId - 9 indexes sendIds, one entry for each index 1..5. Index 1 gives toolsId 9,
		// which reads sendIds[0] = 7, or 6 with the discount. Index 2 gives toolsId 13, which
		// reads sendIds[4] = 8. Ids 15 and 16 buy through ConfigUI, so their entries go unsent.
		final int discount = sendIds[toolsId - 9] + zk;

		System.out.println("AddStepUI.init()" + toolsId + " : " + discount);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				// With none held the item is bought before use; otherwise the else branch just
				// uses one.
				if (Global.tools[toolsId][0] <= 0) {
					// 不足购买并使用

					switch (toolsId) {
					case 15:
					case 16:
						hide(new Runnable() {
							@Override
							public void run() {
								ConfigUI configUI = ConfigUI.show(toolsId, new GMessage.NoticeInterface() {
									@Override
									public void sendSuccess() {
										// After ConfigUI reports success, the item's set amount is
										// added and one is used at once.
										Global.getItem(toolsId, Data.itemDatas[toolsId].num);
										Global.useItem(toolsId);
										if (noticeInterface != null)
											noticeInterface.sendSuccess();
										GameMap.me.setState(GameMap.State.stop);
									}

									@Override
									public void sendFail() {

									}

									@Override
									public void sendCancel() {
										if (noticeInterface != null)
											noticeInterface.sendCancel();
									}
								});
								GStage.addToLayer(GLayer.top, configUI);
							}
						});
						break;

					default:
						hide(new Runnable() {
							@Override
							public void run() {
								// Resetting to -1 before sending lets the action below tell a
								// fresh answer from an earlier one.
								callBack = -1;
								GMessage.send(discount, new GMessage.NoticeInterface() {
									@Override
									public void sendSuccess() {
										callBack = 0;
										Global.tools[toolsId][2] = 1;
									}

									@Override
									public void sendFail() {
										callBack = 1;
									}

									@Override
									public void sendCancel() {
										callBack = 2;
									}
								});

								Action run = new Action() {
									@Override
									public boolean act(float delta) {
										boolean result = true;

										// Returning false while no answer has arrived keeps the
										// sequence waiting, so the check runs again each frame;
										// any answer ends it and removeActor then drops the helper
										// actor.
										if (callBack < 0) {
											result = false;
										} else {
											switch (callBack) {
											case 0:
												Global.getItem(toolsId, Data.itemDatas[toolsId].num);
												Global.useItem(toolsId);

												if (noticeInterface != null)
													noticeInterface.sendSuccess();

												final Runnable stopRunnable = new Runnable() {
													@Override
													public void run() {
														GameMap.me.setState(GameMap.State.stop);
													}
												};

												// A discounted buy stops the map right after the
												// item effect, while a full-price buy goes through
												// the first-lottery step before stopping.
												if (isDiscount) {
													GameUI.addBigDojo(toolsId, stopRunnable);
												} else {
													// 伴随出现
													GameUI.addBigDojo(toolsId, new Runnable() {
														@Override
														public void run() {
															MainUI.isFirstLottery(Global.firstLottery, stopRunnable);
														}
													});
												}
												break;

											// Fail (1) and cancel (2) both reach the caller as a
											// cancel.
											default:
												if (noticeInterface != null)
													noticeInterface.sendCancel();
												break;
											}
										}

										return result;
									}
								};

								Actor actor = new Actor();
								actor.addAction(Actions.sequence(run, Actions.removeActor()));
								GStage.addToLayer(GLayer.bottom, actor);
							}
						});
						break;
					}

				} else {
					hide(new Runnable() {
						@Override
						public void run() {
							// Uses an item already held, so no purchase is needed.
							Global.useItem(toolsId);

							if (noticeInterface != null)
								noticeInterface.sendSuccess();

							GameMap.me.setState(GameMap.State.stop);
						}
					});
				}

			}
		});
	}

	public void hide(final Runnable runnable) {
		// Slides the panel down to y -450 over 0.3 seconds, accelerating as it goes.
		Action move = Actions.moveTo(group.getX(), -450, 0.3f, Interpolation.pow2In);
		Action end = new Action() {
			@Override
			public boolean act(float delta) {
				// The callback runs before this panel is removed from the stage.
				if (runnable != null)
					runnable.run();
				AddStepUI.this.remove();
				return true;
			}
		};
		group.addAction(Actions.sequence(move, end));
	}

	public void show() {
		// Starts below the screen, overriding the y of 100 set in init.
		group.setPosition(0, -600);

		// Rises to y 180 in 0.2 seconds, then settles at 200 over 0.4 seconds with damping.
		Action move = CustomActions.goTo(0, 180, 0.2f);
		Action damp = CustomActions.goTo(0, 200, 0.4f, CustomActions.damp2);

		group.addAction(Actions.sequence(move, damp));
	}
}
