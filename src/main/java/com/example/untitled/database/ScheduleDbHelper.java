package com.example.untitled.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the cached schedule: the shows table, the personalities table and seven per-day tables,
 * and the mytodo table of todos.
 */
public class ScheduleDbHelper extends SQLiteOpenHelper {
    /**
     * The database is version 1 with the default cursor factory, so raising the version number
     * here triggers onUpgrade and wipes all data.
     */
    public ScheduleDbHelper(Context context) {
        super(context, "starfm_api", null, 1);
    }
@Override
    public void onCreate(SQLiteDatabase database) {
        // A show is identified by showname, not showid. Two rows with the same showname leave only
        // the later one, and it gets a fresh autoincrement id.
        String create = "CREATE TABLE shows(id INTEGER PRIMARY KEY AUTOINCREMENT,showid TEXT, info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT UNIQUE ON CONFLICT REPLACE, order_num TEXT)";

        // Presenters are keyed on fullname, so idnumber may repeat while a second insert of the
        // same fullname replaces the earlier row.
        String create_presenter = "CREATE TABLE personalities(id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,idnumber TEXT ,fullname TEXT UNIQUE ON CONFLICT REPLACE ,aka TEXT,profile TEXT,description TEXT,facebook TEXT ,twitter TEXT,instagram TEXT)";

        // In every per-day table the slot order_num is the unique key. Within one day, a second
        // show sent with the same order_num overwrites the first. The seven day tables share this
        // exact column list, and callers form the table name by appending "s" to a lowercase day
        // name.
        String create_mondays = "CREATE TABLE mondays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_tuesdays = "CREATE TABLE tuesdays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_wednesdays = "CREATE TABLE wednesdays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_thursdays = "CREATE TABLE thursdays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_fridays = "CREATE TABLE fridays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_saturdays = "CREATE TABLE saturdays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_sundays = "CREATE TABLE sundays(id INTEGER PRIMARY KEY AUTOINCREMENT ,order_num TEXT UNIQUE ON CONFLICT REPLACE,showid TEXT ,info TEXT ,moreinfo TEXT,banner TEXT,presenter TEXT,day TEXT ,starttime TEXT,duration TEXT,endtime TEXT ,showname TEXT)";

        String create_todos = "CREATE TABLE mytodo(id INTEGER PRIMARY KEY AUTOINCREMENT,topic TEXT UNIQUE ON CONFLICT REPLACE,details TEXT,isBacked INTEGER,alarmId INTEGER,filename TEXT,Fid TEXT)";


        // No foreign keys link these tables, so the order of creation carries no constraint.
        database.execSQL(create);
        database.execSQL(create_presenter);
        database.execSQL(create_mondays);
        database.execSQL(create_tuesdays);
        database.execSQL(create_wednesdays);
        database.execSQL(create_thursdays);
        database.execSQL(create_fridays);
        database.execSQL(create_saturdays);
        database.execSQL(create_sundays);
        database.execSQL(create_todos);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // IF EXISTS lets the drops succeed even when a table was never created.
        String drop = "DROP TABLE IF EXISTS shows";
        String drop_presenter = "DROP TABLE IF EXISTS personalities";
        String drop_days = "DROP TABLE IF EXISTS mondays";
        database.execSQL(drop);
        database.execSQL(drop_presenter);

        database.execSQL(drop_days);
        database.execSQL("DROP TABLE IF EXISTS tuesdays");
        database.execSQL("DROP TABLE IF EXISTS wednesdays");
        database.execSQL("DROP TABLE IF EXISTS thursdays");
        database.execSQL("DROP TABLE IF EXISTS fridays");
        database.execSQL("DROP TABLE IF EXISTS saturdays");
        database.execSQL("DROP TABLE IF EXISTS sundays");
        database.execSQL("DROP TABLE IF EXISTS mytodo");
        // Recreating through onCreate keeps the upgraded schema identical to a fresh install.
        onCreate(database);
    }
}
