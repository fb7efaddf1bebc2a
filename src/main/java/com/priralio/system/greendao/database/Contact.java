package com.priralio.system.greendao.database;

import android.content.Context;

import com.priralio.system.bean.AddContactBean;
import com.priralio.system.utils.SharePreferenceUtils;

import java.io.Serializable;

/**
 * Entity mapped to table "CONTACT": a frequent contact of the user. The id is the server's id of
 * the contact, so a delete sent to the server names the same row.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 2862914925377386418L;

    private Long id;
    private int Uid;
    private String Name;
    private String BirthDate;
    private String Phone;
    private String IDCard;
    private String cardType;
    private String AddTime;
    private String UpdateTime;
    private String sex;

    public Contact() {
    }

    public Contact(Long id, int Uid, String Name, String BirthDate, String Phone, String IDCard, String cardType,
            String AddTime, String UpdateTime, String sex) {
        this.id = id;
        this.Uid = Uid;
        this.Name = Name;
        this.BirthDate = BirthDate;
        this.Phone = Phone;
        this.IDCard = IDCard;
        this.cardType = cardType;
        this.AddTime = AddTime;
        this.UpdateTime = UpdateTime;
        this.sex = sex;
    }

    /**
     * Built from the server's reply to adding a contact; a reply without Uid takes the logged-in
     * user's.
     */
    public Contact(AddContactBean.AddContactResponse response, Context context) {
        this((long) response.id, response.Uid != 0 ? response.Uid
                : SharePreferenceUtils.readInt(context, "user_uid", 0), response.Name, response.BirthDate,
                response.Phone, response.IDCard, response.cardType, response.AddTime, response.UpdateTime,
                response.sex);
    }

    /**
     * Copies every field but the id from the given contact.
     */
    public void refresh(Contact contact) {
        this.Uid = contact.Uid;
        this.Name = contact.Name;
        this.BirthDate = contact.BirthDate;
        this.Phone = contact.Phone;
        this.IDCard = contact.IDCard;
        this.cardType = contact.cardType;
        this.AddTime = contact.AddTime;
        this.UpdateTime = contact.UpdateTime;
        this.sex = contact.sex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return Uid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAddTime() {
        return AddTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getSex() {
        return sex;
    }
}
