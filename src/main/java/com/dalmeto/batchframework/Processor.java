package com.dalmeto.batchframework;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.consumers.ConsumerFactory;
import com.dalmeto.batchframework.exception.ConsumerException;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IConsumer;
import com.dalmeto.batchframework.interfaces.IExceptionListener;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;
import com.dalmeto.batchframework.queue.FIFOQueue;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Batch controller runner.
 * <p>
 * 
 * Set up consumer threads according to parallel degree<p>
 * Ex. _numOfConsumers = 3<p>
 * <pre>
 * I  II  III
 * I  II  III 
 * </pre>
 */
public class Processor implements IProcessor {
	private static final IDWLLogger logger = DWLLoggerManager.getLogger(Processor.class);
	/**
	 * Consumer threads number
	 */
	private int _numOfConsumers;

	/**
	 * Processor name
	 */
	private String _name = "";

	/**
	 * Consumer threads priority<p>
	 */
	private int _priority = Thread.MIN_PRIORITY;

	/**
		 * this flag is true when processing is stopped due to the failure of any processor in chain
		 */
	private volatile boolean _stopProcessing = false;

	/**
	 * List of busy consumer threads
	 */
	private List _busyConsumerHosts =
		Collections.synchronizedList(new LinkedList());
	
	/**
	 * List of free consumer threads
	 */
	private List _freeConsumerHosts =
		Collections.synchronizedList(new LinkedList());

	/**
	 * Consumer threads input queue<p>
	 */
	private IQueue _queue = new FIFOQueue();

	/**
	 * Consumer threads output queue<p>
	 **/
	private IQueue _queueOut = new FIFOQueue();	

	/**
	 * Next processor in chain<p>
	 **/
	private IProcessor _nextProcessor = null;

	/**
	 * pacing
	 */
	private int	_pacing = 0;
	
	/**
	 * Volatile because add() and shutdown() read it on other threads. Until start() sets it, add()
	 * only queues messages.
	 */
	private volatile boolean _started = false;
    
    /**
     * Exception message constant definition<p>
     **/    
    private static final String ERROR_GOINGTO_SLEEP = "Error_Processor_GoingToSlee";

	/**
	 * Set queue
	 * Each consumer thread's queue is changed to this processor's queue
	 * @param buf IQueue input queue Object
	 */
	public void setQueue(IQueue buf) {
		// Every host, busy or free, is pointed at the same queue object that add() writes to.
		// Hosts wait and are notified on that object, so they must share it.
		synchronized (_queue) {
			_queue = buf;

			synchronized (_busyConsumerHosts) {
				Iterator it = _busyConsumerHosts.iterator();
				while (it.hasNext())
					((ConsumerHost) it.next()).setQueue(_queue);
			}

			synchronized (_freeConsumerHosts) {
				Iterator it = _freeConsumerHosts.iterator();
				while (it.hasNext())
					((ConsumerHost) it.next()).setQueue(_queue);
			}
		}
	}
	
	/**
	 * Set queueOut
	 * Each consumer thread's queueOut is changed to this processor's queueOut
	 * @param buf IQueue output queue Object
	 * @return void
	 */
	public void setQueueOut(IQueue buf) {
		synchronized (_queueOut) {
			_queueOut = buf;

			synchronized (_busyConsumerHosts) {
				Iterator it = _busyConsumerHosts.iterator();
				while (it.hasNext())
					((ConsumerHost) it.next()).setQueueOut(_queueOut);
			}

			synchronized (_freeConsumerHosts) {
				Iterator it = _freeConsumerHosts.iterator();
				while (it.hasNext())
					((ConsumerHost) it.next()).setQueueOut(_queueOut);
			}
		}
	}

