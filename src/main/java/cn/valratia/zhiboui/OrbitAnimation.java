/*
 * Moves a view once around a circle whose radius is the constructor's distance.
 * applyTransformation turns animation progress into an angle, computeOffset turns that angle into
 * a point, and the point becomes the frame's translation.
 */
package cn.valratia.zhiboui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class OrbitAnimation extends Animation {
	private int distance;

	public OrbitAnimation(int distance) {
		this.distance = distance;
	}

	/*****
	 * 计算偏移
	 * 
	 * @param centerAngle
	 *            角度
	 * @param centerDistance
	 *            距离控件中心的距离
	 * @param centerOffsetX
	 *            中心点的x坐标
	 * @param centerOffsetY
	 *            中心点的y坐标
	 * @return 偏移后的x、y坐标
	 */
	public int[] computeOffset(int centerAngle, int centerDistance,
			int centerOffsetX, int centerOffsetY) {

		// Angles run clockwise from straight up in screen coordinates, where y grows downward: 0
		// is up, 90 is right, 180 is down and 270 is left. Angles of 360 and above map to the top,
		// and negative angles yield (0, 0). For example, angle 30 with distance 100 gives x = 50
		// and y = -86 after truncation toward zero.
		int x = centerOffsetX;
		int y = centerOffsetY;
		if (centerAngle == 0) {
			y = centerOffsetY - centerDistance;
		} else if (centerAngle == 90) {
			x = centerOffsetX + centerDistance;
		} else if (centerAngle == 180) {
			y = centerOffsetY + centerDistance;
		} else if (centerAngle == 270) {
			x = centerOffsetX - centerDistance;
		} else if (centerAngle >= 360) {
			y = centerOffsetY - centerDistance;
		} else if (centerAngle > 0 && centerAngle < 90) {
			x = (int) (centerOffsetX + centerDistance
					* Math.sin(((double) centerAngle * Math.PI) / 180));
			y = (int) (centerOffsetY - centerDistance
					* Math.cos(((double) centerAngle * Math.PI) / 180));
		} else if (centerAngle > 90 && centerAngle < 180) {
			x = (int) (centerOffsetX + centerDistance
					* Math
							.sin(((double) (180 - centerAngle) * Math.PI) / 180));
			y = (int) (centerOffsetY + centerDistance
					* Math
							.cos(((double) (180 - centerAngle) * Math.PI) / 180));
		} else if (centerAngle > 180 && centerAngle < 270) {
			x = (int) (centerOffsetX - centerDistance
					* Math
							.cos(((double) (270 - centerAngle) * Math.PI) / 180));
			y = (int) (centerOffsetY + centerDistance
					* Math
							.sin(((double) (270 - centerAngle) * Math.PI) / 180));
		} else if (centerAngle > 270 && centerAngle < 360) {
			x = (int) (centerOffsetX - centerDistance
					* Math
							.sin(((double) (360 - centerAngle) * Math.PI) / 180));
			y = (int) (centerOffsetY - centerDistance
					* Math
							.cos(((double) (360 - centerAngle) * Math.PI) / 180));
		} else {
			x = 0;
			y = 0;
		}
		return new int[] { x, y };
	}

	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {

		// Starting at 180 puts the view at the bottom of the circle. At time 0 the offset is (0,
		// distance), which the subtraction below cancels, so the view begins where it is. At time
		// 0.5 the angle is 360 and the view sits 2 × distance above its start.
		float angleF = 360.0f * interpolatedTime + 180.0f;
		if (angleF > 360.0f) {
			angleF = angleF - 360.0f;
		}
		int[] offset = computeOffset((int) angleF, distance, 0, 0);
		transformation.getMatrix().setTranslate(offset[0], offset[1] - distance);
	}
}
