/*
 * Holds one row of the INSURANCE table as a mutable, serializable object. It is built either from
 * an InsuranceInfo plus a Uid, or field by field from a database row. InsuranceDao reads and
 * writes it only through the full constructor, the getters and the setters, in the column order
 * that DAO defines.
 */
package com.priralio.system.greendao.database;

import com.priralio.system.model.InsuranceInfo;
import com.priralio.system.utils.Utils;

import java.io.Serializable;

/**
 * Entity mapped to table "INSURANCE".
 */
public class Insurance implements Serializable
{
    /**
     * A fixed serialVersionUID keeps previously serialized Insurance objects readable after the
     * class is recompiled, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 8825634154586264531L;
    /**
     * Null until the row is inserted; InsuranceDao then sets it from the generated row id. While
     * it is null, an insert lets SQLite assign the key.
     */
    private Long id;
    private int Uid;
    private String BXGSid;
    private int BPid;
    private String Applicant;
    private String AType;
    private String AIDCard;
    private String APhone;
    private String BInsured;
    private String BType;
    private String BIDCard;
    private String BPhone;
    private String StartDate;
    private String EndDate;
    private String Status;
    private String AddTime;
    private String Name;
    private String Company;
    private String SecurityMoney;
    private String Note;
    private String ImgID;
    private String imagesUrl;

    public Insurance()
    {
    }

    public Insurance(Long id)
    {
        this.id = id;
    }

    /**
     * Copies an InsuranceInfo for the given Uid and leaves id null, so the first insert gets a new
     * key. BXGSid and BPid are copied as they are, while the other text fields pass through
     * Utils.getString.
     */
    public Insurance(InsuranceInfo info, int Uid)
    {
        this.BXGSid = info.BXGSid;
        this.BPid = info.BPid;
        this.Uid = Uid;
        this.Applicant = Utils.getString(info.Applicant);
        this.AType = Utils.getString(info.AType);
        this.AIDCard = Utils.getString(info.AIDCard);
        this.APhone = Utils.getString(info.APhone);
        this.BInsured = Utils.getString(info.BInsured);
        this.BType = Utils.getString(info.BType);
        this.BIDCard = Utils.getString(info.BIDCard);
        this.BPhone = Utils.getString(info.BPhone);
        this.StartDate = Utils.getString(info.StartDate);
        this.EndDate = Utils.getString(info.EndDate);
        this.Status = Utils.getString(info.Status);
        this.AddTime = Utils.getString(info.AddTime);
        this.Name = Utils.getString(info.Name);
        this.Company = Utils.getString(info.Company);
        this.SecurityMoney = Utils.getString(info.SecurityMoney);
        this.Note = Utils.getString(info.Note);
        this.ImgID = Utils.getString(info.ImgID);
        // IMAGES_URL is a NOT NULL column, so a null info.imagesUrl becomes the empty string.
        // Otherwise its toString() text is stored.
        if (info.imagesUrl != null)
        {
            this.imagesUrl = Utils.getString(info.imagesUrl.toString());
        } else
        {
            this.imagesUrl = "";
        }
    }

    /**
     * Parameter order matches the INSURANCE columns from _id through IMAGES_URL because
     * InsuranceDao.readEntity passes cursor values by position. Reordering same-typed parameters
     * would silently swap fields rather than fail to compile.
     */
    public Insurance(Long id, int uid, String BXGSid, int BPid, String applicant, String AType, String AIDCard,
            String APhone, String BInsured, String BType, String BIDCard, String BPhone, String StartDate, String EndDate,
            String Status, String AddTime, String name, String company, String SecurityMoney, String note, String ImgID,
            String imagesUrl)
    {
        this.id = id;
        this.Uid = uid;
        this.BXGSid = BXGSid;
        this.BPid = BPid;
        this.Applicant = applicant;
        this.AType = AType;
        this.AIDCard = AIDCard;
        this.APhone = APhone;
        this.BInsured = BInsured;
        this.BType = BType;
        this.BIDCard = BIDCard;
        this.BPhone = BPhone;
        this.StartDate = StartDate;
        this.EndDate = EndDate;
        this.Status = Status;
        this.AddTime = AddTime;
        this.Name = name;
        this.Company = company;
        this.SecurityMoney = SecurityMoney;
        this.Note = note;
        this.ImgID = ImgID;
        this.imagesUrl = imagesUrl;
    }

