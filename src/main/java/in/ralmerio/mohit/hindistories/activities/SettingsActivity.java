/*
 * Shows the legacy preference screen built from an XML resource and fills the translation-language
 * list from remote config. Each relevant change in the default SharedPreferences is copied into
 * AppPreferences, and the notification switch also schedules or cancels notifications. Changes are
 * mirrored only while the screen is resumed, because the listener is added in onResume and removed
 * in onPause.
 */
package in.ralmerio.mohit.hindistories.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.AppPreferences;

import app.util.RemoteConfig;
import app.util.ThemeUtils;

import notification.NotificationScheduler;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  private SharedPreferences sharedPreferences;
  AppPreferences appPreferences;

  /**
   * Uses the remote JSON keys, sorted, as the stored values, and each key's string as the label
   * shown for it. For example {"hi":"Hindi","en":"English"} gives codes [en, hi] and names
   * [English, Hindi], aligned by index.
   */
  private void populateTranslationLanguages() {
    ListPreference listPreference = (ListPreference) findPreference("translation_language");
    JSONObject languages = RemoteConfig.getSupportedLanguages();
    Iterator<String> iterator = languages.keys();
    List<String> languageList = new ArrayList<>();
    while (iterator.hasNext()) {
      languageList.add(iterator.next());
    }

    Collections.sort(languageList);
    CharSequence[] languageCodes = languageList.toArray(new CharSequence[0]);
    CharSequence[] languageNames = new CharSequence[languageList.size()];
    for (int i = 0; i < languageList.size(); i++) {
      try {
        languageNames[i] = languages.getString(languageList.get(i));

      }catch (JSONException e) {
        // A value that is not a string leaves that label null and is reported to Crashlytics; the
        // loop continues with the next key.
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
    listPreference.setEntries(languageNames);
    listPreference.setEntryValues(languageCodes);
    listPreference.setDefaultValue("en");


  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);


    // The preference XML writes to the default SharedPreferences, so the listener is registered on
    // that same store.
    this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    appPreferences = new AppPreferences(this);
    populateTranslationLanguages();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // The listener is registered on every resume and unregistered on every pause.
    this.sharedPreferences
        .registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Defaults when a key has no value: notification true, rememberLastPage true, font size empty,
    // language "en". Keys not listed here are ignored.
    if (key.equals("notification")) {
      boolean isChecked = sharedPreferences.getBoolean(key, true);
      if (isChecked) {
        NotificationScheduler.schedule(getApplicationContext());
      } else {
        NotificationScheduler.cancel(getApplicationContext());
      }
      appPreferences.setNotificationEnabled(isChecked);
    } else if (key.equals("rememberLastPage")) {
      boolean rememberLastPage = sharedPreferences.getBoolean(key, true);
      appPreferences.setRememberLastPage(rememberLastPage);
    } else if (key.equals(getString(R.string.fontSizeKey))) {
      String pref = sharedPreferences.getString(key, "");
      appPreferences.setFontSize(pref);
    }else if (key.equals("translation_language")) {
      String language = sharedPreferences.getString(key, "en");
      appPreferences.setTranslationLanguage(language);
    }
  }
}
