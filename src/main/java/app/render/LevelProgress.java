package app.render;

import android.util.SparseIntArray;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class LevelProgress {
    public final GameApplication app;
    public final SparseIntArray bonusCounts;
    public int bonusTotal;
    public final SparseIntArray levelCounts;
    public final ArrayList<PaintRenderer.ColorSpot> unlockedBonuses;
    public int totalStars;

    public LevelProgress(GameApplication gameApplication) {
        Intrinsics.checkNotNullParameter(gameApplication, "myApplication");
        this.app = gameApplication;
        this.levelCounts = new SparseIntArray();
        this.bonusCounts = new SparseIntArray();
        this.unlockedBonuses = new ArrayList<>();
        // Requires the renderer and its ScreenManager to exist already, because
        // collectUnlockedBonuses reads overlay through them.
        collectUnlockedBonuses();
    }

    public final void collectUnlockedBonuses() {
        PaintRenderer paintRenderer;
        RenderScene overlay = this.app.getRenderer().getScreens().overlay;
        if (overlay instanceof PaintRenderer) {
            paintRenderer = (PaintRenderer) overlay;
        } else {
            paintRenderer = null;
        }
        int total = 0;
        // Collected afresh on each call (the constructor and MainApplication's score store both
        // call it), so each bought spot is listed once.
        this.unlockedBonuses.clear();
        if (paintRenderer != null) {
            List<PaintRenderer.ColorGroup> groups = paintRenderer.colorGroups;
            if (groups != null) {
                for (PaintRenderer.ColorGroup group : groups) {
                    if (group != null) {
                        List<PaintRenderer.ColorSpot> spots = group.spots;
                        if (spots != null) {
                            for (PaintRenderer.ColorSpot spot : spots) {
                                // Counts spots bought inside disabled groups. bonusTotal is the
                                // sum of their prices, so spots priced 5 and 10 give 15.
                                if (!group.enabled && spot.bought) {
                                    // The list and bonusTotal both restart on each call.
                                    this.unlockedBonuses.add(spot);
                                    total += spot.price;
                                }
                            }
                        }
                    }
                }
            }
        }
        this.bonusTotal = total;
        this.totalStars = countLevelStars();
    }

    public final int countLevelStars() {
        // Reads keys level_0 through level_(levelMax−1). With levelMax 3 and stored values 3, 2
        // and 0, totalStars is 5.
        int levelMax = this.app.getLevelMax();
        int total = 0;
        for (int level = 0; level < levelMax; level++) {
            int stars = this.app.getStorage().getInt("level_" + level);
            this.levelCounts.put(level, stars);
            // Bonus counts are cached per level but not added to the returned total.
            int bonuses = this.app.getStorage().getInt("bonusesCount_" + level);
            this.bonusCounts.put(level, bonuses);
            total += stars;
        }
        return total;
    }

    /**
     * Saves a finished level: the coins collected (level_N) and the coins the level holds (bonusesCount_N), when
     * the result is at least the saved one, then recounts the total. A worse replay keeps the saved result.
     */
    public final void levelPassed(int level, int collected, int available) {
        if (collected >= this.levelCounts.get(level)) {
            this.app.getStorage().putValue("level_" + level, collected);
            this.app.getStorage().putValue("bonusesCount_" + level, available);
        }
        this.totalStars = countLevelStars();
    }
}
