/*
 * Turns a numeric result code from a server endpoint into a Chinese message for display, using a
 * separate table per endpoint because the same number can mean different things on different
 * endpoints. A caller passes the endpoint path or URL plus the code. getErrorMsg stores both in
 * instance fields, walks a chain of exact string comparisons to pick one private lookup method,
 * and that method switches on the stored code. All callers share one instance through getInstance,
 * so the two fields hold whatever the latest call wrote. A code that a table does not list yields
 * the method's initial message, or the unknown-error text in tables that have a default branch.
 */
package com.priralio.system.volley.tool;

import android.text.TextUtils;

public class ErrorMsgUtil {
    /**
     * Returned when the endpoint string matches none of the keys in the dispatch chain, including
     * when it is null.
     */
    public static final String ERROR_MSG_UNKNOWN = "";

    /**
     * Created eagerly when the class is initialised, so getInstance never returns null and needs
     * no lazy creation.
     */
    private static ErrorMsgUtil mInstance = new ErrorMsgUtil();

    /**
     * The endpoint from the latest getErrorMsg call; equal compares against it, so it must be set
     * before the dispatch chain runs.
     */
    private String mComparedMethod;
    /**
     * The code from the latest getErrorMsg call; every lookup method switches on this field rather
     * than taking a parameter.
     */
    private int mErrorCode;

    /**
     * Private so that mInstance stays the only instance.
     */
    private ErrorMsgUtil() {
    }

    /**
     * Returns the one shared instance; the synchronized keyword guards only this read, not later
     * calls to getErrorMsg that write the shared fields.
     */
    public static synchronized ErrorMsgUtil getInstance() {
        return mInstance;
    }

    /**
     * Compares the stored endpoint with the given one through TextUtils.equals, which treats two
     * nulls as equal and otherwise needs an exact, case-sensitive match; a stored "/user/login/"
     * does not match "/user/login".
     */
    public boolean equal(String targetMethod) {
        return TextUtils.equals(mComparedMethod, targetMethod);
    }

