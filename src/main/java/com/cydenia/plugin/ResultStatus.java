package com.cydenia.plugin;

/**
 * The outcomes a task sends through its CydeNiaCallbackContext.
 */
public enum ResultStatus implements CydeNiaCallbackContext.State {
	/**
	 * Only these two; there is no third outcome.
	 */
	STATUS_OK, STATUS_ERROR
}
