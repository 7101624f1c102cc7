/*
 * Builds a DB from the given Context and keeps it.
 */
package com.sysatia.sql;

import android.content.Context;

public class DBHelp {

    DB db = null ;
    public DBHelp(Context context){
        db = new DB(context);
    }

}
