/*
 * Response wrapper carrying a single MedicalCardResponse in its data field.
 */
package com.priralio.system.bean;

import com.priralio.system.base.BaseBean;

public class MedicalCardBean extends BaseBean{

    private static final long serialVersionUID = 893294888585959499L;

    public MedicalCardResponse data;

}
