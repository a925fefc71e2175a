package com.dalmeto.batchframework;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.configuration.BatchProperties;
import com.dalmeto.batchframework.delegate.CustomerSingleton;
import com.dalmeto.batchframework.interfaces.IExceptionListener;
import com.dalmeto.batchframework.interfaces.IQueue;
import com.dalmeto.batchframework.queue.QueueFactory;
import com.dalmeto.batchframework.util.Validate;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/*
 * This is the main controller for the Batch Process.
 * Responsibility is to control the reading, 
 * 	processing and writing of input files.
 */




public class BatchController implements IExceptionListener, IShutdown {

	private List _IOQueues;
	private List _primers;
	private List _processors;
	private String readerName;
	private volatile boolean shutdownRequested = false;

	private int exceptionCount; // Number of exceptions occurred so far
	private int maxExceptionsAllowed = 0; // Maximum number of exceptions
	// allowed

	public static final String copyright =
		"Licensed Materials -- Property of Sample Vendor\n"
			+ "(c) Copyright Sample Vendor 2003, 2006\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	private static final IDWLLogger logger =
		DWLLoggerManager.getLogger(BatchController.class);

	private static final String EXCEPTION_COUNT =
		"Exception_BatchController_ExceptionCount";
	private static final String OUT_COUNT_MAX =
		"Out_BatchController_ExceptionCountMax";
	private static final String OUT_CRITICALCONDITION_OCCURRED =
		"Out_BatchController_CriticalConditionOccurred";

	private static final String OUT_BIGINNING_BATCH =
		"Out_BatchController_Beginning";
	private static final String OUT_RESULT_BATCH =
		"Out_BatchController_Results";
	private static final String OUT_PROBLEM_OCCURRED =
		"Out_BatchController_ProblemOccurred";
	private static final String OUT_REVIEW_DONE = "Out_BatchController_Done";

public BatchController() {
	super();
	_primers = new LinkedList();
	_processors = new LinkedList();
	_IOQueues = new LinkedList();
	readerName = null;
}
/*
 * IShutdown
 */
public boolean isShuttingDown() {
	return this.shutdownRequested;
}
/*
 * allow processors to flag a critical error
 */
public boolean criticalErrorOccurred(Throwable th, String procName) {
	System.out.println(
		ResourceBundleHelper.resolve(
			"com.dalmeto.batchframework.nl.BatchControllerStrings",
			OUT_CRITICALCONDITION_OCCURRED,
			null,
			false));
	requestShutdown();
	// requestShutdown always leaves the flag set, so this always returns true.
	return isShuttingDown();
}
/*
 * exceptionOccurred is a call back from the Processor.
 *  It is invoked when an exception has occurred in processing one
 *  message. Returns true once the allowed number of exceptions is exceeded.
 */
public synchronized boolean exceptionOccurred(
	Exception re,
	String procName,
	Object messageID) {
	// Synchronized so that concurrent processor threads reporting at the same moment each add
	// exactly one to the count.
	exceptionCount++;
	logger.error(
		ResourceBundleHelper.resolve(
			"com.dalmeto.batchframework.nl.BatchControllerStrings",
			EXCEPTION_COUNT,
			new Object[] {
				new Integer(exceptionCount),
				procName,
				messageID,
				re.getLocalizedMessage()}));

	// A value of -1 means no limit, and the minimum check in initMaxExceptionsAllowed allows it.
	// Otherwise the limit is exceeded one past the allowed count: with 3 allowed, the 4th
	// exception returns true, and with 0 allowed, the first one does.
	if (maxExceptionsAllowed > -1
		&& exceptionCount > maxExceptionsAllowed) {
		System.out.println(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				OUT_COUNT_MAX,
				new Object[] { new Integer(maxExceptionsAllowed)},
				null,
				false));

		return true;
	} else {
		return false;
	}

}

/** The main() method can be used to run this module independently */
public static void main(String args[]) {
	if (args.length < 2) {
		// at least 2 parameters are needed, specifying in and out file names
		System.out.println("java " + BatchController.class.getName() + " inputURL outputURL [options]");
		System.out.println("");
		System.out
			.println("  [options] = [batch_ext batchLoadPropertyFile instance]");
		System.out.println("");
	} else {
		if (logger.isFineEnabled()) {
			logger.fine("-----------BEGIN BATCH ------------------------");

			logger.fine("Starting out");
			logger.fine("Reading " + args[0] + " and writing " + args[1]);
		}
		BatchController controller = new BatchController();
		// Options not given are passed as null. Arguments after the fifth are ignored.
		if (args.length==2)
		{
		controller.runBatch(args[0], args[1], null, null, null);
		}
		else if (args.length==3)
		{
		controller.runBatch(args[0], args[1], args[2], null, null);
		}
		else if (args.length==4)
		{
		controller.runBatch(args[0], args[1], args[2], args[3], null);
		}
		else
		{
		controller.runBatch(args[0], args[1], args[2], args[3], args[4]);
		}
		
		if (logger.isFineEnabled()) {
			logger.fine("-------------END BATCH ------------------------");
		}
	}
}
/*
 * IShutdown
 */
