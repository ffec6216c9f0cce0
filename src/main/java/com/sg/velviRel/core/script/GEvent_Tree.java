package com.sg.velviRel.core.script;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Where a running event is in its orders, and what holds it: a timed wait or a proxy.
 */
public class GEvent_Tree {
	/** The tree whose order the parser is handling now. */
	static GEvent_Tree current;
	/** Trees held by a proxy. */
	private static Array<GEvent_Tree> held = new Array<GEvent_Tree>();

	GEvent.SOrder[] orders;
	int index;
	float wait;
	private Object proxy;

	GEvent_Tree(GEvent.SOrder[] orders) {
		this.orders = orders;
	}

	/**
	 * Holds the event whose order is being parsed: a name until finishProxy(name), an actor while
	 * it has a parent. tag is not used.
	 */
	public static void setProxy(Object tag, Object proxy) {
		current.proxy = proxy;
		held.add(current);
	}

	/** Lets go every event held by the name; nothing when none is. */
	public static void finishProxy(String name) {
		for (int i = held.size - 1; i >= 0; i--) {
			if (name.equals(held.get(i).proxy))
				held.removeIndex(i).proxy = null;
		}
	}

	boolean isHeld() {
		if (proxy instanceof Actor && ((Actor) proxy).getParent() == null) {
			held.removeValue(this, true);
			proxy = null;
		}
		return proxy != null;
	}
}
