// Stands in for AndEngine, which no registry serves here: a texture that holds the images put on it, by asset name.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	private final int mWidth, mHeight;
	private final ArrayList<String> mSources = new ArrayList<String>();
	private boolean mLoadedToHardware;

	public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	void addTextureAtlasSource(String pName, int pX, int pY, int pWidth, int pHeight) {
		if(pX < 0 || pY < 0 || pX + pWidth > mWidth || pY + pHeight > mHeight) {
			throw new IllegalArgumentException(pName + " does not fit on a " + mWidth + "x" + mHeight + " atlas at " + pX + "," + pY);
		}
		mSources.add(pName);
	}

	/**
	 * AndEngine returns the texture atlas source objects here. This stub returns only their asset
	 * names.
	 */
	public List<String> getTextureAtlasSources() {
		return mSources;
	}

	public void clearTextureAtlasSources() {
		mSources.clear();
	}

	public boolean isLoadedToHardware() {
		return mLoadedToHardware;
	}

	/**
	 * This stub only sets the flag, whereas AndEngine's load hands the texture to its
	 * TextureManager for upload.
	 */
	public void load() {
		mLoadedToHardware = true;
	}

	public void unload() {
		mLoadedToHardware = false;
	}
}
