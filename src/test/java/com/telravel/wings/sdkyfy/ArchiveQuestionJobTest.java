/*
 * Exercises YFYPlatform's cloud archive and questionnaire calls against the stub u8 server inside
 * a UnityHost. archive loads, or saves when given a string, gathers the asynchronous answers and
 * returns the first one after the host settles. Archive results are checked before and after a
 * scripted account login. The questionnaire is refused before login and opens once signed in.
 */
package com.telravel.wings.sdkyfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvabex.sdk.YFYResultInfo;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;
import com.selvabex.sdk.platform.YfyQuestionListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArchiveQuestionJobTest {
    private final UnityHost host = new UnityHost();
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        host.servers.stop();
    }

    /**
     * A null argument loads; any other string, even an empty one, is saved. If no answer arrived
     * within the settle time, get(0) throws.
     */
    private YFYResultInfo archive(String save) throws Exception {
        List<YFYResultInfo> answers = new ArrayList<>();
        if (save == null) {
            YFYPlatform.getInstance().getArchiveData(answers::add);
        } else {
            YFYPlatform.getInstance().saveArchiveData(save, answers::add);
        }
        host.settle(1000);
        return answers.get(0);
    }

    /**
     * Records the open result, or the error message, in heard in call order.
     */
    private final YfyQuestionListener question = new YfyQuestionListener() {
        @Override
        public void onOpenSuccess() {
            heard.add("opened");
        }

        @Override
        public void onOpenError(String msg) {
            heard.add(msg);
        }
    };

    @Test
    public void aSignedInPlayerSavesAndLoadsTheCloudArchiveAndOpensTheQuestionnaire() throws Exception {
        host.start();
        // The questionnaire URL for game code wings is registered before Init, so haveQuestion is
        // true once Init settles.
        host.servers.u8.setQuestion("wings", "http://127.0.0.1:18080/u8/q?");
        host.event("Init", "{}");
        host.settle(1000);
        assertTrue(YFYPlatform.getInstance().haveQuestion());

        // not signed in yet
        assertEquals(7, archive(null).getCode());
        // Called before login, this adds the error message that the final assertion expects first
        // in heard.
        YFYPlatform.getInstance().showQuestion(question);

        // Creates an account by quick registration and logs in with it, as scripted host steps.
        for (String line : new String[]{"event Login {}", "click login_layout_login_quick_reg", "click button1",
                "wait 2000", "click button1", "click login_layout_login_user_login_btn", "wait 3000", "click button2"}) {
            host.step(line);
        }
        String uid = YFYSDK.getInstance().getUToken().getUserID();

        // An empty save is answered with code 80002, while a JSON save gets 200.
        assertEquals(80002, archive("").getCode());
        assertEquals(200, archive("{\"关卡\":12}").getCode());
        YFYResultInfo loaded = archive(null);
        assertEquals(200, loaded.getCode());
        assertEquals("{\"关卡\":12}", loaded.getData());
        // The server's first archive request carried the signed-in user's uid.
        assertEquals(uid, host.servers.u8.received("/user/archive").get(0).get("uid"));

        YFYPlatform.getInstance().showQuestion(question);
        host.settle(500);
        assertEquals(List.of("登陆后才可以打开问卷", "opened"), heard);
        assertTrue(host.screen(), host.screen().startsWith("== YFYSdkWebActivity"));
    }
}