	/**
	 * Set next processor
	 * @return void
	 */
	public void setNextProcessor(IProcessor processor) {
		_nextProcessor = processor;
		synchronized (_busyConsumerHosts) {
			Iterator it = _busyConsumerHosts.iterator();
			while (it.hasNext()){
				 ((ConsumerHost) it.next()).setNextProcessor(processor);
			}
		}

		synchronized (_freeConsumerHosts) 
		{
			Iterator it = _freeConsumerHosts.iterator();
			while (it.hasNext())
			{
				((ConsumerHost) it.next()).setNextProcessor(processor);
			}
		}
	}
	
	/**
	 * Start consumer threads<P>
     * 
     * @return Processor
	 */
	public Processor start() {
		// After init() every host is in the busy list, so this starts them all. Each one drains
		// the queue and then moves itself to the free list.
		synchronized (_busyConsumerHosts) {
			Iterator it = _busyConsumerHosts.iterator();
			while (it.hasNext()){
				((ConsumerHost) it.next()).start();
			}
		}
        // Set only after the hosts are started, so add() does not try to wake or start hosts
        // before then.
        started();
		return this;
	}

	/**
	 * Waits until all consumer threads are free, then shuts them down<p>
	 * @return void
	 */
	public void shutdown() {
		// A host becomes free only after finding the queue empty, so this waits, polling every 200
		// ms, until all _numOfConsumers hosts are idle. If start() was never called, the wait is
		// skipped.
		while (hasStarted() && _freeConsumerHosts.size() < _numOfConsumers) {
			if(logger.isFineEnabled()){
				logger.fine(
					"busyConsumerHosts#size = " + _busyConsumerHosts.size() + 
					" freeConsumerHosts#size = " + _freeConsumerHosts.size());
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt is logged and the wait continues.
				if(logger.isFineEnabled()){
					logger.fine("InterruptedException from Processor#ShutDown");
				}
			}
		}

		
		if(logger.isFineEnabled()){
			logger.fine(
                " freeConsumerHosts#size = "
                 + _freeConsumerHosts.size() + " Starting SHUTDOWN " + _name
			);
		}

		// Every host is free at this point, so shutting down the free list reaches each one.
		synchronized (_freeConsumerHosts) {
			Iterator it = _freeConsumerHosts.iterator();
			while (it.hasNext()){
				ConsumerHost ch = (ConsumerHost) it.next();		
				ch.shutdown();
			}
		}
		if(logger.isFineEnabled()){
			logger.fine(_name + " shut down already");
		}
	}		
	

    /**
     * Stops processing when a failure is detected in any of the processors
     **/
    public void stopProcessing() {
        // Host threads read this through isProcessingStopped() before each consume. Messages keep
        // flowing through the chain but are no longer consumed.
        _stopProcessing = true;     
    }

    /**
     * Checks if the processing has been stopped due to a failure
     * or an abort in any of the processors in the chain
     **/
    public boolean isProcessingStopped() {
        return _stopProcessing;     
    }

    private void started() {
        _started = true;
    }

    private boolean hasStarted() {
        return _started;     
    }

	/**
	 * Return queue
     * 
     * @return  Queue
	 */
	protected IQueue getQueue() {
		return _queue;
	}

	/**
	 * Add message and enliven the free processor thread<p>
	 * @param msg IMessage The message which needs processing
     * @return void
	 * @exception QueueException
	 */
	public void add(IMessage msg) throws QueueException {
		synchronized (_queue) {
			_queue.add(msg);
		}
		// Before start() the message just waits in the queue; the hosts begin busy and pick it up
		// once started.
		if (!hasStarted()){
			return;
		}
		ConsumerHost ch = null;
		synchronized (_freeConsumerHosts) {
			if (_freeConsumerHosts.isEmpty()){
				return;
			}
			// A free host is woken only while busy hosts are fewer than queued messages, and at
			// most one per call. Example: 2 busy and 3 queued wakes one; 3 busy and 3 queued wakes
			// none.
			if (_busyConsumerHosts.size() < _queue.size()) {
				ch = (ConsumerHost) _freeConsumerHosts.remove(0);
				if(logger.isFineEnabled()){
					logger.fine("Get free Thread: " + ch);
				}
			} 
		}
				
		if (ch != null) {
			if(logger.isFineEnabled()){
				logger.fine(ch + " became busy");
			}
			// Listed as busy before being woken so that concurrent add() calls count it.
			_busyConsumerHosts.add(ch);
			if (ch.isAlive()) {
				if(logger.isFineEnabled()){
					logger.fine(ch + " was awakened");
				}
				ch.wakeupThread();
			} else {
				if(logger.isFineEnabled()){
					logger.fine(ch + " was started");
				}
				// A free host whose thread is not alive is started rather than notified.
				ch.start();
			}
		}
	}

