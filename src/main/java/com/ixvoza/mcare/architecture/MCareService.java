package com.ixvoza.mcare.architecture;

/**
 * M is the success response, E the error, and R the request, which is passed back along with the
 * error.
 */
public interface MCareService<M, E, R> {
	/**
	 * Call the API provided by the service.
	 * @param request Request data for endpoint.
	 * @param isValidationNeeded Whether validation is needed.
	 */
	void startService(Object request, boolean isValidationNeeded);
	/**
	 * Response from the service provider.
	 * @param response Response from server
	 */
	void onSuccess(M response);
	/**
	 * Error from the service provider.
	 * @param error Error message to be displayed on screen.
	 * @param request Request data for endpoint.
	 */
	void onError(E error, R request);
}
