/*
 * Holds the table and column names of the local database and the CREATE TABLE statements built
 * from them, so code that uses these constants shares one spelling of each name. The statements
 * use IF NOT EXISTS, so running one against a database where the table already exists changes
 * nothing. An edited statement therefore does not change the columns of a table that already
 * exists.
 */
package com.priralio.system.greendao.database;

public class DBUtils {
    public static final String TABLE_MEDICAL = "medical";
    /**
     * MEDICAL_CONSUME_ID also holds "_id" and MEDICAL_CONSUME_MID also holds "Mid", so a query
     * that joins medical with medical_consume must prefix these columns with their table names.
     */
    public static final String MEDICAL_ID = "_id";
    public static final String MEDICAL_MID = "Mid";
    public static final String MEDICAL_UID = "Uid";
    public static final String MEDICAL_MedicalID = "MedicalID";
    public static final String MEDICAL_AccountName = "AccountName";
    public static final String MEDICAL_RemainSum = "RemainSum";
    public static final String MEDICAL_Name = "Name";
    public static final String MEDICAL_Phone = "Phone";
    public static final String MEDICAL_IDCard = "IDCard";
    public static final String MEDICAL_City = "City";
    public static final String MEDICAL_AddTime = "AddTime";
    public static final String MEDICAL_UpdateTime = "UpdateTime";
    public static final String MEDICAL_jobStatus = "jobStatus";
    public static final String MEDICAL_accountStatus = "accountStatus";
    public static final String MEDICAL_insuranceMethod = "insuranceMethod";
    public static final String MEDICAL_personnelCategory = "personnelCategory";
    public static final String MEDICAL_relationShip = "relationShip";
    public static final String MEDICAL_formOfFund = "formOfFund";
    public static final String MEDICAL_mCardStatus = "mCardStatus";
    public static final String MEDICAL_sCardStatus = "sCardStatus";
    public static final String MEDICAL_medicalRecordNum = "medicalRecordNum";
    public static final String MEDICAL_curAccountBalance = "curAccountBalance";
    /**
     * The statement below lists statusInEmergency before statusInHospital, so the table's column
     * order follows the string and not the order of these constants; code that reads columns by
     * position must use the string's order.
     */
    public static final String MEDICAL_STATUS_IN_HOSPITAL = "statusInHospital";
    public static final String MEDICAL_statusInEmergency = "statusInEmergency";
    /**
     * Every column except _id is NOT NULL, so an insert that omits one of them or gives it null
     * fails; _id gets its value from the database when it is omitted. The string starts "CREATE
     * TABLE IF NOT EXISTS medical(_id INTEGER PRIMARY KEY AUTOINCREMENT ,Mid INTEGER NOT NULL ,Uid
     * VARCHAR(100) NOT NULL ,".
     */
    public static final String CREATE_TABLE_MEDICAL =
            "CREATE TABLE IF NOT EXISTS "+ TABLE_MEDICAL+"("
                    +MEDICAL_ID+" "+"INTEGER"+" "+"PRIMARY KEY AUTOINCREMENT"+" ,"
                    +MEDICAL_MID+" "+"INTEGER"+" "+"NOT NULL"+" ,"
                    +MEDICAL_UID+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_MedicalID+" "+"VARCHAR(50)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_AccountName+" "+"VARCHAR(50)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_RemainSum+" "+"VARCHAR(10)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_Name+" "+"VARCHAR(10)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_Phone+" "+"VARCHAR(15)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_IDCard+" "+"VARCHAR(30)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_City+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_AddTime+" "+"VARCHAR(50)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_UpdateTime+" "+"VARCHAR(30)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_jobStatus+" "+"VARCHAR(30)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_accountStatus+" "+"VARCHAR(30)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_insuranceMethod+" "+"VARCHAR(30)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_personnelCategory+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_relationShip+" "+"VARCHAR(30)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_formOfFund+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_mCardStatus+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_sCardStatus+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_medicalRecordNum+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_curAccountBalance+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_statusInEmergency+" "+"VARCHAR(100)"+" "+"NOT NULL"+" ,"
                    +MEDICAL_STATUS_IN_HOSPITAL+" "+"VARCHAR(100)"+" "+"NOT NULL"+")"
                    ;

    public static final String TABLE_MESSAGE = "message";
    public static final String MSG_ID = "msg_id";
    public static final String MSG_DATE = "msg_date";
    public static final String MSG_INTRODUCE = "msg_introduce";
    public static final String MSG_DETAIL = "msg_detail";
    /**
     * Expands to "CREATE TABLE IF NOT EXISTS message(msg_id INTEGER PRIMARY KEY,msg_introduce
     * VARCHAR(255) NOT NULL,msg_date VARCHAR(20) NOT NULL,msg_detail VARCHAR(80))". In this table
     * msg_detail is the only column that may hold null, and msg_id has no AUTOINCREMENT.
     */
    public static final String CREATE_TABLE_MSG =
            "CREATE TABLE IF NOT EXISTS "+TABLE_MESSAGE+"("
                    +MSG_ID+" "+"INTEGER PRIMARY KEY"+","
                    +MSG_INTRODUCE+" "+"VARCHAR(255) NOT NULL"+","
                    +MSG_DATE+" "+"VARCHAR(20) NOT NULL"+","
                    +MSG_DETAIL+" "+"VARCHAR(80)"+")";
    public static final String TABLE_MEDICAL_CONSUME = "medical_consume";
    public static final String MEDICAL_CONSUME_ID = "_id";
    public static final String MEDICAL_CONSUME_MID = "Mid";
    public static final String MEDICAL_CONSUM_DATE = "date";
    public static final String MEDICAL_CONSUME_HISTORY_PAYMENT = "historyPayment";
    public static final String MEDICAL_CONSUME_CURRENT_PAYMENT = "currentPayment";
    public static final String MEDICAL_CONSUME_ORGNIZATION_NAME = "organizationName";
    public static final String MEDICAL_CONSUME_TOTAL_COST = "totalCost";
    public static final String MEDICAL_CONSUME_OVERALL_PAYMENT = "overallPayment";
    public static final String MEDICAL_CONSUME_ADDITIONAL_PAYMENT = "additionalPayment";
    public static final String MEDICAL_CONSUME_CASH_PAYMENT = "cashPayment";
    public static final String MEDICAL_CONSUME_TYPE = "type";

}
