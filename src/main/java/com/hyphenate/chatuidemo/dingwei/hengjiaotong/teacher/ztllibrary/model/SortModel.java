/*
 * One member row for an alphabet-indexed list. It keeps the id, phone, image, name and chat id,
 * and computes an index letter from the name once, in the constructor.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.ztllibrary.model;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按字母索引的成员列表的一行；索引字母取自姓名首字的拼音首字母（A-Z，其余为"#"）
 */
public class SortModel {
    public String id;
    public String tel;
    public String img;
    public String username;
    public String huanxin_id;
    private String sortLetters;

    public SortModel(String cid, String id, int friend, String classId, String tel, String img,
            String username, String sid, String huanxin_id) {
        this.id = id;
        this.tel = tel;
        this.img = img;
        this.username = username;
        this.huanxin_id = huanxin_id;
        // Computed once here, so a later change to `username` does not update the index letter.
        this.sortLetters = getLetter(username);
    }

    /**
     * Takes the first non-space character and uses the first letter of its first pinyin reading,
     * or the character itself if pinyin4j gives none. The result is upper-cased, and anything
     * outside A-Z becomes "#". For example, "张三" gives "zhang1" and then "Z", "alice" gives "A",
     * and "3班" or a blank name gives "#".
     */
    private static String getLetter(String name) {
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = name.trim().charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        String letter = pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1) : String.valueOf(c);
        letter = letter.toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getUsername() {
        return username;
    }
}
