package fenrotix.apps.videopromoter.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.account.BaseActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import fenrotix.apps.videopromoter.R;

public final class LanguageActivity extends BaseActivity{
    /**
     * Starts as the saved language when its button is preselected; Select saves whatever it holds.
     */
    public String selectedlang="";

    public HashMap _$_findViewCache;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.select_language_activity);
        Bundle bundle = new Bundle();
        // Logs the same event on open, with "default" in place of a language code.
        bundle.putString("current_Langugae", "default");
        getFirebaseAnalytics().logEvent("Language_Select", bundle);

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("languagepreference", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "this.getSharedPreference\u2026    Context.MODE_PRIVATE)");
        // "no_value" matches no case below, so no button is preselected when nothing was saved.
        String  defaultlang = sharedPreferences.getString("Language","no_value");
        if (defaultlang != null) {
            // The hash picks a case and equals confirms it, so another string with the same hash
            // is ignored. For example, "en" hashes to 101 * 31 + 110 = 3241.
            switch (defaultlang.hashCode()) {
                case 3241:
                    if (defaultlang.equals("en")) {
                        RadioButton radioButton = (RadioButton) findCachedView(R.id.english);
                        Intrinsics.checkNotNullExpressionValue(radioButton, "english");
                        // Checked before the listener is attached, so selectedlang is set here.
                        radioButton.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }
                    break;
                case 3201:
                    if (defaultlang.equals("de")) {
                        RadioButton radioButton2 = (RadioButton) findCachedView(R.id.german);
                        Intrinsics.checkNotNullExpressionValue(radioButton2, "german");
                        radioButton2.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3246:
                    if (defaultlang.equals("es")) {
                        RadioButton radioButton3 = (RadioButton) findCachedView(R.id.spanish);
                        Intrinsics.checkNotNullExpressionValue(radioButton3, "spanish");
                        radioButton3.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3276:
                    if (defaultlang.equals("fr")) {
                        RadioButton radioButton4 = (RadioButton) findCachedView(R.id.french);
                        Intrinsics.checkNotNullExpressionValue(radioButton4, "french");
                        radioButton4.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3365:
                    if (defaultlang.equals("in")) {
                        RadioButton radioButton5 = (RadioButton) findCachedView(R.id.indonesia);
                        Intrinsics.checkNotNullExpressionValue(radioButton5, "indonesia");
                        radioButton5.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3588:
                    if (defaultlang.equals("pt")) {
                        RadioButton radioButton6 = (RadioButton) findCachedView(R.id.portuguese);
                        Intrinsics.checkNotNullExpressionValue(radioButton6, "portuguese");
                        radioButton6.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3651:
                    if (defaultlang.equals("ru")) {
                        RadioButton radioButton7 = (RadioButton) findCachedView(R.id.russian);
                        Intrinsics.checkNotNullExpressionValue(radioButton7, "russian");
                        radioButton7.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;
                case 3121:
                    if (defaultlang.equals("ar")) {
                        RadioButton radioButton8 = (RadioButton) findCachedView(R.id.arabic);
                        Intrinsics.checkNotNullExpressionValue(radioButton8, "arabic");
                        radioButton8.setChecked(true);
                        selectedlang = defaultlang;
                        break;
                    }

                    break;

            }
        }


        ((RadioGroup) findCachedView(R.id.languages_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button's id to a language code; any other id leaves
                // selectedlang unchanged.
                switch(i){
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

        ((Button) findCachedView(R.id.select)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                Intrinsics.checkNotNullExpressionValue(edit, "sharedPreferences.edit()");
                edit.putString("Language", selectedlang);
                edit.apply();
                // commit also writes synchronously, so the value is stored before the next
                // activity starts.
                edit.commit();
                Bundle bundle = new Bundle();
                bundle.putString("current_Langugae", selectedlang);
                getFirebaseAnalytics().logEvent("Language_Select", bundle);
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                // Finishing keeps Back from returning to this screen.
                finish();
            }
        });
    }

    @Override
    public void onConnectionRestored() {
    }

    /**
     * Each id is looked up once. A null result is stored too, but it reads back as a miss, so
     * missing ids are looked up again on every call.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
