package com.priralio.system.insurance.model;

import com.priralio.system.base.BaseModel;

/**
 * 手动添加保单model
 *
 */
public class ManualAddModel extends BaseModel {
}
