// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.chat.adapter;

/** Handle of a native object; the stand-in holds nothing. */
public class EMAError extends EMABase {
}
