/*
 * Checks one key/value cache from two sides: NativeCache takes and returns JSON strings, and
 * CacheManager.get(context) reads the same store directly, so entries written through one are seen
 * through the other. An entry given as an object with a destroy value expires after that many
 * seconds, as the one-second entry shows. The second test checks that a user string cached through
 * UserManage is read back unchanged by both UserManage and UserManager.
 */
package com.utils.android.library.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.utils.android.library.utils.UserManage;
import com.valvavia.haizhua.jswebbridge.library.commen.NativeCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nativeCacheValueWithDestroyExpires() throws Exception {
        String put = NativeCache.put(context, "{\"keep\":{\"v\":1,\"destroy\":3600},\"short\":{\"v\":2,\"destroy\":1},"
                + "\"never\":{\"v\":3,\"destroy\":0},\"plain\":\"text\"}");
        assertEquals(200, new JSONObject(put).getInt("code"));

        JSONObject data = new JSONObject(NativeCache.get(context, "[\"keep\",\"short\",\"plain\"]")).getJSONObject("data");
        assertEquals(2, data.getJSONObject("short").getInt("v"));
        assertEquals("text", data.getString("plain"));
        // With a destroy of 0, CacheManager.getAsString finds nothing under the key, even right
        // after the put.
        assertNull(CacheManager.get(context).getAsString("never"));

        // Sleeps just past the one-second lifetime of "short"; "keep" has 3600 seconds, so only
        // "short" drops out, both from the NativeCache answer and from CacheManager.
        Thread.sleep(1100);
        data = new JSONObject(NativeCache.get(context, "[\"keep\",\"short\"]")).getJSONObject("data");
        assertEquals(1, data.getJSONObject("keep").getInt("v"));
        assertFalse(data.has("short"));
        assertNull(CacheManager.get(context).getAsString("short"));

        // Removal takes a JSON array of keys, in the same form as get.
        NativeCache.remove(context, "[\"keep\"]");
        assertNull(CacheManager.get(context).getAsString("keep"));
    }

    @Test
    public void webUserIsCachedThroughUserManager() {
        String user = "{\"uid\":\"u1\",\"name\":\"玩家\"}";
        UserManage.getInstance().cacheUser(context, user);
        assertEquals(user, UserManager.getInstance().getUserFromCache(context));
        assertEquals(user, UserManage.getInstance().getUserInfo(context));
    }
}
