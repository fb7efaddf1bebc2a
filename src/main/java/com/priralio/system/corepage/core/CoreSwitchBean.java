package com.priralio.system.corepage.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes a page to open: its name, fragment class and arguments, the extras of a new host
 * activity, the transition, whether back returns to the current page, and a request code. It is
 * Parcelable so that startActivity can carry it to the host activity in an Intent.
 */
public class CoreSwitchBean implements Parcelable {

    private String mPageName;
    private Class<?> mClazz;
    private Bundle mBundle;
    private Bundle mIntentBundle;
    private CoreAnim mAnim = CoreAnim.slide;
    private boolean mAddToBackStack = true;
    private int mRequestCode = -1;

    public CoreSwitchBean(String pageName, Class<?> clazz) {
        this(pageName, clazz, null);
    }

    public CoreSwitchBean(String pageName, Class<?> clazz, Bundle bundle) {
        mPageName = pageName;
        mClazz = clazz;
        mBundle = bundle;
    }

    public String getPageName() {
        return mPageName;
    }

    public Class<?> getmClazz() {
        return mClazz;
    }

    public void setmClazz(Class<?> clazz) {
        mClazz = clazz;
    }

    /** The fragment's arguments. */
    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /** Extras of the host activity that startActivity opens (e.g. "full_screen"). */
    public Bundle getIntentBundle() {
        return mIntentBundle;
    }

    public void setIntentBundle(Bundle intentBundle) {
        mIntentBundle = intentBundle;
    }

    public CoreAnim getAnim() {
        return mAnim;
    }

    public void setAnim(CoreAnim anim) {
        mAnim = anim == null ? CoreAnim.none : anim;
    }

    public boolean isAddToBackStack() {
        return mAddToBackStack;
    }

    /** False makes the page take the place of the current one, so back does not return to it. */
    public void setAddToBackStack(boolean addToBackStack) {
        mAddToBackStack = addToBackStack;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPageName);
        dest.writeString(mClazz == null ? null : mClazz.getName());
        dest.writeBundle(mBundle);
        dest.writeBundle(mIntentBundle);
        dest.writeInt(mAnim.ordinal());
        dest.writeInt(mAddToBackStack ? 1 : 0);
        dest.writeInt(mRequestCode);
    }

    public static final Creator<CoreSwitchBean> CREATOR = new Creator<CoreSwitchBean>() {
        @Override
        public CoreSwitchBean createFromParcel(Parcel in) {
            ClassLoader loader = CoreSwitchBean.class.getClassLoader();
            String pageName = in.readString();
            String className = in.readString();
            Class<?> clazz = null;
            if (className != null) {
                try {
                    clazz = Class.forName(className, false, loader);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("page class not found: " + className, e);
                }
            }
            CoreSwitchBean bean = new CoreSwitchBean(pageName, clazz, in.readBundle(loader));
            bean.mIntentBundle = in.readBundle(loader);
            bean.mAnim = CoreAnim.values()[in.readInt()];
            bean.mAddToBackStack = in.readInt() == 1;
            bean.mRequestCode = in.readInt();
            return bean;
        }

        @Override
        public CoreSwitchBean[] newArray(int size) {
            return new CoreSwitchBean[size];
        }
    };
}
