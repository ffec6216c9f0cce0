/*
 * Builds an event from its script JSON: a name, parallel arrays of condition clauses, and the
 * orders wrapped in a GEvent_Tree that tracks progress. isTrigger reads each clause's variable
 * through GVariable and stops at the first clause that fails.
 */
package com.sg.velviRel.core.script;

import com.badlogic.gdx.utils.JsonValue;

/**
 * A named event of a script: its conditions and its orders. Status 0 waiting, 1 running, 2 done.
 */
public class GEvent {
	String name;
	int status;
	GEvent_Tree tree;
	private String[] vars, ops;
	private int[] values;

	GEvent(JsonValue json) {
		name = json.getString("name");
		JsonValue when = json.get("when");
		int n = when == null ? 0 : when.size();
		vars = new String[n];
		ops = new String[n];
		values = new int[n];
		for (int i = 0; i < n; i++) {
			JsonValue clause = when.get(i);
			vars[i] = clause.getString(0);
			ops[i] = clause.getString(1);
			values[i] = clause.getInt(2);
		}
		JsonValue orders = json.get("orders");
		// A missing "when" or "orders" gives empty arrays, so such an event triggers at once.
		SOrder[] list = new SOrder[orders == null ? 0 : orders.size()];
		for (int i = 0; i < list.length; i++) {
			JsonValue order = orders.get(i);
			String[] tokens = new String[order.size()];
			for (int j = 0; j < tokens.length; j++)
				tokens[j] = order.getString(j);
			list[i] = new SOrder(tokens);
		}
		tree = new GEvent_Tree(list);
	}

	/** Every condition holds (none: always). */
	public boolean isTrigger() {
		for (int i = 0; i < vars.length; i++) {
			int v = GVariable.get(vars[i]);
			String op = ops[i];
			boolean holds;
			if ("==".equals(op))
				holds = v == values[i];
			else if ("!=".equals(op))
				holds = v != values[i];
			else if ("<".equals(op))
				holds = v < values[i];
			else if (">".equals(op))
				holds = v > values[i];
			else if ("<=".equals(op))
				holds = v <= values[i];
			else
				holds = v >= values[i];
			if (!holds)
				return false;
		}
		return true;
	}

	/** An order: token 0 the command, then its parameters (i counts from the first of them). */
	public static class SOrder {
		private String[] order;

		SOrder(String[] order) {
			this.order = order;
		}

		public String getCommand() {
			return order[0];
		}

		public int getInt(int i) {
			// Token 0 is the command, so parameter i is token i + 1: getFloat(0) on ["wait",
			// "0.5"] returns 0.5.
			return Integer.parseInt(order[i + 1]);
		}

		public float getFloat(int i) {
			return Float.parseFloat(order[i + 1]);
		}

		public String getString(int i) {
			return order[i + 1];
		}

		public String[] getOrder() {
			return order;
		}
	}
}
