/*
 * Holds the sound, music and vibration switches and the chosen language as both a numeric id and a
 * code. reBalance checks that the id falls within 1 to LangDto.langs.size and, if it does not,
 * asks the platform for a locale code; it then always derives locale from the id. getI18nKey runs
 * reBalance first, so the key it builds uses a resolved code.
 */
package com.core.model.composite;

import com.core.model.dto.LangDto;
import com.core.model.prefs.Model;

import app.core.GameContext;

public class Setting implements Model<Setting> {
    public boolean soundOn;
    public boolean musicOn;
    public boolean vibrateOn;
    public int localeId;
    public String locale;

    public static Setting ofDefault() {
        Setting instance = new Setting();
        instance.soundOn = true;
        instance.musicOn = true;
        instance.vibrateOn = false;
        // -1 is outside the valid range, so the first reBalance detects the language from the
        // platform.
        instance.localeId = -1;
        instance.locale = "";
        return instance;
    }

    public String getI18nKey() {
        reBalance();
        return "lang_" + locale;
    }

    /**
     * Stores the id without any range check, derives the code from the language table and saves
     * the game.
     */
    public void setLocaleId(int localeId) {
        this.localeId = localeId;
        locale = LangDto.langs.get(localeId).code;
        GameContext.save();
    }

    @Override
    public void reBalance() {
        if (localeId < 1 || localeId > LangDto.langs.size) {
            localeId = LangDto.getLocaleByCode(GameContext.getPlatform().getLocaleCode());
        }

        locale = LangDto.langs.get(localeId).code;
    }

}
