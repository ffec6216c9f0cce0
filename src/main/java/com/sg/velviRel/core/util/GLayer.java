package com.sg.velviRel.core.util;

/**
 * The stage's layers, from the bottom-most to the top-most: a later layer draws over an earlier
 * one and is hit first.
 */
public enum GLayer {
	bottom, map, sprite, effect, ui, additive, top
}
