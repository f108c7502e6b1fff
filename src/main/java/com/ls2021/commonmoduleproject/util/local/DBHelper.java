/*
 * Stores per-user records in a local SQLite table, local_infos, and reads them back as LocalEntity
 * objects. Every public method opens a writable database through the nested DBOpenHelper, runs one
 * statement or query, and closes the database before returning. The only state shared between
 * calls is the db field. Rows are matched by userid together with url or datevalue, and removed by
 * id. The time and datevalue columns are filled from TimeUtils at insert time, so date-based reads
 * only match rows stored with the same TimeUtils date text.
 */
package com.ls2021.commonmoduleproject.util.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls2021.commonmoduleproject.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    /**
     * Created once in the constructor and kept for the object's lifetime, while db is reopened and
     * closed inside each method.
     */
    private DBOpenHelper helper;
    /**
     * Reassigned by every method and closed before that method returns, so no connection stays
     * open between calls.
     */
    private SQLiteDatabase db;

    private Context mContext;

    //database's name
    private static final String name = "mfzjz_local_db.db";

    //database's version
    private static final int version = 1;

    public DBHelper(Context context) {
        this.mContext=context;
        if (helper == null) {
            helper = new DBOpenHelper(mContext);
        }
    }

    /**
     * Adds one row. id is left out so that SQLite assigns it, since the column is INTEGER PRIMARY
     * KEY. time and datevalue come from the current clock, and the three remark columns start as
     * empty strings. Repeated userid and url pairs are stored again as separate rows. A failed
     * insert makes SQLiteDatabase.insert return -1, which this method does not pass back.
     */
    public void insert(String userid, String sizeid, String name, String size, String colorId, String url,String photokey){

        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid",userid);
        values.put("sizeid", sizeid);
        values.put("name", name);
        values.put("size", size);
        values.put("colorId", colorId);
        values.put("url", url);
        values.put("time",TimeUtils.getCurrTime());
        values.put("datevalue", TimeUtils.getCurrDate());
        values.put("photokey", photokey);
        values.put("remark1", "");
        values.put("remark2", "");
        values.put("remark3", "");
        db.insert("local_infos", null, values);
        db.close();
    }

    /**
     * 更新某条数据的 remark1
     * @param userid
     * @param url
     * @param remark1
     */
    public void updateRemark1(String userid, String url,String remark1) {
        // Changes remark1 on every row that matches both userid and url. If no row matches,
        // nothing changes and no error is raised.
        db= helper.getWritableDatabase();
        db.execSQL("update local_infos set remark1=? where userid=? and url=?",
                new Object[]{remark1,userid,url});
        db.close();
    }

    /**
     * 检测某条数据是否存在
     * @param userid
     * @param url
     */
    public boolean isExists(String userid, String url) {

        // Counts matching rows by stepping through the cursor, so the result is true for one or
        // more matches and false for none.
        db= helper.getWritableDatabase();
        Cursor cursor=db.rawQuery("select * from local_infos where userid=? and url=?",new String[]{userid,url});
        int count=0;
        while (cursor.moveToNext()){
            count++;
        }
        cursor.close();
        db.close();
        return count>0;
    }

    /**
     * Returns the user's rows whose datevalue equals today's TimeUtils.getCurrDate(), ordered by
     * the time column as text, largest first. userid is set from uid rather than read back,
     * because the query already fixes it. An empty list is returned when nothing matches.
     */
    public List<LocalEntity> getLocalEntitys(String uid){

        db = helper.getWritableDatabase();
        List<LocalEntity> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from local_infos where userid=? and datevalue=? order by time desc ", new String[]{uid,TimeUtils.getCurrDate()});
        while(cursor.moveToNext()){
            LocalEntity catBean = new LocalEntity();
            catBean.setPhotokey(cursor.getString(cursor.getColumnIndex("photokey")));
            catBean.setUserid(uid);
            // Column names here must match those created in DBOpenHelper.onCreate, because each
            // value is looked up by name on every row.
            catBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            catBean.setSizeid(cursor.getString(cursor.getColumnIndex("sizeid")));
            catBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            catBean.setSize(cursor.getString(cursor.getColumnIndex("size")));
            catBean.setColorId(cursor.getString(cursor.getColumnIndex("colorId")));
            catBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            catBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            catBean.setDatevalue(cursor.getString(cursor.getColumnIndex("datevalue")));
            catBean.setRemark1(cursor.getString(cursor.getColumnIndex("remark1")));
            catBean.setRemark2(cursor.getString(cursor.getColumnIndex("remark2")));
            catBean.setRemark3(cursor.getString(cursor.getColumnIndex("remark3")));
            list.add(catBean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 按用户和 url 获取一条数据
     * @param uid
     * @param url
     */
    public LocalEntity getLocalEntity(String uid, String url) {
        db = helper.getWritableDatabase();

        // If several rows share the uid and url, each pass overwrites catBean and the last row
        // read is returned. When no row matches, null is returned.
        LocalEntity catBean =null;
        Cursor cursor = db.rawQuery("select * from local_infos where userid=? and url=?  ", new String[]{uid,url});
        while(cursor.moveToNext()){
            catBean = new LocalEntity();
            catBean.setPhotokey(cursor.getString(cursor.getColumnIndex("photokey")));
            catBean.setUserid(uid);
            catBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            catBean.setSizeid(cursor.getString(cursor.getColumnIndex("sizeid")));
            catBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            catBean.setSize(cursor.getString(cursor.getColumnIndex("size")));
            catBean.setColorId(cursor.getString(cursor.getColumnIndex("colorId")));
            catBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            catBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            catBean.setDatevalue(cursor.getString(cursor.getColumnIndex("datevalue")));
            catBean.setRemark1(cursor.getString(cursor.getColumnIndex("remark1")));
            catBean.setRemark2(cursor.getString(cursor.getColumnIndex("remark2")));
            catBean.setRemark3(cursor.getString(cursor.getColumnIndex("remark3")));
        }
        cursor.close();
        db.close();
        return catBean;
    }
    /**
     *  获取某天日期 的数据条数
     */
    public int getCountsToday(String uid,String dateValue) {
        // Counts the user's rows for dateValue by reading each one into a LocalEntity and
        // returning the list size. dateValue must be in the same text form TimeUtils.getCurrDate()
        // produced at insert.
        db = helper.getWritableDatabase();
        List<LocalEntity> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from local_infos where userid=? and datevalue=?  ", new String[]{uid,dateValue});
        while(cursor.moveToNext()){
            LocalEntity catBean = new LocalEntity();
            catBean.setPhotokey(cursor.getString(cursor.getColumnIndex("photokey")));
            catBean.setUserid(uid);
            catBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            catBean.setSizeid(cursor.getString(cursor.getColumnIndex("sizeid")));
            catBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            catBean.setSize(cursor.getString(cursor.getColumnIndex("size")));
            catBean.setColorId(cursor.getString(cursor.getColumnIndex("colorId")));
            catBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            catBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            catBean.setDatevalue(cursor.getString(cursor.getColumnIndex("datevalue")));
            catBean.setRemark1(cursor.getString(cursor.getColumnIndex("remark1")));
            catBean.setRemark2(cursor.getString(cursor.getColumnIndex("remark2")));
            catBean.setRemark3(cursor.getString(cursor.getColumnIndex("remark3")));
            list.add(catBean);
        }
        cursor.close();
        db.close();
        return list.size();
    }

    /**
     *  获取该用户全部数据的条数
     */
    public int getCountsAll(String uid) {
        // Uses the same counting approach as getCountsToday, but over every date stored for the
        // user.
        db = helper.getWritableDatabase();
        List<LocalEntity> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from local_infos where userid=?  ", new String[]{uid});
        while(cursor.moveToNext()){
            LocalEntity catBean = new LocalEntity();
            catBean.setPhotokey(cursor.getString(cursor.getColumnIndex("photokey")));
            catBean.setUserid(uid);
            catBean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            catBean.setSizeid(cursor.getString(cursor.getColumnIndex("sizeid")));
            catBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            catBean.setSize(cursor.getString(cursor.getColumnIndex("size")));
            catBean.setColorId(cursor.getString(cursor.getColumnIndex("colorId")));
            catBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            catBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            catBean.setDatevalue(cursor.getString(cursor.getColumnIndex("datevalue")));
            catBean.setRemark1(cursor.getString(cursor.getColumnIndex("remark1")));
            catBean.setRemark2(cursor.getString(cursor.getColumnIndex("remark2")));
            catBean.setRemark3(cursor.getString(cursor.getColumnIndex("remark3")));
            list.add(catBean);
        }
        cursor.close();
        db.close();
        return list.size();
    }

    /**
     * 删除某个数据
     * @param id
     */
    public void delete(String id) {
        db= helper.getWritableDatabase();
        // The id string is bound as an argument and compared with the integer id column. An id
        // with no matching row deletes nothing.
        db.delete("local_infos","id=?",new String[]{id});
        db.close();
    }

    /**
     * Open a database helper class
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {

        /**
         * Uses the class-level name and version. Because version is 1 and onUpgrade is empty,
         * existing database files keep the schema from onCreate even when the table definition
         * below changes.
         */
        public DBOpenHelper(Context context) {
            super(context,name,null,version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet. Every column except id is
                // text, and id, as INTEGER PRIMARY KEY, is assigned automatically when an insert
                // leaves it out.
                String sql="create table local_infos(" +
                        "id Integer primary key," +
                        "userid varchar(256)," +
                        "sizeid varchar(64)," +
                        "name varchar(256)," +
                        "size varchar(256)," +
                        "colorId varchar(256)," +
                        "url varchar(512)," +
                        "time varchar(36)," +
                        "datevalue varchar(36)," +
                        "photokey varchar(256)," +
                        "remark1 varchar(256)," +
                        "remark2 varchar(256)," +
                        "remark3 varchar(256)" +
                        ")";

            db.execSQL(sql);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
