/*
 * Lets the user pick a worshipped person and hands that person's id back to the calling screen. On
 * creation, getData fills a grid with the default list from the server. Submitting a search query
 * makes searchByContent fetch fuzzy matches into a list that replaces the grid, and clearing the
 * query shows the grid again. Tapping an entry in either view goes through backToData, which
 * returns the id under SELECT_ID with RESULT_OK and closes the screen. Leaving through the up
 * arrow returns RESULT_CANCELED instead.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.WorshipPeopleResponse;
import com.xc.app.two_two_two.ui.adapter.SearchWorshipAdapter;
import com.xc.app.two_two_two.ui.adapter.WorshipPeopleAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.WorshipPeople;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择被祭人
 */
@ContentView(R.layout.activity_select_worship)
public class SelectWorshipActivity extends BaseActivity {

    /**
     * Key under which backToData stores the chosen person's int id in the result intent.
     */
    public static final String SELECT_ID = "selectId";

    public static final String TAG = SelectWorshipActivity.class.getSimpleName();

    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.listView)
    ListView listView;

    @ViewInject(R.id.searchView)
    SearchView searchView;

    private WorshipPeopleAdapter recommendAdapter;

    private SearchWorshipAdapter searchAdapter;

    /**
     * Backing list for the grid. It is cleared and refilled in place, never reassigned, and each
     * refill is followed by notifyDataSetChanged on recommendAdapter.
     */
    private List<WorshipPeople> recommendData = new ArrayList<>();

    /**
     * Backing list for the search results list. It is refreshed the same way as recommendData, in
     * place, followed by notifyDataSetChanged on searchAdapter.
     */
    private List<WorshipPeople> searchData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the screen adds no option items of its own.
        // The up arrow is still delivered to onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Marks the result as canceled before the base class handles the up arrow, so the
                // caller receives no SELECT_ID.
                setResult(RESULT_CANCELED);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        initActionBar("选择", true);

        recommendAdapter = new WorshipPeopleAdapter(this, recommendData);
        gridView.setAdapter(recommendAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backToData(recommendAdapter.getItem(position));
            }
        });

        searchAdapter = new SearchWorshipAdapter(this, searchData);
        listView.setAdapter(searchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backToData(searchAdapter.getItem(position));
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchByContent(query);
                // Returning false lets the SearchView carry out its default submit handling after
                // the request has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never triggers a search; only submitting does. Emptying the text is
                // the one change that switches the screen back from results to the grid.
                if (TextUtils.isEmpty(newText)) {
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Starts the default fetch once the adapters are attached, so the async callback always
        // has an adapter to notify.
        getData();
    }

    /**
     * 返回用户选择后的数据。
     */
    private void backToData(WorshipPeople people) {
        // Only the id goes back to the caller, not the whole entity.
        int detailId = people.getId();
        Intent intent = new Intent();
        intent.putExtra(SELECT_ID, detailId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 根据内容查询。
     *
     * @param content
     */
    private void searchByContent(String content) {
        // Uses the same endpoint and clanId as getData; the extra name parameter carries the
        // user's query.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/findFuzzy.do"));
        params.addParameter("clanId", getString(R.string.clan_id));
        params.addParameter("name", content);
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {
            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // State 1 carries results. State -1 means nothing matched, and the current view
                // stays as it was. State 0 reports a server problem. Any other state is ignored
                // silently.
                switch (result.getState()) {
                    case 1:
                        // The grid is hidden only when results actually arrive, so a failed or
                        // empty search leaves the grid visible.
                        gridView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        searchData.clear();
                        searchData.addAll(result.getResult());
                        searchAdapter.notifyDataSetChanged();
                        break;
                    case -1:
                        showToast(R.string.toast_search_not_data);
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failures show a toast made of a fixed prefix followed by the
                // exception message.
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取默认数据。
     */
    private void getData() {
        // Same request as searchByContent but without a name parameter. This result fills the grid
        // of default entries.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/findFuzzy.do"));
        params.addParameter("clanId", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {
            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                // Uses the same state codes as the search callback. Here state 1 refills
                // recommendData, and grid and list visibility are left unchanged.
                switch (result.getState()) {
                    case 1:
                        recommendData.clear();
                        recommendData.addAll(result.getResult());
                        recommendAdapter.notifyDataSetChanged();
                        break;
                    case -1:
                        showToast("没有数据");
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
