package b4j.udxlog_win;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;

import javafx.application.Platform;

/** Starts the JavaFX toolkit (the message loop) once and runs code on it. */
public abstract class FxTestBase {
	private static boolean started;

	@BeforeAll
	static synchronized void startFx() throws Exception {
		if (started) return;
		CountDownLatch up = new CountDownLatch(1);
		try {
			Platform.startup(up::countDown);
		} catch (IllegalStateException alreadyRunning) {
			up.countDown();
		}
		Platform.setImplicitExit(false);
		up.await(20, TimeUnit.SECONDS);
		started = true;
	}

	/** Runs c on the message loop, waits for it and returns its value (or throws its exception). */
	static <T> T onFx(Callable<T> c) throws Exception {
		if (Platform.isFxApplicationThread()) return c.call();
		FutureTask<T> f = new FutureTask<T>(c);
		Platform.runLater(f);
		try {
			return f.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Waits until the condition, checked on the message loop, holds; fails after timeoutMs. */
	static void waitUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!onFx(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within " + timeoutMs + " ms");
			Thread.sleep(20);
		}
	}
}
