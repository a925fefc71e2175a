package com.dalmeto.batchframework;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.exception.QueueException;
import com.dalmeto.batchframework.interfaces.IConsumer;
import com.dalmeto.batchframework.interfaces.IExceptionListener;
import com.dalmeto.batchframework.interfaces.IMessage;
import com.dalmeto.batchframework.interfaces.IQueue;
import com.dalmeto.batchframework.queue.FIFOQueue;
import com.dalmeto.common.globalization.util.ResourceBundleHelper;

/**
 * Execution thread to process the next queue message (sleeping or consuming)<p>
 **/
public class ConsumerHost {
	private static final IDWLLogger logger = DWLLoggerManager.getLogger(ConsumerHost.class);

	/**
	 * Thread termination indicator
	 **/
	private boolean _isTerminated = true;
	/**
	 * Set while the thread waits for new messages<p>
	 **/
	private boolean _isSleeping = false;

	/**
	 * thread execution priority
	 **/
	private int _priority = Thread.MIN_PRIORITY;

	/**
	 * Consumer thread input queue
	 **/
	private IQueue _queue = new FIFOQueue();
	
	/**
	 * Consumer thread output queue
	 **/
	private IQueue _queueOut = new FIFOQueue();	

	/**
	 * Processor consumer thread name
	 **/
	private String _name;

	private Object _waitForJobsMonitor = new Object();

	/**
	 * Consumer thread
	 **/
	private Thread _thread = null;
	
	/**
	 * next processor in chain<p>
	 **/
	private IProcessor _nextProcessor = null;

	/**
	 * parent processor<p>
	 **/
	private IProcessor _parentProcessor = null;
	
	/**
	 * When an exception occurs, a listener in this object is notified
	 **/
	private IExceptionListener _exceptionListener = null;
	
	/**
	 * Consumer task that processes the messages<p>
	 **/
	private IConsumer _consumerTask = null;
	
	/**
	 * Exception message constant definition<p>
	 **/
	private final static String EXCEPTION_READ_QUEUE = "Exception_ConsumerHost_ReadQueue";
	private final static String EXCEPTION_PROCESS_ERROR = "Exception_ConsumerHost_ProcessError";
	private final static String WARN_START_INIT = "Warn_ConsumerHost_Start";

	private boolean isSleeping()
	{
		return _isSleeping;
	}

	/**
	 * Set consumer thread input queue
	 * @return object
	 **/
	public ConsumerHost setQueue(IQueue buf){
		synchronized (_queue) {
				// a thread waiting on the old queue wakes to wait on the new one
				_queue.notifyAll();
				_queue = buf;
		}
		return this;
	}
	
	/**
	 * Set consumer thread output queue
	 * @return object
	 **/
	public ConsumerHost setQueueOut(IQueue buf){
		synchronized (_queueOut) {
				_queueOut = buf;
		}
		return this;
	}		
    
    /**
     * Set next Processor object in chain.
     * @return object
     **/
    public ConsumerHost setNextProcessor(IProcessor processor) {
        _nextProcessor = processor;
        return this;
    }
    
    /**
     * Set the invoker Processor object that created this ConsumerHost object.
     * @return object
     **/
    public ConsumerHost setParentProcessor(IProcessor processor) {
        _parentProcessor = processor;
        return this;
    }
    
    /**
     * Call only after setConsumer: the listener is also handed to the consumer task, so a null
     * task fails here.
     */
    public ConsumerHost setExceptionListener(IExceptionListener exceptionListener) {
        _exceptionListener = exceptionListener;
        _consumerTask.setExceptionListener(exceptionListener);
        return this;
    }
    
    /**
     * Set the consumer task that processes the messages.
     * @return object
     **/
    public ConsumerHost setConsumer(IConsumer consumerTask) {
        _consumerTask = consumerTask;
        return this;
    }
	/**
	 * Get consumer thread input queue
	 * @return object
	 **/
	protected IQueue getQueue() {
		return _queue;
	}

	/**
	 * The consumer thread object is returned,
	 * created on first use.
	 * @return object
	 **/
	private Thread getThread() {
		// One Thread object per host, built on first use. Java lets a Thread be started only once,
		// and start() reuses this same object.
		if (_thread == null){
			_thread = new Thread(){
				public void run() {
					ConsumerHost.this.run();
				}
			};
		}
		return _thread;
	}

