// Stands in for AndEngine, which no registry serves here; it logs nothing here.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

public abstract class FPSLogger implements IUpdateHandler {
}
