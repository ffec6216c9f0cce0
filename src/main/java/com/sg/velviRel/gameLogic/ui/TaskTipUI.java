/*
 * Shows the level's goal before play: a board with the task title strip, goal icons parsed from
 * GameRank.task, and a panda that walks in. show fills the board for RankChoose.curRank and slides
 * the whole UI up from -848, and only after that slide does it attach the click listener. The
 * first tap sends the panda and board away and flies each goal icon onto the TaskSingle with the
 * same index in GameRank.gameUI.taskArray. GameRank.me.begin is then called before the UI removes
 * itself. flyTask reads the slot with each icon's index, so taskArray must hold at least as many
 * entries as show created icons.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.animation.GSimpleAnimation;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GRes;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.RankChoose;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TextureActor;
import com.sg.velviRel.gameLogic.define.CustomActions;

/**
 * 任务提示ui
 */
public class TaskTipUI extends Group{

	private TextureRegion taskTipBG;
	private TextureRegion taskText;
	private TextureRegion mubiaoRegion;
	private TextureActor text;
	private GSimpleAnimation panda;
	private TextureAtlas atlas;
	private Group taskGroup;
	private TextureActor[] taskActors;
	private Data.RankData data;

	public TaskTipUI(){
		taskTipBG = GAssetsManager.getTextureRegion("mubiaoban.png");
		taskText = GAssetsManager.getTextureRegion("51.png");
		mubiaoRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
		atlas = GAssetsManager.getTextureAtlas("panda.pack");
		init();
	}
	
	public void init(){
		this.setSize(GMain.gameWidth, GMain.gameHeight);
		Group group = new Group();
		this.addActor(group);
		
		//背景
		TextureActor bgActor = new TextureActor(taskTipBG);
		group.addActor(bgActor);
		TextureActor mubiao = new TextureActor(mubiaoRegion);
		mubiao.setPosition(210, 23);
		group.addActor(mubiao);
		
		//任务
		text = new TextureActor(GRes.createRegionFromTextureRegion(taskText, 0, 34, 249, 34));
		text.setPosition(210, 80-10);
		group.addActor(text);
		
		//熊猫
		panda = GSimpleAnimation.getInstance("panda", "g_4", atlas);
		panda.setScaleX(-1);
		// Flipped horizontally and parked one width left of x 0, so the panda waits off the board
		// until show moves it in.
		panda.setPosition(-panda.getWidth(), 30);
		group.addActor(panda);
		
		
		group.setPosition(0, 350);
	}
	
	
	/**
	 * 开始移动任务ui
	 */
	public void flyTask(){
		// Does nothing when show built no icons or the game UI has no task array.
		if(taskActors==null||GameRank.gameUI.taskArray==null)return;
		for (int i = 0; i < taskActors.length; i++) {
			// The first pass detaches every icon from taskGroup; on later passes the group is
			// already empty.
			taskGroup.clear();
			GStage.addToLayer(GLayer.top,taskActors[i]);
			final GameUI.TaskSingle single = GameRank.gameUI.taskArray.taskArray.get(i);
			// The target is the matching slot's position offset by 17,22, and the icon shrinks to
			// 0.53 only after it arrives.
			float disX = single.getX() + 17;
			float disY = single.getY() + 22;
			Action move = Actions.moveTo(disX, disY, 0.6f, Interpolation.exp10In);
			Action scale = Actions.scaleTo(0.53f, 0.53f);
			// After the move and the scale, the slot shakes once and the icon is removed from the
			// top layer.
			taskActors[i].addAction(Actions.sequence(move,scale,new Action() {
				
				@Override
				public boolean act(float delta) {
					single.shake();
					return true;
				}
			},Actions.removeActor()));
		}
	}
	
	/**
	 * 显示
	 */
	public void show(){
		GSound.playSound("menuin.ogg");
		data = Data.getRankData(RankChoose.curRank);
		TextureRegion taskCharRegion = GRes.createRegionFromTextureRegion(taskText, 0,StartUI.getTask(data.taskType)*34, 249, 34);
		text.setRegion(taskCharRegion, 0, 0);		
		String temp = GameRank.task.toString() ;
		// Reset on every show, so a level without icon goals leaves flyTask nothing to move.
		taskActors = null;
		taskGroup = new Group();
		this.addActor(taskGroup);
		// Goals are read as comma-separated name:value pairs, and each icon uses the atlas region
		// named by the pair's name plus "a". Empty text, or text containing star:, gives no icons.
		// Icons are spaced 60 apart from x 285 at y 360.
		if(temp.length()>0&&!temp.contains("star:")){
			String task[]=temp.split(",");
			taskActors = new TextureActor[task.length];
			for (int j = 0; j < task.length; j++) {
				String[] t =task[j].split(":");
				TextureRegion tempRegion = GAssetsManager.getAtlasRegion("ui.pack", t[0]+"a");				
				taskActors[j] = new TextureActor(tempRegion);
				taskActors[j].setPosition(60*j+285, 360);
				taskGroup.addActor(taskActors[j]);
			}
		}
		// Starts 848 below, moves to 0 in 0.5 s and damps to 20; the listener is attached only
		// after that, so taps during the slide do nothing.
		this.setPosition(0, -848);
		Action move = CustomActions.goTo(0, 0, 0.5f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, 20, 0.5f, CustomActions.damp3);
		
		this.addAction(Actions.sequence(move,damp,new Action() {			
			@Override
			public boolean act(float delta) {
				TaskTipUI.this.addListener(listener);
				return true;
			}
		}));
		
		Action pandaRightMove = CustomActions.goTo(100, 30, 0.3f, Interpolation.pow3In);
		// The panda walks in to x 100 once the board's first half-second move is done.
		panda.addAction(Actions.sequence(Actions.delay(0.5f),pandaRightMove));
	}
	
	private ClickListener listener = new ClickListener(){
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer,int button) {
			// A touch that comes while getTapCount is above zero is ignored and left unclaimed.
			if(getTapCount()>0)return false;
			GSound.playSound("menuout.ogg");
			//隐藏
			Action pandaLeftMove = CustomActions.goTo(-panda.getWidth(), 30, 0.3f, Interpolation.pow3Out);
			panda.addAction(pandaLeftMove);
			Action damp = CustomActions.goTo(0, 20, 0.15f, Interpolation.linear);
			Action move = CustomActions.goTo(0, -848, 0.35f, Interpolation.pow2Out);
			// Icons start flying at once, while the board waits 0.3 s before it leaves.
			flyTask();
			TaskTipUI.this.addAction(Actions.sequence(Actions.delay(0.3f), damp , move, Actions.run(new Runnable() {				
						@Override
						public void run() {
							GameRank.me.begin();
						}
					}), Actions.removeActor()));
			// Removed on the first handled tap, so the hide sequence and begin run once; the next
			// show attaches it again.
			TaskTipUI.this.removeListener(this);
			return true;
		}
	};
}
