/*
 * A pager dialog of task-wall entries. Each IntegralWallData is copied into an AdData for the base
 * dialog's pages, and the source list is kept in the same order so a page index selects its entry.
 * show either fetches the list from MoreGameSDK and loads pages when it arrives, or rebuilds pages
 * from the list already held. The start button starts the current entry's task through the SDK,
 * opens its URL and reports the outcome to the OnTaskSuccess listener and an optional result
 * TextView.
 */
package com.zenranex.moregame.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.zenranex.moregame.MoreGameSDK;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.callback.ResultGetIntegralWallCallback;
import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.data.IntegralWallData;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表点击领取任务弹窗
 * 
 */
public class DialogMoreGameGetTask extends DialogMoreGame {
	/**
	 * Shared by both getInstance overloads. Once set, later calls return it unchanged, ignoring
	 * the activity or result view they pass.
	 */
	private static DialogMoreGameGetTask dialogMoreGameGetTask;
	private OnTaskSuccess onTaskSuccess;
	private TextView resultView;
	List<IntegralWallData> list;

	public static DialogMoreGameGetTask getInstance(Activity activity) {
		if (dialogMoreGameGetTask == null) {
			dialogMoreGameGetTask = new DialogMoreGameGetTask(activity);
		}
		return dialogMoreGameGetTask;
	}

	public static DialogMoreGameGetTask getInstance(TextView result, Activity activity) {
		if (dialogMoreGameGetTask == null) {
			dialogMoreGameGetTask = new DialogMoreGameGetTask(result, activity);
		}
		return dialogMoreGameGetTask;
	}

	/**
	 * list must be non-null, since getAdDatas iterates it. It is held rather than copied, so
	 * removeIndexView also removes from the caller's list. Instances built this way are not cached
	 * for getInstance.
	 */
	public DialogMoreGameGetTask(List<IntegralWallData> list) {
		super(getAdDatas(list));
		this.list = list;
	}

	public DialogMoreGameGetTask(Activity activity) {
		super(activity);
	}

	public DialogMoreGameGetTask(TextView result, Activity activity) {
		super(activity);
		resultView = result;
	}

	/**
	 * Copies only image, id, image URL and URL into each AdData, keeping the same order, so entry
	 * i matches list entry i.
	 */
	private static List<AdData> getAdDatas(List<IntegralWallData> list) {
		List<AdData> datas = new ArrayList<AdData>();
		for (IntegralWallData data : list) {
			AdData ad = new AdData();
			ad.setImg(data.getImg());
			ad.setId(data.getId());
			ad.setImgUrl(data.getImgUrl());
			ad.setUrl(data.getUrl());
			datas.add(ad);
		}
		return datas;
	}

	@Override
	public void starGetOnclick() {
		// Before the fetched list arrives, list is null and pressing start does nothing.
		if (list != null) {
			// dataIndex maps the page shown to its entry, which list holds at the same index.
			IntegralWallData data = list.get(dataIndex());
			setResultView("任务开始...");
			MoreGameSDK.getInstance().startTaskList(data, new AdverListCallback() {
				@Override
				public void onAdverList(Boolean isAdverList, String json) {
					System.out.println("starGetOnclick--startTaskList:" + json);
					// The listener runs first, and anything it throws is caught so the result text
					// below still updates.
					if (onTaskSuccess != null) {
						try {
							onTaskSuccess.doTask(MoreGameSDK.getInstance().getMode(), isAdverList, json);
						} catch (Exception e) {
							System.out.println("starGetOnclick--isAdverList:     " + e.toString());
							e.printStackTrace();
						}
					}
					// Mode C reports a reward, and mode S reports the task start; any other mode
					// leaves the text at the start message.
					if (MoreGameSDK.getInstance().getMode() == MoreGameSDK.MODE.C) {
						if (isAdverList) {
							setResultView("奖励已发放：" + json);
						} else {
							setResultView("奖励发放失败：" + json);
						}

					} else if (MoreGameSDK.getInstance().getMode() == MoreGameSDK.MODE.S) {
						if (isAdverList) {
							setResultView("开始任务成功：" + json);
						} else {
							setResultView("开始任务失败：" + json);
						}
					}
				}
			});
			// Opened right after the request, without waiting for its callback.
			openBrowser(data.getUrl());
		}

	}
	
	@Override
	protected void removeIndexView(int i) {
		super.removeIndexView(i);
		// Keeps list aligned with the pages after the base removes page i; a negative i leaves
		// list untouched.
		if (i >= 0 && list != null) {
			list.remove(i);
		}
	}

	private void setResultView(String txt) {
		if (resultView != null && txt != null) {
			resultView.setText(txt);
			resultView.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	@Override
	public DialogMoreGameGetTask show() {
		try {
			// Any exception from here to the end is caught, and this is still returned.
			init(null);
			vu_dialog.show();
			if (list == null) {
				MoreGameSDK.getInstance().getTaskList(new ResultGetIntegralWallCallback() {

					@Override
					public void onGetIntegralWallList(List<IntegralWallData> data) {
						// Stored even when null, so the next show fetches again; an empty list is
						// kept and later shows rebuild no pages from it.
						list = data;
						System.out.println("data====" + data);
						if (data != null && data.size() > 0) {
							setJsonLoaded(getAdDatas(data));
						} else {
							setJsonLoaded(0);
						}
					}
				});
			} else {
				// Shown again: init replaced the pages, so they are built anew from the list held.
				setJsonLoaded(getAdDatas(list));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public void dismissDialog() {
		super.dismissDialog();
		// Clearing the cache makes the next getInstance build a fresh dialog.
		dialogMoreGameGetTask = null;
	}

	public OnTaskSuccess getOnTaskSuccess() {
		return onTaskSuccess;
	}

	public void setOnTaskSuccess(OnTaskSuccess onTaskSuccess) {
		this.onTaskSuccess = onTaskSuccess;
	}
}
