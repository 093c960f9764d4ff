package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.Locale;

/**
 * Utility for managing application language settings.
 * 
 */
public class MultiLanguageUtil {
    private static final String TAG = "MultiLanguageUtil";

    public static final int LANGUAGE_AUTO = 0;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 1;
  public static final int LANGUAGE_CHINESE_TRADITIONAL = 2;
  public static final int LANGUAGE_ENGLISH = 3;

    /**
     * Volatile so the double-checked lock below never hands another thread a half-built instance.
     */
    private static volatile MultiLanguageUtil instance;

    private String countryOverride;
    private Locale currentLocale;
    private AppPreferences languageSettings;

    private MultiLanguageUtil() {
          // Placeholder until init replaces it with the system locale.
          this.currentLocale = Locale.ENGLISH;
    }

    /**
     * Get singleton instance of MultiLanguageUtil.
     *
     * @return singleton instance
     */
    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (instance == null) {
                    instance = new MultiLanguageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Set up referenced items.
     *
     * @param context application context
     */
    public void init(Context context) {
        // Snapshot of the system locale at init time; LANGUAGE_AUTO and getSystemCountry keep
        // using this value even if the system language changes later.
        this.currentLocale = getSystemLocale();
        // Created once; getAppLocale and everything built on it require init to have run first,
        // since languageSettings is null until then.
        if (this.languageSettings == null)
            this.languageSettings = new AppPreferences(context);
    }

    /**
     * Apply language preference.
     *
     * @param context current activity context
     */
    public void applyLocale(Context context) {
        // Mutates the application-wide resource configuration in place, so every component sharing
        // these resources sees the change.
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = getAppLocale();
        config.locale = locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }

        // Runs on every API level; on N and up it follows the locale-list setup above.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Set to current locale
     *
     * @param context current activity context
     */
    @SuppressWarnings("deprecation")
    public void applyPreferredLocale(Context context) {
        if (context == null) {
          return;
        }
        Context appContext = context.getApplicationContext();
        // Uses the live system locale and ignores the user's language choice.
        Locale locale = getSystemLocale();
        String message = "Set to preferred locale: " + locale;
        Configuration config = appContext.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        Resources res = appContext.getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public Context getLocalizedContext(Context context) {
        Locale locale = getAppLocale();
        context = wrapContext(context, locale);
        return context;
    }

    /**
     * Get system language from configuration.
     *
     * @return the preferred system language
     */
    public Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Locale.getDefault();
        } else {
            // First entry of the user's ordered language preference list.
            return LocaleList.getDefault().get(0);
        }
    }

    /**
     * Get the country of the current locale.
     *
     * @return the current locale's country
     */
    public String getSystemCountry() {
        return getCurrentLocale().getCountry();
    }

    /**
     * Get current locale
     *
     * @return current locale
     */
    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public boolean isEnglish() {
        String language = getAppLocale().getLanguage();
        // Compares only the language code, so any "en" locale matches regardless of country.
        if (language.startsWith("en")) {
            return true;
        }else {
            return false;
        }
    }

    public boolean isChinese() {
        String language = getAppLocale().getLanguage();
        if (language.startsWith("zh")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Get current language setting. Returns user setting, or auto-detected locale if user
     * does not change language setting.
     *
     * @return current language locale
     */
    public Locale getAppLocale() {
        // LANGUAGE_ENGLISH and any unrecognised stored value both fall through to English.
        int language = this.languageSettings.getLanguageSelect();
        switch (language) {
            case LANGUAGE_AUTO:
                return getCurrentLocale();
            case LANGUAGE_CHINESE_SIMPLIFIED:
                return Locale.CHINA;
          case LANGUAGE_CHINESE_TRADITIONAL:
            return Locale.TRADITIONAL_CHINESE;
        }

         return Locale.ENGLISH;
    }

    /**
     * Force use of user specified locale
     *
     * @param context application context
     * @param locale the locale to use
     * @return the localized context
     */
    public Context wrapContext(Context context, Locale locale) {
        // Side effect: changes the JVM-wide default locale, not just the returned context.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // Copied so the API 17+ path leaves the shared configuration untouched.
        Configuration config = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            // Before API 17 the resources are updated in place and the same context is returned.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        return context;
    }

    /**
     * Get user region/country code
     *
     * @return the local user's region/country code if available, otherwise the current locale's country
     */
    public String resolveCountryCode() {
        InfoLocalUser localUser = AppKernelManager.localUser;
        // A non-empty country code on the logged-in user takes priority over the device locale.
        if (localUser != null && !TextUtils.isEmpty(localUser.getCountryCode())) {
            return AppKernelManager.localUser.getCountryCode();
        }
        return getSystemCountry();
    }

    public void setCountryOverride(String country) {
        countryOverride = country;
    }
    
    public String getCountryOrDefault(){
      // An empty override counts as unset, the same as null.
      return TextUtils.isEmpty(countryOverride)? resolveCountryCode() : countryOverride;
    }

    /**
     *@return the current language tag, such as en, zh-CN, ...
     */
    public String getLanguageTag() {
      // Turns e.g. "zh_CN" into "zh-CN"; a script suffix is cut off, so "zh_TW_#Hant" becomes
      // "zh-TW".
      String tag = MultiLanguageUtil.getInstance().getAppLocale().toString().replace("_", "-");
      for(String str : new String[]{"_#", "-#"}){
        if(tag.contains(str))
          return tag.substring(0, tag.indexOf(str));
      }
      return tag;
    }
}
