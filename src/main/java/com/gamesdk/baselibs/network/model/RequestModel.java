package com.gamesdk.baselibs.network.model;

import android.content.Context;

import java.util.Map;

/**
 * One request: url, context, form params and whether a loading dialog is shown while it runs.
 */
public class RequestModel {

    private final String url;
    private final Context context;
    private final Map<String, ?> params;
    private final boolean showProgress;

    /** Shows the loading dialog. */
    public RequestModel(String url, Context context, Map<String, ?> params) {
        this(url, context, params, true);
    }

    /**
     * The map reference is stored as given, so later changes by the caller show through. url,
     * context and params are not checked for null.
     */
    public RequestModel(String url, Context context, Map<String, ?> params, boolean showProgress) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.showProgress = showProgress;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
