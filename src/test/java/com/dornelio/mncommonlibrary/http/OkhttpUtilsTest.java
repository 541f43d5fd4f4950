/*
 * Checks OkhttpUtils against a local MockWebServer. Each test queues one reply and builds a GET or
 * POST with parameters. It then runs the request with a callback that appends to the shared events
 * list. It drives the Robolectric main looper until enough events arrive, then asserts their order
 * and the request the server recorded. The server starts before each test and shuts down after it.
 */
package com.dornelio.mncommonlibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.dornelio.mncommonlibrary.http.callback.AbsJsonCallBack;
import com.melvarel.isay.http.AbsJsonCallBack2;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.XieYiModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkhttpUtilsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Appended in arrival order by the callbacks, so assertions check both content and sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private class MeCallback extends AbsJsonCallBack<MeModel> {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(MeModel data) {
            // The result is expected to arrive on the main looper, not the network thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add("success " + data.getNickname());
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add("failure " + errCode + " " + errMsg);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    /** Runs the main looper until the callback has reported its last event. */
    private void awaitEvents(int count) throws InterruptedException {
        // Reaching the deadline does not fail here; the caller's next assertEquals reports the
        // missing events. Posted callbacks only run when the loop idles the main looper, and the
        // sleep leaves the network thread time to work.
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postSendsFormAndDeliversBodyThenFinish() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"header\":{\"code\":\"200\",\"msg\":\"ok\",\"status\":\"success\"},\"body\":{\"nickname\":\"Ann\"}}"));
        // The null videoId is still sent, as an empty value: the body is expected to read
        // "uid=7&videoId=".
        OkhttpUtils.with().post().url(server.url("/index/User/me").toString())
                .addParams("uid", "7").addParams("videoId", null).execute(new MeCallback());
        awaitEvents(3);

        assertEquals(List.of("start", "success Ann", "finish"), events);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("uid=7&videoId=", request.getBody().readUtf8());
    }

    @Test
    public void getPutsParamsInQueryAndReportsFailureStatus() throws Exception {
        // A header status of error turns into onFailure carrying the header's code and msg, even
        // though HTTP itself returned 200.
        server.enqueue(new MockResponse().setBody(
                "{\"header\":{\"code\":\"4001\",\"msg\":\"token失效\",\"status\":\"error\"},\"body\":null}"));
        // For GET the parameters go into the query string, so the recorded path ends in ?page=2.
        OkhttpUtils.with().get().url(server.url("/index/User/me").toString())
                .addParams("page", "2").execute(new MeCallback());
        awaitEvents(3);

        assertEquals(List.of("start", "failure 4001 token失效", "finish"), events);
        assertEquals("/index/User/me?page=2", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void brokenBodyReportsParseFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("<html>oops</html>"));
        OkhttpUtils.with().get().url(server.url("/").toString()).execute(new MeCallback());
        // Only two events are awaited, and only the first twelve characters of the failure are
        // compared, so just the 9003 code is fixed, not its message.
        awaitEvents(2);

        assertEquals("start", events.get(0));
        assertEquals("failure 9003", events.get(1).substring(0, 12));
    }

    @Test
    public void unreachableServerReportsFailureThenFinish() throws Exception {
        // The URL is taken before shutdown, so the request targets a closed port and fails to
        // connect (code 9000).
        String url = server.url("/").toString();
        server.shutdown();
        OkhttpUtils.with().post().url(url).execute(new MeCallback());
        awaitEvents(3);

        assertEquals(List.of("start", "failure 9000 网络连接失败,请检查网络设置", "finish"), events);
    }

    @Test
    public void httpErrorReportsCodeThenFinish() throws Exception {
        // A 500 reply becomes a failure whose code is the HTTP status.
        server.enqueue(new MockResponse().setResponseCode(500));
        OkhttpUtils.with().get().url(server.url("/").toString()).execute(new MeCallback());
        awaitEvents(3);

        assertEquals(List.of("start", "failure 500 网络异常,请稍后重试", "finish"), events);
    }

    @Test
    public void envelopeWithInnerBodyReachesAbsJsonCallBack2() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"header\":{\"code\":\"200\",\"msg\":\"ok\",\"status\":\"success\"},\"body\":{\"userAgreement\":\"terms\"}}"));
        // AbsJsonCallBack2 takes the envelope type and its inner body type, and onSuccess gets the
        // inner XieYi. onStart is not overridden here, so only two events are expected.
        OkhttpUtils.with().get().url(server.url("/index/Index/userAgreement").toString())
                .execute(new AbsJsonCallBack2<XieYiModel, XieYiModel.XieYi>() {
                    @Override
                    public void onSuccess(XieYiModel.XieYi body) {
                        events.add("success " + body.getUserAgreement());
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        events.add("failure " + errCode);
                    }

                    @Override
                    public void onFinish() {
                        events.add("finish");
                    }
                });
        awaitEvents(2);

        assertEquals(List.of("success terms", "finish"), events);
    }
}
