// Stands in for the com.lt.select_country country-code picker: a list of countries with their dial
// codes; tapping one finishes with it as the result.
package com.lt.select_country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LtSelectCountryActivity extends Activity {
    private static final String EXTRA_COUNTRY = "extra_country";

    /** ISO region and dial code pairs; the names come from Locale in the device language. */
    private static final String[][] COUNTRIES = {
            {"CN", "86"}, {"HK", "852"}, {"MO", "853"}, {"TW", "886"}, {"SG", "65"}, {"MY", "60"},
            {"TH", "66"}, {"VN", "84"}, {"PH", "63"}, {"ID", "62"}, {"JP", "81"}, {"KR", "82"},
            {"IN", "91"}, {"AU", "61"}, {"NZ", "64"}, {"US", "1"}, {"CA", "1"}, {"GB", "44"},
            {"DE", "49"}, {"FR", "33"}, {"IT", "39"}, {"ES", "34"}, {"RU", "7"}, {"AE", "971"},
    };

    public static LtCountryBean getCountry(Intent data) {
        return (LtCountryBean) data.getSerializableExtra(EXTRA_COUNTRY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<LtCountryBean> countries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (String[] country : COUNTRIES) {
            String name = new Locale("", country[0]).getDisplayCountry();
            countries.add(new LtCountryBean(name, country[1]));
            labels.add(name + "  +" + country[1]);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY, countries.get(position)));
            finish();
        });
        setContentView(listView);
    }
}
