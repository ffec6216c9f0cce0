/*
 * Shows a modal notice panel made of swipeable pages, drawn over a dimmed full-screen layer.
 * showBulletin reuses one shared instance and hides other UI through Util.getHide. It then loads
 * textures in initRegion and rebuilds every child in init, in that order. The pages live in
 * contents, with a parallel listeners array, and index selects the page shown; the arrows, swipes
 * and the know button all change index and slide groupContent to -index*WIDTH. hide slides the
 * frame away, restores UI through Util.getShow, removes the panel and runs the stored callback
 * once.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GClipGroup;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.base.ShapeActor;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.base.TextureButton;
import com.sg.velviRel.gameLogic.define.CustomActions;

public class Bulletin extends Group {
	/**
	 * Created lazily in showBulletin and reused afterwards, so each show rebuilds the children of
	 * this same group instead of allocating a new panel.
	 */
	private static Bulletin bulletin;

	private Group group;
	/**
	 * Kept parallel with listeners: addContent appends to both, so listener i belongs to page i.
	 */
	private Array<Actor> contents = new Array<Actor>(3);
	private Array<EventListener> listeners = new Array<EventListener>(3);
	private Group groupContent;
	private GClipGroup scrollPane;
	private Runnable runnable;
	private GSimpleAnimation rabbitAnimation;

	/**
	 * Page currently shown; groupContent is moved to x = -index*WIDTH, e.g. index 2 gives -578.
	 */
	private int index;
	/**
	 * True when the current page has an InputListener; it moves the know button and shows the
	 * noProblem button.
	 */
	private boolean isHaveListen;

	private TextureAtlas rabbitAtlas;

	private TextureRegion noProblem;
	private TextureRegion closeRegion;
	private TextureRegion replyRegion;

	private TextureRegion rlButtonRegion;
	private TextureRegion beforeRegion;
	private TextureRegion knowRegion;

	private TextureRegion bulletinRegion1;
	private TextureRegion bulletinRegion2;
	private TextureRegion bulletinRegion3;

	/**
	 * Width of one page and of the clip area; pages sit side by side at multiples of it.
	 */
	private final int WIDTH = 289;

	private Bulletin() {
		setSize(GMain.gameWidth, GMain.gameHeight);
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	/**
	 * Reads the regions loaded by initRegion, so it must run after it; clear() drops the children
	 * of the previous show so repeated shows do not stack actors.
	 */
	private void init() {
		clear();

		contents.clear();
		listeners.clear();

		index = 0;

		ShapeActor shape = new ShapeActor();
		shape.setSize(GMain.gameWidth, GMain.gameHeight);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		// Registers hide as the exit action; the close button below invokes it through
		// Util.getExit().
		Util.addExit(new Runnable() {

			@Override
			public void run() {
				hide();

			}
		});

		group = new Group();
		group.setSize(346, 480);
		addActor(group);
		// Starts below the screen; the action sequence further down moves the frame to y 160 and
		// then settles it at 180.
		group.setPosition(80, -320);

		groupContent = new Group();

		scrollPane = new GClipGroup();
		scrollPane.setSize(WIDTH, 392);
		scrollPane.setClipArea(0, 0, WIDTH, 392);
		scrollPane.setPosition(28.5f, 44.5f);
		scrollPane.addActor(groupContent);
		// Swipes are read on the fixed clip group, so x values are not shifted while groupContent
		// moves.
		scrollPane.addListener(slipInputListener);

		TextureActor goLogActor = new TextureActor(beforeRegion);
		// The frame image is added after scrollPane and so lies above it; with touch disabled,
		// touches fall through to the scroll pane.
		goLogActor.setTouchable(Touchable.disabled);
		group.addActor(scrollPane);
		group.addActor(goLogActor);

		
		Group closeGroup = new Group();
		closeGroup.size(60, 60);
		closeGroup.setPosition(312, -12);
		Image close = new Image(closeRegion);
		close.setPosition(20, 20);
		closeGroup.addActor(close);
		

		group.addActor(closeGroup);
		closeGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit().run();
				return true;
			}
		});
		
		rabbitAnimation = GSimpleAnimation.getInstance("rabbit", "g_1",
				rabbitAtlas);
		rabbitAnimation.flip(true, false);
		rabbitAnimation.setScale(0.5f);
		rabbitAnimation.setPosition(-40, 350);
		group.addActor(rabbitAnimation);

		Action action1 = CustomActions.goTo(80, 160, 0.3f, Interpolation.pow2In);
		Action action2 = CustomActions.goTo(80, 180, 0.3f,
				CustomActions.damp2);
		group.addAction(Actions.sequence(action1, action2));

		TextureActor lButtonActor = new TextureActor(rlButtonRegion) {
			@Override
			public void act(float delta) {
				super.act(delta);

				// The left arrow is hidden on the first page and the right arrow on the last,
				// re-checked every frame.
				setVisible(index != 0);
			}
		};
		// A negative x scale mirrors the shared arrow texture so it points left.
		lButtonActor.setScaleX(-1);
		lButtonActor.setPosition(13, 220);
		lButtonActor.addListener(getLRListener(true));
		group.addActor(lButtonActor);

		TextureActor rButtonActor = new TextureActor(rlButtonRegion) {
			@Override
			public void act(float delta) {
				super.act(delta);

				setVisible(index != contents.size - 1);
			}
		};
		rButtonActor.setPosition(333, 220);
		rButtonActor.addListener(getLRListener(false));
		group.addActor(rButtonActor);

		TextureButton knowButtonActor = new TextureButton(knowRegion) {
			@Override
			public void act(float delta) {
				super.act(delta);
				// Alone, the know button sits at x 190; on an actionable page it moves to 10 so
				// noProblem can take 190.
				setX(isHaveListen ? 10 : 190);
			}
		};
		knowButtonActor.setPosition(10, 480);
		knowButtonActor.setOrigin(73.5f, 29);
		knowButtonActor.setVisible(true);
		group.addActor(knowButtonActor);

		TextureButton noProblemActor = new TextureButton(noProblem) {
			@Override
			public void act(float delta) {
				super.act(delta);
				setVisible(isHaveListen);
			}
		};
		noProblemActor.setPosition(190, 480);
		noProblemActor.setOrigin(73.5f, 29);
		noProblemActor.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				// Passes the touchUp event to the current page's listener; an InputListener's
				// handle dispatches it to that listener's touchUp.
				if (isHaveListen)
					getListener(index).handle(event);
			}
		});
		knowButtonActor.addListener(new InputListener() {
			// Keeps the pressed actor so touchUp can undo the fade and shrink feedback.
			private Actor actor;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				actor = event.getListenerActor();
				actor.getColor().a = 0.8f;
				actor.setScale(0.9f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				actor.getColor().a = 1f;
				actor.setScale(1f);

				GSound.playSound("button.mp3");
				// Wraps around: with 3 pages, index 2 goes back to 0, while 0 or 1 advance by one.
				index = index >= contents.size - 1 ? 0 : ++index;
				setHaveListen(index);
				groupContent.addAction(Actions.moveTo(-index * WIDTH, 0, 0.1f,
						Interpolation.linear));
			}
		});

		group.addActor(noProblemActor);

		Group bullGroup1 = new Group();
		bullGroup1.setSize(289, 392);
		TextureActor bulletImg = new TextureActor(bulletinRegion1);
		bulletImg.setPosition(0, 0);
		bullGroup1.addActor(bulletImg);

		// --about
		TextureActor reply = new TextureActor(replyRegion);
		reply.setPosition(225, 185);
		reply.setOrigin(30, 32);
		// A count of -1 makes the pulse loop forever.
		reply.addAction(Actions.repeat(-1, Actions.sequence(
				Actions.scaleTo(0.95f, 0.95f, 0.3f),
				Actions.scaleTo(1f, 1f, 0.3f))));
		bullGroup1.addActor(reply);

		addContent(bullGroup1);

		addContent(new TextureActor(bulletinRegion2));
		addContent(new TextureActor(bulletinRegion3));

		// Only pages 0 and 2 get tap actions; page 1 keeps the placeholder from addContent, so
		// isHaveListen is false there.
		setContentListener(0, getInputListener(new Runnable() {

			@Override
			public void run() {
				DiscountGift.show().showRXGift(null);

			}
		}));
		setContentListener(2, getInputListener(new Runnable() {
			@Override
			public void run() {
				DiscountGift.show().showCZGift(false, null);
			}
		}));

		reply.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Stops this click from bubbling further up the parent chain.
				event.setBubbles(false);
				Util.addShowAndHide(new Runnable() {
					
					@Override
					public void run() {
						
					}
				}, new Runnable() {
					@Override
					public void run() {
						
					}
				});
				About.show();
			}
		});

		// Sets isHaveListen for page 0 before the first frame draws the buttons.
		setHaveListen(index);
	}

	private void setHaveListen(int index) {
		// Placeholders from addContent are plain EventListeners, so only pages given an
		// InputListener through setContentListener count as actionable.
		isHaveListen = listeners.get(index) instanceof InputListener;
	}

	private EventListener getListener(int index) {
		return listeners.get(index);
	}

	private InputListener getLRListener(final boolean isLeft) {
		InputListener lrListener = new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (isLeft) {
					// Arrows clamp at both ends rather than wrapping, unlike the know button.
					index = index <= 0 ? 0 : --index;
				} else {
					index = index >= contents.size - 1 ? contents.size - 1
							: ++index;
				}
				setHaveListen(index);
				GSound.playSound("menuout.ogg");
				groupContent.addAction(Actions.moveTo(-index * WIDTH, 0, 0.1f,
						Interpolation.linear));
				return true;
			}
		};
		return lrListener;
	}

	private InputListener slipInputListener = new InputListener() {
		private float allX = 0;
		private float deltaX = 0;

		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Touches outside one page width are refused by returning false, so no drag or up
			// events follow.
			if (x < 0 || x > WIDTH)
				return false;
			allX = deltaX = x;
			return true;
		}

		@Override
		public void touchDragged(InputEvent event, float x, float y, int pointer) {
			// deltaX holds the previous x between drags; this turns it into the step, e.g. from
			// 100 to 90 gives -10.
			deltaX = x - deltaX;
			groupContent.translate(deltaX, 0);
			// Clamps the drag to the page range, e.g. with 3 pages x stays within [-578, 0].
			if (groupContent.getX() < -(contents.size - 1) * WIDTH) {
				groupContent.setX(-(contents.size - 1) * WIDTH);
			} else if (groupContent.getX() > 0) {
				groupContent.setX(0);
			}
			deltaX = x;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			allX = x - allX;
			// A swipe longer than 72 left advances and longer than 72 right goes back; shorter
			// swipes keep index, and the moveTo below snaps back to the current page.
			if (allX < -72) {
				index = index >= contents.size - 1 ? contents.size - 1
						: ++index;
			} else if (allX > 72) {
				index = index <= 0 ? 0 : --index;
			}
			setHaveListen(index);
			groupContent.addAction(Actions.moveTo(-index * WIDTH, 0, 0.1f,
					Interpolation.linear));
		}
	};

	private InputListener getInputListener(final Runnable irunnable) {
		return new InputListener() {
			// Any drag between down and up sets isPan, so a pan does not also fire the action.
			private boolean isPan;

			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				isPan = false;
				return true;
			}

			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (!isPan && irunnable != null)
					irunnable.run();
			}

			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				isPan = true;
			}
		};
	}

	public void addContent(Actor actor) {
		// Positions the page by the count before adding, e.g. the third page lands at x 578.
		actor.setPosition(contents.size * WIDTH, 0);
		groupContent.addActor(actor);
		contents.add(actor);
		// A placeholder that returns false keeps listeners the same length as contents until
		// setContentListener replaces it.
		listeners.add(new EventListener() {
			@Override
			public boolean handle(Event event) {
				return false;
			}
		});
		// Widens groupContent to cover all pages, e.g. 3 pages give 867.
		groupContent.setSize(contents.size * WIDTH, 392);
	}

	public Actor getContentActor(int index) {
		return contents.get(index);
	}

	public boolean setContentListener(int index, EventListener listener) {
		// An index past the last page changes nothing and returns false.
		if (index >= listeners.size)
			return false;
		listeners.set(index, listener);
		return true;
	}

	private void hide() {
		Action action1 = Actions.moveTo(87, -320, 0.15f, Interpolation.linear);
		Action action2 = new Action() {

			@Override
			public boolean act(float delta) {
				// Runs once the slide-out ends; the callback is cleared after running so it cannot
				// fire twice.
				Util.getShow().run();
				Bulletin.this.remove();
				if (runnable != null)
					runnable.run();
				runnable = null;
				return true;
			}
		};
		group.addAction(Actions.sequence(action1, action2));
	}

	public static Bulletin showBulletin(Runnable runnable) {
		if (bulletin == null) {
			bulletin = new Bulletin();
		}
		// Does not add the panel to a stage; the caller must add the returned group.
		Util.getHide().run();
		// Regions are fetched again on every show, before init reads them.
		bulletin.initRegion();
		bulletin.init();
		bulletin.setRunnable(runnable);

		return bulletin;
	}

	private void initRegion() {
		rlButtonRegion = GAssetsManager.getTextureRegion("loading/ggjt.png");
		beforeRegion = GAssetsManager.getTextureRegion("loading/ggl.png");
		bulletinRegion1 = GAssetsManager
				.getTextureRegion("loading/gonggaoneirong1.png");

		bulletinRegion2 = GAssetsManager
				.getTextureRegion("loading/gonggaoneirong2.png");
		bulletinRegion3 = GAssetsManager
				.getTextureRegion("loading/gonggaoneirong3.png");

		knowRegion = GAssetsManager.getTextureRegion("loading/zdl.png");
		rabbitAtlas = GAssetsManager.getTextureAtlas("rabbit.pack");
		noProblem = GAssetsManager.getAtlasRegion("ui.pack", "lijilq");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxx");
		
		replyRegion = GAssetsManager.getAtlasRegion("mainui.pack",
				"mainbtn020");
		
	}
}
