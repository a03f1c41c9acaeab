package com.ixvoza.vis.mcare.network;

import java.util.ArrayList;

/**
 * Class used to define customized request manager
 */
public abstract class BaseRequestManager {

    /**
     * Indicates whether stubs are enabled
     */
    public static boolean STUB_ENABLED = false;

    /**
     * MAX STUB responses size used to sign maximum stubs can saved to memory
     */
    protected static int MAX_STUB_SIZE_IN_BYTES;


    /**
     * Start to execute async request.
     *
     * @param request the request
     */
    public abstract void start(final BaseRequest request);

    /**
     * Cancel async request.
     *
     * @param request the request
     */
    public abstract void cancel(final BaseRequest request);

    /**
     * Cancel except given request.
     *
     * @param request the request
     */
    public abstract void cancelExcept(final BaseRequest request);

    /**
     * Cancel except given array list of requests.
     *
     * @param requestList the list of requests
     */
    public abstract void cancelExcept(final ArrayList<BaseRequest> requestList);

    /**
     * Cancel all requests
     */
    public abstract void cancelAll();

    /**
     * Restart all failed requests.
     */
    public abstract void restartAllFailed();

    /**
     * Restart latest request.
     */
    public abstract void restartLatest();

}
