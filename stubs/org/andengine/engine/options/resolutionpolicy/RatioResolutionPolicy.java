// Stands in for AndEngine, which no registry serves here; nothing is rendered, so the policy carries nothing.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
