package com.xc.app.two_two_two.util;

import com.xc.app.two_two_two.db.CityTable;
import com.xc.app.two_two_two.db.ProvinceTable;
import com.xc.app.two_two_two.db.UserInfoTable;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库，以及从 UserInfoTable 第一行读取的当前用户
 */
public class DBUtils {

    private static DBUtils instance;
    private final Object app = x.app();
    private final DbManager.DaoConfig daoConfig;

    private DBUtils() {
        daoConfig = new DbManager.DaoConfig()
                .setDbName("two_two_two.db")
                .setDbVersion(1)
                .setAllowTransaction(true);
    }

    public static synchronized DBUtils getInstance() {
        // a new application (a new process, or a new test) gets a fresh database handle
        if (instance == null || instance.app != x.app()) {
            instance = new DBUtils();
        }
        return instance;
    }

    public DbManager getDbManager() {
        return x.getDb(daoConfig);
    }

    private UserInfoTable getUserInfo() {
        try {
            return getDbManager().selector(UserInfoTable.class).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isLogin() {
        UserInfoTable userInfo = getUserInfo();
        return userInfo != null && userInfo.isLogin();
    }

    public String getToken() {
        UserInfoTable userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.getToken();
    }

    public int getUserId() {
        UserInfoTable userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.getCustomerId();
    }

    public String getName() {
        UserInfoTable userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.getName();
    }

    public String getUserAccount() {
        UserInfoTable userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.getAccount();
    }

    /**
     * 省份和城市（选择城市用）：assets/cities.txt 每行一个省，省名后是它的城市，空格分隔；省按行序从 1 编号
     */
    public void saveCities() throws DbException {
        List<ProvinceTable> provinces = new ArrayList<>();
        List<CityTable> cities = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(x.app().getAssets().open("cities.txt"),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] names = line.split(" ");
                provinces.add(new ProvinceTable(provinces.size() + 1, names[0]));
                for (int i = 1; i < names.length; i++) {
                    cities.add(new CityTable(cities.size() + 1, names[i], provinces.size()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        getDbManager().save(provinces);
        getDbManager().save(cities);
    }
}
