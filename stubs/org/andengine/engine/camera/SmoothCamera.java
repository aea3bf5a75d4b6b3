// Stands in for AndEngine, which no registry serves here: a camera whose centre glides toward the centre it is given, at a limited speed.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class SmoothCamera {
	private float mWidth, mHeight, mCenterX, mCenterY, mTargetCenterX, mTargetCenterY;
	private final float mMaxVelocityX, mMaxVelocityY;
	private boolean mResizeOnSurfaceSizeChanged, mBoundsEnabled;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private HUD mHUD;

	/**
	 * pMaxZoomFactorChange is ignored, so this camera never zooms, unlike AndEngine's
	 * SmoothCamera, which eases its zoom factor toward a target.
	 */
	public SmoothCamera(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX, float pMaxVelocityY, float pMaxZoomFactorChange) {
		mWidth = pWidth;
		mHeight = pHeight;
		mMaxVelocityX = pMaxVelocityX;
		mMaxVelocityY = pMaxVelocityY;
		setCenterDirect(pX + pWidth/2, pY + pHeight/2);
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public void setCenter(float pCenterX, float pCenterY) {
		mTargetCenterX = bound(pCenterX, mBoundsXMin, mBoundsXMax, mWidth);
		mTargetCenterY = bound(pCenterY, mBoundsYMin, mBoundsYMax, mHeight);
	}

	public void setCenterDirect(float pCenterX, float pCenterY) {
		setCenter(pCenterX, pCenterY);
		mCenterX = mTargetCenterX;
		mCenterY = mTargetCenterY;
	}

	private float bound(float pCenter, float pMin, float pMax, float pSize) {
		if(!mBoundsEnabled) {
			return pCenter;
		}
		if(pMax - pMin < pSize) {
			return (pMin + pMax)/2;
		}
		return Math.max(pMin + pSize/2, Math.min(pMax - pSize/2, pCenter));
	}

	public void setBoundsEnabled(boolean pBoundsEnabled) {
		mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(float pBoundsXMin, float pBoundsYMin, float pBoundsXMax, float pBoundsYMax) {
		mBoundsXMin = pBoundsXMin;
		mBoundsYMin = pBoundsYMin;
		mBoundsXMax = pBoundsXMax;
		mBoundsYMax = pBoundsYMax;
	}

	public void setResizeOnSurfaceSizeChanged(boolean pResizeOnSurfaceSizeChanged) {
		mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
	}

	public void setSurfaceSize(int pSurfaceX, int pSurfaceY, int pSurfaceWidth, int pSurfaceHeight) {
		if(mResizeOnSurfaceSizeChanged) {
			mWidth = pSurfaceWidth;
			mHeight = pSurfaceHeight;
		}
	}

	public HUD getHUD() {
		return mHUD;
	}

	public void setHUD(HUD pHUD) {
		mHUD = pHUD;
	}

	public void onUpdate(float pSecondsElapsed) {
		mCenterX = approach(mCenterX, mTargetCenterX, mMaxVelocityX * pSecondsElapsed);
		mCenterY = approach(mCenterY, mTargetCenterY, mMaxVelocityY * pSecondsElapsed);
	}

	private static float approach(float pFrom, float pTo, float pStep) {
		return pFrom < pTo ? Math.min(pTo, pFrom + pStep) : Math.max(pTo, pFrom - pStep);
	}
}
