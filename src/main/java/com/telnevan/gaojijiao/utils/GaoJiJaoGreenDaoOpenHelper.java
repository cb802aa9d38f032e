package com.telnevan.gaojijiao.utils;

import android.content.Context;

import com.telnevan.gaojijiao.green.DaoMaster;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the app's greenDAO database. An upgrade keeps the stored schools and records and only adds
 * the tables that are missing.
 */
public class GaoJiJaoGreenDaoOpenHelper extends DatabaseOpenHelper {

    public GaoJiJaoGreenDaoOpenHelper(Context context, String name) {
        super(context, name, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}
