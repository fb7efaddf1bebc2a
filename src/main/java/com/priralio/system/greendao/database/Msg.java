package com.priralio.system.greendao.database;

import java.io.Serializable;

/**
 * A push message as the message list reply carries it (the fields of bean.MessageBean).
 */
public class Msg implements Serializable {
}
