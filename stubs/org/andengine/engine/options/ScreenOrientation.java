// Stands in for AndEngine, which no registry serves here.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
