/*
 * Runs level 1's script through GScript with a parser that records every order it receives. The
 * record is compared with the orders read straight from script/rank1.json. One test steps the
 * script until its "run" event reaches status 2 and expects the orders in file order. The other
 * test has the parser set a proxy on the first order, and checks that no further order is parsed
 * until that proxy is finished. A GVariable subclass answers every variable as zero, false or null
 * while the script runs.
 */
package com.sg.velviRel.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.sg.velviRel.TestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GScriptTest {
	/** Every variable reads 0, as on a fresh save. */
	static class Fresh extends GVariable {
		protected boolean defineBool(String key, boolean value, boolean isSet) {
			return false;
		}

		protected String defineString(String key, String value, boolean isSet) {
			return null;
		}

		protected int defineInt(String key, int value, boolean isSet) {
			return 0;
		}

		protected float defineFloat(String key, float value, boolean isSet) {
			return 0;
		}

		protected int defineArray(String key, int index, int value, boolean isSet) {
			return 0;
		}

		/**
		 * Answers false for any method id and parameters, so every extended condition in the
		 * script fails.
		 */
		protected boolean defineBoolEX(int methodID, short[] params) {
			return false;
		}
	}

	/** Keeps the orders handed to it; the first one waits on "lock" when hold is set. */
	static class Recorder extends GParser {
		List<String> parsed = new ArrayList<String>();
		boolean hold;

		/**
		 * Arrays.toString formats the tokens the same way fileOrders formats the JSON arrays, so
		 * the two lists can be compared as strings.
		 */
		protected void parse(Object tag, GScript script, GEvent.SOrder order) {
			parsed.add(Arrays.toString(order.getOrder()));
			// Only the first parsed order gets the proxy, so the second test can see the script
			// stop right after it.
			if (hold && parsed.size() == 1)
				GEvent_Tree.setProxy(tag, "lock");
		}
	}

	/** The orders of level 1's "run" event that reach the parser, in file order. */
	private List<String> fileOrders() {
		List<String> orders = new ArrayList<String>();
		JsonValue root = new JsonReader().parse(Gdx.files.internal("script/rank1.json"));
		// Walks every event in the file, but only those named run are read, token by token.
		for (JsonValue e = root.get("events").child(); e != null; e = e.next()) {
			if (!"run".equals(e.getString("name")))
				continue;
			for (JsonValue o = e.get("orders").child(); o != null; o = o.next()) {
				String[] tokens = new String[o.size()];
				for (int i = 0; i < tokens.length; i++)
					tokens[i] = o.getString(i);
				// The assertion requires that set and wait orders never reach the parser, so they
				// are left out of the expected list.
				if (!"set".equals(tokens[0]) && !"wait".equals(tokens[0]))
					orders.add(Arrays.toString(tokens));
			}
		}
		return orders;
	}

	@Test
	public void ordersRunInFileOrder() {
		TestApp.start(new ApplicationAdapter() {
		});
		new Fresh();
		Recorder parser = new Recorder();
		GScript script = new GScript("rank1.json", 1, parser);
		// stepped as the tutorial's skip does
		for (int i = 0; i < 1000 && !script.checkEventStatus("run", 2); i++)
			script.run(null, null, 1);
		// The loop above gives up after 1000 steps of 1 s, so a script that never reaches status 2
		// fails here instead of hanging the test.
		assertTrue(script.checkEventStatus("run", 2));
		assertEquals(fileOrders(), parser.parsed);
	}

	@Test
	public void proxyHoldsTheNextOrderUntilFinished() {
		TestApp.start(new ApplicationAdapter() {
		});
		new Fresh();
		Recorder parser = new Recorder();
		parser.hold = true;
		GScript script = new GScript("rank1.json", 1, parser);
		// 20 steps of 0.5 s; while lock holds, only the first order may come through.
		for (int i = 0; i < 20; i++)
			script.run(null, null, 0.5f);
		assertEquals(1, parser.parsed.size());
		// Finishing a proxy named waitPress must not release the script: one parsed order is still
		// all there is.
		GEvent_Tree.finishProxy("waitPress");
		script.run(null, null, 0.5f);
		assertEquals(1, parser.parsed.size());
		// Finishing lock lets the script go on, and the loop then runs up to 100 steps until a
		// second order arrives.
		GEvent_Tree.finishProxy("lock");
		for (int i = 0; i < 100 && parser.parsed.size() < 2; i++)
			script.run(null, null, 0.5f);
		// The first two parsed orders must still be the file's first two, so no order was skipped
		// or reordered while the script was held.
		assertEquals(fileOrders().subList(0, 2), parser.parsed.subList(0, 2));
	}
}
