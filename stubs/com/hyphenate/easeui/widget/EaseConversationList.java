// Stand-in for the Hyphenate IM UI kit (EaseUI), which comes with the IM SDK that cannot be had here.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Conversation rows: peer (conversation id), last message text, its time. */
public class EaseConversationList extends ListView {
    private BaseAdapter adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public void init(final List<EMConversation> list) {
        adapter = new BaseAdapter() {
            public int getCount() {
                return list.size();
            }

            public EMConversation getItem(int position) {
                return list.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.setPadding(24, 16, 24, 16);
                    for (int i = 0; i < 3; i++) {
                        row.addView(new TextView(getContext()));
                    }
                }
                // A row here shows only the conversation id, a text body and the time; the kit's
                // adapter also shows an avatar and an unread count, and gives non-text messages a
                // digest where this stub leaves them blank.
                EMConversation c = list.get(position);
                EMMessage last = c.getLastMessage();
                ((TextView) row.getChildAt(0)).setText(c.conversationId());
                ((TextView) row.getChildAt(1)).setText(last != null && last.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) last.getBody()).getMessage() : "");
                ((TextView) row.getChildAt(2)).setText(last == null ? ""
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(last.getMsgTime())));
                return row;
            }
        };
        setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
