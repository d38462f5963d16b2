/*
 * Caches pages of member results in two SQLite tables. A members row holds the id, avatar, x and y
 * as text and the page number, and skill_content rows link each of a member's skills back to the
 * member id. addMembers writes one member with its skills, querryMembers reads a page back and
 * fills each member's skills through getSkillPartBean, and deleteMembers empties both tables.
 * Every method opens a database from the helper built in the constructor and closes it in finally.
 * On any exception it only logs through DLog and returns whatever it has gathered.
 */
package com.zenberio.db.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.util.DLog;
import com.zenberio.analysis.bean.MemberBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.db.SQLiteDBHelper;
import com.zenberio.db.dao.MembersDAO;
import com.zenberio.db.table.MembersTable;
import com.zenberio.db.table.SkillContentTable;

import java.util.ArrayList;

public class MembersDaoImpl implements MembersDAO {

    private SQLiteDBHelper mDbHelper = null;

    public MembersDaoImpl(Context ctx)
    {
        // The helper is created once for each DAO, and every method of this DAO opens its database
        // through it.
        this.mDbHelper = new SQLiteDBHelper(ctx);
    }

    @Override
    public void addMembers(int memberID, String avatar, String x, String y, int currentPage, ArrayList<SkillPartBean> skills) {
        /**
         * 增加已查询到的会员数据到数据库表中
         */
       SQLiteDatabase db = null;
       try
       {
           db = mDbHelper.getWritableDatabase();

           // The member row goes in before its skills, and no transaction wraps them, so if a
           // later insert throws, the rows already written stay.
           addMembersValues(memberID, avatar, x, y, currentPage, db);

           for(SkillPartBean skillPartBean : skills)
           {
               // An empty list writes only the member row; a null list throws after the member row
               // is written, and the error is only logged.
               addSkillContent(memberID, skillPartBean.id, skillPartBean.name, db);
           }

       }
       catch (Exception e)
       {
          DLog.v("table occur error", "MembersDaoImpl addMembers method error");
       }
       finally
       {
           if(db != null)
           {
               db.close();
           }
       }
    }

    private void addMembersValues(int memberID, String avatar, String x, String y, int currentPage, SQLiteDatabase db)
    {
        /**
         * 增加已查询到的会员数据到members表中方法
         */
        ContentValues values = new ContentValues();
        values.put(MembersTable.memberID, memberID);
        values.put(MembersTable.avatar, avatar);
        values.put(MembersTable.x, x);
        values.put(MembersTable.y, y);
        values.put(MembersTable.currentPage, currentPage);
        db.insert("members", null, values);
    }

    private void addSkillContent(int memberID, long skillPartID , String skillPartName, SQLiteDatabase db)
    {
        /**
         * 增加已查询到的标签数据到skill_content表中的方法
         */
        ContentValues values = new ContentValues();
        // The member id goes into the SKILL_ID column, which getSkillPartBean filters on to find
        // this member's skills.
        values.put(SkillContentTable.SKILL_ID, memberID);
        values.put(SkillContentTable.SKILL_CONTENT_ID, skillPartID);
        values.put(SkillContentTable.SKILL_CONTENT, skillPartName);
        db.insert(SkillContentTable.TABLE_NAME, null, values);
    }

    @Override
    public ArrayList<MemberBean> querryMembers(int currentPage) {
        /**
         * 从数据库中提取指定页的会员数据
         */
        SQLiteDatabase db = null;
        ArrayList<MemberBean> memberBean = new ArrayList<MemberBean>();
        try
        {
            db = mDbHelper.getReadableDatabase();
            // The page number is bound as a string argument, so page 2 selects the rows whose
            // currentPage equals 2.
            Cursor cursor = db.rawQuery("select * from members where " + MembersTable.currentPage + "=?", new String[]{String.valueOf(currentPage)});
            while (cursor.moveToNext())
            {
                MemberBean bean = new MemberBean();
                bean.id = cursor.getString(cursor.getColumnIndex(MembersTable.memberID));
                bean.avatar = cursor.getString(cursor.getColumnIndex(MembersTable.avatar));
                // x and y are stored as text and parsed back here; an empty or non-numeric value
                // throws, which ends the loop and returns the members read before it.
                bean.x = Float.valueOf(cursor.getString(cursor.getColumnIndex(MembersTable.x))).floatValue();
                bean.y = Float.valueOf(cursor.getString(cursor.getColumnIndex(MembersTable.y))).floatValue();
                // Runs a separate query for each member, so a page of n members costs n plus one
                // queries.
                bean.skills = getSkillPartBean(cursor.getString(cursor.getColumnIndex(MembersTable.memberID)));
                memberBean.add(bean);
            }
        }
        catch (Exception e)
        {
            DLog.v("table occur error", "MembersDaoImpl querryMembers method error");
        }
        finally
        {
            if(db != null)
            {
                db.close();
            }
        }
        return memberBean;
    }

    public ArrayList<SkillPartBean> getSkillPartBean(String memberID)
    {
        /**
         * 根据会员ID与skill表的skillID匹配，找出特征数据回传给querryMembers方法
         */
        SQLiteDatabase db = null;
        ArrayList<SkillPartBean> skillContent = new ArrayList<SkillPartBean>();
        try
        {
            db = mDbHelper.getReadableDatabase();
            // memberID is the text read from the members row, and it matches the value
            // addSkillContent stored in SKILL_ID.
            Cursor cursor = db.rawQuery("select * from " + SkillContentTable.TABLE_NAME + " where " + SkillContentTable.SKILL_ID + "=?", new String[]{(memberID)});
            while (cursor.moveToNext())
            {
                SkillPartBean skillPartBean = new SkillPartBean();
                skillPartBean.id = cursor.getLong(cursor.getColumnIndex(SkillContentTable.SKILL_CONTENT_ID));
                skillPartBean.name = cursor.getString(cursor.getColumnIndex(SkillContentTable.SKILL_CONTENT));
                skillContent.add(skillPartBean);
            }
        }
        catch (Exception e)
        {
            DLog.v("table occur error", "MembersDaoImpl getSkillPartBean method error");
        }
        finally
        {
            if(db != null)
            {
                db.close();
            }
        }
        return skillContent;
    }

    @Override
    public void deleteMembers() {
        /**
         * 删除数据库表中所有的数据
         */
        SQLiteDatabase db = null;
        try
        {
            db = mDbHelper.getWritableDatabase();
            // Skill rows are deleted first, then members, which empties both tables for all pages.
            db.delete(SkillContentTable.TABLE_NAME, null, null);
            db.delete("members", null, null);
        }
        catch (Exception e)
        {
            DLog.v("table occur error", "MembersDaoImpl deleteMembers method error");
        }
        finally
        {
            if(db != null)
            {
                db.close();
            }
        }
    }

    @Override
    public int countPage()
    {
        /**
         * 返回members表中的会员数
         */
        SQLiteDatabase db = null;
        int countPage = 0;
        try
        {
            db = mDbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM members", null);
            // getCount gives the number of rows in members, one per stored member across all
            // pages, and an empty table gives 0.
            countPage = cursor.getCount();
        }
        catch (Exception e)
        {
            DLog.v("table occur error", "MembersDaoImpl countPage method error");
        }
        finally
        {
            if(db != null)
            {
                db.close();
            }
        }
        return countPage;
    }
}
