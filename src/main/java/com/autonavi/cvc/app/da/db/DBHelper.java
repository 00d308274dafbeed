package com.autonavi.cvc.app.da.db;

import android.arch.persistence.room.Room;
import android.content.Context;

public class DBHelper {
    static DaDatabase daDatabase;
    /**
     * Must run before getDatabase, which returns null until then; main-thread queries are allowed,
     * and on a version change without a migration all data is dropped.
     */
    public static void init(Context context) {
        daDatabase =  Room.databaseBuilder(context, DaDatabase.class,
                "daDatabase").allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }
    public static DaDatabase getDatabase(){
        return daDatabase;
    }
}
