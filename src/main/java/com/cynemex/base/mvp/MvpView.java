package com.cynemex.base.mvp;

/**
 * View影相
 */

public interface MvpView<T> extends ValueConsumer<T> {
    /**
     * 显示提示框
     *
     * @param position 提示位置
     * @param message  提示文本
     */
    void showMessage(String position, String message);

    /**
     * 显示加载UI
     */
    void showLoading();

    /**
     * 取消显示加载UI
     */
    void hideLoading();

    /**
     * 显示空UI
     */
    void showEmpty();

    /**
     * 显示正常UI
     */
    void showContent();

    /**
     * 显示错误UI
     */
    void showError();
}
