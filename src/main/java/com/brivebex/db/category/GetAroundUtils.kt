/*
 * Stores UserGround items in Realm as GetAroundRealm rows and reads them back. The write functions
 * copy each UserGround field into a new GetAroundRealm and run in an asynchronous Realm
 * transaction, so they return before the data is stored. The read function runs on the calling
 * thread. Each function catches any exception and logs it through Timber.
 */
package com.brivebex.db.category

import com.brivebex.pojo.user.UserGround
import com.brivebex.utils.logD
import io.realm.Realm
import timber.log.Timber

/**
 * block runs as soon as the transaction is queued, because executeTransactionAsync does not wait
 * for the write to finish.
 */
internal fun insertIntoDb(list: List<UserGround>, block: (() -> Unit)? = null) {
    try {
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync { bgRealm ->
                bgRealm.insertOrUpdate(list.map { singleGround ->
                    GetAroundRealm().apply {
                        this.id = singleGround.id.toString()
                        this.name = singleGround.name
                        this.slug = singleGround.slug
                        this.image = singleGround.image
                        this.isSelected = singleGround.isSelected
                        this.isPrimary = singleGround.isPrimary
                    }
                }).also { result ->
                    "Get Around Identities update in database ... ".logD()
                    result.logD()
                }
            }
            block?.invoke()
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
}

/**
 * Copies every stored row with isSelected and isPrimary set to 0, then writes the copies back with
 * insertOrUpdate; id, name, slug and image are kept unchanged.
 */
internal fun resetSelectionAndPrimaryStatus() {
    try {
        Realm.getDefaultInstance().use {
            it.executeTransactionAsync { bgRealm ->
                bgRealm.where(GetAroundRealm::class.java).findAll().map { currentIdentity ->
                    return@map GetAroundRealm().apply {
                        this.id = currentIdentity.id.toString()
                        this.name = currentIdentity.name
                        this.slug = currentIdentity.slug
                        this.image = currentIdentity.image
                        this.isSelected = 0
                        this.isPrimary = 0
                    }
                }.also { listOfNewIdentity ->
                    "Reset Done !".logD()
                    bgRealm.insertOrUpdate(listOfNewIdentity)
                }
            }
        }

    } catch (e: Exception) {
        Timber.e(e)
    }
}


/**
 * Returns only rows whose isSelected is 1. An id that is not numeric makes toInt throw, and the
 * catch then returns an empty list.
 */
fun getSelectedGetAround(): List<UserGround> {
    try {
        lateinit var mGetAroundList: ArrayList<UserGround>
        Realm.getDefaultInstance().use {
            it.where(GetAroundRealm::class.java).findAll().map { getAround ->
                UserGround(getAround.id.toInt(), getAround.image, getAround.isPrimary, getAround.isSelected, getAround.name, getAround.slug)
            }.also {
                mGetAroundList = ArrayList()
                mGetAroundList.addAll(it.filterSelectedGetAround())
            }
        }
        mGetAroundList.logD()
        return mGetAroundList
    } catch (e: Exception) {
        Timber.e(e)
        return listOf()
    }
}


fun List<UserGround>.filterSelectedGetAround() = this.filter {
    it.isSelected == 1
}


/**
 * Builds one request map per item. For example, id 7 with isPrimary 1 gives id "7" and is_primary
 * "1"; any isPrimary other than 1 gives "0".
 */
fun getAroundListFromSelectedItem(mGetAroundList: List<UserGround>) = mGetAroundList.map {
    return@map hashMapOf(Pair<String, String>("id", it.id.toString()), Pair(
        "is_primary",
        if (it.isPrimary == 1) "1" else "0"
    ))
}
