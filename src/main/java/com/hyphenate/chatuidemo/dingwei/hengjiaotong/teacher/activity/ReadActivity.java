/*
 * Reuses NewReadActivity for homework by replacing its layout, grid id and endpoint in the
 * constructor, which runs before onCreate reads them.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.R;

/**
 * 作业已读/未读名单: the homework counterpart of NewReadActivity
 */
public class ReadActivity extends NewReadActivity {
    public ReadActivity() {
        layout = R.layout.activity_read;
        grid = R.id.read_gv;
        check = "homework/homeworkcheck";
    }
}
