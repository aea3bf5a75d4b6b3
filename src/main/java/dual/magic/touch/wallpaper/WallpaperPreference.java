package dual.magic.touch.wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen of the wallpaper. It stores its values in the file that LiveWallpaperService
 * reads.
 */
public class WallpaperPreference extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("dual.magic.touch.wallpaper");
		addPreferencesFromResource(R.xml.preferences);
	}
}
