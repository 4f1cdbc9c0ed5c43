/*
 * Registers a user against a local StubServer, logs in with the right and then a wrong password
 * hash, and finally stops the server to check the failure path. Each request gets a fresh Calls
 * listener, which records every callback in order and whether it ran on the main looper. The await
 * helper drives Robolectric's paused main looper until "finish" arrives. The assertions then
 * require exactly success then finish, or error then finish.
 */
package com.obtezo.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The HTTP envelope: HttpManager's replies reach the listener once, on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class HttpEnvelopeTest {

    private StubServer server;

    /** Writes down each call, and whether it came on the main looper. */
    static class Calls<T> implements HttpListener<T> {
        final List<String> calls = new ArrayList<>();
        T reply;
        String msg;

        @Override
        public void success(T t) {
            reply = t;
            note("success");
        }

        @Override
        public void error(Exception e, String msg) {
            this.msg = msg;
            note("error");
        }

        @Override
        public void finish() {
            note("finish");
        }

        private void note(String call) {
            // A callback made on any other thread is stored with a suffix, so the list comparisons
            // below no longer match and the test fails.
            calls.add(Looper.myLooper() == getMainLooper() ? call : call + " off the main looper");
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the stub server take any free port; BASE_URL is pointed at it before any
        // request is made.
        server = StubServer.start(0);
        BaseApplication.BASE_URL = "http://127.0.0.1:" + server.port() + "/api/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Up to 1000 rounds of a 10 ms sleep plus idling the main looper, about 10 s, so callbacks
     * posted there can run. It returns even if finish never came, and the assertions then report
     * the failure.
     */
    private static <T> Calls<T> await(Calls<T> calls) throws InterruptedException {
        for (int i = 0; i < 1000 && !calls.calls.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void repliesReachTheListenerOnTheMainLooper() throws Exception {
        HttpManager hm = HttpManager.getInstance();
        Calls<BaseBean<User>> register = new Calls<>();
        hm.register(register, "13800000001", "secret1");
        assertEquals(100, await(register).reply.result);

        Calls<BaseBean<MyData>> login = new Calls<>();
        hm.userLogin(login, "13800000001", MD5Util.GetMD5("secret1"));
        assertEquals(Arrays.asList("success", "finish"), await(login).calls);
        assertEquals(100, login.reply.result);
        // The login must return the same user id that registration handed back, and an empty
        // device list for the new user.
        assertEquals(register.reply.data.getUserId(), login.reply.data.getUser().getUserId());
        assertEquals(0, login.reply.data.getDevice().size());

        Calls<BaseBean<MyData>> wrong = new Calls<>();
        // A wrong password still reaches success at the listener level; it differs from the good
        // login only in the reply's result of 204.
        hm.userLogin(wrong, "13800000001", MD5Util.GetMD5("secret2"));
        assertEquals(Arrays.asList("success", "finish"), await(wrong).calls);
        assertEquals(204, wrong.reply.result);

        // With the server stopped, the request cannot connect, so the listener must get error then
        // finish, with a message.
        server.stop();
        Calls<BaseBean<MyData>> down = new Calls<>();
        hm.userLogin(down, "13800000001", MD5Util.GetMD5("secret1"));
        assertEquals(Arrays.asList("error", "finish"), await(down).calls);
        assertNotNull(down.msg);
    }
}
