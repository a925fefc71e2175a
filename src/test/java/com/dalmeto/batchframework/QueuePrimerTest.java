/*
 * Tests the waits of QueuePrimer from other threads. waiting starts a daemon thread around one
 * wait, polls until that thread reaches a given state, and stores the wait's result in a flag. One
 * test shows that shutdown releases a thread blocked in waitUntilPrimed, which then returns false.
 * The other keeps a waitUntilEmpty waiter blocked beside a waitUntilPrimed waiter, and shows that
 * one more added message still wakes the prime waiter, which returns true.
 */
package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeto.batchframework.queue.BatchMessage;
import com.dalmeto.batchframework.queue.FIFOQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class QueuePrimerTest {

	interface Wait {
		/**
		 * Unlike Runnable it returns the wait's result and may throw, so method references such as
		 * primer::waitUntilPrimed fit.
		 */
		boolean run() throws Exception;
	}

	/** Starts a thread that waits on the primer, once it waits; the flag gets what the wait returns */
	private static Thread waiting(Thread.State state, AtomicBoolean result, Wait wait) throws InterruptedException {
		Thread thread = new Thread(() -> {
			try {
				result.set(wait.run());
			} catch (Exception e) {
				// A failing wait ends only its own thread; the flag keeps its starting value, so
				// the test's assertions on the flag catch it.
				throw new RuntimeException(e);
			}
		});
		// Daemon threads keep the JVM from hanging on a waiter that is never released.
		thread.setDaemon(true);
		thread.start();
		// The caller acts only once the thread is blocked, so a shutdown or add cannot come before
		// the wait begins. Nothing bounds this loop except the class timeout.
		while (thread.getState() != state) {
			Thread.sleep(10);
		}
		return thread;
	}

	@Test
	void aShutdownReleasesAThreadWaitingWithoutTimeoutToBePrimed() throws Exception {
		QueuePrimer primer = new QueuePrimer("Parser", new FIFOQueue(), 1, 0);
		// The flag starts true, so a false afterwards proves the wait returned false rather than
		// never finishing.
		AtomicBoolean primed = new AtomicBoolean(true);
		Thread waiter = waiting(Thread.State.WAITING, primed, primer::waitUntilPrimed);

		primer.shutdown();

		waiter.join(5000);
		assertFalse(waiter.isAlive());
		assertFalse(primed.get());
	}

	@Test
	void anAddedMessageWakesAPrimeWaiterBesideAnEmptyWaiter() throws Exception {
		QueuePrimer primer = new QueuePrimer("Parser", new FIFOQueue(), 2, 0);
		// With a message queued, waitUntilEmpty blocks with a timeout, which is why the next line
		// waits for TIMED_WAITING.
		primer.add(new BatchMessage());
		waiting(Thread.State.TIMED_WAITING, new AtomicBoolean(), () -> primer.waitUntilEmpty() == 0);
		AtomicBoolean primed = new AtomicBoolean();
		Thread primeWaiter = waiting(Thread.State.WAITING, primed, primer::waitUntilPrimed);

		// Both threads now wait on the primer at once; this add must reach the prime waiter and
		// not only the empty waiter.
		primer.add(new BatchMessage());

		primeWaiter.join(1000);
		assertFalse(primeWaiter.isAlive());
		assertTrue(primed.get());
	}
}
