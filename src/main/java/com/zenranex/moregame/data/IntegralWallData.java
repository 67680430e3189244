package com.zenranex.moregame.data;

/**
 * One task of the integral wall: an ad with its reward (item and amount), its date and its state
 * ("0" not started, "1" started).
 */
public class IntegralWallData extends AdData {
	private String item;
	private String amnt;
	private String date;
	private String state;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getAmnt() {
		return amnt;
	}

	public void setAmnt(String amnt) {
		this.amnt = amnt;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// The AdData fields nest in their own brackets, e.g. "IntegralWallData [AdData [id=t1,
		// ...], item=Food Bag, amnt=2, ...]".
		return "IntegralWallData [" + super.toString() + ", item=" + item + ", amnt=" + amnt + ", date=" + date + ", state=" + state + "]";
	}
}
