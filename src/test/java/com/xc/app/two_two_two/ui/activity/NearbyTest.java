/*
 * Robolectric tests of the surname store map and upload pages reached from NearbyActivity, run
 * against a local backend. setUp starts the backend, adds a member account and sets system
 * properties for the located point, city and address; the assertions compare against those values.
 * The tests drive the real screens: they start each activity through start(), find fragments with
 * page(), pass results back with receiveResult, and wait with until(). They also read and write
 * stores directly on the backend's HTTP endpoints with save, post and get, which resolve the
 * address from the backend.url property. tearDown destroys every started activity, stops the
 * backend and clears the properties.
 */
package com.xc.app.two_two_two.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.camera.CropImage;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.xc.app.two_two_two.AppStart;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.account.AccountTestBase;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.ui.fragment.FamilyNameMapFragment;
import com.xc.app.two_two_two.ui.fragment.UploadLocationFragment;
import com.xc.app.two_two_two.ui.widget.selectcity.SelectCityActivity;
import com.xc.app.two_two_two.util.BaiduMapLocation;
import com.xc.app.two_two_two.util.DBUtils;

import backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The surname store map (jobs G1, G2), from NearbyActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest {
    /**
     * The tests expect the located point to equal this latitude and longitude, and the located
     * address to equal ADDRESS.
     */
    static final double LAT = 39.915, LNG = 116.404;
    static final String ADDRESS = "北京市东城区东长安街1号";

    private Backend backend;
    /**
     * Every controller created by start() is recorded so tearDown can destroy it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        HostRedirect.install();
        // Stored as strings; tearDown clears these four keys after each test.
        System.setProperty("location.latitude", "" + LAT);
        System.setProperty("location.longitude", "" + LNG);
        System.setProperty("location.city", "北京市");
        System.setProperty("location.address", ADDRESS);
        AccountTestBase.member(backend, "13800000007");
        // The list of navigation requests is static and outlives a test, so it is cleared to let
        // the count checks start from zero.
        BaiduMapNavigation.requests.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        backend.stop();
        for (String key : new String[]{"latitude", "longitude", "city", "address"}) {
            System.clearProperty("location." + key);
        }
    }

    @Test
    public void mapLocatesNamesATappedPointAndSwitchesToTheLocatedCity() throws Exception {
        NearbyActivity nearby = start(new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), NearbyActivity.class));
        FamilyNameMapFragment map = page(nearby, FamilyNameMapFragment.class);
        BaiduMap baidu = ((MapView) map.getView().findViewById(R.id.bmapView)).getMap();
        // The map centres only after the location arrives, so the test waits for a target before
        // comparing latitude.
        until(() -> baidu.getMapStatus().target != null);
        assertEquals(LAT, baidu.getMapStatus().target.latitude, 1e-9);

        // The tap lies 0.0002 degrees north of the located point, about 22 m away, and should be
        // named with ADDRESS.
        baidu.getOnMapClickListener().onMapClick(new LatLng(LAT + 0.0002, LNG));
        until(() -> baidu.getInfoWindow() != null);
        assertEquals(ADDRESS, ((TextView) baidu.getInfoWindow().getView()).getText().toString());
        // The tapped point's marker is the only overlay at this stage.
        assertEquals(1, baidu.getOverlays().size());
        // the tapped point's marker is no store: its info window opens nothing
        baidu.getOnMarkerClickListener().onMarkerClick((Marker) baidu.getOverlays().get(0));
        // The sleep inside click() also lets the earlier map clicks fall outside the dropped-click
        // window.
        click(baidu.getInfoWindow().getView());
        assertNull(shadowOf(nearby).getNextStartedActivity());

        click(map.getView().findViewById(R.id.tv_search));
        Intent search = shadowOf(nearby).getNextStartedActivity();
        assertEquals(SelectStoreTypeActivity.class.getName(), search.getComponent().getClassName());
        // The store-type search receives the located longitude as its starting point.
        assertEquals(LNG, search.getDoubleExtra("currentLongitude", 0), 1e-9);

        // the city comes from the located place (GetLocation, as on the home tab)
        new BaiduMapLocation(nearby).onCreate();
        // Idling delivers the location event to the map page before the city picker is opened.
        ShadowLooper.idleMainLooper();
        click(map.getView().findViewById(R.id.iv_select_city));
        Intent pick = shadowOf(nearby).getNextStartedActivity();
        // The picker receives the city without its trailing character: the property "北京市" becomes
        // "北京".
        assertEquals("北京", pick.getStringExtra("CurrentCity"));
        SelectCityActivity picker = start(pick);
        click(picker.findViewById(R.id.tv_current_city));
        // The picker's result is passed back by hand, since Robolectric does not return activity
        // results on its own.
        shadowOf(nearby).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京", ((TextView) map.getView().findViewById(R.id.tv_city)).getText().toString());
        ShadowLooper.idleMainLooper();
        click(map.getView().findViewById(R.id.tv_search_location));
        // The toast text serves as the failure message if no activity was started.
        assertNotNull(ShadowToast.getTextOfLatestToast(), shadowOf(nearby).peekNextStartedActivity());
        assertEquals(LAT, shadowOf(nearby).getNextStartedActivity().getDoubleExtra("currentLatitude", 0), 1e-9);
    }

    @Test
    public void beforeAFixTheMapStaysAndAnUnnamedPointIsNotMarked() throws Exception {
        // With no latitude property set, the test expects the map to behave as though no fix has
        // arrived.
        System.clearProperty("location.latitude");
        NearbyActivity nearby = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NearbyActivity.class));
        FamilyNameMapFragment map = page(nearby, FamilyNameMapFragment.class);
        BaiduMap baidu = ((MapView) map.getView().findViewById(R.id.bmapView)).getMap();
        click(map.getView().findViewById(R.id.iv_current_location));
        baidu.getOnMapClickListener().onMapClick(new LatLng(LAT, LNG));
        ShadowLooper.idleMainLooper();
        // Neither locating nor tapping before a fix should add an info window or an overlay.
        assertNull(baidu.getInfoWindow());
        assertEquals(0, baidu.getOverlays().size());
    }

    @Test
    public void cityPickerListsTheProvincesAndCitiesLoadedAtTheStart() throws Exception {
        // Loads the province and city data that the picker reads.
        AppStart.launch();
        SelectCityActivity picker = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        AdapterView<?> provinces = picker.findViewById(R.id.gv_province);
        // The totals are 34 provinces and 348 cities before any province is picked.
        assertEquals(34, provinces.getAdapter().getCount());
        assertEquals("广东", provinces.getAdapter().getItem(19));
        ListView cities = picker.findViewById(R.id.lv_city);
        assertEquals(348, cities.getAdapter().getCount());
        // Picks position 19, which the previous assertion showed to be "广东", and the city list
        // narrows to its 21 cities.
        provinces.performItemClick(null, 19, 19);
        assertEquals("[潮州市, 东莞市, 佛山市, 广州市, 河源市, 惠州市, 江门市, 揭阳市, 茂名市, 梅州市, 清远市, 汕头市, 汕尾市, "
                + "韶关市, 深圳市, 阳江市, 云浮市, 湛江市, 肇庆市, 中山市, 珠海市]", items(cities));
        cities.performItemClick(null, 14, 14);
        // Position 14 of that list is "深圳市", and the result drops the suffix to give "深圳".
        assertEquals("深圳", shadowOf(picker).getResultIntent().getStringExtra("SelectCity"));
    }

    @Test
    public void searchByTypeShowsTheStoreItsDetailsAndItsPicture() throws Exception {
        // Saves store id 1 of type 1, about 111 m north of the searcher, with one picture.
        save("老高饭店", 1, LAT + 0.001, LNG, jpeg());
        SelectStoreTypeActivity types = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SelectStoreTypeActivity.class)
                .putExtra("currentLatitude", LAT).putExtra("currentLongitude", LNG));
        AdapterView<?> grid = types.findViewById(R.id.gv_type);
        // Waits until all 6 store types have loaded before picking the first one.
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 0, 0);
        StoreListActivity list = start(shadowOf(types).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.listView);
        until(() -> rows.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter, so it can be read without laying out
        // the list.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("老高饭店", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        click(row.findViewById(R.id.all_details));

        StoreDetailsActivity details = start(shadowOf(list).getNextStartedActivity());
        until(() -> ((TextView) details.findViewById(R.id.tv_store_name)).getText().length() > 0);
        // The phone shown here is the contact_phone that save() sent.
        assertEquals("13800000000", ((TextView) details.findViewById(R.id.tv_phone)).getText().toString());
        click(details.findViewById(R.id.tv_phone));
        assertEquals("tel:13800000000", shadowOf(details).getNextStartedActivity().getDataString());
        click(details.findViewById(R.id.tv_navigation));
        // The navigation target is the saved store's address, which save() built from the name
        // plus "的地址".
        assertEquals("老高饭店的地址", BaiduMapNavigation.requests.get(0).endName);
        assertEquals(LAT + 0.001, BaiduMapNavigation.requests.get(0).endPoint.latitude, 1e-9);

        click(((android.view.ViewGroup) details.findViewById(R.id.carouselView)).getChildAt(0));
        // the zoom screen gets the picture's address (its download to a file does not run in this host)
        String url = shadowOf(details).getNextStartedActivity().getStringExtra("data");
        // The picture address ends with store id 1 and picture number 1.
        assertTrue(url, url.endsWith("loadImages.do?imagePath=clanMap/1_1.jpg"));
        // Fetching that address returns JPEG bytes that are not valid UTF-8, so read() turns the
        // leading bytes into replacement characters.
        assertTrue(get("../bgo/clan/loadImages.do?imagePath=clanMap/1_1.jpg").startsWith("\uFFFD\uFFFD"));

        StoreDetailsActivity gone = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                .putExtra("data", 99));
        // No store exists with id 99, so the details screen shows the failure toast.
        until(() -> "获取店铺详细信息失败".equals(ShadowToast.getTextOfLatestToast()));
        click(gone.findViewById(R.id.tv_navigation));
        // The failed screen adds no navigation request, so the count is still the single request
        // from before.
        assertEquals(1, BaiduMapNavigation.requests.size());
    }

    @Test
    public void searchKeepsToTypeAndDistanceAndOrdersByDistance() throws Exception {
        // One degree of latitude is about 111 km, so the three stores lie about 0.1, 2.2 and 3.3
        // km north of the searcher.
        save("老高饭店", 1, LAT + 0.001, LNG, "");
        save("高家酒楼", 1, LAT + 0.02, LNG, "");
        save("高氏酒店", 2, LAT + 0.03, LNG, "");
        StoreListActivity hotels = start(list("酒店"));
        ListView rows = hotels.findViewById(R.id.listView);
        // With the default distance, the hotel search finds nothing and reports it with a toast.
        until(() -> "没有搜索到相关店铺信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getCount());
        ((Spinner) hotels.findViewById(R.id.sp_distance)).setSelection(4);
        // Distance option 4 brings in exactly one store, and option 0 drops it again.
        until(() -> rows.getAdapter().getCount() == 1);
        ((Spinner) hotels.findViewById(R.id.sp_distance)).setSelection(0);
        until(() -> rows.getAdapter().getCount() == 0);

        StoreListActivity food = start(list("餐饮"));
        ListView foodRows = food.findViewById(R.id.listView);
        ((Spinner) food.findViewById(R.id.sp_distance)).setSelection(2);
        // Option 2 lists two stores, and the nearest one, about 0.1 km away, comes first.
        until(() -> foodRows.getAdapter().getCount() == 2);
        assertEquals("老高饭店", name(foodRows, 0));
        ((Spinner) food.findViewById(R.id.sp_type)).setSelection(1);
        // Changing the type spinner reloads the list; name() returns null while it is empty, so
        // the poll can run.
        until(() -> "高家酒楼".equals(name(foodRows, 0)));
    }

    @Test
    public void uploadMyStoreWithAPlaceAndACroppedPhotoMarksItOnTheMap() throws Exception {
        NearbyActivity nearby = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NearbyActivity.class));
        UploadLocationFragment upload = page(nearby, UploadLocationFragment.class);
        View form = upload.getView();
        // The form is usable only after the store types have loaded into its spinner.
        until(() -> ((Spinner) form.findViewById(R.id.sp_type)).getAdapter() != null);

        click(form.findViewById(R.id.tv_getlocation));
        Intent where = shadowOf(nearby).getNextStartedActivity();
        SelectLocationActivity picker = start(where);
        BaiduMap pickMap = ((MapView) picker.findViewById(R.id.bmapView)).getMap();
        // A point one degree north of the located point has no address, so no info window opens.
        pickMap.getOnMapClickListener().onMapClick(new LatLng(LAT + 1, LNG));   // a point with no address
        ShadowLooper.idleMainLooper();
        assertNull(pickMap.getInfoWindow());
        pickMap.getOnMapClickListener().onMapClick(new LatLng(LAT, LNG));
        until(() -> pickMap.getInfoWindow() != null);
        // Confirming from the menu sets the picker's result to the tapped place, which is passed
        // back on the next line.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        shadowOf(nearby).receiveResult(where, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(ADDRESS, ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
        // photo results whose pick the screen no longer holds (as after it was recreated) are no place
        nearby.onActivityResult(NearbyActivity.REQUEST_CAMERA, Activity.RESULT_OK, null);
        nearby.onActivityResult(NearbyActivity.REQUEST_ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // Both stray photo results leave the chosen address untouched.
        assertEquals(ADDRESS, ((TextView) form.findViewById(R.id.tv_address)).getText().toString());

        click(form.findViewById(R.id.iv_select));
        // Choosing the second dialog item opens the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(nearby).getNextStartedActivity();
        File photo = new File(nearby.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // The gallery answer points at a real JPEG file, so the screen can go on to cropping.
            out.write(Base64.getDecoder().decode(jpeg()));
        }
        shadowOf(nearby).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(nearby).getNextStartedActivity();
        CropImage crop = start(cropIntent);
        // The crop result is passed back with only its result code.
        shadowOf(nearby).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);

        fill(form, "老高饭店", "家常菜", "老高", "13800000000");
        click(form.findViewById(R.id.bt_upload));
        until(() -> "上传店铺信息成功".equals(ShadowToast.getTextOfLatestToast()));
        String stored = get("clanMap/findClanMapID.do?id=1");
        // The saved record is store id 1 and holds both the picked address and the uploaded
        // picture path.
        assertTrue(stored, stored.contains(ADDRESS) && stored.contains("clanMap/1_1.jpg"));

        FamilyNameMapFragment map = page(nearby, FamilyNameMapFragment.class);
        BaiduMap baidu = ((MapView) map.getView().findViewById(R.id.bmapView)).getMap();
        // The newest overlay is the uploaded store's marker.
        Marker mine = (Marker) baidu.getOverlays().get(baidu.getOverlays().size() - 1);
        assertEquals("我的店铺", mine.getTitle());
        baidu.getOnMarkerClickListener().onMarkerClick(mine);
        click(baidu.getInfoWindow().getView());
        // The marker's info window opens the details of store id 1.
        assertEquals(1, shadowOf(nearby).getNextStartedActivity().getIntExtra("data", 0));

        // the next store starts with no pictures
        fill(form, "高家酒楼", "酒菜", "老高", "13800000000");
        ((TextView) form.findViewById(R.id.tv_address)).setText(ADDRESS);
        // Clears the earlier success toast; otherwise the wait would pass at once without this
        // second upload.
        ShadowToast.reset();
        click(form.findViewById(R.id.bt_upload));
        until(() -> "上传店铺信息成功".equals(ShadowToast.getTextOfLatestToast()));
        stored = get("clanMap/findClanMapID.do?id=2");
        // Store id 2 has no picture path, which shows that the first store's photo was not carried
        // over.
        assertTrue(stored, stored.contains("高家酒楼") && !stored.contains(".jpg"));
    }

    @Test
    public void uploadWithATypedAddressSendsItsPlaceAndRefusesOneWithoutACity() throws Exception {
        NearbyActivity nearby = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NearbyActivity.class));
        View form = page(nearby, UploadLocationFragment.class).getView();
        until(() -> ((Spinner) form.findViewById(R.id.sp_type)).getAdapter() != null);
        // Switches the form to a typed address instead of a picked one.
        click(form.findViewById(R.id.rb_from_user));
        fill(form, "老高饭店", "家常菜", "老高", "13800000000");
        for (String wrong : new String[]{"广东省天河区", "高家村"}) {
            ((TextView) form.findViewById(R.id.et_address)).setText(wrong);
            click(form.findViewById(R.id.bt_upload));
            // Each wrong address is refused at once with a toast, before any request is sent.
            assertEquals("请输入正确的地址", ShadowToast.getTextOfLatestToast());
        }
        ((TextView) form.findViewById(R.id.et_address)).setText(ADDRESS);
        click(form.findViewById(R.id.bt_upload));
        until(() -> "上传店铺信息成功".equals(ShadowToast.getTextOfLatestToast()));
        String stored = get("clanMap/findClanMapID.do?id=1");
        // The typed ADDRESS is stored with the latitude of the located point, so
        // "\"latitude\":39.915" must appear.
        assertTrue(stored, stored.contains(ADDRESS) && stored.contains("\"latitude\":" + LAT));
    }

    @Test
    public void uploadWithoutTheStoreTypesAsksForTheContent() throws Exception {
        // With the server stopped from the start, the store types never load.
        backend.stop();
        NearbyActivity nearby = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NearbyActivity.class));
        View form = page(nearby, UploadLocationFragment.class).getView();
        // String.valueOf turns a missing toast into "null", so the poll does not throw on an empty
        // toast.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器连接失败："));
        fill(form, "老高饭店", "家常菜", "老高", "13800000000");
        ((TextView) form.findViewById(R.id.tv_address)).setText(ADDRESS);
        click(form.findViewById(R.id.bt_upload));
        // Without a loaded type the upload is refused with the empty-content toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadNeedsNameAddressKnownTypeAndALoggedInMember() throws Exception {
        NearbyActivity nearby = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NearbyActivity.class));
        View form = page(nearby, UploadLocationFragment.class).getView();
        until(() -> ((Spinner) form.findViewById(R.id.sp_type)).getAdapter() != null);
        fill(form, "", "家常菜", "老高", "13800000000");
        click(form.findViewById(R.id.bt_upload));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        fill(form, "老高饭店", "家常菜", "老高", "13800000000");
        // Without the reset, the previous toast with the same text would satisfy the next
        // assertion even if no new toast appeared.
        ShadowToast.reset();
        click(form.findViewById(R.id.bt_upload));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // The backend itself refuses a store whose store_type_id is 0.
        assertTrue(post("token=1&clan_id=1&store_name=a&address=b&store_type_id=0&lat=0&lon=0").contains("\"state\":false"));
        // Clearing the backend's tokens makes the member's token unknown, so the form's next
        // upload fails.
        backend.tokens.clear();
        ((TextView) form.findViewById(R.id.tv_address)).setText(ADDRESS);
        click(form.findViewById(R.id.bt_upload));
        until(() -> "上传店铺信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload left no store with id 1.
        assertTrue(get("clanMap/findClanMapID.do?id=1").contains("\"state\":false"));
    }

    private Intent list(String type) {
        // The store type name goes in "data", together with the searcher's coordinates.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StoreListActivity.class)
                .putExtra("data", type).putExtra("currentLatitude", LAT).putExtra("currentLongitude", LNG);
    }

    private static void fill(View form, String name, String describe, String person, String phone) {
        ((TextView) form.findViewById(R.id.et_name)).setText(name);
        ((TextView) form.findViewById(R.id.et_description)).setText(describe);
        ((TextView) form.findViewById(R.id.et_person_name)).setText(person);
        ((TextView) form.findViewById(R.id.et_phone)).setText(phone);
    }

    /** xUtils drops a click that follows another within 300 ms. */
    private static void click(View view) throws InterruptedException {
        // Each click costs 350 ms, just past the 300 ms in which a repeated click is dropped.
        Thread.sleep(350);
        view.performClick();
    }

    private static String name(ListView rows, int i) {
        // Returns null past the end instead of throwing, so polls can call it while the list is
        // still empty or short.
        if (rows.getAdapter().getCount() <= i) {
            return null;
        }
        return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_name)).getText().toString();
    }

    private static String items(ListView list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getItem(i));
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        try {
            // The activity class is taken from the intent's component, so only intents with an
            // explicit class can be started here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            started.add(c);
            // Idles once so that work posted during start-up runs before the caller reads views.
            ShadowLooper.idleMainLooper();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the given type attached to the activity, and fails the
        // test if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s and idles the main looper on each pass; the failure message carries
        // the latest toast.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A 120x80 JPEG, Base64. */
    private static String jpeg() {
        // The class's native graphics mode makes compress write real JPEG bytes, which the image
        // fetch and the photo file rely on.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The Base64 text serves as the picture_one form field, and tests decode it back to bytes
        // for the photo file.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private void save(String name, int type, double lat, double lng, String picture) throws Exception {
        // Writes a store straight to the backend with token 1 and clan 1. The picture's Base64
        // text is URL-encoded because its "+", "/" and "=" would otherwise change the form.
        post("token=1&clan_id=1&store_name=" + enc(name) + "&address=" + enc(name + "的地址") + "&describe=d&contacts=c"
                + "&contact_phone=13800000000&store_type_id=" + type + "&lat=" + lat + "&lon=" + lng + "&picture_one=" + enc(picture));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String post(String form) throws Exception {
        // The backend address comes from the backend.url system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("backend.url") + "/app/clanMap/saveClanMap.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Returns the response body whether or not the store was saved, so callers check it for
        // "\"state\":false".
        return read(c.getInputStream());
    }

    private static String get(String path) throws Exception {
        // Paths are taken relative to "/app/", which is why the image fetch begins with "../".
        return read(new URL(System.getProperty("backend.url") + "/app/" + path).openStream());
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            // Closes the stream after reading and decodes the whole body as UTF-8.
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
