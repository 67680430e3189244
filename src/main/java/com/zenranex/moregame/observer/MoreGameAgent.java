/*
 * Keeps one process-wide list of ad observers and calls each, in order of registration, when
 * notifyGetAdObserver runs. The list is created when getWecashAgent first builds the singleton, so
 * callers get the instance there before registering.
 */
package com.zenranex.moregame.observer;

import java.util.ArrayList;
import java.util.List;

public class MoreGameAgent {
	
	private static List<MoreGameObserver.GetAdObserver> getAdObservers ; 
	
	private static MoreGameAgent agent;
	private MoreGameAgent(){
		getAdObservers = new ArrayList<MoreGameObserver.GetAdObserver>();
	}
	public static MoreGameAgent getWecashAgent(){
		if (agent==null){
			agent = new MoreGameAgent();
		}
		return agent;
	}
	
	/**
	 * There is no duplicate check, so an observer added twice is called twice per notification.
	 */
	public void addGetAdObserver(MoreGameObserver.GetAdObserver observer){
		getAdObservers.add(observer);
	}
	public void removeGetAdObserver(MoreGameObserver.GetAdObserver observer){
		if (getAdObservers!=null){
			getAdObservers.remove(observer);
		}
	}
	public void notifyGetAdObserver(boolean flag){
		if (getAdObservers!=null){
			for(int i=0;i<getAdObservers.size();i++){
				getAdObservers.get(i).handle(flag);
			}
		}
	}
}
