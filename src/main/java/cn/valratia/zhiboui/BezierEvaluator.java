/*
 * Evaluates a cubic Bezier curve for a property animator. It blends the animated start and end
 * points with two control points that are fixed at construction.
 */
package cn.valratia.zhiboui;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF>{

	private PointF controlPoint1;
	private PointF controlPoint2;
	
	public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
		super();
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
	}

	@Override
	public PointF evaluate(float time, PointF startPoint, PointF endPoint) {
		// At time 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125; time 0 yields the start
		// point and time 1 the end point.
		float timeLeft = 1.0f - time;
		PointF point = new PointF();

		point.x = timeLeft * timeLeft * timeLeft * (startPoint.x)
				+ 3 * timeLeft * timeLeft * time * (controlPoint1.x)
				+ 3 * timeLeft * time * time * (controlPoint2.x)
				+ time * time * time * (endPoint.x);

		point.y = timeLeft * timeLeft * timeLeft * (startPoint.y)
				+ 3 * timeLeft * timeLeft * time * (controlPoint1.y)
				+ 3 * timeLeft * time * time * (controlPoint2.y)
				+ time * time * time * (endPoint.y);

		return point;
	}

}
