/*
 * Reads and writes the app's local SQLite data through DBOpenHelper: a single user profile in
 * tb_user and saved Wi-Fi networks in tb_wifi, matched by bssid. Each method opens its own
 * database handle from the shared helper and closes it in finally, so calls need no order beyond
 * construction. Writes report success as 1 or 0, or only through the log. Reads map the first
 * matching row into a UserInfo or WifiBean and return null when nothing matches or the read fails.
 */
package link.qiwu.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import link.qiwu.home.bean.UserInfo;
import link.qiwu.home.utils.LogUtils;
import link.qiwu.home.wifimanage.WifiBean;

public class DBManager
{
    /**
     * Created once per DBManager. Every method gets its database from it and closes that database
     * again before returning.
     */
    DBOpenHelper openHelper;
    Context context;

    public DBManager(Context context)
    {
        this.context = context;
        openHelper = new DBOpenHelper(context);
    }

    //查询用户
    public UserInfo findUser()
    {
        // Reads every row of tb_user but maps only the first, since saveUserInfo keeps the table
        // at one row. Columns are found by name, so their order in the table does not matter. Any
        // exception is printed and turned into null, the same result as an empty table.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = openHelper.getReadableDatabase();

            cursor = db.query("tb_user", null, null, null, null, null, null);
            if (cursor.moveToNext())
            {
                UserInfo userInfo = new UserInfo();
                userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));

                UserInfo.UserBean userBean = new UserInfo.UserBean();
                userBean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                userBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
                userBean.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                userBean.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                userBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                userBean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                userBean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                userBean.setWx_union_id(cursor.getString(cursor.getColumnIndex("wx_union_id")));

                userInfo.setUser(userBean);
                return userInfo;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            cursor.close();
            db.close();
        }

    }

    //保存用户
    public int saveUserInfo(UserInfo userInfo)
    {
        SQLiteDatabase db = null;
        try
        {
            // Returns 1 once the row is inserted and committed, and 0 on an SQLException. The
            // finally block ends the transaction on both paths, committing only if
            // setTransactionSuccessful was reached.
            db = openHelper.getWritableDatabase();
            // The delete runs inside the transaction, so a failed insert rolls it back and the old
            // user stays.
            db.beginTransaction();
            db.delete("tb_user", null, null);  //  数据库只能存储一个用户

            String sql = "insert into tb_user(token ,id ,wx_union_id ,nickname ,avatar ,gender ,city,province,country,reserve) values(?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);

            // The values go in the same order as the column list above: token first, reserve last
            // as an empty string. A field the profile lacks (null) is stored as NULL.
            DatabaseUtils.bindObjectToProgram(stmt,1,userInfo.getToken());
            DatabaseUtils.bindObjectToProgram(stmt,2,userInfo.getUser().getId());
            DatabaseUtils.bindObjectToProgram(stmt,3,userInfo.getUser().getWx_union_id());
            DatabaseUtils.bindObjectToProgram(stmt,4,userInfo.getUser().getNickname());
            DatabaseUtils.bindObjectToProgram(stmt,5,userInfo.getUser().getAvatar());
            DatabaseUtils.bindObjectToProgram(stmt,6,userInfo.getUser().getGender());
            DatabaseUtils.bindObjectToProgram(stmt,7,userInfo.getUser().getCity());
            DatabaseUtils.bindObjectToProgram(stmt,8,userInfo.getUser().getProvince());
            DatabaseUtils.bindObjectToProgram(stmt,9,userInfo.getUser().getCountry());
            // This method only ever writes the empty string to reserve.
            stmt.bindString(10,"");

            stmt.executeInsert();
            stmt.close();

            db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交

            LogUtils.d("插入成功");
            return 1;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            LogUtils.d("插入失败");
            return 0;
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    //删除用户信息
    public void deleteUser()
    {
        SQLiteDatabase db = null;
        try
        {
            // Clears every row of tb_user, so the next findUser returns null. Failures are only
            // logged, and the caller gets no result.
            db = openHelper.getWritableDatabase();
            db.delete("tb_user", null, null);

            db.beginTransaction();
            db.setTransactionSuccessful();

            LogUtils.d("删除成功");
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            LogUtils.d("删除失败");
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    //更新用户信息进数据库
    public void udateUser(String userId,String item,String value)
    {
        SQLiteDatabase db = null;
        try
        {
            // item names the column to change and value is its new text. Only rows whose id equals
            // userId change, so an id with no row changes nothing and still logs success.
            db = openHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(item,value);

            db.update("tb_user", values, "id=?", new String[]{userId});


            db.beginTransaction();
            db.setTransactionSuccessful();


            LogUtils.d("数据库修改成功");
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            LogUtils.d("数据库修改失败");
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    //删除一条wifi记录
    public int deleteWifi(String bssid)
    {
        SQLiteDatabase db = null;
        try
        {
            // Removes every row with this bssid. The count of deleted rows is ignored, so 1 means
            // the statement ran even if no row matched. Any exception gives 0.
            db = openHelper.getWritableDatabase();
            db.delete("tb_wifi", "bssid=?", new String[]{bssid});
            return 1;

        }
        catch (Exception e)
        {
            return 0;
        }
        finally
        {
            db.close();
        }
    }

    //保存一条wifi记录
    public int saveWifi(WifiBean wifiBean)
    {
        SQLiteDatabase db = null;
        try
        {
            deleteWifi(wifiBean.getBssid());  //避免已经存在bssid重复，先将截断怕去删除一下

            // The delete ran on its own handle and was committed before this handle opens. If the
            // insert below then fails, the old entry for this bssid is already gone.
            db = openHelper.getWritableDatabase();

            String sql = "insert into tb_wifi(bssid ,ssid ,password ,reserve ) values(?,?,?,?)";
            SQLiteStatement stmt = db.compileStatement(sql);

            db.beginTransaction();

            // An open network has no password (null): it is stored as NULL.
            DatabaseUtils.bindObjectToProgram(stmt,1,wifiBean.getBssid());
            DatabaseUtils.bindObjectToProgram(stmt,2,wifiBean.getSsid());
            DatabaseUtils.bindObjectToProgram(stmt,3,wifiBean.getPassword());
            stmt.bindString(4,"");

            stmt.executeInsert();
            stmt.close();

            db.setTransactionSuccessful();  // 设置事务处理成功，不设置会自动回滚不提交

            // Returns 1 after the commit. An SQLException returns 0, and endTransaction then rolls
            // the insert back.
            return 1;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            LogUtils.d("保存wifi失败");
            return 0;
        }
        finally
        {
            db.endTransaction();
            db.close();
        }
    }

    //通过bssid查询wifi
    public WifiBean selectByBssid(String bssid)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            // Returns the first row whose bssid matches. saveWifi deletes before inserting, so
            // rows it writes don't repeat a bssid. A null result means either no match or an
            // exception, which is swallowed without logging.
            db = openHelper.getReadableDatabase();
            cursor = db.query("tb_wifi", null, "bssid=?", new String[]{bssid}, null, null, null);
            if (cursor.moveToNext())
            {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setBssid(cursor.getString(cursor.getColumnIndex("bssid")));
                wifiBean.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                wifiBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));

                return wifiBean;
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            cursor.close();
            db.close();
        }
    }
}
