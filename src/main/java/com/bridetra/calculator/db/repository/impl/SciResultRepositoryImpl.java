/*
 * Stores and reads scientific-mode results with hand-written SQL on the SCI_RESULT table, using
 * column names from SciResultDao.Properties. Like the BC version, it goes through the DaoSession
 * database directly and not the base class DAO. insertResult escapes both strings and runs one
 * insert; loadRecentResults returns up to 100 rows in descending id order as SciResult objects.
 * Every exception is caught: an insert that fails is dropped, and a read that fails returns the
 * rows gathered up to that point.
 */
package com.bridetra.calculator.db.repository.impl;

import android.database.Cursor;

import com.bridetra.calculator.CalculatorApplication;
import com.bridetra.calculator.db.SciResultDao;
import com.bridetra.calculator.db.helper.SciResultRepository;
import com.bridetra.calculator.db.model.SciResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class SciResultRepositoryImpl extends BaseRepositoryImpl<SciResult, Integer> implements SciResultRepository {
    public SciResultRepositoryImpl(AbstractDao dao){
        super(dao);
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escape(String value){
        // A null argument becomes the text "null"; for example, a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void insertResult(String newtime, String result){
        try{
            StringBuilder sb = new StringBuilder();
            // Produces e.g. insert into SCI_RESULT(<newtime column>,<result column>) values
            // ('09:30','2''5'); the id column is not given a value.
            sb.append("insert into ").append("SCI_RESULT")
                    .append("(").append(SciResultDao.Properties.newtime.columnName).append(",").append(SciResultDao.Properties.result.columnName).append(") ")
                    .append("values ('").append(escape(newtime)).append("','").append(escape(result)).append("')");
            CalculatorApplication.getDaoSession().getDatabase().execSQL(sb.toString());
        }catch(Exception e){
            // The result is simply not saved
        }
    }

    @Override
    public List<SciResult> loadRecentResults(){
        List<SciResult> list = new ArrayList<>();

        Cursor cursor = null;
        try{
            StringBuilder builder = new StringBuilder();
            // Example: select <id>,<newtime>,<result> from SCI_RESULT order by <id> desc limit
            // 100, giving at most 100 rows, highest id first.
            builder.append("select ").append(SciResultDao.Properties.id.columnName).append(",").append(SciResultDao.Properties.newtime.columnName).append(",").append(SciResultDao.Properties.result.columnName)
                    .append(" from ").append("SCI_RESULT")
                    .append(" order by ").append(SciResultDao.Properties.id.columnName).append(" desc")
                    .append(" limit 100");

            // No placeholders in the query, so the argument array is empty.
            cursor = CalculatorApplication.getDaoSession().getDatabase().rawQuery(builder.toString(), new String[]{});
            // With no rows the loop is skipped and an empty list is returned, never null.
            if(cursor != null && cursor.getCount()>0){
                while (cursor.moveToNext()){
                    SciResult sciResult = new SciResult();
                    // Columns are found by name rather than position; time is not selected and
                    // stays null.
                    sciResult.setId(cursor.getLong(cursor.getColumnIndex(SciResultDao.Properties.id.columnName)));
                    sciResult.setNewtime(cursor.getString(cursor.getColumnIndex(SciResultDao.Properties.newtime.columnName)));
                    sciResult.setResult(cursor.getString(cursor.getColumnIndex(SciResultDao.Properties.result.columnName)));
                    list.add(sciResult);
                }
            }
        }catch (Exception e){
            // Return whatever was read so far
        }finally {
            // The finally block closes the cursor whether the read succeeded or threw.
            if(cursor!=null){
                cursor.close();
            }
        }

        return list;
    }
}
