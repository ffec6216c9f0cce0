/*
 * Builds level goals from integer rows and tracks their progress as the board reports events.
 * getTask(int[][]) turns each row, whose first value selects the goal kind, into one listener and
 * wraps them all in a MultiTask. The MultiTask passes every hit, swap and score notification to
 * its children and is complete only when every child is. Each listener counts matching events up
 * to its target, and most also fly an icon from the hit tile to the x,y given by setXY. Because x
 * and y start at 0, setXY should run before events arrive.
 */
package com.sg.velviRel.gameLogic.define;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.animation.BossAnimation;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.PooledActor;
import com.sg.velviRel.gameLogic.tile.Tile;
import com.sg.velviRel.gameLogic.ui.GameUI;

public class Tasks {
	
	public static final int TASK_SCORE = 1;
	public static final int TASK_ICE = 2;
		public static final int TASK_FRUIT = 3;
		public static final int TASK_NUM = 5;
		public static final int TASK_SWAP = 6;
		public static final int TASK_BOSS = 7;
		public static final int TASK_HV = 8;
		public static final int TASK_TL = 9;
		
		/**
		 * Each inner row is read by the single-row overload, and the result is always a MultiTask,
		 * even for one row or none; with no rows it reports complete at once.
		 */
		public static TaskListener getTask(int[][] li)
		{

			MultiTask tasks = new MultiTask();
			for(int i=0;i<li.length;i++)
				tasks.addTask(getTask(li[i]));
			return tasks;
		}

		private static TaskListener getTask(int[] li)
		{
			TaskListener task = null;
			// li[0] picks the kind and later entries are its arguments, e.g. {6, 2, 4, 10} asks
			// for ten swaps of id 2 with id 4; a kind missing from the switch leaves task null,
			// and that null is returned.
			switch (li[0])
			{
			case TASK_SCORE:
				task = new CountScore(li[1]);
				break;
			case TASK_ICE:
				// count the tiles on layer 1 of the 9x9 board
				int num = 0;
				for(int i=0;i<9;i++)
				{
					for(int j=0;j<9;j++)
					{
						if(GameMap.getTile(1, i, j)!=null)
							num++;
					}
				}
			    // The ice goal counts pieces of id 50 against the layer-1 total read from GameMap
			    // at this moment, so the map must already be filled.
			    task = new CountNum(50, num);
				break;
			case TASK_FRUIT:
				task = new CountNum(li[1], li[2]);
				break;
			case TASK_NUM:
				task = new CountNum(li[1], li[2]);
				break;
			case TASK_SWAP:
				task = new CountSwap(li[1], li[2], li[3]);
				break;
			case TASK_BOSS:
				task = new BossHit(li[1]);
				break;
			case TASK_HV:
				// Any of the twelve ids 6 to 17 counts toward this goal, and any of 18 to 23
				// toward the next.
				task = new MultiCountNum(new int[] { 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 }, li[1], "hengshu");
				break;
			case TASK_TL:
				task = new MultiCountNum(new int[] { 18, 19, 20, 21, 22, 23 }, li[1], "blade");
				break;
			}

			return task;
		}
		
		public static class CountSwap extends TaskListener
		{
			int id1;
			int id2;
			int num;
			private TextureRegion icon;
			private String name;

			public CountSwap(int id1,int id2,int num){
				this.id1 = id1;
				this.id2 = id2;
				this.num = num;
				// The name puts the smaller id first, so swapping 5 with 3 or 3 with 5 both give
				// "swap35" and the same atlas icon.
				if(id1<=id2)
					this.name = "swap"+id1+id2;
				else
					this.name = "swap"+id2+id1;
				icon = GAssetsManager.getAtlasRegion("ui.pack", name);
			}

		
			int count;
			@Override
			public boolean isCompleted()
			{
				return count >= num;
			}
			@Override
			public void swapNotify(int id1,int id2, Tile src)
			{
				// The swapped pair matches in either order; once count reaches num, further swaps
				// neither count nor launch an icon.
				if((id1==this.id1&&id2==this.id2)
						||(id1==this.id2&&id2==this.id1))
				{
					if(count<num)
					{
						count++;
						addFlyTile(src,x,y, icon);
					}
				}
			}
			@Override
			public String toString()
			{
				return name+":"+count+"/"+num;
			}
			
		}
		
		/**
		 * Takes an actor from PooledActor.getInstance and starts it at the screen position of
		 * src's cell. It moves to x,y over one second with pow2In easing, then shakes the first
		 * task slot in the game UI whose x plus 38 equals x exactly, and finally frees the actor.
		 * The custom step returns true, so it finishes in one frame.
		 */
		public static void addFlyTile(Tile src,final float x,final float y,TextureRegion icon)
		{
			Actor a = PooledActor.getInstance(icon);
			a.setPosition(GameMap.getScreenX(src.col), GameMap.getScreenY(src.row));
		
			
			a.addAction(Actions.sequence(Actions.moveTo(x, y, 1, Interpolation.pow2In) ,new Action(){
				@Override
				public boolean act(float delta){
					for(GameUI.TaskSingle taskSingle:GameRank.gameUI.taskArray.taskArray){
						if(taskSingle.getX() + 38 == x){
							taskSingle.shake();
							break;
						}
					}
					return true;
				}
			}, CustomActions.FreeActor()));
			GameRank.tipGroup.addActor(a);
		}
		public static class CountNum extends
				TaskListener
		{
			int id;
			int num;
			TextureRegion icon;
			private String name;
			public CountNum(int id ,int num)
			{
				this.id = id;
				this.num = num;
				// When the tile data for id has type 8, num is also passed to
				// GameMap.modifySpCandy as the goal is built.
				if(Data.tileDatas[id].type==8)
					GameMap.modifySpCandy(id, num);
				icon = GAssetsManager.getAtlasRegion("ui.pack", "task"+id);
				this.name = "task"+id;
			}
			
			int count;
			@Override
			public boolean isCompleted()
			{
				return count>=num;
			}
			
			
			@Override
			public void hitNotify(Tile src)
			{
				if(src.id==id&&count<num){
					count++;
					addFlyTile(src,x,y, icon);
				}
					
			}
			
			@Override
			public String toString()
			{
				return name+":"+count+"/"+num;
			}

			
		}
		public static class MultiCountNum extends TaskListener
		{
			int[] id;
			int num;
			TextureRegion icon;
			private String name;
			public MultiCountNum(int[] id ,int num,String name)
			{
				this.id = id;
				this.num = num;
				icon = GAssetsManager.getAtlasRegion("ui.pack", name);
				this.name = name;
			}
			
