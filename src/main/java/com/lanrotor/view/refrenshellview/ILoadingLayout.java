/*
 * Contract for a pull-to-refresh header or footer: its refresh State, its content size and
 * pull-progress callbacks.
 */
package com.lanrotor.view.refrenshellview;

public interface ILoadingLayout{

	public enum State {
		NONE,RESET,PULL_TO_REFRESH,RELEASE_TO_REFRESH,REFRESHING,@Deprecated LOADING,NO_MORE_DATA;
	}

	public State getState();

	public void setState(State state);

	public int getContentSize();

	/**
	 * Callback when Pull progress changed
	 * 
	 * @param scale
	 */
	public void onPull(float scale);

}