public void requestShutdown() {
	if (logger.isFineEnabled()) {
		logger.fine("requestShutdown");
	}
	// A repeated request returns here, so the reader and processors are stopped only once.
	if (isShuttingDown()) {
		return;
	}
	setShuttingDown();
	shutdownReader();
	stopProcessing();
}

public void runBatch(String inputURL, String outputURL,
                     String batch_ext, String batchLoadPropertyFile,
                     String instance) {

	System.out.println(
		ResourceBundleHelper.resolve(
			"com.dalmeto.batchframework.nl.BatchControllerStrings",
			OUT_BIGINNING_BATCH,
			new Object[] { inputURL },
			null,
			false));
	System.out.println(
		ResourceBundleHelper.resolve(
			"com.dalmeto.batchframework.nl.BatchControllerStrings",
			OUT_RESULT_BATCH,
			new Object[] { outputURL },
			null,
			false));

	long startTime = System.currentTimeMillis();
	UserCancel userCancel = new UserCancel(this);
	int msgCount = 0;
	try {
		// Init
		initialize(inputURL, outputURL, batch_ext, batchLoadPropertyFile, instance);

		// Chain the Processor instances together
		setProcessorChainGang();

		// Start up the consumers (processors)
		startProcessors();
		// The cancel listener starts only after every processor is running.
		userCancel.start();
		// Wait until all messages have passed through the chain
		msgCount = waitUntilCompleted();

	} catch (InterruptedException ie) {
		if (logger.isFineEnabled()) {
			logger.fine("Interrupted out of wait state");
		}
	} catch (Exception e) {
		System.out.println(
			ResourceBundleHelper.resolve(
				"com.dalmeto.batchframework.nl.BatchControllerStrings",
				OUT_PROBLEM_OCCURRED,
				new Object[] { e.getLocalizedMessage()},
				null,
				false));
	} finally {
		// Runs even when initialization fails. In that case msgCount stays 0 in the final report.
		shutdown(userCancel);
	}

	long endTime = System.currentTimeMillis();

	System.out.println(
		ResourceBundleHelper.resolve(
			"com.dalmeto.batchframework.nl.BatchControllerStrings",
			OUT_REVIEW_DONE,
			new Object[] {
				new Integer(msgCount),
				new Long(endTime - startTime)
		},
			null,
			false));
	System.out.println("-----------------------------------------------");
}
/** Link each processor to the next one in the configured order */
private void setProcessorChainGang() {
	Iterator itProcessors = _processors.iterator();
	// Each processor is linked to the one after it. The last processor gets no next processor
	// here.
	if (itProcessors.hasNext()) {
		Processor processor = (Processor) itProcessors.next();
		while (itProcessors.hasNext()) {
			Processor nextProcessor = (Processor) itProcessors.next();
			processor.setNextProcessor(nextProcessor);
			processor = nextProcessor;
		}
	}
}
private void setShuttingDown() {
	shutdownRequested = true;
}

/** Close all the input/output queues */
private void closeIOqueues() {
	if (logger.isFineEnabled()) {
		logger.fine("Closing input/output queues");
	}
	Iterator itQueues = _IOQueues.iterator();
	while (itQueues.hasNext()) {
		try {
			IQueue queue = (IQueue) itQueues.next();
			queue.close();
		} catch (Exception x) {
			if (logger.isFineEnabled()) {
				logger.fine("Problem closing resource" + x);
			}
			// Log and move on. This may result in a resource leak.
			// However, since we are done (or failed miserably), no
			// score either way. The "system" (batch program) will die
			// when the JVM is done.

		}

	}
}
private Processor createProcessor(String procName, Map ht) throws Exception {
	int threads = 0;
	String paramName = "number";
	String value = (String) ht.get(paramName);
	threads = Validate.valueInt(procName, paramName, value);
	// Each processor needs at least one thread.
	Validate.checkMinimum(procName, paramName, threads, 1);

	String className = (String) ht.get("classname");
	Validate.isNotNull(procName, className);

	paramName = "pacing";
	value = (String) ht.get(paramName);
	int pacing = Validate.valueInt(procName, paramName, value);
	// A pacing of 0 is accepted.
	Validate.checkMinimum(procName, paramName, pacing, 0);

	Processor processor = new Processor(threads);
	processor.setName(procName).setPacing(pacing);
	processor.init(className, this);

	_processors.add(processor);
	return processor;
}

