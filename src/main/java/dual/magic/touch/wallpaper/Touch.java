package dual.magic.touch.wallpaper;

import org.andengine.entity.Entity;

/**
 * A touch effect: an entity of the scene that answers each touch, given in scene coordinates.
 */
public abstract class Touch extends Entity {
	public abstract void touch(float pX, float pY);
}
