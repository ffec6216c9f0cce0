/*
 * Draws its children with additive blending, adding each source colour weighted by its alpha onto
 * what is already drawn, then restores the usual alpha blend for later drawing.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sg.velviRel.core.util.GLayerGroup;

/**
 * 显示加法的组
 */
public class AdditiveGroup extends GLayerGroup
{

	public AdditiveGroup()
	{
		setTransform(false);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		super.drawChildren(batch, parentAlpha);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
}
