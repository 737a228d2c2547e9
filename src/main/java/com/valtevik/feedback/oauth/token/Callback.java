package com.valtevik.feedback.oauth.token;

/**
 * Callback interface that is called when it is ready.
 *
 * @param <I> The type of input the callback accepts.
 */
public interface Callback<I> {

	/**
	 * Invoked when the input is ready.
	 * 
	 * @param input The input that is ready.
	 */
	public void ready(I input);
	
}
