/*
 * Tests the SMS invite screen and the result parser. Setup installs a two-contact phone book, logs
 * in, lets MainActivity upload the address book, and waits until the backend holds it. It then
 * adds a share record for one contact, dated a day earlier. The first test checks the grouping by
 * surname and the confirmation for a contact invited recently; the second checks how a false state
 * parses into a list.
 */
package com.xc.app.two_two_two.me;

import static com.xc.app.two_two_two.me.MeSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import backend.Backend;
import backend.Me;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.xc.app.two_two_two.PhoneBook;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.parser.ResultParser;
import com.xc.app.two_two_two.ui.activity.MainActivity;
import com.xc.app.two_two_two.ui.activity.ShareByMessageActivity;
import com.xc.app.two_two_two.ui.entity.ContactsByGroup;
import com.xc.app.two_two_two.ui.fragment.GroupByNameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class InviteBySmsTest {

    private Backend backend;
    private Me me;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        me = Me.of(backend);
        // Both contacts share a surname, so they form a single group below.
        PhoneBook.install("高二", "13800000002", "高三", "13800000003");
        MeSupport.login(backend);
        Robolectric.buildActivity(MainActivity.class).setup(); // uploads the phone's address book
        // The upload is keyed by user id, so the wait checks the first account's id.
        until("address book uploaded", () -> me.contacts.containsKey(MeSupport.USER));
        // 高三 was invited yesterday
        JSONObject record = JSONObject.parseObject("{\"userId\":\"1\",\"mobile\":\"13800000003\",\"name\":\"高三\"}");
        // 86,400,000 ms is 24 hours, placing the record one day in the past.
        record.put("time", System.currentTimeMillis() - 86400000L);
        me.shareRecords.add(record);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void contactsBySurnameAreListedAndARecentlyInvitedOneAsksFirst() throws Exception {
        Intent intent = new Intent().putExtra("data", "123456");
        ShareByMessageActivity activity = Robolectric.buildActivity(ShareByMessageActivity.class, intent).setup().get();
        GroupByNameFragment byName = null;
        // Keeps the last GroupByNameFragment attached; if none is attached, byName stays null and
        // the next line fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            byName = f instanceof GroupByNameFragment ? (GroupByNameFragment) f : byName;
        }
        ExpandableListView elv = byName.getView().findViewById(R.id.elv_name);
        until("contacts grouped by surname", () -> elv.getExpandableListAdapter().getGroupCount() == 1);
        // Both contacts from setUp are in the one group.
        assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
        elv.expandGroup(0);

        // invited within the day limit: the user is asked before anything is sent
        assertTrue(elv.performItemClick(null, 2, elv.getItemIdAtPosition(2)));
        until("asked before sending again", () -> ShadowAlertDialog.getLatestDialog() != null);
        // Still one record: asking first means no new invite was stored.
        assertEquals(1, me.shareRecords.size());
    }

    @Test
    public void aFalseStateGivesAListRequestAnEmptyList() throws Throwable {
        // For a list target type, a response with state false parses into an empty list rather
        // than null.
        Object parsed = new ResultParser().parse(new TypeReference<List<ContactsByGroup>>() { }.getType(),
                List.class, "{\"state\":false}");
        assertEquals(Collections.emptyList(), parsed);
    }
}
