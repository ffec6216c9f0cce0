/*
 * Loads a scene2d Skin from "<name>.json", with its regions taken from the texture atlas
 * "<name>.pack", both opened through GRes. It keeps one instance per name in a static map, so
 * repeated getInstance calls share one skin until dispose removes it. The create methods build
 * styled widgets from that skin, place them and attach an optional listener, and the caller then
 * adds them to a stage.
 */
package com.sg.velviRel.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

/** 使用libgdx的 scene2d控件 */
public class GUI implements Disposable {

	/**
	 * Cache of instances keyed by skin name; the initial capacity of 0 grows on the first put.
	 */
	private static ObjectMap<String, GUI> guiMap=new ObjectMap<>(0);
	/**
	 * For example, two calls with "ui" return the same object, while new GUI("ui") called directly
	 * makes a separate instance that is never cached.
	 */
	public static GUI getInstance(String name) {
		GUI gui = guiMap.get(name);
		if (gui == null) {
			gui = new GUI(name);
			guiMap.put(name, gui);
		}
		return gui;
	}

	private String name;
	private Skin skin;
	
	public GUI(String name) {
		this.name=name;
		// The second TextureAtlas argument is libgdx's flip flag, so regions load vertically
		// flipped; a missing json or pack file fails here at construction.
		skin = new Skin(GRes.openFileHandle(name + ".json"),
				new TextureAtlas(GRes.openFileHandle(name + ".pack"), true));
	}

	@Override
	public void dispose() {
		// The skin also disposes the atlas it was built with. A cached instance leaves the map, so the
		// next getInstance for this name loads a fresh skin.
		skin.dispose();
		// The identity check lets a directly constructed instance with the same name be disposed
		// without evicting the cached one.
		if (guiMap.get(name) == this)
			guiMap.remove(name);
	}

	/**
	 * The create* methods look up styleName in this skin and place the widget at x, y in parent
	 * coordinates. A null listener adds no listener.
	 */
	public Button createButton(String name, String styleName, int x, int y, EventListener listener) {
		Button button = new Button(skin, styleName);
		button.setPosition(x, y);
		if (listener != null)
			button.addListener(listener);
		return button;
	}

	public TextButton createTextButton(String name, String text, String styleName, int x, int y, EventListener listener) {
		TextButton button = new TextButton(text, skin, styleName);
		button.setPosition(x, y);
		if (listener != null)
			button.addListener(listener);
		return button;
	}

	public ImageButton createImageButton(String name, String styleName, int x, int y, EventListener listener) {
		ImageButton button = new ImageButton(skin, styleName);
		button.setPosition(x, y);
		if (listener != null)
			button.addListener(listener);
		return button;
	}

	public ImageTextButton createImageTextButton(String name, String text, String styleName, int x, int y, EventListener listener) {
		ImageTextButton button = new ImageTextButton(text, skin, styleName);
		button.setPosition(x, y);
		if (listener != null)
			button.addListener(listener);
		return button;
	}
	
	public CheckBox createCheckBox(String name,String text,String styleName,int x,int y,EventListener listener){
		CheckBox checkBox=new CheckBox(text, skin, styleName);
		checkBox.setPosition(x, y);
		if (listener != null)
			checkBox.addListener(listener);
		return checkBox;
	}
	
	public Dialog createDialog(String name, String title, String styleName, int x, int y, EventListener listener) {
		Dialog dialog = new Dialog(title, skin, styleName);
		dialog.setPosition(x, y);
		// Align flags are bit masks, so OR-ing top and left places the title in the top-left
		// corner.
		dialog.setTitleAlignment(Align.top | Align.left);
		if (listener != null)
			dialog.addListener(listener);
		return dialog;
	}
	
	public Image createImage(String name, String drawableName, int x, int y, EventListener listener) {
		// Here the string names a drawable in the skin rather than a widget style.
		Image image = new Image(skin,drawableName);
		image.setPosition(x, y);
		if (listener != null)
			image.addListener(listener);
		return image;
	}

	/**
	 * Unlike the button factories, labels and lists take no listener.
	 */
	public Label createLabel(String name, CharSequence text, String styleName, int x, int y) {
		Label label = new Label(text, skin, styleName);
		label.setPosition(x, y);
		return label;
	}
	
	public List createList(String name,Object[] items,String styleName,int x,int y){
		List list = new List(items, skin, styleName);
		list.setPosition(x, y);
		return list;
	}
	
	public Table createTable(){
		// No style or position is applied; the skin is only kept for looking up styles of cells
		// added later.
		Table table = new Table(skin);
		
		return table;
	}
	
	public ScrollPane createScrollPane(String name,String styleName,int x,int y){
		// The scrolled content is a fixed 400x400 actor that draws a red rectangle over its own
		// bounds, so the pane only scrolls when it is sized smaller than 400 in either direction.
		Actor actor=new Actor(){
			@Override
			public void draw(SpriteBatch batch, float parentAlpha) {
				GShapeTools.drawRectangle(batch, Color.RED, getX(), getY(), getWidth(), getHeight(), true);
			}
		};
		actor.setSize(400, 400);
		ScrollPane scrollPane=new ScrollPane(actor, skin,styleName);
		scrollPane.setPosition(x, y);
		return scrollPane;
	}
}
