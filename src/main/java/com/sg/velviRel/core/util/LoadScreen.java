/*
 * Shows an optional loading actor while GAssetsManager finishes its queued assets, then runs the
 * task's load on a single background thread and calls end once that finishes. init must run before
 * render, since it starts the task and creates the executor. Each render polls the asset manager,
 * pushes progress to the actor and advances state from waiting for assets (0) to waiting for the
 * background load (1).
 */
package com.sg.velviRel.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

/** 加载资源界面 界面切换时 如果有 资源要加载 用这个加载 */
public class LoadScreen extends GScreen {

	public LoadScreen(LoadTask task,LoadingActor actor){
		this.task=task;
		loadingActor=actor;
	}
	
	private LoadTask task;
	private AsyncExecutor executor;
	private AsyncResult<Void> result;
	private boolean isCompleted;//是否完成同步加载
	private int state = 0;
	private LoadingActor loadingActor;
	
	public static class LoadingActor extends Group{
		protected float progress;//进度
		protected boolean isCompleted;//是否完成同步加载
		
		/**
		 * Private, but reachable from LoadScreen because it is a nested class; render calls it
		 * every frame.
		 */
		private void update(float progress,boolean isCompleted){
			this.progress=progress;
			this.isCompleted=isCompleted;
		}
		
		public void init(){
			
		}
		
		public void reset(){
			progress=0;
		}
	}

	public interface LoadTask {
		// 同步加载的任务
		void load();

		// 异步加载开始
		void begin();

		// 异步加载完成
		void end();
	}
	
	@Override
	public void init() {
		if(loadingActor!=null){
			loadingActor.init();
			GStage.addToLayer(GLayer.top, loadingActor);
		}
		task.begin();//开始加载
		// One thread, so load runs off the render thread and at most one load is queued.
		executor = new AsyncExecutor(1);
	}
	
	public float getProgress() {
		// Reports 1 once assets are finished, so the actor sees full progress before the
		// background load begins.
		return GAssetsManager.isFinished()?1:GAssetsManager.getProgress();
	}
	
	public boolean isCompleted(){
		// True only after the background load is done and all assets are finished.
		return isCompleted && GAssetsManager.isFinished();
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		GAssetsManager.update();
		if(loadingActor!=null){
			loadingActor.update(getProgress(), isCompleted());
		}
		switch (state) {
		case 0:
				// Once assets are finished, the sync load runs on the executor. Once it is done, end
				// runs again on every later frame, so it must tolerate repeated calls.
				if (GAssetsManager.isFinished()) {
					result = executor.submit(new AsyncTask<Void>() {
						@Override
						public Void call() {
							task.load();
							return null;
						}
					});
					state = 1;
					if(loadingActor!=null){
						loadingActor.reset();
					}
				}
			break;
		case 1:
			if (result.isDone()) {// 同步加载 完成后
				isCompleted = true;
				task.end();	
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dispose() {
		task=null;
		// Stops the executor's thread; init must have run first, as that is where the executor is
		// created.
		executor.dispose();
		executor=null;
		result=null;
	}
}
