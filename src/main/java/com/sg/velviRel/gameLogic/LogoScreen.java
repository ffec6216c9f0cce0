/*
 * Splash screen that shows a single logo on a white background and starts loading the particle
 * effects and textures used right after it. After just over two seconds of rendering it hands over
 * to the Loading singleton, and dispose unloads the logo texture.
 */
package com.sg.velviRel.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sg.velviRel.core.util.GAssetsManager;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GScreen;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.TextureActor;

public class LogoScreen extends GScreen {
	private String logoName = "loading/egame_logo.png";
	private float timer;
	private TextureRegion logoRegion;

	@Override
	public void init() {
		GStage.setClearColor(Color.WHITE);
		logoRegion = GAssetsManager.getTextureRegion(logoName);
		TextureActor logoActor = new TextureActor(logoRegion);
		GStage.addToLayer(GLayer.top, logoActor);
		
		GAssetsManager.loadParticleEffect("KJ/kaijibiaoti.p");
		GAssetsManager.loadParticleEffect("KJ/kaijibiaoti1.p");
	    GAssetsManager.loadParticleEffect("KJ/starshan1.p");
		
		// The three loading/ textures queued here are the ones LoadingGroup later fetches for its
		// background and progress bar.
		GAssetsManager.loadTexture("loading/BG.png");
		 
		GAssetsManager.loadTexture("loading/loaddi.png");
		GAssetsManager.loadTexture("loading/loadtiao.png");
		 
		GAssetsManager.loadTexture("141.png");
		 
		GAssetsManager.loadTexture("tishiban.png");
		 
		GAssetsManager.loadTexture("teach/pass.png");
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		timer += delta;
		if(timer > 2 ) {	
			setScreen(Loading.getInstance());
			// Resetting the timer means a further switch is only requested after another two
			// seconds, should this screen keep rendering.
			timer = 0;
		}
		
		
	}
	

	@Override
	public void dispose() {
		if(GAssetsManager.isLoaded("texture/" + logoName)){
			Gdx.app.debug("LogoScreen.dispose", ""+logoName);
			GAssetsManager.unloadTexture(logoName);
		}
	}

}
