/*
 * Callback that receives the fetched version details for an update.
 */
package com.priralio.system.control.listener;

import com.priralio.system.bean.UpdateVersionBean;

/**
 * <p> 更新版本回调.<br>
 */

public interface UpdateVersionListener {

	void update(UpdateVersionBean versionBean);
}
