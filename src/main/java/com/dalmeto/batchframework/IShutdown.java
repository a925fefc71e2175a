package com.dalmeto.batchframework;

/**
 * This interface defines a mechanism that allows to explicitly perform the shutdown
 *   operation.
 * 	 First, it requests the container to shutdown, which sets the indicator that the
 *   container is in shutdown stage.
 *   Then, clients call shutdown methods on other objects.
 *   The container might have to wait for all the threads in it to die to finish the
 *   shutdown process.
 * 	 A waiting may last a significant time depending on container's objects.
 */

public interface IShutdown {

	/**
	 * A method to raise the "ShuttingDown" flag
	 * <p>
	 * @return void
	 */
	public void requestShutdown();
    
    /**
    	 * Is container shutting down? Same as the "ShuttingDown" flag
    	 * <p>
    	 * @return bool value of the "ShuttingDown" flag
    	 */

    public boolean isShuttingDown();

}