private QueuePrimer createQueuePrimer(
	String procName,
	IQueue queue,
	Map ht)
	throws Exception {

	int prime = 0;
	int starting = 0;
	if (ht != null) {
		String paramName = "prime";
		String value = (String) ht.get(paramName);
		prime = Validate.valueInt(procName, paramName, value);
		// Prime and starting must both be 0 or more.
		Validate.checkMinimum(procName, paramName, prime, 0);

		paramName = "starting";
		value = (String) ht.get(paramName);
		starting = Validate.valueInt(procName, paramName, value);
		Validate.checkMinimum(procName, paramName, starting, 0);
	}

	QueuePrimer primer = new QueuePrimer(procName, queue, prime, starting);
	_primers.add(primer);

	return primer;
}

/** Retrieve and validate the number of exceptions we tolerate */
private void initMaxExceptionsAllowed() throws Exception {
	String paramName = "MaxExceptionsAllowed";
	String procName = "Application";
	String value = BatchProperties.getProperty(paramName);
	maxExceptionsAllowed = Validate.valueInt(procName, paramName, value);
	Validate.checkMinimum(procName, paramName, maxExceptionsAllowed, -1);
}
private void initProcessors(String inputURL, String outputURL)
	throws Exception {

	Processor last = null;
	String param = "Processors";
	String processorNames = BatchProperties.getProperty(param);
	StringTokenizer st = new StringTokenizer(processorNames, ",");

	// Create an input queue
	param = "ReaderQueue";
	String className = BatchProperties.getProperty(param);
	IQueue queue = QueueFactory.createQueue(param, className);
	queue.open(inputURL);
	_IOQueues.add(queue);

	param = "TransitQueue";
	className = BatchProperties.getProperty(param);

	while (st.hasMoreTokens()) {
		String procName = st.nextToken();
		// The first configured processor is the reader. shutdownReader finds both its processor
		// and its primer by this name.
		if (readerName == null) {
			readerName = procName;
		}

		// Get the Processor properties
		Map ht = BatchProperties.getPropertyGroup(procName);
		// The QueuePrimer wraps the queue that feeds this processor
		// and is also the output queue of the previous processor.
		QueuePrimer primer = createQueuePrimer(procName, queue, ht);
		if (last != null) {
			last.setQueueOut(primer);
		}
		// One primer per processor is added in configuration order, and the Output primer is added
		// after the loop. _primers therefore holds one more entry than _processors, and both lists
		// share the same order.
		last = createProcessor(procName, ht);
		last.setQueue(primer);
		// This becomes the input queue of the next processor. Transit queues are not added to
		// _IOQueues, so closeIOqueues closes only the reader and writer queues.
		queue = QueueFactory.createQueue(param, className);

	}

	param = "WriterQueue";
	className = BatchProperties.getProperty(param);

	queue = QueueFactory.createQueue(param, className);
	queue.open(outputURL);
	_IOQueues.add(queue);

	// Crude way of making sure there is a write out the end of the chain
	QueuePrimer primer = createQueuePrimer("Output", queue, null);
	// The last processor writes into the Output primer, which wraps the writer queue opened on
	// outputURL.
	last.setQueueOut(primer);
}

private void initServerConfiguration(String batchLoadPropertyFile, String instance) throws Exception {
	Map mapServer = BatchProperties.getPropertyGroup("ServerConfiguration");
	Map mapParser = BatchProperties.getPropertyGroup("ParserConfiguration");
	// Batch load parameters are added only when at least one of them is given, and the other may
	// then be stored as null.
	if ((batchLoadPropertyFile != null) ||(instance != null))
	{	
		Map batchLoadMap = new HashMap();
		batchLoadMap.put("BatchLoadPropertyFileName", batchLoadPropertyFile);
		batchLoadMap.put("Instance", instance);
		mapParser.put("BatchLoadParams", batchLoadMap);
	}
	Map mapTransx =
		BatchProperties.getPropertyGroup("ProcessConfiguration");
	CustomerSingleton.init(mapServer, mapParser, mapTransx);
}
private void initialize(String inputURL, String outputURL, String batch_ext, String batchLoadPropertyFile, String instance)
	throws Exception {
	// Properties must be loaded first, because every later init step reads them.
	BatchProperties.init(batch_ext);
	initServerConfiguration(batchLoadPropertyFile, instance);
	initMaxExceptionsAllowed();
	// The maximum exception count is set before any processor is created or started.
	initProcessors(inputURL, outputURL);
}
private void shutdown(UserCancel userCancel) {
	// The flag is set first, so isShuttingDown already reports true while the cancel listener and
	// processors are stopped. Queues are closed only after every processor has been told to shut
	// down.
	setShuttingDown();
	System.out.flush();
	userCancel.shutdown();
	shutdownProcessors();
	closeIOqueues();
}
/*
 *  Shutdown all the processors
 */
