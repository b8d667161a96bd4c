package com.brirera.youmoji;

/**
 * Room DAO of the YouMojiModel table. BobbleRoomDB hands it out; no query of the app reads or
 * writes that table, so it declares none.
 */
public interface YouMojiDao {
}
