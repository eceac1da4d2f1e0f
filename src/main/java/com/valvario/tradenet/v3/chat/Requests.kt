/*
 * Holds the request table read from a raw JSON resource. It is keyed by integer request ID and
 * gives each ID's encoding type, method type, relative path, description and encryption flag. The
 * table loads when the object initializes, and the get operator reloads it only if it is still
 * empty before looking up the key. ID lists the integer codes used as keys, and methodType turns a
 * Model's numeric method type into its HTTP verb string.
 */
package com.valvario.tradenet.v3.chat

import com.dovecard.app.R
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.valvario.tradenet.v3.App
import com.valvario.tradenet.v3.ext.getGson

object Requests {

  /**
   * 聊天室请求缓存表
   */
  private val requests: MutableMap<Int, Model> = mutableMapOf<Int, Model>().apply {
    // Runs on first access to Requests and opens the resource through App.context, so that context
    // must already be set by then.
    putAll(loadRequestsFromJson())
  }

  @JvmStatic
  operator fun get(key: Int): Model? {
    // Retries the load when the table is empty, e.g. when the resource parsed to nothing; a
    // non-empty table is never reloaded.
    if (requests.isEmpty()) {
      requests.putAll(loadRequestsFromJson())
    }
    // Gives null for any ID that is not in the resource.
    return requests[key]
  }

  private fun loadRequestsFromJson(): Map<Int, Model> {
    // use closes the stream after parsing, even when Gson throws; a null parse result, as from
    // empty input, becomes an empty map.
    return App.context.resources.openRawResource(R.raw.uri).use {
      // The anonymous TypeToken keeps the Map<Int, Model> type arguments that erasure would drop,
      // so Gson builds Model values and converts the JSON keys to Int.
      val type = object : TypeToken<Map<Int, Model>>() {}.type
      getGson().fromJson<Map<Int, Model>>(it.bufferedReader(), type)
    } ?: emptyMap()
  }

  /**
   * Gson creates this through its no-arg constructor, so an entry missing a field keeps these
   * defaults: 0, an empty string, or isEncrypt true.
   */
  class Model {
    @field:SerializedName("encoding_type")
    var encodingType: Int = 0

    @field:SerializedName("method_type")
    var methodType: Int = 0

    @field:SerializedName("relative_path")
    var relativePath: String = ""

    var description: String = ""
    /**
     * Has no SerializedName, so the JSON key must be exactly isEncrypt for this to change from
     * true.
     */
    var isEncrypt: Boolean = true
  }

  /**
   * 请求ID
   */
  object ID {
    /**
     * Codes are not listed in numeric order (0x002f and 0x0030 come before 0x002a), so check the
     * whole list for an existing value before adding one.
     */
    const val kTDMessageLogin = 0x0000
    const val kTDMessageRegVerifyState = 0x0001
    const val kTDMessageRegVerifyEmail = 0x0002
    const val kTDMessageReg = 0x0003
    const val kTDMessageActiveVerify = 0x0004
    const val kTDMessageActive = 0x0005
    const val kTDMessageCountry_tels = 0x0006
    const val kTDMessageCountries = 0x0007
    const val kTDMessagePeopleRecommends = 0x0008
    const val kTDMessageUser = 0x0009
    const val kTDMessageContactsVerify = 0x000a
    const val kTDMessagePeopleInvite = 0x000b
    const val kTDMessagePeopleList = 0x000c
    const val kTDMessagePeopleChangeRelationship = 0x000d
    const val kTDMessageCompanyProfile = 0x000e
    const val kTDMessageContactsInvite = 0x000f
    const val kTDMessageCompanySales = 0x0010
    const val kTDMessageCompanyEmployees = 0x0011
    const val kTDMessageCompanySuggest = 0x0012
    const val kTDMessageCompanyCreate = 0x0013
    const val kTDMessageCompanyJoin = 0x0014
    const val kTDMessageTitles = 0x0015
    const val kTDMessageIndustries = 0x0016
    const val kTDMessageInvitations = 0x0017
    const val kTDMessageConnectionAccept = 0x0018
    const val kTDMessageConnectionDelete = 0x0019
    const val kTDMessageInvitationDelete = 0x001a
    const val kTDMessageResendEmail = 0x001b
    const val kTDMessageUserCheck = 0x001c
    const val kTDMessageCompanyEdit = 0x001d
    const val kTDMessageUploadToken = 0x001e
    const val kTDMessageSumbitRid = 0x001f
    const val kTDMessageChatHistory = 0x0020
    const val kTDMessageInvitationCount = 0x0021
    const val kTDMessageChatLastMessage = 0x0022
    const val kTDMessageRelationshipChoose = 0x0023
    const val kTDMessageGroupChatProfile = 0x0024
    const val kTDMessageGroupChatProfileCreate = 0x0025
    const val kTDMessageGroupChatProfileDelete = 0x0026
    const val kTDMessageGroupChatProfileUpdate = 0x0027
    const val kTDMessageGroupChatMembers = 0x0028
    const val kTDMessageGroupChatMembersAdd = 0x0029
    const val kTDMessageSMSSend = 0x002f
    const val kTDMessageUploadContacts = 0x0030
    const val kTDMessageGroupChatQuit = 0x002a
    const val kTDMessageGroupChatRemove = 0x002b
    const val kTDMessageGroupChatList = 0x002c
    const val kTDMessageGroupChatMembersRemove = 0x002d
    // static
    const val kTDMessageStaticUrl = 0x0065
    const val kTDMessageUserForgot = 0x0066

    // update
    const val kTDMessageUpdateUser = 0x0067
    const val kTDMessageUpdateMobile = 0x0068
    const val kTDMessageMemberTypes = 0x006a
    const val kTDMessageCompanyLeave = 0x0069
    const val kTDMessageChangePass = 0x006c
    const val kTDMessageEditCompany = 0x006d
    // access
    const val kTDMessageUploadImage = 0x006b
    const val kTDMessageVerifyPhone = 0x00cb
    const val kTDMessageSearchUser = 0x00c9
    const val kTDMessageSearchCompany = 0x00ca
    const val kTDMessageSMSUpload = 0x00cc

    // user file api
    const val kTDMessageFeedBack = 0x006e
    const val kTDMessageChangeEmail = 0x0071

    const val kTDMessageChangeSendEmail = 0x0070
    const val kTDMessageUpdatePassword = 0x0072
    const val kTDMessageUploadImageCompany = 0x0073
    const val kTDMessageUpdateUserPhoto = 0x0074
    const val kTDMessageProvinces = 0x0075
    const val kTDMessageCompanyMembers = 0x006f

    //Cloud file api
    const val kTDMessageCloudFolderList = 0x0076
    const val kTDMessageCloudFolderUpload = 0x0077
    const val kTDMessageCloudFolderDownload = 0x0078
    const val kTDMessageCloudFolderSave = 0x0079
    const val kTDMessageCloudVoiceUpload = 0x007A

    const val kTDMessageShortUrl = 0x00cd
    const val kTDMessageShortUrls = 0x00ce
    const val kTDMessageMax = 0xffff
  }

  // method type
  const val GET = "GET"
  const val POST = "POST"
  const val PUT = "PUT"
  const val DELETE = "DELETE"

  /**
   * Maps 0 to GET, 1 to POST, 2 to PUT and 3 to DELETE; any other value, e.g. 4, yields an empty
   * string rather than an error.
   */
  @JvmStatic
  fun methodType(type: Int): String {
    return when (type) {
      0 -> GET
      1 -> POST
      2 -> PUT
      3 -> DELETE
      else -> ""
    }
  }
}
