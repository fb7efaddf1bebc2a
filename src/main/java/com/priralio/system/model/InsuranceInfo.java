/*
 * Holds one insurance policy record, filled field by field from a JSON object and storable through
 * Java serialization. Default serialization writes every field except imagesUrl. imagesUrl is
 * transient and is carried by hand as its JSON text, written after the default fields and read
 * back in the same order.
 */
package com.priralio.system.model;

import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceInfo implements Serializable {

	/**
	 * Changing this makes objects stored under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5350923855075303283L;
	public String Version ;
    public String BXGSid;
    public String Company;
    public String BIDCard;	 // 被保险人身份证；
    public String BInsured;
    public String BPhone;
    public String Applicant;  // 投保人名字；
    public String APhone;
    public String AIDCard ; 	// 投保人身份证；
    public int BPid; 		// 被保人id；
    public String Status ;
    public String StartDate;
    public String EndDate;
    public String AType;   // 投保人类型；
    public String BType;   // 被保险人类型；
    public String AddTime;
    public String Note;
    public String ImgID;
    public int BXDDid;
    public String Name;
    public String SecurityMoney;
	public String id;
	/**
	 * Skipped by default serialization; writeObject and readObject carry it as a string instead.
	 */
	public transient JSONArray imagesUrl;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Writes null when there are no images, so readObject restores null rather than an empty
        // array.
        out.writeObject(imagesUrl == null ? null : imagesUrl.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // This read must come right after defaultReadObject to match the write order.
            String s = (String) in.readObject();
            imagesUrl = s == null ? null : new JSONArray(s);
        } catch (OptionalDataException e) {
            imagesUrl = null;
        } catch (JSONException e) {
            // Unparseable text also leaves imagesUrl null instead of failing the whole read.
            imagesUrl = null;
        }
    }

    /**
     * Leaves every field at its Java default: null strings and zero ids.
     */
    public InsuranceInfo() {
    };

    /**
     * Each key is read on its own, as the sibling beans do. A missing key or wrong type leaves
     * only that field empty ("", 0, or null for imagesUrl). Version and id are never read here.
     */
    public InsuranceInfo(JSONObject json) {
        // getValue takes the value as text whether it is stored as a number or as a string.
        this.BXGSid = JsonUtil.getValue(json, "BXGSid");
        this.Company = JsonUtil.getValue(json, "Company");
        this.BIDCard = JsonUtil.getValue(json, "BIDCard");
        this.BInsured = JsonUtil.getValue(json, "BInsured");
        this.BPhone = JsonUtil.getValue(json, "BPhone");
        this.Applicant = JsonUtil.getValue(json, "Applicant");
        this.APhone = JsonUtil.getValue(json, "APhone");
        this.AIDCard = JsonUtil.getValue(json, "AIDCard");
        this.Name = JsonUtil.getValue(json, "Name");
        this.SecurityMoney = JsonUtil.getValue(json, "SecurityMoney");
        this.Status = JsonUtil.getValue(json, "Status");
        this.StartDate = JsonUtil.getValue(json, "StartDate");
        this.EndDate = JsonUtil.getValue(json, "EndDate");
        // BXDDid and BPid are the only int fields, so their text is converted; the other fields
        // stay strings even when they hold numbers.
        this.BXDDid = Utils.String2Int(JsonUtil.getValue(json, "BXDDid"));
        this.AType = JsonUtil.getValue(json, "AType");
        this.BType = JsonUtil.getValue(json, "BType");
        this.AddTime = JsonUtil.getValue(json, "AddTime");
        this.Note = JsonUtil.getValue(json, "Note");
        this.ImgID = JsonUtil.getValue(json, "ImgID");
        this.BPid = Utils.String2Int(JsonUtil.getValue(json, "BPid"));
        this.imagesUrl = JsonUtil.getArray(json, "imagesUrl");
    }

}
