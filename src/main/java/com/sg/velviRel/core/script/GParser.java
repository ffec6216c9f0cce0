package com.sg.velviRel.core.script;

/**
 * The game's side of a script: runs the orders GScript does not run itself.
 */
public abstract class GParser {
	protected abstract void parse(Object tag, GScript script, GEvent.SOrder order);

	/** Whether the waiting event starts now. */
	protected boolean checkIn(Object tag, GScript script, GEvent event) {
		return event.isTrigger();
	}

	/** The event has run its last order. */
	protected void checkOut(Object tag, GScript script, GEvent event) {
	}
}
