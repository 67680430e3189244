/*
 * Declares the callback type that MoreGameAgent notifies with a boolean.
 */
package com.zenranex.moregame.observer;

/**
 * 观察者接口
 *
 */
public class MoreGameObserver {
	
	public interface GetAdObserver {
		void handle(boolean result);
	}
	
}
