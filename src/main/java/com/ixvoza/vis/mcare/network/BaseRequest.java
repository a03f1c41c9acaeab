package com.ixvoza.vis.mcare.network;

import com.ixvoza.vis.mcare.network.Error.MCareError;

import java.util.HashMap;
import java.util.Set;

/**
 * Base Request encapsulates all network request information
 * NEVER use final variables to be overrided, use abstract methods only
 *
 */
public abstract class BaseRequest<M, E> {

    /**
     * The constant httpMethod, GET for get methods POST for Post Method, by default GET
     */
    protected HttpMethod httpMethod = HttpMethod.GET;

    /**
     * The constant httpProtocol, HTTP url, HTTPS secured url, by default HTTP
     */
    protected HttpProtocol httpProtocol = HttpProtocol.HTTP;

    /**
     * The Encoding method UTF8, LATIN, by default LATIN
     */
    protected EncodingMethod encodingMethod = EncodingMethod.LATIN;

    /**
     * The constant baseURL, url used for connection
     */

    protected String baseURL;
    /**
     * The Resource.
     */
    protected String resource;
    /**
     * The Url parameters, parameters that will be added after question mark in url
     */
    protected HashMap<String, String> urlParameters = new HashMap<>();


    /**
     * The Body parameters, parameters that will be attached to request body
     */
    protected HashMap<String, String> bodyParameters = new HashMap<>();


    /**
     * The Header parameters, parameters that will added to request header
     */
    protected HashMap<String, String> headerParameters = new HashMap<>();

    /**
     * The Class, represent class cat will be generated from json response
     */
    protected Class<M> modelClass;


    /**
     * The Url, used full url that has been sent to request, concatenated with it's parameters
     */
    protected String url;
    /**
     * The Body, request body in case of post method
     */
    private String body;

    /**
     * Construct squire request.
     */
    public BaseRequest() {

    }

    /**
     * Add url parameter.
     *
     * @param key   the key
     * @param value the value
     */
    public void addUrlParameter(String key, String value) {
        // Null keys or values are dropped silently, and a repeated key replaces the earlier value.
        if (key != null && value != null) {
            urlParameters.put(key, value);
        }
    }

    /**
     * Add body parameter.
     *
     * @param key   the key
     * @param value the value
     */
    public void addBodyParameter(String key, String value) {
        if (key != null && value != null) {
            bodyParameters.put(key, value);
        }
    }

    /**
     * Add header parameter.
     *
     * @param key   the key
     * @param value the value
     */
    public void addHeaderParameter(String key, String value) {
        if (key != null && value != null) {
            headerParameters.put(key, value);
        }
    }

    /**
     * Format resource.
     *
     * @return the string
     */
    protected String formatResource() {
        // Adds a leading slash when missing, e.g. "users" becomes "/users". Null and one-character
        // resources are returned unchanged.
        String resource = getResource();
        if (resource != null && resource.length() > 1 && resource.charAt(0) != '/') {
            resource = "/" + resource;
        }
        return resource;
    }

