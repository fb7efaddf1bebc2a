/*
 * Lists the current user's saved contacts from the greenDAO session in an in-memory list that the
 * adapter reads directly. The right-hand icon opens AddContactActivity, and tapping a row opens
 * ContactInfoActivity for that contact. onActivityResult then applies the returned add, edit or
 * delete to both the database and the list, followed by notifyDataSetChanged. seletedPosition
 * links a row tap to its later result and is saved across recreation.
 */
package com.priralio.system.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.system.R;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.base.BaseActivity;
import com.priralio.system.bean.AddContactBean;
import com.priralio.system.greendao.database.Contact;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.greendao.database.DaoSession;
import com.priralio.system.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonContactActivity extends BaseActivity {

    /**
     * The request codes tell onActivityResult which screen returned: the add form or the contact
     * detail screen, whose result means either an edit or a delete.
     */
    public final static int REQUEST_ADD_CONTACT = 100;
    public final static int REQUEST_DELETE_CONTACT = 101;

    private DaoSession daoSession;
    private ListView mListView;
    private List<Contact> data = new ArrayList<Contact>();
    /**
     * Index into data of the last tapped row. It is saved in onSaveInstanceState so a result
     * arriving after recreation still targets the same row.
     */
    private int seletedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            seletedPosition = savedInstanceState.getInt("seletedPosition", 0);
        setContentView(R.layout.change_insurancer);
        daoSession = BXDDApplication.getDaoSession(this);
        // With no stored uid, the query uses 0.
        List<Contact> list = DBHelper.getAllContactByUid(daoSession,SharePreferenceUtils.readInt(context, "user_uid", 0));
        if (list != null)
            data.addAll(list);

        setLeft(true, true, "常用联系人");
        // This activity handles the icon's click; onClick matches it as R.id.right_img.
        setRight(R.drawable.icon_tianjialianxiren_1, this);
        findViewById(R.id.actionbar).setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.insurancer_list);
        // An empty, unselectable header takes list position 0, so every row position is one past
        // its data index. For example, tapping the first contact gives position 1, which maps to
        // index 0.
        mListView.addHeaderView(new View(this), null, false);
        mListView.setAdapter(myAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seletedPosition = position - 1;
                Intent intent = new Intent(context, ContactInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Contact_info", data.get(seletedPosition));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DELETE_CONTACT);

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("seletedPosition", seletedPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                Intent intent = new Intent(context, AddContactActivity.class);
                startActivityForResult(intent, REQUEST_ADD_CONTACT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent intent) {
        if (ResultCode == RESULT_OK) {
            if (RequestCode == REQUEST_ADD_CONTACT) {
                if (null != intent) {
                    // The bean comes from the "intent_add_insured" extra that AddContactActivity
                    // puts in its result.
                    AddContactBean.AddContactResponse bean = (AddContactBean.AddContactResponse) intent.getExtras()
                            .getSerializable("intent_add_insured");
                    // 将新的联系人存入数据库
                        Contact contact = new Contact(bean, this);
                        // insert returns the new row id. Only a positive id is stored on the
                        // contact and appended to the list, so a failed insert leaves the list
                        // unchanged.
                        long id = daoSession.getContactDao().insert(contact);
                        if (id > 0) {
                            contact.setId(id);
                            data.add(contact);
                            myAdapter.notifyDataSetChanged();
                        }
                }
            } else if(RequestCode == REQUEST_DELETE_CONTACT) {
                // Skips the result if the saved index is no longer inside the list.
                if (seletedPosition < data.size()) {
                    // A "newContact" extra means the contact was edited: the database row is
                    // updated and the list entry refreshed in place. Without it, the result means
                    // the detail screen deleted the contact on the server, so it is removed from
                    // the database and the list.
                    if (intent.getExtras() != null && intent.getExtras().getSerializable("newContact") != null) {
                        Contact contact = (Contact) intent.getExtras().getSerializable("newContact");
                        daoSession.getContactDao().update(contact);
                        data.get(seletedPosition).refresh(contact);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        daoSession.getContactDao().delete(data.get(seletedPosition));
                        data.remove(seletedPosition);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Reads straight from data, so every change to data must be followed by notifyDataSetChanged,
     * as each result handler does.
     */
    private BaseAdapter myAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; contacts are looked up through data, not by this
            // id.
            return position;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: a new row is inflated and its child views cached in a
            // ViewHolder tag. A recycled row reuses the cached views.
            if (converView == null) {
                converView = inflater.inflate(R.layout.item_common_contact, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) converView.findViewById(R.id.name);
                viewHolder.phone = (TextView) converView.findViewById(R.id.phone);
                viewHolder.Idcard = (TextView) converView.findViewById(R.id.idcard);
                viewHolder.icon = (ImageView) converView.findViewById(R.id.icon);
                converView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) converView.getTag();
            }
            Contact bean = (Contact) getItem(position);
            viewHolder.name.setText(bean.getName());
            viewHolder.phone.setText(bean.getPhone());
            viewHolder.Idcard.setText(bean.getIDCard());
            setCorrectIcon(viewHolder.icon, bean);
            return converView;
        }

        // Picks an avatar by sex and age band: under 18, 18 to 49, and 50 or over. A sex other
        // than "女" or "男" clears the image.
        public void setCorrectIcon(ImageView icon, Contact bean) {
            if (bean.getSex().equals("女")) {
                int age = parseAgeFromBirthday(bean.getBirthDate());
                if (age < 18) {
                    icon.setImageResource(R.drawable.icon_touxiang_woman_kid);
                } else if (18 <= age && age < 50){
                    icon.setImageResource(R.drawable.icon_touxiang_woman_young);
                } else {
                    icon.setImageResource(R.drawable.icon_touxiang_woman_old);
                }
            } else if (bean.getSex().equals("男")) {
                int age = parseAgeFromBirthday(bean.getBirthDate());
                if (age < 18) {
                    icon.setImageResource(R.drawable.icon_touxiang_man_kid);
                } else if (18 <= age && age < 50) {
                    icon.setImageResource(R.drawable.icon_touxiang_man_young);
                } else {
                    icon.setImageResource(R.drawable.icon_touxiang_man_old);
                }
            } else {
                icon.setImageDrawable(null);
            }
        }

        // Age is the current year minus the first four characters of the birth date, with month
        // and day ignored. Someone turning 18 late this year already counts as 18 in January. A
        // birth date that does not begin with four digits makes substring or parseInt throw.
        public int parseAgeFromBirthday(String birthday) {
            Calendar cal = Calendar.getInstance();
            String birth =birthday.substring(0, 4);
            return cal.get(Calendar.YEAR) - Integer.parseInt(birth);
        }
    };

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView Idcard;
        ImageView icon;
    }
}
