/*
 * Declares the callbacks a message list screen needs: reading its search text, toggling
 * select-all, leaving action mode, showing empty state, opening one message.
 */
package com.priralio.system.main.view;

import com.priralio.system.base.BaseVI;
import com.priralio.system.bean.MessageBean;

public interface MessageView extends BaseVI{
	
	public String getSearchContent();

	public void toggleCheckAllCB(boolean flag);

	public void quitActionMode();

	public void messageEmpty(boolean empty);

	public void gotoMessageDetail(MessageBean bean);

}
