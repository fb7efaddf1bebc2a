package com.priralio.system.model;

import com.priralio.system.utils.Utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields named after the JSON keys. Serializable so instances can travel in Intent extras.
 */
public class InsuranceInfo implements Serializable {

	/**
	 * Keep this fixed. Changing it makes earlier serialized instances fail to deserialize.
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
	public transient JSONArray imagesUrl;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(imagesUrl == null ? null : imagesUrl.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            String s = (String) in.readObject();
            imagesUrl = s == null ? null : new JSONArray(s);
        } catch (OptionalDataException e) {
            imagesUrl = null;
        } catch (JSONException e) {
            imagesUrl = null;
        }
    }

    public InsuranceInfo() {
    };

    /**
     * Keys are read in order. The first missing key or wrong type throws, and the exception is
     * caught. Every later field then keeps its default of null or 0. Version and id are never read
     * here.
     */
    public InsuranceInfo(JSONObject json) {
        try {
            // get().toString() accepts the value whether it is stored as a number or as a string.
            this.BXGSid = json.get("BXGSid").toString();
            this.Company = json.getString("Company");
            this.BIDCard = json.getString("BIDCard");
            this.BInsured = json.getString("BInsured");
            this.BPhone = json.getString("BPhone");
            this.Applicant = json.getString("Applicant");
            this.APhone = json.getString("APhone");
            this.AIDCard = json.getString("AIDCard");
            this.Name = json.getString("Name");
            this.SecurityMoney = json.getString("SecurityMoney");
            this.Status = json.getString("Status");
            this.StartDate = json.get("StartDate").toString();
            this.EndDate = json.get("EndDate").toString();
            // Read as text first, so a numeric or a quoted value both convert.
            this.BXDDid = Utils.String2Int(json.get("BXDDid").toString());
            this.AType = json.getString("AType");
            this.BType = json.getString("BType");
            this.AddTime = json.getString("AddTime");
            this.Note = json.getString("Note");
            this.ImgID = json.getString("ImgID");
            this.BPid = Utils.String2Int(json.get("BPid").toString());
            this.imagesUrl = json.getJSONArray("imagesUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