    public Long getId()
    {
        return id;
    }

    /**
     * Also called by InsuranceDao right after an insert to store the generated key on this object.
     */
    public void setId(Long id)
    {
        this.id = id;
    }

    public int getUid()
    {
        return Uid;
    }

    public void setUid(int Uid)
    {
        this.Uid = Uid;
    }

    public String getBXGSid()
    {
        return BXGSid;
    }

    /**
     * As with every text setter here, a null value makes InsuranceDao's bindString call throw on
     * the next insert or update, since each column is NOT NULL.
     */
    public void setBXGSid(String BXGSid)
    {
        this.BXGSid = BXGSid;
    }

    public int getBPid()
    {
        return BPid;
    }

    public void setBPid(int BPid)
    {
        this.BPid = BPid;
    }

    public String getApplicant()
    {
        return Applicant;
    }

    public void setApplicant(String Applicant)
    {
        this.Applicant = Applicant;
    }

    public String getAType()
    {
        return AType;
    }

    public void setAType(String AType)
    {
        this.AType = AType;
    }

    public String getAIDCard()
    {
        return AIDCard;
    }

    public void setAIDCard(String AIDCard)
    {
        this.AIDCard = AIDCard;
    }

    public String getAPhone()
    {
        return APhone;
    }

    public void setAPhone(String APhone)
    {
        this.APhone = APhone;
    }

    public String getBInsured()
    {
        return BInsured;
    }

    public void setBInsured(String BInsured)
    {
        this.BInsured = BInsured;
    }

    public String getBType()
    {
        return BType;
    }

    public void setBType(String BType)
    {
        this.BType = BType;
    }

    public String getBIDCard()
    {
        return BIDCard;
    }

    public void setBIDCard(String BIDCard)
    {
        this.BIDCard = BIDCard;
    }

    public String getBPhone()
    {
        return BPhone;
    }

    public void setBPhone(String BPhone)
    {
        this.BPhone = BPhone;
    }

    public String getStartDate()
    {
        return StartDate;
    }

    public void setStartDate(String StartDate)
    {
        this.StartDate = StartDate;
    }

    public String getEndDate()
    {
        return EndDate;
    }

    public void setEndDate(String EndDate)
    {
        this.EndDate = EndDate;
    }

    public String getStatus()
    {
        return Status;
    }

    public void setStatus(String Status)
    {
        this.Status = Status;
    }

    public String getAddTime()
    {
        return AddTime;
    }

    public void setAddTime(String AddTime)
    {
        this.AddTime = AddTime;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        this.Name = name;
    }

    public String getCompany()
    {
        return Company;
    }

    public void setCompany(String company)
    {
        this.Company = company;
    }

    public String getSecurityMoney()
    {
        return SecurityMoney;
    }

    public void setSecurityMoney(String SecurityMoney)
    {
        this.SecurityMoney = SecurityMoney;
    }

    public String getNote()
    {
        return Note;
    }

    public void setNote(String note)
    {
        this.Note = note;
    }

    public String getImgID()
    {
        return ImgID;
    }

    public void setImgID(String ImgID)
    {
        this.ImgID = ImgID;
    }

    public String getImagesUrl()
    {
        return imagesUrl;
    }

    /**
     * Stored as one plain string, which is how the IMAGES_URL column keeps it.
     */
    public void setImagesUrl(String imagesUrl)
    {
        this.imagesUrl = imagesUrl;
    }
}
