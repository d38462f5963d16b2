/*
 * Keeps one summary row per sender and receiving user in a SQLite table named chat, holding the
 * latest content and date, the sender's head and name, an unread count, a new flag, and location
 * and point columns. Each public method opens a database through the helper given to setHelper,
 * does its work, and closes the database in finally. On an exception it prints the stack trace and
 * returns false or null. The private helpers and the public addMessage write on a database the
 * caller opened and leave closing it to the caller. updateChatTable is the write path for an
 * incoming message: it updates the existing row with a new count or inserts a fresh one.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenberio.analysis.bean.ChatUserBean;
import com.zenberio.bean.ChatItemBean;
import com.zenberio.bean.MessageBean;
import com.zenberio.db.MessageDBHelper;
import com.zenberio.db.dao.ChatMsgDao;

import java.util.ArrayList;
import java.util.List;

public class ChatmsgDaoImpl implements ChatMsgDao{

    /**
     * Must be set through setHelper before any public method runs, since every method uses it
     * without a null check.
     */
    private MessageDBHelper messageHelper;

    public void setHelper(MessageDBHelper messageHelper) {
        this.messageHelper = messageHelper;
    }

    @Override
    public boolean addChatMessage(ChatItemBean message) {

        SQLiteDatabase db = null;
        boolean isSuccess = false;

        try {
            db = messageHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("fromUserid", message.fromUserId);
            values.put("content", message.content);
            values.put("date", message.date);
            values.put("head", message.head);
            values.put("name", message.name);
            values.put("count", message.count);
            // insert returns the new row id, or -1 when SQLite rejects the row, so only a positive
            // id counts as success.
            long id = db.insert("chat", null, values);
            if(id > 0){
                isSuccess = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }finally{
            // The database is closed on every path, so each call to this class reopens it through
            // the helper.
            if(db != null)
                db.close();
        }
        return isSuccess;
    }

    /**
     * Inserts the same columns as addChatMessage, but on the caller's database, without closing it
     * and without reporting whether the insert failed.
     */
    public void addMessage(ChatItemBean message,SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("fromUserid", message.fromUserId);
        values.put("content", message.content);
        values.put("date", message.date);
        values.put("head", message.head);
        values.put("name", message.name);
        values.put("count", message.count);
        db.insert("chat",null,values);
    }
    @Override
    public boolean delChatMessage(int id) {

        boolean isSuccessed = false;
        SQLiteDatabase db = null;
        try {
            db = messageHelper.getWritableDatabase();
            // Success only means no exception was thrown, so deleting an id that has no row still
            // returns true.
            db.delete("chat", "id = ? ", new String[]{String.valueOf(id)});
            isSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccessed;
    }
    @Override
    public boolean delChatmsgFromUserID(int userId,int fromUserId){
        boolean isSuccessed = false;
        SQLiteDatabase db = null;
        try {
            db = messageHelper.getWritableDatabase();
            // Removes only the conversation between this receiving user and this sender, so rows
            // for other users with the same sender stay.
            db.delete("chat","userId = ? AND fromUserid = ?" , new String[]{String.valueOf(userId),String.valueOf(fromUserId)});
            isSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccessed;
    }

    @Override
    public boolean deleleAll() {
        boolean isSuccessed = false;
        SQLiteDatabase db = null;
        try {
            db = messageHelper.getWritableDatabase();
            // A null where clause deletes every row in the table for all users.
            db.delete("chat", null, null);
            isSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccessed;
    }

    @Override
    public boolean updateChatTable(MessageBean newMessage, boolean isRead, boolean isTalking) {

        boolean isSuccessed = false;

        // A null message returns false before any database is opened.
        if(newMessage == null){
            return isSuccessed;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {

             db = messageHelper.getWritableDatabase();

            // Each sender and receiving user pair is expected to have at most one row, and only
            // the first row of the cursor is read.
            cursor =  db.query("chat", null, "fromUserid = ? AND userId = ?"
                    ,new String[]{ String.valueOf(newMessage.fromUserID) , String.valueOf(newMessage.userID)},null,null,null);

            if(cursor.moveToNext()) {    // 已有记录
                int count = 0;
                // Reading the message resets the unread count; otherwise the stored count goes up
                // by one, so a row holding 3 becomes 4.
                if(isRead){
                   count = 0;
                }else {
                    count = cursor.getInt(cursor.getColumnIndex("count")) + 1;
                }
                updateChatMessage(newMessage,db,count);
                isSuccessed = true;
            }else {     // 没有记录，新增
                // The first message between this pair starts a row, and addMessage uses isTalking
                // to set its count and new flag.
                addMessage(newMessage,db,isTalking);
                isSuccessed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The cursor is closed before the database it came from.
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }

        return isSuccessed;
    }


    /**
     * Overwrites the row for this sender and user with the new content, date, the given count and
     * the new flag, and leaves the head, name and location columns as they were.
     */
    private void updateChatMessage(MessageBean newMessage,SQLiteDatabase db,int count){

        ContentValues values = new ContentValues();
        values.put("fromUserid", newMessage.fromUserID);
        values.put("userId",newMessage.userID);
        values.put("content", newMessage.content);
        values.put("date", newMessage.dateTime);
        values.put("count",count);
        values.put("new",newMessage.isNew);

        db.update("chat",values,"fromUserid= ? AND userId = ?", new String[]{ String.valueOf(newMessage.fromUserID) , String.valueOf(newMessage.userID)});
    }

    /**
     * Matches on fromUserid alone, so every row from this sender, whatever its userId, gets the
     * new head, name, headDate, location and point.
     */
    private void updateChatMessage(ChatUserBean bean,long headDate,SQLiteDatabase db){

        ContentValues values = new ContentValues();
        values.put("head", bean.avatar);
        values.put("name", bean.name);
        values.put("headDate", headDate);
        values.put("lon", bean.longitude);
        values.put("lan", bean.latitude);
        values.put("point", bean.point);

        db.update("chat",values,"fromUserid= ?",new String[]{String.valueOf(bean.userId)});

    }

    /**
     * Inserts a full row, including head, name and headDate taken from the message.
     */
    private void addMessage(MessageBean message,SQLiteDatabase db,boolean isTalking){

        ContentValues values = new ContentValues();
        values.put("fromUserid", message.fromUserID);
        values.put("userId", message.userID);
        values.put("content", message.content);
        values.put("date", message.dateTime);
        values.put("head", message.head);
        values.put("name", message.name);
        values.put("headDate", message.headDate);
        // While the conversation is open the message counts as seen, so the row starts with count
        // 0 and new false; otherwise it starts with count 1 and new true.
        if(isTalking){
            values.put("count", 0);
            values.put("new",false);
        }else {
            values.put("count", 1);
            values.put("new",true);
        }

        db.insert("chat",null,values);
    }

    @Override
    public boolean updateChatMessage(int fromUserId, ChatItemBean newMessage) {
        boolean isSuccessed = false;

        SQLiteDatabase db = null;
        try {
            db = messageHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("fromUserid", newMessage.fromUserId);
            values.put("content", newMessage.content);
            values.put("date", newMessage.date);
            values.put("head", newMessage.head);
            values.put("name", newMessage.name);
            values.put("count", newMessage.count);

            // Rows are chosen by the fromUserId argument while the fromUserid column is set from
            // the bean, so the two can differ; every row with the argument's sender id is changed.
            db.update("chat",values,"fromUserid= ?"  , new String[]{String.valueOf(fromUserId)});

            isSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccessed;
    }

    @Override
    public ChatItemBean queryChatMessage(int fromUserId) {

        ChatItemBean message = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = messageHelper.getWritableDatabase();
            cursor =  db.query("chat", null, "fromUserid = ? ",new String[]{ String.valueOf(fromUserId)},null,null,null);
            // When several rows share the sender id, each pass replaces message, so the last row
            // read is returned; with no matching row the result stays null.
            while (cursor.moveToNext()){

                message = new ChatItemBean();
                // Only these six columns are read, so id, headDate, location, new and point keep
                // the bean's defaults.
                message.fromUserId = cursor.getInt(cursor.getColumnIndex("fromUserid"));
                message.content = cursor.getString(cursor.getColumnIndex("content"));
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                message.count= cursor.getInt(cursor.getColumnIndex("count"));
                message.head = cursor.getString(cursor.getColumnIndex("head"));
                message.name = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }



        return message;
    }

    @Override
    public List<ChatItemBean> queryChatMsgList(int userId , String orderStr) {

        List<ChatItemBean> msgList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = messageHelper.getWritableDatabase();
            // orderStr is a column name placed before DESC, so passing "date" lists the newest
            // conversations first.
            cursor =  db.query("chat", null, "userId=?",new String[]{ String.valueOf(userId)},null,null,orderStr + " DESC");
            // The list is created only after the query succeeds, so a failure while opening or
            // querying returns null, while a user with no rows gets an empty list.
            msgList = new ArrayList<ChatItemBean>(0);
            ChatItemBean message = null;
            while (cursor.moveToNext()){

                message = new ChatItemBean();

                message.id = cursor.getInt(cursor.getColumnIndex("id"));
                message.fromUserId = cursor.getInt(cursor.getColumnIndex("fromUserid"));
                message.content = cursor.getString(cursor.getColumnIndex("content"));
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                message.count= cursor.getInt(cursor.getColumnIndex("count"));
                message.head = cursor.getString(cursor.getColumnIndex("head"));
                message.name = cursor.getString(cursor.getColumnIndex("name"));
                message.headDate = cursor.getLong(cursor.getColumnIndex("headDate"));
                message.longitude = cursor.getDouble(cursor.getColumnIndex("lon"));
                message.lantitude = cursor.getDouble(cursor.getColumnIndex("lan"));
                // The new column stores 1 for true, so any other stored value reads as false.
                message.isNew = cursor.getInt(cursor.getColumnIndex("new")) == 1;
                message.point = cursor.getInt(cursor.getColumnIndex("point"));
                msgList.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }

        return msgList;
    }

    @Override
    public ChatItemBean queryChatmsgFromID(int msgID) {
        ChatItemBean message = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = messageHelper.getWritableDatabase();
            cursor =  db.query("chat", null, "id = ? ",new String[]{ String.valueOf(msgID)},null,null,null);
            // id is the key that delChatMessage deletes by, so at most one row is expected, and no
            // match returns null.
            while (cursor.moveToNext()){

                message = new ChatItemBean();
                message.id = cursor.getInt(cursor.getColumnIndex("id"));
                message.fromUserId = cursor.getInt(cursor.getColumnIndex("fromUserid"));
                message.content = cursor.getString(cursor.getColumnIndex("content"));
                message.date = cursor.getLong(cursor.getColumnIndex("date"));
                message.count= cursor.getInt(cursor.getColumnIndex("count"));
                message.head = cursor.getString(cursor.getColumnIndex("head"));
                message.name = cursor.getString(cursor.getColumnIndex("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
            if(db != null)
                db.close();
        }



        return message;
    }

    @Override
    public boolean updateChatMessage(ArrayList<ChatUserBean> userList,long headdate) {
        boolean isSuccess = false;
        SQLiteDatabase db = null;

        try {
            db = messageHelper.getWritableDatabase();

            // All updates share one open database and stop at the first exception, leaving earlier
            // updates in place; a null userList throws inside the try and returns false.
            for (ChatUserBean chatuser : userList) {
                updateChatMessage(chatuser,headdate,db);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return isSuccess;
    }

    @Override
    public boolean deleteChatForUser(int userId) {
        boolean isSuccessed = false;
        SQLiteDatabase db = null;
        try {
            db = messageHelper.getWritableDatabase();
            // Clears every conversation of this receiving user, whatever the sender.
            db.delete("chat", "userId = ?", new String[]{String.valueOf(userId)});
            isSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return isSuccessed;
    }

}
