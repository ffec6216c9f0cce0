/*
 * Factory methods and action classes for scene2d animation. Each factory gets a pooled action
 * through Actions.action, sets its target, duration and interpolation, and returns it for an actor
 * to run. Most classes record the actor's start state in begin and, in update, place the actor by
 * the progress percent, moving it along a line, spiral, arc or parabola or blending its scale or
 * rotation. Shared interpolation curves and an action that frees a Releasable actor are kept here
 * too.
 */
package com.sg.velviRel.gameLogic.define;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.sg.velviRel.gameLogic.base.Releasable;

public class CustomActions {
	/**
	 * Doubles the input before pow2Out, so it rises from 0 to 1 at the midpoint and falls back to
	 * 0 at the end; at 0.25 it gives 0.75.
	 */
	public static final Parabola parabola = new Parabola(2);
	/**
	 * Triangle curve: 0 at both ends and 1 at the midpoint; at 0.25 and at 0.75 it gives 0.5.
	 */
	public static final Interpolation linear = new Interpolation() {
		@Override
		public float apply(float a) {
			if (a < 0.5f) {
				return a * 2;
			} else {
				return (1 - a) * 2;
			}
		}
	};
	/**
	 * Damped sines that complete 1 to 4 full swings while fading to 0.
	 */
	public static Damp damp1 = new Damp(1);
	public static Damp damp2 = new Damp(2);
	public static Damp damp3 = new Damp(3);
	public static Damp damp4 = new Damp(4);
	
	public static FreeActorAction FreeActor(){
		return action(FreeActorAction.class);
	}
	