	/**
	 * Return the processor name
     * 
     * @return String the processor name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Set processor name<p>
	 * @param name String processor name
     * @return Processor
	 */
	public Processor setName(String name) {
		_name = name;
		return this;
	}

	/**
	 * Get consumer threads priority<p>
     * 
	 * @return int getpriority
	 */
	public int getPriority() {
		return _priority;
	}
	
	/**
	 * Set consumer threads priority
	 * @param priority int
     * @return Processor
	 */
	public Processor setPriority(int priority) {
		_priority = priority;
		return this;
	}

	/**
	 * Retrieve pacing<p> 
	 */
	public int getPacing() {
		return _pacing;
	}
    
	/**
	 * Set pacing
	 * @param pacing
     * @return Processor
	 */
	public Processor setPacing(int pacing) {
		_pacing = pacing;
		return this;
	}


	/**
	 * Initialization of Processor related resources <p> 
	 * @param task String consumer thread
     * @return Processor
     * @param IExceptionListener exceptionListener
     * @exception ConsumerException
	 */
	public Processor init(String task, IExceptionListener exceptionListener)
		throws ConsumerException {
		IConsumer consumer;

		// Each host gets its own consumer from the factory but shares this processor's queues and
		// next processor; later setters push changes to every host.
		for (int i = 0; i < _numOfConsumers; i++) {
			consumer = ConsumerFactory.createConsumer(getName(), task);
			
			ConsumerHost consumerHost = new ConsumerHost()
					.setName("Processor " + getName() + " #" + i)
					.setPriority(getPriority())
					.setParentProcessor(this)
					.setQueue(_queue)
					.setQueueOut(_queueOut)
					.setNextProcessor(_nextProcessor)
					.setConsumer(consumer);
			// Kept after setConsumer because the host passes the listener on to its consumer.
			consumerHost.setExceptionListener(exceptionListener);
			// Hosts start in the busy list, which start() relies on.
			_busyConsumerHosts.add(consumerHost);
		}
		return this;
	}

	/**
	 * @param numOfConsumers
	 */
	public Processor(int numOfConsumers) {
		_numOfConsumers = numOfConsumers;
	}

	public void goingToSleep (ConsumerHost consumerHost)
	{
		if(logger.isFineEnabled()){
			logger.fine(
        	     _name + " before busyList and Waiting for Monitor busyConsumerList "
			);		
		}
		// remove returns false when the host is not in the busy list, and then it is not added to
		// the free list. One sleep therefore adds at most one free entry.
		if(_busyConsumerHosts.remove(consumerHost) == false)
		{
			if(logger.isFineEnabled()){
				logger.fine("goingToSleep :: _busyConsumerHosts removed " + consumerHost + " failed.!");
				logger.fine(_name + " Release Monitor busyConsumerList.");			
			}
		}
		else
		{
			if(logger.isFineEnabled()){
				logger.fine(_name + " Release Monitor busyConsumerList and wait for Monitor freeConsumerList.");
			}
			_freeConsumerHosts.add(consumerHost);
			
			if(logger.isFineEnabled()){
				logger.fine(_name + " Release Monitor freeConsumerList." + consumerHost + " became free");
			}
		}
	}
}
