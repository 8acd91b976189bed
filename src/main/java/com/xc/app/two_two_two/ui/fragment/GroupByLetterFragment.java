/*
 * Lists the phone's contacts grouped by letter and sends a share message to the contact the user
 * taps. init loads the contacts, sorts them with PinyinComparator and hands them to SortAdapter.
 * The side bar jumps to the first row of a letter, and the search view filters the list each time
 * its text changes.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.activity.ShareByMessageActivity;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.entity.Contacts;
import com.xc.app.two_two_two.ui.widget.selectcity.SideBar;
import com.xc.app.two_two_two.util.CharacterParser;
import com.xc.app.two_two_two.util.ContactsUtils;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.PinyinComparator;
import com.xc.app.two_two_two.util.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录fragment
 */
@ContentView(R.layout.fragment_group_by_letter)
public class GroupByLetterFragment extends BaseFragment {
    private static final String TAG = "GroupByLetterFragment";

    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    @ViewInject(R.id.lv_contacts)
    private ListView listView;
    @ViewInject(R.id.searchView)
    private SearchView searchView;

    private SortAdapter sortAdapter;

    /**
     * The full sorted contact list; filterData filters from it, and an empty query shows this list
     * again.
     */
    private List<Contacts> contactsData = new ArrayList<>();//通讯录中的联系人

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Read once in init and passed with every share message.
     */
    private int userId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        userId = DBUtils.getInstance().getUserId();
        pinyinComparator = new PinyinComparator();
        characterParser = new CharacterParser();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //当滑动到有首字母的时候
                int i = sortAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter; the list then stays where it is.
                if (i != -1) {
                    listView.setSelection(i);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Contacts contacts = sortAdapter.getItem(i);
                String name = contacts.getName();
                String number = contacts.getPhoneNumber();
                Log.i(TAG, "name:"+name+"  number:"+number);
                // Sends the share message using the stored user id and the tapped row's name and
                // number.
                ShareByMessageActivity.getInstance().sendMessage(userId,number,name,getActivity());
            }
        });

        //查询通讯录中的联系人
        ContactsUtils phoneContacts = new ContactsUtils(getContext());
        contactsData = phoneContacts.getPhoneContacts();

        // Sorted before the adapter is built, so each letter's rows are next to each other for the
        // side bar.
        Collections.sort(contactsData, pinyinComparator);

        sortAdapter = new SortAdapter(getActivity(), contactsData);
        listView.setAdapter(sortAdapter);

        searchView.setIconifiedByDefault(true);//设置展开后图标的样式,这里只有两种,一种图标在搜索框外,一种在搜索框内
        searchView.onActionViewExpanded();
        searchView.setFocusable(false);//默认情况下是获取焦点的，设置为false或在xml里面写进去

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //当点击搜索按钮时触发该方法
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                // Submitting only hides the keyboard and clears focus; filtering has already
                // happened in onQueryTextChange.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //当搜索内容改变时触发该方法
                filterData(newText);
                return true;
            }
        });
    }

    /**
     * An empty query restores the full list. Otherwise a contact is kept when its name contains
     * the text or its getSelling value starts with it; for example, "三" keeps "张三" because the
     * name contains it.
     */
    private void filterData(String filterStr) {
        List<Contacts> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // This is the same list object as contactsData, not a copy, so the sort below sorts
            // contactsData in place.
            filterDataList = contactsData;
        } else {
            filterDataList.clear();
            for (Contacts contacts : contactsData) {
                String name = contacts.getName();

                // Both checks are case-sensitive, and contacts keep their sorted order from
                // contactsData.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                    filterDataList.add(contacts);
                }
            }
        }
        // The result is re-sorted before the adapter's list is replaced, so letter grouping still
        // holds while filtering.
        Collections.sort(filterDataList, pinyinComparator);
        sortAdapter.updateListView(filterDataList);
    }
}