	public static GoToAction goTo(float x, float y, float duration, Interpolation interpolation) {
		GoToAction action = action(GoToAction.class);
		action.setPosition(x, y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static GoToAction goTo(float x, float y, float duration) {
		return goTo(x, y, duration, null);
	}

	public static ScaleToAction scaleTo(float x, float y, float duration, Interpolation interpolation) {
		ScaleToAction action = action(ScaleToAction.class);
		action.setScale(x, y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static SpinAction spin(float x, float y, float degree, float duration, Interpolation interpolation) {
		SpinAction action = action(SpinAction.class);
		action.setPosition(x, y, degree);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static InvertedSpinAction invertedSpin(float x, float y, float degree, float duration, Interpolation interpolation) {
		InvertedSpinAction action = action(InvertedSpinAction.class);
		action.setPosition(x, y, degree);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/**
	 * No duration is set here; SpeedSpinAction derives it in begin from the distance and speed.
	 */
	public static SpeedSpinAction speedSpin(float x, float y, float omega, float speed, Interpolation interpolation) {
		SpeedSpinAction action = action(SpeedSpinAction.class);
		action.setPosition(x, y);
		action.speed = speed;
		action.omega = omega;
		action.setInterpolation(interpolation);
		return action;
	}

	public static LocalAction local(Actor end, float duration, Interpolation interpolation) {
		LocalAction action = action(LocalAction.class);
		action.setPosition(end);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static RotateToAction rotateTo(float rotation, float duration, Interpolation interpolation) {
		RotateToAction action = action(RotateToAction.class);
		action.setRotation(rotation);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	public static ARCMoveAction arcMove(float x, float y, float degrees, float duration, Interpolation interpolation) {
		ARCMoveAction action = action(ARCMoveAction.class);
		action.setPosition(x, y);
		action.degrees = degrees;
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/**
	 * x is the end x and h the height of the apex; the end y equals the start y.
	 */
	public static ParabolaMoveAction PMove(float x, float h, float duration, Interpolation interpolation) {
		ParabolaMoveAction action = action(ParabolaMoveAction.class);
		action.setPosition(x);
		action.setAcme(h);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	static public class GoToAction extends TimeAction {
		private float startX, startY;
		private float endX, endY;

		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
		}

		/**
		 * Straight-line blend: from (0,0) to (100,50) at percent 0.5 the actor sits at (50,25).
		 */
		protected void update(float percent) {
			actor.setPosition(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
		}

		public void setPosition(float x, float y) {
			endX = x;
			endY = y;
		}

		public float getX() {
			return endX;
		}

		public void setX(float x) {
			this.endX = x;
		}

		public float getY() {
			return endY;
		}

		public void setY(float y) {
			this.endY = y;
		}
	}

	static public class SpinAction extends TimeAction {

		private float endX, endY;
		private float startX, startY;
		private float startDegree, endDegree, degree;
		private float startRadius, radius;

		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
			// Angle of the actor seen from the end point, which serves as the spiral's centre.
			startDegree = MathUtils.atan2(startY - endY, startX - endX) * MathUtils.radDeg;
			startRadius = (float) Math.sqrt(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2));
		}

		protected void update(float percent) {
			// The radius shrinks to 0 while the angle turns endDegree more, so at percent 1 the
			// actor sits on the end point; from (10,0) about (0,0) with 90 degrees, percent 0.5
			// gives about (3.54,3.54).
			radius = startRadius * (1 - percent);
			degree = startDegree + endDegree * percent;
			actor.setPosition(endX + MathUtils.cosDeg(degree) * radius, endY + MathUtils.sinDeg(degree) * radius);
		}

		public void setPosition(float x, float y, float degree) {
			endX = x;
			endY = y;
			endDegree = degree;
		}
	}

	static public class InvertedSpinAction extends TimeAction {

		private float endX, endY;
		private float startX, startY;
		private float startDegree, endDegree, degree;
		private float startRadius, radius;

		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
			// Aims from start toward end, minus the full turn, so the last angle points straight
			// at the end point.
			startDegree = MathUtils.atan2(endY - startY, endX - startX) * MathUtils.radDeg - endDegree;
			startRadius = (float) Math.sqrt(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2));
		}

		protected void update(float percent) {
			// The radius grows from 0 around the start point; from (0,0) to (10,0) with 90 degrees
			// the angle starts at -90, percent 0.5 gives about (3.54,-3.54), and percent 1 gives
			// (10,0).
			radius = startRadius * percent;
			degree = startDegree + endDegree * percent;
			actor.setPosition(startX + MathUtils.cosDeg(degree) * radius, startY + MathUtils.sinDeg(degree) * radius);

		}

		public void setPosition(float x, float y, float degree) {
			endX = x;
			endY = y;
			endDegree = degree;
		}
	}

	static public class SpeedSpinAction extends TimeAction {

		private float endX, endY;
		private float startX, startY;
		private float startDegree, endDegree, degree;
		private float startRadius, radius;
		/**
		 * The spiral stops this far from the centre.
		 */
		private float speed, omega, offset = 50;

		@Override
		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
			startDegree = MathUtils.atan2(startY - endY, startX - endX) * MathUtils.radDeg;
			startRadius = (float) Math.sqrt(Math.pow(startX - endX, 2) + Math.pow(startY - endY, 2));
			// Only the distance beyond the offset is travelled: start radius 250 and speed 100
			// give a duration of 2, and omega 30 then gives 60 degrees of turn; a start radius of
			// 50 or less gives a duration of 0.
			float d = Math.max(0, startRadius - offset);
			setDuration(d / speed);
			endDegree = omega * d / speed;
		}

		@Override
		protected void update(float percent) {
			// The radius runs from startRadius + offset at percent 0 down to offset at percent 1.
			radius = (1 - percent) * startRadius + offset;
			degree = startDegree + endDegree * percent;
			actor.setPosition(endX + MathUtils.cosDeg(degree) * radius, endY + MathUtils.sinDeg(degree) * radius);
		}

		public void setPosition(float x, float y) {
			endX = x;
			endY = y;
		}

	}

	static public class LocalAction extends TimeAction {

		private Actor end;
		private float startX, startY;

		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
		}

		protected void update(float percent) {
			// The target's position is read on every update, so a moving target is followed.
			actor.setPosition(startX + (end.getX() - startX) * percent, startY + (end.getY() - startY) * percent);
		}

		public void setPosition(Actor point) {
			end = point;
		}
	}

	static public class RotateToAction extends TimeAction {
		private float end, start;

		protected void begin() {
			start = actor.getRotation();
		}

		protected void update(float percent) {
			// Plain numeric blend with no wrap: from 350 to 10 the rotation goes back through 340
			// degrees.
			actor.setRotation(start + (end - start) * percent);
		}

		public float getRotation() {
			return end;
		}

		public void setRotation(float rotation) {
			this.end = rotation;
		}
	}

	static public class ARCMoveAction extends TimeAction {

		private float endX, endY;
		private float startX, startY;
		private float startDegrees, degrees;
		private float radius;
		private float ox, oy;

		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
			// Unit vector from start to end; the zero check avoids dividing by zero when both
			// points match.
			float rx = endX - startX;
			float ry = endY - startY;
			float rl = (float) Math.sqrt(rx * rx + ry * ry);
			if (rl != 0) {
				rx /= rl;
				ry /= rl;
			}
			// Distance from the chord's midpoint to the circle's centre, offset along the chord's
			// left normal: from (0,0) to (10,0) with 90 degrees, move is 5, so the centre is
			// (5,5), the radius is about 7.07 and the sweep runs from -135 to -45 degrees.
			float move = (float) (rl / 2 / Math.tan(Math.toRadians(degrees / 2)));
			ox = (startX + endX) / 2 - ry * move;
			oy = (startY + endY) / 2 + rx * move;
			startDegrees = MathUtils.atan2(startY - oy, startX - ox) * MathUtils.radDeg;
			radius = (float) Math.sqrt(Math.pow(startX - ox, 2) + Math.pow(startY - oy, 2));
		}

		protected void update(float percent) {
			// Snaps to the exact end point so rounding in the sine and cosine leaves no gap.
			if (percent == 1)
				actor.setPosition(endX, endY);
			else {
				float dd = startDegrees + degrees * percent;
				actor.setPosition(ox + MathUtils.cosDeg(dd) * radius, oy + MathUtils.sinDeg(dd) * radius);
			}
		}

		public void setPosition(float x, float y) {
			endX = x;
			endY = y;
		}
	}

	static public class ParabolaMoveAction extends TemporalAction {
		private float startX, startY;
		private float endX, endY;
		private float acmeH;
		private float quadraticCoeff, linearCoeff;

		protected void begin() {
			startX = actor.getX();
			startY = actor.getY();
			endY = startY;// 假定起始点和终点高度相等
			float moveX = endX - startX, moveY = endY - startY;
			float halfMoveX = moveX / 2;
			// Solves y = a·x² + b·x through (0,0), the apex at half the move, and the end; with a
			// move of 100 and h 40 this gives a = 0.016 and b = -1.6, so y is -40 at 50 and 0 at
			// 100.
			quadraticCoeff = (halfMoveX * moveY - moveX * acmeH) / (moveX * moveX * halfMoveX - halfMoveX * halfMoveX * moveX);
			linearCoeff = (acmeH - quadraticCoeff * halfMoveX * halfMoveX) / halfMoveX;
		}

		public void setPosition(float x) {
			endX = x;
		}

		public void setAcme(float h) {
			acmeH = -h; // 假定上升方向为y轴正向
		}

		/**
		 * Puts the actor exactly on the end point when the action finishes.
		 */
		protected void end() {
			actor.setPosition(endX, endY);
		}

		protected void update(float percent) {
			float moveX = (endX - startX) * percent;
			float nowY = quadraticCoeff * moveX * moveX + linearCoeff * moveX;

			actor.setPosition(startX + moveX, startY + nowY);
		}

	}

	static public class ScaleToAction extends TimeAction {
		private float startX, startY;
		private float endX, endY;

		protected void begin() {
			startX = actor.getScaleX();
			startY = actor.getScaleY();
		}

		/**
		 * Linear blend from the start scale to the target scale on each axis.
		 */
		protected void update(float percent) {
			actor.setScale(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
		}

		public void setScale(float x, float y) {
			endX = x;
			endY = y;
		}

		/**
		 * One value sets the same target scale on both axes.
		 */
		public void setScale(float scale) {
			endX = scale;
			endY = scale;
		}

		public float getX() {
			return endX;
		}

		public void setX(float x) {
			this.endX = x;
		}

		public float getY() {
			return endY;
		}

		public void setY(float y) {
			this.endY = y;
		}
	}

	static public class FreeActorAction extends Action {

		/**
		 * Makes sure free is called at most once per run; reset clears it so a pooled instance can
		 * be reused.
		 */
		private boolean complete;

		@Override
		public boolean act (float delta) {
			if (complete)
				return true;
			if(actor instanceof Releasable)
				((Releasable) actor).free();
			complete = true;
			// Finishes on the first act, so the actor is freed at once when this action is
			// reached.
			return true;
		}

		@Override
		public void reset () {
			super.reset();
			complete = false;
		}
	}

	public static class Damp extends Interpolation {
		private float time;

		public Damp(float t) {
			this.time = t;
		}

		@Override
		public float apply(float a) {
			float t = Interpolation.pow2Out.apply(a);
			// (1 - pow2Out(a)) equals (1 - a)², an envelope that fades the sine to 0 at a = 1.
			return (float) ((1 - t) * Math.sin(time * Math.PI * 2 * a));
		}

	}

	public static class Parabola extends Interpolation.PowOut {
		public Parabola(int power) {
			super(power);
		}

		@Override
		public float apply(float a) {
			return super.apply(a * 2);
		}
	}
}
