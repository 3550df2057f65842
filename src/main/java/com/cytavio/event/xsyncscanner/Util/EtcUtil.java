package com.cytavio.event.xsyncscanner.Util;

import android.content.Context;

import java.util.Locale;

public class EtcUtil {

    /**
     * The device's current locale in the form the server takes, language and country in lower
     * case joined by an underscore: "ko_kr", "en_us". A locale with no country gives the language
     * alone.
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if ("".equals(locale.getCountry())) {
            return locale.getLanguage().toLowerCase(Locale.ROOT);
        }
        return (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase(Locale.ROOT);
    }
}
