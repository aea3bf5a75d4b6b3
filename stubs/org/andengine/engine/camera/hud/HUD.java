// Stands in for AndEngine, which no registry serves here: the scene fixed on the screen over the camera's view.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
