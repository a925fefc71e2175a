/*
 * Tests how a Processor hands its queues to its consumer threads, using the plain Consumer class
 * and polling an output FIFOQueue. In the first test two processors are linked, with queues set
 * before init, and a message added to the first must come out of the second's output queue. In the
 * second test the input queue is replaced while the consumer thread is already blocked on the old
 * one, and a message added afterwards must still arrive.
 */
package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.dalmeto.batchframework.queue.BatchMessage;
import com.dalmeto.batchframework.queue.FIFOQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProcessorTest {

	private static final String CONSUMER = "com.dalmeto.batchframework.consumers.Consumer";

	/** Waits until the named consumer thread waits for messages */
	private static void awaitWaiting(String name) throws InterruptedException {
		while (true) {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals(name) && thread.getState() == Thread.State.WAITING) {
					return;
				}
			}
			Thread.sleep(10);
		}
	}

	private static BatchMessage awaitMessage(FIFOQueue out) throws InterruptedException {
		// The test is the only reader of the output queue, so the queue cannot be emptied between
		// the isEmpty check and remove.
		while (out.isEmpty()) {
			Thread.sleep(10);
		}
		return (BatchMessage) out.remove();
	}

	@Test
	void queuesAndNextProcessorSetBeforeInitReachTheConsumerThreads() throws Exception {
		FIFOQueue out = new FIFOQueue();
		// setName returns the processor itself, so the calls chain; 1 is the value the constructor
		// takes.
		Processor second = new Processor(1).setName("Second");
		second.setQueueOut(out);
		// The output queue is set before init, which is the order under test. init returns the
		// processor, and start launches its thread.
		second.init(CONSUMER, null).start();
		Processor first = new Processor(1).setName("First");
		// The link to second is also made before first's init, so first's consumer thread must
		// already see it.
		first.setNextProcessor(second);
		first.init(CONSUMER, null).start();

		BatchMessage msg = new BatchMessage();
		first.add(msg);

		assertSame(msg, awaitMessage(out));
	}

	@Test
	void aConsumerThreadWaitingOnTheOldQueueTakesMessagesFromTheNewOne() throws Exception {
		FIFOQueue out = new FIFOQueue();
		Processor processor = new Processor(1).setName("Swap");
		processor.setQueueOut(out);
		processor.init(CONSUMER, null).start();
		// The name is the processor's name followed by the thread index. Waiting here makes sure
		// the thread is blocked on the original queue before the swap.
		awaitWaiting("Processor Swap #0");

		processor.setQueue(new FIFOQueue());
		BatchMessage msg = new BatchMessage();
		processor.add(msg);

		assertSame(msg, awaitMessage(out));
	}
}
