/*
 * Receives each photo list the model delivers; unlike the other views, it does not extend BaseVI.
 */
package com.priralio.system.insurance.view;

import com.priralio.system.bean.PhotoBean;

import java.util.List;

public interface PhotoInsuranceListView {
    void notifyDataSetChanged(List<PhotoBean> data);
}
