/*
 * Shows a language picker, preselects the language saved in the "languagepreference" preferences,
 * and records the new choice when Select is tapped. onCreate reads the saved code and checks the
 * matching radio button. It then attaches a listener that maps each checked button id to a
 * two-letter code held in selectedlang. The Select handler writes selectedlang under "Language",
 * logs an analytics event with it, opens MainActivity and finishes this screen. Views are looked
 * up through findCachedView, which memoizes findViewById results per id in viewCache.
 */
package fenrotix.apps.videopromoter.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.account.BaseActivity;

import java.util.HashMap;

import fenrotix.apps.videopromoter.R;

public final class LanguageActivity extends BaseActivity{
    /**
     * Starts as the saved language when its button is preselected; Select saves whatever it holds.
     */
    public String selectedlang="";

    /**
     * Maps a boxed view id to the View found for it; it is created lazily on the first
     * findCachedView call and filled only by that method.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_language_activity);
        // Logged on every open with the placeholder value "default", before any saved language is
        // read.
        Bundle bundle = new Bundle();
        bundle.putString("current_Langugae", "default");
        getFirebaseAnalytics().logEvent("Language_Select", bundle);

        SharedPreferences sharedPreferences = getSharedPreferences("languagepreference", Context.MODE_PRIVATE);
        // With nothing saved the result is "no_value", which matches no case below, so no button
        // is checked and selectedlang stays empty.
        String  defaultlang = sharedPreferences.getString("Language","no_value");
        if (defaultlang != null) {
            // Switching on hashCode lets the cases be int constants; for a two-letter code the
            // hash is 31 times the first char plus the second, e.g. "en" gives 101 * 31 + 110 =
            // 3241. Each case still calls equals, so a different string with the same hash checks
            // nothing.
            switch (defaultlang.hashCode()) {
                case 3241:
                    if (defaultlang.equals("en")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.english);
                        // Checked before the listener is attached, so selectedlang is set here.
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }
                    break;
                case 3201:
                    if (defaultlang.equals("de")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.german);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3246:
                    if (defaultlang.equals("es")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.spanish);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3276:
                    if (defaultlang.equals("fr")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.french);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3365:
                    if (defaultlang.equals("in")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.indonesia);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3588:
                    if (defaultlang.equals("pt")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.portuguese);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3651:
                    if (defaultlang.equals("ru")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.russian);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3121:
                    if (defaultlang.equals("ar")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.arabic);
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;

            }
        }


        ((RadioGroup) findCachedView(R.id.languages_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each check change overwrites selectedlang with that button's code; an id not
                // listed here, such as -1 for a cleared group, leaves it unchanged.
                switch(checkedId){
                    case R.id.english:
                        selectedlang="en";
                        break;
                    case R.id.german:
                        selectedlang="de";

                        break;

                    case R.id.arabic:
                        selectedlang="ar";
                        break;

                    case R.id.french:
                        selectedlang="fr";
                        break;

                    case R.id.spanish:
                        selectedlang="es";
                        break;

                    case R.id.portuguese:
                        selectedlang="pt";
                        break;
                    case R.id.indonesia:
                        selectedlang="in";
                        break;
                    case R.id.russian:
                        selectedlang="ru";
                        break;
                }

            }

        });

        // Select persists whatever selectedlang holds at tap time, which is the preselected code
        // if the user changed nothing.
        findCachedView(R.id.select).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // sharedPreferences is the instance read in onCreate, captured by this anonymous
                // listener.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("Language", selectedlang);
                edit.apply();
                edit.commit();
                Bundle bundle = new Bundle();
                bundle.putString("current_Langugae", selectedlang);
                getFirebaseAnalytics().logEvent("Language_Select", bundle);
                // finish removes this screen, so Back from MainActivity does not return to the
                // picker.
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                finish();
            }
        });
    }

    /**
     * No work is done here when the connection returns.
     */
    @Override
    public void onConnectionRestored() {
    }

    /**
     * Returns the view for id, calling findViewById only on a cache miss; a null result is stored,
     * but because get returns null for it again, the lookup is simply repeated on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
