// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat.adapter.message;

import com.hyphenate.chat.adapter.EMABase;

/** Native message body handle; the stand-in holds nothing. */
public class EMAMessageBody extends EMABase {
}
