/*
 * Holds a dialog's title, message, button labels and cancel flag, with empty info, negative,
 * positive and cancel hooks for subclasses to override.
 */
package com.sg.velviRel.gameLogic.base;

/**
 * Abstract but with no abstract methods, so it is used through subclasses, even anonymous ones.
 */
public abstract class LisDialog {
	private CharSequence title;
	private CharSequence message;
	private CharSequence positive;
	private CharSequence negative;
	private boolean isCancel;
	

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getMessage() {
		return message;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
	}

	public CharSequence getPositive() {
		return positive;
	}

	public void setPositive(CharSequence positive) {
		this.positive = positive;
	}

	public CharSequence getNegative() {
		return negative;
	}

	public void setNegative(CharSequence negative) {
		this.negative = negative;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public LisDialog() {
		super();
	}

	public LisDialog(CharSequence title, CharSequence message, CharSequence positive, CharSequence negative,
			boolean isCancel) {
		setInfo(title, message, negative, positive, isCancel);
	}

	/**
	 * Takes negative before positive, the reverse of the constructor's order; the constructor
	 * swaps its arguments to match.
	 */
	protected void setInfo(CharSequence title, CharSequence message, CharSequence negative, CharSequence positive,
			boolean isCancel) {
		this.title = title;
		this.message = message;
		this.negative = negative;
		this.positive = positive;
		this.isCancel = isCancel;
	}

	/**
	 * These hooks do nothing here.
	 */
	public void info() {

	}

	public void negative() {

	}

	public void positive() {

	}

	public void cancel() {

	}
}
