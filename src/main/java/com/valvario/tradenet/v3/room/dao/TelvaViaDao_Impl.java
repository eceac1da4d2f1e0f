/*
 * Stores and reads TelvaViaTable rows in a SQLite table through Room, behind Kotlin suspend entry
 * points that each hand a Callable or block to CoroutinesRoom.execute or
 * RoomDatabase.withTransaction and then return either the result or a suspension marker. Writes go
 * through three entity adapters built once in the constructor: an insert that skips conflicting
 * rows, an update matched on id that replaces on conflict, and a delete matched on id. Two cached
 * delete statements and per-call IN-list statements cover the rest. Each write opens, marks and
 * ends its own transaction, so a failure part-way rolls the change back. Reads map each cursor row
 * onto a new TelvaViaTable field by field. The 42 columns must keep one order across the insert
 * SQL, both bind methods and all four cursor readers.
 */
package com.valvario.tradenet.v3.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvario.tradenet.v3.db.TelvaViaTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Implements TelvaViaDao on top of one RoomDatabase. The adapters and shared statements are
 * created once per instance and reused by every later call, so each instance is tied to the
 * database passed to its constructor and cannot be pointed at another one.
 */
public final class TelvaViaDao_Impl implements TelvaViaDao {
    /**
     * The database that every adapter, shared statement and query in this class runs against. It
     * also supplies the beginTransaction, setTransactionSuccessful and endTransaction calls that
     * bracket each write.
     */
    private final RoomDatabase database;
    /**
     * Insert adapter behind both insert methods. Because EntityInsertionAdapter is a
     * SharedSQLiteStatement, its compiled INSERT is kept and reused across calls instead of being
     * compiled again on every insert.
     */
    private final EntityInsertionAdapter<TelvaViaTable> insertionAdapterOfTelvaViaTable;
    /**
     * Delete adapter whose statement picks the row by id alone. The other 41 values on the entity
     * passed to delete play no part in which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<TelvaViaTable> deletionAdapterOfTelvaViaTable;
    /**
     * Update adapter that rewrites all 42 columns of the row whose id equals the entity's id. Only
     * the update method uses it.
     */
    private final EntityDeletionOrUpdateAdapter<TelvaViaTable> updateAdapterOfTelvaViaTable;
    /**
     * Cached single-row delete by a bare id string. deleteCard acquires it, binds the id and
     * releases it again on every path.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteCard;
    /**
     * Cached statement with no WHERE clause that empties the table. clear acquires and releases it
     * around each call.
     */
    private final SharedSQLiteStatement preparedStmtOfClear;