	/**
	 * False until start() has created the thread.
	 */
	public boolean isAlive() {
		if (_thread != null){
			return _thread.isAlive();
		}
		return false;
	}
    
    /**
     * Waking up this consumer thread
     **/
	public void wakeupThread() {
		// Expects the thread to exist; Processor.add calls this only after isAlive() is true.
		if (!(_thread.isInterrupted())) {
            if(logger.isFineEnabled()) {
                logger.fine(_name + " notify all.CT is " + Thread.currentThread().getName() + " wait JobMonitor :" + _queue);
            }
			synchronized (_queue) {
                if(logger.isFineEnabled()) {
                    logger.fine(_name + " notify all.CT is " + Thread.currentThread().getName() + " hold JobMonitor :" + _queue);
                }
				// Wakes the run loop blocked in _queue.wait(). Because the queue monitor is taken
				// first, this notify cannot land between the host's empty check and its wait.
				_queue.notifyAll();
			}
            if(logger.isFineEnabled()) {
                logger.fine(_name + " notify all.CT is " + Thread.currentThread().getName() + " release JobMonitor :" + _queue);
            }
		}
	}
    
    /**
     * Processor thread is sleeping
     **/
    public synchronized void goingToSleep() {        
        if(logger.isFineEnabled()) {
            logger.fine(_name + " goingToSleep");
        }
        // Called from run while the queue monitor is held. The host is therefore listed as free
        // before wait() releases that monitor, so a producer that sees it as free can notify it.
        _parentProcessor.goingToSleep(this);
    }
                
	/**
	 * Thread termination method<p>
	 **/
	private void terminate() {
		// The flag is set before notifying, so the woken thread sees it when it re-checks under
		// the queue monitor and leaves the loop.
		_isTerminated = true;
		wakeupThread();
	}
				
	/**
	 * Calling termination method<p>
	 **/
	public void shutdown() {
		// Does nothing when the host was never started or is already terminated.
		if (_isTerminated){
			return;
		}
		terminate();
	}
	
	/**
	 * Thread execution content
	 **/
	private void run() {
		IMessage msg;
		boolean queueEmpty;
        // Read once when the thread starts, so later setPacing calls do not affect a running host.
        // Units are milliseconds, as passed to Thread.sleep.
        int pacing = _parentProcessor.getPacing();
		
		outer:
		while (!_isTerminated) {
			// Messages are consumed back to back; termination is only checked once the queue is empty
			while (true) {
				msg = null;
				synchronized (_queue) {
	                if(logger.isFineEnabled()) {
	                    logger.fine(_name + " get QueueMonitor : " + _queue);
	                }
					queueEmpty = _queue.isEmpty();
					if (queueEmpty) {
	                    if(logger.isFineEnabled()) {
	                        logger.fine(_name + " get QueueMonitor : " + _queue);
	                    }
					} else {
						try {
							// Removing under the queue monitor keeps hosts that share one queue
							// from taking the same message.
							msg = _queue.remove();
						} catch (QueueException qe) {
							logger.error(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings",EXCEPTION_READ_QUEUE, new Object[]{_name, qe}));
							sendCriticalErrorOccurred(qe);
						}
					}
				}
				// A failed remove leaves msg null with queueEmpty false. Control then falls to the
				// wait block, which sees a non-empty queue and retries without sleeping.
				if (!queueEmpty) {
		            if(logger.isFineEnabled()) {
		                logger.fine(_name + " release QueueMonitor : " + _queue);
		            }
					if (msg != null) {
						try {
							// Any Throwable is reported and swallowed so one bad message does not
							// end the thread; pacing still follows.
							service(msg);
						} catch (Throwable th) {
							logger.error(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings",
		                            EXCEPTION_PROCESS_ERROR, 	new Object[]{_name, th}));
							sendCriticalErrorOccurred(th);
						}
						// Some time for other threads
		                if(pacing > 0) {
		                    try {
		                        Thread.sleep(pacing);
		                    } catch(InterruptedException ie) { }
		                } else {
		                    Thread.yield(); 
		                }
						continue;
					}
				}
				// If a message is not found, wait until this host is woken up
		        if(logger.isFineEnabled()) {
		        	logger.fine(_name + " Wait JobMonitor : " + _queue);
		        }				
				synchronized (_queue) {
                    if(logger.isFineEnabled()) {
                        logger.fine(_name + " get JobMonitor : " + _queue);
                    }				
					// Checked under the same monitor that terminate() notifies on. Either the flag
					// is seen here, or the thread is already waiting and receives the notify.
					if (_isTerminated){
                        if(logger.isFineEnabled()) {
                            logger.fine(_name + " release JobMonitor BY BREAK : " + _queue);
                        }						
						break outer;
					}else{
						// Re-checked because a message may have arrived after the first monitor
						// was released; it is then taken without sleeping.
						if (_queue.isEmpty()) {
							try {
								_isSleeping = true;
								goingToSleep();
                                if(logger.isFineEnabled()) {
                                    logger.fine(_name + " release JobMonitor : " + _queue);
                                }
								// No timeout: only wakeupThread or setQueue wake it. A spurious
								// wakeup just re-runs the checks.
								_queue.wait();
								_isSleeping = false;
							} catch (InterruptedException ex) {
                            }
						} else {
                            if(logger.isFineEnabled()) {
                                logger.fine(_name + " release JobMonitor BC QNotEmPty: " + _queue);
                            }
						}
					}
				}
				// Restarts the outer loop so _isTerminated is re-checked after every wait.
				continue outer;
			}
		}
		if(logger.isFineEnabled()) {
			logger.fine(_name + " is dead already");
        }
	}

