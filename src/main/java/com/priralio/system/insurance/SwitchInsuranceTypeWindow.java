/*
 * Shows a drop-down under an anchor view with two radio options, status and type. It reports a
 * change of option to OnInsuranceTypeSelectedListener and then closes. The constructor builds the
 * window, attaches listeners, then checks the option that matches isStatus. mIsShowing tracks
 * whether show was called without a later dismiss, and it is passed to the listener when the
 * window closes.
 */
package com.priralio.system.insurance;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.priralio.system.R;
import com.priralio.system.base.Initialization;

public class SwitchInsuranceTypeWindow implements Initialization{

    private PopupWindow mWindow;
    private View mView;
    private Context mContext;
    private RadioGroup mRadioGroup;
    private boolean mIsStatus;
    /**
     * True from show until dismiss or windowIsDismiss; it is not reset when the popup closes by
     * itself.
     */
    private boolean mIsShowing;
    private OnInsuranceTypeSelectedListener mListener;

    public interface OnInsuranceTypeSelectedListener {
        void onStatusSelected();
        void onTypeSelected();
        void onWindowDismiss(boolean isShowing);
    }

    public SwitchInsuranceTypeWindow(Context context) {
        this(context, true);
    }

    public SwitchInsuranceTypeWindow(Context context, boolean isStatus) {
        this.mContext = context;
        this.mIsStatus = isStatus;
        onInitViews();
        onInitListener();
        onInitData();
    }

    @Override
    public void onInitViews() {
        mWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With a background drawable set and outside touch enabled, a touch outside the popup
        // closes it without going through dismiss().
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mView = LayoutInflater.from(mContext).inflate(R.layout.family_insurance_type_window_layout, null);
        mWindow.setContentView(mView);
        mRadioGroup = (RadioGroup) mView.findViewById(R.id.family_insurance_type_rg);
    }

    @Override
    public void onInitListener() {
        // Reports mIsShowing as it stands at close time. After dismiss() it is false. After an
        // outside touch it is still true, which lets the listener tell the two apart.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mListener != null) {
                    mListener.onWindowDismiss(mIsShowing);
                }
            }
        });
        // Fires only when the checked button changes, so tapping the option already checked
        // neither notifies nor closes the window.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.family_insurance_type_status_cb:
                        if(mListener != null) {
                            mListener.onStatusSelected();
                        }
                        break;
                    case R.id.family_insurance_type_label_cb:
                        if (mListener != null) {
                            mListener.onTypeSelected();
                        }
                        break;
                }
                dismiss();
            }
        });
    }

    @Override
    public void onInitData() {
        // Runs after onInitListener, so if this check changes the selection the change listener
        // runs now, while mListener is still null and no callback is made.
        int checkedId = mIsStatus ? R.id.family_insurance_type_status_cb : R.id.family_insurance_type_label_cb;
        mRadioGroup.check(checkedId);
    }

    @Override
    public void onClick(View v) {
    }

    public void show(View view) {
        mIsShowing = true;
        // Matches the popup's width to the anchor, so the anchor must already be laid out for a
        // non-zero width.
        mWindow.setWidth(view.getWidth());
        mWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * Lets a caller clear mIsShowing after the popup closed without dismiss(), such as by an
     * outside touch.
     */
    public void windowIsDismiss() {
        mIsShowing = false;
    }

    public void dismiss() {
        mIsShowing = false;
        mWindow.dismiss();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void setOnTypeSelectedListener(OnInsuranceTypeSelectedListener listener) {
        mListener = listener;
    }
}