    /**
     * Overload for codes that arrive as text, such as a field read from a response body; it
     * converts the text and hands the url to the int version as the endpoint key.
     */
    public String getErrorMsg(String url, String errorCode) {
        // Stays 0 when parsing fails, so an unreadable code is looked up as code 0.
        int error = 0;
        try {
            // Integer.parseInt throws NumberFormatException on null, blank, non-digit or
            // out-of-int-range text such as "abc" or "3000000000", and the lookup then goes on
            // with 0. For "/user/login" that gives the unknown-error text; for
            // "/fund/loginAddFund" it gives the add-failed text.
            error = Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: ("/user/login", "10004") parses to 10004, and the int overload returns the
        // wrong-password message.
        return getErrorMsg(url, error);
    }

    /**
     * 获取错误信息
     */
    public String getErrorMsg(String method, int errorCode) {
        // Both fields are written before the chain below because equal and every lookup method
        // read them instead of taking arguments; swapping the order would compare against the
        // previous call's endpoint.
        mErrorCode = errorCode;
        mComparedMethod = method;

        // The first matching key wins, and each key appears once, so at most one lookup method
        // runs. Keys are compared as whole strings: some are bare paths, some carry an /index.php
        // prefix and some are absolute URLs, so a caller must pass the endpoint in exactly the
        // listed form. Example: ("/medical/refresh", 20025) passes every user key, matches the
        // medical refresh key and returns the too-frequent-refresh message.
        return equal("/util/sms") ? getSMSError()
                : equal("/util/webImageUrl") ? getWebPicError()
                : equal("/user/regist") ? getUserRegisterError()
                : equal("/user/login") ? getUserLoginError()
                : equal("/user/loginByMsg") ? getLoginByMsgError()
                : equal("/user/logout") ? getLoginOutError()
                : equal("/user/userInfo") ? getUserInfoError()
                : equal("/user/editInfo") ? getEditInfoError()
                : equal("/user/checkVersion") ? getCheckVersion()
                : equal("/user/checkLogin") ? getCheckLogin()
                : equal("/user/feedback") ? getFeedBackError()

                : equal("/medical/add") ? getMedicalAdd()
                : equal("/medical/familyDetail") ? getMedicalFamilyDetail()
                : equal("/medical/refresh") ? getMedicalRefresh()
                : equal("/medical/delete") ? getMedicalDeleted()
                : equal("/medical/getInfoNoLogin") ? getMedicalGetInfoNoLogin()
                : equal("/medical/loginAddMedical") ? getMedicalLoginAddMedical()

                : equal("/fund/add") ? getFundAdd()
                : equal("/fund/delete") ? getFundDelete()
                : equal("/fund/familyDetail") ? getFundFamilyDetail()
                : equal("/fund/getConsume") ? getFundGetConsume()
                : equal("/fund/getInfoNoLogin") ? getFundGetInfoNoLogin()
                : equal("/fund/loginAddFund") ? getFundLoginAddMedical()
                : equal("/fund/refresh") ? getFundRefresh()

                : equal("/index.php/Policy/addTemporaryPolicy") ? getPolicyAddTemporaryPolicy()
                : equal("/index.php/Policy/deletePolicyInfo") ? getPolicyDeletePolicyInfo()
                : equal("/index.php/Policy/readPolicyInfo") ? getPolicyReadPolicyInfo()

                : equal("/Insured/addInsured") ? getInsuredAddInsured()
                : equal("/index.php/Insured/deleteInsured") ? getInsuredDeletedInsured()
                : equal("/index.php/Insured/readInsured") ? getInsuredReadInsured()

                : equal("http://data.sample-service.example/GeographicalPosition/findFundServiceCenter") ? getMapFindFundServiceCenter()
                : equal("http://data.sample-service.example/GeographicalPosition/findHospital") ? getMapFindHospital()
                : equal("http://data.sample-service.example/GeographicalPosition/findInsuranceCompany") ? getMapFindInsuranceCompany()
                : equal("http://data.sample-service.example/GeographicalPosition/findMedicalCares") ? getMapFindMedicalCares()
                : equal("http://data.sample-service.example/MedicalDrugs/getDrugInfos") ? getMapGetGrugsInfo()
                : equal("http://data.sample-service.example/MedicalDrugs/findDrugsByBarCode") ? getDrugInfoByBarCode()

                : equal("/index.php/card/used") ? getUseCardError()
                : equal("/index.php/card/del") ? getDeleteCardError()
                : equal("http://www.sample-service.example/medical/editName") ? getUpdateMedicalName()
                : equal("http://www.sample-service.example/policy/policyEmail") ? getInsuranceEmail()

                : ERROR_MSG_UNKNOWN;
    }


    /**
     * Policy email endpoint: 1 reports the mail as sent. 50001 to 50004 cover a send failure, a
     * non-PDF file, a file over 5M and a bad address. 500001 and 500002 cover the two check-code
     * errors. Any other code returns the initial message.
     */
    private String getInsuranceEmail() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "邮件发送成功，请注意查收!";
                break;

            case 50001:
                msg = "发送失败";
                break;

            case 50002:
                msg = "文件类型错误，仅允许pdf";
                break;
            case 50003:
                msg = "文件过大，当前最大5M";
                break;
            case 50004:
                msg = "邮箱格式错误";
                break;

            case 500001:
                msg = " 客户端效验码错误";
                break;
            case 500002:
                msg = "登录状态效验码错误";
                break;
        }
        return msg;
    }


    /**
     * Maps 200 and the codes 30002 to 30006 to login-style messages. 30004 is set to the same text
     * the method starts with, so it returns what an unlisted code would.
     */
    private String getDataGetData() {
        String msg = "";
        switch (mErrorCode) {
            case 200:
                msg = "成功";
                break;

            case 30002:
                msg = " 用户名和密码不匹配";
                break;
            case 30003:
                msg = "验证码错误";
                break;
            case 30004:
                msg = "";
                break;
            case 30005:
                msg = "传输参数有误，导致页面无反馈的错误信息";
                break;
            case 30006:
                msg = "验证码错误，同时需要输入密码    ";
                break;
        }
        return msg;
    }

    /**
     * Only 200 (success) and 30001 (failed to get a verification code) are mapped.
     */
    private String getDataGetCode() {
        String msg = "";
        switch (mErrorCode) {
            case 200:
                msg = " 成功";
                break;
            case 30001:
                msg = " 验证码获取失败";
                break;
        }
        return msg;
    }

    /**
     * Barcode drug lookup: 200 means found, 201 no such drug and 202 bad parameters. Unlike the
     * drug-info table, it has no check-code entries.
     */
    private String getDrugInfoByBarCode() {
        String msg = "";
        switch (mErrorCode) {
            case 200:
                msg = " 查询成功";
                break;
            case 201:
                msg = " 查询失败，无此药品信息";
                break;
            case 202:
                msg = " 参数错误";
                break;
        }
        return msg;
    }

    /**
     * Drug info lookup uses the same 200 to 202 entries as the barcode table, plus 500001 for the
     * client check code. Here 500002 reads as no data rather than a login-state error.
     */
    private String getMapGetGrugsInfo() {
        String msg = "";
        switch (mErrorCode) {
            case 200:
                msg = " 查询成功";
                break;
            case 201:
                msg = " 查询失败，无此药品信息";
                break;
            case 202:
                msg = " 参数错误";
                break;
            case 500001:
                msg = " 客户端效验码错误!";
                break;
            case 500002:
                msg = " 无数据";
                break;
        }
        return msg;
    }


    /**
     * The four location-search tables share one code set: 1 success, 50001 missing parameters,
     * 50002 nothing within range, 50003 a non-numeric distance, 50004 a distance below 1 km, and
     * the two check-code errors.
     */
    private String getMapFindFundServiceCenter() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = " 查询成功";
                break;
            case 50001:
                msg = " 请求参数错误！请求所需参数不能为空！";
                break;
            case 50002:
                msg = " 亲！您指定的范围内木有医院！";
                break;
            case 50003:
                msg = " 距离必须是一个数字！";
                break;
            case 50004:
                msg = " 距离值最少1千米！！";
                break;
            case 500001:
                msg = " 客户端效验码错误！";
                break;
            case 500002:
                msg = " 登录状态效验码错误！";
                break;
        }
        return msg;
    }

    /**
     * Same code set and texts as the service-center search, used for the insurance company search.
     */
    private String getMapFindInsuranceCompany() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = " 查询成功";
                break;
            case 50001:
                msg = " 请求参数错误！请求所需参数不能为空！";
                break;
            case 50002:
                msg = " 亲！您指定的范围内木有医院！";
                break;
            case 50003:
                msg = " 距离必须是一个数字！";
                break;
            case 50004:
                msg = " 距离值最少1千米！！";
                break;
            case 500001:
                msg = " 客户端效验码错误！";
                break;
            case 500002:
                msg = " 登录状态效验码错误！";
                break;
        }

        return msg;
    }

    /**
     * Same code set again, used for the medical-care search.
     */
    private String getMapFindMedicalCares() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = " 查询成功";
                break;
            case 50001:
                msg = " 请求参数错误！请求所需参数不能为空！";
                break;
            case 50002:
                msg = " 亲！您指定的范围内木有医院！";
                break;
            case 50003:
                msg = " 距离必须是一个数字！";
                break;
            case 50004:
                msg = " 距离值最少1千米！！";
                break;
            case 500001:
                msg = " 客户端效验码错误！";
                break;
            case 500002:
                msg = " 登录状态效验码错误！";
                break;
        }
        return msg;
    }

    /**
     * Hospital search uses the same codes, with one fewer exclamation mark on the 50004 text.
     */
    private String getMapFindHospital() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = " 查询成功";
                break;
            case 50001:
                msg = " 请求参数错误！请求所需参数不能为空！";
                break;
            case 50002:
                msg = " 亲！您指定的范围内木有医院！";
                break;
            case 50003:
                msg = " 距离必须是一个数字！";
                break;
            case 50004:
                msg = " 距离值最少1千米！";
                break;
            case 500001:
                msg = " 客户端效验码错误！";
                break;
            case 500002:
                msg = " 登录状态效验码错误！";
                break;
        }
        return msg;
    }


    /**
     * Adding a temporary policy: 50004 and 50005 share one add-failed message through stacked case
     * labels. 50006 flags a duplicate policy, 50008 a version mismatch and 50009 uploads that come
     * too often. Code 1 is set to the same text as the initial value, so success reads the same as
     * an unlisted code.
     */
    private String getPolicyAddTemporaryPolicy() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "";
                break;
            case 50001:
                msg = "请求参数错误！请求所需参数不能为空！且必须是POST方式！";
                break;
            case 50002:
                msg = "提交数据格式错误！";
                break;
            case 50003:
                msg = "图片上传失败！";
                break;
            case 50004:
            case 50005:
                msg = "添加保单失败";
                break;
            case 50006:
                msg = "该保单已存在！ ";
                break;
            case 50007:
                msg = "添加纸质保单失败！";
                break;
            case 50008:
                msg = "版本号不一致";
                break;
            case 50009:
                msg = "图片上传太频繁，请稍后再试";
                break;
            case 500001:
                msg = "客户端效验码错误！";
                break;
            case 500002:
                msg = "登录状态效验码错误！";
                break;
        }
        return msg;
    }

    /**
     * Reading insured persons: 50004 means no version matched the given uid. No success code is
     * listed, so success falls through to the initial message.
     */
    private String getInsuredReadInsured() {
        String msg = "";
        switch (mErrorCode) {
            case 50001:
                msg = "请求参数错误！或请求方式错误！或未知错误！";
                break;
            case 50002:
                msg = "查询命令错误！";
                break;
            case 50003:
                msg = "数据格式错误！";
                break;
            case 50004:
                msg = "查询无对应版本号！请核对uid是否正确！";
                break;
            case 500001:
                msg = "客户端效验码错误！";
                break;
            case 500002:
                msg = "登录状态效验码错误!";
                break;
        }
        return msg;
    }


    /**
     * Deleting an insured person: 50002 means a repeated request, 50003 the delete itself failing
     * and 50004 a failed version update.
     */
    private String getInsuredDeletedInsured() {
        String msg = "";
        switch (mErrorCode) {
            case 50001:
                msg = "请求错误！";
                break;
            case 50002:
                msg = "请求重复，请稍后再试！";
                break;
            case 50003:
                msg = "删除被保人失败！";
                break;
            case 50004:
                msg = "版本更新失败！";
                break;
            case 500001:
                msg = "客户端效验码错误！";
                break;
            case 500002:
                msg = "登录状态效验码错误！";
                break;
        }
        return msg;
    }


    /**
     * Adding an insured person: 50002 rejects ID types other than the national ID card, 50003 a
     * bad phone number and 50005 a person already added.
     */
    private String getInsuredAddInsured() {
        String msg = "";
        switch (mErrorCode) {
            case 50001:
                msg = "请求参数错误！或请求方式错误！或未知错误！";
                break;
            case 50002:
                msg = "证件格式类型错误！目前只支持身份证！";
                break;
            case 50003:
                msg = "被保人手机号格式错误";
                break;
            case 50004:
                msg = "添加被保人失败！";
                break;
            case 50005:
                msg = "该被保人已存在！";
                break;
            case 50006:
                msg = "数据错误！该被保人不知去向！";
                break;
            case 500001:
                msg = "客户端效验码错误！";
                break;
            case 500002:
                msg = "登录状态效验码错误！";
                break;
        }
        return msg;
    }


    /**
     * Policy deletion maps only the generic request error, a delete failure and the two check-code
     * errors.
     */
    private String getPolicyDeletePolicyInfo() {
        String msg = "";
        switch (mErrorCode) {
            case 50001:
                msg = "请求参数错误！或请求方式错误！或未知错误！";
                break;
            case 50002:
                msg = "删除失败！参数错误或该保单对应关系不存在！";
                break;
            case 500001:
                msg = "客户端效验码错误！";
                break;
            case 500002:
                msg = "登录状态效验码错误！";
                break;
        }
        return msg;
    }


    /**
     * Policy reading maps the same generic request error, a query failure and the two check-code
     * errors.
     */
    private String getPolicyReadPolicyInfo() {
        String msg = "";
        switch (mErrorCode) {
            case 50001:
                msg = "请求参数错误！或请求方式错误！或未知错误！";
                break;
            case 50002:
                msg = "查询失败！";
                break;
            case 500001:
                msg = "客户端效验码错误！";
                break;
            case 500002:
                msg = "登录状态效验码错误！";
                break;
        }
        return msg;
    }


    /**
     * Only 0 (failed) and 1 (succeeded) are mapped. This is one of the tables where the 0 produced
     * from unparsable text gets a real message.
     */
    private String getFundLoginAddMedical() {
        String msg = "";
        switch (mErrorCode) {
            case 0:
                msg = "添加失败";
                break;
            case 1:
                msg = "添加成功";
                break;
        }
        return msg;
    }

    /**
     * Fund lookup without login: 404 means the fund website is unreachable. 30004 to 30017 cover
     * an empty account name or password, a wrong city, an empty or wrong captcha, a bad account, a
     * bad cid, and a captcha error after one wrong password.
     */
    private String getFundGetInfoNoLogin() {
        String msg = "";
        switch (mErrorCode) {
            case 404:
                msg = "公积金网站暂时无法访问";
                break;

            case 30004:
                msg = "公积金账户名为空";
                break;

            case 30005:
                msg = "公积金账户查询密码为空";
                break;

            case 30006:
                msg = "所在城市有误";
                break;

            case 30013:
                msg = "验证码为空";
                break;

            case 30014:
                msg = "验证码错误";
                break;

            case 30015:
                msg = "账户填写错误";
                break;

            case 30016:
                msg = "cid错误";
                break;

            case 30017:
                msg = "刷新操作，密码错误一次之后，验证码错误，同时需要输入密码";
                break;
        }
        return msg;
    }


    /**
     * Fund deletion maps only 30015, to a failure message.
     */
    private String getFundDelete() {
        String msg = "";
        switch (mErrorCode) {
            case 30015:
                msg = "失败";
                break;
        }
        return msg;
    }

    /**
     * Fund refresh: 30013 asks for a captcha, 30025 rejects a repeated refresh and 30026 reports
     * that the fund does not exist. 30014 maps to the same text as the initial value, so it reads
     * the same as an unlisted code.
     */
    private String getFundRefresh() {
        String msg = "";
        switch (mErrorCode) {
            case 404:
                msg = "公积金网站暂时无法访问";
                break;
            case 30001:
                msg = "用户ID为空";
                break;
            case 30002:
                msg = "客户端校验码错误";
                break;
            case 30003:
                msg = "登录状态效验码错误！";
                break;
            case 30012:
                msg = "不存在的公积金账户";
                break;
            case 30013:
                msg = "需要验证码";
                break;
            case 30014:
                msg = "";
                break;
            case 30015:
                msg = "账户填写错误";
                break;
            case 30016:
                msg = "cid错误";
                break;
            case 30017:
                msg = "验证码错误，同时需要输入密码";
                break;
            case 30024:
                msg = "Gid为空";
                break;
            case 30025:
                msg = "请不要重复刷新";
                break;
            case 30026:
                msg = "公积金不存在";
                break;
        }
        return msg;
    }

    /**
     * Fund consumption query: 30000 reports a restored account, and 30021 to 30023 report a
     * missing year, optype or Gid. 30014 again maps to the initial text.
     */
    private String getFundGetConsume() {
        String msg = "";
        switch (mErrorCode) {
            case 404:
                msg = "公积金网站暂时无法访问";
                break;
            case 30000:
                msg = "账户恢复成功";
                break;
            case 30001:
                msg = "用户名为空";
                break;
            case 30002:
                msg = "客户端校验码有误";
                break;
            case 30003:
                msg = "密码已更新，重新登陆";
                break;
            case 30012:
                msg = "账户不存在";
                break;
            case 30013:
                msg = "无效用户名";
                break;
            case 30014:
                msg = "";
                break;
            case 30015:
                msg = "用户名密码错误";
                break;
            case 30016:
                msg = "cid错误";
                break;
            case 30021:
                msg = "year空";
                break;
            case 30022:
                msg = "optype空";
                break;
            case 30023:
                msg = "Gid空";
                break;
        }
        return msg;
    }


    /**
     * Fund family detail maps only 30010, to a failure message.
     */
    private String getFundFamilyDetail() {
        String msg = "";
        switch (mErrorCode) {
            case 30010:
                msg = "失败";
                break;
        }
        return msg;
    }


    /**
     * Adding a fund account: 30007 means the user already has this card and 30011 a failed add.
     * 30005 here means an empty password, and most other 300xx entries match their meanings in the
     * fund lookup tables.
     */
    private String getFundAdd() {
        String msg = "";
        switch (mErrorCode) {
            case 404:
                msg = "公积金网站暂时无法访问";
                break;
            case 30000:
                msg = "成功恢复账户";
                break;
            case 30001:
                msg = "用户ID为空";
                break;
            case 30002:
                msg = "客户端校验码错误";
                break;
            case 30003:
                msg = "登录状态效验码错误";
                break;
            case 30005:
                msg = "密码为空";
                break;
            case 30006:
                msg = "城市为空";
                break;
            case 30007:
                msg = "该用户已存在此卡";
                break;
            case 30011:
                msg = "添加失败";
                break;
            case 30013:
                msg = "需要验证码";
                break;
            case 30014:
                msg = "验证码错误";
                break;
            case 30015:
                msg = "账户填写错误";
                break;
            case 30016:
                msg = "cid错误";
                break;
            case 30017:
                msg = "刷新操作，密码错误一次之后，验证码错误，同时需要输入密码";
                break;
        }
        return msg;
    }


    /**
     * Same two-entry table as the fund variant, so code 0, including the fallback from unparsable
     * text, reads as a failed add.
     */
    private String getMedicalLoginAddMedical() {
        String msg = "";
        switch (mErrorCode) {
            case 0:
                msg = "添加失败";
                break;
            case 1:
                msg = "添加成功";
                break;
        }
        return msg;
    }

    /**
     * Medical insurance lookup without login uses the 200xx counterparts of the fund no-login
     * codes, without the 404 entry.
     */
    private String getMedicalGetInfoNoLogin() {
        String msg = "";
        switch (mErrorCode) {

            case 20004:
                msg = "医保账户名为空";
                break;

            case 20005:
                msg = "医保账户查询密码为空";
                break;

            case 20006:
                msg = "所在城市有误";
                break;

            case 20013:
                msg = "验证码为空";
                break;

            case 20014:
                msg = "验证码错误";
                break;

            case 20015:
                msg = "账户填写错误";
                break;

            case 20016:
                msg = "cid错误";
                break;

            case 20017:
                msg = "刷新操作，密码错误一次之后，验证码错误，同时需要输入密码";
                break;
        }
        return msg;
    }

    /**
     * Medical deletion: 1 is success and 20015 failure.
     */
    private String getMedicalDeleted() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "成功";
                break;
            case 20015:
                msg = "失败";
                break;

        }
        return msg;
    }

    /**
     * Medical refresh: 20012 and 20024 report a bad or missing Mid. 20015 reports an account
     * change such as a closed account, a changed password or a city move. 20025 means refreshing
     * too often and 20026 stale user data. 20014 maps to the initial text.
     */
    private String getMedicalRefresh() {
        String msg = "";
        switch (mErrorCode) {
            case 20001:
                msg = "Uid为空";
                break;
            case 20002:
                msg = "客户端校验失败";
                break;
            case 20003:
                msg = "登录状态效验码错误";
                break;
            case 20012:
                msg = "参数Mid错误";
                break;
            case 20013:
                msg = "无效的医保卡";
                break;
            case 20014:
                msg = "";
                break;
            case 20015:
                msg = "账户信息变更,,如账户已销户、密码已修改、城市转移";
                break;
            case 20017:
                msg = "刷新操作，密码错误一次之后，验证码错误，同时需要输入密码";
                break;
            case 20024:
                msg = "Mid为空";
                break;
            case 20025:
                msg = "刷新太频繁";
                break;
            case 20026:
                msg = "用户数据过旧，请尝试重新登录";
                break;
        }
        return msg;
    }


    /**
     * Family medical detail: 20009 means the family has no medical insurance data, and 20010 means
     * the query failed.
     */
    private String getMedicalFamilyDetail() {
        String msg = "";
        switch (mErrorCode) {
            case 20009:
                msg = "用户家庭暂无医保信息";
                break;
            case 20010:
                msg = "医保信息查询失败";
                break;
        }
        return msg;
    }


    /**
     * Adding a medical insurance account has the largest medical table: 1 success, 20000 a
     * restored account, 20007 an account that already exists, 20008 bad account data, 20011 a
     * failed add, 20013 an invalid card and 20015 a wrong card password.
     */
    private String getMedicalAdd() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "添加成功";
                break;
            case 20000:
                msg = "账户恢复成功";
                break;
            case 20001:
                msg = "用户名为空";
                break;
            case 20002:
                msg = "客户端校验码有误";
                break;
            case 20003:
                msg = "密码已更新，重新登陆";
                break;
            case 20004:
                msg = "医保账户名为空";
                break;
            case 20005:
                msg = "医保账户查询密码为空";
                break;
            case 20006:
                msg = "所在城市有误";
                break;
            case 20007:
                msg = "医保账户已存在";
                break;
            case 20008:
                msg = "医保账户信息错误";
                break;
            case 20011:
                msg = "添加失败";
                break;
            case 20013:
                msg = "无效医保卡";
                break;
            case 20014:
                msg = "验证码错误";
                break;
            case 20015:
                msg = "医保卡密错误";
                break;
            case 20016:
                msg = "cid错误";
                break;
            case 20017:
                msg = "刷新操作，密码错误一次之后，验证码错误，同时需要输入密码";
                break;

        }
        return msg;
    }


    /**
     * Feedback: 1 is success, 10030 empty feedback and 10031 a failed submission, alongside the
     * shared 100xx user and check-code errors.
     */
    private String getFeedBackError() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "反馈成功";
                break;
            case 10001:
                msg = "用户名为空";
                break;
            case 10002:
                msg = "客户端校验码有误";
                break;
            case 10003:
                msg = "密码已更新，重新登陆";
                break;
            case 10013:
                msg = "用户不存在";
                break;
            case 10030:
                msg = "反馈信息为空";
                break;
            case 10031:
                msg = "反馈失败";
                break;
        }
        return msg;
    }


    /**
     * Login check maps 10002 and 10003 as check-code errors. The version check below maps 10003 to
     * a password-changed message instead, so the same code reads differently per endpoint.
     */
    private String getCheckLogin() {
        String msg = "";
        switch (mErrorCode) {
            case 10002:
                msg = "客户端校验码有误";
                break;
            case 10003:
                msg = "登录状态效验码错误";
                break;
        }
        return msg;
    }

    /**
     * Version check maps only 10002 and 10003.
     */
    private String getCheckVersion() {
        String msg = "";
        switch (mErrorCode) {
            case 10002:
                msg = "客户端校验码有误";
                break;
            case 10003:
                msg = "密码已更新，重新登陆";
                break;
        }
        return msg;
    }


    /**
     * Profile editing: 10004 means a wrong old password and 10005 a missing type. 10015 means a
     * failed image upload, 10016 and 10017 a bad or already-bound ID card, 10018 a bad CName,
     * 10019 a bad address and 10021 a failed login.
     */
    private String getEditInfoError() {
        String msg = "";
        switch (mErrorCode) {
            case 10001:
                msg = "uid为空";
                break;
            case 10002:
                msg = "客户端校验失败";
                break;
            case 10003:
                msg = "登录状态效验码错误";
                break;
            case 10004:
                msg = "旧密码错误";
                break;
            case 10005:
                msg = "type为空";
                break;
            case 10013:
                msg = "用户不存在";
                break;
            case 10014:
                msg = "参数错误";
                break;
            case 10015:
                msg = "图片上传失败";
                break;
            case 10016:
                msg = "身份证输入错误";
                break;
            case 10017:
                msg = "身份证已绑定";
                break;
            case 10018:
                msg = "CName输入错误";
                break;
            case 10019:
                msg = "地址格式错误";
                break;
            case 10021:
                msg = "登录失败";
                break;
        }
        return msg;
    }


    /**
     * User info: 10013 means an unknown user and 10014 an empty UID, whereas in the login table
     * 10014 means already logged in.
     */
    private String getUserInfoError() {
        String msg = "";
        switch (mErrorCode) {
            case 10013:
                msg = "用户不存在";
                break;
            case 10014:
                msg = "UID为空";
                break;
        }
        return msg;
    }

    /**
     * Logout: 10011 and 10012 report a missing user id or device DDID, and 10013 a wrong one.
     */
    private String getLoginOutError() {
        String msg = "";
        switch (mErrorCode) {
            case 10011:
                msg = "用户id为空";
                break;
            case 10012:
                msg = "设备DDID为空";
                break;
            case 10013:
                msg = "用户id或DDID错误";
                break;
        }
        return msg;
    }

    /**
     * Login by SMS code: 10007 and 10016 both give the wrong-code text. The default branch turns
     * every other code into the unknown-error message rather than the initial one.
     */
    private String getLoginByMsgError() {
        String msg = "";
        switch (mErrorCode) {
            case 10007:
                msg = "验证码错误";
                break;
            case 10013:
                msg = "用户不存在";
                break;
            case 10016:
                msg = "验证码错误";
                break;
            default:
                msg = "未知错误";
                break;
        }
        return msg;
    }


    /**
     * Password login: 10010 means too many failures and 10014 already logged in. Any unlisted
     * code, including 0 from unparsable text, reaches the default unknown-error message.
     */
    private String getUserLoginError() {
        String msg = "";
        switch (mErrorCode) {
            case 10001:
                msg = "用户名为空";
                break;
            case 10002:
                msg = "密码为空";
                break;
            case 10004:
                msg = "密码错误";
                break;
            case 10010:
                msg = "失败次数过多";
                break;
            case 10013:
                msg = "用户不存在";
                break;
            case 10014:
                msg = "用户已登陆";
                break;
            case 10016:
                msg = "验证码错误";
                break;

            default:
                msg = "未知错误";
                break;
        }
        return msg;
    }

    /**
     * Registration: 10003 means the username is taken, and 10007 and 10008 a wrong or empty SMS
     * code. The default branch covers every other code.
     */
    private String getUserRegisterError() {
        String msg = "";
        switch (mErrorCode) {
            case 10001:
                msg = "用户名为空";
                break;
            case 10002:
                msg = "密码为空";
                break;
            case 10003:
                msg = "用户名被占用";
                break;
            case 10007:
                msg = "短信验证码错误";
                break;
            case 10008:
                msg = "短信验证码为空";
                break;

            default:
                msg = "未知错误";
                break;
        }
        return msg;
    }


    /**
     * Web image captcha: only 30001 (failed to fetch the captcha) is mapped.
     */
    private String getWebPicError() {
        String msg = "";
        switch (mErrorCode) {
            case 30001:
                msg = "验证码获取失败";
                break;
        }
        return msg;
    }


    /**
     * SMS sending: 10005 means sending too often, 10006 a failed send and 10205 the daily limit
     * reached. The default gives the unknown-error text.
     */
    private String getSMSError() {
        String msg = "";
        switch (mErrorCode) {
            case 10001:
                msg = "手机号为空";
                break;
            case 10005:
                msg = "频繁发送";
                break;
            case 10006:
                msg = "发送失败";
                break;
            case 10013:
                msg = "用户不存在";
                break;
            case 10205:
                msg = "今日短信验证码已达上线";
                break;

            default:
                msg = "未知错误";
                break;

        }
        return msg;
    }


    /**
     * Using a card: 590001 means the card is unusable and 590002 not yet claimable. Code 1 maps to
     * the initial text.
     */
    private String getUseCardError() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "";
                break;
            case 590001:
                msg = "卡单不可用";
                break;
            case 590002:
                msg = "卡单暂不可领";
                break;
        }
        return msg;
    }


    /**
     * Deleting a card maps the same 5900xx codes plus 1 for success. The default branch is last,
     * so it needs no break.
     */
    private String getDeleteCardError() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "删除成功";
                break;
            case 590001:
                msg = "卡单不可用";
                break;
            case 590002:
                msg = "卡单暂不可领";
                break;
            default:
                msg = "未知错误";
        }
        return msg;
    }

    /**
     * Renaming a medical card: 1 is success, 20002 wrong login info, 20005 data out of sync, 20006
     * a card whose name cannot change and 20007 a failed change. Other codes go to the default
     * unknown-error text.
     */
    private String getUpdateMedicalName() {
        String msg = "";
        switch (mErrorCode) {
            case 1:
                msg = "修改成功";
                break;
            case 20001:
                msg = "用户名为空";
                break;
            case 20002:
                msg = "登录信息错误，请重新登录";
                break;
            case 20003:
                msg = "密码已更新，重新登录";
                break;
            case 20005:
                msg = "数据不同步，请尝试清空本地数据";
                break;
            case 20006:
                msg = "该医保卡无法修改姓名";
                break;
            case 20007:
                msg = "修改失败";
                break;
            default:
                msg = "未知错误";
                break;
        }
        return msg;
    }

}
