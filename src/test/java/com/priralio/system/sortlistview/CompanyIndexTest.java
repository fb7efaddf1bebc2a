package com.priralio.system.sortlistview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.priralio.system.bean.CompanyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The company list's A-Z jump: SideBar letter at a touch height, then CompanyAdapter's section position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompanyIndexTest {

    private static CompanyBean company(String order) {
        CompanyBean bean = new CompanyBean();
        bean.order = order;
        bean.shortname = order;
        return bean;
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    @Test
    public void touchedLetterJumpsToFirstCompanyOfItsSection() {
        final CompanyAdapter adapter = new CompanyAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(company("@"), company("@"), company("A"), company("b"), company("B"), company("#")), 0);
        assertEquals(0, adapter.getPositionForSection('热'));
        assertEquals(3, adapter.getPositionForSection('B'));
        assertEquals(5, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('C'));

        SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
        TextView dialog = new TextView(RuntimeEnvironment.getApplication());
        sideBar.setTextView(dialog);
        // 28 entries ("热", A-Z, "#") in 280 px: 10 px each.
        sideBar.layout(0, 0, 20, 280);
        final List<String> letters = new ArrayList<String>();
        final List<Integer> positions = new ArrayList<Integer>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
                positions.add(adapter.getPositionForSection(s.charAt(0)));
            }
        });
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 25));
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 29));
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 35));
        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 275));
        assertEquals(Arrays.asList("热", "B", "C", "#"), letters);
        assertEquals(Arrays.asList(0, 3, -1, 5), positions);
        assertEquals("#", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());

        sideBar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 275));
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
