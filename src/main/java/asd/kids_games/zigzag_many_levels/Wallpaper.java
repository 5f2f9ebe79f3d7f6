package asd.kids_games.zigzag_many_levels;

import app.render.GlWallpaperService;

/**
 * The live wallpaper service the manifest names (GameApplication.openLiveWallpaper asks for packageName + ".Wallpaper").
 */
public class Wallpaper extends GlWallpaperService {
}
