/*
 * Serves game tuning values: each getter reads a key from GameContext.getConfig() and falls back
 * to a default when the key is absent. Several getters treat a configured zero as unset and then
 * take the value from a hard-coded per-index table or from the PlotDto and LevelDto tables. A few
 * combine a setting with the player's level from GameContext.getUserData(). The remaining members
 * convert actor positions to stage or actor coordinates through libGDX and order actors for
 * drawing by depth.
 */
package app.balance;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.model.dto.LevelDto;
import com.core.model.dto.PlotDto;
import com.game.gamelogic.view.BeeView;

import app.core.GameContext;

import java.util.Comparator;

public abstract class GameBalance {
	/**
	 * Never changed here: each coordinate helper calls cpy() and sets the copy, so every returned
	 * vector is new and callers may keep it.
	 */
	private static final Vector2 v2 = new Vector2();
	/**
	 * Nothing in this class reads or writes these two flags.
	 */
	public static boolean bannerShown;
	public static boolean fullscreenShown;

	public static float getPerBeeRate() {
		// The value is read as a string and parsed, so a non-numeric setting throws
		// NumberFormatException instead of falling back to the default.
		return Float.parseFloat(GameContext.getConfig().getString("per_bee", "0.02"));
	}

	public static int getUpgradeCapacity() {
		return GameContext.getConfig().getInt("upgrade_capacity", 10);
	}

	public static int getBeginCapacity() {
		return GameContext.getConfig().getInt("begin_capacity", 10);
	}

	public static int getVipMultiplier() {
		return GameContext.getConfig().getInt("vip_multi", 3);
	}

	public static int getLevelRate() {
		return GameContext.getConfig().getInt("level_rate", 4);
	}

	public static int getVipAppearPercent() {
		return GameContext.getConfig().getInt("percent_vip_appear", 25);
	}

	public static int getLevelCoinDrop() {
		return GameContext.getConfig().getInt("level_coin_drop", 15);
	}

	public static int getLevelAchieveAppear() {
		return GameContext.getConfig().getInt("level_achieve_appear", 13);
	}

	// Always enabled on desktop builds
	public static boolean isHackEnabled() {
		// parseBoolean gives true only for "true" in any letter case; any other text counts as
		// false.
		return Boolean.parseBoolean(GameContext.getConfig().getString("hack", "false"))
			   || Gdx.app.getType() == Application.ApplicationType.Desktop;
	}

	public static int getAutoCollectMultiplier() {
		return GameContext.getConfig().getInt("auto_collect_mul", 2);
	}

	public static int getPlotUpgradeLimit(int id) {
		// The plot table lookup is an argument, so it runs before the config lookup; an id absent
		// from PlotDto.plot fails even when the config key exists.
		return GameContext.getConfig().getInt("limit_upgrade_plot_" + id, PlotDto.plot.get(id).limit_up);
	}

	public static int getPlotOrder(int id) {
		return GameContext.getConfig().getInt("order_plot_" + id, PlotDto.plot.get(id).order);
	}

	public static int getAmountCoinDrop() {
		return GameContext.getConfig().getInt("amount_coin_drop", 6);
	}

	public static int getPerCoinDrop() {
		return GameContext.getConfig().getInt("per_coin_drop", 3);
	}

	public static int getPerCoinBooster() {
		return GameContext.getConfig().getInt("per_coin_booster", 70);
	}

	public static int getBonusFer() {
		return GameContext.getConfig().getInt("bonus_fer", 2);
	}

	public static double getPlantUpgradePrice(int idx) {
		// A missing key and a configured "0" both land here, so a price of zero cannot be set
		// through config. Example: unset index 5 returns 1250, while index 1 or 16 returns 1.
		double res = Double.parseDouble(GameContext.getConfig().getString("price_upgrade_plant_" + idx, "0"));
		if (res == 0) {
			if (idx == 2) {
				return 6;
			} else if (idx == 3) {
				return 30;
			} else if (idx == 4) {
				return 75;
			} else if (idx == 5) {
				return 1250;
			} else if (idx == 6) {
				return 7500;
			} else if (idx == 7) {
				return 37500;
			} else if (idx == 8) {
				return 93750;
			} else if (idx == 9) {
				return 187500;
			} else if (idx == 10) {
				return 375000;
			} else if (idx == 11) {
				return 1875000;
			} else if (idx == 12) {
				return 3750000;
			} else if (idx == 13) {
				return 5625000;
			} else if (idx == 14) {
				return 16875000;
			} else if (idx == 15) {
				return 33750000;
			}
			return 1f;
		}
		return res;
	}

	public static int getMaxCapacity() {
		return GameContext.getConfig().getInt("max_capacity", 1000);
	}

	public static int getLevelExp(int idx) {
		int res = GameContext.getConfig().getInt("exp_level_" + idx, 0);
		// Unlike the plot getters, the level table is consulted only when the config gives zero.
		return res == 0 ? LevelDto.levels.get(idx).exp : res;
	}

