package handler

import app.response.ResponseHandler

/** The feed list's error handlers of deleting a post and of connecting to its author. */
object ApiResponseHandler {
    @JvmField
    val DELETE_ERROR: ResponseHandler = ResponseHandler.PRINT_ERROR

    @JvmField
    val REPORT_ERROR: ResponseHandler = ResponseHandler.REPORT_ERROR_A
}
