package com.cydenia.plugin;

/**
 * Where a library task reports back to the caller that handed it in: a bare status, or a result
 * code with its data.
 */
public interface CydeNiaCallbackContext {

	/**
	 * A task's outcome; the values are in ResultStatus.
	 */
	public interface State {
	}

	public void sendStatus(State state);

	public void sendResult(State state);

	/**
	 * Reports a result code with its data instead of a State.
	 */
	public void sendResult(int code, Object data);
}
