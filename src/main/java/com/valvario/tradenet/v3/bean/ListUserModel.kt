/*
 * Lets different user types fill one list by exposing id, names, photo and introduction text.
 */
package com.valvario.tradenet.v3.bean

interface ListUserModel {
    fun getIdInList(): String?
    fun getFirstNameInList(): String?
    fun getLastNameInList(): String?
    fun getPhotoInList(): String?
    fun getNameInList(): String?
    fun getIntroduceInList(): String?
}
