/*
 * Keeps the RoomDatabase it is built with, as the YouMojiDao implementation, which has no queries.
 */
package com.brirera.youmoji;

import androidx.room.RoomDatabase;

/**
 * Room implementation of YouMojiDao.
 */
public final class YouMojiDaoImpl implements YouMojiDao {
    private final RoomDatabase __db;

    public YouMojiDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }
}
