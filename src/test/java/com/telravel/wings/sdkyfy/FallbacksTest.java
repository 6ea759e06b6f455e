/*
 * Calls each optional service through its platform singleton and records what its listener hears
 * in heard. The reward ad shows an error toast and answers with code 80005, echoing its cap id and
 * params. The forum shows a dialog, and a scene open with an empty bean reports an error. Scan and
 * share report no support. The store comment starts no activity and leaves the game activity in
 * front.
 */
package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selvabex.sdk.forum.YFYForumPlatform;
import com.selvabex.sdk.forum.bean.ForumBean;
import com.selvabex.sdk.forum.listener.ForumListener;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.platform.YFYScanPlatform;
import com.selvabex.sdk.plugin.YFYShare;
import com.telravel.sdk.SdkApi;
import com.telravel.wings.yfycn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Services whose plugin or service is not packaged here: each answers through its fallback. */
@RunWith(RobolectricTestRunner.class)
public class FallbacksTest {
    private final UnityHost host = new UnityHost();
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    @Test
    public void rewardAdForumScanShareAndReviewAnswerWithoutTheirPlugins() throws Exception {
        host.start();
        host.event("Init", "{}");
        host.settle(1000);

        // The listener joins code, cap id and params, so cap1 and pass come back unchanged.
        YFYPlatform.getInstance().playRewardedAdWithCapID("cap1", "pass", (info, cpId, params) ->
                heard.add(info.getCode() + " " + cpId + " " + params));
        host.settle(200);
        assertTrue(ShadowToast.showedCustomToast("Reward Ad Error Reason : iRewardAd IMPL Empty", R.id.yfy_toast_center_message));

        // An empty ForumBean is enough for openBBS, but openBBSScene answers it with the SceneID为空
        // error.
        ForumBean bbs = new ForumBean();
        YFYForumPlatform.getInstance().openBBS(bbs, new ForumListener() {
            @Override
            public void onSuccess() {
                heard.add("forum open");
            }

            @Override
            public void onError(String errMsg) {
                heard.add("forum " + errMsg);
            }
        });
        host.settle(200);
        assertTrue(host.screen(), host.screen().contains("打开论坛模拟"));
        // Dismisses the forum dialog before the scene call.
        host.step("click button1");
        YFYForumPlatform.getInstance().openBBSScene(bbs, new ForumListener() {
            @Override
            public void onSuccess() {
                heard.add("scene open");
            }

            @Override
            public void onError(String errMsg) {
                heard.add("scene " + errMsg);
            }
        });
        // No settle comes between openBBSScene and this check, so its error is reported before the
        // call returns.
        assertEquals(List.of("80005 cap1 pass", "forum open", "scene SceneID为空"), heard);

        assertFalse(YFYScanPlatform.getInstance().supportScan());
        assertFalse(YFYShare.getInstance().isSupport("share"));

        // no review plugin, and not the TapTap sub channel: the store comment opens nothing
        assertFalse(SdkApi.GetSupportComment());
        host.event("OnStoreComment", "{}");
        // Nothing was started on the application for the store comment.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(host.screen(), host.screen().startsWith("== YfyMainActivity"));
    }
}
