/*
 * Single-method callback for a dialog's close action, taking and returning nothing.
 */
package com.zenranex.moregame.view;

// 关掉对话框
public interface OnCloseDialogListener {

    void close();

}
