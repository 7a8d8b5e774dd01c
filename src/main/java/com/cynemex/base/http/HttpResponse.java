package com.cynemex.base.http;

import android.content.Intent;

/**
 * Per-request settings handed back with the answer: whether a loading dialog belongs to the
 * request (and whether it shows), whether errors are shown, and an Intent whose extras carry what
 * the caller needs again in its callback.
 */
public class HttpResponse {

    private boolean showLoading = true;
    private boolean loadingVisible = true;
    private boolean showError = true;
    private boolean showToast = true;
    private boolean handled;
    private Intent intent;

    public HttpResponse() {
    }

    public HttpResponse(boolean showLoading, boolean showError) {
        this.showLoading = showLoading;
        this.showError = showError;
    }

    /** Whether the request shows a loading dialog and dismisses it when the answer arrives. */
    public HttpResponse setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        this.loadingVisible = showLoading;
        return this;
    }

    /** Whether the request takes part in the loading dialog at all. */
    public HttpResponse setLoadingEnabled(boolean enabled) {
        this.showLoading = enabled;
        return this;
    }

    public HttpResponse setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }

    public HttpResponse setShowToast(boolean showToast) {
        this.showToast = showToast;
        this.showError = showToast;
        return this;
    }

    public HttpResponse setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public HttpResponse withIntent(Intent intent) {
        return setIntent(intent);
    }

    public HttpResponse setData(Intent intent) {
        return setIntent(intent);
    }

    public HttpResponse setHandled(boolean handled) {
        this.handled = handled;
        return this;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    public boolean isShowError() {
        return showError;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public boolean isHandled() {
        return handled;
    }

    public Intent getIntent() {
        return intent;
    }
}
