/*
 * Reads provinces and cities from the local database through xUtils' DbManager. The user can pick
 * a city in three ways: by tapping the current city, by choosing a province and then a city, or
 * from the full list. The shared cities list backs cityAdapter, so showCities clears and refills
 * it in place and then notifies the adapter; list clicks and the side-bar lookup both index into
 * that same list. Every choice ends in select, which returns the name as the result and finishes.
 */
package com.xc.app.two_two_two.ui.widget.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.db.CityTable;
import com.xc.app.two_two_two.db.ProvinceTable;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择城市：当前城市（extra CurrentCity），省份网格，按拼音排序的城市列表和字母索引；
 * 选中的城市（去掉"市"）以 SelectCity 回传
 */
@ContentView(R.layout.activity_select_city)
public class SelectCityActivity extends BaseActivity {

    @ViewInject(R.id.tv_current_city)
    private TextView tvCurrentCity;
    @ViewInject(R.id.gv_province)
    private MyGridView gvProvince;
    @ViewInject(R.id.lv_city)
    private ListView lvCity;
    @ViewInject(R.id.sideBar)
    private SideBar sideBar;

    /**
     * Set in onCreate before the first query; showCities depends on it.
     */
    private DbManager db;
    /**
     * Starts empty, so the grid shows nothing if the query fails or returns null; grid positions
     * map one to one onto this list.
     */
    private List<ProvinceTable> provinces = new ArrayList<>();
    /**
     * Backs cityAdapter directly, so it is changed in place rather than replaced; otherwise the
     * adapter would keep showing the old list.
     */
    private List<String> cities = new ArrayList<>();
    private ArrayAdapter<String> cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("选择城市", true);
        db = DBUtils.getInstance().getDbManager();
        String current = getIntent().getStringExtra("CurrentCity");
        // Without the extra the label shows the not-located text; selectCurrent then does nothing,
        // because it checks the extra, not the label.
        tvCurrentCity.setText(current == null ? "未定位" : current);

        List<String> names = new ArrayList<>();
        try {
            List<ProvinceTable> all = db.findAll(ProvinceTable.class);
            // A null result is ignored and the empty default list is kept.
            if (all != null) {
                provinces = all;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        for (ProvinceTable province : provinces) {
            names.add(province.getName());
        }
        gvProvince.setAdapter(new ArrayAdapter<>(this, R.layout.item_select_type, R.id.tv_name, names));
        gvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index provinces directly because names was built from provinces in
                // the same order.
                showCities(provinces.get(position).getProvince_id());
            }
        });

        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities);
        lvCity.setAdapter(cityAdapter);
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(cities.get(position));
            }
        });
        // Jumps to the first city whose initial matches the touched letter; since the cities are
        // sorted by pinyin, that is the start of the letter's block. If no city matches, the list
        // stays where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                for (int i = 0; i < cities.size(); i++) {
                    if (letter(cities.get(i)).equals(s)) {
                        lvCity.setSelection(i);
                        return;
                    }
                }
            }
        });
        // 0：全部城市
        showCities(0);
    }

    @Event(R.id.tv_current_city)
    private void selectCurrent(View view) {
        if (getIntent().getStringExtra("CurrentCity") != null) {
            select(getIntent().getStringExtra("CurrentCity"));
        }
    }

    private void showCities(int provinceId) {
        cities.clear();
        try {
            // Province id 0 means no filter; any other id selects the rows whose Province_id
            // column equals it.
            List<CityTable> found = provinceId == 0 ? db.findAll(CityTable.class)
                    : db.selector(CityTable.class).where("Province_id", "=", provinceId).findAll();
            if (found != null) {
                for (CityTable city : found) {
                    cities.add(city.getName());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Sorting on the pinyin strings rather than the raw characters puts a city read as
        // 'bei3jing1' before one read as 'chang2sha1'.
        Collections.sort(cities, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return pinyin(a).compareTo(pinyin(b));
            }
        });
        // Needed because the list was changed in place; without it the ListView keeps showing
        // stale rows.
        cityAdapter.notifyDataSetChanged();
    }

    private void select(String city) {
        Intent intent = new Intent();
        // replace removes every occurrence of the character, not only a trailing one.
        intent.putExtra("SelectCity", city.replace("市", ""));
        // This is the only result set here, and it always carries the SelectCity extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    private static String pinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            // For a Chinese character, pinyin4j's default format gives readings with tone digits,
            // such as 'bei3'; only the first reading is used. Other characters are lowercased and
            // kept.
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * 首字母，不是字母的为"#"
     */
    private static String letter(String name) {
        // Takes the first character of the pinyin in upper case; a digit or symbol falls back to
        // '#', which matches the side bar's last entry.
        String first = pinyin(name).substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }
}
