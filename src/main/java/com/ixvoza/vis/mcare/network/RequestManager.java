/*
 * Sends requests described by BaseRequest objects through one Volley RequestQueue and routes each
 * outcome back to that request's onSuccess, onError or onBusinessError callback. start turns a
 * BaseRequest into a Volley StringRequest whose listeners feed handleVolleySuccess or
 * handleVolleyError. Those methods parse the body, map Volley failures to MCareError subclasses
 * and, when stubbing is on, fall back to a body stored in the disk cache under the request URL.
 * Failed requests collect in failedRequests for restartAllFailed, and the last one passed to start
 * is kept for restartLatest. initializeRequestManager must run with a non-null context before
 * getInstance builds the shared instance.
 */
package com.ixvoza.vis.mcare.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.ixvoza.vis.mcare.network.Error.MCareAuthFailureError;
import com.ixvoza.vis.mcare.network.Error.MCareError;
import com.ixvoza.vis.mcare.network.Error.MCareNetworkError;
import com.ixvoza.vis.mcare.network.Error.MCareNoConnectionError;
import com.ixvoza.vis.mcare.network.Error.MCareParseError;
import com.ixvoza.vis.mcare.network.Error.MCareServerError;
import com.ixvoza.vis.mcare.network.Error.MCareTimeoutError;
import com.ixvoza.vis.mcare.network.Error.MCareUnknownError;

import java.util.ArrayList;
import java.util.Map;

public class RequestManager extends BaseRequestManager {
    private static final String PROTOCOL_CHARSET = "utf-8";

    private RequestQueue requestQueue;
    /**
     * Requests whose last attempt ended in onError or onBusinessError, in the order they failed;
     * only restartAllFailed removes entries.
     */
    private ArrayList<BaseRequest> failedRequests;
    /**
     * Set on every start call, even when the request is null or is not queued, so restartLatest
     * repeats whatever was last passed in.
     */
    private BaseRequest latestRequest;
    /**
     * Shared instance, created lazily by getInstance and dropped by clearInstance.
     */
    protected static RequestManager requestManager;

    private static boolean requestManagerInitialized;
    /**
     * Read by the constructor for the cache directory, so it must be set through
     * initializeRequestManager first.
     */
    private static Context context;

    private Network network;
    private Cache cache;
    private ImageLoader imageLoader;

