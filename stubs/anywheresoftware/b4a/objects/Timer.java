// Stand-in for the B4X Timer: raises <prefix>_tick on the message loop every interval while enabled.
package anywheresoftware.b4a.objects;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import anywheresoftware.b4a.BA;

/**
 * Only Enabled can be set here. The B4X Timer also lets Enabled and Interval be read and lets
 * Interval be changed later.
 */
public class Timer {
	private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Timer");
		t.setDaemon(true);
		return t;
	});
	private BA ba;
	private String event;
	private long interval;
	private ScheduledFuture<?> task;

	public void Initialize(BA ba, String eventPrefix, long interval) {
		setEnabled(false);
		this.ba = ba;
		this.event = eventPrefix.toLowerCase() + "_tick";
		this.interval = interval;
	}

	public synchronized void setEnabled(boolean enabled) {
		if (task != null) task.cancel(false);
		task = null;
		if (!enabled) return;
		ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
		self[0] = task = clock.scheduleAtFixedRate(() -> BA.post(() -> {
			if (task == self[0]) ba.raiseEvent(this, event);
		}), interval, interval, TimeUnit.MILLISECONDS);
	}
}
