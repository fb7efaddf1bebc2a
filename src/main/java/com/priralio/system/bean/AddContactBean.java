/*
 * Holds the reply to adding a contact: a BaseBean whose data field carries the saved record, with
 * numeric id and Uid and every other value kept as a string.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

import java.io.Serializable;

public class AddContactBean extends BaseBean {
    private static final long serialVersionUID = 5435503456567704278L;
    public AddContactResponse data;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing AddContactBean.
     */
    public class AddContactResponse implements Serializable {

        private static final long serialVersionUID = -4836635476673475291L;
        public int id;
        public int Uid;
        public String Name;
        public String BirthDate;
        public String Phone;
        public String IDCard;
        public String cardType;
        public String AddTime;
        public String UpdateTime;
        public String sex;
    }
}
