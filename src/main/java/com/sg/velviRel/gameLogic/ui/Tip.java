/*
 * Draws a two-stage particle hint at a point: tipStart plays through once, then tip is drawn for
 * as long as the hint stays visible. showTip lazily creates two shared instances and shows one at
 * each of the two points. show acts only on a hidden tip: it resets both effects, moves them and
 * plays a sound. draw has to be called every frame with the batch and delta for the effects to
 * advance.
 */
package com.sg.velviRel.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sg.velviRel.core.particle.XParticle;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.GameRank;

public class Tip {
	
	private ParticleEffectPool.PooledEffect tipStart;
	private ParticleEffectPool.PooledEffect tip;
	public static  float time;
	public static boolean isEnd;
	/**
	 * 0 while tipStart plays; 1 once tipStart has completed and tip has taken over.
	 */
	private int state ;
	public Tip(){
		tipStart = XParticle.getInstance("tipStart", GameRank.effectAtlas).getEffect();
		tip = XParticle.getInstance("tip", GameRank.effectAtlas).getEffect();
	}
	
	private static Tip tip1;
	private static Tip tip2;
	private boolean visible;
	
	/**
	 * 显示两个点
	 */
	public static void showTip(int x1,int y1,int x2,int y2){
		if(tip1 == null){
			tip1 = new Tip();
		}
		if(tip2 == null){
			tip2 = new Tip();
		}
		tip1.show(x1, y1);
		tip2.show(x2, y2);
	}
	
	/**
	 * 隐藏
	 */
	public void hideTip(){
		time = 0;
		// Drawing stops here, and the next show starts again from state 0.
		visible = false;
	}
	
	/**
	 * 显示
	 */
	public void show(float x,float y){
		// Calls made while the tip is visible keep the first position and do not replay the sound.
		if(!visible){
			visible = true;
			state = 0;
			tipStart.reset();
			tip.reset();
			tipStart.setPosition(x, y);
			tip.setPosition(x, y);
			GSound.playSound("tip.ogg");
		}
		
	}
	
	
	public void draw(SpriteBatch batch,float delta){
		if(visible){
			switch(state){
				case 0:
					tipStart.draw(batch, delta);
					if(tipStart.isComplete()){
						state = 1;
						// tipStart is reset once it completes, so it is ready for the next show.
						tipStart.reset();
					}
					break;
				case 1:
					tip.draw(batch, delta);
					break;
			}			
		}
	}
}
