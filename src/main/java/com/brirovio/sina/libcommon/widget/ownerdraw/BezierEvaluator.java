/*
 * Interpolates a point along a cubic Bézier curve for a property animator: the animator passes the
 * fraction and both endpoints, and the constructor fixes the two control points.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

	private PointF start, end;

	public BezierEvaluator(PointF start, PointF end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public PointF evaluate(float t, PointF startValue, PointF endValue) {
		float inv = 1 - t;
		PointF point = new PointF();
		// Cubic Bernstein weights; at t = 0.5 they are 0.125, 0.375, 0.375 and 0.125.
		point.x = inv * inv * inv * startValue.x + 3 * inv * inv * t * start.x
				+ 3 * inv * t * t * end.x + t * t * t * endValue.x;

		point.y = inv * inv * inv * startValue.y + 3 * inv * inv * t * start.y
				+ 3 * inv * t * t * end.y + t * t * t * endValue.y;
		return point;
	}

}
