package com.ralvirio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirio.android.db.SurfaceDBHelp;
import stubserver.AppServer;

/** Base of the app's tests: a fresh server stand-in for each test, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// the database helper is a singleton: each test opens its own application's database
		Field f = SurfaceDBHelp.class.getDeclaredField("mDBHelp");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Off, requests fail at once: the proxy setting points at a closed port; on, at the server again. */
	protected void network(boolean on) throws IOException {
		int port = server.port();
		if (!on)
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	protected static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting its clock move on, until cond holds; requests run on real threads. */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets pending background work and the main looper settle for the given real time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Stores the seed user (uid 1, "test") as logged in, as LoginAty does. */
	protected static void loginSeedUser() {
		context().getSharedPreferences("AppData", 0).edit().putBoolean("isLogin", true).putInt("uid", 1)
				.putString("userName", "test").putInt("integral", 100).putString("email", "test@shop.example").commit();
	}
}