    /**
     * Format url.
     *
     * @return the string
     */
    protected String formatUrl() {
        if (getHttpProtocol() != null && getBaseURL() != null && getResource() != null) {
            url = getHttpProtocol() + getBaseURL() + formatResource();
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Format url parameters.
     *
     * @return the string
     */
    protected String formatURLParameters() {
        // Builds "?a=1&b=2" from the map, with key order following HashMap iteration, which is
        // unspecified. An empty map gives "".
        String urlParameters = "";
        if (this.urlParameters != null && this.urlParameters.size() > 0) {
            StringBuilder parameters = new StringBuilder();
            parameters.append("?");

            Set entrySet = this.urlParameters.keySet();
            for (Object aEntrySet : entrySet) {
                String key = (String) aEntrySet;
                parameters.append(key);
                parameters.append("=");
                parameters.append(this.urlParameters.get(key));
                parameters.append("&");
            }
            // Removes the trailing "&" added after the last pair.
            parameters.deleteCharAt(parameters.length() - 1);

            urlParameters = parameters.toString();
            // Only spaces are encoded; other characters in keys and values pass through unchanged.
            urlParameters = urlParameters.replace(" ", "%20");
        }
        return urlParameters;
    }

    /**
     * Remove url parameters from passed url.
     *
     * @param url the url
     * @return the url without any parameters after question mark
     */
    protected String removeURLParameters(String url) {
        if (url != null) {
            // Cuts at the first question mark, e.g. "x?a=1" becomes "x". Null and URLs without
            // parameters are returned as they are.
            int firstQuestionMarkPos = url.indexOf("?");
            if (firstQuestionMarkPos != -1) {
                url = url.substring(0, firstQuestionMarkPos);
            }
        }
        return url;
    }

    /**
     * Abstract method used to get base url, that can be overridden in sub classes
     *
     * @return the base url
     */
    public abstract String getBaseURL();

    /**
     * Abstract method used to get Request resource, that can be overridden in sub classes
     *
     * @return the request resource
     */
    public abstract String getResource();

    /**
     * Abstract method used to get Request http method, that can be overridden in sub classes
     *
     * @return the request http method
     */
    public abstract HttpMethod getHttpMethod();

    /**
     * Abstract method used to get Request HttpProtocol, that can be overridden in sub classes
     *
     * @return the HttpProtocol
     */
    public abstract HttpProtocol getHttpProtocol();

    /**
     * Abstract method used to get Request Encoding method, that can be overridden in sub classes
     *
     * @return the Encoding method
     */
    public abstract EncodingMethod getEncodingMethod();

    /**
     * Abstract method used to get Request model class, that can be overridden in sub classes
     *
     * @return the model class
     */
    public abstract Class<M> getModelClass();

    /**
     * Abstract method to be overridden, will be called by manager after success response from api
     *
     * @param response the response, pojo from by parsing secured response string
     */
    public abstract void onSuccess(M response);

    /**
     * Abstract method to be overridden, will be called by manager after failure response from api, for success
     * response with error message tag
     *
     * @param error the error
     */
    protected abstract void onBusinessError(E error);

    /**
     * on error, called only in network layer failure, internet failure, socket time out exception
     *
     * @param error McareError class with failed request
     */
    protected abstract void onError(MCareError error);

    /**
     * The url field is also overwritten every time formatUrl runs.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    /**
     * Method used to get the url used to connect api
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Gets the body string for post request, null unless set
     *
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * Parse response pojo.
     *
     * @param response the response
     * @return the pojo
     */
    public abstract M parseResponse(String response);

    /**
     * Abstract method to be implemented, used to handle secure connection
     */
    public abstract void handleSecureConnection();

    /**
     * Is stub enabled boolean.
     *
     * @return the boolean
     */
    public boolean isStubEnabled() {
        // Reads a static flag, so it applies to every request at once.
        return BaseRequestManager.STUB_ENABLED;
    }

    /**
     * Sets httpProtocol.
     *
     * @param httpProtocol the httpProtocol
     */
    public void setHttpProtocol(HttpProtocol httpProtocol) {
        this.httpProtocol = httpProtocol;
    }

    /**
     * Sets httpMethod.
     *
     * @param httpMethod the httpMethod
     */
    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Sets encodingMethod.
     *
     * @param encodingMethod the encodingMethod
     */
    public void setEncodingMethod(EncodingMethod encodingMethod) {
        this.encodingMethod = encodingMethod;
    }

    /**
     * Sets resource.
     *
     * @param resource the resource
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Gets urlParameters.
     *
     * @return the urlParameters
     */
    public HashMap<String, String> getUrlParameters() {
        // Returns the live map, so callers can change the parameters directly.
        return urlParameters;
    }

    /**
     * Gets bodyParameters.
     *
     * @return the bodyParameters
     */
    public HashMap<String, String> getBodyParameters() {
        return bodyParameters;
    }

    /**
     * Gets headerParameters.
     *
     * @return the headerParameters
     */
    public HashMap<String, String> getHeaderParameters() {
        return headerParameters;
    }

    /**
     * Sets modelClass.
     *
     * @param modelClass the modelClass
     */
    public void setModelClass(Class<M> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * Abstract method to be overridden, used to detect customized error from response
     *
     * @param response the response
     * @return the e
     */
    public abstract E detectError(String response);

    /**
     * Abstract method to be implemented, will be called by api manager, to be used to handle
     * connection request cookies if needed for authentication.
     */
    public abstract void handleRequestCookies();

    /**
     * Abstract method to be implemented, will be called by api manager, to be used to handle
     * connection response cookies if needed for authentication.
     */
    public abstract void handleResponseCookies();

}