	public static float getPowMoneyOrder(int plot) {
		// The key has no separator before the plot, e.g. plot 3 reads "pow_money_order3".
		return Float.parseFloat(GameContext.getConfig().getString("pow_money_order" + plot, "10"));
	}

	public static int getBoosterUnlockLevel(int boosterIdx) {
		// Default unlock levels: booster 4 gives 12, booster 5 gives 19, any other index gives 22.
		int lockLevel = boosterIdx == 4 ? 12 : boosterIdx == 5 ? 19 : 22;
		return GameContext.getConfig().getInt("unlock_booster_" + boosterIdx, lockLevel);
	}

	public static boolean isBoosterUnlocked(int boosterIdx) {
		int lockLevel = boosterIdx == 4 ? 12 : boosterIdx == 5 ? 19 : 22;
		// The default table repeats the one in getBoosterUnlockLevel, so the two agree only while
		// both match. Example: at level 19 booster 5 is unlocked and booster 6 is not, since it
		// needs 22.
		return GameContext.getUserData().levelData.level >= GameContext.getConfig().getInt("unlock_booster_" + boosterIdx, lockLevel);
	}

	public static boolean isAnimCat() {
		return Boolean.parseBoolean(GameContext.getConfig().getString("is_anim_cat", "true"));
	}

	public static boolean isAnimSeed() {
		return Boolean.parseBoolean(GameContext.getConfig().getString("is_anim_seed", "false"));
	}

	public static boolean isOpenFullscreen() {
		return Boolean.parseBoolean(GameContext.getConfig().getString("open_fullscreen", "true"));
	}

	public static int getSpeedSeedTime() {
		return GameContext.getConfig().getInt("time_speed_seed", 120);
	}

	public static int getDiamondTime() {
		return GameContext.getConfig().getInt("time_diamond", 320);
	}

	public static int getBoosterActiveTime() {
		return GameContext.getConfig().getInt("time_booster_active", 20);
	}

	public static int getBoosterCountdown(int idx) {
		// Defaults: booster 4 gives 14400, booster 3 gives 16200, every other index 18900.
		int time = 18900;
		if(idx == 4){
			time = 14400;
		} else if (idx == 3) {
			time = 16200;
		}
		return GameContext.getConfig().getInt("countdown_booster_" + idx, time);
	}

	public static int getBoosterCountdownLong(int idx) {
		// Same "countdown_booster_" key as getBoosterCountdown, so one configured value overrides
		// both getters for that index; only the defaults differ (1 gives 43200, 2 gives 86400,
		// others 259200).
		int time = 259200;
		if(idx == 1){
			time = 43200;
		} else if (idx == 2) {
			time = 86400;
		}
		return GameContext.getConfig().getInt("countdown_booster_" + idx, time);
	}

	public static int getDailyChest(int day) {
		// Zero means unset. Only even days 2 to 10 have a default; day 4 returns 800, day 3
		// returns 0 unless configured.
		int res = GameContext.getConfig().getInt("daily_chest_" + day, 0);
		if (res != 0) {
			return res;
		}

		if (day == 2) {
			return 300;
		} else if (day == 4) {
			return 800;
		} else if (day == 6) {
			return 1400;
		} else if (day == 8) {
			return 2200;
		} else if (day == 10) {
			return 3000;
		}
		return 0;
	}

	public static int getDailyBonus(int day) {
		// Only days 3, 5 and 7 have a default; day 5 returns 10, day 4 returns 0 unless
		// configured.
		int res = GameContext.getConfig().getInt("daily_bonus_" + day, 0);
		if (res != 0) {
			return res;
		}

		if (day == 3) {
			return 8;
		} else if (day == 5) {
			return 10;
		} else if (day == 7) {
			return 14;
		}
		return 0;
	}

	public static int getLevelShowFullscreen() {
		return GameContext.getConfig().getInt("level_show_fullscreen", 2);
	}

	public static int getLevelOrder2() {
		return GameContext.getConfig().getInt("level_order2", 11);
	}

	public static int getLevelShowBanner() {
		return GameContext.getConfig().getInt("level_show_banner", 8);
	}

	public static boolean isShowBanner() {
		return Boolean.parseBoolean(GameContext.getConfig().getString("show_banner", "true"));
	}

	public static boolean isShowFullscreenResume() {
		return Boolean.parseBoolean(GameContext.getConfig().getString("show_fullscreen_resume", "true"));
	}

	public static boolean isShowFullscreenLevelUp() {
		return Boolean.parseBoolean(GameContext.getConfig().getString("show_fullscreen_level_up", "false"));
	}

	public static int getLevelVipAppear() {
		return GameContext.getConfig().getInt("level_vip_appear", 3);
	}

	public static int getBeeIdx1() {
		return GameContext.getConfig().getInt("bee_idx1", 13);
	}