    /**
     * Only builds the adapters and statements. No SQL is compiled here, because each
     * SharedSQLiteStatement compiles its query the first time it is acquired, so constructing the
     * DAO stays cheap even before the database is opened.
     */
    public TelvaViaDao_Impl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfTelvaViaTable = new EntityInsertionAdapter<TelvaViaTable>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that breaks a uniqueness constraint, such as one whose id
                // is already in the table, is skipped without raising an error, so insert never
                // overwrites a stored row. The position of a column in this list fixes its
                // placeholder number in bind below: the k-th column takes index k, id takes 1 and
                // phone_num takes 42.
                return "INSERT OR IGNORE INTO `TelvaViaTable` (`id`,`first_name`,`last_name`,`email`,`authorization`,`logo`,`tel_country_code`,`mobile`,`phone_country_code`,`phone`,`fax`,`job_title`,`company_name`,`address`,`city`,`province`,`country`,`country_name`,`industry`,`industry_name`,`is_unfollow`,`description`,`location`,`updated_at`,`created_at`,`invitation_code`,`is_web_user`,`company_address`,`website`,`company_logo`,`business_card_picture`,`business_card_picture_back`,`isCollectedByTarget`,`time`,`grade`,`note`,`qr_code`,`trash_id`,`zip`,`original_group_id`,`original_group_name`,`phone_num`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TelvaViaTable value) {
                // id goes to placeholder 1. A null id is bound as NULL rather than rejected here,
                // so whether such a row is stored depends on the table's own constraints.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getFirst_name() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFirst_name());
                }
                if (value.getLast_name() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLast_name());
                }
                if (value.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getEmail());
                }
                if (value.getAuthorization() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAuthorization());
                }
                if (value.getLogo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getLogo());
                }
                if (value.getTel_country_code() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getTel_country_code());
                }
                if (value.getMobile() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getMobile());
                }
                if (value.getPhone_country_code() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPhone_country_code());
                }
                if (value.getPhone() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getPhone());
                }
                if (value.getFax() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getFax());
                }
                if (value.getJob_title() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getJob_title());
                }
                if (value.getCompany_name() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getCompany_name());
                }
                if (value.getAddress() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getAddress());
                }
                if (value.getCity() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getCity());
                }
                if (value.getProvince() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getProvince());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getCountry());
                }
                if (value.getCountry_name() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getCountry_name());
                }
                // industry is a primitive number, so it is bound directly with no null branch. The
                // readers likewise read it with getInt and no isNull check, so both sides treat
                // this column as always holding a number.
                statement.bindLong(19, (long) value.getIndustry());
                if (value.getIndustry_name() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getIndustry_name());
                }
                // The boolean is stored as 1 or 0. The readers turn it back with != 0, so any
                // nonzero stored value, not only 1, reads as true.
                statement.bindLong(21, value.is_unfollow() ? 1 : 0);
                if (value.getDescription() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getDescription());
                }
                if (value.getLocation() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getLocation());
                }
                if (value.getUpdated_at() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getUpdated_at());
                }
                if (value.getCreated_at() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getCreated_at());
                }
                if (value.getInvitation_code() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getInvitation_code());
                }
                // is_web_user is an int widened to long, not a boolean, so no 1/0 mapping is
                // applied. The readers hand back exactly the stored number through getInt, so
                // values other than 0 and 1 pass through unchanged.
                statement.bindLong(27, (long) value.is_web_user());
                if (value.getCompany_address() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getCompany_address());
                }
                if (value.getWebsite() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getWebsite());
                }
                if (value.getCompany_logo() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getCompany_logo());
                }
                if (value.getBusiness_card_picture() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getBusiness_card_picture());
                }
                if (value.getBusiness_card_picture_back() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.getBusiness_card_picture_back());
                }
                // isCollectedByTarget is also an int widened to long with no boolean mapping,
                // unlike is_unfollow at index 21, which is converted to 1 or 0.
                statement.bindLong(33, (long) value.isCollectedByTarget());
                if (value.getTime() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.getTime());
                }
                // grade is bound as a plain number at index 35. Its slot between time at 34 and
                // note at 36 must match the column list in createQuery above, or the values land
                // in the wrong columns.
                statement.bindLong(35, (long) value.getGrade());
                if (value.getNote() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, value.getNote());
                }
                if (value.getQr_code() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, value.getQr_code());
                }
                if (value.getTrash_id() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.getTrash_id());
                }
                if (value.getZip() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, value.getZip());
                }
                if (value.getOriginal_group_id() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getOriginal_group_id());
                }
                if (value.getOriginal_group_name() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.getOriginal_group_name());
                }
                // phone_num is the last column, so the insert ends at placeholder 42. A new column
                // would need index 43 here, an entry in the SQL string, the same change in the
                // update adapter, where the WHERE id would then move to 44, and a read in every
                // cursor mapping.
                if (value.getPhone_num() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getPhone_num());
                }
            }
        };
        // Calling handle on this adapter deletes the row whose id matches the entity's id and
        // reports how many rows went. The other fields of the passed entity are never read.
        this.deletionAdapterOfTelvaViaTable = new EntityDeletionOrUpdateAdapter<TelvaViaTable>(__db) {
            @Override
            public String createQuery() {
                // With a null id the bound NULL never equals anything under SQL comparison rules,
                // so no row is deleted and handle returns 0.
                return "DELETE FROM `TelvaViaTable` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TelvaViaTable value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
            }
        };
        // Backs update: sets every column of the stored row from the entity, matched by the
        // entity's id.
        this.updateAdapterOfTelvaViaTable = new EntityDeletionOrUpdateAdapter<TelvaViaTable>(__db) {
            @Override
            public String createQuery() {
                // Sets every column, including id to its own value, and matches the row by the
                // entity's id, so an entity with only some fields filled overwrites the stored
                // values with its nulls and zeros. OR REPLACE means that if the new values break a
                // uniqueness constraint, the conflicting row is removed instead of the update
                // failing.
                return "UPDATE OR REPLACE `TelvaViaTable` SET `id` = ?,`first_name` = ?,`last_name` = ?,`email` = ?,`authorization` = ?,`logo` = ?,`tel_country_code` = ?,`mobile` = ?,`phone_country_code` = ?,`phone` = ?,`fax` = ?,`job_title` = ?,`company_name` = ?,`address` = ?,`city` = ?,`province` = ?,`country` = ?,`country_name` = ?,`industry` = ?,`industry_name` = ?,`is_unfollow` = ?,`description` = ?,`location` = ?,`updated_at` = ?,`created_at` = ?,`invitation_code` = ?,`is_web_user` = ?,`company_address` = ?,`website` = ?,`company_logo` = ?,`business_card_picture` = ?,`business_card_picture_back` = ?,`isCollectedByTarget` = ?,`time` = ?,`grade` = ?,`note` = ?,`qr_code` = ?,`trash_id` = ?,`zip` = ?,`original_group_id` = ?,`original_group_name` = ?,`phone_num` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TelvaViaTable value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }
                if (value.getFirst_name() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFirst_name());
                }
                if (value.getLast_name() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getLast_name());
                }
                if (value.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getEmail());
                }
                if (value.getAuthorization() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getAuthorization());
                }
                if (value.getLogo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getLogo());
                }
                if (value.getTel_country_code() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getTel_country_code());
                }
                if (value.getMobile() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getMobile());
                }
                if (value.getPhone_country_code() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPhone_country_code());
                }
                if (value.getPhone() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getPhone());
                }
                if (value.getFax() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getFax());
                }
                if (value.getJob_title() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getJob_title());
                }
                if (value.getCompany_name() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getCompany_name());
                }
                if (value.getAddress() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getAddress());
                }
                if (value.getCity() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getCity());
                }
                if (value.getProvince() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getProvince());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getCountry());
                }
                if (value.getCountry_name() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getCountry_name());
                }
                // industry at 19 is bound without a null check, the same as in the insert adapter,
                // so both adapters write this column identically.
                statement.bindLong(19, (long) value.getIndustry());
                if (value.getIndustry_name() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getIndustry_name());
                }
                // Same 1/0 encoding for is_unfollow as the insert adapter, so an updated row reads
                // back exactly like an inserted one.
                statement.bindLong(21, value.is_unfollow() ? 1 : 0);
                if (value.getDescription() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.getDescription());
                }
                if (value.getLocation() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.getLocation());
                }
                if (value.getUpdated_at() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.getUpdated_at());
                }
                if (value.getCreated_at() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.getCreated_at());
                }
                if (value.getInvitation_code() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.getInvitation_code());
                }
                // is_web_user, isCollectedByTarget at 33 and grade at 35 are written as plain
                // numbers, as in the insert adapter.
                statement.bindLong(27, (long) value.is_web_user());
                if (value.getCompany_address() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.getCompany_address());
                }
                if (value.getWebsite() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, value.getWebsite());
                }
                if (value.getCompany_logo() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, value.getCompany_logo());
                }
                if (value.getBusiness_card_picture() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, value.getBusiness_card_picture());
                }
                if (value.getBusiness_card_picture_back() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, value.getBusiness_card_picture_back());
                }
                statement.bindLong(33, (long) value.isCollectedByTarget());
                if (value.getTime() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, value.getTime());
                }
                statement.bindLong(35, (long) value.getGrade());
                if (value.getNote() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, value.getNote());
                }
                if (value.getQr_code() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, value.getQr_code());
                }
                if (value.getTrash_id() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, value.getTrash_id());
                }
                if (value.getZip() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, value.getZip());
                }
                if (value.getOriginal_group_id() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, value.getOriginal_group_id());
                }
                if (value.getOriginal_group_name() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, value.getOriginal_group_name());
                }
                if (value.getPhone_num() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, value.getPhone_num());
                }
                // Placeholder 43 fills WHERE id = ?. It comes from the same getId as placeholder
                // 1, so the update rewrites a row's other columns but leaves its id as it was.
                if (value.getId() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, value.getId());
                }
            }
        };
        // Deletes one row by a bare id string, so callers need no entity to remove a row. The SQL
        // matches the delete adapter, but deleteCard binds and runs it directly.
        this.preparedStmtOfDeleteCard = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TelvaViaTable WHERE id = ?";
            }
        };
        // With no WHERE clause, executing this removes every row in the table.
        this.preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM TelvaViaTable";
            }
        };
    }

    /**
     * Room asks for this list to learn which type converters the DAO needs. It is empty because
     * every column maps straight to a String or a number.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final List<? extends TelvaViaTable> t, Continuation<? super long[]> p) {
        // The true argument tells Room this callable writes inside a transaction, so it runs on
        // the database's transaction executor instead of the caller's thread and does not
        // interleave with other writes.
        return CoroutinesRoom.execute(this.database, true, new Callable<long[]>() {
            @Override
            public long[] call() throws Exception {
                // The transaction spans the whole list. If any element throws, endTransaction runs
                // without the success mark and none of the earlier inserts from this call are
                // kept.
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    long[] _result = TelvaViaDao_Impl.this.insertionAdapterOfTelvaViaTable.insertAndReturnIdsArray(t);
                    // Marking success before returning is what makes endTransaction commit. An
                    // exception before this line leaves the mark unset, so the finally block rolls
                    // the batch back.
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    TelvaViaDao_Impl.this.database.endTransaction();
                }
            }
        }, p);
    }

    @Override
    public Object insert(final TelvaViaTable telvaViaTable, Continuation<? super Long> p) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    // insertAndReturnId binds the entity through the insert adapter's bind,
                    // executes the cached statement and yields the inserted row id, boxed here for
                    // the Continuation.
                    Long _result = Long.valueOf(TelvaViaDao_Impl.this.insertionAdapterOfTelvaViaTable.insertAndReturnId(telvaViaTable));
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    return _result;
                } finally {
                    TelvaViaDao_Impl.this.database.endTransaction();
                }
            }
        }, p);
    }

    @Override
    public Object update(final TelvaViaTable t, Continuation<? super Integer> p) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    // handle binds the entity through the update adapter, runs the UPDATE and
                    // yields its changed-row count. Adding 0 leaves that count unchanged, so
                    // _total is exactly the count.
                    int _total = TelvaViaDao_Impl.this.updateAdapterOfTelvaViaTable.handle(t) + 0;
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    return Integer.valueOf(_total);
                } finally {
                    TelvaViaDao_Impl.this.database.endTransaction();
                }
            }
        }, p);
    }

    @Override
    public Object delete(final TelvaViaTable t, Continuation<? super Integer> p) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    // The count comes from handle on the delete adapter, which binds only the
                    // entity's id.
                    int _total = TelvaViaDao_Impl.this.deletionAdapterOfTelvaViaTable.handle(t) + 0;
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    return Integer.valueOf(_total);
                } finally {
                    TelvaViaDao_Impl.this.database.endTransaction();
                }
            }
        }, p);
    }

    @Override
    public Object deleteCard(final String id, Continuation<? super Unit> p) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the cached compiled statement when it is free, or a new one
                // when another call is still holding it, so concurrent callers never overwrite
                // each other's bound id.
                SupportSQLiteStatement _stmt = TelvaViaDao_Impl.this.preparedStmtOfDeleteCard.acquire();
                String str = id;
                // A null id binds SQL NULL, and id = NULL is never true, so in that case nothing
                // is deleted and no error is raised.
                if (str == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, str);
                }
                // The id is bound before the transaction opens; only the execute runs inside it.
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    Unit kotlinUnit = Unit.INSTANCE;
                    // On the success path endTransaction commits first, then release returns the
                    // statement for reuse. Every acquire needs a release; without it the cached
                    // statement stays marked as in use and each later call compiles a new one.
                    TelvaViaDao_Impl.this.database.endTransaction();
                    TelvaViaDao_Impl.this.preparedStmtOfDeleteCard.release(_stmt);
                    return kotlinUnit;
                } catch (Throwable th) {
                    TelvaViaDao_Impl.this.database.endTransaction();
                    TelvaViaDao_Impl.this.preparedStmtOfDeleteCard.release(_stmt);
                    throw th;
                }
            }
        }, p);
    }

    @Override
    public Object deleteByIds(final List<String> ids, Continuation<? super Unit> p) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StringBuilder _stringBuilder = new StringBuilder();
                _stringBuilder.append("DELETE FROM TelvaViaTable WHERE id IN (");
                // appendPlaceholders writes one ? per id, separated by commas. Example: three ids
                // give DELETE FROM TelvaViaTable WHERE id IN (?,?,?), and the loop below binds
                // them at positions 1, 2 and 3.
                StringUtil.appendPlaceholders(_stringBuilder, ids.size());
                _stringBuilder.append(")");
                SupportSQLiteStatement _stmt = TelvaViaDao_Impl.this.database.compileStatement(_stringBuilder.toString());
                // SQLite parameters are numbered from 1, so binding starts at 1.
                int _argIndex = 1;
                // The index advances once per element, null ones included, so positions stay
                // aligned with the placeholders. A null entry binds NULL and matches no row. An id
                // listed twice still removes its row once.
                for (String _item : ids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The transaction opens only after the statement is fully bound. The deleted-row
                // count is dropped, so the caller gets Unit whether none or all of the listed ids
                // were present.
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    TelvaViaDao_Impl.this.database.endTransaction();
                }
            }
        }, p);
    }

    @Override
    public Object clear(Continuation<? super Unit> p) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Follows the same acquire, execute, end and release order as deleteCard, with no
                // argument to bind.
                SupportSQLiteStatement _stmt = TelvaViaDao_Impl.this.preparedStmtOfClear.acquire();
                TelvaViaDao_Impl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    TelvaViaDao_Impl.this.database.setTransactionSuccessful();
                    Unit kotlinUnit = Unit.INSTANCE;
                    TelvaViaDao_Impl.this.database.endTransaction();
                    TelvaViaDao_Impl.this.preparedStmtOfClear.release(_stmt);
                    return kotlinUnit;
                } catch (Throwable th) {
                    // On failure the delete rolls back, so either every row goes or none does, and
                    // the statement is released before the error propagates.
                    TelvaViaDao_Impl.this.database.endTransaction();
                    TelvaViaDao_Impl.this.preparedStmtOfClear.release(_stmt);
                    throw th;
                }
            }
        }, p);
    }

    @Override
    public Object queryAll(Continuation<? super List<TelvaViaTable>> p) {
        // The pooled query is acquired here, outside the callable, with zero arguments. It goes
        // back to RoomSQLiteQuery's pool only in the finally block below, and must not be used
        // after that because the pool may hand it to another query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TelvaViaTable", 0);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        // false means no transaction. The CancellationSignal is handed to Room, which cancels it
        // if the caller's coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<TelvaViaTable>>() {
            @Override
            public List<TelvaViaTable> call() throws Exception {
                // Runs the SELECT and returns a cursor. The false argument skips Room's optional
                // in-memory copy of the cursor, so rows are read straight from what SQLite
                // returns.
                Cursor _cursor = DBUtil.query(TelvaViaDao_Impl.this.database, _statement, false, (CancellationSignal) null);
                try {
                    // Each column index is looked up by name once, before the loop, so the per-row
                    // reads below are positional. getColumnIndexOrThrow fails the whole query if
                    // any of the 42 columns is missing from the result.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfAuthorization = CursorUtil.getColumnIndexOrThrow(_cursor, "authorization");
                    int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
                    int _cursorIndexOfTelCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_country_code");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfPhoneCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_country_code");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
                    int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
                    int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
                    int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
                    int _cursorIndexOfIndustryName = CursorUtil.getColumnIndexOrThrow(_cursor, "industry_name");
                    int _cursorIndexOfIsUnfollow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unfollow");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfInvitationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "invitation_code");
                    int _cursorIndexOfIsWebUser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_user");
                    int _cursorIndexOfCompanyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "company_address");
                    int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
                    int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "company_logo");
                    int _cursorIndexOfBusinessCardPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture");
                    int _cursorIndexOfBusinessCardPictureBack = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture_back");
                    int _cursorIndexOfIsCollectedByTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollectedByTarget");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
                    int _cursorIndexOfTrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "trash_id");
                    int _cursorIndexOfzip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
                    int _cursorIndexOforiginal_group_id = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_id");
                    int _cursorIndexOforiginal_group_name = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_name");
                    int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_num");
                    // The list is sized from the cursor's row count up front, so it does not
                    // resize while rows are added.
                    ArrayList<TelvaViaTable> _result = new ArrayList<>(_cursor.getCount());
                    // The cursor starts before the first row, so each moveToNext call handles
                    // exactly one row, and the loop ends after the last row. Each row becomes its
                    // own new TelvaViaTable.
                    while (_cursor.moveToNext()) {
                        TelvaViaTable _item = new TelvaViaTable();
                        // Each String column checks isNull first, so a stored NULL is set as an
                        // explicit null on the entity. This is the reverse of the bindNull
                        // branches in the adapters.
                        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _item.setFirst_name(_cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName));
                        _item.setLast_name(_cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName));
                        _item.setEmail(_cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail));
                        _item.setAuthorization(_cursor.isNull(_cursorIndexOfAuthorization) ? null : _cursor.getString(_cursorIndexOfAuthorization));
                        _item.setLogo(_cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo));
                        _item.setTel_country_code(_cursor.isNull(_cursorIndexOfTelCountryCode) ? null : _cursor.getString(_cursorIndexOfTelCountryCode));
                        _item.setMobile(_cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile));
                        _item.setPhone_country_code(_cursor.isNull(_cursorIndexOfPhoneCountryCode) ? null : _cursor.getString(_cursorIndexOfPhoneCountryCode));
                        _item.setPhone(_cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone));
                        _item.setFax(_cursor.isNull(_cursorIndexOfFax) ? null : _cursor.getString(_cursorIndexOfFax));
                        _item.setJob_title(_cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle));
                        _item.setCompany_name(_cursor.isNull(_cursorIndexOfCompanyName) ? null : _cursor.getString(_cursorIndexOfCompanyName));
                        _item.setAddress(_cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress));
                        _item.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                        _item.setProvince(_cursor.isNull(_cursorIndexOfProvince) ? null : _cursor.getString(_cursorIndexOfProvince));
                        _item.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                        _item.setCountry_name(_cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName));
                        // industry, is_web_user, isCollectedByTarget and grade are read with
                        // getInt and no null check, matching how the adapters write them as plain
                        // numbers.
                        _item.setIndustry(_cursor.getInt(_cursorIndexOfIndustry));
                        _item.setIndustry_name(_cursor.isNull(_cursorIndexOfIndustryName) ? null : _cursor.getString(_cursorIndexOfIndustryName));
                        // Reverses the 1/0 encoding from bind: 0 reads as false and any other
                        // value reads as true.
                        _item.setIs_unfollow(_cursor.getInt(_cursorIndexOfIsUnfollow) != 0);
                        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        _item.setLocation(_cursor.isNull(_cursorIndexOfLocation) ? null : _cursor.getString(_cursorIndexOfLocation));
                        _item.setUpdated_at(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
                        _item.setCreated_at(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
                        _item.setInvitation_code(_cursor.isNull(_cursorIndexOfInvitationCode) ? null : _cursor.getString(_cursorIndexOfInvitationCode));
                        _item.setIs_web_user(_cursor.getInt(_cursorIndexOfIsWebUser));
                        _item.setCompany_address(_cursor.isNull(_cursorIndexOfCompanyAddress) ? null : _cursor.getString(_cursorIndexOfCompanyAddress));
                        _item.setWebsite(_cursor.isNull(_cursorIndexOfWebsite) ? null : _cursor.getString(_cursorIndexOfWebsite));
                        _item.setCompany_logo(_cursor.isNull(_cursorIndexOfCompanyLogo) ? null : _cursor.getString(_cursorIndexOfCompanyLogo));
                        _item.setBusiness_card_picture(_cursor.isNull(_cursorIndexOfBusinessCardPicture) ? null : _cursor.getString(_cursorIndexOfBusinessCardPicture));
                        _item.setBusiness_card_picture_back(_cursor.isNull(_cursorIndexOfBusinessCardPictureBack) ? null : _cursor.getString(_cursorIndexOfBusinessCardPictureBack));
                        _item.setIsCollectedByTarget(_cursor.getInt(_cursorIndexOfIsCollectedByTarget));
                        _item.setTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime));
                        _item.setGrade(_cursor.getInt(_cursorIndexOfGrade));
                        _item.setNote(_cursor.isNull(_cursorIndexOfNote) ? null : _cursor.getString(_cursorIndexOfNote));
                        _item.setQr_code(_cursor.isNull(_cursorIndexOfQrcode) ? null : _cursor.getString(_cursorIndexOfQrcode));
                        _item.setTrash_id(_cursor.isNull(_cursorIndexOfTrashID) ? null : _cursor.getString(_cursorIndexOfTrashID));
                        _item.setZip(_cursor.isNull(_cursorIndexOfzip) ? null : _cursor.getString(_cursorIndexOfzip));
                        _item.setOriginal_group_id(_cursor.isNull(_cursorIndexOforiginal_group_id) ? null : _cursor.getString(_cursorIndexOforiginal_group_id));
                        _item.setOriginal_group_name(_cursor.isNull(_cursorIndexOforiginal_group_name) ? null : _cursor.getString(_cursorIndexOforiginal_group_name));
                        _item.setPhone_num(_cursor.isNull(_cursorIndexOfPhoneNum) ? null : _cursor.getString(_cursorIndexOfPhoneNum));
                        // Rows are appended in cursor order, so the list keeps whatever order the
                        // SELECT produced.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query goes back to the pool. Both happen
                    // even if a column lookup or a setter throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, p);
    }

    @Override
    public Object queryAllByName(Continuation<? super List<TelvaViaTable>> p) {
        // One row per card, as TelvaViaDao declares it: by first name, then last name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TelvaViaTable ORDER BY first_name, last_name", 0);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<TelvaViaTable>>() {
            @Override
            public List<TelvaViaTable> call() throws Exception {
                // Rows arrive from the cursor already in name order, and the loop below keeps that
                // order when it fills the list.
                Cursor _cursor = DBUtil.query(TelvaViaDao_Impl.this.database, _statement, false, (CancellationSignal) null);
                try {
                    // Indices are resolved by name, so the mapping does not depend on the position
                    // at which SELECT * places each column.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfAuthorization = CursorUtil.getColumnIndexOrThrow(_cursor, "authorization");
                    int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
                    int _cursorIndexOfTelCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_country_code");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfPhoneCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_country_code");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
                    int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
                    int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
                    int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
                    int _cursorIndexOfIndustryName = CursorUtil.getColumnIndexOrThrow(_cursor, "industry_name");
                    int _cursorIndexOfIsUnfollow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unfollow");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfInvitationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "invitation_code");
                    int _cursorIndexOfIsWebUser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_user");
                    int _cursorIndexOfCompanyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "company_address");
                    int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
                    int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "company_logo");
                    int _cursorIndexOfBusinessCardPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture");
                    int _cursorIndexOfBusinessCardPictureBack = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture_back");
                    int _cursorIndexOfIsCollectedByTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollectedByTarget");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
                    int _cursorIndexOfTrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "trash_id");
                    int _cursorIndexOfzip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
                    int _cursorIndexOforiginal_group_id = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_id");
                    int _cursorIndexOforiginal_group_name = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_name");
                    int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_num");
                    // Capacity comes from the row count, so an empty table gives an empty,
                    // non-null list.
                    ArrayList<TelvaViaTable> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        TelvaViaTable _item = new TelvaViaTable();
                        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _item.setFirst_name(_cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName));
                        _item.setLast_name(_cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName));
                        _item.setEmail(_cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail));
                        _item.setAuthorization(_cursor.isNull(_cursorIndexOfAuthorization) ? null : _cursor.getString(_cursorIndexOfAuthorization));
                        _item.setLogo(_cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo));
                        _item.setTel_country_code(_cursor.isNull(_cursorIndexOfTelCountryCode) ? null : _cursor.getString(_cursorIndexOfTelCountryCode));
                        _item.setMobile(_cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile));
                        _item.setPhone_country_code(_cursor.isNull(_cursorIndexOfPhoneCountryCode) ? null : _cursor.getString(_cursorIndexOfPhoneCountryCode));
                        _item.setPhone(_cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone));
                        _item.setFax(_cursor.isNull(_cursorIndexOfFax) ? null : _cursor.getString(_cursorIndexOfFax));
                        _item.setJob_title(_cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle));
                        _item.setCompany_name(_cursor.isNull(_cursorIndexOfCompanyName) ? null : _cursor.getString(_cursorIndexOfCompanyName));
                        _item.setAddress(_cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress));
                        _item.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                        _item.setProvince(_cursor.isNull(_cursorIndexOfProvince) ? null : _cursor.getString(_cursorIndexOfProvince));
                        _item.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                        _item.setCountry_name(_cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName));
                        // Numeric fields are read without isNull checks, as in queryAll. Making
                        // any of them nullable would need an isNull branch here, in the other
                        // three readers, and a null branch in both bind methods.
                        _item.setIndustry(_cursor.getInt(_cursorIndexOfIndustry));
                        _item.setIndustry_name(_cursor.isNull(_cursorIndexOfIndustryName) ? null : _cursor.getString(_cursorIndexOfIndustryName));
                        // Any nonzero stored is_unfollow reads as true.
                        _item.setIs_unfollow(_cursor.getInt(_cursorIndexOfIsUnfollow) != 0);
                        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        _item.setLocation(_cursor.isNull(_cursorIndexOfLocation) ? null : _cursor.getString(_cursorIndexOfLocation));
                        _item.setUpdated_at(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
                        _item.setCreated_at(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
                        _item.setInvitation_code(_cursor.isNull(_cursorIndexOfInvitationCode) ? null : _cursor.getString(_cursorIndexOfInvitationCode));
                        _item.setIs_web_user(_cursor.getInt(_cursorIndexOfIsWebUser));
                        _item.setCompany_address(_cursor.isNull(_cursorIndexOfCompanyAddress) ? null : _cursor.getString(_cursorIndexOfCompanyAddress));
                        _item.setWebsite(_cursor.isNull(_cursorIndexOfWebsite) ? null : _cursor.getString(_cursorIndexOfWebsite));
                        _item.setCompany_logo(_cursor.isNull(_cursorIndexOfCompanyLogo) ? null : _cursor.getString(_cursorIndexOfCompanyLogo));
                        _item.setBusiness_card_picture(_cursor.isNull(_cursorIndexOfBusinessCardPicture) ? null : _cursor.getString(_cursorIndexOfBusinessCardPicture));
                        _item.setBusiness_card_picture_back(_cursor.isNull(_cursorIndexOfBusinessCardPictureBack) ? null : _cursor.getString(_cursorIndexOfBusinessCardPictureBack));
                        _item.setIsCollectedByTarget(_cursor.getInt(_cursorIndexOfIsCollectedByTarget));
                        _item.setTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime));
                        _item.setGrade(_cursor.getInt(_cursorIndexOfGrade));
                        _item.setNote(_cursor.isNull(_cursorIndexOfNote) ? null : _cursor.getString(_cursorIndexOfNote));
                        _item.setQr_code(_cursor.isNull(_cursorIndexOfQrcode) ? null : _cursor.getString(_cursorIndexOfQrcode));
                        _item.setTrash_id(_cursor.isNull(_cursorIndexOfTrashID) ? null : _cursor.getString(_cursorIndexOfTrashID));
                        _item.setZip(_cursor.isNull(_cursorIndexOfzip) ? null : _cursor.getString(_cursorIndexOfzip));
                        _item.setOriginal_group_id(_cursor.isNull(_cursorIndexOforiginal_group_id) ? null : _cursor.getString(_cursorIndexOforiginal_group_id));
                        _item.setOriginal_group_name(_cursor.isNull(_cursorIndexOforiginal_group_name) ? null : _cursor.getString(_cursorIndexOforiginal_group_name));
                        _item.setPhone_num(_cursor.isNull(_cursorIndexOfPhoneNum) ? null : _cursor.getString(_cursorIndexOfPhoneNum));
                        // Adding rows in cursor order is what carries the ORDER BY result into the
                        // returned list.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor, then returns the query to the pool, on every exit path.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, p);
    }

    @Override
    public Object save(TelvaViaTable telvaVia, Continuation<? super Unit> _continuation) {
        // Copied into a final local so the anonymous Function1 below can capture it.
        final TelvaViaTable telvaViaTable = telvaVia;
        // withTransaction suspends until the block finishes. The continuation passed to invoke is
        // the one Room supplies inside the transaction, while the caller's _continuation receives
        // the final result.
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public final Object invoke(Continuation<? super Unit> continuation) {
                // DefaultImpls holds the body that the Kotlin interface declares for save. It
                // receives this DAO as its receiver, so any DAO calls it makes come back to the
                // methods of this class and join the open transaction.
                return TelvaViaDao.DefaultImpls.save(TelvaViaDao_Impl.this, telvaViaTable, continuation);
            }
        }, _continuation);
    }

    @Override
    public Object clearAndSave(List<TelvaViaTable> telvaVia, Continuation<? super Unit> _continuation) {
        // Final local captured by the anonymous block below.
        final List<TelvaViaTable> list = telvaVia;
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public final Object invoke(Continuation<? super Unit> continuation) {
                // Delegates with this DAO as receiver, so the calls the body makes to other
                // methods here run inside the transaction opened by withTransaction.
                return TelvaViaDao.DefaultImpls.clearAndSave(TelvaViaDao_Impl.this, list, continuation);
            }
        }, _continuation);
    }

    @Override
    public Object queryById(String id, Continuation<? super TelvaViaTable> p) {
        final String str = id;
        String _sql = "SELECT * FROM TelvaViaTable WHERE id = ?";
        // The 1 reserves one binding slot in the pooled query. Binding happens right away on the
        // calling thread, before the work is dispatched.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (str == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, str);
        }
        // Final alias so the anonymous Callable can read the bound query and release it
        // afterwards.
        final RoomSQLiteQuery roomSQLiteQuery = _statement;
        CancellationSignal _cancellationSignal = new CancellationSignal();
        Callable<TelvaViaTable> callable = new Callable<TelvaViaTable>() {
            @Override
            public TelvaViaTable call() throws Exception {
                TelvaViaTable _result;
                // The cursor holds every row that matched the id; only its first row is read
                // below.
                Cursor _cursor = DBUtil.query(TelvaViaDao_Impl.this.database, roomSQLiteQuery, false, (CancellationSignal) null);
                try {
                    // Column indices are resolved by name, as in the list readers, and a missing
                    // column fails the lookup before any row is read.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfAuthorization = CursorUtil.getColumnIndexOrThrow(_cursor, "authorization");
                    int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
                    int _cursorIndexOfTelCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_country_code");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfPhoneCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_country_code");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
                    int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
                    int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
                    int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
                    int _cursorIndexOfIndustryName = CursorUtil.getColumnIndexOrThrow(_cursor, "industry_name");
                    int _cursorIndexOfIsUnfollow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unfollow");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfInvitationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "invitation_code");
                    int _cursorIndexOfIsWebUser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_user");
                    int _cursorIndexOfCompanyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "company_address");
                    int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
                    int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "company_logo");
                    int _cursorIndexOfBusinessCardPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture");
                    int _cursorIndexOfBusinessCardPictureBack = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture_back");
                    int _cursorIndexOfIsCollectedByTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollectedByTarget");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
                    int _cursorIndexOfTrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "trash_id");
                    int _cursorIndexOfzip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
                    int _cursorIndexOforiginal_group_id = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_id");
                    int _cursorIndexOforiginal_group_name = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_name");
                    int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_num");
                    // moveToFirst returns false on an empty cursor, which takes the else branch
                    // and yields null instead of throwing. If more than one row matched, only the
                    // first would be mapped.
                    if (_cursor.moveToFirst()) {
                        TelvaViaTable telvaViaTable = new TelvaViaTable();
                        telvaViaTable.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        telvaViaTable.setFirst_name(_cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName));
                        telvaViaTable.setLast_name(_cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName));
                        telvaViaTable.setEmail(_cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail));
                        telvaViaTable.setAuthorization(_cursor.isNull(_cursorIndexOfAuthorization) ? null : _cursor.getString(_cursorIndexOfAuthorization));
                        telvaViaTable.setLogo(_cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo));
                        telvaViaTable.setTel_country_code(_cursor.isNull(_cursorIndexOfTelCountryCode) ? null : _cursor.getString(_cursorIndexOfTelCountryCode));
                        telvaViaTable.setMobile(_cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile));
                        telvaViaTable.setPhone_country_code(_cursor.isNull(_cursorIndexOfPhoneCountryCode) ? null : _cursor.getString(_cursorIndexOfPhoneCountryCode));
                        telvaViaTable.setPhone(_cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone));
                        telvaViaTable.setFax(_cursor.isNull(_cursorIndexOfFax) ? null : _cursor.getString(_cursorIndexOfFax));
                        telvaViaTable.setJob_title(_cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle));
                        telvaViaTable.setCompany_name(_cursor.isNull(_cursorIndexOfCompanyName) ? null : _cursor.getString(_cursorIndexOfCompanyName));
                        telvaViaTable.setAddress(_cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress));
                        telvaViaTable.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                        telvaViaTable.setProvince(_cursor.isNull(_cursorIndexOfProvince) ? null : _cursor.getString(_cursorIndexOfProvince));
                        telvaViaTable.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                        telvaViaTable.setCountry_name(_cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName));
                        // Numeric and boolean columns use the same reads as the list methods:
                        // getInt for the numbers and != 0 for is_unfollow.
                        telvaViaTable.setIndustry(_cursor.getInt(_cursorIndexOfIndustry));
                        telvaViaTable.setIndustry_name(_cursor.isNull(_cursorIndexOfIndustryName) ? null : _cursor.getString(_cursorIndexOfIndustryName));
                        telvaViaTable.setIs_unfollow(_cursor.getInt(_cursorIndexOfIsUnfollow) != 0);
                        telvaViaTable.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        telvaViaTable.setLocation(_cursor.isNull(_cursorIndexOfLocation) ? null : _cursor.getString(_cursorIndexOfLocation));
                        telvaViaTable.setUpdated_at(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
                        telvaViaTable.setCreated_at(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
                        telvaViaTable.setInvitation_code(_cursor.isNull(_cursorIndexOfInvitationCode) ? null : _cursor.getString(_cursorIndexOfInvitationCode));
                        telvaViaTable.setIs_web_user(_cursor.getInt(_cursorIndexOfIsWebUser));
                        telvaViaTable.setCompany_address(_cursor.isNull(_cursorIndexOfCompanyAddress) ? null : _cursor.getString(_cursorIndexOfCompanyAddress));
                        telvaViaTable.setWebsite(_cursor.isNull(_cursorIndexOfWebsite) ? null : _cursor.getString(_cursorIndexOfWebsite));
                        telvaViaTable.setCompany_logo(_cursor.isNull(_cursorIndexOfCompanyLogo) ? null : _cursor.getString(_cursorIndexOfCompanyLogo));
                        telvaViaTable.setBusiness_card_picture(_cursor.isNull(_cursorIndexOfBusinessCardPicture) ? null : _cursor.getString(_cursorIndexOfBusinessCardPicture));
                        telvaViaTable.setBusiness_card_picture_back(_cursor.isNull(_cursorIndexOfBusinessCardPictureBack) ? null : _cursor.getString(_cursorIndexOfBusinessCardPictureBack));
                        telvaViaTable.setIsCollectedByTarget(_cursor.getInt(_cursorIndexOfIsCollectedByTarget));
                        telvaViaTable.setTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime));
                        telvaViaTable.setGrade(_cursor.getInt(_cursorIndexOfGrade));
                        telvaViaTable.setNote(_cursor.isNull(_cursorIndexOfNote) ? null : _cursor.getString(_cursorIndexOfNote));
                        telvaViaTable.setQr_code(_cursor.isNull(_cursorIndexOfQrcode) ? null : _cursor.getString(_cursorIndexOfQrcode));
                        telvaViaTable.setTrash_id(_cursor.isNull(_cursorIndexOfTrashID) ? null : _cursor.getString(_cursorIndexOfTrashID));
                        telvaViaTable.setZip(_cursor.isNull(_cursorIndexOfzip) ? null : _cursor.getString(_cursorIndexOfzip));
                        telvaViaTable.setOriginal_group_id(_cursor.isNull(_cursorIndexOforiginal_group_id) ? null : _cursor.getString(_cursorIndexOforiginal_group_id));
                        telvaViaTable.setOriginal_group_name(_cursor.isNull(_cursorIndexOforiginal_group_name) ? null : _cursor.getString(_cursorIndexOforiginal_group_name));
                        telvaViaTable.setPhone_num(_cursor.isNull(_cursorIndexOfPhoneNum) ? null : _cursor.getString(_cursorIndexOfPhoneNum));
                        _result = telvaViaTable;
                    } else {
                        // No match: callers must be ready for a null TelvaViaTable.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Cleanup runs whether a row was found, none was, or mapping threw.
                    _cursor.close();
                    roomSQLiteQuery.release();
                }
            }
        };
        // The callable is built first and then run outside a transaction. Room cancels the signal
        // if the caller's coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, callable, p);
    }

    @Override
    public Object queryByIds(List<String> ids, Continuation<? super List<TelvaViaTable>> p) {
        final List<String> list = ids;
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM TelvaViaTable WHERE id IN (");
        // The size is computed once and used both for the placeholder text and for the number of
        // argument slots the pooled query reserves, so the two always agree.
        int _inputSize = list.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The second argument is the bind-argument count; adding 0 leaves it equal to _inputSize.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
        int _argIndex = 1;
        // Binds each id at 1-based positions in list order. A null entry binds NULL, which fills
        // its slot but can never match.
        for (String _item : list) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Final alias captured by the callable, which also releases it when it is done.
        final RoomSQLiteQuery roomSQLiteQuery = _statement;
        CancellationSignal _cancellationSignal = new CancellationSignal();
        // Reads run outside a transaction, like the other queries here, and the bound arguments
        // are already in place when Room dispatches the callable.
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<TelvaViaTable>>() {
            @Override
            public List<TelvaViaTable> call() throws Exception {
                // One cursor holds all matched rows; no row appears twice even if its id was
                // listed twice.
                Cursor _cursor = DBUtil.query(TelvaViaDao_Impl.this.database, roomSQLiteQuery, false, (CancellationSignal) null);
                try {
                    // As in the other readers, each of the 42 columns must be present or
                    // getColumnIndexOrThrow fails the call.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
                    int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
                    int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    int _cursorIndexOfAuthorization = CursorUtil.getColumnIndexOrThrow(_cursor, "authorization");
                    int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
                    int _cursorIndexOfTelCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_country_code");
                    int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
                    int _cursorIndexOfPhoneCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_country_code");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfFax = CursorUtil.getColumnIndexOrThrow(_cursor, "fax");
                    int _cursorIndexOfJobTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "job_title");
                    int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
                    int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
                    int _cursorIndexOfIndustryName = CursorUtil.getColumnIndexOrThrow(_cursor, "industry_name");
                    int _cursorIndexOfIsUnfollow = CursorUtil.getColumnIndexOrThrow(_cursor, "is_unfollow");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfInvitationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "invitation_code");
                    int _cursorIndexOfIsWebUser = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_user");
                    int _cursorIndexOfCompanyAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "company_address");
                    int _cursorIndexOfWebsite = CursorUtil.getColumnIndexOrThrow(_cursor, "website");
                    int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "company_logo");
                    int _cursorIndexOfBusinessCardPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture");
                    int _cursorIndexOfBusinessCardPictureBack = CursorUtil.getColumnIndexOrThrow(_cursor, "business_card_picture_back");
                    int _cursorIndexOfIsCollectedByTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "isCollectedByTarget");
                    int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
                    int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    int _cursorIndexOfQrcode = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code");
                    int _cursorIndexOfTrashID = CursorUtil.getColumnIndexOrThrow(_cursor, "trash_id");
                    int _cursorIndexOfzip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
                    int _cursorIndexOforiginal_group_id = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_id");
                    int _cursorIndexOforiginal_group_name = CursorUtil.getColumnIndexOrThrow(_cursor, "original_group_name");
                    int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_num");
                    // Sized from the matched-row count, which may be less than the number of ids
                    // asked for.
                    ArrayList<TelvaViaTable> _result = new ArrayList<>(_cursor.getCount());
                    // One new entity per matched row, filled with the same field mapping as
                    // queryAll.
                    while (_cursor.moveToNext()) {
                        TelvaViaTable _item = new TelvaViaTable();
                        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId));
                        _item.setFirst_name(_cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName));
                        _item.setLast_name(_cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName));
                        _item.setEmail(_cursor.isNull(_cursorIndexOfEmail) ? null : _cursor.getString(_cursorIndexOfEmail));
                        _item.setAuthorization(_cursor.isNull(_cursorIndexOfAuthorization) ? null : _cursor.getString(_cursorIndexOfAuthorization));
                        _item.setLogo(_cursor.isNull(_cursorIndexOfLogo) ? null : _cursor.getString(_cursorIndexOfLogo));
                        _item.setTel_country_code(_cursor.isNull(_cursorIndexOfTelCountryCode) ? null : _cursor.getString(_cursorIndexOfTelCountryCode));
                        _item.setMobile(_cursor.isNull(_cursorIndexOfMobile) ? null : _cursor.getString(_cursorIndexOfMobile));
                        _item.setPhone_country_code(_cursor.isNull(_cursorIndexOfPhoneCountryCode) ? null : _cursor.getString(_cursorIndexOfPhoneCountryCode));
                        _item.setPhone(_cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone));
                        _item.setFax(_cursor.isNull(_cursorIndexOfFax) ? null : _cursor.getString(_cursorIndexOfFax));
                        _item.setJob_title(_cursor.isNull(_cursorIndexOfJobTitle) ? null : _cursor.getString(_cursorIndexOfJobTitle));
                        _item.setCompany_name(_cursor.isNull(_cursorIndexOfCompanyName) ? null : _cursor.getString(_cursorIndexOfCompanyName));
                        _item.setAddress(_cursor.isNull(_cursorIndexOfAddress) ? null : _cursor.getString(_cursorIndexOfAddress));
                        _item.setCity(_cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity));
                        _item.setProvince(_cursor.isNull(_cursorIndexOfProvince) ? null : _cursor.getString(_cursorIndexOfProvince));
                        _item.setCountry(_cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry));
                        _item.setCountry_name(_cursor.isNull(_cursorIndexOfCountryName) ? null : _cursor.getString(_cursorIndexOfCountryName));
                        _item.setIndustry(_cursor.getInt(_cursorIndexOfIndustry));
                        _item.setIndustry_name(_cursor.isNull(_cursorIndexOfIndustryName) ? null : _cursor.getString(_cursorIndexOfIndustryName));
                        // Nonzero is_unfollow reads as true, as in the other readers.
                        _item.setIs_unfollow(_cursor.getInt(_cursorIndexOfIsUnfollow) != 0);
                        _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                        _item.setLocation(_cursor.isNull(_cursorIndexOfLocation) ? null : _cursor.getString(_cursorIndexOfLocation));
                        _item.setUpdated_at(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : _cursor.getString(_cursorIndexOfUpdatedAt));
                        _item.setCreated_at(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getString(_cursorIndexOfCreatedAt));
                        _item.setInvitation_code(_cursor.isNull(_cursorIndexOfInvitationCode) ? null : _cursor.getString(_cursorIndexOfInvitationCode));
                        _item.setIs_web_user(_cursor.getInt(_cursorIndexOfIsWebUser));
                        _item.setCompany_address(_cursor.isNull(_cursorIndexOfCompanyAddress) ? null : _cursor.getString(_cursorIndexOfCompanyAddress));
                        _item.setWebsite(_cursor.isNull(_cursorIndexOfWebsite) ? null : _cursor.getString(_cursorIndexOfWebsite));
                        _item.setCompany_logo(_cursor.isNull(_cursorIndexOfCompanyLogo) ? null : _cursor.getString(_cursorIndexOfCompanyLogo));
                        _item.setBusiness_card_picture(_cursor.isNull(_cursorIndexOfBusinessCardPicture) ? null : _cursor.getString(_cursorIndexOfBusinessCardPicture));
                        _item.setBusiness_card_picture_back(_cursor.isNull(_cursorIndexOfBusinessCardPictureBack) ? null : _cursor.getString(_cursorIndexOfBusinessCardPictureBack));
                        _item.setIsCollectedByTarget(_cursor.getInt(_cursorIndexOfIsCollectedByTarget));
                        _item.setTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime));
                        _item.setGrade(_cursor.getInt(_cursorIndexOfGrade));
                        _item.setNote(_cursor.isNull(_cursorIndexOfNote) ? null : _cursor.getString(_cursorIndexOfNote));
                        _item.setQr_code(_cursor.isNull(_cursorIndexOfQrcode) ? null : _cursor.getString(_cursorIndexOfQrcode));
                        _item.setTrash_id(_cursor.isNull(_cursorIndexOfTrashID) ? null : _cursor.getString(_cursorIndexOfTrashID));
                        _item.setZip(_cursor.isNull(_cursorIndexOfzip) ? null : _cursor.getString(_cursorIndexOfzip));
                        _item.setOriginal_group_id(_cursor.isNull(_cursorIndexOforiginal_group_id) ? null : _cursor.getString(_cursorIndexOforiginal_group_id));
                        _item.setOriginal_group_name(_cursor.isNull(_cursorIndexOforiginal_group_name) ? null : _cursor.getString(_cursorIndexOforiginal_group_name));
                        _item.setPhone_num(_cursor.isNull(_cursorIndexOfPhoneNum) ? null : _cursor.getString(_cursorIndexOfPhoneNum));
                        // Rows are added in cursor order.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor, then returns the query to the pool, even when mapping
                    // fails.
                    _cursor.close();
                    roomSQLiteQuery.release();
                }
            }
        }, p);
    }
}
