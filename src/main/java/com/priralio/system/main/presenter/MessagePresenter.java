/*
 * Connects the message screen to the local message store and to the server. getAdapter loads the
 * stored messages, sorts them and builds the main adapter. getSearchAdapter builds a second
 * adapter, which notifySearchChanged fills with title matches from the loaded list. Marking a
 * message read and deleting messages both send act_type records, with the alias and the stored
 * version, through MessageModel, and change the local store only on success. A registered receiver
 * reloads and re-sorts the list whenever a "broadcast_receiver_message" broadcast arrives.
 */
package com.priralio.system.main.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.priralio.system.bean.MessageBean;
import com.priralio.system.control.listener.RequestCallback;
import com.priralio.system.data.Message;
import com.priralio.system.main.MessageAdapter;
import com.priralio.system.main.model.MessageModel;
import com.priralio.system.main.view.MessageView;
import com.priralio.system.model.UserDataManager;
import com.priralio.system.utils.JpushUtils;
import com.priralio.system.utils.JsonUtil;
import com.priralio.system.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePresenter {

    private Context mContext;

    private MessageView mView;

    private MessageAdapter mAdapter;

    private MessageAdapter mSearchAdapter;

    private MessageModel mModel;

    /**
     * The full sorted list that the search filters; it stays null until getAdapter or the receiver
     * has loaded it.
     */
    private List<MessageBean> mAllMessages;

    private Message mMessage;

    private MessageReceiver mMessgeReceiver;

    private String mAlias;


    public MessagePresenter(Context context, MessageView view) {
        mView = view;
        mContext = context;
        mMessage = new Message();
        mModel = new MessageModel();
        // The alias is read once here, sent with every request and used as the key for the stored
        // version.
        mAlias = JpushUtils.getAlias(context);
    }

    /**
     * 设定消息已阅
     *
     * @param bean
     */
    public void setMessageReaded(final MessageBean bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> data = new HashMap<String, Object>();
        map.put("alias", mAlias);
        // An act_type of 1 asks to mark the message read; the single record goes in a JSON array,
        // the same shape deleteMessage sends for many records.
        data.put("act_type", 1);
        data.put("msg_type", Utils.String2Int(bean.msg_type));
        data.put("msg_id", Utils.String2Int(bean.msg_id));
        JSONObject json = new JSONObject(data);
        JSONArray array = new JSONArray();
        array.put(json);
        map.put("data", array);
        // Sends the version that MessageModel last saved for this alias.
        map.put("version", UserDataManager.getMessageVersion(mAlias));
        mModel.messageAct(map, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // The local store changes only after the server accepts, and update matches the
                // stored record by msg_id and msg_type. Failures are ignored.
                bean.act_type = "1";
                mMessage.update(JsonUtil.generateObject(new Gson().toJson(bean)), "msg_id", "msg_type");
            }

            @Override
            public void onFailed(String message) {

            }
        }, mAlias);
    }

    /**
     * 删除消息
     */
    public void deleteMessage() {
        // Requires getAdapter to have been called first, since mAdapter is read here; with nothing
        // checked, no request is sent.
        final List<MessageBean> messages = mAdapter.getChecked();
        if (messages != null && messages.size() > 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("alias", mAlias);
            JSONArray array = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                MessageBean m = messages.get(i);
                Map<String, Object> data = new HashMap<String, Object>();
                // An act_type of 2 asks to delete. There is one record per checked message, so two
                // checked messages give a two-element data array.
                data.put("act_type", 2);
                data.put("msg_type", Utils.String2Int(m.msg_type));
                data.put("msg_id", Utils.String2Int(m.msg_id));
                JSONObject json = new JSONObject(data);
                array.put(json);
            }
            map.put("data", array);
            map.put("version", UserDataManager.getMessageVersion(mAlias));
            mView.showLoading("加载中...");
            mModel.messageAct(map, new RequestCallback() {
                @Override
                public void onSuccess(Object object) {
                    // Removes the messages from the store, then from the adapter (which also
                    // leaves action mode there), then reloads mAllMessages so the search and the
                    // empty state see the deletion.
                    mMessage.remove(messages);
                    mAdapter.deleteMessage(messages);
                    mAllMessages = mMessage.getList();
                    mView.quitActionMode();
                    mView.messageEmpty(mAllMessages.isEmpty());
                }

                @Override
                public void onFailed(String message) {
                    // Shows the failure text that MessageModel produced.
                    mView.toast(message);
                }
            }, mAlias);

        }
    }

    /**
     * 获取adapter
     *
     * @return
     */
    public MessageAdapter getAdapter() {
        // The adapter is built once; later calls return the same adapter without reloading.
        if (mAdapter != null) {
            return mAdapter;
        }
        // 初始化数据
        mAllMessages = mMessage.getList();
        Collections.sort(mAllMessages);
        mView.messageEmpty(mAllMessages.size() > 0 ? false : true);
        // The adapter keeps this same list object, so changes made through the adapter also change
        // mAllMessages.
        mAdapter = new MessageAdapter(mContext, mAllMessages);
        mAdapter.setListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBean bean, int position) {
                // Sends the read request before opening the detail screen; the adapter has already
                // marked the row read locally.
                setMessageReaded(bean);
                mView.gotoMessageDetail(bean);
            }

            @Override
            public void onCheckedChanged(boolean isCheckAll) {
                mView.toggleCheckAllCB(isCheckAll);
            }
        });
        return mAdapter;
    }

    /**
     * 获取搜索adapter
     *
     * @return
     */
    public MessageAdapter getSearchAdapter() {
        if (mSearchAdapter != null) {
            return mSearchAdapter;
        }
        // Starts empty; rows appear only through notifySearchChanged.
        mSearchAdapter = new MessageAdapter(mContext);
        mSearchAdapter.setListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBean bean, int position) {
                setMessageReaded(bean);
                mView.gotoMessageDetail(bean);
            }

            @Override
            public void onCheckedChanged(boolean isCheckAll) {
                mView.toggleCheckAllCB(isCheckAll);
            }
        });
        return mSearchAdapter;
    }

    /**
     * 根据搜索关键字更新搜索adapter的数据
     *
     * @param searchKey
     */
    public void notifySearchChanged(String searchKey) {
        // Requires getSearchAdapter to have been called first; an empty or null key clears the
        // results.
        if (TextUtils.isEmpty(searchKey)) {// 为空的时候清空adapter数据
            mSearchAdapter.notifyDataChanged(null);
        } else {
            List<MessageBean> matchedBean = new ArrayList<MessageBean>();
            for (MessageBean msg : mAllMessages) {
                // A case-sensitive substring match on the title only: the key "bill" matches "Your
                // bill" but not "Bill due".
                if (msg.title.contains(searchKey)) {
                    matchedBean.add(msg);
                }
            }
            mSearchAdapter.notifyDataChanged(matchedBean);
        }
    }

    /**
     * 注册消息变化接收器
     */
    public void registerDateChangedObserver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_receiver_message");
        mMessgeReceiver = new MessageReceiver();
        // Each call creates and registers a new receiver; unRegisterObserver removes only the one
        // stored last.
        mContext.registerReceiver(mMessgeReceiver, intentFilter);
    }

    /**
     * 注销接收器
     */
    public void unRegisterObserver() {
        if (mMessgeReceiver != null)
            mContext.unregisterReceiver(mMessgeReceiver);
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the store on each broadcast and pushes the list into the main adapter,
            // which clears its selection; the search results are not refreshed.
            mAllMessages = mMessage.getList();
            Collections.sort(mAllMessages);
            mView.messageEmpty(mAllMessages.size() > 0 ? false : true);
            if (mAdapter != null) {
                mAdapter.notifyDataChanged(mAllMessages);
            }
        }
    }
}