	public static int getBeeIdx2(int k) {
		int n = GameContext.getConfig().getInt("bee_idx2_" + k, 0);
		if (n != 0) {
			return n;
		}

		// Defaults cover k from 1 to 10; any other k, including zero or a negative value, gets
		// 2000.
		if (k == 1) {
			return 270;
		} else if (k == 2) {
			return 405;
		} else if (k == 3) {
			return 648;
		} else if (k == 4) {
			return 918;
		} else if (k == 5) {
			return 1080;
		} else if (k == 6) {
			return 1161;
		} else if (k == 7) {
			return 1242;
		} else if (k == 8) {
			return 1350;
		} else if (k == 9) {
			return 1458;
		} else if (k == 10) {
			return 1566;
		}
		return 2000;
	}

	public static int getBeeIdx3(int k) {
		int n = GameContext.getConfig().getInt("bee_idx3_" + k, 0);
		if (n != 0) {
			return n;
		}
		// Same pattern as getBeeIdx2, with 3000 for any k outside 1 to 10.
		if (k == 1) {
			return 200;
		} else if (k == 2) {
			return 315;
		} else if (k == 3) {
			return 500;
		} else if (k == 4) {
			return 700;
		} else if (k == 5) {
			return 935;
		} else if (k == 6) {
			return 1200;
		} else if (k == 7) {
			return 1500;
		} else if (k == 8) {
			return 1800;
		} else if (k == 9) {
			return 2200;
		} else if (k == 10) {
			return 2600;
		}
		return 3000;
	}

	public static int getAutoHarvestLimitTime() {
		return GameContext.getConfig().getInt("auto_harvest_limit_time", 1800);
	}

	public static int getAutoHarvestTimeAdd() {
		return GameContext.getConfig().getInt("auto_harvest_time_add", 180);
	}

	public static float getCoinChestLevelRatio() {
		float level_achieve = Float.parseFloat(GameContext.getConfig().getString("coin_chest_achieve", "2.5"));
		// Example: level 10 with the default 2.5 gives 4.0. A configured "0" divides by float zero
		// and yields Infinity rather than throwing.
		return GameContext.getUserData().levelData.level / level_achieve;
	}

	// Other names callers use for the getters above.
	public static float getBeeChance() { return getPerBeeRate(); }
	public static int getSeedMultiplier() { return getBonusFer(); }
	public static int getCoinDropPercent() { return getPerCoinDrop(); }
	public static int getCoinDropPercentRain() { return getPerCoinBooster(); }
	public static int getTaskUnlockLevel() { return getLevelAchieveAppear(); }
	public static boolean isDebug() { return isHackEnabled(); }
	public static boolean isSaveLoadEnabled() { return isHackEnabled(); }
	/**
	 * Same result as toStageCoordsWithOffset.
	 */
	public static Vector2 toStageCoords(Actor source, float x, float y, int align) { return toStageCoordsWithOffset(source, x, y, align); }
	// The lucky bee preview uses the same terms as the payout in FarmHud.collectBee.
	public static int getBeeMultiplier() { return getBonusFer(); }
	/**
	 * Example: step 3 returns 648 unless "bee_idx2_3" is configured.
	 */
	public static int getStepBonus(int step) { return getBeeIdx2(step); }
	/**
	 * Example: step 3 returns 500 unless "bee_idx3_3" is configured.
	 */
	public static int getLevelBonus(int step) { return getBeeIdx3(step); }

	public static Vector2 toActorTopCenter(Actor from, Actor to) {
		// Allocates a new vector for the point at the middle of the top edge, (width / 2, height),
		// in from's local space, then converts it into to's coordinate space.
		return from.localToActorCoordinates(to, new Vector2(from.getWidth() / 2, from.getHeight()));
	}

	public static Vector2 getStageCoords(Actor source, int align) {
		// getX(align) minus getX() is the aligned point's offset from the actor's origin in its
		// own space; for a width of 100 with center alignment that is 50 before conversion to
		// stage coordinates.
		return source.localToStageCoordinates(v2.cpy().set(source.getX(align) - source.getX(), source.getY(align) - source.getY()));
	}

	public static Vector2 toStageCoordsWithOffset(Actor source, float x, float y, int align) {
		// Same as getStageCoords, with (x, y) added to the aligned point in the actor's local
		// units before conversion.
		return source.localToStageCoordinates(v2.cpy()
											  .set(source.getX(align) + x - source.getX(),
												   source.getY(align) + y - source.getY()));
	}

	// Orders actors from top to bottom; bees come after all others, so they are drawn on top
	public static Comparator depthComparator = (Comparator<Actor>) (o1, o2) -> {
		// Boolean.compare orders false before true, so a non-bee sorts ahead of a bee; two bees
		// compare equal, which leaves their order to the sort.
		if (o1 instanceof BeeView || o2 instanceof BeeView) {
			return Boolean.compare(o1 instanceof BeeView, o2 instanceof BeeView);
		}
		// Arguments are swapped so higher Y sorts first; an actor at y 200 comes before one at y
		// 50.
		return Float.compare(o2.getY(), o1.getY());
	};
}
