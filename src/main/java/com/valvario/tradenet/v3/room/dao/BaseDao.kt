/*
 * Generic insert, update and delete operations that the DAOs here inherit for their entity type T.
 */
package com.valvario.tradenet.v3.room.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {

    /**
     * A conflicting row yields -1 rather than an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(element: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(element: List<T>): LongArray

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(element: T): Int

    @Delete
    suspend fun delete(element: T): Int
}
