/*
 * Holds references to the widgets of a more-game dialog so they can travel together, for example
 * as the CustomDialogViews argument of OnCustomViewListener.views. It has no logic: each field has
 * a plain getter and setter, and nothing here creates, finds or lays out views.
 */
package com.zenranex.moregame.view;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialogViews {

    /**
     * Like every field here, stays null until its setter is called, and each getter returns null
     * until then.
     */
    private ImageView closeView;

    // 广告图标
    private ImageView adLogoView;
    /**
     * 广告文字
     */
    private TextView adTextView;
    /**
     * 广告立即试玩
     */
    private Button playNowButton;
    /**
     * 向前
     */
    private Button previousButton;
    /**
     * 开始
     */
    private Button startButton;
    /**
     * 向后
     */
    private Button nextButton;
    // viewpager布局
    private LinearLayout viewpaLinearLayout;
    // 滑动tab标签布局
    private LinearLayout sheetButtonLayout;
    // 对话框内容布局
    private LinearLayout dialogLinearLayout;
    private FrameLayout topLayout;
    /**
     * Kept as the project's own ContentViewPager type, so callers get pager-specific methods
     * without a cast.
     */
    private ContentViewPager viewPager;
    // 广告一键开启布局
    private LinearLayout adPlayLinearLayout;
    
    private LinearLayout adTextLayout;

    public ContentViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Replaces only the stored reference. The widget held before is not removed from any layout,
     * so swapping a view here does not change what the dialog shows.
     */
    public void setViewPager(ContentViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public FrameLayout getTopLayout() {
        return topLayout;
    }

    public void setTopLayout(FrameLayout topLayout) {
        this.topLayout = topLayout;
    }

    public LinearLayout getDialogLinearLayout() {
        return dialogLinearLayout;
    }

    public void setDialogLinearLayout(LinearLayout dialogLinearLayout) {
        this.dialogLinearLayout = dialogLinearLayout;
    }

    public LinearLayout getSheetButtonLayout() {
        return sheetButtonLayout;
    }

    public void setSheetButtonLayout(LinearLayout sheetButtonLayout) {
        this.sheetButtonLayout = sheetButtonLayout;
    }

    public LinearLayout getViewpaLinearLayout() {
        return viewpaLinearLayout;
    }

    public void setViewpaLinearLayout(LinearLayout viewpaLinearLayout) {
        this.viewpaLinearLayout = viewpaLinearLayout;
    }

    public LinearLayout getAdPlayLinearLayout() {
        return adPlayLinearLayout;
    }

    public void setAdPlayLinearLayout(LinearLayout adPlayLinearLayout) {
        this.adPlayLinearLayout = adPlayLinearLayout;
    }

    public LinearLayout getAdTextLayout() {
        return adTextLayout;
    }

    public void setAdTextLayout(LinearLayout adTextLayout) {
        this.adTextLayout = adTextLayout;
    }

    public ImageView getCloseView(){
        return closeView;
    }

    /**
     * The setters with short parameter names assign just as the others do; none check for null, so
     * passing null clears the reference.
     */
    public void setCloseView(ImageView iv){
        closeView = iv;
    }

    public ImageView getAdLogoView() {
        return adLogoView;
    }

    public void setAdLogoView(ImageView iv) {
        adLogoView = iv;
    }

    public TextView getAdTextView() {
        return adTextView;
    }

    public void setAdTextView(TextView tv) {
        adTextView = tv;
    }

    public Button getPlayNowButton() {
        return playNowButton;
    }

    public void setPlayNowButton(Button btn) {
        playNowButton = btn;
    }

    public Button getPreviousButton() {
        return previousButton;
    }

    public void setPreviousButton(Button btn) {
        previousButton = btn;
    }

    public Button getStartButton() {
        return startButton;
    }

    public void setStartButton(Button btn) {
        startButton = btn;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public void setNextButton(Button btn) {
        nextButton = btn;
    }

}