    private RequestManager() {
        // The disk cache doubles as the stub store; its size limit is read once here, so later
        // changes to MAX_STUB_SIZE_IN_BYTES do not resize an existing instance.
        cache = new DiskBasedCache(context.getCacheDir(), MAX_STUB_SIZE_IN_BYTES);
        network = new BasicNetwork(new HurlStack());
        failedRequests = new ArrayList<>();
        requestQueue = new RequestQueue(cache, network);
        // Without start, added requests would never be dispatched; clearInstance stops the queue
        // again.
        requestQueue.start();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // In-memory bitmap cache keyed by image URL; LruCache counts each entry as one
                    // by default, so it keeps the 20 most recently used bitmaps.
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Builds and queues a Volley request for the given BaseRequest; a null request, or one lacking
     * a URL, HTTP method or encoding, is not sent and gets no callback.
     */
    public void start(final BaseRequest request) {
        latestRequest = request;
        String url;

        if (request != null) {
            url = request.getUrl();

            // Falls back to formatUrl only when no URL has been stored, so a restarted request
            // reuses the URL saved on its first run.
            if (url == null) {
                url = request.formatUrl();
            }

            if (url != null && request.getHttpMethod() != null && request.getEncodingMethod() != null) {
                // On a restart the saved URL already ends with the appended parameters, so it
                // passes through removeURLParameters before formatURLParameters is appended again;
                // the result is saved back for stub lookup and cancellation.
                url = request.removeURLParameters(url);
                url = url + request.formatURLParameters();
                request.setUrl(url);

                // Volley's Request.Method uses 0 for GET and 1 for POST, so every non-GET
                // HttpMethod is sent as POST.
                int httpMethod = request.getHttpMethod() == HttpMethod.GET ? 0 : 1;

                StringRequest jsonRequest = new StringRequest(httpMethod, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleVolleySuccess(request, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any transport failure, a stored stub body, if present, is handled as
                        // if the server had returned it.
                        String stubResponse = getStubResponse(request);

                        if (stubResponse != null) {
                            handleVolleySuccess(request, stubResponse);
                        } else {
                            handleVolleyError(request, error);
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return request.getHeaderParameters();
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return request.getBodyParameters();
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // A raw string body from the request takes precedence; otherwise Volley's
                        // default encodes getParams with getParamsEncoding.
                        byte[] result = (request.getBody() != null) ? request.getBody().getBytes() : super.getBody();
                        return result;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return request.getEncodingMethod().toString();
                    }
                };

                // Timeout of 20,000 ms with one retry; Volley grows the timeout by timeout × 1.0
                // on retry, so the second attempt waits 40,000 ms.
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20 * 1000, 1, 1.0f);
                jsonRequest.setRetryPolicy(retryPolicy);
                // Volley stores responses in the disk cache only when caching is on, and that
                // cache is what getStubResponse reads back.
                jsonRequest.setShouldCache(request.isStubEnabled());

                requestQueue.add(jsonRequest);
            }
        }
    }

    /**
     * Treats a body as success only if parsing does not throw, detectError returns null and
     * parseResponse returns non-null, so parseResponse runs twice on a good body. Otherwise it
     * tries the stub the same way, and if that also fails, it records the request as failed and
     * reports either the parse error or the business error.
     */
    private void handleVolleySuccess(BaseRequest request, String response) {
        MCareError error = null;

        error = tryParsing(request, response);

        Object errorDetected = request.detectError((response));

        if (error == null && errorDetected == null) {
            Object responseObject = request.parseResponse(response);

            if (responseObject != null) {
                request.onSuccess(responseObject);
                return;
            } else {
                // A body that parses without throwing but yields null counts as a parse error, so
                // onError is chosen over onBusinessError below.
                error = new MCareParseError();
            }
        }

        // Example: a body that throws in parseResponse gives error = MCareParseError; with
        // stubbing off, getStubResponse returns null, the request is added to failedRequests and
        // onError receives that parse error.
        String stubResponse = getStubResponse(request);

        if (stubResponse != null && tryParsing(request, stubResponse) == null && request.detectError(stubResponse) == null
                && request.parseResponse(stubResponse) != null) {
            request.onSuccess(request.parseResponse(stubResponse));
        } else {
            // Added before the callback, so a handler that calls restartAllFailed already sees
            // this request.
            failedRequests.add(request);

            if (error != null) {
                request.onError(error);
            } else {
                // Reached only when parsing succeeded but detectError returned a value, which is
                // passed through as is.
                request.onBusinessError(errorDetected);
            }
        }
    }

    /**
     * Maps a Volley failure to an MCareError carrying the HTTP status, or 0 when there was no
     * network response, then serves a stub if one exists or else reports the error.
     */
    private void handleVolleyError(BaseRequest request, VolleyError volleyError) {
        if (request != null && volleyError != null) {
            MCareError requestError = null;
            int statusCode = 0;

            if (volleyError.networkResponse != null) {
                statusCode = volleyError.networkResponse.statusCode;
            }

            // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it
            // must be tested first or it would be reported as a generic network error.
            if (volleyError instanceof TimeoutError) {
                requestError = new MCareTimeoutError(statusCode);
            } else if (volleyError instanceof NoConnectionError) {
                requestError = new MCareNoConnectionError(statusCode);
            } else if (volleyError instanceof NetworkError) {
                requestError = new MCareNetworkError(statusCode);
            } else if (volleyError instanceof ServerError) {
                requestError = new MCareServerError(statusCode);
            } else if (volleyError instanceof ParseError) {
                requestError = new MCareParseError();
            } else if (volleyError instanceof AuthFailureError) {
                requestError = new MCareAuthFailureError(statusCode);
            } else {
                requestError = new MCareUnknownError();
            }

            // Any error body the server sent is attached as text, decoded with the platform
            // default charset.
            if ((volleyError.networkResponse != null) && (volleyError.networkResponse.data != null)) {
                String rawServerErrorResponse = new String(volleyError.networkResponse.data);
                requestError.setServerResponse(rawServerErrorResponse);
            }

            String stubResponse = getStubResponse(request);

            // Here the stub is accepted as long as parsing does not throw; detectError is not
            // consulted.
            if (stubResponse != null && tryParsing(request, stubResponse) == null) {
                request.onSuccess(request.parseResponse(stubResponse));
            } else {
                failedRequests.add(request);
                request.onError(requestError);
            }
        }
    }

    /**
     * Returns a parse error when parseResponse throws on a non-null body and null otherwise,
     * including when the request or body is null; the parsed value is discarded.
     */
    private MCareError tryParsing(BaseRequest request, String response) {
        MCareError error = null;

        if (request != null && response != null) {
            try {
                request.parseResponse(response);
            } catch (Exception e) {
                error = new MCareParseError();
            }
        }

        return error;
    }

    /**
     * Returns the cached body stored under the request's current URL, or null when stubbing is off
     * for the request, nothing is cached for that URL, or there is no cache.
     */
    private String getStubResponse(BaseRequest request) {
        String stubbedResponse;

        if (request != null && request.isStubEnabled() && cache != null) {
            Cache.Entry entry = cache.get(request.getUrl());

            if (entry != null) {
                stubbedResponse = new String(entry.data);

                if (stubbedResponse != null) {
                    return stubbedResponse;
                }
            }
        }

        return null;
    }

    /**
     * Runs start again with the same object, so its saved URL and callbacks are reused.
     */
    public void restartLatest() {
        if (latestRequest != null) {
            start(latestRequest);
        }
    }

    /**
     * Walks backwards so that removing index i never shifts entries not yet visited; start only
     * adds to the Volley queue, whose results arrive asynchronously. Since start sets
     * latestRequest each time, after the loop it points at the request at index 0.
     */
    public void restartAllFailed() {
        for (int i = failedRequests.size() - 1; i >= 0; i--) {
            start(failedRequests.get(i));
            failedRequests.remove(i);
        }
    }

    /**
     * Cancels every queued Volley request whose URL equals this request's saved URL, so other
     * requests sharing that URL are cancelled too; the request must have been started so that
     * getUrl is set.
     */
    public void cancel(final BaseRequest request) {
        if (requestQueue != null && request != null) {
            RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> r) {
                    return (request.getUrl().equals(r.getUrl()));
                }
            };
            requestQueue.cancelAll(filter);
        }
    }

    /**
     * Cancels every queued request except those with this request's URL.
     */
    public void cancelExcept(final BaseRequest request) {
        if (requestQueue != null && request != null) {
            RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> r) {
                    return (!request.getUrl().equals(r.getUrl()));
                }
            };
            requestQueue.cancelAll(filter);
        }
    }

    /**
     * Keeps requests whose URL matches any non-null entry in the list and cancels the rest; an
     * empty list cancels everything.
     */
    public void cancelExcept(final ArrayList<BaseRequest> requests) {
        if (requestQueue != null && requests != null) {
            RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> r) {
                    for (int i = 0; i < requests.size(); i++) {
                        if (requests.get(i) != null && requests.get(i).getUrl().equals(r.getUrl())) {
                            return false;
                        }
                    }
                    return true;
                }
            };
            requestQueue.cancelAll(filter);
        }
    }

    /**
     * Cancels every request in the queue; failedRequests and latestRequest are left untouched.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> r) {
                    return true;
                }
            };
            requestQueue.cancelAll(filter);
        }
    }

    /**
     * Returns null until initializeRequestManager has been called with a non-null context, and
     * again after clearInstance; otherwise it creates the instance on the first call and reuses
     * it.
     */
    public static RequestManager getInstance() {
        if (requestManager == null && requestManagerInitialized) {
            requestManager = new RequestManager();
        }

        return requestManager;
    }

    /**
     * A null context leaves every setting unchanged; the size limit only affects an instance built
     * afterwards.
     */
    public static void initializeRequestManager(Context contextParam, boolean stubScenarioEnabled, int maxStubSizeInBytesParam) {
        if (contextParam != null) {
            context = contextParam;
            requestManagerInitialized = true;
            STUB_ENABLED = stubScenarioEnabled;
            MAX_STUB_SIZE_IN_BYTES = maxStubSizeInBytesParam;
        }
    }

    /**
     * Stops the queue's dispatchers and resets all settings, so initializeRequestManager must be
     * called again before getInstance returns an instance; cached stub bodies on disk are not
     * removed here.
     */
    public static void clearInstance() {
        if (requestManager != null) {
            requestManager.requestQueue.stop();
        }
        STUB_ENABLED = false;
        requestManager = null;
        MAX_STUB_SIZE_IN_BYTES = 0;
        requestManagerInitialized = false;
    }

    /**
     * Empties the disk cache, so no stub bodies remain until new responses are cached.
     */
    public void clearStub() {
        if (cache != null) {
            cache.clear();
        }
    }

    public BaseRequest getLatestRequest() {
        return latestRequest;
    }

    /**
     * Returns the live list, so changes made by the caller affect restartAllFailed.
     */
    public ArrayList<BaseRequest> getFailedRequests() {
        return failedRequests;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
