package com.xc.app.two_two_two;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The phone's address book in the host: a contacts provider holding the names and numbers a test gives. */
public class PhoneBook extends ContentProvider {
    private static final List<String[]> rows = new ArrayList<>();

    /** Puts the address book on the phone: name, number, name, number, ... */
    public static void install(String... namesAndNumbers) {
        rows.clear();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            rows.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(PhoneBook.class).create(info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Rows of (display name, number), the projection the app asks for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
