/*
 * Orders ContactMember objects by the string PinyinUtils.getPingYin returns for each member's
 * getPy value, using plain String ordering.
 */
package com.app.olasports.utils;

import com.app.olasports.entity.ContactMember;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		ContactMember p1 = (ContactMember) o1;
		ContactMember p2 = (ContactMember) o2;
		String py1 = PinyinUtils.getPingYin(p1.getPy());
		String py2 = PinyinUtils.getPingYin(p2.getPy());
		return py1.compareTo(py2);
	}

}
