/*
 * Sorts TvAppModel items by sortLetters, with "@" first, "#" last and plain string order
 * otherwise. Equal letters return 0 before the special cases, so two "@" items tie. Both
 * sortLetters values must be non-null.
 */
package com.selsarix.tvpi.util;

import com.selsarix.smartscreen.data.app.TvAppModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<TvAppModel> {

    @Override
    public int compare(TvAppModel o1, TvAppModel o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }

}
