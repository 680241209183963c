/*
 * Completion callback where apiName lets one listener tell several calls' JsonResponses apart.
 */
package com.fendatro.corelib.interfaces;

import com.fendatro.corelib.webservices.JsonResponse;

public interface ServiceCallListener {
	public void onAsyncCompleteResponse(JsonResponse jsonTableListResponse, String apiName);
}
