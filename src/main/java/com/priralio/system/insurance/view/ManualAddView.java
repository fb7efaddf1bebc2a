/*
 * Form accessors the manual-add presenter validates and submits, plus the navigation it calls
 * after a successful submission.
 */
package com.priralio.system.insurance.view;

import com.priralio.system.base.BaseVI;

/**
 *
 * @package com.priralio.system.insurance.view
 * @description 手动添加的保险信息
 */
public interface ManualAddView extends BaseVI {

    String getCompanyName();

    String getInsuranceID();

    String getInsuredAmount();

    String getProduceName();

    String getInsuredName();

    String getInsuredIDCard();

    void gotoInurance(String BInsured);

    /**
     * The int returned here is sent unchanged as the AutoGetPolicy parameter.
     */
    int isSaveInsured();
}
