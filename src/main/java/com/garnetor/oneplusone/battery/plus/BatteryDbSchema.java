/*
 * Schema for one battery history table: column definitions used to create it, plus the bare column
 * names.
 */
package com.garnetor.oneplusone.battery.plus;

public final class BatteryDbSchema {

    public static final String[] TABLE_NAMES={"BatteryHistory"};
    
    public static final String[] CREATE_COLUMNS={"_ID INTEGER PRIMARY KEY", "_DATETIME VARCHAR", "_LEVEL INTEGER","_CHARGING INTEGER", "_WIFI INTEGER", "_MOBILE INTEGER","_SCREEN INTEGER","_RESERVED VARCHAR"};
    
    /**
     * Same order as CREATE_COLUMNS, so index i names the column that CREATE_COLUMNS[i] defines.
     */
    public static final String[] COLUMNS={"_ID", "_DATETIME", "_LEVEL","_CHARGING", "_WIFI", "_MOBILE","_SCREEN","_RESERVED"};
  
}