			int count;
			@Override
			public boolean isCompleted()
			{
				return count>=num;
			}
			@Override
			public void hitNotify(Tile src)
			{
				// Stops at the first matching id, so one tile adds at most one to count.
				for(int i=0;i<id.length;i++)
				{
					if(id[i]==src.id&&count<num)
					{
						count++;
						addFlyTile(src,x,y, icon);
						break;
					}
				}
			}
			@Override
			public String toString()
			{
				return name+":"+count+"/"+num;
			}

			
		}
		/**
		 * Base class whose notifications do nothing, so each goal overrides only the events it
		 * counts. x and y hold the icon target, and the scale argument is ignored here.
		 */
		public static abstract class TaskListener 
		{
			public abstract boolean isCompleted();
			public void hitNotify(Tile src){};
			public void swapNotify(int id1,int id2,Tile src){};
			public void scoreNotify(int score){};
			/**
			 * Returns false unless overridden; MultiTask answers it from the child at that index.
			 */
			public boolean isCompleted(int index)
			{
				return false;
			}
			public int number;
			float x;
			float y;
			
			public void setXY(float x , float y, float scale){
				this.x = x;
				this.y = y;
			}
		}
		public static class CountScore extends TaskListener
		{
			int score;

			public CountScore(int score){
				this.score = score;
			}
			
			int count;
			@Override
			public boolean isCompleted()
			{
				return count>=score;
			}
			@Override
			public void scoreNotify(int score)
			{
				// Adds the score but clamps at the target, e.g. target 1000, count 900 and +300
				// gives 1000.
				if(count<this.score)
					count = Math.min(this.score, this.count+score);
			}

			@Override
			public String toString()
			{
				return "star:"+score;
			}
			
		}
		public static class BossHit extends TaskListener
		{
			private String name = "boss";
			int life;
			private BossAnimation ba;
			
			/**
			 * When the map has a boss animation, it receives the life total now; without one the
			 * goal still counts but drives no animation.
			 */
			public BossHit(int life){
				this.life = life;
				if(GameMap.me.bossAnimation!=null){
					ba = GameMap.me.bossAnimation;
					ba.setLife(life);
				}
			}
			
			int count;
			@Override
			public boolean isCompleted()
			{
				return count>=life;
			}
			@Override
			public void hitNotify(Tile src)
			{
				// Only tiles of type 13 count, and each counted hit plays the animation's hit and
				// passes it the new count.
				if(src.type==13 && count<life){
					count++;
					if(ba != null){
						ba.hit();
						ba.setCount(count);
					}
				}
			}
			@Override
			public String toString()
			{
				// Shows the hits remaining, e.g. life 10 after 3 hits gives "boss:7/10".
				return name+":"+(life-count)+"/"+life;
			}

		}
		
		public static class MultiTask extends TaskListener
		{
			private Array<TaskListener> tasks;
			public MultiTask()
			{
				tasks = new Array<Tasks.TaskListener>(0);
			}
			public void addTask(TaskListener task)
			{
				tasks.add(task);
			}
			
			@Override
			public void hitNotify(Tile hit)
			{
				for(TaskListener task : tasks){
					task.hitNotify(hit);
				}
			}
			@Override
			public void swapNotify(int id1,int id2, Tile src)
			{
				for(TaskListener task : tasks){
					task.swapNotify(id1, id2, src);
				}
			}
			
			@Override
			public void scoreNotify(int score)
			{
				for(TaskListener task : tasks){
					task.scoreNotify(score);
				}

			}
			
			@Override
			public boolean isCompleted()
			{
				// Stops at the first unfinished child; with no children it returns true.
				boolean completed = true;
				for(TaskListener task : tasks){
					if(!task.isCompleted())
						return false;
				}
				return completed;
			}
			@Override
			public boolean isCompleted(int id)
			{
				// id is a position in add order, not a tile id, and an index past the end is
				// rejected by Array.get.
				return tasks.get(id).isCompleted();
			}
			@Override
			public void setXY(float x, float y, float scale)
			{
				super.setXY(x, y, scale);
				// spread the sub-tasks evenly, centred on x
				float sx = x - (tasks.size - 1) * scale / 2;
				// With three children, x 200 and scale 80, sx starts at 120 and the children get
				// 120, 200 and 280.
				for(TaskListener task : tasks){
					task.setXY(sx, y, scale);
					sx += scale;
				}
			}
			@Override
			public String toString(){
				// Joins the children's strings with commas.
				String s = "";
				for(TaskListener task : tasks){
					if(s!="")
						s+=",";
					s+=task.toString();
				}
				return s;
			}

		}
		
}
