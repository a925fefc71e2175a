/*
 * Stand-in for the maker's base library logger interface
 * (com.dalmeto.base.logging.IDWLLogger): only the members the batch framework calls.
 */
package com.dalmeto.base.logging;

public interface IDWLLogger {

	public boolean isFineEnabled();

	public void fine(String message);

	public void info(String message);

	public void warn(String message);

	public void error(String message);

	public void fatal(String message);
}
