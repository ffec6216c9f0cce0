package com.sg.velviRel.gameLogic.base;

/**
 * 可以释放内存的功能
 */
public interface Releasable {
	/**
	 * 释放内存
	 */
	void free();
}
