/*
 * Envelope whose data field carries the per-activity sample streams.
 */
package com.quarelor.data.response

class StreamResponse : BaseResponse<StreamResponseData>()
