/*
 * Models a response envelope with a code, a message and a DataBean whose optional strings belong
 * to settings and login pages.
 */
package com.valvario.tradenet.v3.bean

class HtmlBean {

    var code: Int = 0
    var data: DataBean? = null
    var msg: String? = null

    class DataBean {

        var settingsUserAgreement: String? = null
        var settingsPrivacyPolicy: String? = null
        var settingsAntiSpamPolicy: String? = null
        var webLoginIn: String? = null
        var settingsUserGuide: String? = null
    }
}
