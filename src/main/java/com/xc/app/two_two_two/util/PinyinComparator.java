package com.xc.app.two_two_two.util;

import com.xc.app.two_two_two.ui.entity.Contacts;

import java.util.Comparator;

/**
 * 按姓名拼音排序，首字母不是字母的（"#"）排在最后
 */
public class PinyinComparator implements Comparator<Contacts> {

    private final CharacterParser parser = new CharacterParser();

    @Override
    public int compare(Contacts o1, Contacts o2) {
        String l1 = parser.getSortLetter(o1.getName());
        String l2 = parser.getSortLetter(o2.getName());
        if (!l1.equals(l2) && (l1.equals("#") || l2.equals("#"))) {
            return l1.equals("#") ? 1 : -1;
        }
        return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
    }
}
