package com.zenritro.baby;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Page turn of the galleries: turns the view about the vertical axis from one angle to another,
 * around the pivot (centerX, centerY), while the camera moves from one depth to another.
 */
public class Rotate3d extends Animation {

	private final float fromDegree;
	private final float toDegree;
	private final float fromDepth;
	private final float toDepth;
	private final float centerX;
	private final float centerY;
	private Camera camera;

	public Rotate3d(float fromDegree, float toDegree, float fromDepth, float toDepth,
			float centerX, float centerY) {
		this.fromDegree = fromDegree;
		this.toDegree = toDegree;
		this.fromDepth = fromDepth;
		this.toDepth = toDepth;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, fromDepth + (toDepth - fromDepth) * interpolatedTime);
		camera.rotateY(fromDegree + (toDegree - fromDegree) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
