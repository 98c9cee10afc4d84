/*
 * Builds a static table of four languages keyed 1 to 4 and maps a language code back to its key.
 * initLangDto must run before getLocaleByCode is called.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class LangDto {
    public int id;
    public String code;
    public String resKey;

    public static IntMap<LangDto> langs;

    /**
     * Scans keys 1 to size, so it relies on keys being contiguous from 1; "pt" returns 3, and an
     * unknown code such as "fr" falls back to 1.
     */
    public static int getLocaleByCode(String code) {
        for (int i = 1; i <= langs.size; i++) {
            if (langs.get(i).code.equals(code)) {
                return i;
            }
        }
        return 1;
    }


    public static void initLangDto() {
        langs = new IntMap<>();
        langs.put(1, LangDto.of(1, "en", "lang_en"));
        langs.put(2, LangDto.of(2, "vi", "lang_vi"));
        langs.put(3, LangDto.of(3, "pt", "lang_pt"));
        langs.put(4, LangDto.of(4, "es", "lang_es"));
    }

    public static LangDto of(int id, String code, String resKey) {
        LangDto lang = new LangDto();
        lang.id = id;
        lang.code = code;
        lang.resKey = resKey;
        return lang;
    }
}
