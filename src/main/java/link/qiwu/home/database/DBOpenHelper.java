/*
 * Creates the SQLite file home.db at schema version 1 with two all-text tables: tb_user for one
 * user profile and tb_wifi for saved networks.
 */
package link.qiwu.home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper
{
    public DBOpenHelper(Context context)
    {
        super(context, "home.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the file does not exist yet. Neither table has a key or constraint, so
        // uniqueness depends on DBManager deleting before it inserts.
        db.execSQL("create table tb_user(token text,id text,wx_union_id text,nickname text,avatar text,gender text,city text,province text,country text,reserve text)");

        db.execSQL("create table tb_wifi(bssid text,ssid text,password text,reserve text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
