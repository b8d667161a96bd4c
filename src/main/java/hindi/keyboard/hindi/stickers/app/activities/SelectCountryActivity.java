/*
 * Shows a searchable, alphabetically indexed list of countries. On creation it reads a raw JSON
 * resource of entries with "tel" and "iso" fields, turns each ISO code into a localized display
 * name and sorts by that name. The result is held in allCountries and copied into
 * filteredCountries, which is the list the adapter shows. Each search text change rebuilds
 * filteredCountries in place from allCountries and notifies the adapter, and the no-result label
 * tracks whether the list is empty.
 */
package hindi.keyboard.hindi.stickers.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters2.CountryPickerAdapter;
import hindi.keyboard.hindi.stickers.app.custom.country.CountryInfo;
import hindi.keyboard.hindi.stickers.app.custom.IndexFastScrollRecyclerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own Comparator so that Collections.sort in loadCountries can order
 * CountryInfo entries by name.
 */
public class SelectCountryActivity extends BobbleBaseActivity implements Comparator<CountryInfo> {

    private IndexFastScrollRecyclerView countryList;
    private SearchView searchView;
    private TextView titleText, noResultText;
    private LinearLayoutManager layoutManager;
    /**
     * allCountries is the full sorted set. filteredCountries is the single list instance given to
     * the adapter, so it must be changed in place and never reassigned.
     */
    private List<CountryInfo> allCountries, filteredCountries;
    private CountryPickerAdapter countryAdapter;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        bindViews();
        setupIndexBar();

        // Closing the search brings back the back button and title and collapses the view.
        // Returning false leaves SearchView's own close handling in place.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                searchView.onActionViewCollapsed();
                return false;
            }
        });

        // When the search expands, the back button and title are hidden to give the search field
        // the header row.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.isIconified() == false) {
                    backButton.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                }
            }
        });
        // Filtering runs on every keystroke; submit returns false and adds no behaviour of its
        // own.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                SelectCountryActivity.this.filterCountries(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    /**
     * Styles the fast-scroll index bar and runs after bindViews, by which time the list and its
     * adapter already exist.
     */
    protected void setupIndexBar() {
        countryList.setLayoutManager(new LinearLayoutManager(this));
        countryList.setIndexTextSize(12);
        countryList.setIndexBarColor("#33334c");
        countryList.setIndexBarCornerRadius(0);
        countryList.setIndexBarTransparentValue(0.4f);
        countryList.setIndexbarMargin(0);
        countryList.setIndexbarWidth(getResources().getDimension(R.dimen.index_bar_width));
        countryList.setPreviewPadding(0);
        countryList.setIndexBarTextColor("#FFFFFF");
        countryList.setIndexBarVisibility(true);
    }

    /**
     * loadCountries must run before setupAdapter, because it creates filteredCountries, which the
     * adapter is built on.
     */
    private void bindViews() {
        noResultText = (TextView) findViewById(R.id.tvNoresult);
        backButton = (ImageView) findViewById(R.id.ivBack);
        titleText = (TextView) findViewById(R.id.tvTittle);
        searchView = (SearchView) findViewById(R.id.searchView);
        countryList = (IndexFastScrollRecyclerView) findViewById(R.id.rvCountries);
        titleText = (TextView) findViewById(R.id.tvTittle);
        layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);
        loadCountries();
        setupAdapter();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void setupAdapter() {
        countryAdapter = new CountryPickerAdapter(this, filteredCountries);
        countryList.setAdapter(countryAdapter);
    }

    /**
     * Returns the list only on the first call, when allCountries is still null; later calls change
     * nothing and return null. Entries that are not JSON objects are skipped, and an unparseable
     * file yields an empty list.
     */
    private List<CountryInfo> loadCountries() {
        if (allCountries == null) {
            allCountries = new ArrayList<>();
            InputStream inputStream = getResources().openRawResource(R.raw.countries);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                BufferedReader readerTemp = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = readerTemp.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If reading fails partway, whatever text was copied so far is what gets parsed.
            String jsonTemp = writer.toString();

            JSONArray jsonSelectedCountries = new JSONArray();
            try {
                jsonSelectedCountries = new JSONArray(jsonTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < jsonSelectedCountries.length(); i++) {
                JSONObject countryJson = jsonSelectedCountries.optJSONObject(i);
                if (countryJson != null) {
                    CountryInfo countryInfo = new CountryInfo();
                    countryInfo.setDialCode(countryJson.optString("tel"));
                    String countryName = getDisplayCountryName(countryJson.optString("iso"));
                    countryInfo.setName(countryName);
                    allCountries.add(countryInfo);
                }
            }
            // Sorted before the copy so that both lists, and the index bar, start in name order.
            Collections.sort(allCountries, this);
            filteredCountries = new ArrayList<>();
            filteredCountries.addAll(allCountries);
            return allCountries;
        }
        return null;
    }

    /**
     * Builds a Locale from the default display language and the given ISO code. It returns that
     * locale's country name as shown in the default locale, with surrounding whitespace trimmed.
     */
    private String getDisplayCountryName(String countryCodeISO) {
        String defaultLanguage = Locale.getDefault().getDisplayLanguage();
        Locale locale = new Locale(defaultLanguage, countryCodeISO);
        return locale.getDisplayCountry().trim();
    }

    @Override
    public int compare(CountryInfo o1, CountryInfo o2) {
        return compareCountries(o1, o2);
    }

    /**
     * Uses String.compareTo, which is case-sensitive and orders by UTF-16 code units, not by a
     * locale-aware collator.
     */
    public int compareCountries(CountryInfo first, CountryInfo second) {
        return first.getName().compareTo(second.getName());
    }

    /**
     * Substring match against the lowercased name. An empty query matches every country, so
     * clearing the search restores the full list; for example "ind" keeps both "India" and
     * "Indonesia".
     */
    private void filterCountries(String s) {
        filteredCountries.clear();
        for (CountryInfo countryInfo : allCountries) {
            String name = countryInfo.getName().toLowerCase(Locale.ENGLISH);
            if (name.contains(s.toLowerCase())) {
                filteredCountries.add(countryInfo);
            }
        }
        if (filteredCountries.size() == 0) {
            noResultText.setVisibility(View.VISIBLE);
        } else {
            noResultText.setVisibility(View.GONE);
        }
        // The adapter holds this same list instance, so a notify is enough to show the new
        // contents.
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * Only sets the target class; the activity reads no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SelectCountryActivity.class);
    }
}
