/*
 * Static distance and collision helpers: point to point, point to segment, point to circle, and
 * hit tests between rectangles given by centre and half-size. The rotated test checks bounding
 * boxes through checkRect, then checks the rotated rectangle's own edges through inLine, a
 * separating-axis test. Its three static scratch arrays are rewritten on every call, so calls must
 * not overlap across threads.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;

public class GMath {
	/**
	 * Corners are stored as x,y pairs in the order (-w,-h), (-w,h), (w,-h), (w,h).
	 */
	private static float[] rectPoints1 = new float[8];
	private static float[] rectPoints2 = new float[8];
	private static float[] axes = new float[4];

	public static float getP2PDistance(float p1x, float p1y, float p2x, float p2y) {
		return (float) Math.sqrt(Math.pow(p2x - p1x, 2) + Math.pow(p2y - p1y, 2));
	}

	/**
	 * b and c are the distances from the point to each end of the segment, and a is the segment
	 * length.
	 */
	public static double getP2LDistance(float px, float py, float lx1, float ly1, float lx2, float ly2) {
		float b = getP2PDistance(lx1, ly1, px, py);
		float c = getP2PDistance(lx2, ly2, px, py);
		float a = getP2PDistance(lx1, ly1, lx2, ly2);
		float length;
		// The point lies on the segment when the two endpoint distances add up to its length;
		// rounding can leave their sum just below it.
		if (c + b <= a) {
			length = 0;
		} else if (c * c >= a * a + b * b) {
			length = b;
		} else if (b * b >= a * a + c * c) {
			length = c;
		} else {
			// Heron's formula: height over the segment is 2 * area / segment length
			float p = (a + b + c) / 2;
			float s = (float) Math.sqrt(p * (p - a) * (p - b) * (p - c));
			length = 2 * s / a;
		}
		return length;
	}

	/**
	 * Only the first rectangle is rotated, by degrees about its centre; touching edges count as a
	 * hit.
	 */
	public static boolean rectHit(float x1, float y1, float w1, float h1, float degrees, float x2, float y2, float w2,
			float h2) {
		rectPoints1[0] = -w1;
		rectPoints1[1] = -h1;
		rectPoints1[2] = -w1;
		rectPoints1[3] = h1;
		rectPoints1[4] = w1;
		rectPoints1[5] = -h1;
		rectPoints1[6] = w1;
		rectPoints1[7] = h1;
		rectPoints2[0] = x2 - w2;
		rectPoints2[1] = y2 - h2;
		rectPoints2[2] = x2 - w2;
		rectPoints2[3] = y2 + h2;
		rectPoints2[4] = x2 + w2;
		rectPoints2[5] = y2 - h2;
		rectPoints2[6] = x2 + w2;
		rectPoints2[7] = y2 + h2;
		float rad = degrees * MathUtils.degreesToRadians;
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		for (int i = 0; i < rectPoints1.length; i += 2) {
			float newX = rectPoints1[i] * cos - rectPoints1[i + 1] * sin;
			float newY = rectPoints1[i] * sin + rectPoints1[i + 1] * cos;
			rectPoints1[i] = newX + x1;
			rectPoints1[i + 1] = newY + y1;
		}
		float minX = getMin(rectPoints1[0], rectPoints1[2], rectPoints1[4], rectPoints1[6]);
		float maxX = getMax(rectPoints1[0], rectPoints1[2], rectPoints1[4], rectPoints1[6]);
		float minY = getMin(rectPoints1[1], rectPoints1[3], rectPoints1[5], rectPoints1[7]);
		float maxY = getMax(rectPoints1[1], rectPoints1[3], rectPoints1[5], rectPoints1[7]);
		// Bounding-box overlap settles the x and y axes, which are the second rectangle's edges,
		// leaving only the first rectangle's two axes to test.
		if (checkRect(minX, minY, maxX - minX, maxY - minY, rectPoints2[0], rectPoints2[1],
				rectPoints2[6] - rectPoints2[0], rectPoints2[7] - rectPoints2[1])) {
			// the two edge directions of the rotated rectangle are the separating axes
			axes[0] = rectPoints1[2] - rectPoints1[0];
			axes[1] = rectPoints1[3] - rectPoints1[1];
			axes[2] = rectPoints1[4] - rectPoints1[0];
			axes[3] = rectPoints1[5] - rectPoints1[1];
			for (int i = 0; i < axes.length; i += 2) {
				// Edges 0-1 and 0-2 measure 2*h1 and 2*w1, so dividing by them gives unit axes on
				// which the first rectangle spans exactly [0, len] from corner 0.
				float len = (i == 0 ? h1 : w1) * 2;
				if (len != 0) {
					axes[i] /= len;
					axes[i + 1] /= len;
				}
				float min = 0;
				float max = 0;
				for (int j = 0; j < rectPoints2.length; j += 2) {
					float len1 = (rectPoints2[j] - rectPoints1[0]) * axes[i]
							+ (rectPoints2[j + 1] - rectPoints1[1]) * axes[i + 1];
					if (j == 0) {
						min = max = len1;
					} else {
						if (len1 < min) {
							min = len1;
						}
						if (len1 > max) {
							max = len1;
						}
					}
				}
				if (!inLine(min, max, 0, len)) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private static float getMin(float... value) {
		float min = value[0];
		for (int i = 1; i < value.length; i++) {
			if (value[i] < min) {
				min = value[i];
			}
		}
		return min;
	}

	private static float getMax(float... value) {
		float max = value[0];
		for (int i = 1; i < value.length; i++) {
			if (value[i] > max) {
				max = value[i];
			}
		}
		return max;
	}

	/**
	 * True when the two intervals overlap or touch, in whichever order each pair is given.
	 */
	private static boolean inLine(float a1, float a2, float b1, float b2) {
		if (a1 > a2) {
			float temp = a1;
			a1 = a2;
			a2 = temp;
		}
		if (b1 > b2) {
			float temp = b1;
			b1 = b2;
			b2 = temp;
		}
		if (a2 < b1) {
			return false;
		} else if (a1 > b2) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * These boxes are given as a corner plus full size, unlike the centre and half-sizes that
	 * rectHit takes.
	 */
	private static boolean checkRect(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
		if (x1 + w1 < x2) {
			return false;
		} else if (x1 > x2 + w2) {
			return false;
		} else if (y1 + h1 < y2) {
			return false;
		} else if (y1 > y2 + h2) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * x1=0,w1=1 against x2=3,w2=2 touch at x=1 and count as a hit.
	 */
	public static boolean rectHit(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
		if (x1 + w1 < x2 - w2) {
			return false;
		} else if (x1 - w1 > x2 + w2) {
			return false;
		} else if (y1 + h1 < y2 - h2) {
			return false;
		} else if (y1 - h1 > y2 + h2) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Comparing squared distances avoids a square root; a point on the circle counts as inside.
	 */
	public static boolean inCircle(float x1, double y1, float x2, float y2, float r2) {
		return Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2) <= Math.pow(r2, 2);
	}

	/**
	 * -1 marks a point outside the circle.
	 */
	public static float getDistanceInCircle(float x1, float y1, float x2, float y2, float r2) {
		float distance2 = (float) (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		if (distance2 <= Math.pow(r2, 2)) {
			return (float) Math.sqrt(distance2);
		} else {
			return -1;
		}
	}

	/**
	 * Prints the average milliseconds per call over 100000 rotated hit tests.
	 */
	public static void computeTime() {
		int iterations = 100000;
		long last = Calendar.getInstance().getTimeInMillis();
		for (int i = 0; i < iterations; i++) {
			rectHit(10, 10, 20, 30, 50.5f, 10, 10, 5, 5);
		}
		long cur = Calendar.getInstance().getTimeInMillis();
		System.out.println((float) (cur - last) / iterations);
	}
}
