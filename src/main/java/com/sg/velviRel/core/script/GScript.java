package com.sg.velviRel.core.script;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Runs the events of a script file.
 * 
 * <pre>
 * script/&lt;file&gt;:
 * 
 *     {"events": [
 *       {"name": "init", "when": [["myRank", "==", 0], ["var[3]", "!=", 1]],
 *        "orders": [["showMapCircle", "120", "700", "50"], ["set", "var[0]", "1"], ["wait", "0.5"]]}
 *     ]}
 * </pre>
 * 
 * - An event triggers (GEvent.isTrigger()) when every "when" clause holds (none = always). A
 * clause is [variable, op, int value], op one of == != &lt; &gt; &lt;= &gt;=; a variable is
 * "myRank" (read through GVariable.defineInt) or "var[N]" (GVariable.defineArray("var", N, ...)).<br>
 * - Orders are token arrays; token 0 is the command; SOrder.getInt/getFloat/getString(i) read token
 * i+1. "set &lt;variable&gt; &lt;value&gt;" and "wait &lt;seconds&gt;" are run by GScript itself;
 * every other order goes to the parser. An event runs once per GScript: status 0 waiting, 1
 * running, 2 done.<br>
 * - Proxies: GEvent_Tree.setProxy(tag, "name") inside parse holds the running event until
 * finishProxy("name"); an Actor proxy holds it until the actor has no parent.
 */
public class GScript {
	private GParser parser;
	private Array<GEvent> events = new Array<GEvent>();

	/** Reads script/<file>; mode is not used. */
	public GScript(String file, int mode, GParser parser) {
		this.parser = parser;
		JsonValue root = new JsonReader().parse(Gdx.files.internal("script/" + file));
		for (JsonValue e = root.get("events").child(); e != null; e = e.next())
			events.add(new GEvent(e));
	}

	/**
	 * One step: starts the waiting events the parser lets in and runs the running ones until each
	 * is held or done. eventName null: every event.
	 */
	public void run(Object tag, String eventName, float delta) {
		for (int i = 0; i < events.size; i++) {
			GEvent event = events.get(i);
			if (eventName != null && !eventName.equals(event.name))
				continue;
			if (event.status == 0 && parser.checkIn(tag, this, event))
				event.status = 1;
			if (event.status == 1 && step(tag, event.tree, delta)) {
				event.status = 2;
				parser.checkOut(tag, this, event);
			}
		}
	}

	/** Runs orders in turn; true when the last has run. */
	private boolean step(Object tag, GEvent_Tree tree, float delta) {
		if (tree.isHeld())
			return false;
		if (tree.wait > 0) {
			tree.wait -= delta;
			if (tree.wait > 0)
				return false;
		}
		while (tree.index < tree.orders.length) {
			GEvent.SOrder order = tree.orders[tree.index++];
			String command = order.getCommand();
			if ("set".equals(command)) {
				GVariable.set(order.getString(0), order.getInt(1));
			} else if ("wait".equals(command)) {
				tree.wait = order.getFloat(0);
				if (tree.wait > 0)
					return false;
			} else {
				GEvent_Tree.current = tree;
				parser.parse(tag, this, order);
				GEvent_Tree.current = null;
				if (tree.isHeld())
					return false;
			}
		}
		return true;
	}

	public boolean checkEventStatus(String eventName, int status) {
		for (int i = 0; i < events.size; i++) {
			if (events.get(i).name.equals(eventName))
				return events.get(i).status == status;
		}
		return false;
	}
}
