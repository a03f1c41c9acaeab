/*
 * Base service that starts requests, keeps the last successful response per concrete service class
 * in the shared CallYaCache, and routes request errors to a subclass hook and then to the
 * presenter. Here startService only replays cached data; fetching fresh data is left to overriding
 * classes.
 */
package com.ixvoza.vis.meincallya.business.core;

import android.support.annotation.Nullable;

import com.ixvoza.mcare.architecture.MCareService;
import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;

/**
 * The cache key is the class whose constructor called this one, i.e. the concrete service class
 * (frame 1 of a Throwable made here, the same on ART and on a desktop JVM). All instances that
 * capture the same class name share one cache entry.
 */
public class CallYaBaseService<M> implements MCareService<M, CallYaBaseError, CallYaBaseRequest> {


    protected RequestManager requestManager;
    private CallYaPresenter callYaPresenter;
    private String cacheKey = new Throwable().getStackTrace()[1].getClassName();
    private CallYaCache callYaCache;

    public CallYaBaseService(@Nullable CallYaPresenter presenter) {
        callYaCache = CallYaCache.getInstance();
        callYaPresenter = presenter;
        requestManager = RequestManager.getInstance();
    }

    @Override
    public void onSuccess(M response) {
        // CallYaCache ignores a null response, so a null result never replaces an existing cached
        // entry.
        callYaCache.putEntry(cacheKey, response);
    }

    @Override
    public final void onError(CallYaBaseError error, CallYaBaseRequest request) {
        // A subclass returns true from handleError to consume the error; otherwise it goes to the
        // presenter, if one was given.
        if (!handleError(error, request)) {
            if (callYaPresenter != null) {
                callYaPresenter.handleError(error);
            }
        }
    }

    public boolean handleError(CallYaBaseError error, CallYaBaseRequest request) {
        return false;
    }

    public final void startService() {
        this.startService(null, false);
    }

    public final void startService(boolean usePreviousData) {
        this.startService(null, usePreviousData);
    }

    public final void startService(Object data) {
        this.startService(data, false);
    }

    @Override
    public void startService(Object data, boolean usePreviousData) {
        // The data argument is not used here. With no cached entry nothing happens, and exceptions
        // thrown by onSuccess are swallowed.
        if (usePreviousData && callYaCache.containsEntry(cacheKey)) {
            try {
                onSuccess(getCachedData());
            } catch (Exception e) {
            }

        }
    }

    protected M getCachedData() {
        if (callYaCache.containsEntry(cacheKey)) {
            try {
                // The cast is unchecked under erasure, so a value of the wrong type is not caught
                // here but fails where the caller uses it.
                M cachedData = (M) callYaCache.getEntry(cacheKey);
                return cachedData;
            } catch (Exception e) {
            }

        }
        return null;
    }


}
