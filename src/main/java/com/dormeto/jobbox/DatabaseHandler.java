/*
 * Stores favourite job postings in a single SQLite table, one row per saved job, and converts rows
 * to and from Favoriten objects. Each method opens the database, runs one statement and closes it
 * again, so no connection is held between calls. getFavorit looks rows up by the numeric id, while
 * update and delete match on the job id string. Any schema version change drops the table, which
 * discards every saved favourite.
 */
package com.dormeto.jobbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 23;
 
    // Database Name
    private static final String DATABASE_NAME = "favoritenManager";
 
    // Favoriten table name
    private static final String TABLE_FAVORITEN = "favoriten";
 
    // Favoriten Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_JOB_ID = "jobid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_SALARY = "salary";
    private static final String KEY_URL = "url";
    private static final String KEY_MAIL = "mail";
     
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
     
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both readers take columns by index 0 to 6, so this column order must match the Favoriten
        // constructor order. The INTEGER PRIMARY KEY id is assigned by SQLite when an insert
        // leaves it out.
        String CREATE_FAVORITEN_TABLE = "CREATE TABLE " + TABLE_FAVORITEN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_JOB_ID  +" TEXT," + KEY_TITLE + " TEXT,"
                + KEY_COMPANY + " TEXT," + KEY_SALARY + " TEXT," + KEY_URL + " TEXT," + KEY_MAIL + " TEXT"  +")";
        db.execSQL(CREATE_FAVORITEN_TABLE);
    } 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITEN);
         
        // Create tables again
        onCreate(db);
    }
    
    // Adding new favorit
    void addFavorit(Favoriten favorit) {
        // The jobid column has no uniqueness rule, so saving the same job twice creates two rows.
        // A later update or delete by job id then affects both.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_JOB_ID, favorit.getJobId());
        values.put(KEY_TITLE, favorit.getTitle()); 
        values.put(KEY_COMPANY, favorit.getCompany());
        values.put(KEY_SALARY, favorit.getSalary());
        values.put(KEY_URL, favorit.getUrl());
        values.put(KEY_MAIL, favorit.getMail());
 
        // Inserting Row
        db.insert(TABLE_FAVORITEN, null, values);
        db.close(); // Closing database connection
    }
    
 
    // Getting single favorit
    Favoriten getFavorit(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Selects by primary key, with the id passed as a bound argument instead of being
        // concatenated into the SQL.
        Cursor cursor = db.query(TABLE_FAVORITEN, new String[] { KEY_ID,
                KEY_JOB_ID, KEY_TITLE, KEY_COMPANY, KEY_SALARY, KEY_URL, KEY_MAIL  }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        // The id must exist. With no matching row, moveToFirst leaves the cursor before the first
        // row and reading it throws. The integer id is read as text and parsed back to int.
        Favoriten favorit = new Favoriten(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4), cursor.getString(5), cursor.getString(6));
        // return favorit
        cursor.close();
        db.close();
        return favorit;
    }
     
    // Getting All Favoriten
    public List<Favoriten> getAllFavoriten() {
        // Returns an empty list when the table has no rows, because moveToFirst then returns false
        // and the loop is skipped.
        List<Favoriten> favoritenList = new ArrayList<Favoriten>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITEN;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Favoriten favorit = new Favoriten();
                favorit.setId(Integer.parseInt(cursor.getString(0)));
                favorit.setJobId(cursor.getString(1));
                favorit.setTitle(cursor.getString(2));
                favorit.setCompany(cursor.getString(3));
                favorit.setSalary(cursor.getString(4));
                favorit.setUrl(cursor.getString(5));
                favorit.setMail(cursor.getString(6));
                // Adding favorit to list
                favoritenList.add(favorit);
            } while (cursor.moveToNext());
        }
 
        cursor.close();
        db.close();
        // return favoriten list
        return favoritenList;
    }
 
    // Updating single favorit
    public int updateFavorit(Favoriten favorit) {
        // Rows are matched by job id, not by the numeric id, and the id column is never rewritten.
        // The returned count is the number of rows changed, which is 0 when no row has that job
        // id.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_JOB_ID, favorit.getJobId());
        values.put(KEY_TITLE, favorit.getTitle());
        values.put(KEY_COMPANY, favorit.getCompany());
        values.put(KEY_SALARY, favorit.getSalary());
        values.put(KEY_URL, favorit.getUrl());
        values.put(KEY_MAIL, favorit.getMail());
 
        // updating row
        int updateCounter=db.update(TABLE_FAVORITEN, values, KEY_JOB_ID + " = ?",
                new String[] { String.valueOf(favorit.getJobId()) });
        db.close();
        return updateCounter;
    }
 
    // Deleting single favorit
    public void deleteFavorit(Favoriten favorit) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose job id matches, so duplicate saves of one job all disappear
        // together.
        db.delete(TABLE_FAVORITEN, KEY_JOB_ID + " = ?",
                new String[] { String.valueOf(favorit.getJobId()) });
        db.close();
    }
 
 
    // Getting favoriten Count
    public int getFavoritenCount() {
        // Counts rows by fetching every row and asking the cursor for its size.
        String countQuery = "SELECT  * FROM " + TABLE_FAVORITEN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int counter =  cursor.getCount();
        db.close();
        // return count
        cursor.close();
        return counter;
    }
 
}
