/*
 * Customizes a DialogMoreGame: views receives the dialog, its Android Dialog and the widget
 * holder, and onDataLoaded receives the loaded ad data.
 */
package com.zenranex.moregame.view;

import android.app.Dialog;

import com.zenranex.moregame.data.AdData;

import java.util.List;

public interface OnCustomViewListener {

    void views(DialogMoreGame dialog,
               Dialog mDialog, CustomDialogViews views);

    int getDialogBorderDrawable();

    boolean isNullBorder();

    void onDataLoaded(List<AdData> datas);
}
