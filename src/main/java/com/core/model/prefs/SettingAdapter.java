/*
 * A read-only view of three switches, each queried separately.
 */
package com.core.model.prefs;

/** The player's sound, music and vibration settings. */
public interface SettingAdapter {
    boolean musicOn();

    boolean soundOn();

    boolean vibrateOn();
}