	/**
	 * Invoke process method of consumer thread<p>
	 * @return void
	 * @param IMessage msg
	 * @exception Exception
	 **/
	protected void service(IMessage msg) throws Exception {
		/*prep for work*/
		if (msg.isValid() && !msg.isCompleted() && !_parentProcessor.isProcessingStopped()) {
			// Messages that are invalid or completed, and every message once the parent has
			// stopped processing, skip consume but are still passed on below.
			try {
				if(logger.isFineEnabled()) {
					logger.fine("Thread " + this + " >>> " + msg.getMessageID());
				}
				// The consumer's result replaces the message. If consume throws, the original
				// message is handed on instead.
				msg = _consumerTask.consume(msg);
			} catch (Exception ex) {
				sendCriticalErrorOccurred(ex);
			}
		}
		/*hand the message on*/
	    produce(msg);
	}
	
	/**
	 * The next processor is invoked or the message is placed in the output queue
	 * @param msg IMessage The current message
	 * @return void
	 * @exception QueueException Thrown if writing to the queue
	 **/
	protected void produce(IMessage msg) throws QueueException{
        // The next processor takes precedence and the output queue is used only when there is
        // none. With neither, the message is dropped.
        if (_nextProcessor != null) {
            _nextProcessor.add(msg);
        } else if (_queueOut != null){
        	_queueOut.add(msg);
        }
    }
	 
	/**
	 * @return Consumer thread name
	 **/
	public String toString() {
		return _name;
	}	
	
	/**
	 * Set consumer thread name<p>
	 * @return ConsumerHost
	 * @param String name
	 **/
	public ConsumerHost setName(String name) {
		_name = name;
		return this;
	}
	
	/**
	 * Set consumer thread priority
	 * @return ConsumerHost
	 * @param int priority
	 **/
	public ConsumerHost setPriority(int priority) {
		_priority = priority;
		return this;
	}
	
	/**
	 * Start the current consumer thread<p>
	 **/
	public ConsumerHost start() {
	   // A second start on a running host only logs a warning.
	   if(!(_isTerminated)){
		  logger.warn(ResourceBundleHelper.resolve("com.dalmeto.batchframework.nl.BatchControllerStrings",WARN_START_INIT,new Object[]{toString()}));
		  return this;
	   }
	   
	   // Cleared before the thread starts so run() enters its loop; priority and name are applied
	   // at this point.
	   _isTerminated = false;
	   getThread().setPriority(_priority);
	   getThread().setName(_name);
	   getThread().start();
	   return this;
	}
	

	/**
	 * send critical occurred while executing the consumer
	 * @return boolean
	 **/
	private boolean sendCriticalErrorOccurred(Throwable th) {
		// Without a listener the error is printed and false returned; otherwise the listener's
		// answer is returned.
		if(_exceptionListener == null){ 
			th.printStackTrace();
			return false;
		}		
		return _exceptionListener.criticalErrorOccurred(th, _name);
	}
}
