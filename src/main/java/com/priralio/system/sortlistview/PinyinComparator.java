/*
 * Orders companies by their order string, with "@" entries first, "#" entries last and all others
 * in String.compareTo order.
 */
package com.priralio.system.sortlistview;

import com.priralio.system.bean.CompanyBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CompanyBean> {

	@Override
	public int compare(CompanyBean o1, CompanyBean o2) {
        // Checked first so two "@" or two "#" entries compare as 0 and not as -1.
        if (o1.order.equals(o2.order)) {
            return 0;
        } else if (o1.order.equals("@")|| o2.order.equals("#")) {
            return -1;
        } else if (o1.order.equals("#")|| o2.order.equals("@")) {
            return 1;
		} else {
            return o1.order.compareTo(o2.order);
		}
	}

}
