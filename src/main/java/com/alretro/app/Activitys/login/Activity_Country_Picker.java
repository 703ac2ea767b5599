/*
 * Builds a country list from libphonenumber's supported regions, each with its Arabic display
 * name, region code, dial code and flag emoji, then sorts it by name and shows one text row per
 * country. A tap returns the Country at that position as the "country" result extra with
 * RESULT_OK. countries and the shown rows are built in the same order, so a list position indexes
 * both.
 */
package com.alretro.app.Activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alretro.app.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.util2.UiUtils;
import models.Country;

/**
 * Lists the regions libphonenumber supports, each with its flag and dial code. The picked one
 * goes back to the caller as the "country" extra.
 */
public class Activity_Country_Picker extends AppCompatActivity {

    public List<Country> countries = new ArrayList<>();
    public ListView countryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        UiUtils.setupBackButton(this);
        countryList = findViewById(R.id.country_list);

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Arabic display names, so rows read in Arabic whatever the device language is.
        Locale arabic = new Locale("ar");
        for (String region : phoneUtil.getSupportedRegions()) {
            countries.add(new Country(
                    new Locale("", region).getDisplayCountry(arabic),
                    region,
                    "+" + phoneUtil.getCountryCodeForRegion(region),
                    UiUtils.countryFlagEmoji(region)));
        }
        // The sort compares names by character codes, not by locale collation, and must run before
        // the rows are built so positions match.
        countries.sort(Comparator.comparing(Country::getName));

        List<String> rows = new ArrayList<>();
        for (Country country : countries) {
            rows.add(country.getFlag() + " " + country.getName() + " " + country.getDialCode());
        }
        countryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        countryList.setOnItemClickListener((parent, view, position, id) -> onCountryClicked(position));
    }

    public final void onCountryClicked(int position) {
        Intent result = new Intent();
        // Country is put as an extra, so it must be Parcelable or Serializable.
        result.putExtra("country", countries.get(position));
        setResult(RESULT_OK, result);
        finish();
    }
}
