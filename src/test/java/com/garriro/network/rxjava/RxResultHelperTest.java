/*
 * Sends real OkGo requests to a Server started before and stopped after each test. Replies are
 * parsed with JsonConvert and passed through RxResultHelper.handleResult. The tests check the data
 * emitted on success, the error messages on failure, and the toast RxObserver shows for an error
 * without a message.
 */
package com.garriro.network.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.lzy.okrx2.adapter.ObservableBody;
import com.minotra.yunxx.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The envelope rules every call of the app rests on: JsonConvert's generic parsing, handleResult's branches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxResultHelperTest {
    /**
     * Field names match the JSON keys of the reply's data.
     */
    static class Session {
        String token;
        int user_id;
    }

    static class Tag {
        int id;
        String name;
    }

    private Server server;

    @Before
    public void start() throws Exception {
        server = Server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * params alternate name and value, so ("mobile", m, "password", p) sends two form fields.
     */
    private <T> T post(String api, JsonConvert<BaseResponse<T>> convert, String... params) {
        com.lzy.okgo.request.PostRequest<BaseResponse<T>> request = OkGo.post(server.base + "api/" + api);
        for (int i = 0; i < params.length; i += 2) request.params(params[i], params[i + 1]);
        // blockingFirst waits for the single emission or rethrows the error.
        return request.converter(convert).adapt(new ObservableBody<BaseResponse<T>>())
                .compose(RxResultHelper.<T>handleResult()).blockingFirst();
    }

    @Test
    public void successEmitsTheParsedDataOfTheDeclaredType() {
        // The empty anonymous subclass keeps BaseResponse<Session> as its generic superclass, so
        // the full type can be read at runtime.
        Session session = post("login", new JsonConvert<BaseResponse<Session>>() {}, "mobile", "13800000001", "password", "123456");
        assertEquals(8, session.user_id);
        assertTrue(session.token.length() > 0);

        List<Tag> tags = post("selector_type", new JsonConvert<BaseResponse<List<Tag>>>() {});
        assertEquals(6, tags.size());
        assertTrue(tags.get(0).name.length() > 0);
    }

    @Test
    public void otherCodesFailWithTheServersMessageAndLoginCodesWithTheirDigits() {
        try {
            post("login", new JsonConvert<BaseResponse<Session>>() {}, "mobile", "13800000001", "password", "wrong");
            throw new AssertionError("a wrong password passed");
        } catch (RuntimeException e) {
            // blockingFirst rethrows runtime exceptions as they are but wraps checked ones, so the
            // message is taken from the cause when there is one.
            assertEquals("密码错误", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
        try {
            post("update_message", new JsonConvert<BaseResponse<Object>>() {}, "nick_name", "x");
            throw new AssertionError("a call without a token passed");
        } catch (RuntimeException e) {
            assertEquals("100401", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }

    @Test
    public void aFailureWithoutAMessageShowsTheGenericToast() {
        // The test runs under a plain Application, so SPUtils is given it here before onError
        // runs.
        com.garriro.network.utils.SPUtils.init(org.robolectric.RuntimeEnvironment.getApplication());
        new RxObserver<String>() {
            @Override
            public void _onNext(String value) {
            }
        }.onError(new NullPointerException());
        assertEquals("访问失败了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