private void shutdownProcessors() {
	if (logger.isFineEnabled()) {
		logger.fine("shutdown()");
		logger.fine("Shutting down");
	}
	Iterator itProcessors = _processors.iterator();
	while (itProcessors.hasNext()) {
		Processor p = (Processor) itProcessors.next();
		p.shutdown();
	}
}
/*
 *  Shutdown the first reader.
 */
private void shutdownReader() {

	if (logger.isFineEnabled()) {
		logger.fine("shutdown " + readerName);
	}
	Iterator itProcessors = _processors.iterator();
	while (itProcessors.hasNext()) {
		Processor p = (Processor) itProcessors.next();
		if (p.getName().equals(readerName)) {
			p.shutdown();
			// Only the first processor with the reader's name is shut down.
			break;
		}
	}

	Iterator itPrimers = _primers.iterator();
	while (itPrimers.hasNext()) {
		QueuePrimer primer = (QueuePrimer) itPrimers.next();
		if (primer.getName().equals(readerName)) {
			primer.shutdown();
			break;
		}
	}

}
/** 
 * Before we can feed messages into the beginning of the chain
 *  we must make sure that all processors are ready to receive 
 *  messages. Each primer is waited on until primed before its
 *  processor is started.
 */
private void startProcessors() throws InterruptedException {
	Iterator itProcessors = _processors.iterator();
	Iterator itPrimers = _primers.iterator();
	// The loop stops when the processors run out, so the extra Output primer is never waited on
	// here. Each processor starts only after its own input primer is primed.
	while (itProcessors.hasNext() && itPrimers.hasNext()) {
		QueuePrimer primer = (QueuePrimer) itPrimers.next();
		primer.waitUntilPrimed();
		Processor p = (Processor) itProcessors.next();
		p.start();
	}
}

private void stopProcessing() {
	if (logger.isFineEnabled()) {
		logger.fine("stopProcessing()");
	}
	Iterator itProcessors = _processors.iterator();
	while (itProcessors.hasNext()) {
		Processor p = (Processor) itProcessors.next();
		p.stopProcessing();
	}
}
/**
 * Wait until the last primer has received at least as many messages
 * as the first primer handed out
 */
private int waitUntilCompleted() throws Exception {
	if (logger.isFineEnabled()) {
		logger.fine("waitUntilCompleted");
	}

	// wait until all beads are emptied into next stage
	// Wait until last stage has received at least number of beads
	// that reader put into bucket.
	int requests = 0;
	Iterator itPrimers = _primers.iterator();
	// first primer gives the number of requests
	QueuePrimer primer = null;
	if (itPrimers.hasNext()) {
		primer = (QueuePrimer) itPrimers.next();
		if (logger.isFineEnabled()) {
			logger.fine(primer.getName() + " waitUntilEmpty called");
		}

		// The first primer feeds the reader processor, so its count is the number of messages in
		// the batch.
		requests = primer.waitUntilEmpty();

	}

	// Intermediate primers are drained in chain order, and the last primer is left out. When the
	// loop ends, primer refers to the Output primer added last in initProcessors.
	while (itPrimers.hasNext()) {
		primer = (QueuePrimer) itPrimers.next();
		if (itPrimers.hasNext() == false) {
			// leave last one alone (ie, Write queue)
			break;
		}
		if (logger.isFineEnabled()) {
			logger.fine(primer.getName() + " waitUntilEmpty called");
		}
		primer.waitUntilEmpty();
	}
	if (logger.isFineEnabled()) {
		logger.fine(
			primer.getName()
				+ " lastPrimer.waitUntilAtLeast ("
				+ requests
				+ " )");
	}
	try {
		// The Output primer must have received at least as many messages as the reader handed out.
		// For example, if the first primer gave out 500, this waits until the output stage has
		// seen 500. An interrupt is swallowed, and the reader's count is still returned.
		primer.waitUntilAtLeast(requests, 0);
	} catch (InterruptedException x) {
		// ignore - do nothing
	}
	if (logger.isFineEnabled()) {
		logger.fine(
			primer.getName() + " lastPrimer waitUntilAtLeast is completed");
	}
	return requests;
}
}
