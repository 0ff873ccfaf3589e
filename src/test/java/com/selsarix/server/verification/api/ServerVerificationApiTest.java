/*
 * Checks that the server verification API reads its address table from a content provider and
 * reads it again when that provider announces a change. AddressProvider answers under
 * ServerConfigDefine.AUTHORITY, returning one row whose single column holds the whole JSON map
 * from its static field. The test looks up one host, then swaps the JSON and notifies the address
 * URI. It waits for the API's change callback before reading the refreshed map.
 */
package com.selsarix.server.verification.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.selsarix.MainLooper;
import com.selsarix.server.verification.api.core.ServerVerificationApiInterface;
import com.selsarix.server.verification.api.data.ServerConfigDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerVerificationApiTest {

    /** The TV's address table, as its config provider serves it: one row, the whole JSON map. */
    public static class AddressProvider extends ContentProvider {
        /**
         * Read at every query, so assigning a new value changes what the next query returns; it is
         * static because Robolectric creates the provider instance itself.
         */
        static String json;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri, projection and selection are ignored; the column is named by INDEX_NAME,
            // where the API looks for the JSON.
            MatrixCursor cursor = new MatrixCursor(new String[]{ServerConfigDefine.INDEX_NAME});
            cursor.addRow(new Object[]{json});
            return cursor;
        }

        /**
         * The write and type operations are inert because the API only queries this provider in
         * the test.
         */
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

    @Test
    public void addressesAreLookedUpAndAChangeReachesTheChangeCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        AddressProvider.json = "{\"app-api.example\":[\"http://app-api.mirror.example\",\"203.0.113.10\"]}";
        // The provider is registered before getApi, so the API finds it under this authority from
        // its first lookup.
        Robolectric.setupContentProvider(AddressProvider.class, ServerConfigDefine.AUTHORITY);
        ServerVerificationApiInterface api = ServerVerificationApi.getApi(app);

        List<List<String>> lookups = new ArrayList<>();
        api.getServerNameListAsync("app-api.example", lookups::add);
        // Checked straight after the call with no waiting, so the lookup's callback has already
        // run when getServerNameListAsync returns.
        assertEquals("[[http://app-api.mirror.example, 203.0.113.10]]", lookups.toString());

        List<String> changes = new ArrayList<>();
        api.addChangeCallback(() -> changes.add("changed"));
        AddressProvider.json = "{\"app-api.example\":[\"https://app-api.example\"]}";
        // Only the JSON changed and the provider stays registered; this notification is what makes
        // the API read it again.
        app.getContentResolver().notifyChange(ServerConfigDefine.ADDRESS_URI, null);
        MainLooper.idleUntil(() -> !changes.isEmpty());

        assertEquals("[changed]", changes.toString());
        // The earlier two entries are gone, so the change replaced the host's list rather than
        // merging into it.
        assertEquals("[https://app-api.example]", api.getAllConfig().get("app-api.example").toString());
    }
}
